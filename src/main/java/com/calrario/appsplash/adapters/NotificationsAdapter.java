/*
 * Fills each notification row with its title, message and date, reusing a recycled row when the
 * list passes one back. Colours are applied on every bind: the titles colour for the title, the
 * main text colour for the other two.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.Notification;
import com.calrario.appsplash.utility.Colors;

import java.util.List;

/**
 * Rows of the push-notification history: title, message and the date it was received.
 */
public class NotificationsAdapter extends ArrayAdapter<Notification> {

    /**
     * Row layout. It must contain titleTextView, messageTextView and dateTextView.
     */
    private final int resource;

    public NotificationsAdapter(Context context, int resource, List<Notification> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // A null entry in the list would throw on the first getter below.
        Notification notification = getItem(position);

        TextView titleTextView = view.findViewById(R.id.titleTextView);
        TextView messageTextView = view.findViewById(R.id.messageTextView);
        TextView dateTextView = view.findViewById(R.id.dateTextView);

        titleTextView.setText(notification.getTitle());
        messageTextView.setText(notification.getMessage());
        // The date is shown exactly as the model returns it; no formatting is done here.
        dateTextView.setText(notification.getDate());

        titleTextView.setTextColor(Colors.titlesColor);
        messageTextView.setTextColor(Colors.mainTextsColor);
        dateTextView.setTextColor(Colors.mainTextsColor);
        return view;
    }
}
