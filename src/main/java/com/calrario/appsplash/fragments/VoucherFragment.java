/*
 * Shows one voucher, lets the user redeem it by scanning a code, and can hold redemption back
 * until the device has a location fix. newInstance packs the voucher and its collection into
 * arguments, and onCreate reads them back. onActivityCreated binds and fills the views, loads the
 * image, which is kept for sharing, and hides scanning for expired vouchers; otherwise it starts
 * the location setup. The scan button goes through a camera permission check to QrScanActivity,
 * and onActivityResult passes the scanned text to redeemVoucher, which posts it with the current
 * coordinates. The location listeners, the location field, qrCode and shareBitmap are the state
 * these steps share.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garraro.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Voucher;
import com.calrario.appsplash.model.features.Vouchers;
import com.calrario.appsplash.model.net.ValidateVoucherRequest;
import com.calrario.appsplash.model.net.ValidateVoucherResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.calrario.appsplash.views.FlowLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds one voucher and its parent collection, plus the location, scanned code and image that the
 * redeem and share actions read later.
 */
public class VoucherFragment extends GarraroContactFragment {

    /**
     * Argument keys: newInstance writes both and onCreate reads them, so each pair of keys must
     * match.
     */
    private static final String ARG_VOUCHER = "voucher";
    private static final String ARG_VOUCHERS = "vouchers";

    private Voucher voucher;
    private Vouchers vouchers;
    /**
     * Set only once Picasso delivers the image; until then, or if loading fails, the share action
     * passes null here.
     */
    private Bitmap shareBitmap;
    /**
     * Kept in a field because Picasso holds a Target only weakly, so a target with no other
     * reference could be collected before the bitmap arrives.
     */
    private Target imageTarget;
    /**
     * Starts empty and is replaced by the scan result just before redeemVoucher runs.
     */
    private String qrCode = "";
    private TextView titleTextView;
    private TextView startDateIconTextView;
    private TextView startDateTextView;
    private TextView endDateIconTextView;
    private TextView endDateTextView;
    private TextView descriptionTextView;
    private TextView promptTextView;
    private TextView confirmationTextView;
    private Button shareButton;
    private Button scanButton;
    private TextView notificationTextView;
    private TextView notificationIconTextView;
    private TextView locationErrorTextView;
    private LinearLayout notificationLayout;
    private LinearLayout acquiringLocationLayout;

    /**
     * Request code that lets onActivityResult tell a scan result from a return from
     * LOCATION_SETTINGS.
     */
    public static final int SCAN_INTENT_CODE = 1;
    private static final String TAG = VouchersFragment.class.getName();
    /**
     * Extra key under which the scanner activity returns the decoded text.
     */
    public static final String SCAN_CONTENTS_KEY = "CONTENTS";
    /**
     * The request codes route results in onRequestPermissionsResult and onActivityResult, so their
     * values must stay distinct.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 97;
    private static final int LOCATION_SETTINGS = 100;
    private static final int REQUEST_CAMERA_PERMISSION = 98;
    private LocationManager locationManager;
    /**
     * These stay null until registerLocationListener creates them; a non-null value means updates
     * may still be active, and onDestroyView and onLocationChanged check for that before removing
     * them.
     */
    private android.location.LocationListener gpsLocationListener;
    private android.location.LocationListener networkLocationListener;
    /**
     * Null until the first fix or a last-known network location; redeemVoucher then sends 0.0 for
     * both coordinates.
     */
    private Location location;
    /**
     * Used here only to hand on to a VouchersFragment opened from a tag chip.
     */
    private GoogleApiClient apiClient;
    private AlertDialog alertDialog;

