/*
 * Bottom-anchored dialog that lets the user narrow a date range with a two-thumb range bar of 100
 * ticks spread evenly between startDate and endDate. The outer bounds and any earlier selection
 * arrive as arguments, and a missing selection defaults to the bound itself. Each thumb move
 * rewrites selectedStartDate or selectedEndDate and the matching date and time labels. OK hands
 * both dates back to the target fragment through its onActivityResult and then dismisses the
 * dialog. The layout is bound in onCreateView, while theme colours and window size are applied in
 * onActivityCreated, once the view exists.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.edmodo.rangebar.RangeBar;
import com.calrario.appsplash.utility.Colors;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateRangeDialogFragment extends DialogFragment {

    /**
     * The two public keys also name the extras in the result intent, so the receiving fragment
     * reads the chosen dates back under these names.
     */
    public static final String ARG_START_DATE = "startDate";
    private static final String ARG_SELECTED_START_DATE = "selectedStartDate";
    public static final String ARG_END_DATE = "endDate";
    private static final String ARG_SELECTED_END_DATE = "selectedEndDate";

    Date startDate;
    Date endDate;

    private Date selectedStartDate;
    private Date selectedEndDate;

    private static final String TAG = "DateRangeDialog";

    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.okButton)
    Button okButton;
    @BindView(R.id.cancelButton)
    Button cancelButton;
    @BindView(R.id.rangeBar)
    RangeBar rangeBar;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.startDateTextView)
    TextView startDateTextView;
    @BindView(R.id.startTimeTextView)
    TextView startTimeTextView;
    @BindView(R.id.arrowIcon)
    TextView arrowIcon;
    @BindView(R.id.endDateTextView)
    TextView endDateTextView;
    @BindView(R.id.endTimeTextView)
    TextView endTimeTextView;

    /**
     * startDate and endDate are the outer bounds; the selected dates may be null and then fall
     * back to the bounds in onCreate.
     */
    public static DateRangeDialogFragment newInstance(Date startDate, Date selectedStartDate, Date endDate, Date selectedEndDate) {

        DateRangeDialogFragment fragment = new DateRangeDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_START_DATE, startDate);
        args.putSerializable(ARG_SELECTED_START_DATE, selectedStartDate);
        args.putSerializable(ARG_END_DATE, endDate);
        args.putSerializable(ARG_SELECTED_END_DATE, selectedEndDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            startDate = (Date) getArguments().getSerializable(ARG_START_DATE);
            selectedStartDate = (Date) getArguments().getSerializable(ARG_SELECTED_START_DATE);
            // Falling back to the very same Date object matters, because onCreateView compares
            // these by reference to decide whether a thumb sits at its edge.
            if (selectedStartDate == null)
                selectedStartDate = startDate;
            endDate = (Date) getArguments().getSerializable(ARG_END_DATE);
            selectedEndDate = (Date) getArguments().getSerializable(ARG_SELECTED_END_DATE);
            if (selectedEndDate == null)
                selectedEndDate = endDate;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_date_range, container);
        ButterKnife.bind(this, root);
        final DateRangeDialogFragment instance = this;

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(ARG_START_DATE, selectedStartDate);
                intent.putExtra(ARG_END_DATE, selectedEndDate);
                // The result goes straight to the target fragment with result code 0, so the
                // caller has to set a target fragment before showing the dialog.
                getTargetFragment().onActivityResult(getTargetRequestCode(), 0, intent);
                instance.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.dismiss();
            }
        });

        rangeBar.setTickCount(100);

        // Length of one tick in milliseconds
        final long step = (endDate.getTime() - startDate.getTime()) / 100;

        // Index 0 stands for startDate. With a 100 hour range, step is 3,600,000 ms, and a
        // selected start 25 hours in gives left 25; integer division drops any remainder.
        int left =  0;
        if(startDate != selectedStartDate)
            left = (int) ((selectedStartDate.getTime() - startDate.getTime()) / step);

        int right;
        // Indices run from 0 to 99, and 99 stands for endDate, with positions counted back from
        // it. A selected end 10 hours before endDate on a one-hour step gives right = 100 - 10 - 1
        // = 89.
        if(endDate != selectedEndDate)
            right = 100 - (int) ((endDate.getTime() - selectedEndDate.getTime()) / step) - 1;
        else
            right = 100 - 1;

        // Indices outside the bar, as a selection beyond the bounds would give, raise
        // IllegalArgumentException. The values are logged and the dialog still opens with the
        // selected dates in the labels.
        try{
            rangeBar.setThumbIndices(left, right);
        }catch(IllegalArgumentException e){
            Log.e(TAG, "Left: + " + left + " right: " + right, e);
        }
        // kk prints hours 1 to 24, so half past midnight reads 24:30. Both formats use the
        // device's default locale and time zone.
        final SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM");
        final SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm");

        startDateTextView.setText(shortDateFormat.format(selectedStartDate));
        startTimeTextView.setText(timeFormat.format(selectedStartDate));

        endDateTextView.setText(shortDateFormat.format(selectedEndDate));
        endTimeTextView.setText(timeFormat.format(selectedEndDate));

        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            // prevLeft starts at the thumb position set above, so a report is taken as a start
            // move only if the left index really changed.
            int prevLeft = rangeBar.getLeftIndex();
            int prevRight = 100;
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int left, int right) {
                // The listener receives both indices on every move, so a changed left index marks
                // a start-thumb move and anything else is treated as an end-thumb move.
                if (left != prevLeft) {
                    // The reported index is kept before the snap, so that a later end-thumb move
                    // is not taken for a start move.
                    prevLeft = left;
                    // Snap to the edges when the thumb is close to them
                    if(left < 2)
                        left = 0;
                    // With a one-hour step, left 1 snaps to 0 and yields startDate itself, while
                    // left 30 yields startDate plus 30 hours.
                    selectedStartDate = new Date(startDate.getTime() + step * left);
                    startDateTextView.setText(shortDateFormat.format(selectedStartDate));
                    startTimeTextView.setText(timeFormat.format(selectedStartDate));
                } else {
                    // Right indices 98 and 99 both snap to 99, which yields exactly endDate; right
                    // 89 yields endDate minus 10 steps.
                    if(right > 100 - 3)
                        right = 100 - 1;
                    selectedEndDate = new Date(endDate.getTime() - step * (100 - right - 1));
                    endDateTextView.setText(shortDateFormat.format(selectedEndDate));
                    endTimeTextView.setText(timeFormat.format(selectedEndDate));
                    prevRight = right;
                }
            }
        });

        // The title bar is removed here because a window feature has to be requested before the
        // dialog's content is installed.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyTheme();

        // Copies the current window attributes so that only width, height and gravity change,
        // stretching the dialog across the screen and pinning it to the bottom.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(getDialog().getWindow().getAttributes());

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        getDialog().show();
        getDialog().getWindow().setAttributes(wlp);
    }

    /**
     * Colours come from static Colors fields. getView() returns the inflated root here because
     * this runs from onActivityCreated, after onCreateView has returned.
     */
    private void applyTheme() {
        getView().getRootView().setBackgroundColor(Colors.contentBackgroundsColor);
        titleTextView.setTextColor(Colors.titlesColor);
        startDateTextView.setTextColor(Colors.mainTextsColor);
        startTimeTextView.setTextColor(Colors.mainTextsColor);
        arrowIcon.setTextColor(Colors.mainTextsColor);
        endDateTextView.setTextColor(Colors.mainTextsColor);
        endTimeTextView.setTextColor(Colors.mainTextsColor);

        // SRC_ATOP tints only the painted area of the button background, so its shape is kept.
        okButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        okButton.setTextColor(Colors.buttonsTextColor);

        cancelButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        cancelButton.setTextColor(Colors.buttonsTextColor);

        rangeBar.setBarColor(Colors.buttonsLinksColor);
        rangeBar.setThumbColorNormal(Colors.buttonsLinksColor);
        rangeBar.setThumbColorPressed(Colors.buttonsLinksColor);
    }

}
