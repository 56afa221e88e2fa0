/*
 * Runs an account registration form whose visible fields, required checks, password rule, birthday
 * format and photo option are all driven by the app-wide Registration settings. onCreate reads an
 * optional pre-filled User, onCreateView inflates and binds the views, and onActivityCreated loads
 * the settings, hides fields, wires listeners and applies theme colors. That order matters because
 * most later steps read `registration`. Pressing register copies the field text into a User, runs
 * invalidUser, and posts a create-user request. On success it may upload the profile photo, then
 * finishRegistration either shows an approval or email-validation notice or stores the user and
 * reports success to the host's AuthenticationListener. QR scanning and photo picking and cropping
 * go out through startActivityForResult and come back through onActivityResult, after any camera
 * permission requests.
 */
package com.calrario.appsplash.fragments.authentication;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.adapters.SpinnerAdapter;
import com.calrario.appsplash.authentication.AuthenticationListener;
import com.calrario.appsplash.fragments.TermsFragment;
import com.calrario.appsplash.model.User;
import com.calrario.appsplash.model.features.Registration;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.CreateAppUserRequest;
import com.calrario.appsplash.model.net.SetUserPhotoRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The exit paths pop the back stack by the names "login" or "register". FragmentManager only pops
 * when an entry with that name is on the stack, so these exits depend on how the surrounding
 * screens were added.
 */
public class RegisterFragment extends Fragment {

    /**
     * Request code for the QR scanner activity. onActivityResult matches on it to store the
     * scanned customer code.
     */
    public static final int SCAN_INTENT_CODE = 999;
    /**
     * Extra key read from the scanner's result Intent. Its string value becomes customerCode.
     */
    public static final String SCAN_CONTENTS_KEY = "CONTENTS";
    /**
     * Request code for the gallery/camera chooser started in takePhoto.
     */
    private static final int SELECT_PICTURE = 1;
    /**
     * Permission request codes. onRequestPermissionsResult uses them to decide whether to resume
     * the photo flow (camera plus storage) or the QR scan flow (camera only).
     */
    private static final int REQUEST_CAMERA_STORAGE_PERMISSION = 97;
    private static final int REQUEST_CAMERA_PERMISSION = 98;
    /**
     * Bundle key under which newInstance stores the pre-filled user and onCreate reads it back.
     */
    private static final String ARG_USER = "ARG_USER";
    /**
     * Used when the password type is STRONG. The password must be 8 to 20 characters long and
     * contain at least one digit, one lowercase letter, one uppercase letter and one symbol from
     * the listed set. It may contain no whitespace. For example, "Abcdef1!" matches, while
     * "abcdef1!" fails because it has no uppercase letter.
     */
    public static final String STRONG_PASSWORD_REGEX = "(?=^.{8,20}$)(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#$%^&*()_+}{\":;'?/>.<,])(?!.*\\s).*$";

    /**
     * Single full-name field, shown only when the name type is SHORT. In every other mode it is
     * hidden, the separate first and last name fields are used, and createAccount reads this field
     * as empty.
     */
    @BindView(R.id.nameEditText) EditText nameEditText;
    @BindView(R.id.firstNameEditText) EditText firstNameEditText;
    @BindView(R.id.lastNameEditText) EditText lastNameEditText;
    @BindView(R.id.emailEditText) EditText emailEditText;
    @BindView(R.id.workPhoneEditText) EditText workPhoneEditText;
    @BindView(R.id.homePhoneEditText) EditText homePhoneEditText;
    @BindView(R.id.cellPhoneEditText) EditText cellPhoneEditText;
    @BindView(R.id.addressEditText) EditText addressEditText;
    @BindView(R.id.zipEditText) EditText zipEditText;
    @BindView(R.id.cityAutocomplete) EditText cityEditText;
    @BindView(R.id.stateEditText) EditText stateEditText;
    @BindView(R.id.countryEditText) EditText countryEditText;
    @BindView(R.id.streetEditText) EditText streetEditText;
    @BindView(R.id.streetNumberEditText) EditText streetNumberEditText;
    /**
     * Free-text validation code. It is sent as typed and required only when the configuration
     * marks it mandatory.
     */
    @BindView(R.id.validationCodeEditText) EditText validationCodeEditText;
    @BindView(R.id.companyNameEditText) EditText companyNameEditText;
    @BindView(R.id.companyAddressEditText) EditText companyAddressEditText;
    @BindView(R.id.companyVatEditText) EditText companyVatEditText;
    @BindView(R.id.companyRegistrationEditText) EditText companyRegistrationEditText;
    @BindView(R.id.companyPhoneEditText) EditText companyPhoneEditText;
    @BindView(R.id.companyEmailEditText) EditText companyEmailEditText;
    @BindView(R.id.companyStateEditText) EditText companyStateEditText;
    @BindView(R.id.companyCityEditText) EditText companyCityEditText;
    @BindView(R.id.titleEditText) EditText titleEditText;
    /**
     * Compared against the password field only for normal sign-ups. Both fields are hidden when a
     * pre-filled user is present.
     */
    @BindView(R.id.repeatPasswordEditText) EditText repeatPasswordEditText;
    @BindView(R.id.passwordEditText) EditText passwordEditText;
    /**
     * Container for the birthday spinners. It is hidden when the birthday is not visible, and
     * otherwise filled by setUpDobLayout.
     */
    @BindView(R.id.dobLayout) LinearLayout dobLayout;
    @BindView(R.id.addressLayout) LinearLayout addressLayout;
    @BindView(R.id.birthdayTextView) TextView birthdayTextView;
    @BindView(R.id.registerButton) Button registerButton;
    @BindView(R.id.scanButton) Button scanButton;
    @BindView(R.id.termsTextView) TextView termsTextView;
    @BindView(R.id.privacyTextView) TextView privacyTextView;
    @BindView(R.id.loginTextView) TextView loginTextView;
    @BindView(R.id.personalInfoTextView) TextView personalInfoTextView;
    @BindView(R.id.addressTextView) TextView addressTextView;
    @BindView(R.id.contactInfoTextView) TextView contactInfoTextView;
    @BindView(R.id.securityTextView) TextView securityTextView;
    @BindView(R.id.companyTextView) TextView companyTextView;
    @BindView(R.id.daySpinnerCaret) TextView daySpinnerCaret;
    @BindView(R.id.monthSpinnerCaret) TextView monthSpinnerCaret;
    @BindView(R.id.yearSpinnerCaret) TextView yearSpinnerCaret;
    @BindView(R.id.haveAccountTextView) TextView haveAccountTextView;
    @BindView(R.id.verticalDivider) View verticalDivider;
    /**
     * Birthday spinners. The day and year lists start with a hint item, and the month list comes
     * straight from a string array resource.
     */
    @BindView(R.id.daySpinner) Spinner daySpinner;
    @BindView(R.id.monthSpinner) Spinner monthSpinner;
    @BindView(R.id.yearSpinner) Spinner yearSpinner;
    @BindView(R.id.dayLayout) RelativeLayout dayLayout;
    @BindView(R.id.monthLayout) RelativeLayout monthLayout;
    @BindView(R.id.yearLayout) RelativeLayout yearLayout;
    /**
     * Besides displaying the photo, this view is the upload source. createAccount reads its
     * current bitmap back through BitmapDrawable.
     */
    @BindView(R.id.profilePhotoImageView) ImageView profilePhotoImageView;
    @BindView(R.id.addPhotoTextView) TextView addPhotoTextView;
    @BindView(R.id.profilePhotoLayout) RelativeLayout profilePhotoLayout;

