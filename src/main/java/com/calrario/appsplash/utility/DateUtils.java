/*
 * Turns a past Date into short English text saying how long ago it was, and holds two date pattern
 * strings; getDateDifference computes whole minutes, hours and days from now and uses the first
 * unit that fits.
 */
package com.calrario.appsplash.utility;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateUtils {
    public static final String DATE_FORMAT = "MM/dd/yyyy";
    public static final String DATE_TIME_FORMAT = "MM/dd/yyyy HH:mm";

    public static String getDateDifference(Date date){
        String since;
        long now = new DateTime().getMillis();
        DateTime dateTime = new DateTime(date, DateTimeZone.UTC).withZone(DateTimeZone.getDefault());
        long dateMilis = dateTime.getMillis();
        // Switching zones keeps the same instant, and the divisions truncate: 90 minutes gives
        // diffMin 90 and diffHour 1, hence "1 hour ago"; a future date goes negative and gives
        // "just now".
        long diffMin = (now - dateMilis )/(60 * 1000);
        long diffHour = (now - dateMilis )/(60 * 60 * 1000);
        long diffDay = (now - dateMilis )/(60 * 60 * 24 * 1000);

        if( diffMin < 60 ){
            since = diffMin < 2 ? "just now" : diffMin +" minutes ago";
        }else if( diffHour < 24 ){
            since = diffHour == 1 ? diffHour+" hour ago" : diffHour+" hours ago";
        }else if( diffDay < 30){
            since = diffDay == 1 ? diffDay+" day ago" : diffDay+" days ago";
        }else{
            // From 30 days on, the date is shown as day, short month name and year, in US English
            // and the default time zone.
            Format formatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            since = formatter.format(date);
        }

        return since;
    }

}
