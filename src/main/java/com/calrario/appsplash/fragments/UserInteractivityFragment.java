/*
 * Lists the active, approved topics of a UserInteractivity feature and opens a tapped topic in
 * UserInteractivityItemFragment. onCreate restores the feature from the arguments. onCreateView
 * starts a load only while the topic list is empty, then binds a TopicAdapter to that same list,
 * so the request's callback fills the list and notifies the adapter. A non-cancelable dialog
 * covers the load and is dismissed by either callback or by onDestroy.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.TopicAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.descriptions.UserInteractivityItem;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.model.features.UserInteractivity;
import com.calrario.appsplash.model.net.GetUserInteractivityItemsRequest;
import com.calrario.appsplash.model.net.GetUserInteractivityItemsResponse;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserInteractivityFragment extends GarraroContactFragment {
    private static final String FEATURE = "FEATURE";
    private static final String TAG = "UserInteractivityFragment";

    @BindView(R.id.listView) ListView listView;

    private UserInteractivity feature;
    private TopicAdapter topicAdapter;
    /**
     * Shared with the adapter and kept on the fragment instance, so a view recreated from the back
     * stack reuses loaded topics instead of requesting them again.
     */
    private List<UserInteractivityItem> topics = new ArrayList<>();
    /**
     * Held as a field so the callbacks and onDestroy can dismiss the same dialog.
     */
    private AlertDialog alertDialog;

    /**
     * Accepts any TaggedFeature, but onCreate casts it to UserInteractivity, so it must be one.
     */
    public static UserInteractivityFragment newInstance(TaggedFeature feature) {
        UserInteractivityFragment fragment = new UserInteractivityFragment();

        Bundle args = new Bundle();

        args.putSerializable(FEATURE, feature);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feature = (UserInteractivity) getArguments().getSerializable(FEATURE);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_interactivity, container, false);
        ButterKnife.bind(this, view);

        if (topics.isEmpty()) {
            // Runs before topicAdapter exists; Retrofit delivers the callback later on the main
            // thread, after this method has assigned the adapter. If the server returns no usable
            // topics, the list stays empty and the next view creation requests again.
            loadTopics();
        }

        topicAdapter = new TopicAdapter(getLifecycleActivity(), R.layout.item_topic, topics,
                feature.getAppItemID());
        listView.setAdapter(topicAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UserInteractivityItem item = (UserInteractivityItem) adapterView.getItemAtPosition(i);

                UserInteractivityItemFragment fragment = UserInteractivityItemFragment.newInstance(feature, item);

                // Logged when the topic is opened, before the transaction is committed.
                AnalyticsManager.getInstance().addAnalyticsActions(feature, item,
                        "UserInteractivity_TopicOpened");

                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        return view;
    }

    /**
     * Shows a non-cancelable dialog while the request runs. Both callbacks dismiss it, and
     * onDestroy does if the screen goes first.
     */
    private void loadTopics() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setMessage(getString(R.string.retrieving_messages));
        builder.setCancelable(false);

        alertDialog = builder.create();
        alertDialog.show();

        // The request carries the session id and the feature's item id.
        String json = Utils.getJsonRequest(new GetUserInteractivityItemsRequest(Main.application.getSessionID(),
                feature.getAppItemID(), 0L));

        Utils.getApiService().getUserInteractivityItems(new TypedJsonString(json), new Callback<GetUserInteractivityItemsResponse>() {
            @Override
            public void success(GetUserInteractivityItemsResponse getUserInteractivityItemsResponse, Response response) {
                // Dismissed before the isAdded check, so the dialog closes even when the fragment
                // is gone; returning afterwards avoids using a missing context.
                alertDialog.dismiss();
                if (!isAdded()) return;

                // Only status 0 takes this branch; any other status shows the server's message.
                if (getUserInteractivityItemsResponse.getStatus() == 0) {
                    for (UserInteractivityItem item : getUserInteractivityItemsResponse.getUserInteractivityItems()) {
                        // Both tests must pass, so an approved but inactive topic, for example, is
                        // skipped.
                        if (item.getStatus() == UserInteractivityItem.STATUS_ACTIVE && item.getIsApproved() == UserInteractivityItem.IS_APPROVED) {
                            topics.add(item);
                        }
                    }

                    // The adapter was given this list, so it is told to redraw rather than being
                    // rebuilt.
                    topicAdapter.notifyDataSetChanged();
                    Log.d(TAG, "Success!");
                } else {
                    Toast.makeText(getContext(), getUserInteractivityItemsResponse.getStatusMessage(), Toast.LENGTH_SHORT).show();
                    Log.e(TAG, getUserInteractivityItemsResponse.getStatusMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Failure!", error);

                alertDialog.dismiss();
                if (!isAdded()) return;

                // Only the offline case shows a message; other failures are logged and nothing
                // more.
                if (!Utils.isInternetAvailable(getLifecycleActivity())) {
                    Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers a screen destroyed before any callback ran; once a callback has dismissed the
        // dialog it is no longer showing, and this does nothing.
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }
}
