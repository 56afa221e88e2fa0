/*
 * Shows a form for creating or editing one delivery address and sends it to the server.
 * newInstance stores the address, or null for a new one, in the arguments, and onCreate reads it
 * back. onCreateView binds the views, wires the save button and the optional place suggestions and
 * applies theme colors, and onActivityCreated fills the fields. Saving validates the form, builds
 * a copy of the address from the fields and posts it; on a successful reply it updates the user's
 * shared address list and pops this fragment off the back stack. The street is stored joined with
 * the number and the orasEditText text, and populateForm splits it apart again.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.PlaceAutocompleteAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.net.CreateUpdateDeliveryAddressRequest;
import com.calrario.appsplash.model.net.CreateUpdateDeliveryAddressResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import retrofit.client.Response;

public class DeliveryAddressFragment extends GarraroContactFragment {

    @BindView(R.id.hintTextView)
    TextView hintTextView;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.addressAutocomplete)
    EditText addressAutocomplete;
    @BindView(R.id.apartmentEditText)
    EditText apartmentEditText;
    @BindView(R.id.phoneEditText)
    EditText phoneEditText;
    @BindView(R.id.infoEditText)
    EditText infoEditText;
    @BindView(R.id.orasEditText)
    EditText orasEditText;
    @BindView(R.id.numarEditText)
    EditText numarEditText;
    @BindView(R.id.saveButton)
    Button saveButton;

    private static final String ARG_ADDRESS = "ARG_ADDRESS";
    private PlaceAutocompleteAdapter streetAdapter;
    /**
     * Address being edited; populateForm replaces a null one with a fresh DeliveryAddress, and
     * save clones it instead of changing it in place.
     */
    private DeliveryAddress deliveryAddress;
    private boolean validAddress = false;
    private String address = "";
    private String stripedStreet = "";

    public DeliveryAddressFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DeliveryAddressFragment.
     */
    public static DeliveryAddressFragment newInstance(DeliveryAddress address) {
        DeliveryAddressFragment fragment = new DeliveryAddressFragment();
        Bundle args = new Bundle();
        // A null address is allowed and makes populateForm start a blank form holding only the
        // user's phone.
        args.putSerializable(ARG_ADDRESS, address);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments survive fragment recreation, so the same address is read again whenever
            // the fragment is rebuilt.
            deliveryAddress = (DeliveryAddress) getArguments().getSerializable(ARG_ADDRESS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_delivery_address, container, false);
        ButterKnife.bind(this, v);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    // The clone carries over the fields the form does not show, and
                    // deliveryAddress itself is left unchanged, so a failed request does not alter
                    // the held address.
                    DeliveryAddress deliveryAddressUpdated = deliveryAddress.clone();
                    // Coordinates are always sent as "0", whatever the stored address had.
                    deliveryAddressUpdated.setLatitude("0");
                    deliveryAddressUpdated.setLongitude("0");
                    // Street, number and city are joined: "Elm St", "12" and "Springfield" become
                    // "Elm St 12, Springfield", the shape populateForm splits on ", ". With an
                    // empty number the result is "Elm St , Springfield", which populateForm trims
                    // back to "Elm St".
                    deliveryAddressUpdated.setStreet(addressAutocomplete.getText().toString() + " " + numarEditText.getText().toString() + ", " + orasEditText.getText().toString());
                    deliveryAddressUpdated.setApartment(apartmentEditText.getText().toString());
                    deliveryAddressUpdated.setInfo(infoEditText.getText().toString());
                    deliveryAddressUpdated.setPhone(phoneEditText.getText().toString());
                    deliveryAddressUpdated.setCity(orasEditText.getText().toString());

                    deliveryAddressUpdated.setStreetNumber(numarEditText.getText().toString());

                    //save & send fields to server
                    String data = Utils.getJsonRequest(new CreateUpdateDeliveryAddressRequest(Main.application.getSessionID(), null, deliveryAddressUpdated));
                    // The session id and the updated copy go out as a JSON string body, and the
                    // reply arrives in the callback below.
                    Utils.getApiService().createUpdateDeliveryAddress(new TypedJsonString(data), new GarraRoCallback<CreateUpdateDeliveryAddressResponse>(getContext()) {
                        @Override
                        public void success(CreateUpdateDeliveryAddressResponse createUpdateDeliveryAddressResponse, Response response) {
                            super.success(createUpdateDeliveryAddressResponse, response);
                            // Only a status of 0 with an address in the reply counts as saved; any
                            // other reply leaves the form open with its input.
                            if (createUpdateDeliveryAddressResponse.getStatus().intValue() == 0 && createUpdateDeliveryAddressResponse.getDeliveryAddress() != null) {
                                // Removing the returned address before adding it avoids a second
                                // entry whenever DeliveryAddress equality matches the old one; the
                                // added address goes to the end of the shared list that
                                // DeliveryAddressesListFragment displays.
                                Main.user.getDeliveryAddresses().remove(createUpdateDeliveryAddressResponse.getDeliveryAddress());
                                Main.user.getDeliveryAddresses().add(createUpdateDeliveryAddressResponse.getDeliveryAddress());

                                Toast.makeText(DeliveryAddressFragment.this.getContext(), "Address saved.", Toast.LENGTH_SHORT).show();
                                Utils.hideSoftInput(DeliveryAddressFragment.this.getContext(), addressAutocomplete);
                                // Popping the back stack returns to the screen that added this
                                // fragment, such as the address list.
                                DeliveryAddressFragment.this.getFragmentManager().popBackStack();
                            }
                        }
                    });
                }
            }
        });

        // The host activity must be Main, or this cast fails; its client feeds the place
        // suggestions.
        GoogleApiClient googleApiClient = ((Main) getLifecycleActivity()).getApiClient();
        // Suggestions are attached only when the e-commerce settings allow them; otherwise the
        // street field takes plain typed input.
        if (Main.application.getECommerce().isShowAddressSuggestions()) {
            // Suggestions are limited to address-type places.
            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
                    .build();
            // The cast below requires the layout's addressAutocomplete view to be an
            // AutoCompleteTextView, although the field is declared as EditText.
            streetAdapter = new PlaceAutocompleteAdapter(getContext(), googleApiClient, typeFilter);
            ((AutoCompleteTextView) addressAutocomplete).setAdapter(streetAdapter);


            addressAutocomplete.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
        applyTheme();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Filling runs after the view exists, so the bound fields are set, and before any save
        // click can clone deliveryAddress.
        populateForm();
    }

    private void populateForm() {
        if (deliveryAddress != null) {
            // The city field is first set from getCity; the split below overwrites it with the
            // text after ", " when there is one.
            orasEditText.setText(deliveryAddress.getCity());
            String streetStr = deliveryAddress.getStreet();
            if (streetStr != null) {
                // stored street has the form "<street> <number>, <city>"
                String[] street = streetStr.split(", ");
                String resultStreet = new String();
                try {
                    // With no ", " in the stored street the split has one element, the exception
                    // is ignored and the city from getCity stays.
                    orasEditText.setText(street[1]);

                } catch (IndexOutOfBoundsException e) {
                }
                if (deliveryAddress.getStreetNumber() != null && !deliveryAddress.getStreetNumber().isEmpty()) {
                    // Drops " <number>" from the first part: "Elm St 12" with number "12" becomes
                    // "Elm St". With no number, the first part, trimmed, goes into the street
                    // field.
                    resultStreet = street[0].replace(" " + deliveryAddress.getStreetNumber(), "");
                } else resultStreet = street[0].trim();

                addressAutocomplete.setText(resultStreet);
            } else {
                // With no stored street only the city is shown and the street field stays empty.
                orasEditText.setText(deliveryAddress.getCity());
            }
            apartmentEditText.setText(deliveryAddress.getApartment());
            infoEditText.setText(deliveryAddress.getInfo());
            phoneEditText.setText(deliveryAddress.getPhone());

            numarEditText.setText(deliveryAddress.getStreetNumber());

            apartmentEditText.setText(deliveryAddress.getApartment());

            validAddress = true;
        } else {
            // A new address starts empty except for the user's cell phone, which is also put in
            // the phone field; with no logged-in user both stay unset.
            deliveryAddress = new DeliveryAddress();

            if (Main.user != null) {
                deliveryAddress.setPhone(Main.user.getCellPhone());

                phoneEditText.setText(Main.user.getCellPhone());
            }
        }
    }

    /**
     * Requires phone, street and the orasEditText text to be non-empty, marks each empty one with
     * an error and returns true only when none is empty; apartment, number and info are optional.
     */
    private boolean validateForm() {
        boolean error = false;
        View focusView = null;

        if (TextUtils.isEmpty(phoneEditText.getText())) {
            phoneEditText.setError(getString(R.string.fill_form));
            focusView = phoneEditText;
            error = true;
        }

        if (TextUtils.isEmpty(addressAutocomplete.getText())) {
            addressAutocomplete.setText("");

            addressAutocomplete.setError(getString(R.string.fill_form));
            focusView = addressAutocomplete;
            error = true;
        }
        if (TextUtils.isEmpty(orasEditText.getText())) {
            orasEditText.setText("");

            orasEditText.setError(getString(R.string.fill_form));
            focusView = orasEditText;
            error = true;
        }

        // Checks run phone, street, city, so focusView ends on the last empty one: with phone and
        // city empty, both show errors and focus goes to the city field.
        if (error) {
            focusView.requestFocus();
        }

        return !error;
    }

    /**
     * Tints every input and then the hint, button and title using the colors held in Colors.
     */
    private void applyTheme() {
        styleEditText(addressAutocomplete);
        styleEditText(phoneEditText);
        styleEditText(apartmentEditText);
        styleEditText(infoEditText);
        styleEditText(orasEditText);
        styleEditText(numarEditText);

        hintTextView.setTextColor(Colors.mainTextsColor);

        // SRC_ATOP tints the existing background drawable in place and keeps its shape.
        saveButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        saveButton.setTextColor(Colors.buttonsTextColor);
        saveButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));

        titleTextView.setTextColor(Colors.titlesColor);
        titleTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
    }

    /**
     * Gives one field the border color for its background and hint and the main text color for its
     * input.
     */
    private void styleEditText(EditText et) {
        et.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        et.setHintTextColor(Colors.bordersColor);
        et.setTextColor(Colors.mainTextsColor);
    }

}