    /**
     * These views come from the separately inflated alert_dialog layout, not the fragment layout,
     * so ButterKnife does not bind them. They are looked up by hand in onCreateView.
     */
    private ImageView alertIcon;
    private Button skipLoginButton;
    /**
     * Unrounded source image. It starts as an identicon in setUpPhotoLayout and is replaced by a
     * 400x400 crop in handleCrop. Only its rounded copy is put on screen.
     */
    private Bitmap profilePhoto;
    /**
     * Inflated once and reused, so every showing of `dialog` shows the same view instance with its
     * styling from applyTheme.
     */
    private View alertDialogView;
    /**
     * Built lazily on the first showAlertDialog call and shown again on later calls.
     */
    private AlertDialog dialog;
    private Button cancelAlertDialogButton;
    /**
     * Non-null when newInstance was given a user. This hides the password fields, pre-fills the
     * name and email, and skips every password check in invalidUser.
     */
    private User facebookGeneratedUser;
    /**
     * Stays null until a scan returns RESULT_OK. It is sent as-is, and invalidUser blocks
     * registration while it is empty and the code is mandatory.
     */
    private String customerCode;
    /**
     * MediaStore entry created in takePhoto before the chooser opens. It becomes the image source
     * when the chooser result carries no data URI, which is the camera case.
     */
    private Uri cameraImageUri;

    /**
     * Set in onAttach and cleared in onDetach. Calls through it are valid only while the fragment
     * is attached.
     */
    private AuthenticationListener authListener;
    /**
     * App-wide form configuration. It is assigned in onActivityCreated, and almost every method
     * below reads it.
     */
    private Registration registration;

