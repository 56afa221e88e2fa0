/*
 * Shows one page of poll statistics as a title and an expandable list of questions with their
 * answers. newInstance packs the statistics list and title into the arguments bundle, and onCreate
 * reads them back. onCreateView inflates the layout and binds the views, and onActivityCreated
 * then fills them and builds the adapter, so the arguments must already have been read. Each
 * layout pass of the list calls back into the parent PollResultsPagerFragment so it can capture
 * the backdrop for its share dialog.
 */
package com.calrario.appsplash.fragments.poll;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.adapters.PollStatisticsAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.net.GetPollResultsResponse;
import com.calrario.appsplash.utility.Colors;

import java.util.ArrayList;

public class PollResultsFragment extends GarraroContactFragment {
    private static final String ARG_RESULTS = "ARG_RESULTS";
    private static final String ARG_TITLE = "ARG_TITLE";

    private String resultsTitle;
    /**
     * Travels through the arguments bundle as a Serializable, so it is typed as ArrayList rather
     * than as a plain List.
     */
    private ArrayList<GetPollResultsResponse.PollStatistics> results;

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.resultsListView)
    ExpandableListView resultsListView;

    public static PollResultsFragment newInstance(ArrayList<GetPollResultsResponse.PollStatistics> results, String title) {
        PollResultsFragment fragment = new PollResultsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_RESULTS, results);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public PollResultsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This unchecked cast matches what newInstance stored under ARG_RESULTS, which is an
            // ArrayList of statistics.
            results = (ArrayList<GetPollResultsResponse.PollStatistics>) getArguments().getSerializable(ARG_RESULTS);
            resultsTitle = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poll_results, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleTextView.setTextColor(Colors.titlesColor);
        titleTextView.setText(resultsTitle);

        // The adapter receives the list view itself and two row layouts, one for question groups
        // and one for answer children.
        PollStatisticsAdapter adapter = new PollStatisticsAdapter(getContext(), R.layout.item_poll_statistics_question, R.layout.item_poll_statistics_answer,
                results, resultsListView);

        resultsListView.setAdapter(adapter);
        // Consume group clicks so groups can't be toggled by the user
        resultsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // This listener fires after every layout pass, not just once, and applyShadowLayout in the
        // parent uses its own flag so the screenshot happens a single time. The cast throws unless
        // this fragment is a child of PollResultsPagerFragment.
        resultsListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((PollResultsPagerFragment) getParentFragment()).applyShadowLayout();
            }
        });
    }
}
