/*
 * Shows the partners of a Partners feature in a grid or a list and opens a detail screen for a
 * tapped partner. newInstance stores the feature, tag and layout id in the arguments, and onCreate
 * reads the feature back. onCreateView fills the inherited data sets from the feature and creates
 * the click listener. It then calls refreshViewType, which builds an adapter over usedDataSet and
 * shows either gridView or itemsListView. usedDataSet, viewType and the views are inherited from
 * GenericDescriptionGridFragment.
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
import com.calrario.appsplash.model.descriptions.Partner;
import com.calrario.appsplash.model.features.Partners;
import com.calrario.appsplash.model.features.TaggedFeature;

public class PartnersFragment extends GenericDescriptionGridFragment{
    /**
     * Bundle key for the feature; the tag uses the literal key "TAG", and the layout id uses the
     * inherited LAYOUT_ID.
     */
    private final static String FEATURE = "FEATURE";

    /**
     * layoutId is set on the instance and kept in the arguments bundle with feature and tag, so a
     * recreated fragment has it.
     */
    public static PartnersFragment newInstance(int layoutId, TaggedFeature feature, Tag tag){
        PartnersFragment fragment = new PartnersFragment();
        Bundle args = new Bundle();
        args.putSerializable(FEATURE, feature);
        args.putSerializable("TAG", tag);
        args.putInt(LAYOUT_ID, layoutId);
        fragment.setArguments(args);
        fragment.layoutId = layoutId;
        return fragment;
    }

    public PartnersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only the feature is read back in this class; the tag and layout id stored in the
            // bundle are not read here.
            feature = (TaggedFeature) getArguments().getSerializable(FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // usedDataSet is filled only while empty, so a recreated view whose set still holds items
        // does not get the partners added twice. The cast throws ClassCastException if the feature
        // is not a Partners instance.
        if(usedDataSet.isEmpty()){
            usedDataSet.addAll(((Partners)feature).getPartners());
        }
        // Runs after usedDataSet is filled, so originalDataSet receives whatever items it now
        // holds.
        originalDataSet.addAll(usedDataSet);
        // The listener must exist before refreshViewType, which attaches it to the visible grid or
        // list.
        itemCLickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position is cast to Partner.
                Partner partner = ((Partner) parent.getItemAtPosition(position));
                // The detail fragment inherits this screen's hasContactMenu flag.
                PartnerFragment fragment = PartnerFragment.newInstance((Partners) feature, partner);
                fragment.setHasContactMenu(hasContactMenu);
                // Replaces content_frame with slide animations and adds the change to the back
                // stack, so Back returns to this list.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
                // The detail request is recorded for analytics after the transaction is committed.
                AnalyticsManager.getInstance().addAnalyticsActions(feature, partner, "PARTNER_DetailsRequested");
            }
        };
        refreshViewType();
        return view;
    }

    @Override
    void refreshViewType() {
        // Grid uses the grid item layout; every other viewType uses the list item layout.
        int resource = viewType.equals(ViewType.Grid) ? R.layout.generic_description_grid_item : R.layout.generic_description_list_item;
        // A new adapter is built on each call, over the same usedDataSet list.
        baseDescriptionAdapter = new BaseDescriptionAdapter(getLifecycleActivity(), resource, usedDataSet);
        // Only the chosen container is visible and receives the adapter and listener. There is no
        // default branch, so a viewType other than Grid or List leaves both containers as they
        // were.
        switch (viewType){
            case Grid:
                itemsListView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(baseDescriptionAdapter);
                gridView.setOnItemClickListener(itemCLickListener);
                break;
            case List:
                gridView.setVisibility(View.GONE);
                itemsListView.setVisibility(View.VISIBLE);
                itemsListView.setAdapter(baseDescriptionAdapter);
                itemsListView.setOnItemClickListener(itemCLickListener);

        }
    }
}
