/*
 * Reads JSON values through a Gson that has only DateAdapter and BooleanAdapter registered,
 * without the app's field-naming policy. Dates come as month/day/year, with an optional hour and
 * minute. They are checked in a UTC calendar, so the expected fields assume the adapter reads them
 * as UTC. Text that is not a date must give null rather than throw. For flags, 1 reads as true,
 * while 0 and 2 both read as false.
 */
package com.calrario.appsplash.utility.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** The backend's date and flag formats as the app reads them. */
public class WireAdaptersTest {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateAdapter())
            .registerTypeAdapter(Boolean.class, new BooleanAdapter())
            .create();

    private static Calendar utc(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        return calendar;
    }

    @Test
    public void readsDatesWithAndWithoutTimeInUtc() {
        Calendar day = utc(gson.fromJson("\"03/15/2014\"", Date.class));
        assertEquals(2014, day.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));
        // A date with no time part reads as midnight UTC.
        assertEquals(0, day.get(Calendar.HOUR_OF_DAY));

        Calendar time = utc(gson.fromJson("\"03/15/2014 14:30\"", Date.class));
        assertEquals(14, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
    }

    @Test
    public void unparseableDateIsNull() {
        // The adapter returns null for text it cannot parse, so Gson yields null instead of
        // throwing.
        assertNull(gson.fromJson("\"not a date\"", Date.class));
    }

    @Test
    public void onlyOneIsTrue() {
        assertTrue(gson.fromJson("1", Boolean.class));
        assertFalse(gson.fromJson("0", Boolean.class));
        // 2 reads as false, so a non-zero value other than 1 does not count as true.
        assertFalse(gson.fromJson("2", Boolean.class));
    }
}
