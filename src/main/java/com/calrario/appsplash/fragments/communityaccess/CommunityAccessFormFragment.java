/*
 * Shows a form for inviting a guest as temporary, permanent or contractor, and sends the
 * invitation to a web service through Retrofit. newInstance packs the feature settings, an
 * optional earlier guest and the invitation type into the fragment arguments, and onCreate reads
 * them back. onActivityCreated then finds the views, hides fields by type and feature flags, fills
 * in defaults, loads device contacts for first-name suggestions and wires the submit button. On
 * submit, invalidGuest checks the fields, then addCommunityGuest builds a CommunityAccessGuest and
 * posts it as JSON with the session ID. The startDate and endDate fields are kept in step with the
 * two date text boxes by setDefaultValues and dateSelected, and validation reads those fields
 * rather than the box text.
 */
package com.calrario.appsplash.fragments.communityaccess;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.fragments.DateTimePickerFragment;
import com.calrario.appsplash.model.CommunityAccessGuest;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.net.AddCommunityGuestRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.PhoneTextWatcher;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Also acts as its own date-picker callback, so the picker can hand a chosen date and the id of
 * the field that opened it back to dateSelected.
 */
public class CommunityAccessFormFragment extends GarraroContactFragment implements DateTimePickerFragment.OnDateSelectedListener{

    /**
     * Bundle keys shared by newInstance and onCreate; a value stored under one key must be read
     * back under the same key.
     */
    private static final String GUEST_KEY = "GuestKey";
    private static final String INVITATION_TYPE_KEY = "InvitationType";
    private static final String FEATURE_KEY = "CommunityAccess";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * tell the contacts request apart from any other.
     */
    private static final int REQUEST_CONTACTS_PERMISSION = 96;

    /**
     * Feature settings that decide which radio buttons and fields are shown and which fields are
     * required. onCreateView and onActivityCreated dereference it, so the arguments must carry it.
     */
    private CommunityAccess communityAccess;
    /**
     * Null for a new invitation. When non-null, setDefaultValues prefills the form from it and
     * shows the type radio group. addCommunityGuest replaces it with the guest being submitted.
     */
    CommunityAccessGuest guest;
    /**
     * Current invitation type. It drives setFieldsVisibility and the type-specific checks in
     * invalidGuest, and the radio group listener changes it in place.
     */
    private CommunityAccessGuest.InvitationType invitationType;
    /**
     * Chosen start and end times. invalidGuest compares these and addCommunityGuest converts them
     * to UTC; the text boxes only display them.
     */
    private Date startDate;
    private Date endDate;

    private AutoCompleteTextView firstNameAutocomplete;
    private EditText lastNameEditText;
    private EditText phoneEditText;
    private EditText emailEditText;
    private EditText startDateEditText;
    private EditText endDateEditText;
    private EditText countEditText;
    private EditText carMakeEditText;
    private EditText carColorEditText;
    private EditText plateNoEditText;
    private EditText relationshipEditText;
    private EditText notesEditText;
    private EditText companyEdiText;
    private EditText identityCardEditText;
    private Button submitButton;
    private TextView reinviteTextView;
    private TextView inviteTextView;
    private RadioGroup invitationTypeRadioGroup;
    private RadioButton temporaryRadio;
    private RadioButton permanentRadio;
    private RadioButton contractorRadio;
    /**
     * Handed to every date picker the date fields open, so the picker reports back to dateSelected
     * on this fragment.
     */
    private DateTimePickerFragment.OnDateSelectedListener listener = this;
    /**
     * Display names shown by the first-name dropdown. getContacts appends to this list, so it must
     * exist before getContacts runs.
     */
    private List<String> names;
    /**
     * Maps a contact display name to its contact ID. The dropdown click handler uses it to look up
     * email and phone for the chosen name.
     */
    private Map<String, String> contacts;

    public CommunityAccessFormFragment()
    {

    }

