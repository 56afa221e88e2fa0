/*
 * Shows the stored notification history, read from the app-private file news.json each time the
 * view is created. Each non-empty line of the file is parsed with Gson as one Notification object.
 * Lines that fail are logged and skipped, and the result is sorted by the natural order of
 * Notification. If nothing is read, the empty-list text is shown instead of an adapter.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garraro.R;
import com.google.gson.Gson;
import com.calrario.appsplash.adapters.NotificationsAdapter;
import com.calrario.appsplash.model.Notification;
import com.calrario.appsplash.utility.Colors;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationsHistoryFragment extends GarraroContactFragment {
    /**
     * The file holds one JSON object per line, not a single JSON array.
     */
    public static final String NEWS_FILE = "news.json";
    public static final String REQUESTED_FEATURE = "REQUESTED_FEATURE";


    private List<Notification> notifications = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_notifications_history, container, false);
        ListView newsListView = (ListView) rootView.findViewById(R.id.newsListView);

        // The list is cleared first so that recreating the view does not append the same
        // notifications again.
        notifications.clear();
        readNews();
        if (notifications.isEmpty()) {
            TextView emptyListTextView = (TextView) rootView.findViewById(R.id.emptyListTextView);
            emptyListTextView.setTextColor(Colors.mainTextsColor);
            emptyListTextView.setVisibility(View.VISIBLE);
        } else
            newsListView.setAdapter(new NotificationsAdapter(getContext(), R.layout.item_notification, notifications));

        return rootView;
    }

    private void readNews() {
        String line = null;
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so the history
            // is just empty.
            FileInputStream fis = getLifecycleActivity().openFileInput(NEWS_FILE);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(fis));
            Gson gson = new Gson();
            try {
                while ((line = buffer.readLine()) != null) {
                    String nJson = line.toString();
                    try {
                        // Empty lines are skipped. A line Gson cannot parse is logged and reading
                        // goes on with the next line.
                        if (!"".equals(nJson)) {
                            Notification notification = gson.fromJson(nJson, Notification.class);
                            notifications.add(notification);
                        }
                    } catch (Exception e) {
                        Log.e("JSON", "Error deserializing: " + line, e);
                    }
                }
            } finally {
                buffer.close();
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Notification must implement Comparable. Sorting runs even when the file could not be
        // read, in which case the list is empty.
        Collections.sort(notifications);
    }
}
