/*
 * Shows a feature's vouchers as a list split into active ones and ones that expired within the
 * last 60 days, one type per fragment, with a button that pushes a new fragment showing the other
 * type. On first view the vouchers come from the server, sent with the device's last known network
 * location when permission allows. The response is appended to the shared feature, so later
 * fragments on the same feature split that cached list in onViewCreated instead of loading again.
 * A server load also attaches the vouchers to the feature's tag tree before sorting. sortVouchers
 * fills the two lists, and refreshLayout copies the chosen one into the adapter's data sets.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.app.Service;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.VouchersListAdapter;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.TagNode;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.descriptions.Voucher;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.model.features.Vouchers;
import com.calrario.appsplash.model.net.GetVouchersRequest;
import com.calrario.appsplash.model.net.GetVouchersResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VouchersFragment extends GenericDescriptionGridFragment {

    private static final String TAG = VouchersFragment.class.getName();

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult;
     * initializeLocation also sends it through ActivityCompat with the activity.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 99;

    private static final String ARG_VOUCHERS = "vouchers";
    private static final String ARG_TAG = "tag";
    /**
     * Non-cancelable progress dialog shown while loadVouchers waits for the server; both callbacks
     * dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Holds the latest server response, or the vouchers an earlier load left on the feature.
     * loadTags and sortVouchers read it, so it must be assigned before they run.
     */
    private List<Voucher> vouchersList = new ArrayList<Voucher>();
    /**
     * Last known network location, or null when permission is missing or no fix is known;
     * loadVouchers then sends 0.0 for both coordinates.
     */
    private Location location;
    /**
     * Switches to the other voucher type; refreshLayout sets its text to name the type not shown.
     */
    private Button showButton;
    /**
     * Which list refreshLayout shows; the caller sets it through setVoucherType before the view is
     * built, and refreshLayout forces it to Expired when no active voucher exists.
     */
    private VoucherType voucherType = VoucherType.Active;
    /**
     * Both lists are filled only by sortVouchers and live as long as this instance, so a view
     * rebuilt for the same instance reuses them.
     */
    private ArrayList<TaggedDescription> activeVouchers = new ArrayList<TaggedDescription>();
    private ArrayList<TaggedDescription> expiredVouchers = new ArrayList<TaggedDescription>();

    /**
     * Stores the feature and tag as serializable arguments for onCreate to read back. The feature
     * must be a Vouchers, because later code casts it to that type.
     */
    public static VouchersFragment newInstance(int layoutId, TaggedFeature feature, Tag tag) {
        VouchersFragment fragment = new VouchersFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_VOUCHERS, feature);
        args.putSerializable(ARG_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feature = (TaggedFeature) getArguments().getSerializable(ARG_VOUCHERS);
            tag = (Tag) getArguments().getSerializable(ARG_TAG);
            layoutId = R.layout.vouchers;
        }

        // Check location permission first
        if (ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Location is read only after the user grants it. onCreateView can start loadVouchers
            // before the result arrives, so that first request may carry 0.0 coordinates.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else {
            // Initialize location
            initializeLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // Only the first result is checked because only fine location was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Initialize location
                initializeLocation();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The adapter wraps usedDataSet itself, so changes to that list appear after
        // notifyDataSetChanged.
        baseDescriptionAdapter = new VouchersListAdapter(getLifecycleActivity(), R.layout.voucher_row, usedDataSet);

        // An empty voucher list on the feature means no earlier fragment has loaded it, so the
        // server is asked. Otherwise the cached vouchers fill the data sets at once, and
        // onViewCreated then replaces them with the split by type.
        if (((Vouchers)feature).getVouchers().isEmpty()) {
            loadVouchers();
        } else {
            // usedDataSet is already filled when the view is rebuilt for this same instance, and
            // copying again would add every row twice.
            if (usedDataSet.isEmpty()) {
                // Add all local items to main list
                usedDataSet.addAll(((Vouchers)feature).getVouchers());

                // Notify adapter
                baseDescriptionAdapter.notifyDataSetChanged();
            }

            // Add all items to original list
            originalDataSet.addAll(usedDataSet);
        }

        // Get button and apply theme
        showButton = (Button)view.findViewById(R.id.showButton);
        showButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        showButton.setTextColor(Colors.buttonsTextColor);

        // Setup button.
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create fragment
                VouchersFragment fragment = VouchersFragment.newInstance(R.layout.vouchers, feature, null);
                fragment.setHasContactMenu(hasContactMenu);
                fragment.setHasGridView(false);
                fragment.setApiClient(apiClient);
                // The button offers the type this fragment does not show.
                fragment.setVoucherType(voucherType == VoucherType.Active ? VoucherType.Expired : VoucherType.Active);

                // Transaction
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
        });

        // Setup item click listener
        itemCLickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setup voucher fragment
                VoucherFragment fragment = VoucherFragment.newInstance((Voucher) parent.getItemAtPosition(position), (Vouchers) feature);
                fragment.setApiClient(apiClient);
                getLifecycleActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        };

        // Get views
        TextView noItemsTextView = (TextView)view.findViewById(R.id.noItemsTextView);
        noItemsTextView.setTextColor(Colors.mainTextsColor);

        Typeface typeface = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);
        TextView infoIconTextView = (TextView)view.findViewById(R.id.infoIconTextView);
        infoIconTextView.setTextColor(Colors.iconsColor);
        infoIconTextView.setTypeface(typeface);

        // Get 'No Items' text from item
        if (!TextUtils.isEmpty(feature.getNoItemsText())) {
            noItemsTextView.setText(feature.getNoItemsText());
        }

        // Set adapter
        itemsListView.setAdapter(baseDescriptionAdapter);
        itemsListView.setOnItemClickListener(itemCLickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Vouchers an earlier load left on the feature are split and shown by type as a server
        // load does. This needs the show button, and must come before onActivityCreated applies
        // the initial tag; a view rebuilt for the same instance keeps the split already made.
        if (vouchersList.isEmpty() && !((Vouchers)feature).getVouchers().isEmpty()) {
            for (TaggedDescription voucher : ((Vouchers)feature).getVouchers()) {
                vouchersList.add((Voucher) voucher);
            }
            sortVouchers();
            refreshLayout();
        }
    }

    /**
     * Asks for permission again only when neither fine nor coarse location is granted. With either
     * one, it reads the last network fix without waiting for a new one, so location can still be
     * null.
     */
    private void initializeLocation() {
        // Check permission first
        if (ActivityCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getLifecycleActivity(), new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_LOCATION_PERMISSION);
        } else {
            LocationManager locationManager = (LocationManager) getLifecycleActivity().getSystemService(Service.LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    public void setVoucherType(VoucherType voucherType) {
        this.voucherType = voucherType;
    }

    /**
     * Runs only when the feature has no vouchers yet. Sends the session, the feature's item id and
     * the coordinates as JSON. On success it caches the vouchers on the feature and rebuilds the
     * tags, the split and the list.
     */
    private void loadVouchers() {
        // Create builder for alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.retrieving_vouchers_message));
        builder.setCancelable(false);

        // Load alert dialog
        alertDialog = builder.create();
        alertDialog.show();

        // Set coordinates
        Double latitude = 0.0;
        Double longitude = 0.0;

        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        // Make API call to retrieve items
        GetVouchersRequest request = new GetVouchersRequest(Main.application.getSessionID(), feature.getAppItemID(), 1,
                latitude.toString(), longitude.toString());

        // Convert to JSON string.
        String requestString = Utils.getJsonRequest(request);

        // Make request using service defined at ApiService
        Utils.getApiService().getVouchers(new TypedJsonString(requestString), new Callback<GetVouchersResponse>() {
            @Override
            public void success(GetVouchersResponse getVouchersResponse, Response response) {
                // Replaces the list with the server's, which loadTags and sortVouchers then walk.
                vouchersList = getVouchersResponse.getVouchers();

                // Add to the local vouchers list and set barcode type
                ((Vouchers)feature).getVouchers().addAll(vouchersList);
                ((Vouchers)feature).setVouchersBarcodeType(getVouchersResponse.getVouchersBarcodeType());

                // Tags are attached only on a server load. The nodes it fills belong to the
                // feature's tree, so they stay for fragments that reuse its cached vouchers.
                loadTags();
                // sortVouchers must run before refreshLayout, which reads the two lists it fills.
                sortVouchers();
                refreshLayout();

                Log.d(TAG, "Success!");
                alertDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog is dismissed on failure too. The offline toast appears only when no
                // connection is found, so other errors leave the list empty without a message.
                Log.d(TAG, "Failure!", error);
                alertDialog.dismiss();

                // Show offline message
                if (!Utils.isInternetAvailable(getLifecycleActivity())) {
                    Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * For each tag of each voucher, finds the node with the same id in the feature's tag tree and
     * skips tags with no node. A matched node is added to the feature's tag list and gets the
     * voucher as a direct item, so a voucher with two tags is listed under both nodes. The tag
     * cloud is then redrawn.
     */
    private void loadTags() {
        for (Voucher voucher : vouchersList) {
            for (Tag tag : voucher.getTags()) {
                TagNode tagNode = TagNode.findNodeById(tag.getId(), feature.getTreeRoot());

                if (tagNode != null) {
                    feature.getAllTags().add(tagNode);
                    tagNode.getDirectItems().add(voucher);
                }
            }
        }

        // Update tag cloud
        setUpTagCloud();
    }

    /**
     * Splits by end date against the current time. An end date before now counts as expired, and
     * the voucher is kept only if that date is after the same time 60 days back; otherwise it is
     * dropped. Any other end date, including one equal to now, counts as active. Example: on day
     * 100, an end date on day 70 shows as expired and one on day 30 is dropped. Appends without
     * clearing, so a second call would add every voucher again.
     */
    private void sortVouchers() {
        for (Voucher voucher : vouchersList) {
            // A fresh Calendar is needed for each voucher because the expired branch moves it back
            // 60 days.
            Calendar currentDate = Calendar.getInstance();

            // If end date before today, they are expired
            if (voucher.getEndDate().before(currentDate.getTime())) {
                // Set current date 60 days in the past
                currentDate.add(Calendar.DAY_OF_YEAR, -60);

                // Display vouchers which have expired in the last 60 days
                if (voucher.getEndDate().after(currentDate.getTime())) {
                    expiredVouchers.add(voucher);
                }
            } else {
                activeVouchers.add(voucher);
            }
        }
    }

    /**
     * Copies the list for voucherType into both usedDataSet and originalDataSet, sets the title
     * and button text, then notifies the adapter. Returns early when the fragment is detached,
     * since the server callback can arrive after that.
     */
    private void refreshLayout() {
        // Return if lifecycle activity is null
        if (getLifecycleActivity() == null) return;

        // Switch to expired if there are no active vouchers
        if (activeVouchers.isEmpty()) {
            // With no active vouchers the expired list is shown instead, and the no-items layout
            // is made visible even when expired vouchers exist. That layout is looked up on the
            // activity, not on this fragment's view.
            voucherType = VoucherType.Expired;
            getLifecycleActivity().findViewById(R.id.noItemsLayout).setVisibility(View.VISIBLE);
        }

        // Make sure that the button should be active and visible
        if (!expiredVouchers.isEmpty() && !activeVouchers.isEmpty()) {
            // Nothing in this class hides the button, so it keeps the layout's initial visibility
            // unless both lists have items to switch between.
            showButton.setVisibility(View.VISIBLE);
        }

        // Update data source
        switch (voucherType) {
            case Active:
                usedDataSet.clear();
                usedDataSet.addAll(activeVouchers);

                // Set activity title and button text
                getLifecycleActivity().setTitle(getString(R.string.active_vouchers));
                showButton.setText(getString(R.string.show_expired_vouchers));

                // Add all items to original list
                originalDataSet.clear();
                originalDataSet.addAll(usedDataSet);
                break;

            case Expired:
                usedDataSet.clear();
                usedDataSet.addAll(expiredVouchers);

                // Set activity title and button text
                getLifecycleActivity().setTitle(getString(R.string.expired_vouchers));
                showButton.setText(getString(R.string.show_active_vouchers));

                // Add all items to original list
                originalDataSet.clear();
                originalDataSet.addAll(usedDataSet);
                break;
        }

        baseDescriptionAdapter.notifyDataSetChanged();
    }

    /**
     * Selects which of the two lists refreshLayout shows.
     */
    public enum VoucherType {
        Active, Expired
    }
}
