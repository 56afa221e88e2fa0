package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.model.Tag;

import org.joda.time.DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A location with contact data, ordering options, delivery areas and weekly timetables. The
 * ordering codes (HasDelivery, HasPickup, ...) are stored as ConfigParser hands them over, with 1
 * and 2 already swapped, so 2 means "active".
 */
public class Place extends BaseDescription implements TaggedDescription, SharableDescription {

    private static final int MINUTES_PER_DAY = 24 * 60;
    private static final int MINUTES_PER_WEEK = 7 * MINUTES_PER_DAY;

    public enum TimetableType {
        Takeout,
        Delivery,
        BusinessHours
    }

    private String address;
    private String street;
    private String city;
    private String state;
    private String zipCode;
    private String country;
    private String phoneNumber;
    private String URL = "";
    private String shareText = "";
    private double latitude;
    private double longitude;
    /**
     * Distance from the current location, filled in by Places before sorting.
     */
    private double distance;
    private List<Tag> tags = new ArrayList<>();

    private int startOver;
    private int timeInterval;
    private double deliveryPriceMultiplication = 1;
    private double pickUpPriceMultiplication = 1;
    private double dineOutPriceMultiplication = 1;
    private double directOrderPriceMultiplication = 1;
    private double deliveryLoyaltyMultiplication = 1;
    private double pickUpLoyaltyMultiplication = 1;
    private double dineOutLoyaltyMultiplication = 1;
    private double directOrderLoyaltyMultiplication = 1;
    /**
     * Order totals above these limits must be paid online. -1 means no limit.
     */
    private int limitDeliveryToOnlinePayment = -1;
    private int limitPickupToOnlinePayment = -1;

    private boolean useInECommerce;
    private boolean addressCheckEnabled;
    private boolean visible;
    private int hasDelivery;
    private int hasPickup;
    private int hasDineOut;
    private int hasDirectOrder;

    private List<DeliveryArea> deliveryAreas = new ArrayList<>();
    private List<Timetable> timetables = new ArrayList<>();

    public Place() {
    }

    /**
     * Finds the first delivery area whose polygon holds the point and returns its terms. A point
     * outside every area gives an info with place id 0, which callers treat as "no delivery".
     */
    public DeliveryInfo getDeliveryInfo(double latitude, double longitude) {
        for (DeliveryArea deliveryArea : deliveryAreas) {
            if (deliveryArea.contains(latitude, longitude)) {
                return new DeliveryInfo(deliveryArea);
            }
        }
        return new DeliveryInfo();
    }

    /**
     * True when the current time falls inside one of the intervals of the timetable of that
     * type. A missing timetable counts as closed.
     */
    public boolean isOpen(TimetableType type) {
        return minutesUntilClose(type) >= 0;
    }

    /**
     * Time left until the current interval ends, as "&lt;n&gt; M" under an hour and "&lt;n&gt; H"
     * (whole hours) otherwise. Meant for an open place; a closed one gives "0 M".
     */
    public String getTimeClose(TimetableType type) {
        return formatDuration(Math.max(minutesUntilClose(type), 0));
    }

    /**
     * Time until the next interval of the coming week starts, formatted as in getTimeClose. With
     * no interval at all the count is shown as "-".
     */
    public String getTimeOpen(TimetableType type) {
        int minutes = minutesUntilOpen(type);
        if (minutes < 0) {
            return "- H";
        }
        return formatDuration(minutes);
    }

    private static String formatDuration(int minutes) {
        if (minutes < 60) {
            return minutes + " M";
        }
        return (minutes / 60) + " H";
    }

    private Timetable getTimetable(TimetableType type) {
        for (Timetable timetable : timetables) {
            if (type.equals(timetable.getType())) {
                return timetable;
            }
        }
        return null;
    }

    /**
     * The current time as minutes since Monday 00:00, the start of the week the daily
     * timetables are indexed from.
     */
    private static int minuteOfWeek(DateTime time) {
        return (time.getDayOfWeek() - 1) * MINUTES_PER_DAY + time.getMinuteOfDay();
    }

    /**
     * Each usable interval as {start, end} in minutes since Monday 00:00. An end at or before
     * its start (17:30-0:00) runs past midnight into the next day. Intervals whose times did
     * not parse are skipped.
     */
    private static List<int[]> weekIntervals(Timetable timetable) {
        List<int[]> result = new ArrayList<>();
        List<DailyTimetable> days = timetable.getDailyTimetables();
        for (int day = 0; day < days.size() && day < 7; day++) {
            for (Interval interval : days.get(day).getWorkIntervals()) {
                if (interval.getStartTime() == null || interval.getEndTime() == null) {
                    continue;
                }
                int start = day * MINUTES_PER_DAY + interval.getStartTime().getMinuteOfDay();
                int end = day * MINUTES_PER_DAY + interval.getEndTime().getMinuteOfDay();
                if (end <= start) {
                    end += MINUTES_PER_DAY;
                }
                result.add(new int[]{start, end});
            }
        }
        return result;
    }

