/*
 * Checks both directions of the app's JSON wire format. Utils.getJsonRequest turns a
 * ReferFriendRequest into an outer object whose only key, input, holds the request's own JSON as
 * an escaped string. The first test compares that whole text, then sets the source fields and
 * parses the outer and inner layers back to read single keys. The second test reads a
 * GetVouchersResponse with a Gson set up like the app's: UpperCamelCase field names, with
 * DateAdapter and BooleanAdapter registered. It checks the resulting dates in UTC.
 */
package com.calrario.appsplash.model.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrario.appsplash.model.descriptions.Voucher;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.BooleanAdapter;
import com.calrario.appsplash.utility.net.DateAdapter;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** A request as Utils.getJsonRequest sends it, and a response as the app's Gson reads it. */
public class WireFormatTest {

    @Test
    public void requestTravelsAsEscapedStringInInput() {
        // Going by the expected JSON, the arguments are the session ID 7, the app item 12, the
        // friend's e-mail and name, a null phone, the referrer's e-mail and name, and the comment.
        ReferFriendRequest request = new ReferFriendRequest(7, 12L, "ann@example.com", "Ann", null,
                "bob@example.com", "Bob", "Come along");

        // UpperCamelCase keys, the request's own fields before BaseRequest's, null phone left out.
        assertEquals("{\"input\":\"{\\\"FriendEmail\\\":\\\"ann@example.com\\\",\\\"FriendName\\\":\\\"Ann\\\","
                + "\\\"ReferrerEmail\\\":\\\"bob@example.com\\\",\\\"ReferrerName\\\":\\\"Bob\\\","
                + "\\\"Comment\\\":\\\"Come along\\\",\\\"SessionID\\\":7,\\\"AppItemID\\\":12}\"}",
                Utils.getJsonRequest(request));

        // From a staff member's page the source and the action go along too.
        request.setSourceAppItemID(30L);
        request.setSourceElementID(31L);
        request.setAction(1);
        // The check parses twice: the outer object gives the input string, and that string is
        // parsed as JSON in turn, so single keys are read without depending on escaping or key
        // order.
        String input = JsonParser.parseString(Utils.getJsonRequest(request)).getAsJsonObject().get("input").getAsString();
        JsonObject sent = JsonParser.parseString(input).getAsJsonObject();
        // The exact text asserted above had no Source or Action keys, so these appear only once
        // they have been set.
        assertEquals(30, sent.get("SourceAppItemID").getAsLong());
        assertEquals(31, sent.get("SourceElementID").getAsLong());
        assertEquals(1, sent.get("Action").getAsInt());
    }

    @Test
    public void responseReadsDatesAndFlagsThroughTheAdapters() {
        // Built as Utils.getApiService and SplashScreenActivity build theirs for every response.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .registerTypeAdapter(Date.class, new DateAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanAdapter())
                .create();
        // The second voucher has no dates and a flag of 0, so one response covers both parsed and
        // absent dates and both flag values.
        String json = "{\"SessionID\":7,\"Status\":0,\"VouchersBarcodeType\":\"QR_CODE\",\"Vouchers\":["
                + "{\"AppItemID\":12,\"StartDate\":\"03/15/2014\",\"EndDate\":\"03/16/2014 14:30\",\"GeoLocationEnforcement\":1},"
                + "{\"AppItemID\":12,\"GeoLocationEnforcement\":0}]}";

        GetVouchersResponse response = gson.fromJson(json, GetVouchersResponse.class);

        // Status is read as a boxed number and unboxed with intValue.
        assertEquals(0, response.getStatus().intValue());
        assertEquals("QR_CODE", response.getVouchersBarcodeType());
        assertEquals(2, response.getVouchers().size());
        Voucher first = response.getVouchers().get(0);
        assertEquals(12, first.getAppItemID());
        // The dates are read back in a UTC calendar, so the asserted day, hour and minute do not
        // depend on the machine's default time zone.
        Calendar start = utc(first.getStartDate());
        assertEquals(2014, start.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, start.get(Calendar.MONTH));
        assertEquals(15, start.get(Calendar.DAY_OF_MONTH));
        Calendar end = utc(first.getEndDate());
        assertEquals(16, end.get(Calendar.DAY_OF_MONTH));
        assertEquals(14, end.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, end.get(Calendar.MINUTE));
        // Through BooleanAdapter, GeoLocationEnforcement 1 reads as true and 0 as false.
        assertTrue(first.getGeoLocationEnforcement());
        assertFalse(response.getVouchers().get(1).getGeoLocationEnforcement());
    }

    /**
     * A calendar fixed to UTC and holding the given instant, so its fields read as UTC.
     */
    private static Calendar utc(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        return calendar;
    }
}
