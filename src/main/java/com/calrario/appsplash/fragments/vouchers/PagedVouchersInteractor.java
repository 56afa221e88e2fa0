/*
 * Contract for fetching one page of vouchers, optionally near a location and filtered by tags,
 * with the outcome reported to a CallbackListener.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.location.Location;

import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.net.GetVouchersResponse;

import java.util.List;

interface PagedVouchersInteractor {
    void loadVouchers(Location location, boolean initialLoad, int page, List<Tag> tags, CallbackListener callbackListener);

    /**
     * In the implementation shown, page 0 reports through onVouchersLoaded and any later page
     * through onMoreLoaded.
     */
    interface CallbackListener {
        void onVouchersLoaded(GetVouchersResponse getVouchersResponse);

        void onMoreLoaded(GetVouchersResponse getVouchersResponse);

        void onVouchersLoadFailed(String error);
    }
}
