/*
 * Shows an agreement, fills its template tags with the logged-in user's details, and posts a drawn
 * signature together with the chosen staff member and listing. onActivityCreated either sends a
 * user who is not logged in to the log-in screen, or renders the text and wires the buttons and
 * the two pickers. Each picker selection calls refreshContent, which rebuilds the text from the
 * template every time. The confirm button sends the pad's bitmap as base64 through the API
 * service, and the callback resets the form. listingID, selectedMember and selectedListing are
 * read both when rendering the text and when building the request.
 */
package com.calrario.appsplash.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.ImageSpinnerAdapter;
import com.calrario.appsplash.adapters.StaffImageSpinnerAdapter;
import com.calrario.appsplash.fragments.authentication.LogInFragment;
import com.calrario.appsplash.model.descriptions.BaseDescription;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.features.Agreement;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.Services;
import com.calrario.appsplash.model.features.Staff;
import com.calrario.appsplash.model.net.SignAgreementRequest;
import com.calrario.appsplash.model.net.SignAgreementResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.Date;
import java.util.regex.Matcher;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AgreementFragment extends GarraroContactFragment {

    /**
     * Log tag used when template formatting throws.
     */
    private static final String TAG = AgreementFragment.class.getSimpleName();

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_FEATURE = "ARG_FEATURE";
    private static final String ARG_LISTING_ID = "ARG_LISTING_ID";

    /**
     * Agreement taken from the arguments; onCreateView and every later step use it without a null
     * check, so create the fragment through newInstance.
     */
    private Agreement agreement;

    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.contentTextView)
    TextView contentTextView;

    @BindView(R.id.signatureLayout)
    RelativeLayout signatureLayout;
    @BindView(R.id.signHintTextView)
    TextView signHintTextView;
    @BindView(R.id.signHereLine)
    View signHereLine;
    @BindView(R.id.signaturePad)
    SignaturePad signaturePad;
    @BindView(R.id.clearButton)
    Button clearButton;
    @BindView(R.id.confirmButton)
    Button confirmButton;

    @BindView(R.id.staffPickerLayout)
    LinearLayout staffPickerLayout;
    @BindView(R.id.staffLabel)
    TextView staffLabel;
    @BindView(R.id.staffSpinner)
    Spinner staffSpinner;
    @BindView(R.id.staffSpinnerCaret)
    TextView staffSpinnerCaret;
    /**
     * Staff member picked in the spinner. While it is null the request sends 0 as the staff id and
     * the [BROKER_NAME] and [BROKER_ID] tags stay raw.
     */
    private StaffMember selectedMember;

    @BindView(R.id.listingLayout)
    LinearLayout listingLayout;
    @BindView(R.id.listingLabel)
    TextView listingLabel;
    @BindView(R.id.listingSpinner)
    Spinner listingSpinner;
    @BindView(R.id.listingSpinnerCaret)
    TextView listingSpinnerCaret;
    @BindView(R.id.listingEditText)
    EditText listingEditText;
    @BindView(R.id.listingDescriptionEditText)
    EditText listingDescriptionEditText;
    /**
     * Listing picked in the listing spinner. While it is null the request sends 0 as its id and
     * [LISTING_DESCRIPTION] stays raw.
     */
    private BaseDescription selectedListing;

    /**
     * Listing id passed to newInstance or typed by the user. Confirm reads listingEditText
     * whenever this is empty, and a successful signing sets it back to empty.
     */
    private String listingID;

    /**
     * Latest rendered agreement text, reset from the template by formatContent and extended by
     * refreshContent.
     */
    private String formattedContent;

    public AgreementFragment() {
    }

    /**
     * The agreement is stored as Serializable, so it comes back with the arguments Bundle when the
     * fragment is recreated. listingID may be null or empty, in which case the user must type it
     * before signing.
     */
    public static AgreementFragment newInstance(Agreement agreement, String listingID) {
        AgreementFragment fragment = new AgreementFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEATURE, agreement);
        args.putString(ARG_LISTING_ID, listingID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are the only source of this state; savedInstanceState is not read.
        if (getArguments() != null) {
            agreement = (Agreement) getArguments().getSerializable(ARG_FEATURE);
            listingID = getArguments().getString(ARG_LISTING_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agreement, container, false);
        // Binding right after inflating sets every @BindView field before onActivityCreated uses
        // them.
        ButterKnife.bind(this, view);
        // Also titles the host activity with the agreement's title.
        this.getLifecycleActivity().setTitle(agreement.getTitle());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // formatContent dereferences Main.user, so this check has to come before any rendering.
        // With no user the form is never built.
        if (Main.user == null) {
            final Context context = getContext();
            Toast.makeText(context, "Please log in before signing an agreement.", Toast.LENGTH_LONG).show();
            Fragment logInFragment = LogInFragment.newInstance();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // addToBackStack lets Back return from the log-in screen to this fragment.
            transaction.replace(R.id.content_frame, logInFragment).addToBackStack(null).commit();
        } else {
            titleTextView.setText(agreement.getTitle());
            // formatContent fills the formattedContent field, and Html.fromHtml then renders its
            // markup.
            formatContent();
            contentTextView.setText(Html.fromHtml(formattedContent));

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An untouched pad is rejected before any dialog or request.
                    if (signaturePad.isEmpty()) {
                        final Context context = getContext();
                        Toast.makeText(context, "Please provide your signature.", Toast.LENGTH_SHORT).show();
                    } else {
                        final Context context = getContext();
                        // This progress dialog cannot be cancelled. It is shown only after
                        // validation passes, and both callback paths dismiss it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Signing document.");
                        builder.setCancelable(false);
                        final AlertDialog dialog = builder.create();

                        Bitmap signature = signaturePad.getSignatureBitmap();
                        // An id passed to newInstance is used as is. Otherwise the typed value is
                        // stored in listingID, and blank input marks the field and returns before
                        // the dialog is shown.
                        if (TextUtils.isEmpty(listingID)) {
                            listingID = listingEditText.getText().toString();
                            if (listingID.isEmpty()) {
                                listingEditText.setError("Please enter the listing ID.");
                                return;
                            }
                        }

                        dialog.show();
                        // Missing picker selections are sent as 0. The fourth argument is
                        // listingID, and the last is the typed listing description.
                        SignAgreementRequest.AgreementSignature agreementSignature = new SignAgreementRequest.AgreementSignature(
                                                                 agreement.getID(),
                                                                 selectedMember == null ? 0 : selectedMember.getId(),
                                                                 selectedListing == null ? 0 : selectedListing.getId(),
                                                                 listingID, "", listingDescriptionEditText.getText().toString());
                        // The signature is sent as base64 with the format label png, along with
                        // the session id and the agreement's app item id.
                        SignAgreementRequest agreementRequest = new SignAgreementRequest(
                                                    Main.application.getSessionID(),
                                                    agreement.getAppItemID(),
                                                    Utils.toBase64(signature),
                                                    "png",
                                                    agreementSignature);
                        String jsonRequest = Utils.getJsonRequest(agreementRequest);
                        // The request is serialized to JSON and sent as a typed JSON body.
                        // GarraRoCallback's own success and failure handling runs first, through
                        // the super calls.
                        Utils.getApiService().signAgreement(new TypedJsonString(jsonRequest), new GarraRoCallback<SignAgreementResponse>(context) {
                            @Override
                            public void success(SignAgreementResponse signAgreementResponse, Response response) {
                                super.success(signAgreementResponse, response);
                                // Status 0 counts as signed; any other status shows the server's
                                // message. The form is cleared in both cases.
                                if (signAgreementResponse.getStatus() == 0) {
                                    Toast.makeText(AgreementFragment.this.getContext(), "Document signed!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AgreementFragment.this.getContext(), signAgreementResponse.getStatusMessage(), Toast.LENGTH_SHORT).show();
                                }

                                listingEditText.setText("");
                                listingDescriptionEditText.setText("");
                                // Because listingID is cleared, the next confirm reads
                                // listingEditText again, even when the first id came from
                                // newInstance.
                                listingID = "";
                                signaturePad.clear();
                                dialog.dismiss();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                // On failure only the pad is cleared. The typed fields and
                                // listingID stay, so a retry resends the same listing.
                                signaturePad.clear();
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });

            // Clear only wipes the drawing; the listing fields keep their text.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signaturePad.clear();
                }
            });

            // The pickers are set up after the first render, and their selections re-render the
            // text through refreshContent.
            setUpStaffLayout();
            setUpListingLayout();

            applyTheme();
        }
    }

    // Replaces the template placeholders with the logged-in user's details.
    private String formatContent() {
        // Every call starts again from the raw template, so tags filled on an earlier call are
        // refilled with current values.
        formattedContent = agreement.getContent();
        // Replacements run in order, and any exception stops the chain, such as a replacement
        // string whose dollar sign or backslash replaceAll rejects. Tags before the failure stay
        // replaced and the rest stay raw.
        try {
            // [USER_NAME] becomes first and last name joined by a space. If one of them is null it
            // shows up as "null" in the text.
            formattedContent = formattedContent.replaceAll("\\[USER_NAME\\]", text(Main.user.getFirstName() + " " +
                    Main.user.getLastName()));
            // [DATE] gets the current time, formatted with ConfigParser.DATE_FORMAT.
            formattedContent = formattedContent.replaceAll("\\[DATE\\]", ConfigParser.DATE_FORMAT.format(new Date()));
            formattedContent = formattedContent.replaceAll("\\[PHONE\\]", text(Main.user.getCellPhone()));
            formattedContent = formattedContent.replaceAll("\\[ADDRESS1\\]", text(Main.user.getAddress1()));
            // Each non-empty part is followed by ", ". For example, city Austin, an empty state
            // and ZIP 78701 give "Austin, 78701, ". With all three parts empty, [ADDRESS2] becomes
            // empty.
            String address = "";
            if (!TextUtils.isEmpty(Main.user.getCity())) {
                address += Main.user.getCity() + ", ";
            }
            if (!TextUtils.isEmpty(Main.user.getState())) {
                address += Main.user.getState() + ", ";
            }
            if (!TextUtils.isEmpty(Main.user.getZIP())) {
                address += Main.user.getZIP() + ", ";
            }
            formattedContent = formattedContent.replaceAll("\\[ADDRESS2\\]", text(address));
            // [EMAIL] is filled with the user's username.
            formattedContent = formattedContent.replaceAll("\\[EMAIL\\]", text(Main.user.getUsername()));
            // [LISTING_NO] is filled here only from a non-empty listingID. Otherwise the tag stays
            // raw, so refreshContent can fill it from the selected listing.
            if (!TextUtils.isEmpty(listingID)) {
                formattedContent = formattedContent.replaceAll("\\[LISTING_NO\\]", text(listingID));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error formatting agreement content: ", e);
        }

        return formattedContent;
    }

    // Literal replacement text for replaceAll; a null value becomes empty.
    private static String text(String value) {
        // quoteReplacement escapes $ and \, so a value such as "A$1" is inserted exactly as typed
        // instead of being read as a group reference.
        return value == null ? "" : Matcher.quoteReplacement(value);
    }

    // Rebuilds the text from the template and fills in the current staff member and listing.
    private void refreshContent() {
        // Rebuilding first drops any earlier picker values, so choosing another member replaces
        // the old name. Without this step the tag would already be gone and the old name would
        // stay.
        formatContent();
        if (selectedMember != null) {
            formattedContent = formattedContent.replaceAll("\\[BROKER_NAME\\]", text(selectedMember.getTitle()));
            formattedContent = formattedContent.replaceAll("\\[BROKER_ID\\]", selectedMember.getId().toString());
        }
        if (selectedListing != null) {
            // If formatContent already filled [LISTING_NO] from listingID, this line finds no tag.
            // A passed-in or typed id therefore takes precedence over the selected listing's id.
            formattedContent = formattedContent.replaceAll("\\[LISTING_NO\\]", selectedListing.getId().toString());
            formattedContent = formattedContent.replaceAll("\\[LISTING_DESCRIPTION\\]", text(selectedListing.getDescription()));
        }
        contentTextView.setText(Html.fromHtml(formattedContent));
    }

    private void setUpListingLayout() {
        // The listing picker stays visible only when the target app item resolves to Products or
        // Services. Every other case hides the whole listing layout.
        if (agreement.getTargetAppItemID() > 0) {
            Feature feature = agreement.getTargetAppItem();
            if (feature == null) {
                listingLayout.setVisibility(View.GONE);
            } else {
                final ImageSpinnerAdapter adapter;
                // Both feature kinds share one adapter type; only the source list differs.
                if (feature instanceof Products) {
                    adapter = new ImageSpinnerAdapter(getContext(), R.layout.item_image_spinner, ((Products)feature).getProducts());
                    listingSpinner.setAdapter(adapter);
                } else if (feature instanceof Services) {
                    adapter = new ImageSpinnerAdapter(getContext(), R.layout.item_image_spinner, ((Services)feature).getServices());
                    listingSpinner.setAdapter(adapter);
                } else {
                    adapter = null;
                }
                if (adapter != null) {
                    listingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            selectedListing = (BaseDescription) adapter.getItem(position);
                            // As with the staff picker, the text is rebuilt on every selection,
                            // so the shown listing matches selectedListing.
                            refreshContent();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    listingLayout.setVisibility(View.GONE);
                }
            }
        } else {
            listingLayout.setVisibility(View.GONE);
        }

        // A target app item id of exactly 1 shows the free-text listing fields, whether or not the
        // picker above was hidden.
        if (agreement.getTargetAppItemID() == 1) {
            listingEditText.setVisibility(View.VISIBLE);
            listingDescriptionEditText.setVisibility(View.VISIBLE);
        }
    }

    private void setUpStaffLayout() {
        // Only a positive staff app item id is looked up. With no matching feature the picker is
        // hidden; otherwise the layout keeps its inflated visibility.
        if (agreement.getStaffAppItemID() > 0) {
            Staff staff = null;
            for (Feature feature : Main.application.getFeatures()) {
                // The first feature whose app item id equals the agreement's staff id is used. It
                // is cast to Staff, so that feature must be a Staff or the cast throws.
                if (agreement.getStaffAppItemID().equals(feature.getAppItemID())) {
                    staff = (Staff) feature;
                    break;
                }
            }
            if (staff == null) {
                staffPickerLayout.setVisibility(View.GONE);
            } else {
                final StaffImageSpinnerAdapter adapter = new StaffImageSpinnerAdapter(getContext(), R.layout.item_image_spinner, staff.getStaffMembers());
                // Once the adapter is set, the Spinner reports its first item through
                // onItemSelected, so the first member is selected without a tap.
                staffSpinner.setAdapter(adapter);
                staffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedMember = adapter.getItem(position);
                        // The text is rebuilt from the template on every selection, so it shows
                        // the staff member that gets sent.
                        refreshContent();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }
    }

    /**
     * Tints views with the app-wide Colors values. SRC_ATOP keeps each background's shape and
     * recolours only its drawn pixels.
     */
    private void applyTheme() {
        titleTextView.setTextColor(Colors.titlesColor);

        contentTextView.setTextColor(Colors.mainTextsColor);

        confirmButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        confirmButton.setTextColor(Colors.buttonsTextColor);
        clearButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        clearButton.setTextColor(Colors.buttonsTextColor);

        listingEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        listingEditText.setHintTextColor(Colors.bordersColor);
        listingEditText.setTextColor(Colors.mainTextsColor);

        listingDescriptionEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        listingDescriptionEditText.setHintTextColor(Colors.bordersColor);
        listingDescriptionEditText.setTextColor(Colors.mainTextsColor);

        signatureLayout.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        signHereLine.setBackgroundColor(Colors.bordersColor);
        signHintTextView.setTextColor(Colors.bordersColor);

        // Both spinners are tinted even if their layouts are hidden.
        staffSpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        staffSpinnerCaret.setTextColor(Colors.bordersColor);
        listingSpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        listingSpinnerCaret.setTextColor(Colors.bordersColor);
    }

}