    /**
     * Stores all three values as Serializable arguments rather than fields, so they come back in
     * onCreate when the fragment is recreated.
     */
    public static CommunityAccessFormFragment newInstance(CommunityAccess feature, CommunityAccessGuest guest, CommunityAccessGuest.InvitationType invitationType)
    {
        CommunityAccessFormFragment fragment = new CommunityAccessFormFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FEATURE_KEY, feature);
        bundle.putSerializable(GUEST_KEY, guest);
        bundle.putSerializable(INVITATION_TYPE_KEY, invitationType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments the three fields stay null, and the later calls on communityAccess and
        // invitationType would then fail.
        if (getArguments()!= null)
        {
            communityAccess = (CommunityAccess)getArguments().getSerializable(FEATURE_KEY);
            guest = (CommunityAccessGuest)getArguments().getSerializable(GUEST_KEY);
            invitationType = (CommunityAccessGuest.InvitationType) getArguments().getSerializable(INVITATION_TYPE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Sets the screen name from the feature title. It runs before the layout is inflated, so
        // communityAccess must already be set by onCreate.
        screenName = communityAccess.getTitle() + ": Invite Guest";
        return inflater.inflate(R.layout.community_access_form, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Keeps this fragment instance across configuration changes, so fields such as the dates,
        // contacts and invitation type survive a rotation.
        setRetainInstance(true);

        // Views are looked up through the activity rather than the fragment view, so these ids
        // must be unique in the activity's whole view tree.
        invitationTypeRadioGroup = (RadioGroup)getLifecycleActivity().findViewById(R.id.invitationTypeRadioGroup);
        reinviteTextView = (TextView)getLifecycleActivity().findViewById(R.id.reinviteTextView);
        inviteTextView = (TextView)getLifecycleActivity().findViewById(R.id.inviteTextView);
        temporaryRadio = (RadioButton)getLifecycleActivity().findViewById(R.id.temporaryRadioButton);
        permanentRadio = (RadioButton)getLifecycleActivity().findViewById(R.id.permanentRadioButton);
        contractorRadio = (RadioButton)getLifecycleActivity().findViewById(R.id.contractorRadioButton);

        firstNameAutocomplete = (AutoCompleteTextView)getLifecycleActivity().findViewById(R.id.firstNameAutocomplete);
        lastNameEditText = (EditText)getLifecycleActivity().findViewById(R.id.lastNameEditText);
        phoneEditText = (EditText)getLifecycleActivity().findViewById(R.id.phoneEditText);
        emailEditText = (EditText)getLifecycleActivity().findViewById(R.id.emailEditText);
        startDateEditText = (EditText)getLifecycleActivity().findViewById(R.id.startDateEditText);
        endDateEditText = (EditText)getLifecycleActivity().findViewById(R.id.endDateEditText);
        countEditText = (EditText)getLifecycleActivity().findViewById(R.id.countEditText);
        carMakeEditText = (EditText)getLifecycleActivity().findViewById(R.id.carMakeEditText);
        plateNoEditText = (EditText)getLifecycleActivity().findViewById(R.id.plateNoEditText);
        carColorEditText = (EditText)getLifecycleActivity().findViewById(R.id.colorEditText);
        relationshipEditText = (EditText)getLifecycleActivity().findViewById(R.id.relationshipEditText);
        identityCardEditText = (EditText)getLifecycleActivity().findViewById(R.id.identityCardEditText);
        notesEditText = (EditText)getLifecycleActivity().findViewById(R.id.notesEditText);
        companyEdiText = (EditText)getLifecycleActivity().findViewById(R.id.companyEditText);

        // Each radio button is hidden when the feature turns that invitation type off. The buttons
        // only matter when the radio group is shown for a reinvite.
        if(!communityAccess.isGuestVisible())
        {
            temporaryRadio.setVisibility(View.GONE);
        }

        if(!communityAccess.isPermanentVisible())
        {
            permanentRadio.setVisibility(View.GONE);
        }

        if(!communityAccess.isContractorVisible())
        {
            contractorRadio.setVisibility(View.GONE);
        }

        // Formats the phone field as the user types. invalidGuest later strips every non-digit
        // before counting, so the added formatting does not affect validation.
        phoneEditText.addTextChangedListener(new PhoneTextWatcher());

        // TYPE_NULL stops the keyboard from opening on the date fields, so a click opens the
        // date-time picker instead and the date can only change through dateSelected.
        DateFieldTouchListener dateTouchListener  = new DateFieldTouchListener();
        startDateEditText.setInputType(InputType.TYPE_NULL);
        startDateEditText.setOnClickListener(dateTouchListener);
        endDateEditText.setInputType(InputType.TYPE_NULL);
        endDateEditText.setOnClickListener(dateTouchListener);

        // Visibility must be set before defaults. The order of these two calls only matters for
        // the reinvite radio group, which setDefaultValues configures after the fields are already
        // hidden for the starting type.
        setFieldsVisibility();
        setDefaultValues();

        // Both collections are created before the permission check, because getContacts adds its
        // names to this list and the adapter below wraps the same list.
        names=new ArrayList<>();
        contacts = new HashMap<>();

        int result = ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.READ_CONTACTS);

        // read contacts only if permission has been granted
        if(result!= PackageManager.PERMISSION_GRANTED)
        {
            // The request is asynchronous. If the user grants it, onRequestPermissionsResult loads
            // contacts into the same names list later.
            requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
        }
        else {
            // grab their contacts
            contacts = getContacts();
        }

        // The adapter holds the names list itself, not a copy, so the suggestions come from
        // whatever getContacts has put into it.
        final ArrayAdapter namesAdapter = new ArrayAdapter(getLifecycleActivity(), android.R.layout.simple_dropdown_item_1line, names);

        firstNameAutocomplete.setAdapter(namesAdapter);
        firstNameAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Splits the chosen display name on spaces: the first word goes to the first-name
                // box and the rest, joined by single spaces, goes to the last-name box. For
                // example "Mary Ann Lee" gives first "Mary" and last "Ann Lee"; a single word
                // gives an empty last name.
                String item = (String)namesAdapter.getItem(i);
                String []names = item.split(" ");
                String firstName = names[0];
                String lastName = "";

                for(int x=1; x<names.length; x++)
                {
                    lastName=lastName.concat(names[x]).concat(" ");
                }

                firstNameAutocomplete.setText(firstName);
                lastNameEditText.setText(lastName.trim());

                // fill in contact details only if permission to read contacts has been granted
                int result = ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.READ_CONTACTS);

                // Permission is checked again at click time, because it can be revoked while the
                // form is open. The map key is the full display name, which is also the dropdown
                // item text.
                if(result== PackageManager.PERMISSION_GRANTED) {
                    // grab their E-Mail
                    emailEditText.setText(getContactEmail(contacts.get(item)));

                    // grab their Phone
                    phoneEditText.setText(getContactPhone(contacts.get(item)));
                }
            }
        });

        // invalidGuest returns true when at least one check fails, so the request is only sent
        // when it returns false and the device has a network connection.
        submitButton = (Button)getLifecycleActivity().findViewById(R.id.submitButton);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invalidGuest() == false) {
                    if (Utils.isInternetAvailable(getLifecycleActivity())) {
                        //Add Community Guest
                        addCommunityGuest();
                    } else {
                        Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        applyTheme();
    }

    /**
     * Fills the email and phone fields from the given contact
     */
    private void getContactEmailAndPhone(String string, Map<String,String> contacts) {
        // Looks up the contact ID for the given display name in the supplied map, then fills the
        // email and phone boxes from the first matching contact rows.
        emailEditText.setText(getContactEmail(contacts.get(string)));
        phoneEditText.setText(getContactPhone(contacts.get(string)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Loads contacts only when this fragment's own contacts request is granted. A denial
        // leaves the map empty and the name suggestions blank.
        if(requestCode == REQUEST_CONTACTS_PERMISSION)
        {
            if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
            {
                contacts = getContacts();
            }
        }
    }

    /**
     * Shows a blocking dialog, builds a guest from the current field values and posts it as JSON.
     * The dialog is closed in both Retrofit callbacks, which come back asynchronously.
     */
    private void addCommunityGuest() {

        //create a progress dialog during the webservice call
        AlertDialog.Builder dialog = new AlertDialog.Builder(getLifecycleActivity());
        dialog.setMessage("Submitting request...");
        // A non-cancelable dialog keeps the user from changing or resubmitting the form while the
        // call is in flight.
        dialog.setCancelable(false);
        final AlertDialog alertDialog = dialog.create();

        alertDialog.show();

        // The guest name is captured now, so the success message shows the name exactly as
        // submitted.
        final String name = firstNameAutocomplete.getText().toString() + " " + lastNameEditText.getText().toString();

        // The count box is parsed even when it is hidden. That works because setDefaultValues puts
        // "1" in it, or a reinvited guest's count. A visible count has already been checked for
        // digits only.
        guest = new CommunityAccessGuest(firstNameAutocomplete.getText().toString(), lastNameEditText.getText().toString(),
                emailEditText.getText().toString(), phoneEditText.getText().toString(),
                carMakeEditText.getText().toString(), carColorEditText.getText().toString(),
                plateNoEditText.getText().toString(), relationshipEditText.getText().toString(),
                notesEditText.getText().toString(), identityCardEditText.getText().toString(),
                Utils.getUTCDateTime(startDate), Utils.getUTCDateTime(endDate), invitationType, Integer.parseInt(countEditText.getText().toString()),
                companyEdiText.getText().toString(), communityAccess.getAppItemID());

        // Wraps the guest with the current session ID from the application object and turns it
        // into the JSON body.
        String requestString = Utils.getJsonRequest(new AddCommunityGuestRequest(Main.application.getSessionID(), guest));

        Utils.getApiService().addCommunityGuest(new TypedJsonString(requestString), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                // The request completed
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                // Status 0 means the server accepted the guest. Any other status shows the generic
                // failure text.
                int status = baseResponse.getStatus();
                String message;

                if(status==0)
                {
                    // show on the GUI that the user was created
                    message = String.format(getString(R.string.visitor_confirmation), name);

                    Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_LONG).show();
                }
                else {
                    message=getString(R.string.ws_call_failed);

                    Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_LONG).show();
                }

                // Runs for both status outcomes, so any response the server returns closes the
                // form. Only a transport failure keeps it open.
                getFragmentManager().popBackStack();

            }

            @Override
            public void failure(RetrofitError error) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // The offline message is shown only when the network is gone. Any other failure
                // shows the generic failure message. The form stays open for another try.
                if (!Utils.isInternetAvailable(getLifecycleActivity())) {
                    Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getLifecycleActivity(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Gets the contact's email
     */
    private String getContactEmail(String id) {
        String email = "";
        // Only the first email row for this contact ID is used. With no rows the result stays an
        // empty string, which clears the email box.
        Cursor cursor = getLifecycleActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
        if (cursor.moveToNext()) {
            email = cursor.getString(cursor.getColumnIndex( ContactsContract.CommonDataKinds.Email.DATA));
        }


        cursor.close();

        return email;
    }

    /**
     * Gets the contact's phone
     */
    private String getContactPhone(String id) {
        String phone = "";
        // Same lookup as for email but on phone rows: the first number wins, and with no rows the
        // result is an empty string.
        Cursor cursor = getLifecycleActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
        if (cursor.moveToNext()) {
            phone = cursor.getString(cursor.getColumnIndex( ContactsContract.CommonDataKinds.Phone.NUMBER));
        }

        cursor.close();

        return phone;
    }

    /**
     * Clears earlier errors, then runs every check without stopping at the first failure, so every
     * bad field gets its own error. Returns true when the form is invalid. Focus goes to the last
     * failing field in check order; for example, a bad email plus an end date before the start
     * date focuses the end date box.
     */
    private boolean invalidGuest() {

        emailEditText.setError(null);
        phoneEditText.setError(null);
        lastNameEditText.setError(null);
        firstNameAutocomplete.setError(null);

        boolean cancel = false;
        View focusView = null;

        // The email is required. An empty box fails the email pattern, so a missing email shows
        // the format error.
        if (!isValidEmail(emailEditText.getText())) {
            emailEditText.setError(getString(R.string.valid_email));
            focusView = emailEditText;
            cancel = true;
        }

        if (!isValidNumber(phoneEditText.getText().toString())) {
            phoneEditText.setError(getString(R.string.valid_phone));
            focusView = phoneEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(lastNameEditText.getText().toString())) {
            lastNameEditText.setError(getString(R.string.fill_form));
            focusView = lastNameEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(firstNameAutocomplete.getText().toString())) {
            firstNameAutocomplete.setError(getString(R.string.fill_form));
            focusView = firstNameAutocomplete;
            cancel = true;
        }

        // These car checks follow the same feature flags that configureCommonFields uses to hide
        // the fields, so a hidden car field is never required.
        if (communityAccess.isCarColorRequired()) {
            if (TextUtils.isEmpty(carColorEditText.getText().toString())) {
                carColorEditText.setError(getString(R.string.fill_form));
                focusView = carColorEditText;
                cancel = true;
            }
        }

        if (communityAccess.isCareMakeRequired()) {
            if (TextUtils.isEmpty(carMakeEditText.getText().toString())) {
                carMakeEditText.setError(getString(R.string.fill_form));
                focusView = carMakeEditText;
                cancel = true;
            }
        }

        if (communityAccess.isCarPlateNoRequired()) {
            if (TextUtils.isEmpty(plateNoEditText.getText().toString())) {
                plateNoEditText.setError(getString(R.string.fill_form));
                focusView = plateNoEditText;
                cancel = true;
            }
        }

        // Relationship, notes and identity are skipped for Temporary invitations, since
        // setFieldsVisibility hides those fields for that type.
        if (communityAccess.isRelationshipMandatory() && invitationType != CommunityAccessGuest.InvitationType.Temporary) {
            if (TextUtils.isEmpty(relationshipEditText.getText().toString())) {
                relationshipEditText.setError(getString(R.string.fill_form));
                focusView = relationshipEditText;
                cancel = true;
            }
        }

        if (communityAccess.isNotesMandatory() && invitationType != CommunityAccessGuest.InvitationType.Temporary) {
            if (TextUtils.isEmpty(notesEditText.getText().toString())) {
                notesEditText.setError(getString(R.string.fill_form));
                focusView = notesEditText;
                cancel = true;
            }
        }

        if (communityAccess.isIdentityMandatory() && invitationType != CommunityAccessGuest.InvitationType.Temporary) {
            if (TextUtils.isEmpty(identityCardEditText.getText().toString())) {
                identityCardEditText.setError(getString(R.string.fill_form));
                focusView = identityCardEditText;
                cancel = true;
            }
        }

        // Count is checked only while visible, which is only for Contractor. It must be non-empty
        // and digits only, so "3" passes and "-1" or "2.5" fail.
        if (countEditText.getVisibility() == View.VISIBLE
                && (TextUtils.isEmpty(countEditText.getText()) || !TextUtils.isDigitsOnly(countEditText.getText()))) {
            countEditText.setError(getString(R.string.fill_form));
            focusView = countEditText;
            cancel = true;
        }

        // The company field is shown only for contractors, and it is required for that type alone.
        if (invitationType == CommunityAccessGuest.InvitationType.Contractor) {
            if (TextUtils.isEmpty(companyEdiText.getText())) {
                companyEdiText.setError(getString(R.string.fill_form));
                focusView = companyEdiText;
                cancel = true;
            }
        }

        //the start date may be at most two hours in the past
        Calendar calendar = Calendar.getInstance();
        // Two hours equals 7,200,000 ms. At 10:00 a start of 08:00 passes and a start of 07:59
        // fails. The check also applies to Permanent, where the date fields are hidden and still
        // hold their defaults.
        if (startDate.getTime() < (calendar.getTimeInMillis() - (2 * 60 * 60 * 1000))) {
            startDateEditText.setError(getString(R.string.error_start_date));
            focusView = startDateEditText;
            cancel = true;
        }

        // before() is strict, so an end equal to the start is allowed.
        if (endDate.before(startDate)) {
            endDateEditText.setError(getString(R.string.error_end_date));
            focusView = endDateEditText;
            cancel = true;
        }

        if (focusView != null) {
            focusView.requestFocus();
        }

        return cancel;
    }

    private boolean isValidEmail(Editable text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    private boolean isValidNumber(String number) {
        // Removes every non-digit, then requires exactly ten digits. For example "(555) 010-0000"
        // leaves 5550100000 and passes, while a leading "+1" makes eleven digits and fails.
        number = number.replaceAll("[^\\d]", "");


        if (number.length() != 10) {
            return false;
        }

        return true;
    }

    /**
     * Only hides, disables or reveals fields for the current type. It never makes a hidden common
     * field visible again, so a type change must go through resetFieldsVisibility.
     */
    private void setFieldsVisibility() {
        switch (invitationType) {
            case Temporary:
                inviteTextView.setText(getString(R.string.invite_temporary));

                countEditText.setVisibility(View.GONE);
                identityCardEditText.setVisibility(View.GONE);
                relationshipEditText.setVisibility(View.GONE);
                notesEditText.setVisibility(View.GONE);
                // A temporary invite cannot pick its own end; it keeps the value set by the
                // defaults or by dateSelected, which puts it one day after the start.
                endDateEditText.setEnabled(false);

                configureCommonFields();
                break;
            case Permanent:
                inviteTextView.setText(getString(R.string.invite_permanent));

                startDateEditText.setVisibility(View.GONE);
                endDateEditText.setVisibility(View.GONE);
                countEditText.setVisibility(View.GONE);

                configureCommonFields();
                configurePermanentGuestSpecificFields();
                break;
            case Contractor:
                inviteTextView.setText(getString(R.string.invite_contractor));

                configureCommonFields();
                configurePermanentGuestSpecificFields();
                // The company field is made visible only here. resetFieldsVisibility hides it
                // first, so it disappears when the user switches away from Contractor.
                companyEdiText.setVisibility(View.VISIBLE);

                break;
        }

    }

    /**
     * Restores every field to its layout state, with company hidden and the end date enabled, then
     * reapplies the rules for the new invitationType.
     */
    private void resetFieldsVisibility() {
        startDateEditText.setVisibility(View.VISIBLE);
        endDateEditText.setVisibility(View.VISIBLE);
        countEditText.setVisibility(View.VISIBLE);
        carColorEditText.setVisibility(View.VISIBLE);
        carMakeEditText.setVisibility(View.VISIBLE);
        identityCardEditText.setVisibility(View.VISIBLE);
        plateNoEditText.setVisibility(View.VISIBLE);
        relationshipEditText.setVisibility(View.VISIBLE);
        notesEditText.setVisibility(View.VISIBLE);
        companyEdiText.setVisibility(View.GONE);
        endDateEditText.setEnabled(true);

        setFieldsVisibility();
    }

    /**
     * Car fields stay visible only when the feature requires them, and invalidGuest uses the same
     * flags to decide what is mandatory.
     */
    private void configureCommonFields() {
        if (!communityAccess.isCareMakeRequired()) {
            carMakeEditText.setVisibility(View.GONE);
        }

        if (!communityAccess.isCarColorRequired()) {
            carColorEditText.setVisibility(View.GONE);
        }

        if (!communityAccess.isCarPlateNoRequired()) {
            plateNoEditText.setVisibility(View.GONE);
        }
    }

    /**
     * Relationship, identity and notes are shown only when their required flags are set.
     * Validation reads separate mandatory flags for these three fields.
     */
    private void configurePermanentGuestSpecificFields() {
        if (!communityAccess.isRelationshipRequired()) {
            relationshipEditText.setVisibility(View.GONE);
        }

        if (!communityAccess.isIdentityCardRequired()) {
            identityCardEditText.setVisibility(View.GONE);
        }

        if (!communityAccess.isNotesRequired()) {
            notesEditText.setVisibility(View.GONE);
        }
    }

    /**
     * Defaults run from the current time: start is now and end is exactly one day later, for
     * example 09:30 today to 09:30 tomorrow. The text and the Date fields are set together so
     * validation sees the same values.
     */
    private void setDefaultValues() {
        countEditText.setText("1");

        Calendar calendar = Calendar.getInstance();
        startDateEditText.setText(ConfigParser.DATE_TIME_FORMAT.format(calendar.getTime()));
        startDate = calendar.getTime();

        calendar.add(Calendar.DAY_OF_YEAR, 1);
        endDateEditText.setText(ConfigParser.DATE_TIME_FORMAT.format(calendar.getTime()));
        endDate = calendar.getTime();

        if (guest != null) {
            // The type selector is shown only when reinviting, and it replaces the fixed invite
            // heading.
            invitationTypeRadioGroup.setVisibility(View.VISIBLE);
            inviteTextView.setVisibility(View.GONE);

            int radioButtonId = -1;

            switch (invitationType) {
                case Temporary:
                    radioButtonId = temporaryRadio.getId();
                    break;
                case Permanent:
                    radioButtonId = permanentRadio.getId();
                    break;
                case Contractor:
                    radioButtonId = contractorRadio.getId();
                    break;
            }

            // The group is checked before the listener is attached, so this first selection does
            // not trigger resetFieldsVisibility.
            invitationTypeRadioGroup.check(radioButtonId);

            invitationTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    switch (checkedId) {
                        case R.id.temporaryRadioButton:
                            invitationType = CommunityAccessGuest.InvitationType.Temporary;
                            break;
                        case R.id.permanentRadioButton:
                            invitationType = CommunityAccessGuest.InvitationType.Permanent;
                            break;
                        case R.id.contractorRadioButton:
                            invitationType = CommunityAccessGuest.InvitationType.Contractor;
                            break;
                    }

                    // setFieldsVisibility only ever hides fields, so every field except the company
                    // field is made visible first. Otherwise fields hidden for the previous type would stay hidden after
                    // switching.
                    resetFieldsVisibility();
                }
            });

            firstNameAutocomplete.setText(guest.getFirstName());
            lastNameEditText.setText(guest.getLastName());
            phoneEditText.setText(guest.getPhone());
            emailEditText.setText(guest.getEmail());
            // A null access count on the reinvited guest would fail here. The other setters simply
            // receive whatever strings the guest holds.
            countEditText.setText(guest.getAccessCount().toString());
            carMakeEditText.setText(guest.getCarMake());
            carColorEditText.setText(guest.getCarColor());
            plateNoEditText.setText(guest.getCarPlateNo());
            relationshipEditText.setText(guest.getRelationship());
        }
    }

    /**
     * Reads every contact's display name and ID into a map keyed by name, then adds the names to
     * the dropdown list. Two contacts with the same display name keep only the ID read last, so
     * the dropdown lists that name once.
     */
    public Map<String, String> getContacts()
    {
        Map<String, String> contacts = new HashMap<>();
        final ContentResolver contentResolver=getLifecycleActivity().getContentResolver();
        final String[] projection = {ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts._ID};

        Cursor c=contentResolver.query(ContactsContract.Contacts.CONTENT_URI,projection,null,null,null);

        // query may return null; the cursor is closed in finally even if reading a row throws.
        if (c != null) {
            try {
                final int nameIndex = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                final int idIndex = c.getColumnIndex(ContactsContract.Contacts._ID);

                while (c.moveToNext()) {
                    contacts.put(c.getString(nameIndex), c.getString(idIndex));
                }
            }

            finally {
                c.close();
            }
        }

        // Appends rather than replaces, so each call adds the names to those already in the shared
        // list.
        names.addAll(contacts.keySet());

        return contacts;
    }

    /**
     * Empties the text boxes and returns focus to the first-name box; the Date fields and the
     * identity and company boxes are not touched.
     */
    private void clearForm() {
        firstNameAutocomplete.setText("");
        firstNameAutocomplete.requestFocus();
        lastNameEditText.setText("");
        phoneEditText.setText("");
        emailEditText.setText("");
        startDateEditText.setText("");
        endDateEditText.setText("");
        countEditText.setText("");
        carMakeEditText.setText("");
        carColorEditText.setText("");
        plateNoEditText.setText("");
        notesEditText.setText("");
        relationshipEditText.setText("");
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the keyboard for whichever view has focus when the fragment stops.
        Utils.hideSoftInput(getLifecycleActivity(), getLifecycleActivity().getCurrentFocus());
    }

    @Override
    public void dateSelected(Date date, int id) {
        // The id comes from the field that opened the picker, so it identifies which date box to
        // update.
        EditText editText = (EditText)getLifecycleActivity().findViewById(id);

        // Picking a start date also moves the end to one day later; for example a start of 14:00
        // on the 5th sets the end to 14:00 on the 6th. Picking an end date changes only the end.
        if (editText == startDateEditText) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            endDateEditText.setText(ConfigParser.DATE_TIME_FORMAT.format(calendar.getTime()));
            startDate = date;
            endDate = calendar.getTime();
        }
        else {
            endDate = date;
        }

        editText.setText(ConfigParser.DATE_TIME_FORMAT.format(date));
    }

    /**
     * Opens a date-time picker tagged with the clicked field's id. The two boolean arguments are
     * passed to the picker as they stand.
     */
    private class DateFieldTouchListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            DateTimePickerFragment dateTimePickerFragment =
                    DateTimePickerFragment.getInstance(view.getId(), true, true);
            dateTimePickerFragment.setListener(listener);
            dateTimePickerFragment.show(getFragmentManager(), "datePickerDialog");
        }
    }

    private void applyTheme() {
        // Applies the shared color settings; it needs the fragment view, so it runs at the end of
        // onActivityCreated after every view is found.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        configureEditText(firstNameAutocomplete);
        configureEditText(lastNameEditText);
        configureEditText(phoneEditText);
        configureEditText(emailEditText);
        configureEditText(startDateEditText);
        configureEditText(endDateEditText);
        configureEditText(countEditText);
        configureEditText(carMakeEditText);
        configureEditText(carColorEditText);
        configureEditText(plateNoEditText);
        configureEditText(relationshipEditText);
        configureEditText(identityCardEditText);
        configureEditText(notesEditText);
        configureEditText(companyEdiText);

        submitButton.setTextColor(Colors.buttonsTextColor);
        submitButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        reinviteTextView.setTextColor(Colors.titlesColor);
        inviteTextView.setTextColor(Colors.titlesColor);

        configureRadioButton(temporaryRadio);
        configureRadioButton(permanentRadio);
        configureRadioButton(contractorRadio);
    }

    private void configureRadioButton(RadioButton radioButton) {
        // Each button gets its own drawable from resources and tints it with the button and link
        // color.
        Drawable drawable = getResources().getDrawable(R.drawable.radiobutton);
        drawable.setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        radioButton.setButtonDrawable(drawable);

        radioButton.setTextColor(Colors.mainTextsColor);
    }

    /**
     * Tints the field's underline and hint with the border color and sets the text color.
     */
    private void configureEditText(EditText editText) {
        editText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        editText.setTextColor(Colors.mainTextsColor);
        editText.setHintTextColor(Colors.bordersColor);
    }
}
