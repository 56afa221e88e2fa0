/*
 * Collects a delivery street, apartment, phone and notes in a dialog that neither the back key nor
 * an outside tap can close, sends them to the server, and on success checks whether a delivery
 * place covers the saved coordinates. The caller must call setHandler before the dialog is shown;
 * without a handler, onActivityCreated pops the back stack instead of wiring the form. When the
 * e-commerce setting for address suggestions is on, the street must be picked from place
 * autocomplete, and the pick is tracked in address and validAddress; otherwise the typed text is
 * sent as is. A covered address fills the shared cart's delivery fields and is passed to the
 * handler.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.PlaceAutocompleteAdapter;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.net.CreateUpdateDeliveryAddressRequest;
import com.calrario.appsplash.model.net.CreateUpdateDeliveryAddressResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfiguratorHandler;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;

import retrofit.client.Response;

public class DeliveryAddressDialogFragment extends DialogFragment {

  /**
   * Street text last picked from the suggestions, empty when nothing is picked; it is read only in
   * suggestion mode.
   */
  private String address = "";
  /**
   * True only between picking a suggestion and the next text change; validateForm checks it only
   * in suggestion mode.
   */
  private boolean validAddress = false;
  /**
   * Receives the saved address once a delivery place covers it; when it is null, onActivityCreated
   * leaves without wiring anything.
   */
  private CartConfiguratorHandler handler;
  private PlaceAutocompleteAdapter streetAdapter;

  @BindView(R.id.hintTextView) TextView hintTextView;
  @BindView(R.id.titleTextView) TextView titleTextView;
  @BindView(R.id.addressAutocomplete) AutoCompleteTextView addressAutocomplete;
  @BindView(R.id.apartmentEditText) EditText apartmentEditText;
  @BindView(R.id.phoneEditText) EditText phoneEditText;
  @BindView(R.id.infoEditText) EditText infoEditText;
  @BindView(R.id.saveButton) Button saveButton;


  /**
   * Inflates the form and binds the annotated view fields, which stay null until this runs.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_delivery_address, container, false);
    ButterKnife.bind(this, v);
    return v;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // A window feature must be requested before content is attached to the window, so it is
    // requested on the fresh dialog here.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // With this and the next line, neither an outside tap nor the back key closes the dialog.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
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

    // Saving starts only when validateForm passes; a failed check leaves errors on the fields and
    // sends nothing.
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (validateForm()) {
          saveDeliveryAddress();
        }
      }
    });

    // Prefills the phone from the signed-in user; without a user the field stays empty.
    if (Main.user != null) {
      phoneEditText.setText(Main.user.getCellPhone());
    }

    // The host activity must be Main, or this cast throws.
    GoogleApiClient googleApiClient = ((Main) getActivity()).getApiClient();
    if (Main.application.getECommerce().isShowAddressSuggestions()) {
      AutocompleteFilter typeFilter =
          new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
              .build();
      // The filter limits the suggestions to address-type predictions.
      streetAdapter = new PlaceAutocompleteAdapter(getContext(), googleApiClient, typeFilter);
      addressAutocomplete.setAdapter(streetAdapter);
      addressAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
          AutocompletePrediction item = streetAdapter.getItem(i);

          String selectedText = item.getFullText(null).toString();
          // Keeps the first two comma-separated parts: "Street 1, Town, Country" splits into
          // "Street 1", " Town", " Country" and becomes "Street 1,  Town", because the second part
          // keeps its leading space.
          String[] pieces = selectedText.split(",");
          try {
            selectedText = pieces[0] + ", " + pieces[1];
          } catch (IndexOutOfBoundsException e) {
            // fewer than two parts: keep the full text
          }

          // setText fires afterTextChanged, which clears the pick; setting validAddress and
          // address after it keeps this pick valid.
          addressAutocomplete.setText(selectedText);
          validAddress = true;
          address = selectedText;
        }
      });
      addressAutocomplete.addTextChangedListener(new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // After a pick, a later edit of the text resets address and validAddress, so validateForm
        // rejects text that was not taken from a suggestion.
        @Override public void afterTextChanged(Editable editable) {
          if (Main.application.getECommerce().isShowAddressSuggestions()) {
            if (!address.equals(addressAutocomplete.getText())) {
              address = "";
              validAddress = false;
            }
          }
        }
      });
    }

    applyTheme();
  }

  /**
   * Builds the request from the form and posts it; the rest happens in the callback, which runs
   * only on a successful server call.
   */
  private void saveDeliveryAddress() {
    DeliveryAddress deliveryAddress = new DeliveryAddress();
    // In suggestion mode the picked text is sent rather than what the field shows; validateForm
    // has already made sure a pick exists.
    if (Main.application.getECommerce().isShowAddressSuggestions()) {
      deliveryAddress.setStreet(address);
    } else {
      deliveryAddress.setStreet(addressAutocomplete.getText().toString());
    }
    deliveryAddress.setApartment(apartmentEditText.getText().toString());
    deliveryAddress.setInfo(infoEditText.getText().toString());
    deliveryAddress.setPhone(phoneEditText.getText().toString());

    CreateUpdateDeliveryAddressRequest baseRequest =
        new CreateUpdateDeliveryAddressRequest(Main.application.getSessionID(), null,
            deliveryAddress);
    String request = Utils.getJsonRequest(baseRequest);
    Utils.getApiService().createUpdateDeliveryAddress(new TypedJsonString(request),
        new GarraRoCallback<CreateUpdateDeliveryAddressResponse>(getContext()) {
          @Override
          public void success(CreateUpdateDeliveryAddressResponse createUpdateDeliveryAddressResponse,
              Response response) {
            super.success(createUpdateDeliveryAddressResponse, response);
            // Only a status of 0 updates the user and the cart; any other status changes nothing
            // here beyond what the base callback does.
            if (createUpdateDeliveryAddressResponse.getStatus() == 0) {
              if (Main.user != null) {
                // Removing and then adding replaces an entry equal to the returned address with
                // the server's copy, which ends up last; a new address is simply appended.
                Main.user.getDeliveryAddresses()
                    .remove(createUpdateDeliveryAddressResponse.getDeliveryAddress());
                Main.user.getDeliveryAddresses()
                    .add(createUpdateDeliveryAddressResponse.getDeliveryAddress());
              }
              Utils.hideSoftInput(getContext(), addressAutocomplete);
              // The address checked is the server's copy, whose place id and coordinates decide
              // coverage below.
              getPlaceForDelivery(createUpdateDeliveryAddressResponse.getDeliveryAddress());
            }
          }
        });
  }

  /**
   * Finds the place whose id matches the address's place id; the last match wins, and with no
   * match or a null place id an empty Place is used.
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
    // The address counts as deliverable only when delivery info comes back with a positive place
    // id; the cart then gets the address, the place and that place's price, free-delivery
    // threshold and minimum order before the handler is told.
    if (deliveryInfo != null && deliveryInfo.getPlaceId() > 0) {
      CartManager.cart.setDeliveryAddress(deliveryAddress);
      CartManager.cart.getDeliveryAddress().setIsValid(true);
      CartManager.cart.setDeliveryPlaceID(deliveryAddress.getPlaceId());
      CartManager.cart.setBaseDeliveryPrice((float) deliveryInfo.getPrice());
      CartManager.cart.setFreeDeliveryThreshold((float) deliveryInfo.getFreeDeliveryThreshold());
      CartManager.cart.setMinimumOrderValue((float) deliveryInfo.getMinimumOrderValue());
      handler.onDeliveryAddressSet(deliveryAddress, deliveryAddress.getPlaceId());
    } else {
      //invalid delivery place
      Toast.makeText(getContext(), R.string.invalid_delivery_address, Toast.LENGTH_SHORT).show();
      CartManager.cart.getDeliveryAddress().setIsValid(false);
    }
  }

  /**
   * Runs both checks so that both fields can show errors; the address check runs second, so when
   * both fail the focus lands on the address field.
   */
  private boolean validateForm() {
    View focusView = null;
    boolean cancel = false;

    // Check for a phone number.
    if (TextUtils.isEmpty(phoneEditText.getText())) {
      phoneEditText.setError(getString(R.string.fill_form));
      focusView = phoneEditText;
      cancel = true;
    }

    // Check for a valid address
    if (TextUtils.isEmpty(addressAutocomplete.getText())
        || (Main.application.getECommerce().isShowAddressSuggestions() && !validAddress)) {
      // A failed address check also clears the text, so an unpicked address must be searched for
      // and picked again.
      addressAutocomplete.setText("");
      addressAutocomplete.setError(getString(R.string.fill_form));
      focusView = addressAutocomplete;
      cancel = true;
    }

    if (cancel) {
      // There was an error; focus the form field with an error.
      focusView.requestFocus();
    }

    return !cancel;
  }


  /**
   * Tints field backgrounds and hints with the border color, field text with the main text color,
   * and the save button with the button colors; SRC_ATOP keeps each drawable's shape and alpha and
   * paints the color over it.
   */
  private void applyTheme() {
    styleEditText(addressAutocomplete);
    styleEditText(apartmentEditText);
    styleEditText(infoEditText);
    styleEditText(phoneEditText);
    hintTextView.setTextColor(Colors.mainTextsColor);
    saveButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    saveButton.setTextColor(Colors.buttonsTextColor);
    titleTextView.setTextColor(Colors.titlesColor);
  }

  private void styleEditText(EditText et) {
    et.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
    et.setHintTextColor(Colors.bordersColor);
    et.setTextColor(Colors.mainTextsColor);
  }
}
