package com.calrario.appsplash.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A received push message, kept in the notification history. The date is stored as text in
 * DATE_FORMAT so the history file stays plain JSON; lists sort newest first.
 */
public class Notification implements Comparable<Notification> {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);

    private String title;
    private String message;
    /**
     * Name of the feature the message is about ("Notifications" when it names none).
     */
    private String feature;
    private String date;

    public Notification(String title, String message, String feature, String date) {
        this.title = title;
        this.message = message;
        this.feature = feature;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getFeature() {
        return feature;
    }

    public String getDate() {
        return date;
    }

    /**
     * Newer dates come first. Dates that do not parse count as oldest.
     */
    @Override
    public int compareTo(Notification other) {
        return Long.compare(other.time(), time());
    }

    private long time() {
        if (date == null) {
            return Long.MIN_VALUE;
        }
        try {
            // SimpleDateFormat is not thread-safe.
            synchronized (DATE_FORMAT) {
                return DATE_FORMAT.parse(date).getTime();
            }
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }
}
