/*
 * Lists the signed-in user's delivery addresses and opens the address form for a new one.
 * onCreateView binds the button and list. onActivityCreated wires the add button, asks the server
 * for addresses when the user's list is empty, then shows that list through an adapter and themes
 * the button. The list shown is the same object held by Main.user that the form updates after a
 * save, so returning to this screen shows saved changes without a new request.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.DeliveryAddressAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetUserDeliveryAddressesResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import retrofit.client.Response;

public class DeliveryAddressesListFragment extends GarraroContactFragment {
    @BindView(R.id.addButton)
    FloatingActionButton addButton;
    @BindView(R.id.addressesListView)
    ListView addressesListView;

    private DeliveryAddressAdapter addressAdapter;

    private GoogleApiClient googleApiClient;

    public DeliveryAddressesListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_addresses_list, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null opens an empty form; adding the transaction to the back stack lets
                // the form pop itself after a save and return here, playing the reverse animations
                // on the way back.
                DeliveryAddressFragment fragment = DeliveryAddressFragment.newInstance(null);
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // The request starts before addressAdapter is assigned; its success callback uses the
        // adapter, so the assignment must be in place by the time the reply is handled.
        loadAddresses();
        // The adapter wraps Main.user's list object itself, so refilling that list and calling
        // notifyDataSetChanged updates the rows; Main.user must be set here.
        addressAdapter = new DeliveryAddressAdapter(getLifecycleActivity(), R.layout.item_delivery_address, Main.user.getDeliveryAddresses());
        addressesListView.setAdapter(addressAdapter);

        applyTheme();
    }

    private void loadAddresses() {
        // Fetches only when the shared list is empty, so a user with no addresses causes a request
        // each time this screen is built.
        if (Main.user.getDeliveryAddresses().isEmpty()) {
            String data = Utils.getJsonRequest(new BaseRequest(Main.application.getSessionID(), null));
            Utils.getApiService().getUserDeliveryAddresses(new TypedJsonString(data), new GarraRoCallback<GetUserDeliveryAddressesResponse>(getContext()) {
                @Override
                public void success(GetUserDeliveryAddressesResponse getDeliveryAddressResponse, Response response) {
                    super.success(getDeliveryAddressResponse, response);
                    // Results replace the contents of the user's shared list, which the edit form
                    // also updates after a save.
                    Main.user.getDeliveryAddresses().clear();
                    Main.user.getDeliveryAddresses().addAll(getDeliveryAddressResponse.getDeliveryAddresses());
                    DeliveryAddressesListFragment.this.addressAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void applyTheme() {
        // Background and icon are each tinted only when present, since either drawable may be
        // null.
        if (addButton.getBackground() != null) {
            addButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        }
        if (addButton.getDrawable() != null) {
            addButton.getDrawable().setColorFilter(Colors.buttonsTextColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }
}
