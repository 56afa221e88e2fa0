/*
 * Lists the staff members of a Staff feature in a grid or a list, using the views and data sets of
 * GenericDescriptionGridFragment. newInstance stores the feature, tag and layout id in the
 * arguments, and onCreate restores the feature. onCreateView fills usedDataSet once, moving the
 * signed-in user's own entry and their account manager to the front, copies it into
 * originalDataSet and sets the click listener. Then refreshViewType binds an adapter to whichever
 * view is active, and tapping a member opens StaffMemberFragment on the back stack.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.BaseDescriptionAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.features.Staff;
import com.calrario.appsplash.model.features.TaggedFeature;

public class StaffFragment extends GenericDescriptionGridFragment {

    private static final String FEATURE = "FEATURE";

    public static StaffFragment newInstance(int layoutId, TaggedFeature feature, Tag tag) {
        StaffFragment fragment = new StaffFragment();

        Bundle args = new Bundle();

        args.putSerializable(FEATURE, feature);
        args.putSerializable("TAG", tag);
        args.putInt(LAYOUT_ID, layoutId);

        fragment.setArguments(args);
        // The layout id is also written to the field directly, so the field holds the value before
        // any argument is read.
        fragment.layoutId = layoutId;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The feature must be a Staff, because every later use casts it to Staff.
            feature = (TaggedFeature) getArguments().getSerializable(FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Filled only when empty, so a view recreated from the back stack keeps its order without
        // adding entries again.
        if (usedDataSet.isEmpty()) {
            if (Main.user != null) {
                StaffMember userStaffMember = null;
                StaffMember accountManager = null;
                // A member whose email equals the user's goes to userStaffMember, and one whose id
                // equals the account rep id goes to accountManager, with the last match winning.
                // The email test comes first, so a user who is also the rep counts only as the
                // user. Every member needs a non-null email and id here.
                for (StaffMember item : ((Staff) feature).getStaffMembers()) {
                    if(item.getEmail().equals(Main.user.getEmail())) {
                        userStaffMember = item;
                    }
                    else if (item.getId().longValue() == Main.user.getAccountRepStaffID()) {
                        accountManager = item;
                    }
                    else {
                        usedDataSet.add(item);
                    }
                }

                // Inserting at 0 pushes the others down, and the manager goes in last, so members
                // A (user), B (manager) and C end as B, A, C.
                if (userStaffMember != null) {
                    usedDataSet.remove(userStaffMember);
                    usedDataSet.add(0, userStaffMember);
                }

                if (accountManager != null) {
                    usedDataSet.remove(accountManager);
                    usedDataSet.add(0, accountManager);
                }
            } else {
                usedDataSet.addAll(((Staff) feature).getStaffMembers());
            }
        }

        originalDataSet.addAll(usedDataSet);

        // Assigned before refreshViewType, which attaches it to the visible view.
        itemCLickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StaffMember item = (StaffMember) parent.getItemAtPosition(position);

                StaffMemberFragment fragment = StaffMemberFragment.newInstance(((Staff) feature), item);

                fragment.setHasContactMenu(hasContactMenu);

                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();

                AnalyticsManager.getInstance().addAnalyticsActions(feature, item,
                        "Staff_DetailsRequested");
            }
        };

        refreshViewType();
        return view;
    }

    @Override
    void refreshViewType() {
        // Builds a new adapter on every call; Grid uses the grid item layout and any other view
        // type the list item layout, and only the shown view gets the adapter and listener.
        int layout_id = viewType.equals(ViewType.Grid) ? R.layout.generic_description_grid_item : R.layout.generic_description_list_item;
        baseDescriptionAdapter = new BaseDescriptionAdapter(getLifecycleActivity(), layout_id,
                usedDataSet);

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
