/*
 * Shows a form for editing a user's profile, with optional fields for a birthday, a profile photo,
 * an address and company details, and saves it to the server. The registration settings fetched in
 * onCreateView decide which fields are shown and which are required. On save, updateUserProfile
 * builds a new User from the form, checks it with invalidUser, and sends an update request. If
 * that request returns status 0 and a photo was picked, it then uploads the photo. A photo comes
 * from a gallery-or-camera chooser, is cropped to a square, and is kept in profilePhoto until the
 * next save.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.SpinnerAdapter;
import com.calrario.appsplash.authentication.AuthenticationListener;
import com.calrario.appsplash.model.User;
import com.calrario.appsplash.model.features.Registration;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.SetUserPhotoRequest;
import com.calrario.appsplash.model.net.UpdateAppUserRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.calrario.appsplash.utility.Utils.IconFont.ARIAL_ROUNDED_MT_BOLD;

/**
 * Setup runs in a fixed order: onCreate picks the user, onCreateView fetches the registration and
 * binds the views, and onActivityCreated shows or hides fields, fills them and applies colours.
 */
public class EditProfileFragment extends GarraroContactFragment {
    /**
     * Public constants that other classes can use for a scan result key and its request code.
     */
    public static final String SCAN_CONTENTS_KEY = "CONTENTS";
    public static final int SCAN_INTENT_CODE = 999;

    /**
     * Log tag, used when a stored birthday fails to parse.
     */
    private final static String TAG = EditProfileFragment.class.getSimpleName();

    /**
     * The profile the form is filled from and whose ID and customer code are sent on save; a
     * successful update replaces it with the user the server returns.
     */
    private User user;
    /**
     * Bundle key under which newInstance stores the user and onCreate reads it back.
     */
    private static final String ARG_USER = "ARG_USER";

    /**
     * Request code for the photo chooser, checked in onActivityResult to tell it apart from the
     * crop result.
     */
    private static final int SELECT_PICTURE = 1;

    /**
     * When set, a successful save pops the "login" back stack and calls loginSuccess instead of
     * showing a toast.
     */
    private AuthenticationListener authListener;

    /**
     * Decides each field's visibility, which fields are mandatory, the name type and the birthday
     * type; it is fetched in onCreateView, so every later step relies on that having run.
     */
    private Registration registration;

