/*
 * Dialog for picking a date, optionally with a time, that reports the result to a listener
 * together with the id of the view it was opened for. getInstance stores the view id and the two
 * display flags as arguments, and onCreateDialog builds an AlertDialog around the inflated
 * pickers. The set button combines both pickers into one Date through getDateAndTime. The listener
 * is not kept in the arguments, so setListener must be called on each instance before the user
 * confirms.
 */
package com.calrario.appsplash.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garraro.R;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerFragment extends DialogFragment {

    /**
     * viewID is passed back unchanged, so one listener can serve several fields.
     */
    public interface OnDateSelectedListener{
        void dateSelected(Date date, int viewID);
    }

    public static final String TAG = "datePickerDialog";


    private static final String VIEW_ID = "VIEW_ID";
    private static final String SHOW_CALENDAR = "SHOW_CALENDAR";
    private static final String SHOW_TIME = "SHOW_TIME";

    private OnDateSelectedListener listener;

    public static DateTimePickerFragment getInstance(int viewID, boolean showCalendar, boolean showTime){
        DateTimePickerFragment dateTimePickerFragment = new DateTimePickerFragment();
        Bundle b = new Bundle();
        b.putInt(VIEW_ID, viewID);
        b.putBoolean(SHOW_CALENDAR, showCalendar);
        b.putBoolean(SHOW_TIME, showTime);
        dateTimePickerFragment.setArguments(b);
        return dateTimePickerFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.date_time_dialog, null);

        boolean showCalendar = getArguments().getBoolean(SHOW_CALENDAR);
        boolean showTime = getArguments().getBoolean(SHOW_TIME);

        DatePicker datePicker = (DatePicker)contentView.findViewById(R.id.datePicker);
        TimePicker timePicker = (TimePicker)contentView.findViewById(R.id.timePicker);

        datePicker.setCalendarViewShown(showCalendar);
        // A hidden time picker still feeds getDateAndTime, so a date-only pick carries the current
        // hour and whatever minute the picker holds.
        if(!showTime)
            timePicker.setVisibility(View.GONE);
        timePicker.setIs24HourView(true);
        // Starts the hour at the current hour of the day, shown in 24-hour form.
        timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The button labelled cancel only dismisses. The button labelled set builds the Date and
        // hands it to the listener, and the AlertDialog closes itself after either click.
        builder.setView(contentView)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.set, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.dateSelected(getDateAndTime(datePicker, timePicker), getArguments().getInt(VIEW_ID));
                    }
                });
        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Avoid showing the dialog twice under the same tag
        Fragment datePickerDialog = manager.findFragmentByTag(tag);
        // Any fragment already registered under the tag, even one of another type, stops the new
        // dialog from being shown.
        if(datePickerDialog == null)
            super.show(manager, tag);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * DatePicker months are zero-based like Calendar's, so month index 0 means January in both and
     * passes through unchanged. Seconds and milliseconds are not set, so they keep the values
     * Calendar.getInstance() took from the moment of the call.
     */
    public Date getDateAndTime(DatePicker datePicker, TimePicker timePicker) {
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute);

        return calendar.getTime();
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }
}
