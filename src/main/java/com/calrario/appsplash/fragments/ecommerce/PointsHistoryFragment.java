/*
 * Shows the signed-in user's loyalty point history as a list, under a header with the current
 * balance. onCreateView binds the views, starts an asynchronous request for the history, attaches
 * an adapter over the shared points list and shows the balance cached on Main.user. When the
 * request succeeds, the callback refills that same list in place, stores the first entry's balance
 * on Main.user, redraws the balance text and notifies the adapter. The list object handed to the
 * adapter must therefore never be replaced.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.PointsHistoryAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.ecommerce.PointsHistory;
import com.calrario.appsplash.model.net.GetUserLoyaltyPointsRequest;
import com.calrario.appsplash.model.net.GetUserLoyaltyPointsResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PointsHistoryFragment extends GarraroContactFragment {

    @BindView(R.id.containerLayout) LinearLayout containerLayout;
    @BindView(R.id.headerLayout) LinearLayout headerLayout;
    @BindView(R.id.headerLabelTextView) TextView headerLabelTextView;
    @BindView(R.id.availablePointsTextView) TextView availablePointsTextView;
    @BindView(R.id.pointsListView) ListView pointsListView;

    /**
     * The fragment owns this backing list and shares it by reference with the adapter; the
     * callback mutates it rather than reassigning it so the adapter sees the new rows.
     */
    private List<PointsHistory> points = new ArrayList<>();
    private PointsHistoryAdapter adapter;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_points_history, container, false);

        ButterKnife.bind(this, root);
        getLifecycleActivity().setTitle(getLifecycleActivity().getString(R.string.points_history));

        // The request starts before the adapter exists below; success calls
        // adapter.notifyDataSetChanged, so it relies on the response arriving after adapter has
        // been assigned.
        loadPointsHistory();
        adapter = new PointsHistoryAdapter(getContext(), R.layout.item_loyalty_points_history, points);
        pointsListView.setAdapter(adapter);

        // Shows the balance already held on Main.user until the response replaces it.
        availablePointsTextView.setText(String.valueOf(Main.user.getLoyaltyPoints()));

        applyTheme();
        return root;
    }

    private void loadPointsHistory() {
        GetUserLoyaltyPointsRequest request = new GetUserLoyaltyPointsRequest(Main.application.getSessionID(), Main.user.getEmail());
        Utils.getApiService().getUserLoyaltyPoints(new TypedJsonString(Utils.getJsonRequest(request)), new Callback<GetUserLoyaltyPointsResponse>() {
            @Override public void success(GetUserLoyaltyPointsResponse getUserLoyaltyPointsResponse, Response response) {
                points.clear();
                points.addAll(getUserLoyaltyPointsResponse.getLoyaltyPoints());
                // An empty history leaves the stored balance unchanged; otherwise the first
                // entry's balance becomes the current one, e.g. entries with balances 120 then 80
                // set the user's points to 120.
                if(points.size() > 0) {
                    Main.user.setLoyaltyPoints(getUserLoyaltyPointsResponse.getLoyaltyPoints().get(0).getBalance());
                }
                availablePointsTextView.setText(String.valueOf(Main.user.getLoyaltyPoints()));
                adapter.notifyDataSetChanged();
            }

            @Override public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Recolours the background and header from the app-wide Colors values; it reads the bound
     * views, so it must run after ButterKnife.bind.
     */
    private void applyTheme() {
        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);
        headerLayout.setBackgroundColor(Colors.headerColor);
        headerLabelTextView.setTextColor(Colors.headerTextColor);
        availablePointsTextView.setTextColor(Colors.headerTextColor);
    }

}