    /**
     * Both objects travel as Serializable arguments, the only way they reach onCreate; vouchers
     * may be null, in which case tags are not shown and no barcode format is passed to the
     * scanner.
     */
    public static VoucherFragment newInstance(Voucher voucher, Vouchers vouchers) {
        VoucherFragment fragment = new VoucherFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_VOUCHER, voucher);
        args.putSerializable(ARG_VOUCHERS, vouchers);
        fragment.setArguments(args);
        return fragment;
    }

    public VoucherFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments voucher stays null, and onCreateView reads its title, so the fragment
        // has to be made through newInstance.
        if (getArguments() != null) {
            voucher = (Voucher) getArguments().getSerializable(ARG_VOUCHER);
            vouchers = (Vouchers) getArguments().getSerializable(ARG_VOUCHERS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // screenName is inherited and is set from the title before the layout is inflated.
        screenName = "Voucher: " + voucher.getTitle();
        return inflater.inflate(R.layout.voucher, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity after the layout is attached. Their ids must not
        // repeat in other fragments shown at the same time; the ids the list rows share (title,
        // description) are found in this fragment's own view, as the list under it still holds them.
        titleTextView = getView().findViewById(R.id.titleTextView);
        titleTextView.setText(voucher.getTitle());

        // Declared final so the anonymous Target below can set the bitmap on it.
        final ImageView imageView = getLifecycleActivity().findViewById(R.id.imageView);

        notificationTextView = getLifecycleActivity().findViewById(R.id.expiredTextView);
        notificationIconTextView = getLifecycleActivity().findViewById(R.id.expiredIconTextView);

        acquiringLocationLayout = getLifecycleActivity().findViewById(R.id.acquiringLocationLayout);

        // No image name means no load, so shareBitmap stays null and sharing goes ahead without a
        // picture.
        if (!TextUtils.isEmpty(voucher.getImage())) {
            String imageUrl = Utils.getImageUrl(voucher.getImage());
            imageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    imageView.setImageBitmap(bitmap);
                    shareBitmap = bitmap;
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Loads asynchronously; onBitmapLoaded may run well after this method has returned.
            Picasso.get().load(imageUrl).into(imageTarget);
        }

        locationErrorTextView = getLifecycleActivity().findViewById(R.id.locationErrorTextView);

        startDateIconTextView = getLifecycleActivity().findViewById(R.id.startIconTextView);
        startDateTextView = getLifecycleActivity().findViewById(R.id.startDateTextView);
        endDateIconTextView = getLifecycleActivity().findViewById(R.id.endIconTextView);
        endDateTextView = getLifecycleActivity().findViewById(R.id.endDateTextView);

        // A fixed pattern with Locale.US keeps the month abbreviation in English whatever the
        // device language.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        startDateTextView.setText(format.format(voucher.getStartDate()));
        endDateTextView.setText(format.format(voucher.getEndDate()));

        descriptionTextView = getView().findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(voucher.getDescription());

        promptTextView = getLifecycleActivity().findViewById(R.id.promptTextView);
        promptTextView.setText(voucher.getPrompt());

        notificationLayout = getLifecycleActivity().findViewById(R.id.expiredView);
        scanButton = getLifecycleActivity().findViewById(R.id.scanButton);

        // Compares the end date with the current time: a voucher whose end date has already passed
        // loses its scan button and gets the expired notice, and no location is requested for it.
        Calendar cal = Calendar.getInstance();
        Date currentDate = cal.getTime();
        if (voucher.getEndDate().before(currentDate)) {
            scanButton.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.VISIBLE);
        } else {
            // notificationLayout is reused by initializeLocation for the location-disabled prompt,
            // so it shows either the expired notice or that prompt, never both.
            initializeLocation();
        }
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If permission is missing, the request result arrives in
                // onRequestPermissionsResult, which opens the scanner only when the permission is
                // granted.
                if (ContextCompat.checkSelfPermission(getLifecycleActivity(),
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    VoucherFragment.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else {
                    startQrScanner();
                }
            }
        });

        confirmationTextView = getLifecycleActivity().findViewById(R.id.confirmationTextView);

        // applyTheme runs last because it colours views that are all looked up earlier in this
        // method and in createShareContent.
        createShareContent();

        if (vouchers != null) {
            loadTags();
        }
        applyTheme();
    }

    /**
     * Passes the collection's barcode type when the collection is known, and uses SCAN_INTENT_CODE
     * so onActivityResult can pick up the result.
     */
    private void startQrScanner() {
        Intent scanIntent = new Intent(getLifecycleActivity(), QrScanActivity.class);
        if (vouchers != null) {
            scanIntent.putExtra("barcodeFormat", vouchers.getVouchersBarcodeType());
        }
        startActivityForResult(scanIntent, SCAN_INTENT_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means the dialog was dismissed; then nothing happens and the
        // user must tap scan again.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrScanner();
            }
        } else if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // After a grant, initializeLocation runs again and this time takes its
            // permission-granted branch.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializeLocation();
            }
        }
    }

    /**
     * Adds one chip per tag; tapping a chip replaces content_frame with the collection filtered to
     * that tag and adds the swap to the back stack, so Back returns here. Elements are cast to
     * Tag, so the list must hold only Tag objects.
     */
    private void loadTags() {
        FlowLayout tagsLayout = getLifecycleActivity().findViewById(R.id.voucherTagsLayout);

        if (voucher.getTags().isEmpty()) {
            tagsLayout.setVisibility(View.GONE);
        } else {

            for (Object tag : voucher.getTags()) {
                final Tag theTag = (Tag) tag;
                TextView textView = getTextViewForFlowLayout(theTag.getName(), R.dimen.spacing_tiny);
                tagsLayout.addView(textView);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment fragment = VouchersFragment.newInstance(R.layout.vouchers, vouchers, theTag);
                        ((VouchersFragment) fragment).setApiClient(apiClient);
                        // commitAllowingStateLoss commits even after the activity state is saved,
                        // at the cost of the transaction possibly being lost on restore.
                        getLifecycleActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.content_frame, fragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                });
            }
        }
    }

    /**
     * Builds a chip whose text is the icon glyph from fa_tag, a space, then the tag name; only the
     * glyph is given the icon font and link colour.
     */
    private TextView getTextViewForFlowLayout(CharSequence text, int dimenResourceId) {

        Typeface typeface = Utils.getTypeface(getLifecycleActivity(), Utils.IconFont.FONTAWESOME);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(getString(R.string.fa_tag) + " " + text);
        CustomTypefaceSpan span = new CustomTypefaceSpan(typeface);
        // 18 is Spannable.SPAN_INCLUSIVE_INCLUSIVE. Both spans cover only index 0, so fa_tag must
        // be exactly one character or part of the glyph keeps the normal font.
        strBuilder.setSpan(span, 0, 1, 18);
        strBuilder.setSpan(new ForegroundColorSpan(Colors.buttonsLinksColor), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView textview = new TextView(getContext());
        // getDimension returns pixels as a float, truncated here, and the same value pads all four
        // sides.
        int paddingLeftRight = (int) getResources().getDimension(dimenResourceId);
        textview.setPadding(paddingLeftRight, paddingLeftRight, paddingLeftRight, paddingLeftRight);
        textview.setBackgroundResource(R.drawable.border_button);
        textview.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        // COMPLEX_UNIT_PX because getDimension has already converted to pixels; using SP would
        // scale the size a second time.
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
        textview.setTextColor(Colors.mainTextsColor);
        textview.setText(strBuilder);

        return textview;
    }

    /**
     * Makes content to-be-shared String containing web-url string and share-text and a caption for sharing.
     */
    private void createShareContent() {
        // Only vouchers of type 0 can be shared; every other type hides the button and gets no
        // listener.
        shareButton = getLifecycleActivity().findViewById(R.id.shareButton);

        if (voucher.getType().intValue() != 0) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built at click time as title, newline, start and end dates joined by " - ",
                    // a blank line, then the URL; this full variant also appends a blank line and
                    // the share text.
                    String shareContent = voucher.getTitle() + "\n" + ConfigParser.DATE_FORMAT.format(voucher.getStartDate()) + " - " + ConfigParser.DATE_FORMAT.format(voucher.getEndDate()) + "\n\n";

                    shareContent += voucher.getURL();

                    shareContent += "\n\n" + voucher.getShareText();

                    // The two shorter variants repeat the same header and URL but leave out the
                    // share text; Utils.startShareIntent decides which one each target gets.
                    String shareContentWhatsApp = voucher.getTitle() + "\n" + ConfigParser.DATE_FORMAT.format(voucher.getStartDate()) + " - " + ConfigParser.DATE_FORMAT.format(voucher.getEndDate()) + "\n\n";

                    shareContentWhatsApp += voucher.getURL();

                    String shareContentMessenger = voucher.getTitle() + "\n" + ConfigParser.DATE_FORMAT.format(voucher.getStartDate()) + " - " + ConfigParser.DATE_FORMAT.format(voucher.getEndDate()) + "\n\n";

                    shareContentMessenger += voucher.getURL();

                    // The analytics action is recorded before the share sheet opens.
                    AnalyticsManager.getInstance().addAnalyticsActions(vouchers, voucher, "Voucher_Shared");

                    // shareBitmap is passed as it stands and is still null if the image has not
                    // loaded.
                    Utils.startShareIntent(getLifecycleActivity(), voucher, shareBitmap, shareContent, shareContentWhatsApp, shareContentMessenger);

                }
            });
        }
    }

    /**
     * Has three outcomes: it asks for permission, it waits for a live fix when the voucher
     * enforces location, or it takes the last known network location and leaves scanning enabled.
     */
    private void initializeLocation() {
        if (ContextCompat.checkSelfPermission(getLifecycleActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            VoucherFragment.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else {
            locationManager = (LocationManager) getLifecycleActivity().getSystemService(Context.LOCATION_SERVICE);
            if (voucher.getGeoLocationEnforcement()) {
                // With both providers off, scanning is disabled and the notice becomes a tap
                // target for location settings; the return lands in onActivityResult under
                // LOCATION_SETTINGS.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    //Location disabled here
                    scanButton.setEnabled(false);
                    notificationTextView.setText(getString(R.string.enable_location_voucher));
                    notificationLayout.setVisibility(View.VISIBLE);
                    notificationLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, LOCATION_SETTINGS);
                        }
                    });
                } else {
                    registerLocationListener();
                }
            } else {
                // getLastKnownLocation can return null, in which case redeemVoucher sends 0.0
                // coordinates.
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a RESULT_OK scan is redeemed; a cancelled scan leaves qrCode as it was and sends
        // nothing.
        if (requestCode == SCAN_INTENT_CODE){
            if (resultCode == Activity.RESULT_OK) {
                qrCode = intent.getStringExtra(SCAN_CONTENTS_KEY);
                redeemVoucher();
            }
        } else if (requestCode == LOCATION_SETTINGS) {
            // Runs whatever the result code is; if the user left both providers off,
            // registerLocationListener registers nothing and the disabled button and settings
            // prompt stay as they were.
            registerLocationListener();
        }
    }

    /**
     * Prefers GPS and falls back to the network provider; scanning stays disabled from here until
     * VoucherLocationListener receives a fix.
     */
    private void registerLocationListener() {
        boolean gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean enabled = gpsProviderEnabled || networkProviderEnabled;
        // This check asks through the activity, so its answer goes to the activity's permission
        // callback and not to this fragment's onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getLifecycleActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return;
        }
        if (enabled) {
            notificationLayout.setVisibility(View.GONE);
            acquiringLocationLayout.setVisibility(View.VISIBLE);
            scanButton.setEnabled(false);
        }
        if (gpsProviderEnabled) {
            gpsLocationListener = new VoucherLocationListener();
            // Requests updates at least 10000 ms apart, with a minimum distance of 0 metres.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, gpsLocationListener);

            // Fall back to the network provider if GPS gives no fix within a minute
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Only while this view is up: onDestroyView has removed the listeners, and a
                    // view that returns registers them again.
                    if (location == null && getView() != null) {
                        if (ActivityCompat.checkSelfPermission(getLifecycleActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getLifecycleActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                            return;
                        }
                        networkLocationListener = new VoucherLocationListener();
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, networkLocationListener);
                    }
                }
            };
            Handler handler = new Handler();
            // 60000 ms is one minute; the Handler posts to the thread creating it, which is the
            // main thread here, so the runnable may touch views.
            handler.postDelayed(runnable, 60000);
        } else if (networkProviderEnabled) {
            networkLocationListener = new VoucherLocationListener();
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, networkLocationListener);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (location == null) {
                        acquiringLocationLayout.setVisibility(View.GONE);
                        locationErrorTextView.setVisibility(View.VISIBLE);
                    }
                }
            };
            Handler handler = new Handler();
            handler.postDelayed(runnable, 60000);
        }
    }

    /**
     * Shows a dialog the user cannot cancel, then posts the session, item and voucher ids, the
     * scanned code and the coordinates as strings; for example, with no fix both coordinates are
     * sent as "0.0".
     */
    private void redeemVoucher() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setMessage(getString(R.string.validating_voucher));
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Double latitude = location != null ? location.getLatitude() : 0.0;
        Double longitude = location != null ? location.getLongitude() : 0.0;
        String jsonRequest = Utils.getJsonRequest(new ValidateVoucherRequest(Main.application.getSessionID(), voucher.getAppItemID(), voucher.getId(), qrCode, latitude.toString(), longitude.toString()));
        Utils.getApiService().validateVoucher(new TypedJsonString(jsonRequest), new Callback<ValidateVoucherResponse>() {
            @Override
            public void success(ValidateVoucherResponse response, Response response2) {
                // A status of 1 counts as redeemed: scanning goes away and the confirmation shows.
                // Any other value shows a toast and leaves the voucher scannable again.
                if (response.getRedemptionStatus().intValue() == 1) {
                    scanButton.setVisibility(View.GONE);
                    confirmationTextView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getLifecycleActivity(), getString(R.string.invalid_voucher_message), Toast.LENGTH_LONG).show();
                }
                alertDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "Failure!", error);
                alertDialog.dismiss();
                if (!Utils.isInternetAvailable(getLifecycleActivity())) {
                    Toast toast = Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
    }

    /**
     * Colours come from the static Colors values; SRC_ATOP tints the button backgrounds while
     * keeping each drawable's shape.
     */
    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        titleTextView.setTextColor(Colors.titlesColor);
        startDateTextView.setTextColor(Colors.mainTextsColor);
        endDateTextView.setTextColor(Colors.mainTextsColor);
        confirmationTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        promptTextView.setTextColor(Colors.mainTextsColor);

        shareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        shareButton.setTextColor(Colors.buttonsTextColor);

        scanButton.setTextColor(Colors.buttonsTextColor);
        scanButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        notificationIconTextView.setTextColor(Colors.buttonsTextColor);
        notificationTextView.setTextColor(Colors.mainTextsColor);
        startDateIconTextView.setTextColor(Colors.iconsColor);
        endDateIconTextView.setTextColor(Colors.iconsColor);

        Typeface iconTypeface = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);
        startDateIconTextView.setTypeface(iconTypeface);
        endDateIconTextView.setTypeface(iconTypeface);
        shareButton.setTypeface(iconTypeface);
        notificationIconTextView.setTypeface(iconTypeface);
        locationErrorTextView.setTextColor(Colors.mainTextsColor);
        getLifecycleActivity().findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);

        TextView textView = getLifecycleActivity().findViewById(R.id.acquiringLocationTextView);
        textView.setTextColor(Colors.mainTextsColor);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners update this view, and onActivityCreated registers them again when a view
        // returns from the back stack. locationManager is always assigned before any listener is
        // created, so it is non-null whenever a listener exists.
        if (gpsLocationListener != null) {
            locationManager.removeUpdates(gpsLocationListener);
        }
        if (networkLocationListener != null) {
            locationManager.removeUpdates(networkLocationListener);
        }
    }

    /**
     * On the first fix it stores the location, hides the spinner and error text, enables scanning
     * and removes both listeners, so only one fix is taken per registration.
     */
    public class VoucherLocationListener implements android.location.LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Qualified because the parameter has the same name as the field.
            VoucherFragment.this.location = location;
            // INVISIBLE keeps the spinner's space in the layout, while the other two views are
            // removed with GONE.
            acquiringLocationLayout.setVisibility(View.INVISIBLE);
            locationErrorTextView.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.GONE);
            scanButton.setEnabled(true);
            Log.d("GPS", String.valueOf(location.getLatitude()) + " " + String.valueOf(location.getLongitude()) + "| provider: " + location.getProvider() + " | accuracy: " + location.getAccuracy());
            // Both listeners are removed, whichever provider answered first; a pending GPS
            // fallback runnable then finds location set and registers nothing.
            if (gpsLocationListener != null) {
                locationManager.removeUpdates(gpsLocationListener);
            }
            if (networkLocationListener != null) {
                locationManager.removeUpdates(networkLocationListener);
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

    /**
     * May be called before or after the view exists; the value is only read when a tag chip is
     * tapped.
     */
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }
}
