/*
 * Shows the replies gathered so far in a poll and sends them to the server when the user taps
 * submit. It is a page inside PollQuestionsPagerFragment and reads that parent's reply list both
 * to fill the list adapter and to build the submit request. After a successful submit it replaces
 * the parent in the content frame with a PollResultsPagerFragment that asks for a share.
 * setUserVisibleHint refreshes the list each time the page becomes visible, because replies can
 * change on other pages after the adapter was built.
 */
package com.calrario.appsplash.fragments.poll;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.PollVotesAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.model.features.Polls;
import com.calrario.appsplash.model.net.GetPollResultsResponse;
import com.calrario.appsplash.model.net.SubmitPollRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.List;

import retrofit.client.Response;

public class PollSubmitFragment extends GarraroContactFragment {
    private static final String ARG_POLLS_FEATURE = "ARG_POLLS_FEATURE";
    private static final String ARG_POLL = "ARG_POLL";

    private Polls pollsFeature;
    private Poll poll;

    @BindView(R.id.yourOptionsListView)
    ListView yourOptionsListView;


    @BindView(R.id.submitButton)
    Button submitButton;

    /**
     * Stays null until onActivityCreated, which is why setUserVisibleHint checks it before
     * refreshing.
     */
    private PollVotesAdapter adapter;

    public static PollSubmitFragment newInstance(Polls pollsFeature, Poll poll) {
        PollSubmitFragment fragment = new PollSubmitFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_POLLS_FEATURE, pollsFeature);
        args.putSerializable(ARG_POLL, poll);
        fragment.setArguments(args);
        return fragment;
    }

    public PollSubmitFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pollsFeature = (Polls) getArguments().getSerializable(ARG_POLLS_FEATURE);
            poll = (Poll) getArguments().getSerializable(ARG_POLL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poll_submit, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires this fragment to be a child of PollQuestionsPagerFragment, which holds
        // the reply list.
        final PollQuestionsPagerFragment pager = ((PollQuestionsPagerFragment) getParentFragment());

        // The adapter shows the parent's replies, and notifyDataSetChanged in setUserVisibleHint
        // redraws it when the page is shown again.
        adapter = new PollVotesAdapter(getContext(), R.layout.item_poll_vote,
                pager.getReplies());

        yourOptionsListView.setAdapter(adapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                // Replies are read again when the button is clicked,
                                                // so the request holds the answers current at that
                                                // moment rather than those present when the view was
                                                // built.
                                                List<Poll.Reply> replies = pager.getReplies();
                                                // The request carries the session id, the feature's
                                                // app item id, the replies and the poll id.
                                                String json = Utils.getJsonRequest(new SubmitPollRequest(Main.application.getSessionID(), pollsFeature.getAppItemID(), replies, poll.getId()));

                                                Utils.getApiService().submitPoll(new TypedJsonString(json), new GarraRoCallback<GetPollResultsResponse>(getContext()) {
                                                    @Override
                                                    public void success(GetPollResultsResponse getPollResultsResponse, Response response) {
                                                        super.success(getPollResultsResponse, response);
                                                        // The response can arrive after the fragment has
                                                        // been detached, and returning then avoids touching
                                                        // a parent or fragment manager that is gone.
                                                        if (!isAdded()) return;

                                                        // The results screen opens with sharing requested,
                                                        // so its share overlay is shown.
                                                        PollResultsPagerFragment fragment = PollResultsPagerFragment.newInstance(pollsFeature, poll.getId(), true);
                                                        // The parent's fragment manager is used so the
                                                        // results screen replaces the whole questions pager
                                                        // in the content frame, not just this page; the last
                                                        // two animations apply to pop transitions.
                                                        getParentFragment().getFragmentManager().beginTransaction()
                                                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                                                .replace(R.id.content_frame, fragment).commit();
                                                    }
                                                });
                                            }
                                        }
        );

        // Theming runs last because it calls getView(), which is available only after onCreateView
        // has returned.
        applyTheme();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before the view exists, while adapter is still null.
        if (isVisibleToUser && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        submitButton.setTextColor(Colors.buttonsTextColor);
        submitButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    }

}
