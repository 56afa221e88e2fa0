/*
 * Pages through a poll one question at a time and ends with a page for submitting it. getCount is
 * the number of questions plus one. With 3 questions, pages 0 to 2 show the questions, and page 3
 * is the submit page, which getItem picks once the index reaches the question count.
 */
package com.calrario.appsplash.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calrario.appsplash.fragments.poll.PollQuestionFragment;
import com.calrario.appsplash.fragments.poll.PollSubmitFragment;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.model.features.Polls;

public class PollQuestionsPagerAdapter extends FragmentPagerAdapter {

    Polls pollFeature;
    Poll poll;

    public PollQuestionsPagerAdapter(FragmentManager fm, Polls pollFeature, Poll poll) {
        super(fm);
        this.pollFeature = pollFeature;
        this.poll = poll;
    }

    @Override
    public Fragment getItem(int i) {
        if (i < poll.getQuestions().size()) {
            return PollQuestionFragment.newInstance(poll.getQuestions().get(i));
        } else {
            return PollSubmitFragment.newInstance(pollFeature, poll);
        }
    }

    @Override
    public int getCount() {
        return poll.getQuestions().size() + 1;
    }

}
