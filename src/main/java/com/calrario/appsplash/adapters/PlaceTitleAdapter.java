/*
 * Lists Place titles, each with its straight-line distance in meters from the last location set.
 * setCurrentLocation stores that location, sorts the list given to the constructor in place with
 * nearest first, and refreshes the list. getView then measures each row's distance against the
 * same stored location. Until a location is set, rows show titles only and keep the list's
 * original order.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Place;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PlaceTitleAdapter extends ArrayAdapter<Place> {

    private Location lastLocation;
    /**
     * getView reads rows from this list by position, so the sort done in setCurrentLocation
     * directly changes which place each row shows.
     */
    private ArrayList<Place> objects;

    public PlaceTitleAdapter(Context context, int textViewResourceId, ArrayList<Place> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A layout is inflated only when no recycled view is supplied; otherwise the given view is
        // reused.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.place_title, null);
        }

        Place item = objects.get(position);
        if (item != null) {
            TextView title = (TextView) view.findViewById(R.id.place_title);
            title.setText(item.getTitle());

            TextView distanceText = (TextView) view.findViewById(R.id.place_distance);

            // The place's coordinates are wrapped in a Location so that distanceTo can measure
            // meters to the stored location.
            Location location = new Location("");
            location.setLatitude(item.getLatitude());
            location.setLongitude(item.getLongitude());

            // With no stored location, the distance view is not touched.
            if (lastLocation != null) {
                // The "#.##" pattern shows at most two decimals and drops trailing zeros, so
                // 1234.567 becomes "1234.57 m" and 12.0 becomes "12 m".
                DecimalFormat df = new DecimalFormat("#.##");
                float distance = location.distanceTo(lastLocation);
                distanceText.setText(df.format(distance) + " m");
            }
        }

        return view;
    }

    public void setCurrentLocation(Location lastLocation) {
        this.lastLocation = lastLocation;

        // Passing null only clears the stored location; the list keeps its current order and no
        // refresh is triggered.
        if (lastLocation != null) {
            Collections.sort(objects, new SortByDistance(lastLocation));
            notifyDataSetChanged();
        }
    }

    public class SortByDistance implements Comparator<Place> {

        private Location lastLocation;

        public SortByDistance(Location lastLocation) {
            this.lastLocation = lastLocation;
        }

        @Override
        public int compare(Place place1, Place place2) {
            // Without a location, every pair compares as equal, which leaves the order unchanged.
            if (lastLocation == null) {
                return 0;
            }

            Location location1 = new Location("");
            location1.setLatitude(place1.getLatitude());
            location1.setLongitude(place1.getLongitude());

            Location location2 = new Location("");
            location2.setLatitude(place2.getLatitude());
            location2.setLongitude(place2.getLongitude());

            float o1Dist = location1.distanceTo(lastLocation);
            float o2Dist = location2.distanceTo(lastLocation);
            // The comparison sorts by ascending distance. For example, 120 m against 80 m returns
            // 1, so place2 comes first.
            if (o1Dist > o2Dist) {
                return 1;
            } else if (o1Dist == o2Dist) {
                return 0;
            } else {
                return -1;
            }
        }

    }
}
