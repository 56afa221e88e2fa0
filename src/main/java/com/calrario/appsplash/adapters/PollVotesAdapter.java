/*
 * Shows each Poll.Reply as its question text and the text of the chosen answer. The answer is
 * found by matching the reply's answer ID against the answers the question carries.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.utility.Colors;

import java.util.List;

/**
 * The answers picked so far, one row per question, shown on the poll's submit page.
 */
public class PollVotesAdapter extends ArrayAdapter<Poll.Reply> {

    /**
     * Row layout. It must contain questionTextView and answerTextView.
     */
    private final int resource;

    public PollVotesAdapter(Context context, int resource, List<Poll.Reply> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Poll.Reply reply = getItem(position);
        // The reply holds its own question, so the answer list to search comes with it.
        Poll.Question question = reply.getQuestion();

        TextView questionTextView = view.findViewById(R.id.questionTextView);
        TextView answerTextView = view.findViewById(R.id.answerTextView);
        questionTextView.setText(question.getQuestion());
        // The answer is looked up by ID: a changed choice only updates the stored reply's answer ID.
        answerTextView.setText("");
        for (Poll.Answer answer : question.getAnswers()) {
            // The loop does not break, so if several answers share the ID, the last one's text is
            // shown.
            if (answer.getId() == reply.getAnswerID()) {
                answerTextView.setText(answer.getAnswer());
            }
        }

        questionTextView.setTextColor(Colors.titlesColor);
        answerTextView.setTextColor(Colors.mainTextsColor);
        return view;
    }
}
