/*
 * Shows the leads collected for one lead collector and adds new ones by scanning QR codes. The
 * collector arrives through the arguments set by newInstance and is read back in onCreate. The
 * list and button are set up in onActivityCreated, then loadLeads fetches existing leads, or
 * starts scanning when there are none. A scan is checked against the collector's field layout and
 * posted to the server, and the saved lead opens in LeadCollectorFragment, as does a tapped row.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.adapters.recyclerviews.AbstractListAdapter;
import com.calrario.appsplash.adapters.recyclerviews.LeadsAdapter;
import com.calrario.appsplash.model.Lead;
import com.calrario.appsplash.model.features.LeadCollector;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.CollectLeadRequest;
import com.calrario.appsplash.model.net.CollectLeadResponse;
import com.calrario.appsplash.model.net.GetLeadsResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.regex.Pattern;

import retrofit.client.Response;

public class LeadsFragment extends GarraroContactFragment {
    /**
     * Bundle key under which newInstance stores the collector and onCreate reads it back.
     */
    private static final String ARG_LEAD_COLLECTOR = "leadCollector";

    public static final String SCAN_CONTENTS_KEY = "CONTENTS";
    /**
     * Distinct request codes let onRequestPermissionsResult and onActivityResult pick out their
     * own callbacks.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 98;
    private static final int SCAN_INTENT_CODE = 99;

    @BindView(R.id.leadsRecyclerView)
    RecyclerView leadsRecyclerView;
    @BindView(R.id.addLeadButton)
    Button addLeadButton;

    private LeadsAdapter adapter;
    private LeadCollector leadCollector;

    /**
     * The collector goes into the arguments Bundle rather than a field, so it is still there when
     * the system recreates the fragment.
     */
    public static LeadsFragment newInstance(LeadCollector article) {
        LeadsFragment fragment = new LeadsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LEAD_COLLECTOR, article);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            leadCollector= (LeadCollector) getArguments().getSerializable(ARG_LEAD_COLLECTOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leads, container, false);

        ButterKnife.bind(this, view);
        // Relies on onCreate having read the collector from the arguments, so the fragment must be
        // created with newInstance.
        getLifecycleActivity().setTitle(leadCollector.getTitle());

        screenName=leadCollector.getTitle();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        // The adapter starts empty and is filled by loadLeads. Tapping a row opens that lead in
        // LeadCollectorFragment and puts this list on the back stack, so Back returns here.
        adapter = new LeadsAdapter(getContext(), R.layout.item_lead, new ArrayList<Lead>(), new AbstractListAdapter.OnItemClickListener<Lead>() {

            @Override
            public void onItemClick(Lead item) {
                LeadCollectorFragment leadCollectorFragment = LeadCollectorFragment.newInstance(leadCollector, item);
                getFragmentManager().beginTransaction().replace(R.id.content_frame, leadCollectorFragment).addToBackStack(null).commit();
            }
        });

        leadsRecyclerView.setAdapter(adapter);
        leadsRecyclerView.setLayoutManager(layoutManager);

        addLeadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQrScanner();
            }
        });
        addLeadButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        addLeadButton.setTextColor(Colors.buttonsTextColor);

        addLeadButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

        // Runs after the adapter exists, because the success callback adds leads to it.
        loadLeads();
    }

    private void startQrScanner() {
        startActivityForResult(new Intent(getLifecycleActivity(), QrScanActivity.class),SCAN_INTENT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == SCAN_INTENT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                final String contents = intent.getStringExtra(SCAN_CONTENTS_KEY);

                // Pattern.quote makes the separator match literally, so a separator such as | is
                // not read as regex syntax. Names use the default split, which drops trailing
                // empty entries, while values use -1 to keep them. For example, with fields
                // name;email;phone and the scan Ann;a@x; the values are Ann, a@x and an empty
                // phone, which gives three entries for three names. Without -1 only two would
                // remain, and the scan would be rejected.
                final String[] fieldNames = leadCollector.getFields().split(Pattern.quote(leadCollector.getSeparator()));
                final String[] fieldValues = contents.split(Pattern.quote(leadCollector.getSeparator()), -1);

                // A count mismatch rejects the scan with a toast before any request is made.
                if (fieldNames.length != fieldValues.length) {
                    Toast.makeText(getContext(), getString(R.string.invalid_qr_code), Toast.LENGTH_LONG).show();
                    return;
                }

                final Lead lead = new Lead(contents, leadCollector.getFields(), leadCollector.getSeparator());

                // The lead is sent with the session ID and the collector's app item ID. Its server
                // ID is known only once the response arrives.
                String requestBody= Utils.getJsonRequest(new CollectLeadRequest(Main.application.getSessionID(), leadCollector.getAppItemID(), lead));
                Utils.getApiService().collectLead(new TypedJsonString(requestBody), new GarraRoCallback<CollectLeadResponse>(getContext()) {
                    @Override
                    public void success(CollectLeadResponse CollectLeadResponse, Response response) {
                        super.success(CollectLeadResponse, response);
                        // The response can arrive after the fragment has left its activity, when
                        // getFragmentManager returns null, so the callback stops there.
                        if (!isAdded()) return;

                        // The server-assigned ID is set on the lead before the lead is passed to
                        // LeadCollectorFragment.
                        lead.setId(CollectLeadResponse.getLeadID());
                        LeadCollectorFragment leadCollectorFragment = LeadCollectorFragment.newInstance(leadCollector, lead);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, leadCollectorFragment).addToBackStack(null).commit();

                    }
                });

            }
        }
    }

    private void loadLeads() {
        // Requests the collector's leads with the current session ID and the collector's app item
        // ID.
        String requestBody= Utils.getJsonRequest(new BaseRequest(Main.application.getSessionID(), leadCollector.getAppItemID()));
        Utils.getApiService().getLeads(new TypedJsonString(requestBody), new GarraRoCallback<GetLeadsResponse>(getContext()) {
            @Override
            public void success(GetLeadsResponse response, Response response2) {
                super.success(response, response2);
                if (!isAdded()) return;

                // With no leads yet, the user goes straight to scanning. A missing camera
                // permission is requested first, and once it is granted,
                // onRequestPermissionsResult starts the scanner.
                if (response.getLeads().isEmpty()) {
                    if (ContextCompat.checkSelfPermission(getLifecycleActivity(),
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        // No explanation needed, we can request the permission.
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA_PERMISSION);

                    } else {
                        startQrScanner();
                    }
                } else {
                    // Each lead is passed to the adapter with index 0 rather than appended.
                    for (Lead lead : response.getLeads()) {
                        adapter.addEntity(0, lead);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only one permission is requested, so only the first result is checked. An empty
            // array, which occurs when the request is interrupted, or a denial leaves the empty
            // list showing without scanning.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrScanner();
            }
        }
    }
}
