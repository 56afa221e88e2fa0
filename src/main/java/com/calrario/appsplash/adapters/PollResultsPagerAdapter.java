/*
 * Supplies a three-page pager of poll results, with one page each for local, regional and national
 * statistics. Each page is a PollResultsFragment given one of the three lists and a title read
 * from string resources through the stored context.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garraro.R;
import com.calrario.appsplash.fragments.poll.PollResultsFragment;
import com.calrario.appsplash.model.net.GetPollResultsResponse;

import java.util.ArrayList;

public class PollResultsPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<GetPollResultsResponse.PollStatistics> localResults;
    private ArrayList<GetPollResultsResponse.PollStatistics> regionalResults;
    private ArrayList<GetPollResultsResponse.PollStatistics> nationalResults;
    private Context context;
    public PollResultsPagerAdapter(FragmentManager fm,
                                   ArrayList<GetPollResultsResponse.PollStatistics> localResults,
                                   ArrayList<GetPollResultsResponse.PollStatistics> regionalResults,
                                   ArrayList<GetPollResultsResponse.PollStatistics> nationalResults,
                                   Context context) {
        super(fm);
        // The lists are stored as passed, without copying.
        this.localResults = localResults;
        this.regionalResults = regionalResults;
        this.nationalResults = nationalResults;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 maps to local, 1 to regional and 2 to national, matching the fixed count of
        // 3.
        switch (position) {
            case 0:
                return PollResultsFragment.newInstance(localResults, context.getString(R.string.results_local));
            case 1:
                return PollResultsFragment.newInstance(regionalResults, context.getString(R.string.results_regional));
            case 2:
                return PollResultsFragment.newInstance(nationalResults, context.getString(R.string.results_national));
        }
        // Any other position falls back to the local page. With getCount returning 3, the pager
        // only asks for positions 0 to 2.
        return PollResultsFragment.newInstance(localResults, context.getString(R.string.results_local));
    }

    @Override
    public int getCount() {
        return 3;
    }
}
