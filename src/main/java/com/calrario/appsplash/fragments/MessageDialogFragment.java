/*
 * Shows a message in a small dialog with a confirm control that just dismisses it. The text
 * arrives through the arguments bundle in newInstance and is read back in onCreate. onCreateView
 * binds the views, sets the text and the dismiss action, and colors them from the shared Colors
 * values.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.utility.Colors;

public class MessageDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    /**
     * Assigned by ButterKnife.bind in onCreateView, and null before that call.
     */
    @BindView(R.id.messageTextView)
    TextView messageTextView;
    @BindView(R.id.confirmTextView)
    TextView confirmTextView;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;

    private String message;

    public MessageDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param message The message to show.
     * @return A new instance of fragment MessageDialogFragment.
     */
    public static MessageDialogFragment newInstance(String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getString returns null if the key is absent, and then the message view is set
            // to null text.
            message = getArguments().getString(ARG_MESSAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_dialog, container, false);
        // Must run before any bound field is used, since it is what assigns them. The returned
        // Unbinder is not kept.
        ButterKnife.bind(this, view);
        messageTextView.setText(message);
        // The confirm view only closes the dialog; no result is passed back to the caller.
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        applyTheme();
        return view;
    }

    /**
     * Colors come from the shared Colors values, so the dialog follows the app theme.
     */
    private void applyTheme() {
        messageTextView.setTextColor(Colors.mainTextsColor);
        confirmTextView.setTextColor(Colors.iconsColor);
        rootLayout.setBackgroundColor(Colors.contentBackgroundsColor);
    }

}
