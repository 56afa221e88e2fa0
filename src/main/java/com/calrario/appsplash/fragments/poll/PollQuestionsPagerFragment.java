/*
 * Shows one poll's title, description and city-and-county location above a ViewPager of question
 * pages, with previous and next controls that move by one page. The feature and the poll arrive
 * through the arguments set by newInstance and are read in onCreate, before onCreateView uses
 * them. The fragment also keeps a list of replies: addReply keeps one entry per reply it
 * recognises as already stored, updating that entry's answer id instead of adding another, and
 * getReplies returns the list itself rather than a copy.
 */
package com.calrario.appsplash.fragments.poll;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.adapters.PollQuestionsPagerAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.model.features.Polls;
import com.calrario.appsplash.utility.Colors;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link GarraroContactFragment} subclass.
 * Use the {@link PollQuestionsPagerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PollQuestionsPagerFragment extends GarraroContactFragment
{

    // the fragment initialization parameters
    private static final String ARG_POLLS_FEATURE = "ARG_POLLS_FEATURE";
    /**
     * Argument key for the poll shown; onCreateView dereferences the poll, so the fragment must be
     * built by newInstance.
     */
    private static final String ARG_POLL          = "ARG_POLL";
    @BindView(R.id.descriptionTextView)
    TextView                   descriptionTextView;
    @BindView(R.id.locationTextView)
    TextView                   locationTextView;
    @BindView(R.id.nextLayout)
    LinearLayout               nextLayout;
    @BindView(R.id.nextTextView)
    TextView                   nextTextView;
    @BindView(R.id.prevLayout)
    LinearLayout               prevLayout;
    @BindView(R.id.previousTextView)
    TextView                   previousTextView;
    @BindView(R.id.titleTextView)
    TextView                   titleTextView;
    private Polls                    pollsFeature;
    private Poll                     poll;
    private PollQuestionsPagerAdapter adapter;
    /**
     * Grows through addReply; whether a reply counts as already stored depends on Poll.Reply's
     * equals.
     */
    private List<Poll.Reply>         replies = new ArrayList<>();

    @BindView(R.id.questionsViewPager)
    ViewPager questionsViewPager;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen
     * orientation changes).
     */
    public PollQuestionsPagerFragment()
    {
    }


    /**
     * Factory method for this fragment class. Constructs a new fragment for the given
     * parameters and returns it to the caller.
     *
     * @param polls
     *         the polls feature
     * @param poll
     *         the poll to show
     *
     * @return A new instance of fragment PollQuestionsPagerFragment.
     */
    public static PollQuestionsPagerFragment newInstance(Polls polls, Poll poll)
    {
        PollQuestionsPagerFragment fragment = new PollQuestionsPagerFragment();
        Bundle                     args     = new Bundle();
        args.putSerializable(ARG_POLLS_FEATURE, polls);
        args.putSerializable(ARG_POLL, poll);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            pollsFeature = (Polls) getArguments().getSerializable(ARG_POLLS_FEATURE);
            poll = (Poll) getArguments().getSerializable(ARG_POLL);
        }
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_poll_questions_pager, container, false);
        ButterKnife.bind(this, v);

        titleTextView.setText(poll.getTitle());
        descriptionTextView.setText(poll.getDescription());
        // Only city and county appear in the label; the country is not shown.
        String fullLocationLabel = poll.getAreaCity() + ", " + poll.getAreaCounty();
        locationTextView.setText(fullLocationLabel);

        // The child fragment manager is used because the question pages are fragments nested
        // inside this one.
        adapter = new PollQuestionsPagerAdapter(getChildFragmentManager(), pollsFeature, poll);
        questionsViewPager.setAdapter(adapter);
        // The limit counts pages kept on each side of the current one, so with 5 questions up to 6
        // pages stay alive on either side and swiped-away question pages are not destroyed.
        questionsViewPager.setOffscreenPageLimit(poll.getQuestions().size() + 1);
        previousTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // On the first page the index becomes -1, so nothing happens.
                int pagerCurrentItem = questionsViewPager.getCurrentItem() - 1;
                if (pagerCurrentItem >= 0)
                {
                    questionsViewPager.setCurrentItem(pagerCurrentItem, true);
                }
            }
        });

        nextTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Past the last page, ViewPager keeps the last page, so tapping next there leaves
                // the pager where it is.
                int pagerCurrentItem = questionsViewPager.getCurrentItem() + 1;
                if (pagerCurrentItem >= 0)
                {
                    questionsViewPager.setCurrentItem(pagerCurrentItem, true);
                }
            }
        });

        // Runs after the views are bound, since it sets colors on the bound fields.
        applyTheme();

        return v;
    }


    /**
     * Colors the title, description and location texts, and paints both navigation strips in the
     * button colors.
     */
    private void applyTheme()
    {
        titleTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        locationTextView.setTextColor(Colors.mainTextsColor);

        previousTextView.setTextColor(Colors.buttonsTextColor);
        prevLayout.setBackgroundColor(Colors.buttonsLinksColor);

        nextTextView.setTextColor(Colors.buttonsTextColor);
        nextLayout.setBackgroundColor(Colors.buttonsLinksColor);
    }


    /**
     * Returns the live list, so changes made by the caller also change the fragment's stored
     * replies.
     */
    public List<Poll.Reply> getReplies()
    {
        return replies;
    }


    public void addReply(Poll.Reply reply)
    {
        // When equals finds a match, every stored reply with the same question id receives the new
        // answer id; the passed object itself is not stored.
        if (replies.contains(reply))
        {
            // update the answer of the already stored reply to the same question
            for (Poll.Reply r : replies)
            {
                if (r.getQuestionID() == reply.getQuestionID())
                {
                    r.setAnswerID(reply.getAnswerID());
                }
            }
        }
        else
        {
            // A reply not yet present is stored as the object passed in, not as a copy.
            replies.add(reply);
        }
    }

}
