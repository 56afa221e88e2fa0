package com.calrario.appsplash.fragments.poll;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrario.appsplash.adapters.PollAnswerAdapter;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.utility.Colors;
import com.garraro.R;

/**
 * One question page of PollQuestionsPagerFragment. Choosing an answer checks it and records it in
 * the pager's replies, which the submit page lists and sends.
 */
public class PollQuestionFragment extends Fragment {
    private static final String ARG_QUESTION = "ARG_QUESTION";

    @BindView(R.id.questionTextView)
    TextView questionTextView;
    @BindView(R.id.answersListView)
    ListView answersListView;

    private Poll.Question question;

    public static PollQuestionFragment newInstance(Poll.Question question) {
        PollQuestionFragment fragment = new PollQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_QUESTION, question);
        fragment.setArguments(args);
        return fragment;
    }

    public PollQuestionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            question = (Poll.Question) getArguments().getSerializable(ARG_QUESTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poll_question, container, false);
        ButterKnife.bind(this, view);

        questionTextView.setText(question.getQuestion());
        questionTextView.setTextColor(Colors.titlesColor);

        final PollAnswerAdapter adapter = new PollAnswerAdapter(getContext(), R.layout.item_poll_answer, question.getAnswers());
        answersListView.setAdapter(adapter);
        answersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                adapter.setCheckedItemPosition(position);
                adapter.notifyDataSetChanged();
                // The pager keeps one reply per question, so a new choice replaces the old one.
                ((PollQuestionsPagerFragment) getParentFragment()).addReply(new Poll.Reply(question, adapter.getItem(position)));
            }
        });
        return view;
    }
}
