/*
 * Fills list rows for events. Each row shows the start month and day, a 12-hour start-to-end time
 * range, the title and the promo text. While an event is running, it also shows a progress bar of
 * elapsed time. getView inflates a row only when no recycled view is offered, and stores a
 * ViewHolder in the view's tag so later calls reuse its bound views. Tapping the promo text passes
 * that text to the SearchListener given at construction.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Event;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventsListAdapter extends ArrayAdapter<TaggedDescription> {

    private List<TaggedDescription> events;
    private int layoutId;

    private SearchListener listener;

    public EventsListAdapter(Context context, int resource, List<TaggedDescription> objects, SearchListener listener) {
        super(context, resource, objects);

        this.layoutId = resource;
        this.events = objects;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every item must be an Event; any other TaggedDescription in the list fails this cast.
        final Event event = (Event) events.get(position);

        // Locale.US keeps month names and the AM/PM marker in English whatever the device locale.
        // An event starting on 5 March at 14:30 shows "Mar", "05" and "02:30 PM".
        SimpleDateFormat formatter = new SimpleDateFormat("MMM", Locale.US);
        viewHolder.monthTextView.setText(formatter.format(event.getStartDate()));

        formatter = new SimpleDateFormat("dd", Locale.US);
        viewHolder.dayTextView.setText(formatter.format(event.getStartDate()));

        formatter = new SimpleDateFormat("hh:mm a", Locale.US);
        String timeText = formatter.format(event.getStartDate()) + " - " + formatter.format(event.getEndDate());
        viewHolder.timeTextView.setText(timeText);

        viewHolder.timeIconTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

        viewHolder.titleTextView.setText(event.getTitle());
        viewHolder.descriptionTextView.setText(event.getPromo());

        Date today = new Date();

        // Both comparisons are strict, so the bar is hidden at the exact start and end instants as
        // well as outside the event.
        if (today.after(event.getStartDate()) && today.before(event.getEndDate())) {

            viewHolder.seekBar.setVisibility(View.VISIBLE);

            long maxValue = event.getEndDate().getTime() - event.getStartDate().getTime();
            long progress = today.getTime() - event.getStartDate().getTime();

            // SeekBar takes int values, so the millisecond span is divided down until it fits. A
            // span up to Integer.MAX_VALUE ms gives scale 1. A span of 5,000,000,000 ms gives 5e9
            // / 2147483647 = 2, plus 1 = 3, so the max is 1,666,666,666. Progress is divided by
            // the same scale to keep the ratio.
            long scale = maxValue / Integer.MAX_VALUE + 1;
            viewHolder.seekBar.setMax((int) (maxValue / scale));
            viewHolder.seekBar.setProgress((int) (progress / scale));

            // the progress bar only displays elapsed time; swallow touches so it can't be dragged
            viewHolder.seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            // A recycled row may carry a visible bar from an earlier event, so it is hidden
            // explicitly here.
            viewHolder.seekBar.setVisibility(View.GONE);
        }

        // The listener is reset on every bind so that a recycled row searches for its current
        // event's promo, not an old one.
        viewHolder.descriptionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.searchByText(event.getPromo());
            }
        });

        return convertView;
    }

    public interface SearchListener {
        void searchByText(String searchText);
    }

    public static class ViewHolder {

        @BindView(R.id.titleTextView)
        TextView titleTextView;

        @BindView(R.id.descriptionTextView)
        TextView descriptionTextView;

        @BindView(R.id.timeIconTextView)
        TextView timeIconTextView;

        @BindView(R.id.timeTextView)
        TextView timeTextView;

        @BindView(R.id.dayTextView)
        TextView dayTextView;

        @BindView(R.id.monthTextView)
        TextView monthTextView;

        @BindView(R.id.seekBar)
        SeekBar seekBar;

        @BindView(R.id.divider)
        View divider;

        /**
         * Colors are read once when a holder is created, so rows already built keep the colors
         * that were current then.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

            titleTextView.setTextColor(Colors.titlesColor);
            descriptionTextView.setTextColor(Colors.mainTextsColor);
            descriptionTextView.setAlpha(0.7F);
            monthTextView.setTextColor(Colors.titlesColor);
            dayTextView.setTextColor(Colors.titlesColor);
            timeTextView.setTextColor(Colors.titlesColor);
            timeIconTextView.setTextColor(Colors.headerIconsColor);
            divider.setBackgroundColor(Colors.bordersColor);
            DrawableCompat.setTint(seekBar.getProgressDrawable(), Colors.iconsColor);
        }
    }
}
