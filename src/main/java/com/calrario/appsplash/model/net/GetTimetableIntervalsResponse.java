package com.calrario.appsplash.model.net;

import java.util.ArrayList;
import java.util.List;

/**
 * An empty list means the place takes no orders at any time.
 */
public class GetTimetableIntervalsResponse extends BaseResponse {

    private List<TimetableInterval> intervals = new ArrayList<>();

    public List<TimetableInterval> getIntervals() {
        return intervals;
    }

    /**
     * One bookable time: formattedValue is shown to the user, value goes back with the order.
     */
    public static class TimetableInterval {

        private String formattedValue;

        private String value;

        public String getFormattedValue() {
            return formattedValue;
        }

        public String getValue() {
            return value;
        }
    }
}
