/*
 * Shows a list of events on a map as one marker per distinct location, with a menu action that
 * goes back to the list. newInstance puts the events into the fragment arguments, onCreate reads
 * them back, and onCreateView inflates the layout that holds the map frame. onActivityCreated then
 * puts a map fragment into that frame and, once the map is ready, adds the markers, moves the
 * camera to show them all and sets up the my-location button.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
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
import com.calrario.appsplash.model.descriptions.Event;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.utility.Colors;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks both fields as meant to be kept on the instance, not turned into locals.
 */
@SuppressWarnings("FieldCanBeLocal")
public class EventsMapViewFragment extends GarraroContactFragment
{
	// The fragment initialization parameters.
	private static final String ARG_EVENTS = "events";
	/**
	 * Held by this instance. onCreateView detaches it from any previous parent before
	 * inflating a new one.
	 */
	private View view;
	/**
	 * Read from the arguments in onCreate and used later in onMapReady; every entry must be an
	 * Event, because the marker loop casts each one.
	 */
	private ArrayList<TaggedDescription> events;

	//--------------------
	// Public functions
	//--------------------

	public EventsMapViewFragment()
	{
		// Required empty public constructor
	}

	//--------------------
	// Fragment lifecycle
	//--------------------

	/**
	 * Use this factory method to create a new instance of this fragment.
	 *
	 * @param events List of events in place.
	 * @return A new instance of fragment EventsMapViewFragment.
	 */
	public static EventsMapViewFragment newInstance(ArrayList<TaggedDescription> events)
	{
		// The list is passed through the arguments Bundle and not a field, so that it is still
		// there when the system recreates the fragment from its arguments.
		EventsMapViewFragment fragment = new EventsMapViewFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_EVENTS, events);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getArguments() != null)
		{
			// Unchecked cast of the stored list. If no arguments were set, events stays null, and
			// onMapReady loops over it without a check, so the fragment must be made through
			// newInstance.
			events = (ArrayList<TaggedDescription>) getArguments().getSerializable(ARG_EVENTS);
		}

		// Handle options.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A View can have only one parent, so a view left from an earlier call is detached from
		// its old container before the layout is inflated again.
		if (view != null)
		{
			ViewGroup parentViewGroup = (ViewGroup) view.getParent();
			if (parentViewGroup != null)
			{
				parentViewGroup.removeView(view);
			}
		}

		// Reset the view.
		try
		{
			// Passing false to inflate leaves attaching the view to the container up to the
			// fragment. If inflation throws, the exception is caught and view keeps its earlier
			// value, which may be null.
			view = inflater.inflate(R.layout.fragment_events_map_view, container, false);
		}
		catch (InflateException e)
		{
		}

		screenName = "Events map view";

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Set up the map.
		final SupportMapFragment mapFragment = SupportMapFragment.newInstance();
		// Each call puts a new map fragment into map_frame, replacing any map fragment that was
		// there before.
		getChildFragmentManager().beginTransaction().replace(R.id.map_frame, mapFragment).commit();
		// The callback runs once the map is ready, so all map setup below waits for it rather than
		// running at once.
		mapFragment.getMapAsync(new OnMapReadyCallback()
		{
			@Override
			public void onMapReady(GoogleMap googleMap)
			{
				// Map markers list.
				List<MarkerOptions> markers = new ArrayList<>();

				// The map marker icon image.
				BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_red);

				// Add the markers to the list, one per distinct location.
				for (TaggedDescription description : events)
				{
					// Several events can share a place. For example, events A(1,2), B(3,4) and
					// C(1,2) yield two markers: A's at (1,2), titled with A's promo text, and B's
					// at (3,4), because C's exact position matches A's.
					Event event = (Event) description;
					LatLng newLocation = new LatLng(event.getLocationLatitude(), event.getLocationLongitude());
					boolean locationFound = false;
					for (MarkerOptions marker : markers)
					{
						// LatLng equality compares the coordinate values exactly, so two places
						// that differ even slightly get separate markers.
						if (marker.getPosition().equals(newLocation))
						{
							locationFound = true;
							break;
						}
					}
					if (!locationFound)
					{
						MarkerOptions markerOptions = new MarkerOptions();
						markerOptions.position(newLocation);
						markerOptions.title(event.getPromo());
						markerOptions.icon(markerIcon);
						markers.add(markerOptions);
					}
				}

				// Setup map bounds.
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				// Each distinct marker is added to the map and its position is added to the
				// bounds, so the bounds cover every marker.
				for (MarkerOptions marker : markers)
				{
					googleMap.addMarker(marker);
					builder.include(marker.getPosition());
				}
				// getDimension returns pixels as a float, and it is rounded to whole pixels
				// because newLatLngBounds takes an int padding.
				float padding = getResources().getDimension(R.dimen.spacing_large);

				// Update and center the map.
				CameraUpdate cameraUpdate = null;
				// With two or more markers the camera fits all of them inside the padded bounds; a
				// single point would give bounds of zero size, so that case instead centres on the
				// marker at a fixed zoom of 14.
				if (markers.size() > 1)
				{
					LatLngBounds bounds = builder.build();
					cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, Math.round(padding));
				}
				else if (!markers.isEmpty())
				{
					CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(markers.get(0).getPosition(), 14);
					cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
				}
				// cameraUpdate stays null only when events is empty; the camera is then not moved
				// and the map keeps its default position.
				if (cameraUpdate != null)
				{
					googleMap.moveCamera(cameraUpdate);
				}

				// Enable the location.
				if (ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				{
					googleMap.setMyLocationEnabled(true);
				}

				// Location on click listener.
				googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener()
				{
					@Override
					public boolean onMyLocationButtonClick()
					{
						// On each press of the location button, the device's GPS and network
						// location providers are checked.
						LocationManager locationManager = (LocationManager) getLifecycleActivity().getSystemService(Context.LOCATION_SERVICE);

						boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
						boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
						// Only when both providers are off does it show a notice and open the
						// system location settings; if either one is on, nothing extra happens.
						if (!gps_enabled && !network_enabled)
						{
							final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							Toast toast = Toast.makeText(getLifecycleActivity(), getString(R.string.enable_location), Toast.LENGTH_LONG);
							toast.show();
							startActivity(intent);
						}
						// Returning false leaves the event unconsumed, so the map still runs its
						// default action of moving to the user's location.
						return false;
					}
				});

				// Keep the default marker click behaviour.
				googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
				{
					@Override
					public boolean onMarkerClick(Marker marker)
					{
						// Returning false lets the map keep its default marker handling, which
						// shows the marker title.
						return false;
					}
				});
			}
		});

	}

	/**
	 * Adds a single "List" action with id 0 to the options menu; setHasOptionsMenu in onCreate is
	 * what makes this method get called.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		MenuItem listViewMenuItem;

		// List view.
		listViewMenuItem = menu.add(Menu.NONE, 0, Menu.NONE, "List");
		listViewMenuItem.setIcon(R.drawable.actionbar_list);
		// The icon is tinted with the app's header icon colour; SRC_ATOP keeps the icon's shape
		// and replaces its colour.
		listViewMenuItem.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
		listViewMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		listViewMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				// Going back to the list is done by popping the fragment back stack, so this works
				// only if the list screen is the previous entry there; returning true marks the
				// click as handled.
				getFragmentManager().popBackStack();
				return true;
			}
		});
	}
}
