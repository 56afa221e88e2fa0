/*
 * Shows a stamp-style loyalty card, loads the user's past check-ins from the server, accepts a
 * check-in code that is typed or filled in by a QR scan activity, and offers redemption once
 * enough stamps exist. checkinList holds the check-in date strings; updateDataSet copies it into
 * two fixed-size arrays shared with the list adapter, and each notifyDataSetChanged reaches
 * refreshLayout through a registered observer, which decides which blocks and buttons are visible.
 * Each network call first opens a non-cancelable progress dialog stored in alertDialog, which its
 * success callback or handleFailure dismisses. Requests carry the last known location, or zero
 * coordinates when none was obtained.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.adapters.CheckinListAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.LoyaltyCheckin;
import com.calrario.appsplash.model.features.LoyaltyCard;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetLoyaltyCheckinListResponse;
import com.calrario.appsplash.model.net.LoyaltyCardCheckinRequest;
import com.calrario.appsplash.model.net.LoyaltyCardCheckinResponse;
import com.calrario.appsplash.model.net.LoyaltyCardRedemptionRequest;
import com.calrario.appsplash.model.net.LoyaltyCardRedemptionResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoyaltyFragment extends GarraroContactFragment {

    /**
     * Bundle key under which newInstance stores the card and onCreate reads it back.
     */
    private final static String FEATURE_KEY = "loyaltyCard";

    /**
     * Request codes that onRequestPermissionsResult uses to tell the camera result from the
     * location result.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 98;
    private final static int REQUEST_LOCATION_PERMISSION = 97;

    /**
     * Extra key read from the scanner's result intent in onActivityResult to get the scanned code.
     */
    public final static String SCAN_CONTENTS_KEY = "CONTENTS";
    public final static String SCAN_FORMAT_KEY = "FORMAT";


    /**
     * Request code for the scanner activity; onActivityResult ignores results carrying any other
     * code.
     */
    public final static int SCAN_INTENT_CODE = 1;

    private LoyaltyCard loyaltyCard;
    private LinearLayout chekinBlock;
    private LinearLayout prevChekinBlock;
    private LinearLayout noChekinsBlock;
    private EditText codeEditText;
    private Button checkinButton;
    private Button scanButton;
    private Button redeemButton;
    private AlertDialog alertDialog;
    /**
     * Check-in dates as strings, from the server and from local successful check-ins;
     * getLastCheckinTime parses them with ConfigParser.DATE_TIME_FORMAT.
     */
    private ArrayList<String> checkinList;
    /**
     * Both arrays have length getStampsNeeded() and are passed to the adapter by reference, so
     * updateDataSet changes what the list shows by writing into them in place.
     */
    private String[] checkinDate;
    private Integer[] imageID;
    private CheckinListAdapter adapter;
    private ListView checkinListView;
    private TextView descriptionTextView;
    private TextView termsTextView;
    private TextView checkinsTextView;
    private TextView scanTextView;
    private TextView noCheckinsTextView;
    private ImageView noCheckinsImage;
    /**
     * Set from the text field on the check-in click and read by loyaltyCardCheckin when it builds
     * the request.
     */
    private String checkinCode;
    /**
     * Stays null until initializeLocation finds a last known fix; the request builders then send
     * zero coordinates.
     */
    private Location location;


    /**
     * The card travels in the fragment arguments as a Serializable, so onCreate can read it back
     * when the fragment is recreated.
     */
    public static LoyaltyFragment newInstance(LoyaltyCard loyaltyCard) {
        LoyaltyFragment loyaltyFragment = new LoyaltyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FEATURE_KEY, loyaltyCard);
        loyaltyFragment.setArguments(bundle);
        return loyaltyFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            loyaltyCard = (LoyaltyCard) getArguments().getSerializable(FEATURE_KEY);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loyalty, container, false);

        // screenName is an inherited field; here it takes the card title, the same text used for
        // the activity title.
        getLifecycleActivity().setTitle(loyaltyCard.getTitle());
        screenName = loyaltyCard.getTitle();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A retained instance keeps these fields, including checkinList, across configuration
        // changes instead of rebuilding the fragment.
        setRetainInstance(true);
        checkinList = new ArrayList<>();

        checkinListView = getLifecycleActivity().findViewById(R.id.loyalty_checkins);
        // Every slot starts empty with the "off" icon, so the list shows one row per required
        // stamp before any server data arrives.
        checkinDate = new String[loyaltyCard.getStampsNeeded()];
        imageID = new Integer[loyaltyCard.getStampsNeeded()];

        for (int i = 0; i < loyaltyCard.getStampsNeeded(); i++) {
            checkinDate[i] = "";
            imageID[i] = R.drawable.loyalty_check_off;
        }
        adapter = new CheckinListAdapter(getLifecycleActivity(), checkinDate, imageID);
        // Ties every notifyDataSetChanged to refreshLayout, so block and button visibility is
        // recomputed after each data change.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshLayout();
            }
        });
        checkinListView.setAdapter(adapter);

        // The three blocks start hidden; the server callbacks and refreshLayout reveal the right
        // ones once the check-ins are known.
        chekinBlock = getLifecycleActivity().findViewById(R.id.checkin_block);
        chekinBlock.setVisibility(LinearLayout.GONE);

        prevChekinBlock = getLifecycleActivity().findViewById(R.id.prev_checkin_block);
        prevChekinBlock.setVisibility(LinearLayout.GONE);

        noChekinsBlock = getLifecycleActivity().findViewById(R.id.no_checkins_block);
        noChekinsBlock.setVisibility(LinearLayout.GONE);

        noCheckinsTextView = getLifecycleActivity().findViewById(R.id.no_checkins);
        noCheckinsImage = getLifecycleActivity().findViewById(R.id.no_checkins_image);

        descriptionTextView = getLifecycleActivity().findViewById(R.id.description);
        descriptionTextView.setText(loyaltyCard.getText());

        termsTextView = getLifecycleActivity().findViewById(R.id.terms);
        termsTextView.setText(loyaltyCard.getTerms());

        checkinsTextView = getLifecycleActivity().findViewById(R.id.checkins);

        scanTextView = getLifecycleActivity().findViewById(R.id.scan);
        scanButton = getLifecycleActivity().findViewById(R.id.scan_button);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without camera permission the scanner is not started here;
                // onRequestPermissionsResult starts it if the user grants the permission.
                if (ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else {
                    startQrScanner();
                }
            }
        });

        codeEditText = getLifecycleActivity().findViewById(R.id.checkin_code);

        checkinButton = getLifecycleActivity().findViewById(R.id.checkin_button);
        checkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty code shows a toast and sends nothing. The field is cleared only after
                // loyaltyCardCheckin has already serialized checkinCode, so clearing it does not
                // affect the request.
                checkinCode = codeEditText.getText().toString();
                if (!checkinCode.equals("")) {
                    if (Utils.isInternetAvailable(getLifecycleActivity())) {
                        loyaltyCardCheckin();
                        AnalyticsManager.getInstance().addAnalyticsActions(loyaltyCard, null, "LoyaltyCheckin");
                        codeEditText.setText("");
                    } else {
                        Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getLifecycleActivity(),
                            "Please scan or enter the checkin code first.",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        redeemButton = getLifecycleActivity().findViewById(R.id.redeem_button);
        // Hidden until refreshLayout finds at least getStampsNeeded() check-ins.
        redeemButton.setVisibility(Button.GONE);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getLifecycleActivity())) {
                    redeemCard();
                    AnalyticsManager.getInstance().addAnalyticsActions(loyaltyCard, null, "LoyaltyRedeem");
                } else {
                    Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Runs after every view lookup above, because it tints those fields.
        applyTheme();

        // If fine location is already granted the last fix is read immediately; otherwise it is
        // read from onRequestPermissionsResult once granted.
        if (ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else {
            initializeLocation();
        }

        // When offline, no list is loaded and the three blocks stay hidden.
        if (Utils.isInternetAvailable(getLifecycleActivity())) {
            loadCheckinList();
        } else {
            Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
        }
    }

    private void startQrScanner() {
        Intent scanIntent = new Intent(getLifecycleActivity(), QrScanActivity.class);
        startActivityForResult(scanIntent, SCAN_INTENT_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // An empty grantResults array means the request was interrupted, so neither branch
            // acts on it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializeLocation();
            }
        } else if(requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrScanner();
            }
        }
    }

    /**
     * Sends a redemption for this card with the session ID and current coordinates; the progress
     * dialog stays up until the response or failure arrives.
     */
    private void redeemCard() {
        showProgressDialog(getString(R.string.validating_redeem_message));

        // The ternary promotes the int 0 to a double before boxing, so an unknown location is sent
        // as "0.0".
        Double latitude = location != null ? location.getLatitude() : 0;
        Double longitude = location != null ? location.getLongitude() : 0;

        String redeemRequestData = Utils.getJsonRequest(
                new LoyaltyCardRedemptionRequest(
                        Main.application.getSessionID(),
                        loyaltyCard.getAppItemID(),
                        latitude.toString(),
                        longitude.toString()));

        Utils.getApiService().redeemLoyaltyCard(new TypedJsonString(redeemRequestData), new Callback<LoyaltyCardRedemptionResponse>() {
            @Override
            public void success(LoyaltyCardRedemptionResponse loyaltyCardRedemptionResponse, Response response) {
                // Status 1 means redeemed: clearing checkinList and refreshing resets every slot
                // to "off". Trace with 5 stamps: size 0 hides the redeem button, shows the
                // no-check-ins block, and a last check-in time of 0 makes the check-in block
                // visible again.
                if (loyaltyCardRedemptionResponse.getRedemptionStatus() == 1) {
                    checkinList.clear();
                    // The redemption code from the response is inserted into the localized message
                    // shown in the no-check-ins text.
                    noCheckinsTextView.setText(String.format(getString(R.string.loyalty_submited), loyaltyCardRedemptionResponse.getRedemptionCode()));
                    noCheckinsTextView.setVisibility(TextView.VISIBLE);
                    updateDataSet();
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getLifecycleActivity(), loyaltyCardRedemptionResponse.getStatusMessage(), Toast.LENGTH_LONG).show();
                }
                // Dismissed on both branches, so a rejected redemption also closes the progress
                // dialog.
                alertDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                handleFailure();
            }
        });
    }

    /**
     * Submits checkinCode with the session ID, card ID and coordinates; the server's status
     * decides whether a stamp is added locally.
     */
    private void loyaltyCardCheckin() {
        showProgressDialog(getString(R.string.checking_in_message));

        Double latitude = location != null ? location.getLatitude() : 0;
        Double longitude = location != null ? location.getLongitude() : 0;

        String checkinRequestData = Utils.getJsonRequest(
                new LoyaltyCardCheckinRequest(
                        Main.application.getSessionID(),
                        loyaltyCard.getAppItemID(),
                        checkinCode,
                        latitude.toString(),
                        longitude.toString()));

        Utils.getApiService().checkinLoyaltyCard(new TypedJsonString(checkinRequestData), new Callback<LoyaltyCardCheckinResponse>() {
            @Override
            public void success(LoyaltyCardCheckinResponse loyaltyCardCheckinResponse, Response response) {
                // On status 1 the current local time is appended rather than reloading the list,
                // so refreshLayout's interval check sees the new check-in at once. Example:
                // interval 24, elapsed 0 hours, which is below 24, so the check-in block hides.
                if (loyaltyCardCheckinResponse.getCheckinStatus() == 1) {
                    Calendar calendar = Calendar.getInstance();
                    // Formatted with the same DATE_TIME_FORMAT that getLastCheckinTime parses, so
                    // the local entry takes part in the interval check.
                    checkinList.add(ConfigParser.DATE_TIME_FORMAT.format(calendar.getTime()));
                    noChekinsBlock.setVisibility(LinearLayout.GONE);
                    prevChekinBlock.setVisibility(LinearLayout.VISIBLE);
                    updateDataSet();
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getLifecycleActivity(), getString(R.string.invalid_checkin_message), Toast.LENGTH_LONG).show();
                }
                alertDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                handleFailure();
            }
        });

    }

    /**
     * Appends server dates to checkinList without clearing it first; the only call is from
     * onActivityCreated, where the list was just created empty.
     */
    private void loadCheckinList() {
        showProgressDialog(getString(R.string.retrieving_checkins_message));

        String checkinListRequestData = Utils.getJsonRequest(
                new BaseRequest(
                        Main.application.getSessionID(),
                        loyaltyCard.getAppItemID()));

        Utils.getApiService().getLoyaltyCheckinList(new TypedJsonString(checkinListRequestData), new Callback<GetLoyaltyCheckinListResponse>() {
            @Override
            public void success(GetLoyaltyCheckinListResponse getLoyaltyCheckinListResponse, Response response) {
                // More check-ins than stamps stay in checkinList, but updateDataSet writes only
                // the first getStampsNeeded() of them into the arrays.
                for (LoyaltyCheckin checkin : getLoyaltyCheckinListResponse.getLoyaltyCheckinList()) {
                    checkinList.add(checkin.getCheckinDate());
                }
                updateDataSet();
                adapter.notifyDataSetChanged();

                // Picks the block after notifyDataSetChanged has already run refreshLayout, so
                // both agree on the empty case.
                if (!checkinList.isEmpty()) {
                    prevChekinBlock.setVisibility(LinearLayout.VISIBLE);
                } else {
                    noChekinsBlock.setVisibility(LinearLayout.VISIBLE);
                }
                alertDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                handleFailure();
            }
        });
    }

    /**
     * Always closes the progress dialog if it is open, but shows a message only when the device is
     * offline; other errors close the dialog silently.
     */
    private void handleFailure() {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (!Utils.isInternetAvailable(getLifecycleActivity())) {
            Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each call replaces alertDialog, so the dismiss in a callback always acts on the most
     * recently shown dialog. Non-cancelable means the user cannot close it while a request is
     * pending.
     */
    private void showProgressDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Continues if either fine or coarse permission is granted and otherwise requests fine
     * permission. Only the network provider's cached fix is read, which can be null and leaves
     * location null.
     */
    private void initializeLocation() {
        if (ActivityCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getLifecycleActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
            return;
        }

        LocationManager locationManager = (LocationManager) getLifecycleActivity().getSystemService(Context.LOCATION_SERVICE);
        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    private void refreshLayout() {
        // Integer division turns elapsed milliseconds into whole hours, which are compared with
        // getTimeInterval as an hour count. Example: a check-in 25.5 hours ago gives 25, and with
        // an interval of 24 the block is shown. With no check-ins the last time is 0, so the block
        // is shown.
        if ((Calendar.getInstance().getTimeInMillis() - getLastCheckinTime()) / 3600000 < loyaltyCard.getTimeInterval()) {
            chekinBlock.setVisibility(LinearLayout.GONE);
        } else {
            chekinBlock.setVisibility(LinearLayout.VISIBLE);
        }

        // A full card hides the check-in block even when the interval has passed, overriding the
        // first check.
        if (checkinList.size() < loyaltyCard.getStampsNeeded()) {
            redeemButton.setVisibility(Button.GONE);
        } else {
            chekinBlock.setVisibility(LinearLayout.GONE);
            redeemButton.setVisibility(Button.VISIBLE);
        }

        // Only the empty case is handled here; for a non-empty list the callers make the previous
        // check-ins block visible.
        if (checkinList.size() == 0) {
            noChekinsBlock.setVisibility(LinearLayout.VISIBLE);
            prevChekinBlock.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Returns the latest epoch millisecond among the entries that parse, and 0 when the list is
     * empty or nothing parses; unparseable entries only print a stack trace.
     */
    private long getLastCheckinTime() {
        long result = 0;
        for (String checkin : checkinList) {
            try {
                Date newDate = ConfigParser.DATE_TIME_FORMAT.parse(checkin);
                if (result < newDate.getTime()) {
                    result = newDate.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed scan leaves the code field untouched; a good scan only fills it,
        // and the user still presses the check-in button to submit.
        if (requestCode == SCAN_INTENT_CODE) {
            if (resultCode == getLifecycleActivity().RESULT_OK) {
                String contents = intent.getStringExtra(SCAN_CONTENTS_KEY);
                EditText checkinCodeEditText = getLifecycleActivity().findViewById(R.id.checkin_code);
                checkinCodeEditText.setText(contents);
            }
        }
    }

    /**
     * Writes into the same arrays given to the adapter, so callers must follow with
     * notifyDataSetChanged. The first checkinList.size() slots, up to the array length, get a date and the "on" icon. For
     * example, with 5 stamps and 2 check-ins, slots 0–1 are on and 2–4 are off.
     */
    private void updateDataSet() {
        int i = 0;
        for (String checkin : checkinList) {
            // Stops once every slot is filled, so a list longer than getStampsNeeded() cannot
            // write past the arrays.
            if (i >= checkinDate.length) {
                break;
            }
            checkinDate[i] = checkin;
            imageID[i] = R.drawable.loyalty_check_on;
            i++;
        }

        // Resets the trailing slots so a shorter list, such as an empty one after redemption,
        // leaves no stale dates or "on" icons behind.
        for (int j = i; j < loyaltyCard.getStampsNeeded(); j++) {
            checkinDate[j] = "";
            imageID[j] = R.drawable.loyalty_check_off;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard that the code field may have opened when the fragment stops.
        Utils.hideSoftInput(getLifecycleActivity(), getLifecycleActivity().getCurrentFocus());
    }

    private void applyTheme() {
        // getView() is available here because applyTheme runs from onActivityCreated, after
        // onCreateView has returned the inflated view.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        // Check in block
        codeEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        codeEditText.setTextColor(Colors.mainTextsColor);
        codeEditText.setHintTextColor(Colors.bordersColor);

        // Description labels
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        termsTextView.setTextColor(Colors.mainTextsColor);
        checkinsTextView.setTextColor(Colors.mainTextsColor);
        scanTextView.setTextColor(Colors.mainTextsColor);

        // Buttons
        scanButton.setTextColor(Colors.buttonsTextColor);
        // SRC_ATOP tints the button's existing background drawable with the theme color while
        // keeping its shape.
        scanButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        checkinButton.setTextColor(Colors.buttonsTextColor);
        checkinButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        redeemButton.setTextColor(Colors.buttonsTextColor);
        redeemButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        // List
        checkinListView.setDivider(new ColorDrawable(Colors.bordersColor));
        // A divider height of 1 pixel keeps the rows separated by a thin line in the border color.
        checkinListView.setDividerHeight(1);

        // No checkins text
        noCheckinsTextView.setTextColor(Colors.mainTextsColor);

        // No checkins image
        noCheckinsImage.setColorFilter(Colors.iconsColor, PorterDuff.Mode.SRC_ATOP);
    }

}