    /**
     * Minutes until the interval holding the current time ends, or -1 when none holds it. A
     * Sunday interval that runs past midnight also covers early Monday.
     */
    private int minutesUntilClose(TimetableType type) {
        Timetable timetable = getTimetable(type);
        if (timetable == null) {
            return -1;
        }
        int now = minuteOfWeek(DateTime.now());
        for (int[] interval : weekIntervals(timetable)) {
            for (int t : new int[]{now, now + MINUTES_PER_WEEK}) {
                if (interval[0] <= t && t < interval[1]) {
                    return interval[1] - t;
                }
            }
        }
        return -1;
    }

    /**
     * Minutes until the nearest interval start after the current time, wrapping into next week,
     * or -1 when the timetable has no interval.
     */
    private int minutesUntilOpen(TimetableType type) {
        Timetable timetable = getTimetable(type);
        if (timetable == null) {
            return -1;
        }
        int now = minuteOfWeek(DateTime.now());
        int best = -1;
        for (int[] interval : weekIntervals(timetable)) {
            int wait = interval[0] - now;
            if (wait <= 0) {
                wait += MINUTES_PER_WEEK;
            }
            if (best < 0 || wait < best) {
                best = wait;
            }
        }
        return best;
    }

    @Override
    public List<Tag> getTags() {
        return tags;
    }

    @Override
    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    @Override
    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getStartOver() {
        return startOver;
    }

