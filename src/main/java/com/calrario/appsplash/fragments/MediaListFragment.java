/*
 * Lists the entries of a videos feature in either a list or a grid, and opens a
 * MediaContentFragment for the tapped entry. newInstance stores the feature, a tag and a layout
 * id. onCreate restores the feature, and onCreateView fills the inherited data sets and builds the
 * item click listener. refreshViewType then creates an adapter for the current viewType and shows
 * just the matching view.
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
import com.calrario.appsplash.model.descriptions.Video;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.model.features.Videos;

public class MediaListFragment extends GenericDescriptionGridFragment {

    private static final String FEATURE = "FEATURE";

    public static MediaListFragment newInstance(int layoutId, TaggedFeature feature, Tag tag) {
        MediaListFragment fragment = new MediaListFragment();
        Bundle args = new Bundle();
        args.putSerializable(FEATURE, feature);
        args.putSerializable("TAG", tag);
        args.putInt(LAYOUT_ID, layoutId);
        fragment.setArguments(args);
        // The layout id is set on the instance as well as in the bundle. The bundle copy is the
        // one still present after the system recreates the fragment through the empty constructor.
        fragment.layoutId = layoutId;
        return fragment;
    }

    public MediaListFragment() {
        // Required empty public constructor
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
        screenName = feature.getTitle();

        // Refills from the feature only when empty, so a view rebuilt on back navigation keeps its
        // current entries. The cast means the feature must be a Videos.
        if (usedDataSet.isEmpty()) {
            usedDataSet.addAll(((Videos) feature).getVideos());
        }
        // originalDataSet receives a copy of whatever usedDataSet holds at this point.
        originalDataSet.addAll(usedDataSet);

        itemCLickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the entry from the adapter at the tapped position, so it works the same in
                // list and grid mode.
                Video video = (Video) parent.getItemAtPosition(position);
                MediaContentFragment fragment = MediaContentFragment.
                        newInstance((Videos) feature, video);
                // The contact menu flag and the apiClient go through setters because newInstance
                // does not carry them.
                fragment.setHasContactMenu(hasContactMenu);
                fragment.setApiClient(apiClient);
                getFragmentManager().
                        beginTransaction().
                        setCustomAnimations(R.anim.enter_from_right,
                                R.anim.exit_to_left,
                                R.anim.enter_from_left,
                                R.anim.exit_to_right).
                        replace(R.id.content_frame, fragment).
                        // Add this transaction to the back stack
                        addToBackStack(null).
                        commit();
                AnalyticsManager.getInstance().addAnalyticsActions(feature, video, "Video_DetailsRequested");
            }
        };
        refreshViewType();
        return view;
    }

    /**
     * Builds a new adapter over usedDataSet with the item layout for the current mode. It then
     * shows just one of listView or gridView, with that adapter and the shared click listener; any
     * other viewType leaves both views unchanged.
     */
    @Override
    void refreshViewType() {
        int layoutId =
                viewType.equals(ViewType.Grid) ? R.layout.generic_description_grid_item :
                        R.layout.generic_description_list_item;
        baseDescriptionAdapter = new BaseDescriptionAdapter(getLifecycleActivity(), layoutId, usedDataSet);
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
            default:
        }
    }
}
