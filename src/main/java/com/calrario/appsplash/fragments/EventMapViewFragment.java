package com.calrario.appsplash.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.InflateException;
import android.view.LayoutInflater;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrario.appsplash.model.descriptions.Event;

/**
 * Suppressed because event is kept as a field, though only onCreate and the map callback use it.
 */
@SuppressWarnings("FieldCanBeLocal")
public class EventMapViewFragment extends GarraroContactFragment
{
	// The fragment initialization parameters.
	private static final String ARG_EVENT = "event";
	/**
	 * Held per instance, so each fragment keeps only its own view.
	 */
	private View view;
	private Event event;

	//--------------------
	// Public functions
	//--------------------

	public EventMapViewFragment()
	{
		// Required empty public constructor
	}

	//--------------------
	// Fragment lifecycle
	//--------------------

	/**
	 * Use this factory method to create a new instance of this fragment.
	 *
	 * @param event Event fragment is being paired with.
	 * @return A new instance of fragment EventMapViewFragment.
	 */
	public static EventMapViewFragment newInstance(Event event)
	{
		EventMapViewFragment fragment = new EventMapViewFragment();
		Bundle args = new Bundle();
		// putSerializable means Event must be Serializable. The fragment receives a serialized
		// copy rather than the caller's instance.
		args.putSerializable(ARG_EVENT, event);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// newInstance always sets arguments. Without them, event stays null.
		if (getArguments() != null)
		{
			event = (Event) getArguments().getSerializable(ARG_EVENT);
		}

		// Handle options.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A View can have only one parent, so the previous view is detached from its old container
		// before a new one is inflated.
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
			// attachToRoot is false because the fragment manager attaches the returned view
			// itself. If inflation throws InflateException, the exception is swallowed and the
			// previous view is returned.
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
		// The map fragment can only go into R.id.map_frame once this fragment's view exists.
		// replace() drops any map left from an earlier pass.
		getChildFragmentManager().beginTransaction().replace(R.id.map_frame, mapFragment).commit();
		// The callback runs later, on the main thread, once the map is ready. It reads event at
		// that point.
		mapFragment.getMapAsync(new OnMapReadyCallback()
		{
			@Override
			public void onMapReady(GoogleMap googleMap)
			{
				// Map marker icon image.
				BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_red);

				// Build the event marker.
				LatLng newLocation = new LatLng(event.getLocationLatitude(), event.getLocationLongitude());
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(newLocation);
				markerOptions.title(event.getPromo());
				markerOptions.icon(markerIcon);

				// Add the marker to the map.
				googleMap.addMarker(markerOptions);

				// Update and center the map.
				CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(markerOptions.getPosition(), 14);
				CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
				googleMap.moveCamera(cameraUpdate);

				// Enable location.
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
						LocationManager locationManager = (LocationManager) getLifecycleActivity().getSystemService(Context.LOCATION_SERVICE);
						boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
						boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
						// When neither GPS nor network location is on, the user is sent to the
						// system location settings.
						if (!gps_enabled && !network_enabled)
						{
							final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							Toast toast = Toast.makeText(getLifecycleActivity(), getString(R.string.enable_location), Toast.LENGTH_LONG);
							toast.show();
							startActivity(intent);
						}
						// Returning false lets the map carry out its default move to the user's
						// location.
						return false;
					}
				});

				// Keep the default marker click behaviour.
				googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
				{
					@Override
					public boolean onMarkerClick(Marker marker)
					{
						// Returning false keeps the default behaviour: show the info window and
						// centre on the marker.
						return false;
					}
				});
			}
		});
	}
}