    /**
     * Request code shared by the permission request in setUpPhotoLayout and the check in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_STORAGE_PERMISSION = 97;


    /**
     * Stores the user as a Serializable argument, so the fragment can get it back through
     * getArguments in onCreate.
     */
    public static EditProfileFragment newInstance(User user) {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the user passed to newInstance and falls back to the shared Main.user when the fragment
     * has no arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user = (User) getArguments().getSerializable(ARG_USER);
        } else {
            user = Main.user;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The registration is read before binding because setFieldsVisibility, loadInitialValues
        // and invalidUser all depend on it.
        registration = Main.application.getRegistration();
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Binds every @BindView field below to this view; no view field can be used before this
        // call.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Visibility runs before the values are loaded because it also builds the birthday spinners
     * and selects the stored date in them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setFieldsVisibility();
        loadInitialValues();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserProfile();
            }
        });

        // Theming runs last, after setFieldsVisibility, so it colours views that are already shown
        // or hidden.
        applyTheme();
    }

    /**
     * Builds a new User from the form rather than editing the stored one, so the stored user stays
     * unchanged if the check fails or the request fails.
     */
    private void updateUserProfile() {

        User user = new User();

        // The ID and customer code are not editable on this form; they are copied so the server
        // can tell which record to update.
        user.setID(this.user.getID());
        user.setCustomerCode(this.user.getCustomerCode());
        user.setCustomerCodeType(this.user.getCustomerCodeType());
        // Phones, email and the name fields are trimmed, but the address and company fields are
        // sent as typed.
        user.setFullName(nameEditText.getText().toString().trim());
        // With the SHORT name type a non-empty full name takes precedence. The separate first and
        // last name fields are read for other name types or when the full name field is empty.
        if (!Registration.NameType.SHORT.equals(registration.getNameType()) || "".equals(user.getFullName())) {
            user.setFirstName(firstNameEditText.getText().toString().trim());
            user.setLastName(lastNameEditText.getText().toString().trim());
        } else {
            // The first word becomes the first name and the rest of the full name becomes the last
            // name. For example, "Anna Maria Lee" gives "Anna" and "Maria Lee". A single word like
            // "Cher" has no rest, so the last name is also "Cher", and the last-name check still
            // passes.
            String[] nameSplit = user.getFullName().split(" ", 2);
            String firstName = nameSplit[0];
            String lastName = nameSplit.length > 1 ? nameSplit[1].trim() : firstName;
            user.setFirstName(firstName);
            user.setLastName(lastName);
        }
        user.setHomePhone(homePhoneEditText.getText().toString().trim());
        user.setWorkPhone(workPhoneEditText.getText().toString().trim());
        user.setCellPhone(cellPhoneEditText.getText().toString().trim());
        user.setEmail(emailEditText.getText().toString().trim());

        user.setAddress1(addressEditText.getText().toString());
        user.setCountry(countryEditText.getText().toString());
        user.setState(stateEditText.getText().toString());
        user.setCity(cityEditText.getText().toString());
        user.setStreet(streetEditText.getText().toString());
        user.setStreetNumber(streetNumberEditText.getText().toString());
        user.setState(stateEditText.getText().toString());
        user.setCity(cityEditText.getText().toString());
        user.setZIP(zipEditText.getText().toString());

        // Gives an empty string when the birthday is hidden or the spinners don't form a parsable
        // date.
        user.setBirthday(getBirthday());

        user.setCompanyName(companyNameEditText.getText().toString());
        user.setCompanyAddress(companyAddressEditText.getText().toString());
        user.setCompanyCity(companyCityEditText.getText().toString());
        user.setCompanyState(companyStateEditText.getText().toString());
        user.setCompanyPhone(companyPhoneEditText.getText().toString());
        user.setCompanyEmail(companyEmailEditText.getText().toString());
        user.setCompanyVatNumber(companyVatEditText.getText().toString());
        user.setCompanyRegistrationNumber(companyRegistrationEditText.getText().toString());

        // Stops before any dialog or request when a field fails; invalidUser has already marked
        // the fields with errors.
        if (invalidUser(user)) return;

        // A non-cancelable progress dialog blocks the form until the callback dismisses it on
        // success or on failure.
        final AlertDialog alert;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getLifecycleActivity());
        alertDialog.setMessage(getString(R.string.updating));
        alertDialog.setCancelable(false);
        alert = alertDialog.create();
        alert.show();

        // The request carries the session ID and the registration's app item ID along with the new
        // user.
        UpdateAppUserRequest userRequest = new UpdateAppUserRequest(Main.application.getSessionID(), registration.getAppItemID(), user);
        String body = Utils.getJsonRequest(userRequest);

        // The callback receives the context so GarraRoCallback can handle its shared success and
        // failure steps before the code here runs.
        Utils.getApiService().updateAppUser(new TypedJsonString(body), new GarraRoCallback<BaseResponse>(getContext()) {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                super.success(baseResponse, response);
                // Status 0 is the only case treated as success; on any other status only the
                // dialog is dismissed, and the form keeps its values.
                if (baseResponse.getStatus() == 0) {
                    EditProfileFragment.this.user  = baseResponse.getAppUser();

                    // The shared Main.user is set only when it is still null, so an existing
                    // shared user is not replaced here.
                    if (Main.user == null) {
                        Main.user = EditProfileFragment.this.user;
                    }

                    if (authListener != null){
                        // Removes the "login" back stack entry and everything above it, including
                        // this fragment, before telling the listener the login succeeded.
                        getFragmentManager().popBackStack("login", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        authListener.loginSuccess();
                    } else {
                        Toast.makeText(EditProfileFragment.this.getContext(), "Profile updated.",Toast.LENGTH_SHORT).show();
                    }

                    if (profilePhoto != null) { // a new profile photo was picked, upload it to the server
                        // The photo is sent as Base64 text in a second request, which starts only
                        // after the profile update succeeds.
                        String photo = Utils.toBase64(profilePhoto);
                        SetUserPhotoRequest photoRequest = new SetUserPhotoRequest(Main.application.getSessionID(), registration.getAppItemID(), null, photo);
                        String jsonRequest = Utils.getJsonRequest(photoRequest);

                        // The dialog is dismissed without waiting for this upload, so the user can
                        // go on while the photo is still being sent.
                        Utils.getApiService().setUserPhoto(new TypedJsonString(jsonRequest), new GarraRoCallback<BaseResponse>(EditProfileFragment.this.getContext()) {
                            @Override
                            public void success(BaseResponse response, Response response2) {
                                super.success(response, response2);
                                // update the user model with the one returned after the upload
                                EditProfileFragment.this.user = response.getAppUser();
                            }
                        });
                    }
                }

                // Runs for both a zero and a non-zero status.
                alert.dismiss();
            }

            // A network or server error keeps the form as it is, so the user can press save again.
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                alert.dismiss();
            }
        });
    }

    /**
     * Runs every check instead of stopping at the first failure, so all bad fields show an error
     * at once. Each failing check overwrites nextFocusableView, so the last failing check in this
     * order gets focus. For example, if both the email and the first name fail, the first name
     * field gets focus; if a mandatory company field also fails, that field gets focus instead.
     */
    private boolean invalidUser(User user) {
        boolean isInvalid = false;
        View nextFocusableView = null; // to check what should be the next field to be focused

        /* Phones are only checked when they are visible */
        if (registration.isCellPhoneVisible()) {
            // if visible and mandatory and not valid
            if (registration.isCellPhoneMandatory() && !Utils.isValidPhoneNumber(user.getCellPhone())) {
                // A mandatory cell phone must pass the phone check, so an empty value fails here.
                cellPhoneEditText.setError(getString(R.string.valid_phone));
                nextFocusableView = cellPhoneEditText;
                isInvalid = true;
                // if filled and not valid
            } else if (!TextUtils.isEmpty(user.getCellPhone()) && !Utils.isValidPhoneNumber(user.getCellPhone())) {
                cellPhoneEditText.setError(getString(R.string.valid_phone));
                nextFocusableView = cellPhoneEditText;
                isInvalid = true;
            }
        }

        // The same two-step rule as the cell phone: mandatory means it must be valid, optional
        // means it must be valid only if filled in.
        if (registration.isWorkPhoneVisible()) {
            if (registration.isWorkPhoneMandatory() && !Utils.isValidPhoneNumber(user.getWorkPhone())) {
                workPhoneEditText.setError(getString(R.string.valid_phone));
                nextFocusableView = workPhoneEditText;
                isInvalid = true;
            } else if (!TextUtils.isEmpty(user.getWorkPhone()) && !Utils.isValidPhoneNumber(user.getWorkPhone())) {
                workPhoneEditText.setError(getString(R.string.valid_phone));
                nextFocusableView = workPhoneEditText;
                isInvalid = true;
            }
        }

        // The same two-step rule as the cell phone, applied to the home phone.
        if (registration.isHomePhoneVisible()) {
            if (registration.isHomePhoneMandatory() && !Utils.isValidPhoneNumber(user.getHomePhone())) {
                homePhoneEditText.setError(getString(R.string.valid_phone));
                nextFocusableView = homePhoneEditText;
                isInvalid = true;
            } else if (!TextUtils.isEmpty(user.getHomePhone()) && !Utils.isValidPhoneNumber(user.getHomePhone())) {
                homePhoneEditText.setError(getString(R.string.valid_phone));
                nextFocusableView = homePhoneEditText;
                isInvalid = true;
            }
        }

        /* Address fields are always editText so if they are mandatory and there is no value they are considered invalid
         * Those that are not mandatory might be empty anyway, that's OK
         */
        if (registration.isAddressMandatory() && TextUtils.isEmpty(user.getAddress1())) {
            addressEditText.setError(getString(R.string.fill_form));
            nextFocusableView = addressEditText;
            isInvalid = true;
        }

        // Unlike the phone checks, these depend only on the mandatory flag, not on whether the
        // field is shown.
        if (registration.isCountryMandatory() && TextUtils.isEmpty(user.getCountry())) {
            countryEditText.setError(getString(R.string.fill_form));
            nextFocusableView = countryEditText;
            isInvalid = true;
        }

        if (registration.isStateMandatory() && TextUtils.isEmpty(user.getState())) {
            stateEditText.setError(getString(R.string.fill_form));
            nextFocusableView = stateEditText;
            isInvalid = true;
        }

        if (registration.isCityMandatory() && TextUtils.isEmpty(user.getCity())) {
            cityEditText.setError(getString(R.string.fill_form));
            nextFocusableView = cityEditText;
            isInvalid = true;
        }

        if (registration.isStreetMandatory() && TextUtils.isEmpty(user.getStreet())) {
            streetEditText.setError(getString(R.string.fill_form));
            nextFocusableView = streetEditText;
            isInvalid = true;
        }

        if (registration.isStreetNumberMandatory() && TextUtils.isEmpty(user.getStreetNumber())) {
            streetNumberEditText.setError(getString(R.string.fill_form));
            nextFocusableView = streetNumberEditText;
            isInvalid = true;
        }

        if (registration.isZipCodeMandatory() && TextUtils.isEmpty(user.getZIP())) {
            zipEditText.setError(getString(R.string.fill_form));
            nextFocusableView = zipEditText;
            isInvalid = true;
        }

        // The error is set on the birthday heading, since the spinners themselves don't take an
        // error text.
        if (registration.isBirthdayMandatory() && TextUtils.isEmpty(user.getBirthday())) {
            birthdayTextView.setError(getString(R.string.fill_form));
            nextFocusableView = birthdayTextView;
            isInvalid = true;
        }

        // The email is always required: an empty string does not match Patterns.EMAIL_ADDRESS, so
        // a blank email fails.
        if (!Patterns.EMAIL_ADDRESS.matcher(user.getEmail()).matches()) {
            emailEditText.setError(getString(R.string.valid_email));
            nextFocusableView = emailEditText;
            isInvalid = true;
        }
        // First and last name are always required; with the SHORT name type they come from
        // splitting the full name, so a one-word full name still passes.
        if (TextUtils.isEmpty(user.getLastName())) {
            lastNameEditText.setError(getString(R.string.fill_form));
            nextFocusableView = lastNameEditText;
            isInvalid = true;
        }

        if (TextUtils.isEmpty(user.getFirstName())) {
            firstNameEditText.setError(getString(R.string.fill_form));
            nextFocusableView = firstNameEditText;
            isInvalid = true;
        }

        // Company fields are checked only for being filled in, not for format, even the company
        // email and phone.
        if (registration.isCompanyNameMandatory() && TextUtils.isEmpty(user.getCompanyName())) {
            companyNameEditText.setError(getString(R.string.fill_form));
            nextFocusableView = companyNameEditText;
            isInvalid = true;
        }
        if (registration.isCompanyAddressMandatory() && TextUtils.isEmpty(user.getCompanyAddress())) {
            companyAddressEditText.setError(getString(R.string.fill_form));
            nextFocusableView = companyAddressEditText;
            isInvalid = true;
        }
        if (registration.isCompanyCityMandatory() && TextUtils.isEmpty(user.getCompanyCity())) {
            companyCityEditText.setError(getString(R.string.fill_form));
            nextFocusableView = companyCityEditText;
            isInvalid = true;
        }
        if (registration.isCompanyStateMandatory() && TextUtils.isEmpty(user.getCompanyState())) {
            companyStateEditText.setError(getString(R.string.fill_form));
            nextFocusableView = companyStateEditText;
            isInvalid = true;
        }
        if (registration.isCompanyPhoneMandatory() && TextUtils.isEmpty(user.getCompanyPhone())) {
            companyPhoneEditText.setError(getString(R.string.fill_form));
            nextFocusableView = companyPhoneEditText;
            isInvalid = true;
        }
        if (registration.isCompanyEmailMandatory() && TextUtils.isEmpty(user.getCompanyEmail())) {
            companyEmailEditText.setError(getString(R.string.fill_form));
            nextFocusableView = companyEmailEditText;
            isInvalid = true;
        }
        if (registration.isCompanyVatNumberMandatory() && TextUtils.isEmpty(user.getCompanyVatNumber())) {
            companyVatEditText.setError(getString(R.string.fill_form));
            nextFocusableView = companyVatEditText;
            isInvalid = true;
        }
        if (registration.isCompanyRegistrationNumberMandatory() && TextUtils.isEmpty(user.getCompanyRegistrationNumber())) {
            companyRegistrationEditText.setError(getString(R.string.fill_form));
            nextFocusableView = companyRegistrationEditText;
            isInvalid = true;
        }

        // Focus moves only when something failed, so a valid form keeps focus where the user left
        // it.
        if (nextFocusableView != null) {
            nextFocusableView.requestFocus();
        }

        return isInvalid;

    }

    /**
     * Builds the birthday string for the registration's birthday type and uses
     * SimpleDateFormat.parse only as a check, returning the string built here. A ParseException,
     * for example from a day or year item that is not a number, gives "". A birthday type not
     * handled by the switch also ends in "".
     */
    private String getBirthday() {
        if (!registration.isBirthdayVisible()) {
            return "";
        }
        // The day and year spinners hold strings, so their selected item is the text to send.
        String day = (String)daySpinner.getSelectedItem();
        String year = (String)yearSpinner.getSelectedItem();
        // The month is the selected position, not the item text; setUpDobLayout selects
        // Calendar.MONTH + 1, so for example March (2) sits at position 3 and is read back here as
        // month 3.
        int month = monthSpinner.getSelectedItemPosition();
        try {
            SimpleDateFormat dateFormat;
            switch (registration.getBirthdayType()) {
                case Full:
                    // For example, position 3, day "15" and year "1990" give "3/15/1990"; the
                    // month is not zero-padded, and the check parse still reads it.
                    String bday = month + "/" + day + "/" + year;
                    dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                    dateFormat.parse(bday);
                    return bday;
                case Month:
                    // The Month type sends month and day only, for example "3/15".
                    bday = month + "/" + day;
                    dateFormat = new SimpleDateFormat("MM/dd");
                    dateFormat.parse(bday);
                    return bday;
                // The Year type sends only the year text, for example "1990", after checking that
                // it parses as a year.
                case Year:
                    dateFormat = new SimpleDateFormat("yyyy");
                    dateFormat.parse(year);
                    return year;

            }
        } catch (ParseException e) { }
        // Reached after a ParseException or when the switch matches no case.
        return "";
    }

    /**
     * Fills the text fields from the user; the birthday spinners were already set by
     * setUpDobLayout, and the photo is loaded in setUpPhotoLayout.
     */
    private void loadInitialValues() {
        firstNameEditText.setText(user.getFirstName());
        lastNameEditText.setText(user.getLastName());
        nameEditText.setText(user.getFullName());
        addressEditText.setText(user.getAddress1());
        streetEditText.setText(user.getStreet());
        streetNumberEditText.setText(user.getStreetNumber());
        cityEditText.setText(user.getCity());
        stateEditText.setText(user.getState());
        countryEditText.setText(user.getCountry());
        zipEditText.setText(user.getZIP());
        homePhoneEditText.setText(user.getHomePhone());
        cellPhoneEditText.setText(user.getCellPhone());
        workPhoneEditText.setText(user.getWorkPhone());
        // The email field is filled from the username, while updateUserProfile saves its text with
        // setEmail.
        emailEditText.setText(user.getUsername());

        companyNameEditText.setText(user.getCompanyName());
        companyAddressEditText.setText(user.getCompanyAddress());
        companyCityEditText.setText(user.getCompanyCity());
        companyStateEditText.setText(user.getCompanyState());
        companyPhoneEditText.setText(user.getCompanyPhone());
        companyEmailEditText.setText(user.getCompanyEmail());
        companyVatEditText.setText(user.getCompanyVatNumber());
        companyRegistrationEditText.setText(user.getCompanyRegistrationNumber());
    }

    /* Name fields are either full name or first/last name depending on the registration.
    ** Other fields are hidden when the registration does not show them.
    */
    private void setFieldsVisibility() {
        // The SHORT name type shows only the full name field; every other type shows only first
        // and last name, and updateUserProfile reads the name fields to match.
        if (Registration.NameType.SHORT.equals(registration.getNameType())) {
            firstNameEditText.setVisibility(View.GONE);
            lastNameEditText.setVisibility(View.GONE);
        } else {
            nameEditText.setVisibility(View.GONE);
        }

        if (!registration.isAddressVisible()) {
            addressEditText.setVisibility(View.GONE);
        }

        if (!registration.isCountryVisible()) {
            countryEditText.setVisibility(View.GONE);
        }

        if (!registration.isStateVisible()) {
            stateEditText.setVisibility(View.GONE);
        }

        if (!registration.isCityVisible()) {
            cityEditText.setVisibility(View.GONE);
        }

        if (!registration.isStreetVisible()) {
            streetEditText.setVisibility(View.GONE);
        }

        if (!registration.isStreetNumberVisible()) {
            streetNumberEditText.setVisibility(View.GONE);
        }

        if (!registration.isZipCodeVisible()) {
            zipEditText.setVisibility(View.GONE);
        }

        // The whole address section is hidden only when all six flags tested here are false;
        // otherwise it is shown explicitly.
        if (!registration.isAddressVisible() && !registration.isCountryVisible() && !registration.isStateVisible() && !registration.isCityVisible() && !registration.isStreetVisible() && !registration.isZipCodeVisible()) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
        }

        if (!registration.isHomePhoneVisible()) {
            homePhoneEditText.setVisibility(View.GONE);
        }

        if (!registration.isWorkPhoneVisible()) {
            workPhoneEditText.setVisibility(View.GONE);
        }

        if (!registration.isCellPhoneVisible()) {
            cellPhoneEditText.setVisibility(View.GONE);
        }

        // The spinners are built only when the birthday is shown, so a hidden birthday never
        // touches them, and getBirthday returns "" first.
        if (!registration.isBirthdayVisible()) {
            dobLayout.setVisibility(View.GONE);
        } else {
            setUpDobLayout();
        }

        // The photo is loaded and the add-photo button wired only when the photo is shown.
        if (!registration.isPhotoVisible()) {
            profilePhotoLayout.setVisibility(View.GONE);
        } else {
            setUpPhotoLayout();
        }

        // The company heading is shown if at least one company field is visible, and hidden only
        // when all eight are hidden.
        if (!registration.isCompanyNameVisible() && !registration.isCompanyAddressVisible() && !registration.isCompanyCityVisible()
                && !registration.isCompanyStateVisible() && !registration.isCompanyPhoneVisible() && !registration.isCompanyEmailVisible()
                && !registration.isCompanyVatNumberVisible() && !registration.isCompanyRegistrationNumberVisible()) {
            companyTextView.setVisibility(View.GONE);
        } else {
            companyTextView.setVisibility(View.VISIBLE);
        }

        if (!registration.isCompanyNameVisible()) {
            companyNameEditText.setVisibility(View.GONE);
        }

        if (!registration.isCompanyAddressVisible()) {
            companyAddressEditText.setVisibility(View.GONE);
        }

        if (!registration.isCompanyCityVisible()) {
            companyCityEditText.setVisibility(View.GONE);
        }

        if (!registration.isCompanyStateVisible()) {
            companyStateEditText.setVisibility(View.GONE);
        }

        if (!registration.isCompanyPhoneVisible()) {
            companyPhoneEditText.setVisibility(View.GONE);
        }

        if (!registration.isCompanyEmailVisible()) {
            companyEmailEditText.setVisibility(View.GONE);
        }

        if (!registration.isCompanyVatNumberVisible()) {
            companyVatEditText.setVisibility(View.GONE);
        }

        if (!registration.isCompanyRegistrationNumberVisible()) {
            companyRegistrationEditText.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the current photo and wires the add-photo button, which needs both the camera and
     * storage permissions before takePhoto runs.
     */
    private void setUpPhotoLayout() {
        // Both caches are skipped so the image is always fetched again, for example after a new
        // photo was uploaded under the same image name.
        Picasso
                .get()
                .load(Utils.getImageUrl("users/" + user.getImageName()))
                .transform(new ImageCircleTransformation(getContext()))
                .placeholder(R.drawable.placeholder_small)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(profilePhotoImageView);

        // Tints the button's background with the theme's button colour, keeping the drawable's
        // shape.
        addPhotoTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        addPhotoTextView.setTextColor(Colors.buttonsTextColor);
        addPhotoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do we have camera and storage permission
                if (ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    // ask for both permissions, the result is handled in onRequestPermissionsResult
                    requestPermissions(
                            new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CAMERA_STORAGE_PERMISSION);
                }
            }
        });
    }

    /**
     * Opens one chooser that offers the gallery as its main intent and the camera as an extra
     * choice; both results come back under SELECT_PICTURE.
     */
    private void takePhoto() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");// launch gallery to pick photo
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        // The MediaStore entry's title is built from the session ID.
        String fileName = Main.application.getSessionID() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
        // An empty MediaStore entry is created up front for the camera to write into, since the
        // camera result does not carry the image URI.
        Uri imageUri = getLifecycleActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Kept in a field because onActivityResult needs it to find the camera picture.
        cameraImageUri = imageUri;

        // EXTRA_OUTPUT tells the camera app to save the full image at the prepared URI.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        // this chooser makes it both gallery and camera available
        Intent chooser = Intent.createChooser(galleryIntent, getString(R.string.choose_photo_title));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});

        // Started from the fragment, so the result arrives in this fragment's onActivityResult.
        startActivityForResult(chooser, SELECT_PICTURE);
    }

    /**
     * Runs after the prompt started from setUpPhotoLayout; the photo chooser opens only when every
     * requested permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_STORAGE_PERMISSION) {
            // we have to have both granted
            boolean allPermissionsGranted = grantResults.length > 0;
            // An empty result array counts as denied, so takePhoto is not called.
            for(int i : grantResults) {
                // A single denied entry makes the whole result count as denied.
                if (i != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                }
            }

            if (allPermissionsGranted) {
                takePhoto();
            }
        }
    }

    /**
     * Sends the chooser result on to cropping and the crop result on to handleCrop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_PICTURE) {
            // a cancelled chooser returns no data
            if (data != null && data.getData() != null) {
                // A gallery pick returns its image as the data URI, so that case is checked before
                // the camera case.
                Uri uri = data.getData();
                beginCrop(uri);
            } else if (resultCode == getLifecycleActivity().RESULT_OK && cameraImageUri != null) {
                // the camera writes to the output URI and returns no data URI
                beginCrop(cameraImageUri);
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    /** When we acquire a photo - start cropping */
    private void beginCrop(Uri source) {
        // The crop always writes to the same file named "cropped" in the cache dir, so each new
        // crop replaces the last one.
        File croppedFile = new File(getLifecycleActivity().getCacheDir(), "cropped");
        // Any earlier crop output is deleted so an old file can't be read as the new result.
        croppedFile.delete();
        Uri destination = Uri.fromFile(new File(getLifecycleActivity().getCacheDir(), "cropped"));
        // Crops to a square, and its result comes back to this fragment with Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(getContext(), this);
    }

    /**
     * On success, loads the crop into profilePhoto and shows it as a circle; on a crop error,
     * shows the error message. Any other result code, such as a cancel, leaves the previous photo
     * as it was.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == getLifecycleActivity().RESULT_OK) {
            // Crop.getOutput reads the output URI from the result intent, which is the "cropped"
            // file set in beginCrop.
            Uri croppedUri = Crop.getOutput(result);
            try {
                // If loading throws, the exception is printed and profilePhoto keeps its previous
                // value.
                profilePhoto = MediaStore.Images.Media.getBitmap(getLifecycleActivity().getContentResolver(), croppedUri);
                // The crop is square, so scaling to 400 by 400 keeps the aspect ratio and fixes
                // the size of the Base64 upload.
                profilePhoto = Bitmap.createScaledBitmap
                        (profilePhoto, 400, 400, false);
                // Only the displayed copy is made circular; profilePhoto stays square for the
                // upload.
                profilePhotoImageView.setImageBitmap(Utils.getCircleBitmap(profilePhoto));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.getError reads the error that the crop library put in the result intent.
            Toast.makeText(getLifecycleActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null until a crop succeeds; a non-null value makes a successful save upload it. It isn't
     * reset after the upload, so each later successful save here sends it again.
     */
    private Bitmap profilePhoto;

    /** The MediaStore entry passed to the camera as its output in takePhoto. */
    private Uri cameraImageUri;

    /**
     * Fills the three spinners, selects the stored birthday for the registration's birthday type,
     * and hides the spinners that type doesn't use.
     */
    private void setUpDobLayout() {

        Calendar now = Calendar.getInstance();

        // A hint sits at position 0 and the days 1 to 31 follow, so a day's position equals its
        // number; for example, day 15 is at position 15.
        List<String> list = new ArrayList<>();
        list.add(0, getString(R.string.hint_date_day));
        for (int index = 1; index <= 31; index++) {
            list.add(String.valueOf(index));
        }
        SpinnerAdapter adapter = new SpinnerAdapter(getContext(), R.layout.spinner_dropdown_item, list);
        daySpinner.setAdapter(adapter);

        List<String> yearList = new ArrayList<>();
        yearList.add(0, getString(R.string.hint_date_year));
        // Years run from the current year down to 1900 after a hint item, so the newest years come
        // first.
        for (int index = now.get(Calendar.YEAR); index >= 1900; index--) {
            yearList.add(String.valueOf(index));
        }
        adapter = new SpinnerAdapter(getContext(), R.layout.spinner_dropdown_item, yearList);
        yearSpinner.setAdapter(adapter);

        // The month entries come from a string array resource, and their positions are what
        // getBirthday sends as the month number.
        List<String> monthList = Arrays.asList(getResources().getStringArray(R.array.months));
        adapter = new SpinnerAdapter(getContext(), R.layout.spinner_dropdown_item, monthList);
        monthSpinner.setAdapter(adapter);

        // If the stored birthday doesn't match the type's pattern, such as an empty value, parse
        // throws, the error is logged, and the spinners stay at position 0.
        try {
            Calendar calendar = Calendar.getInstance();
            switch (registration.getBirthdayType()) {
                case Full:
                    // For example, "03/15/1990" selects year "1990", month position 3 and day
                    // position 15.
                    calendar.setTime(new SimpleDateFormat("MM/dd/yyyy").parse(user.getBirthday()));
                    yearSpinner.setSelection(yearList.indexOf(String.valueOf(calendar.get(Calendar.YEAR))));
                    // Calendar.MONTH is zero-based, so +1 gives the position that getBirthday
                    // reads back as the month number.
                    monthSpinner.setSelection(calendar.get(Calendar.MONTH) + 1);
                    daySpinner.setSelection(list.indexOf(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
                    break;
                case Month:
                    calendar.setTime(new SimpleDateFormat("MM/dd").parse(user.getBirthday()));
                    monthSpinner.setSelection(calendar.get(Calendar.MONTH) + 1);
                    daySpinner.setSelection(list.indexOf(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
                    break;
                case Year:
                    calendar.setTime(new SimpleDateFormat("yyyy").parse(user.getBirthday()));
                    yearSpinner.setSelection(yearList.indexOf(String.valueOf(calendar.get(Calendar.YEAR))));
                    break;
            }

        } catch (ParseException e) {
            // The spinners keep whatever was selected before the failed parse; no value is filled
            // in from the user.
            Log.e(TAG, "Failed parsing birthday", e);
        }

        // Show only the spinners the birthday type needs
        switch (registration.getBirthdayType()) {
            // The Month type hides the year spinner, the Year type hides day and month, and Full
            // shows all three.
            case Month:
                yearLayout.setVisibility(View.GONE);
                break;
            case Year:
                dayLayout.setVisibility(View.GONE);
                monthLayout.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Applies the shared Colors values to the screen background, every text field, the section
     * headings, the spinners and the save button.
     */
    private void applyTheme() {
        // The root view is reached through the name field, so the whole screen gets the content
        // background colour.
        nameEditText.getRootView().setBackgroundColor(Colors.contentBackgroundsColor);
        configureEditText(nameEditText);
        configureEditText(firstNameEditText);
        configureEditText(lastNameEditText);
        configureEditText(addressEditText);
        configureEditText(countryEditText);
        configureEditText(stateEditText);
        configureEditText(cityEditText);
        configureEditText(streetEditText);
        configureEditText(streetNumberEditText);
        configureEditText(zipEditText);
        configureEditText(workPhoneEditText);
        configureEditText(homePhoneEditText);
        configureEditText(cellPhoneEditText);
        configureEditText(emailEditText);
        configureEditText(companyNameEditText);
        configureEditText(companyAddressEditText);
        configureEditText(companyCityEditText);
        configureEditText(companyStateEditText);
        configureEditText(companyPhoneEditText);
        configureEditText(companyEmailEditText);
        configureEditText(companyVatEditText);
        configureEditText(companyRegistrationEditText);

        personalInfoTextView.setTextColor(Colors.mainTextsColor);
        birthdayTextView.setTextColor(Colors.mainTextsColor);
        addressTextView.setTextColor(Colors.mainTextsColor);
        contactInfoTextView.setTextColor(Colors.mainTextsColor);
        companyTextView.setTextColor(Colors.mainTextsColor);

        personalInfoTextView.setTypeface(Utils.getTypeface(getContext(), ARIAL_ROUNDED_MT_BOLD));
        birthdayTextView.setTypeface(Utils.getTypeface(getContext(), ARIAL_ROUNDED_MT_BOLD));
        addressTextView.setTypeface(Utils.getTypeface(getContext(), ARIAL_ROUNDED_MT_BOLD));
        contactInfoTextView.setTypeface(Utils.getTypeface(getContext(), ARIAL_ROUNDED_MT_BOLD));
        companyTextView.setTypeface(Utils.getTypeface(getContext(), ARIAL_ROUNDED_MT_BOLD));

        // Each spinner's background and its caret text get the border colour, so the two match.
        daySpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        daySpinnerCaret.setTextColor(Colors.bordersColor);
        monthSpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        monthSpinnerCaret.setTextColor(Colors.bordersColor);
        yearSpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        yearSpinnerCaret.setTextColor(Colors.bordersColor);

        // The save button uses the button colours, matching the add-photo button in
        // setUpPhotoLayout.
        saveButton.setTextColor(Colors.buttonsTextColor);
        saveButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        saveButton.setTypeface(Utils.getTypeface(getContext(), ARIAL_ROUNDED_MT_BOLD));
    }

    /**
     * Tints the field's underline and hint with the border colour and sets the typed text to the
     * main text colour.
     */
    private void configureEditText(EditText editText) {
        editText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        editText.setTextColor(Colors.mainTextsColor);
        editText.setHintTextColor(Colors.bordersColor);
    }

    /**
     * The views below are filled by ButterKnife.bind in onCreateView and must not be used before
     * it.
     */
    @BindView(R.id.firstNameEditText)
    EditText firstNameEditText;

    @BindView(R.id.lastNameEditText)
    EditText lastNameEditText;

    @BindView(R.id.nameEditText)
    EditText nameEditText;

    @BindView(R.id.profilePhotoImageView)
    ImageView profilePhotoImageView;

    @BindView(R.id.addPhotoTextView)
    TextView addPhotoTextView;

    @BindView(R.id.profilePhotoLayout)
    RelativeLayout profilePhotoLayout;

    @BindView(R.id.yearSpinner)
    Spinner yearSpinner;

    @BindView(R.id.monthSpinner)
    Spinner monthSpinner;

    @BindView(R.id.daySpinner)
    Spinner daySpinner;

    @BindView(R.id.yearLayout)
    RelativeLayout yearLayout;

    @BindView(R.id.monthLayout)
    RelativeLayout monthLayout;

    @BindView(R.id.dayLayout)
    RelativeLayout dayLayout;

    @BindView(R.id.dobLayout)
    LinearLayout dobLayout;

    @BindView(R.id.addressLayout)
    LinearLayout addressLayout;

    @BindView(R.id.addressEditText)
    EditText addressEditText;

    @BindView(R.id.countryEditText)
    EditText countryEditText;

    @BindView(R.id.stateEditText)
    EditText stateEditText;

    /**
     * Bound to the view with the ID cityAutocomplete, but used here as a plain EditText.
     */
    @BindView(R.id.cityAutocomplete)
    EditText cityEditText;

    @BindView(R.id.streetEditText)
    EditText streetEditText;

    @BindView(R.id.streetNumberEditText)
    EditText streetNumberEditText;

    @BindView(R.id.zipEditText)
    EditText zipEditText;

    @BindView(R.id.workPhoneEditText)
    EditText workPhoneEditText;

    @BindView(R.id.homePhoneEditText)
    EditText homePhoneEditText;

    @BindView(R.id.cellPhoneEditText)
    EditText cellPhoneEditText;

    @BindView(R.id.emailEditText)
    EditText emailEditText;

    @BindView(R.id.personalInfoTextView)
    TextView personalInfoTextView;

    /**
     * Serves as the birthday heading and as the field that shows the mandatory-birthday error in
     * invalidUser.
     */
    @BindView(R.id.birthdayTextView)
    TextView birthdayTextView;

    @BindView(R.id.addressTextView)
    TextView addressTextView;

    @BindView(R.id.contactInfoTextView)
    TextView contactInfoTextView;

    @BindView(R.id.companyTextView)
    TextView companyTextView;

    @BindView(R.id.companyNameEditText)
    EditText companyNameEditText;
    @BindView(R.id.companyAddressEditText)
    EditText companyAddressEditText;
    @BindView(R.id.companyCityEditText)
    EditText companyCityEditText;
    @BindView(R.id.companyStateEditText)
    EditText companyStateEditText;
    @BindView(R.id.companyPhoneEditText)
    EditText companyPhoneEditText;
    @BindView(R.id.companyEmailEditText)
    EditText companyEmailEditText;
    @BindView(R.id.companyVatEditText)
    EditText companyVatEditText;
    @BindView(R.id.companyRegistrationEditText)
    EditText companyRegistrationEditText;

    /**
     * Caret labels next to each spinner, tinted in applyTheme to match the spinner's background.
     */
    @BindView(R.id.daySpinnerCaret)
    TextView daySpinnerCaret;
    @BindView(R.id.monthSpinnerCaret)
    TextView monthSpinnerCaret;
    @BindView(R.id.yearSpinnerCaret)
    TextView yearSpinnerCaret;

    /**
     * Its click listener, set in onActivityCreated, starts updateUserProfile.
     */
    @BindView(R.id.saveButton)
    Button saveButton;

    /**
     * Must be set before saving for the login path in updateUserProfile to run; if it is null, the
     * save only shows a toast.
     */
    public void setAuthListener(AuthenticationListener authListener) {
        this.authListener = authListener;
    }

    public AuthenticationListener getAuthListener() {
        return authListener;
    }
}