    public void setStartOver(int startOver) {
        this.startOver = startOver;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public double getDeliveryPriceMultiplication() {
        return deliveryPriceMultiplication;
    }

    public void setDeliveryPriceMultiplication(double deliveryPriceMultiplication) {
        this.deliveryPriceMultiplication = deliveryPriceMultiplication;
    }

    public double getPickUpPriceMultiplication() {
        return pickUpPriceMultiplication;
    }

    public void setPickUpPriceMultiplication(double pickUpPriceMultiplication) {
        this.pickUpPriceMultiplication = pickUpPriceMultiplication;
    }

    public void setDineOutPriceMultiplication(double dineOutPriceMultiplication) {
        this.dineOutPriceMultiplication = dineOutPriceMultiplication;
    }

    public void setDirectOrderPriceMultiplication(double directOrderPriceMultiplication) {
        this.directOrderPriceMultiplication = directOrderPriceMultiplication;
    }

    public void setDeliveryLoyaltyMultiplication(double deliveryLoyaltyMultiplication) {
        this.deliveryLoyaltyMultiplication = deliveryLoyaltyMultiplication;
    }

    public void setPickUpLoyaltyMultiplication(double pickUpLoyaltyMultiplication) {
        this.pickUpLoyaltyMultiplication = pickUpLoyaltyMultiplication;
    }

    public void setDineOutLoyaltyMultiplication(double dineOutLoyaltyMultiplication) {
        this.dineOutLoyaltyMultiplication = dineOutLoyaltyMultiplication;
    }

    public void setDirectOrderLoyaltyMultiplication(double directOrderLoyaltyMultiplication) {
        this.directOrderLoyaltyMultiplication = directOrderLoyaltyMultiplication;
    }

    public int getLimitDeliveryToOnlinePayment() {
        return limitDeliveryToOnlinePayment;
    }

    public void setLimitDeliveryToOnlinePayment(int limitDeliveryToOnlinePayment) {
        this.limitDeliveryToOnlinePayment = limitDeliveryToOnlinePayment;
    }

    public int getLimitPickupToOnlinePayment() {
        return limitPickupToOnlinePayment;
    }

    public void setLimitPickupToOnlinePayment(int limitPickupToOnlinePayment) {
        this.limitPickupToOnlinePayment = limitPickupToOnlinePayment;
    }

    public boolean isUseInECommerce() {
        return useInECommerce;
    }

    public void setUseInECommerce(boolean useInECommerce) {
        this.useInECommerce = useInECommerce;
    }

    public void setAddressCheckEnabled(boolean addressCheckEnabled) {
        this.addressCheckEnabled = addressCheckEnabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getHasDelivery() {
        return hasDelivery;
    }

    public void setHasDelivery(Integer hasDelivery) {
        this.hasDelivery = hasDelivery;
    }

    public int getHasPickup() {
        return hasPickup;
    }

    public void setHasPickup(Integer hasPickup) {
        this.hasPickup = hasPickup;
    }

    public int getHasDineOut() {
        return hasDineOut;
    }

    public void setHasDineOut(Integer hasDineOut) {
        this.hasDineOut = hasDineOut;
    }

    public int getHasDirectOrder() {
        return hasDirectOrder;
    }

    public void setHasDirectOrder(Integer hasDirectOrder) {
        this.hasDirectOrder = hasDirectOrder;
    }

    public void setDeliveryAreas(List<DeliveryArea> deliveryAreas) {
        this.deliveryAreas = deliveryAreas;
    }

    public List<Timetable> getTimetables() {
        return timetables;
    }

    /**
     * A point of a delivery area's outline.
     */
    public static class Coordinate implements Serializable {

        private double latitude;
        private double longitude;

        public Coordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /**
     * A polygon the place delivers to, with the terms that apply inside it.
     */
    public static class DeliveryArea implements Serializable {

        private Long placeId;
        private String placeName;
        private String name;
        private double price;
        private double freeDeliveryThreshold;
        private double minimumOrderValue;
        private int estimatedDeliveryTimeInMinutes;
        private List<Coordinate> polygon = new ArrayList<>();

        /**
         * Even-odd ray casting with longitude as x and latitude as y: a point is inside when a
         * ray from it crosses the outline an odd number of times. The outline closes from the
         * last point back to the first; fewer than three points hold nothing.
         */
        public boolean contains(double latitude, double longitude) {
            int count = polygon.size();
            if (count < 3) {
                return false;
            }
            boolean inside = false;
            for (int i = 0, j = count - 1; i < count; j = i++) {
                Coordinate a = polygon.get(i);
                Coordinate b = polygon.get(j);
                if ((a.getLatitude() > latitude) != (b.getLatitude() > latitude)) {
                    double crossLongitude = a.getLongitude() + (latitude - a.getLatitude())
                            * (b.getLongitude() - a.getLongitude()) / (b.getLatitude() - a.getLatitude());
                    if (longitude < crossLongitude) {
                        inside = !inside;
                    }
                }
            }
            return inside;
        }

        public Long getPlaceId() {
            return placeId;
        }

        public void setPlaceId(Long placeId) {
            this.placeId = placeId;
        }

        public void setPlaceName(String placeName) {
            this.placeName = placeName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setFreeDeliveryThreshold(double freeDeliveryThreshold) {
            this.freeDeliveryThreshold = freeDeliveryThreshold;
        }

        public void setMinimumOrderValue(double minimumOrderValue) {
            this.minimumOrderValue = minimumOrderValue;
        }

        public void setEstimatedDeliveryTimeInMinutes(int estimatedDeliveryTimeInMinutes) {
            this.estimatedDeliveryTimeInMinutes = estimatedDeliveryTimeInMinutes;
        }

        public void setPolygon(List<Coordinate> polygon) {
            this.polygon = polygon;
        }
    }

    /**
     * The delivery terms for one address: the place serving it and the matched area's fee,
     * free-delivery threshold, minimum order and delivery time. All zero when no area matched.
     */
    public static class DeliveryInfo implements Serializable {

        private long placeId;
        private double price;
        private double freeDeliveryThreshold;
        private double minimumOrderValue;
        private int estimatedDeliveryTimeInMinutes;

        DeliveryInfo() {
        }

        DeliveryInfo(DeliveryArea deliveryArea) {
            // An area built without a place id still reads as "no delivery".
            this.placeId = deliveryArea.placeId == null ? 0 : deliveryArea.placeId;
            this.price = deliveryArea.price;
            this.freeDeliveryThreshold = deliveryArea.freeDeliveryThreshold;
            this.minimumOrderValue = deliveryArea.minimumOrderValue;
            this.estimatedDeliveryTimeInMinutes = deliveryArea.estimatedDeliveryTimeInMinutes;
        }

        public long getPlaceId() {
            return placeId;
        }

        public double getPrice() {
            return price;
        }

        public double getFreeDeliveryThreshold() {
            return freeDeliveryThreshold;
        }

        public double getMinimumOrderValue() {
            return minimumOrderValue;
        }

        public int getEstimatedDeliveryTimeInMinutes() {
            return estimatedDeliveryTimeInMinutes;
        }
    }

    /**
     * One opening interval of a day. Only the time of day of each end is meaningful. Both are
     * null when the config text did not parse.
     */
    public static class Interval implements Serializable {

        private DateTime startTime;
        private DateTime endTime;

        public Interval(DateTime startTime, DateTime endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public DateTime getStartTime() {
            return startTime;
        }

        public DateTime getEndTime() {
            return endTime;
        }
    }

    /**
     * The opening intervals of one day of the week.
     */
    public static class DailyTimetable implements Serializable {

        private List<Interval> workIntervals = new ArrayList<>();

        public List<Interval> getWorkIntervals() {
            return workIntervals;
        }
    }

    /**
     * A week of daily timetables for one service, indexed from Monday (0) to Sunday (6).
     */
    public static class Timetable implements Serializable {

        private TimetableType type;
        private List<DailyTimetable> dailyTimetables = new ArrayList<>();

        public Timetable(TimetableType type) {
            this.type = type;
        }

        public TimetableType getType() {
            return type;
        }

        public List<DailyTimetable> getDailyTimetables() {
            return dailyTimetables;
        }
    }
}
