/*
 * Fetches one page of vouchers for a single app item from the API service and routes the reply to
 * a CallbackListener. loadVouchers builds a paged request from the session ID, the item ID, an
 * initial-load flag, an offset, the page size and the applied tags. It adds coordinates when a
 * location is known, serializes the request to JSON and sends it through a Retrofit callback. A
 * reply status of 0 counts as success; any other status passes the server's message to
 * onVouchersLoadFailed. The context is kept only to resolve the localized failure string.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.content.Context;
import android.location.Location;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.net.GetPagedVouchersRequest;
import com.calrario.appsplash.model.net.GetVouchersResponse;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class PagedVouchersInteractorImpl implements PagedVouchersInteractor {

    private Context context;
    /**
     * Sent unchanged with every request made by this instance.
     */
    private Long appItemID;

    public PagedVouchersInteractorImpl(Context context, Long appItemID) {
        this.context = context;
        this.appItemID = appItemID;
    }

    @Override
    public void loadVouchers(Location location, final boolean initialLoad, final int page, List<Tag> appliedTags, final CallbackListener callbackListener) {

        // The flag is sent as 1 or 0. The offset is page times PAGE_SIZE: with a page size of 20,
        // page 2 starts at offset 40 and page 0 at offset 0.
        GetPagedVouchersRequest getVouchersRequest = new GetPagedVouchersRequest(Main.application.getSessionID(),
                                                                                 appItemID,
                                                                                 initialLoad ? 1 : 0,
                                                                                 page * PagedVouchersFragment.PAGE_SIZE,
                                                                                 PagedVouchersFragment.PAGE_SIZE,
                                                                                 appliedTags);
        // Without a location the request carries no coordinates at all.
        if(location != null) {
            getVouchersRequest.setLatitude(String.valueOf(location.getLatitude()));
            getVouchersRequest.setLongitude(String.valueOf(location.getLongitude()));
        }
        String jsonRequest = Utils.getJsonRequest(getVouchersRequest);
        Utils.getApiService().getVouchers3(new TypedJsonString(jsonRequest), new Callback<GetVouchersResponse>() {
            @Override
            public void success(GetVouchersResponse getVouchersResponse, Response response) {

                // Dispatch depends on page, not on initialLoad, so any page-0 reply goes to
                // onVouchersLoaded even when initialLoad was false.
                if (getVouchersResponse.getStatus() == 0) {
                    if (page == 0) {
                        callbackListener.onVouchersLoaded(getVouchersResponse);
                    } else {
                        callbackListener.onMoreLoaded(getVouchersResponse);
                    }
                } else {
                    callbackListener.onVouchersLoadFailed(getVouchersResponse.getStatusMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Every RetrofitError is reported with the same internet_required text; the
                // error's own details are not passed on.
                callbackListener.onVouchersLoadFailed(context.getString(R.string.internet_required));
            }
        });
    }
}
