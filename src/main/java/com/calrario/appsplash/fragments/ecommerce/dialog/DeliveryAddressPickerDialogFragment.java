/*
 * Lists the signed-in user's saved addresses, with one row for each address for each delivery
 * place, and turns a tapped row into the cart's delivery setup. When a tapped row's place covers
 * its coordinates, the code sets the cart's address, order type, place and delivery prices, tells
 * the handler and opens the cart screen; otherwise a toast reports the address as invalid. The
 * floating add button opens the address form and closes the dialog. setHandler must be called
 * before the dialog is shown, because onActivityCreated pops the back stack when the handler is
 * null.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.DeliveryAddressAdapter;
import com.calrario.appsplash.fragments.CartFragment;
import com.calrario.appsplash.fragments.ecommerce.DeliveryAddressFragment;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetUserDeliveryAddressesResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfiguratorHandler;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class DeliveryAddressPickerDialogFragment extends DialogFragment {

  @BindView(R.id.addButton) FloatingActionButton addButton;
  @BindView(R.id.addressesListView) ListView addressesListView;
  private DeliveryAddressAdapter addressAdapter;
  private CartConfiguratorHandler handler;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_addresses_list, container, false);
    ButterKnife.bind(this, v);
    return v;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  public void setHandler(CartConfiguratorHandler handler) {
    this.handler = handler;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (handler == null) {
      // Recreated without its CartConfigurator: go back to the screen that opened it.
      getFragmentManager().popBackStack();
      return;
    }

    addButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The form is opened with no address passed in.
        DeliveryAddressFragment fragment = DeliveryAddressFragment.newInstance(null);
        getFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right)
            .replace(R.id.content_frame, fragment)
            .addToBackStack(null)
            .commit();

        // The dialog closes once the form transaction is committed.
        dismiss();
      }
    });

    //generate a list of addresses for each available delivery place
    List<DeliveryAddress> addresses = new ArrayList<>();
    // Without a signed-in user the list stays empty.
    if (Main.user != null) {
      ArrayList<Place> placesForDelivery = Main.application.getPlacesForDelivery();
      List<DeliveryAddress> deliveryAddresses = Main.user.getDeliveryAddresses();
      for (Place place : placesForDelivery) {
        for (DeliveryAddress userAddress : deliveryAddresses) {
          // Each row is a clone, so setting the place id leaves the user's stored address
          // untouched; two places and three addresses give six rows, first all three addresses for
          // the first place, then all three for the second.
          DeliveryAddress deliveryAddress = userAddress.clone();
          deliveryAddress.setPlaceId(place.getId());
          addresses.add(deliveryAddress);
        }
      }
    }

    addressAdapter =
        new DeliveryAddressAdapter(getActivity(), R.layout.item_delivery_address,
            addresses);
    addressesListView.setAdapter(addressAdapter);

    addressesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The row already carries the place id that was set when the list was built.
        DeliveryAddress deliveryAddress = addressAdapter.getItem(i);
        getPlaceForDelivery(deliveryAddress);
      }
    });

    applyTheme();
  }

  /**
   * Uses the same lookup as the form dialog: the last place with a matching id, or an empty Place
   * when none matches.
   */
  private void getPlaceForDelivery(DeliveryAddress deliveryAddress) {
    ArrayList<Place> placesForDelivery = Main.application.getPlacesForDelivery();
    Place selectedPlace = new Place();
    for (Place place : placesForDelivery) {
      if (deliveryAddress.getPlaceId() != null && deliveryAddress.getPlaceId().equals(place.getId())) {
        selectedPlace = place;
      }
    }

    Place.DeliveryInfo deliveryInfo =
        selectedPlace.getDeliveryInfo(deliveryAddress.getLatitudeDouble(),
            deliveryAddress.getLongitudeDouble());
    // Coverage counts only when delivery info exists and has a positive place id.
    if (deliveryInfo != null && deliveryInfo.getPlaceId() > 0) {
      CartManager.cart.setDeliveryAddress(deliveryAddress);
      CartManager.cart.getDeliveryAddress().setIsValid(true);
      handler.onOrderTypeSelected(Order.OrderType.DELIVERY);
      // Switching to a different place clears the cart and refreshes the drawer; this happens
      // before the delivery prices below are written, so they are set after the clear.
      if (CartManager.cart.getSelectedPlaceID() != deliveryAddress.getPlaceId()) {
        CartManager.clearCart(getContext());
        ((Main) getContext()).refreshDrawer(false);
      }
      CartManager.cart.setBaseDeliveryPrice((float) deliveryInfo.getPrice());
      CartManager.cart.setFreeDeliveryThreshold((float) deliveryInfo.getFreeDeliveryThreshold());
      CartManager.cart.setMinimumOrderValue((float) deliveryInfo.getMinimumOrderValue());
      // The handler learns of the place before the cart's delivery place id is set and the cart
      // screen is opened under the back stack name "cart".
      handler.onLocationSet(selectedPlace);
      CartManager.cart.setDeliveryPlaceID(deliveryAddress.getPlaceId());
      CartFragment cartFragment = new CartFragment();
      getFragmentManager().beginTransaction()
          .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
              R.anim.exit_to_right)
          .replace(R.id.content_frame, cartFragment)
          .addToBackStack("cart")
          .commit();
    } else {
      //invalid delivery place
      Toast.makeText(getContext(), R.string.invalid_delivery_address, Toast.LENGTH_SHORT).show();
      // A cart that has no address yet has none to mark.
      if (CartManager.cart.getDeliveryAddress() != null) CartManager.cart.getDeliveryAddress().setIsValid(false);
    }
  }

  /**
   * This fetches addresses only when the user has none cached, and the response replaces the
   * cached list. If the list is still empty afterwards, it opens the address form without adding a
   * back stack entry.
   */
  private void loadAddresses() {
    if (Main.user != null && Main.user.getDeliveryAddresses().isEmpty()) {
      BaseRequest baseRequest = new BaseRequest(Main.application.getSessionID(), null);
      String request = Utils.getJsonRequest(baseRequest);
      Utils.getApiService().getUserDeliveryAddresses(new TypedJsonString(request),
          new GarraRoCallback<GetUserDeliveryAddressesResponse>(getContext()) {
            @Override public void success(
                GetUserDeliveryAddressesResponse getUserDeliveryAddressesResponse,
                Response response) {
              super.success(getUserDeliveryAddressesResponse, response);
              Main.user.getDeliveryAddresses().clear();
              Main.user.getDeliveryAddresses()
                  .addAll(getUserDeliveryAddressesResponse.getDeliveryAddresses());

              if (Main.user.getDeliveryAddresses().isEmpty()) {
                DeliveryAddressFragment fragment = DeliveryAddressFragment.newInstance(null);
                getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right)
                    .replace(R.id.content_frame, fragment)
                    .commit();
              }
            }
          });
    }
  }


  /**
   * The null checks skip tinting when the button has no background or icon drawable; the
   * background takes the button color and the icon takes the button text color.
   */
  private void applyTheme() {
    if (addButton.getBackground() != null) {
      addButton.getBackground()
          .setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    }
    if (addButton.getDrawable() != null) {
      addButton.getDrawable().setColorFilter(Colors.buttonsTextColor, PorterDuff.Mode.SRC_ATOP);
    }
  }
}
