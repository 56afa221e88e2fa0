/*
 * A Gson adapter that parses US-style month/day/year strings, with or without an hour and minute,
 * as UTC Dates and supports reading only.
 */
package com.calrario.appsplash.utility.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateAdapter extends TypeAdapter<Date> {

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        throw new UnsupportedOperationException("Not implemented.");
    }

    @Override
    public Date read(JsonReader reader) throws IOException {
        Date result = null;
        String dateString = reader.nextString();
        try {
            DateFormat dateFormat = null;
            // A bare MM/dd/yyyy value is exactly 10 characters long. Any other length, such as a
            // 16-character value with a time, goes to the longer pattern.
            if (dateString.length() == 10) {
                // A new SimpleDateFormat is built on each read, because SimpleDateFormat is not
                // thread-safe and must not be shared between threads.
                dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            } else {
                dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
            }
            // Parsing in UTC makes the resulting instant independent of the device's time zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            result = dateFormat.parse(dateString);
        } catch (ParseException e) {
            // unparseable dates are returned as null
        }
        return result;
    }
}
