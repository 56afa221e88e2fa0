package com.calrario.appsplash.model.descriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

/**
 * The delivery-area and timetable rules of Place, on places built the way ConfigParser builds
 * them.
 */
public class PlaceTest {

    private static final DateTimeFormatter HH_MM = DateTimeFormat.forPattern("HH:mm");

    @After
    public void releaseClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static Place.DeliveryArea area(long placeId, double price, Place.Coordinate... polygon) {
        Place.DeliveryArea area = new Place.DeliveryArea();
        area.setPlaceId(placeId);
        area.setPrice(price);
        area.setFreeDeliveryThreshold(50);
        area.setMinimumOrderValue(20);
        area.setEstimatedDeliveryTimeInMinutes(30);
        area.setPolygon(Arrays.asList(polygon));
        return area;
    }

    private static Place.Coordinate at(double latitude, double longitude) {
        return new Place.Coordinate(latitude, longitude);
    }

    @Test
    public void deliveryInfoComesFromTheAreaHoldingThePoint() {
        Place place = new Place();
        // An L-shaped area (the square 0..2 minus its top-right quarter) and a square east of it.
        place.setDeliveryAreas(Arrays.asList(
                area(7, 5, at(0, 0), at(2, 0), at(2, 1), at(1, 1), at(1, 2), at(0, 2)),
                area(7, 9, at(0, 3), at(2, 3), at(2, 4), at(0, 4))));

        Place.DeliveryInfo inL = place.getDeliveryInfo(1.5, 0.5);
        assertEquals(7, inL.getPlaceId());
        assertEquals(5, inL.getPrice(), 0);
        assertEquals(50, inL.getFreeDeliveryThreshold(), 0);
        assertEquals(20, inL.getMinimumOrderValue(), 0);
        assertEquals(30, inL.getEstimatedDeliveryTimeInMinutes());

        assertEquals(9, place.getDeliveryInfo(1, 3.5).getPrice(), 0);

        // The notch of the L, a point outside every area, and a place without areas: no delivery.
        assertEquals(0, place.getDeliveryInfo(1.5, 1.5).getPlaceId());
        assertEquals(0, place.getDeliveryInfo(5, 5).getPlaceId());
        assertEquals(0, new Place().getDeliveryInfo(1, 1).getPlaceId());
    }

    /**
     * One day of a timetable from its config text, e.g. "9:00-14:00,17:00-23:00".
     */
    private static Place.DailyTimetable day(String description) {
        Place.DailyTimetable day = new Place.DailyTimetable();
        for (String part : description.split(",")) {
            String[] startEnd = part.trim().split("-");
            try {
                day.getWorkIntervals().add(new Place.Interval(HH_MM.parseDateTime(startEnd[0]), HH_MM.parseDateTime(startEnd[1])));
            } catch (IllegalArgumentException e) {
                day.getWorkIntervals().add(new Place.Interval(null, null));
            }
        }
        return day;
    }

    /**
     * A place with a Delivery timetable for Monday to Sunday.
     */
    private static Place deliveryPlace(String... week) {
        Place.Timetable timetable = new Place.Timetable(Place.TimetableType.Delivery);
        for (String description : week) {
            timetable.getDailyTimetables().add(day(description));
        }
        Place place = new Place();
        place.getTimetables().add(timetable);
        return place;
    }

    /**
     * Fixes "now" at the given time on 2030-01-02 (a Wednesday) plus the given days.
     */
    private static void now(int plusDays, int hour, int minute) {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2030, 1, 2, hour, minute).plusDays(plusDays).getMillis());
    }

    @Test
    public void openAndCloseFollowTheDaysIntervals() {
        Place place = deliveryPlace("x-x", "x-x", "9:00-14:00, 17:30-0:00", "10:00-12:00", "x-x", "x-x", "22:00-2:00");
        Place.TimetableType delivery = Place.TimetableType.Delivery;

        now(0, 10, 0);
        assertTrue(place.isOpen(delivery));
        assertEquals("4 H", place.getTimeClose(delivery));

        now(0, 13, 30);
        assertEquals("30 M", place.getTimeClose(delivery));

        // Between the two intervals; the second one (after ", ") counts too.
        now(0, 15, 0);
        assertFalse(place.isOpen(delivery));
        assertEquals("2 H", place.getTimeOpen(delivery));

        // 17:30-0:00 runs to midnight.
        now(0, 23, 30);
        assertTrue(place.isOpen(delivery));
        assertEquals("30 M", place.getTimeClose(delivery));

        // Thursday 0:30: closed until 10:00.
        now(1, 0, 30);
        assertFalse(place.isOpen(delivery));
        assertEquals("9 H", place.getTimeOpen(delivery));

        // Sunday's 22:00-2:00 reaches into Monday, across the end of the week.
        now(4, 23, 0);
        assertTrue(place.isOpen(delivery));
        now(5, 1, 15);
        assertTrue(place.isOpen(delivery));
        assertEquals("45 M", place.getTimeClose(delivery));

        // Other timetable types are missing: always closed, with no opening time.
        assertFalse(place.isOpen(Place.TimetableType.Takeout));
        assertEquals("- H", place.getTimeOpen(Place.TimetableType.Takeout));
    }
}
