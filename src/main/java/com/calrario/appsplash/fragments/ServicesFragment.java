/*
 * Lists the services of a Services feature in either a list or a grid, and opens a ServiceFragment
 * when an item is tapped. newInstance packs the feature, tag and layout id, and onCreate restores
 * the feature. onCreateView lets the parent build the view, fills the data sets from the feature
 * and creates the click listener. It then calls refreshViewType, which builds an adapter over
 * usedDataSet for the current view type and attaches the adapter and the listener to whichever
 * view is visible.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garraro.R;
import com.calrario.appsplash.adapters.BaseDescriptionAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Service;
import com.calrario.appsplash.model.features.Services;
import com.calrario.appsplash.model.features.TaggedFeature;

public class ServicesFragment extends GenericDescriptionGridFragment {

    /**
     * Argument key for the serialized feature, written by newInstance and read by onCreate.
     */
    private static final String FEATURE = "FEATURE";

    /**
     * The feature must be a Services, because onCreateView casts it. layoutId is kept in a field,
     * and in the arguments for a recreated fragment.
     */
    public static ServicesFragment newInstance(int layoutId, TaggedFeature feature, Tag tag) {
        ServicesFragment fragment = new ServicesFragment();
        Bundle args = new Bundle();
        args.putSerializable(FEATURE, feature);
        args.putSerializable("TAG", tag);
        args.putInt(LAYOUT_ID, layoutId);
        fragment.setArguments(args);
        fragment.layoutId = layoutId;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feature = (TaggedFeature) getArguments().getSerializable(FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Fill the data set from the feature only if it is still empty
        if (usedDataSet.isEmpty()) {
            usedDataSet.addAll(((Services) feature).getServices());
        }
        // addAll appends, so originalDataSet receives the current items on top of anything it
        // already holds.
        originalDataSet.addAll(usedDataSet);

        // The listener must exist before refreshViewType runs, because that method attaches it to
        // the visible view.
        itemCLickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The item is fetched through the parent adapter, so the same listener works for
                // both the list and the grid.
                Service service = (Service) parent.getItemAtPosition(position);
                ServiceFragment serviceFragment = ServiceFragment.newInstance((Services) feature,
                        service);
                // The api client is passed on so that the detail screen can start app indexing in
                // its onStart.
                serviceFragment.setApiClient(apiClient);
                AnalyticsManager.getInstance().addAnalyticsActions(feature,
                        service, "Service_DetailsRequested");

                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, serviceFragment)
                        .addToBackStack(null)
                        .commit();
            }

        };

        refreshViewType();

        return view;
    }

    @Override
    void refreshViewType() {
        // A new adapter is built on each call, always over the same usedDataSet list; only the
        // item layout depends on the view type.
        int viewLayoutId = viewType.equals(ViewType.Grid) ?
                R.layout.generic_description_grid_item :
                R.layout.generic_description_list_item;
        baseDescriptionAdapter = new BaseDescriptionAdapter(getLifecycleActivity(),
                viewLayoutId, usedDataSet);

        // Each branch hides the other view and gives the visible one the adapter and listener; a
        // view type other than List or Grid leaves both views unchanged.
        switch (viewType) {
            case List:
                gridView.setVisibility(View.GONE);
                itemsListView.setVisibility(View.VISIBLE);
                itemsListView.setAdapter(baseDescriptionAdapter);
                itemsListView.setOnItemClickListener(itemCLickListener);
                break;
            case Grid:
                itemsListView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(baseDescriptionAdapter);
                gridView.setOnItemClickListener(itemCLickListener);
                break;
        }
    }
}
