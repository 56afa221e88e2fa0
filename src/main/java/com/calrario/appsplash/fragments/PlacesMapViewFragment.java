/*
 * Shows a list of places as pins on a Google map. The places arrive in the arguments Bundle and
 * are restored in onCreate. onActivityCreated puts a new SupportMapFragment in the map frame and
 * builds the markers once the map is ready. Only one marker is placed per exact coordinate, and
 * the camera is then fitted to them. The inflated view is kept on the instance and reused across
 * onCreateView calls. The "List" action pops the back stack to return to the list screen.
 */
package com.calrario.appsplash.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.garraro.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.utility.Colors;

import java.util.ArrayList;
import java.util.List;

public class PlacesMapViewFragment extends GarraroContactFragment {
  // the fragment initialization parameters
  private static final String ARG_PLACES = "places";

  /**
   * Held by this instance. If inflating again fails, the last inflated view is returned.
   */
  private View view;
  /**
   * Every element is cast to Place when markers are built, so the list may hold only Place
   * objects, and it must be set before the map becomes ready.
   */
  private ArrayList<TaggedDescription> places;

  public static PlacesMapViewFragment newInstance(ArrayList<TaggedDescription> places) {
    PlacesMapViewFragment fragment = new PlacesMapViewFragment();
    Bundle args = new Bundle();
    args.putSerializable(ARG_PLACES, places);
    fragment.setArguments(args);
    return fragment;
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      places = (ArrayList<TaggedDescription>) getArguments().getSerializable(ARG_PLACES);
    }
    // Without this call onCreateOptionsMenu is never called, and the "List" action would not
    // appear.
    setHasOptionsMenu(true);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A View can have only one parent. A reused view still attached to its old container would
    // make the fragment manager throw when it adds the view again, so it is detached first.
    if (view != null) {
      ViewGroup parent = (ViewGroup) view.getParent();
      if (parent != null)
        parent.removeView(view);
    }
    // On InflateException the previous view is returned unchanged. If no view was ever
    // inflated, this returns null.
    try {
      // attachToRoot is false because the fragment manager attaches the returned view to the
      // container itself.
      view = inflater.inflate(R.layout.fragment_events_map_view, container, false);
    } catch (InflateException e) {
      /* keep the previously inflated view */
    }
    screenName = "Places map view";
    return view;
  }

  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // A new map fragment is made each time the activity is created; replace ensures map_frame
    // never holds more than one.
    SupportMapFragment fragment = SupportMapFragment.newInstance();
    getChildFragmentManager().beginTransaction().replace(R.id.map_frame, fragment).commit();
    fragment.getMapAsync(new OnMapReadyCallback() {
      @Override
      public void onMapReady(GoogleMap map) {
        List<MarkerOptions> markers = new ArrayList<>();
        // One descriptor is shared by every marker.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_red);
        for (TaggedDescription taggedDescription : places) {
          Place place = (Place) taggedDescription;
          LatLng latLng = new LatLng(place.getLatitude(), place.getLongitude());
          //check if there is already marker set to these coordinates, if so, do not put there any new marker
          boolean alreadyContained = false;
          // Linear scan with exact LatLng equality. Two places at (45.0, 9.0) give one marker
          // titled with the first place's address, while 45.0 and 45.0000001 give two markers.
          for (MarkerOptions markerOptions: markers) {
            if (markerOptions.getPosition().equals(latLng)) {
              alreadyContained = true;
              break;
            }
          }
          if (!alreadyContained) {
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.title(place.getAddress());
            options.icon(bitmapDescriptor);
            markers.add(options);
          }
        }
        // The builder gathers every marker position so the camera can frame them all.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MarkerOptions markerOptions : markers) {
          map.addMarker(markerOptions);
          builder.include(markerOptions.getPosition());
        }
        // The dimension is in pixels and is rounded for newLatLngBounds: 24.6 becomes 25.
        float padding = getResources().getDimension(R.dimen.spacing_large);
        CameraUpdate cameraUpdate = null;
        // Two or more markers fit the bounds with padding; exactly one centres on it at zoom 14;
        // with none, cameraUpdate stays null and the camera is left where the map starts.
        if (markers.size() > 1) {
          // bounds can only be built once points have been included
          LatLngBounds bounds = builder.build();
          cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, Math.round(padding));
        } else if (!markers.isEmpty()) {
          //just one marker to focus on
          cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(markers.get(0).getPosition(), 14));
        }
        if (cameraUpdate != null) {
          map.moveCamera(cameraUpdate);
        }
        // Turning on the my-location layer without fine-location permission throws
        // SecurityException, so it is enabled only when permission is granted.
        if (ContextCompat.checkSelfPermission(getLifecycleActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
          map.setMyLocationEnabled(true);
        }
        map.setOnMyLocationButtonClickListener(
          new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
              // When both the GPS and the network provider are off, a toast asks the user to
              // enable location and the system location settings screen is opened.
              LocationManager lm = (LocationManager) getLifecycleActivity().getSystemService(Context.LOCATION_SERVICE);
              boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
              boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
              if (!gps_enabled && !network_enabled) {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                Toast.makeText(getLifecycleActivity(), getString(R.string.enable_location), Toast.LENGTH_LONG).show();
                startActivity(myIntent);
              }
              // Returning false lets the map run its default behaviour and move to the user's
              // location.
              return false;
            }
          }
        );
        map.setOnMarkerClickListener(
          new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
              // Returning false keeps the default marker tap behaviour: the camera centres on the
              // marker and its info window shows the address title.
              return false;
            }
          }
        );
      }
    });
  }

  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    MenuItem item = menu.add(0, 0, 0, "List");
    item.setIcon(R.drawable.actionbar_list);//SETTING THE ICON TO THE ITEM
    item.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    item.setOnMenuItemClickListener(
      new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
          // Pops the transaction that PlacesFragment's "Map" action pushed, returning to the list
          // with the reverse animations.
          getFragmentManager().popBackStack();
          return true;
        }
      }
    );
  }
}