    /**
     * A null user can be passed. onCreate then reads null back and the form behaves as a normal
     * sign-up with password fields.
     */
    public static RegisterFragment newInstance(final User user) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was created without newInstance. In that case
        // facebookGeneratedUser stays null.
        if (getArguments() != null) {
            facebookGeneratedUser = (User) getArguments().getSerializable(ARG_USER);
        }
    }

    @Nullable @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
        // The cast assumes the host is an AppCompatActivity. The title is set only when that
        // activity has a support action bar.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Register");
        }
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        // Inflated without a parent because this view is later handed to an AlertDialog, which
        // attaches it when the dialog is shown.
        alertDialogView = inflater.inflate(R.layout.alert_dialog, null, false);
        cancelAlertDialogButton =
                (Button) alertDialogView.findViewById(R.id.cancelAlertDialog);
        skipLoginButton = (Button) alertDialogView.findViewById(R.id.skipLoginButton);
        alertIcon = (ImageView) alertDialogView.findViewById(R.id.alertDialogIcon);
        // Binding must happen before any bound field is used. Every @BindView field is null until
        // this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        //adds menu item to the action bar
        MenuItem menuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, null);
        final LayoutInflater menuInflater = getActivity().getLayoutInflater();
        final View menuItemView = menuInflater.inflate(R.layout.skip_login_menu_item, null);
        TextView menuItemTextView = (TextView) menuItemView.findViewById(R.id.skipLoginTextView);
        menuItemTextView.setTextColor(Colors.headerTextColor);
        menuItem.setActionView(menuItemTextView);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The action-bar "skip" item leaves at once through skipRegister, without the confirmation
        // dialog from showAlertDialog.
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                skipRegister();
            }
        });
    }

    /**
     * Builds the dialog and attaches the button listeners on the first call only. Later calls just
     * reshow the same dialog. Cancel dismisses it, and skip dismisses it and then leaves through
     * skipRegister.
     */
    private void showAlertDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getActivity()).setView(alertDialogView).show();
            cancelAlertDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View view) {
                    dialog.dismiss();
                }
            });
            skipLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View view) {
                    dialog.dismiss();
                    skipRegister();
                }
            });
        } else {
            dialog.show();
        }
    }

    /**
     * Pops back to and including the "login" entry, removing the login and register screens. It
     * then tells the host the login was cancelled.
     */
    private void skipRegister() {
        getFragmentManager().popBackStack("login", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        authListener.loginCancelled();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before setUpFacebookRegister, setFieldsVisibility and the listeners below,
        // because all of them read `registration`.
        registration = Main.application.getRegistration();

        if (facebookGeneratedUser != null) {
            setUpFacebookRegister();
        }

        setFieldsVisibility();

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                // Returning to login only pops this screen's "register" entry, leaving the "login"
                // entry in place.
                getFragmentManager().popBackStack("register", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                // If camera permission is missing, the scan resumes in onRequestPermissionsResult
                // once it is granted. Otherwise the scanner starts immediately.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
                } else {
                    startQrScanner();
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                createAccount();
            }
        });

        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                // Terms and privacy replace the shared content frame and go on the back stack, so
                // Back returns to this form with its views recreated.
                TermsFragment fragment = TermsFragment.newInstance(TermsFragment.Type.TERMS);
                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
        });

        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                TermsFragment fragment = TermsFragment.newInstance(TermsFragment.Type.PRIVACY);
                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
        });

        // Runs last, after fields have been hidden. It colors hidden views too, so they are
        // already styled if they are ever shown.
        applyTheme();
    }

    @Override public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Camera-only request from the scan button. If the first result is denied or empty,
        // nothing happens, and the user must tap scan again.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrScanner();
            }
        } else if (requestCode == REQUEST_CAMERA_STORAGE_PERMISSION) {
            // Starts false for an empty result array, which Android delivers when the request is
            // interrupted, and any denied entry clears it. For example, [GRANTED, DENIED] leaves
            // okToGo false and no photo is taken.
            boolean okToGo = grantResults.length > 0;

            for (final int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    okToGo = false;
                }
            }

            if (okToGo) {
                takePhoto();
            }
        }
    }

    /**
     * Tells QrScanActivity which barcode format to expect, using the customer code type from the
     * configuration.
     */
    private void startQrScanner() {
        Intent intent = new Intent(getActivity(), QrScanActivity.class);
        intent.putExtra("barcodeFormat",registration.getCustomerCodeType());
        startActivityForResult(intent, SCAN_INTENT_CODE);
    }

    /**
     * Hides both password fields and copies the pre-filled name and email into the form. In SHORT
     * name mode the full-name field gets "first last", for example "Ann" and "Lee" become "Ann
     * Lee".
     */
    private void setUpFacebookRegister() {
        passwordEditText.setVisibility(View.GONE);
        repeatPasswordEditText.setVisibility(View.GONE);
        firstNameEditText.setText(facebookGeneratedUser.getFirstName());
        lastNameEditText.setText(facebookGeneratedUser.getLastName());
        if (Registration.NameType.SHORT.equals(registration.getNameType())) {
            nameEditText.setText(facebookGeneratedUser.getFirstName() + " " + facebookGeneratedUser.getLastName());
        }
        emailEditText.setText(facebookGeneratedUser.getEmail());
    }

    /**
     * Gathers every field into a new User whether or not the field is visible, validates it, and
     * only then shows a progress dialog and sends the request. Nothing is sent while invalidUser
     * reports an error.
     */
    private void createAccount() {
        final User appZUser = new User();
        // The full name is trimmed first. An empty result means the form is using separate first
        // and last name fields.
        appZUser.setFullName(nameEditText.getText().toString().trim());

        if ("".equals(appZUser.getFullName())) {
            appZUser.setFirstName(firstNameEditText.getText().toString().trim());
            appZUser.setLastName(lastNameEditText.getText().toString().trim());
        } else {
            // Splits on the first space only. "Mary Ann Smith" gives first "Mary" and last "Ann
            // Smith". "Ann  Lee" gives "Ann" and " Lee", which is trimmed to "Lee". A single word
            // such as "Cher" becomes both the first and the last name.
            String[] nameParts = appZUser.getFullName().split(" ", 2);
            String firstName = nameParts[0];
            String lastName = nameParts.length > 1 ? nameParts[1].trim() : firstName;
            appZUser.setFirstName(firstName);
            appZUser.setLastName(lastName);
        }

        // Phones, email and password are trimmed before validation. Address, company, title and
        // validation-code fields are sent exactly as typed.
        appZUser.setHomePhone(homePhoneEditText.getText().toString().trim());
        appZUser.setWorkPhone(workPhoneEditText.getText().toString().trim());
        appZUser.setCellPhone(cellPhoneEditText.getText().toString().trim());
        appZUser.setEmail(emailEditText.getText().toString().trim());
        appZUser.setAddress1(addressEditText.getText().toString());
        appZUser.setCountry(countryEditText.getText().toString());
        appZUser.setState(stateEditText.getText().toString());
        appZUser.setCity(cityEditText.getText().toString());
        appZUser.setStreet(streetEditText.getText().toString());
        appZUser.setStreetNumber(streetNumberEditText.getText().toString());
        appZUser.setState(stateEditText.getText().toString());
        appZUser.setCity(cityEditText.getText().toString());
        appZUser.setZIP(zipEditText.getText().toString());
        appZUser.setValidationCode(validationCodeEditText.getText().toString());
        // getBirthday returns "" when the birthday is hidden or the spinner values do not parse.
        // That is how the mandatory-birthday check detects a missing date.
        appZUser.setBirthday(getBirthday());
        appZUser.setCustomerCode(customerCode);
        appZUser.setCompanyName(companyNameEditText.getText().toString());
        appZUser.setCompanyAddress(companyAddressEditText.getText().toString());
        appZUser.setCompanyCity(companyCityEditText.getText().toString());
        appZUser.setCompanyVatNumber(companyVatEditText.getText().toString());
        appZUser.setCompanyRegistrationNumber(companyRegistrationEditText.getText().toString());
        appZUser.setCompanyState(companyStateEditText.getText().toString());
        appZUser.setCompanyPhone(companyPhoneEditText.getText().toString());
        appZUser.setCompanyEmail(companyEmailEditText.getText().toString());
        appZUser.setUserTitle(titleEditText.getText().toString());
        appZUser.setPassword(passwordEditText.getText().toString().trim());

        // invalidUser returns true when any check failed, and it has already marked the fields and
        // moved focus.
        if (!invalidUser(appZUser)) {
            Utils.hideSoftInput(getContext(), passwordEditText);
            // Non-cancelable progress dialog. Both the success and failure callbacks dismiss it if
            // it is still showing.
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.registering));
            builder.setCancelable(false);
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            final GarraRoCallback<BaseResponse> createAppUserCallback = new GarraRoCallback<BaseResponse>(getContext()) {
                @Override
                public void success(final BaseResponse createAppUserResponse, final Response response) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }

                    // Statuses 0 and -4 both count as a created account. Any other status shows
                    // the server's message and keeps the user on the form with its input intact.
                    if (createAppUserResponse.getStatus() == 0 || createAppUserResponse.getStatus() == -4) {
                        if (registration.isPhotoVisible()) {
                            // Reads the bitmap currently shown in the image view. That is the
                            // rounded image from Utils.getCircleBitmap (identicon or crop), not
                            // the raw profilePhoto, and it is what gets Base64-encoded and
                            // uploaded.
                            String photo = Utils.toBase64(((BitmapDrawable) profilePhotoImageView.getDrawable()).getBitmap());
                            final String jsonRequest = Utils.getJsonRequest(new SetUserPhotoRequest(
                                    Main.application.getSessionID(), registration.getAppItemID(), null, photo));

                            Utils.getApiService().setUserPhoto(new TypedJsonString(jsonRequest), new GarraRoCallback<BaseResponse>(RegisterFragment.this.getContext()) {
                                @Override public void success(final BaseResponse setUserPhotoResponse, final Response response) {
                                    super.success(setUserPhotoResponse, response);
                                    // When the photo step runs, finishRegistration is reached only
                                    // through this success callback of the upload.
                                    finishRegistration(createAppUserResponse.getAppUser());
                                }
                            });

                        } else {
                            finishRegistration(createAppUserResponse.getAppUser());
                        }
                    } else {
                        Toast.makeText(RegisterFragment.this.getContext(), createAppUserResponse.getStatusMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override public void failure(final RetrofitError error) {
                    super.failure(error);

                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            };

            // The username is set to the email after validation, so it relies on the email check
            // in invalidUser having passed.
            appZUser.setUsername(appZUser.getEmail());
            final String jsonRequest = Utils.getJsonRequest(new CreateAppUserRequest(Main.application.getSessionID(), Main.application.getRegistration().getAppItemID(), appZUser));
            Utils.getApiService().createAppUser(new TypedJsonString(jsonRequest), createAppUserCallback);
        }
    }

    /**
     * Builds the birthday string in the shape set by the birthday type. Year gives "yyyy", Month
     * gives "month/day", and Full gives "month/day/year". Hidden birthdays, parse failures and
     * other types all return "".
     */
    private String getBirthday() {
        if (!registration.isBirthdayVisible()) {
            return "";
        }
        String day = (String) daySpinner.getSelectedItem();
        final String year = (String) yearSpinner.getSelectedItem();
        // The month comes from the spinner position, not its text, so it follows the order of the
        // months array. Values are not zero-padded: position 3 with day "14" and year "1990" gives
        // "3/14/1990" in Full mode.
        final int month = monthSpinner.getSelectedItemPosition();

        try {
            // The parse results are discarded, so each parse only acts as a check.
            // SimpleDateFormat is lenient by default, so a value such as "2/31" still parses. The
            // check mainly rejects spinner text that is not numeric, such as a hint item.
            switch (registration.getBirthdayType()) {
                case Year:
                    final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                    yearFormat.parse(year);
                    return year;
                case Month:
                    final String date = month + "/" + day;
                    final SimpleDateFormat shortDobFormat = new SimpleDateFormat("MM/dd");
                    shortDobFormat.parse(date);
                    return date;
                case Full:
                    final String fullDob = month + "/" + day + "/" + year;
                    final SimpleDateFormat fullDobFormat = new SimpleDateFormat("MM/dd/yyyy");
                    fullDobFormat.parse(fullDob);
                    return fullDob;
                default:
                    break;
            }
        } catch (final ParseException e) {
            return "";
        }

        return "";
    }

    /**
     * Three outcomes, checked in order, with approval taking precedence over email validation. In
     * the first two, no user is kept and a non-cancelable notice leads back past the login screen
     * as a cancelled login. Otherwise the user becomes current and login success is reported.
     */
    private void finishRegistration(final User user) {
        if (registration.isApprovalRequired()) {
            // Clearing Main.user ensures no logged-in user remains while the account awaits
            // approval.
            Main.user = null;
            Utils.hideSoftInput(getContext(), registerButton);
            new AlertDialog.Builder(getContext()).setMessage(R.string.approval_needed).setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override public void onClick(final DialogInterface dialogInterface, final int i) {
                            getFragmentManager().popBackStack("login", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            authListener.loginCancelled();
                        }
                    }).setCancelable(false).create().show();
        } else if (registration.isEmailValidationRequired()) {
            Main.user = null;
            Utils.hideSoftInput(getContext(), registerButton);
            new AlertDialog.Builder(getContext()).setMessage(R.string.email_validation_needed).setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override public void onClick(final DialogInterface dialogInterface, final int i) {
                            getFragmentManager().popBackStack("login", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            authListener.loginCancelled();
                        }
                    }).setCancelable(false).create().show();
        } else {
            Main.user = user;
            // The new user's ID is persisted under "USER_ID" before the screens are popped and the
            // host is told about the success.
            SharedPrefs.getSharedPreferences(getContext()).edit().putLong("USER_ID", Main.user.getID()).apply();
            getFragmentManager().popBackStack("login", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            authListener.loginSuccess();
        }
    }

    /**
     * Returns true when the form is invalid. Every check runs, so all failing fields get error
     * marks at once. Only five fields have their errors cleared up front; the other fields are not
     * cleared here.
     */
    private boolean invalidUser(final User user) {

        firstNameEditText.setError(null);
        lastNameEditText.setError(null);
        emailEditText.setError(null);
        validationCodeEditText.setError(null);
        passwordEditText.setError(null);

        boolean cancel = false;
        // Each failing check overwrites focusView, so the last failure in code order receives
        // focus. For example, if both the email and first name fail, the first name is focused. A
        // missing mandatory title, checked after the first name, takes focus over both.
        View focusView = null;

        if (facebookGeneratedUser == null) {
            // On a mismatch both password fields are emptied and the strength rules are skipped
            // for this attempt.
            if (!repeatPasswordEditText.getText().toString().equals(user.getPassword())) {
                passwordEditText.setText("");
                repeatPasswordEditText.setText("");
                passwordEditText.setError(getString(R.string.password_mismatch));
                focusView = passwordEditText;
                cancel = true;
            } else {
                // Only STRONG and SIMPLE impose rules. Any other password type accepts any
                // matching password.
                switch (registration.getPasswordType()) {
                    case STRONG:
                        final Pattern pattern = Pattern.compile(STRONG_PASSWORD_REGEX);
                        final Matcher matcher = pattern.matcher(user.getPassword());
                        if (matcher.matches()) {
                            break;
                        } else {
                            passwordEditText.setError(getString(R.string.strong_password));
                            focusView = passwordEditText;
                            cancel = true;
                            break;
                        }
                    case SIMPLE:
                        // SIMPLE only checks length. "abc12" has 5 characters and fails, while
                        // "abc123" passes.
                        if (user.getPassword().length() < 6) {
                            passwordEditText.setError(getString(R.string.password_length));
                            focusView = passwordEditText;
                            cancel = true;
                        }
                        break;
                }
            }
        }

        // The company email is checked with the platform email pattern. It is validated only when
        // mandatory and never when optional.
        if (registration.isCompanyEmailMandatory()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(user.getCompanyEmail()).matches()) {
                companyEmailEditText.setError(getString(R.string.valid_email));
                focusView = companyEmailEditText;
                cancel = true;
            }
        }

        if (registration.isCompanyPhoneMandatory()) {
            if (!Utils.isValidPhoneNumber(user.getCompanyPhone())) {
                companyPhoneEditText.setError(getString(R.string.valid_phone));
                focusView = companyPhoneEditText;
                cancel = true;
            }
        }

        if (registration.isCompanyStateMandatory()) {
            if (TextUtils.isEmpty(user.getCompanyState())) {
                companyStateEditText.setError(getString(R.string.fill_form));
                focusView = companyStateEditText;
                cancel = true;
            }
        }

        if (registration.isCompanyCityMandatory()) {
            if (TextUtils.isEmpty(user.getCompanyCity())) {
                companyCityEditText.setError(getString(R.string.fill_form));
                focusView = companyCityEditText;
                cancel = true;
            }
        }

        if (registration.isCompanyVatNumberMandatory()) {
            if (TextUtils.isEmpty(user.getCompanyVatNumber())) {
                companyVatEditText.setError(getString(R.string.fill_form));
                focusView = companyVatEditText;
                cancel = true;
            }
        }

        if (registration.isCompanyRegistrationNumberMandatory()) {
            if (TextUtils.isEmpty(user.getCompanyRegistrationNumber())) {
                companyRegistrationEditText.setError(getString(R.string.fill_form));
                focusView = companyRegistrationEditText;
                cancel = true;
            }
        }

        if (registration.isCompanyAddressMandatory()) {
            if (TextUtils.isEmpty(user.getCompanyAddress())) {
                companyAddressEditText.setError(getString(R.string.fill_form));
                focusView = companyAddressEditText;
                cancel = true;
            }
        }

        if (registration.isCompanyNameMandatory()) {
            if (TextUtils.isEmpty(user.getCompanyName())) {
                companyNameEditText.setError(getString(R.string.fill_form));
                focusView = companyNameEditText;
                cancel = true;
            }
        }

        // Same rule for each phone field, applied only when the field is visible. A mandatory
        // phone must be a valid number, and an optional phone may be empty but must be valid if
        // filled.
        if (registration.isCellPhoneVisible()) {
            if (registration.isCellPhoneMandatory()) {
                if (!Utils.isValidPhoneNumber(user.getCellPhone())) {
                    cellPhoneEditText.setError(getString(R.string.valid_phone));
                    focusView = cellPhoneEditText;
                    cancel = true;
                }
            } else {
                if (!TextUtils.isEmpty(user.getCellPhone())) {
                    if (!Utils.isValidPhoneNumber(user.getCellPhone())) {
                        cellPhoneEditText.setError(getString(R.string.valid_phone));
                        focusView = cellPhoneEditText;
                        cancel = true;
                    }
                }
            }
        }

        if (registration.isWorkPhoneVisible()) {
            if (registration.isWorkPhoneMandatory()) {
                if (!Utils.isValidPhoneNumber(user.getWorkPhone())) {
                    workPhoneEditText.setError(getString(R.string.valid_phone));
                    focusView = workPhoneEditText;
                    cancel = true;
                }
            } else {
                if (!TextUtils.isEmpty(user.getWorkPhone())) {
                    if (!Utils.isValidPhoneNumber(user.getWorkPhone())) {
                        workPhoneEditText.setError(getString(R.string.valid_phone));
                        focusView = workPhoneEditText;
                        cancel = true;
                    }
                }
            }
        }

        if (registration.isHomePhoneVisible()) {
            if (registration.isHomePhoneMandatory()) {
                if (!Utils.isValidPhoneNumber(user.getHomePhone())) {
                    homePhoneEditText.setError(getString(R.string.valid_phone));
                    focusView = homePhoneEditText;
                    cancel = true;
                }
            } else {
                if (!TextUtils.isEmpty(user.getHomePhone())) {
                    if (!Utils.isValidPhoneNumber(user.getHomePhone())) {
                        homePhoneEditText.setError(getString(R.string.valid_phone));
                        focusView = homePhoneEditText;
                        cancel = true;
                    }
                }
            }
        }

        if (registration.isAddressMandatory()) {
            if (TextUtils.isEmpty(user.getAddress1())) {
                addressEditText.setError(getString(R.string.fill_form));
                focusView = addressEditText;
                cancel = true;
            }
        }

        if (registration.isCountryMandatory()) {
            if (TextUtils.isEmpty(user.getCountry())) {
                countryEditText.setError(getString(R.string.fill_form));
                focusView = countryEditText;
                cancel = true;
            }
        }

        if (registration.isStateMandatory()) {
            if (TextUtils.isEmpty(user.getState())) {
                stateEditText.setError(getString(R.string.fill_form));
                focusView = stateEditText;
                cancel = true;
            }
        }

        if (registration.isCityMandatory()) {
            if (TextUtils.isEmpty(user.getCity())) {
                cityEditText.setError(getString(R.string.fill_form));
                focusView = cityEditText;
                cancel = true;
            }
        }

        if (registration.isStreetMandatory()) {
            if (TextUtils.isEmpty(user.getStreet())) {
                streetEditText.setError(getString(R.string.fill_form));
                focusView = streetEditText;
                cancel = true;
            }
        }

        if (registration.isStreetNumberMandatory()) {
            if (TextUtils.isEmpty(user.getStreetNumber())) {
                streetNumberEditText.setError(getString(R.string.fill_form));
                focusView = streetNumberEditText;
                cancel = true;
            }
        }

        if (registration.isZipCodeMandatory()) {
            if (TextUtils.isEmpty(user.getZIP())) {
                zipEditText.setError(getString(R.string.fill_form));
                focusView = zipEditText;
                cancel = true;
            }
        }

        // An empty birthday covers both an unset spinner and a value getBirthday rejected. The
        // error is shown on the birthday label rather than on a spinner.
        if (registration.isBirthdayMandatory()) {
            if (TextUtils.isEmpty(user.getBirthday())) {
                birthdayTextView.setError(getString(R.string.fill_form));
                focusView = birthdayTextView;
                cancel = true;
            }
        }

        if (registration.isValidationCodeMandatory()) {
            if (TextUtils.isEmpty(user.getValidationCode())) {
                validationCodeEditText.setError(getString(R.string.fill_form));
                focusView = validationCodeEditText;
                cancel = true;
            }
        }

        // The email is always required and validated, whatever the configuration says.
        if (!Patterns.EMAIL_ADDRESS.matcher(user.getEmail()).matches()) {
            emailEditText.setError(getString(R.string.valid_email));
            focusView = emailEditText;
            cancel = true;
        }

        // The name checks apply to the values derived in createAccount, so in SHORT mode an empty
        // full name marks the hidden first and last name fields.
        if (TextUtils.isEmpty(user.getLastName())) {
            lastNameEditText.setError(getString(R.string.fill_form));
            focusView = lastNameEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(user.getFirstName())) {
            firstNameEditText.setError(getString(R.string.fill_form));
            focusView = firstNameEditText;
            cancel = true;
        }

        if (registration.isTitleMandatory()) {
            if (TextUtils.isEmpty(user.getUserTitle())) {
                titleEditText.setError(getString(R.string.fill_form));
                focusView = titleEditText;
                cancel = true;
            }
        }

        // The customer code has no text field, so this failure only shows a toast and sets no
        // focus view.
        if (registration.isCustomerCodeMandatory()) {
            if (TextUtils.isEmpty(customerCode)) {
                Toast.makeText(getContext(), "Please scan your customer code now.", Toast.LENGTH_LONG).show();
                cancel = true;
            }
        }

        if (focusView != null) {
            // There was an error; focus the first form field with an error.
            focusView.requestFocus();
        }

        return cancel;
    }

    /**
     * Individual fields are only ever set to GONE here, never back to visible. The address section
     * and the company header are set explicitly either way.
     */
    private void setFieldsVisibility() {
        if (Registration.NameType.SHORT.equals(registration.getNameType())) {
            firstNameEditText.setVisibility(View.GONE);
            lastNameEditText.setVisibility(View.GONE);
        } else {
            nameEditText.setVisibility(View.GONE);
        }

        if (!registration.isAddressVisible()) {
            addressEditText.setVisibility(View.GONE);
        }

        if (!registration.isTitleVisible()) {
            titleEditText.setVisibility(View.GONE);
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

        if (!registration.isCustomerCodeVisible()) {
            scanButton.setVisibility(View.GONE);
        }

        // The address section is hidden only when all six listed flags are false. Street-number
        // visibility is not part of this test.
        if (!registration.isAddressVisible() && !registration.isCountryVisible() && !registration.isStateVisible()
                && !registration.isCityVisible() && !registration.isStreetVisible() && !registration.isZipCodeVisible()) {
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

        if (!registration.isValidationCodeVisible()) {
            validationCodeEditText.setVisibility(View.GONE);
        }

        if (!registration.isCompanyNameVisible()) {
            companyNameEditText.setVisibility(View.GONE);
        }

        if (!registration.isCompanyAddressVisible()) {
            companyAddressEditText.setVisibility(View.GONE);
        }

        if (!registration.isCompanyEmailVisible()) {
            companyEmailEditText.setVisibility(View.GONE);
        }

        if (!registration.isCompanyPhoneVisible()) {
            companyPhoneEditText.setVisibility(View.GONE);
        }

        if (!registration.isCompanyStateVisible()) {
            companyStateEditText.setVisibility(View.GONE);
        }

        if (!registration.isCompanyCityVisible()) {
            companyCityEditText.setVisibility(View.GONE);
        }

        if (!registration.isCompanyVatNumberVisible()) {
            companyVatEditText.setVisibility(View.GONE);
        }

        if (!registration.isCompanyRegistrationNumberVisible()) {
            companyRegistrationEditText.setVisibility(View.GONE);
        }

        // The company header is hidden only when all six listed flags are false. The VAT and
        // registration-number flags are not part of this test.
        if (!registration.isCompanyPhoneVisible() && !registration.isCompanyEmailVisible() && !registration.isCompanyNameVisible()
                && !registration.isCompanyStateVisible() && !registration.isCompanyCityVisible() && !registration.isCompanyAddressVisible()) {
            companyTextView.setVisibility(View.GONE);
        } else {
            companyTextView.setVisibility(View.VISIBLE);
        }

        // The spinners are filled only when the birthday is visible, so getBirthday's visibility
        // check runs before it reads them.
        if (!registration.isBirthdayVisible()) {
            dobLayout.setVisibility(View.GONE);
        } else {
            setUpDobLayout();
        }

        if (!registration.isPhotoVisible()) {
            profilePhotoLayout.setVisibility(View.GONE);
        } else {
            setUpPhotoLayout();
        }
    }

    /**
     * Shows an identicon seeded by the session ID as a placeholder. That placeholder is what gets
     * uploaded if the user never picks a photo.
     */
    private void setUpPhotoLayout() {
        profilePhoto = Utils.getIdenticon(String.valueOf(Main.application.getSessionID()));
        profilePhotoImageView.setImageBitmap(Utils.getCircleBitmap(profilePhoto));

        addPhotoTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        addPhotoTextView.setTextColor(Colors.buttonsTextColor);
        addPhotoTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                // Camera and storage permissions are both required. If either is missing, both are
                // requested together and the result resumes in the
                // REQUEST_CAMERA_STORAGE_PERMISSION branch.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[] {
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CAMERA_STORAGE_PERMISSION);
                } else {
                    takePhoto();
                }
            }
        });
    }

    /**
     * Opens a chooser whose main option is a gallery pick. A camera capture is added as an extra
     * initial intent. An empty MediaStore image entry is created first so the camera can write
     * into it, and its URI is kept in cameraImageUri.
     */
    private void takePhoto() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        // The title is taken from the session ID, so repeated captures in one session share the
        // same title.
        String fileName = Main.application.getSessionID() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
        Uri imageUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        cameraImageUri = imageUri;

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the photo to imageUri and usually returns no data
        // URI. onActivityResult falls back to cameraImageUri in that case.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        Intent chooser = Intent.createChooser(galleryIntent, getString(R.string.choose_photo_title));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { cameraIntent });

        startActivityForResult(chooser, SELECT_PICTURE);
    }

    /**
     * Handles three request codes. Any result other than RESULT_OK is ignored, leaving the current
     * photo or customer code unchanged.
     */
    @Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // A gallery pick returns its URI in the result data. A camera capture has none, so
                // the inserted MediaStore URI is used instead.
                Uri imageUri = data != null && data.getData() != null ? data.getData() : cameraImageUri;
                beginCrop(imageUri);
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                handleCrop(resultCode, data);
            }
        } else if (requestCode == SCAN_INTENT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Stores the scanned text for the next createAccount call. Scanning again replaces
                // the earlier value.
                customerCode = data.getStringExtra(SCAN_CONTENTS_KEY);
            }
        }
    }

    /**
     * Every crop writes to the same cache file named "cropped". Deleting it first ensures an old
     * crop is not picked up, and the result returns to this fragment under Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        File outputFile = new File(getActivity().getCacheDir(), "cropped");
        // delete previous saved images
        outputFile.delete();
        Uri destination = Uri.fromFile(outputFile);
        Crop.of(source, destination).asSquare().start(getContext(), this);
    }

    /**
     * Loads the cropped image, scales it to exactly 400x400 without filtering, and shows it
     * rounded. On IOException the stack trace is printed and the previous photo stays.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = Crop.getOutput(result);
            try {
                profilePhoto = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                profilePhoto = Bitmap.createScaledBitmap(profilePhoto, 400, 400, false);
                profilePhotoImageView.setImageBitmap(Utils.getCircleBitmap(profilePhoto));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(getContext(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void setUpDobLayout() {
        final Calendar calendar = Calendar.getInstance();
        final List<String> dayList = new ArrayList<>();
        // Index 0 is the hint, so day N sits at position N. The list has 32 entries: the hint plus
        // days 1 to 31.
        dayList.add(0, getString(R.string.hint_date_day));

        for (int i = 1; i <= 31; i++) {
            dayList.add(String.valueOf(i));
        }

        SpinnerAdapter dayAdapter = new SpinnerAdapter(getContext(), R.layout.spinner_dropdown_item, dayList);
        daySpinner.setAdapter(dayAdapter);

        final List<String> yearList = new ArrayList<>();
        yearList.add(0, getString(R.string.hint_date_year));

        // The years run from the current year down to 1900, newest first, after the hint. For a
        // current year Y that is Y - 1900 + 1 entries plus the hint.
        for (int i = calendar.get(Calendar.YEAR); i >= 1900; i--) {
            yearList.add(String.valueOf(i));
        }

        SpinnerAdapter yearAdapter = new SpinnerAdapter(getContext(), R.layout.spinner_dropdown_item, yearList);
        yearSpinner.setAdapter(yearAdapter);

        final List<String> monthList = Arrays.asList(getResources().getStringArray(R.array.months));
        SpinnerAdapter monthAdapter = new SpinnerAdapter(getContext(), R.layout.spinner_dropdown_item, monthList);
        monthSpinner.setAdapter(monthAdapter);

        // The parts shown match what getBirthday reads. Year shows only the year, Month hides the
        // year, and Full and every other type keep all three.
        switch (registration.getBirthdayType()) {
            case Year:
                dayLayout.setVisibility(View.GONE);
                monthLayout.setVisibility(View.GONE);
                break;
            case Month:
                yearLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Colors the form from the values in Colors: the root background, every input, the section
     * labels, the spinners, the buttons and links, and the views of the skip dialog. Only some
     * labels and buttons get the rounded bold typeface.
     */
    private void applyTheme() {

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
        configureEditText(passwordEditText);
        configureEditText(repeatPasswordEditText);
        configureEditText(validationCodeEditText);
        configureEditText(titleEditText);
        configureEditText(companyNameEditText);
        configureEditText(companyAddressEditText);
        configureEditText(companyStateEditText);
        configureEditText(companyCityEditText);
        configureEditText(companyVatEditText);
        configureEditText(companyRegistrationEditText);
        configureEditText(companyPhoneEditText);
        configureEditText(companyEmailEditText);

        final Typeface typeface = Utils.getTypeface(getActivity(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD);

        personalInfoTextView.setTextColor(Colors.mainTextsColor);
        personalInfoTextView.setTypeface(typeface);
        birthdayTextView.setTextColor(Colors.mainTextsColor);
        addressTextView.setTextColor(Colors.mainTextsColor);
        contactInfoTextView.setTextColor(Colors.mainTextsColor);
        contactInfoTextView.setTypeface(typeface);
        securityTextView.setTextColor(Colors.mainTextsColor);
        securityTextView.setTypeface(typeface);
        companyTextView.setTextColor(Colors.mainTextsColor);

        daySpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        daySpinnerCaret.setTextColor(Colors.bordersColor);
        monthSpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        monthSpinnerCaret.setTextColor(Colors.bordersColor);
        yearSpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        yearSpinnerCaret.setTextColor(Colors.bordersColor);

        registerButton.setTextColor(Colors.buttonsTextColor);
        registerButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        registerButton.setTypeface(typeface);

        scanButton.setTextColor(Colors.buttonsTextColor);
        scanButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        haveAccountTextView.setTextColor(Colors.bordersColor);
        termsTextView.setTextColor(Colors.buttonsLinksColor);
        termsTextView.setTypeface(typeface);
        verticalDivider.setBackgroundColor(Colors.bordersColor);
        privacyTextView.setTextColor(Colors.buttonsLinksColor);
        privacyTextView.setTypeface(typeface);
        loginTextView.setTextColor(Colors.buttonsLinksColor);
        loginTextView.setTypeface(typeface);

        // The skip-dialog views are styled here even though the dialog is only built later in
        // showAlertDialog, because the same inflated view is reused.
        cancelAlertDialogButton.setTextColor(Colors.bordersColor);
        cancelAlertDialogButton.getBackground().setColorFilter(Colors.contentBackgroundsColor, PorterDuff.Mode.SRC_ATOP);
        skipLoginButton.setTextColor(Colors.buttonsTextColor);
        skipLoginButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        skipLoginButton.setTypeface(typeface);
        alertIcon.setColorFilter(Colors.iconsColor);
    }

    /**
     * Applies the same border tint to the background, the main text color and the border color for
     * hints.
     */
    private void configureEditText(final EditText editText) {
        editText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        editText.setTextColor(Colors.mainTextsColor);
        editText.setHintTextColor(Colors.bordersColor);
    }

    /**
     * Fails fast with a RuntimeException when the host context does not implement
     * AuthenticationListener. Otherwise the skip and finish paths would have no listener to call.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (!(context instanceof AuthenticationListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        authListener = (AuthenticationListener) context;
    }

    /**
     * Dropping the listener avoids holding the detached activity. Any later skip or finish call
     * would find it null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        authListener = null;
    }
}
