/*
 * Shows a Google Map with a marker for each place in a Places collection, with the selected place
 * pinned in red, plus a header bar of icons to share, call, navigate to or open details of that
 * place. newInstance and onCreate pass the collection and the selected place as serialized
 * arguments; onActivityCreated adds a new SupportMapFragment, fills the map in onMapReady, wires
 * the icons and then themes them. Tapping another place's marker replaces this fragment with a new
 * one for that place on the back stack and passes the GoogleApiClient along. When a client is set,
 * onStart starts and onStop ends an app indexing view action for the shown place.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class PlaceFragment extends GarraroContactFragment implements GoogleMap.OnMapLoadedCallback {
    private static final String ARG_PLACE = "place";
    private static final String ARG_PLACES = "places";
    private Place place;
    private Places places;
    private TextView shareIconTextView;
    private TextView callIconTextView;
    private TextView driveIconTextView;
    private TextView moreIconTextView;
    /**
     * Request code that lets onActivityResult recognise the return from the location settings
     * screen opened by the drive icon.
     */
    private static final int ENABLE_LOCATION_REQ_CODE = 1;
    private Bitmap shareBitmap;
    private Target imageTarget;
    /**
     * Survives between calls to onCreateView; with setRetainInstance(true) the same fragment
     * instance, and this field with it, outlives configuration changes.
     */
    private View view;
    /**
     * Set only through setApiClient; while it is null, onStart and onStop skip app indexing
     * entirely.
     */
    private GoogleApiClient apiClient;
    /**
     * Created in onStart and passed back in onStop, so both calls refer to the same action object.
     */
    private com.google.android.gms.appindexing.Action viewAction;

    public PlaceFragment() {
    }

    /**
     * Both objects travel as Serializable arguments so a recreated fragment gets the same
     * collection and selection.
     */
    public static PlaceFragment newInstance(Places places, Place place) {

        PlaceFragment fragment = new PlaceFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PLACE, place);
        args.putSerializable(ARG_PLACES, places);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.place = (Place) getArguments().getSerializable(ARG_PLACE);
            this.places = (Places) getArguments().getSerializable(ARG_PLACES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Detach the previously inflated view from its old parent before reusing it
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // If inflation throws InflateException, the catch leaves view holding its previous value
        // and that value is returned.
        try {
            view = inflater.inflate(R.layout.place, container, false);
        } catch (InflateException e) {
        /* map is already there, just return view as it is */
        }

        // The activity title changes only when a place was passed in.
        if (place != null)
            getLifecycleActivity().setTitle(place.getTitle());
        // Produces a name such as "Bars: Old Inn map" from the collection title and the place
        // title.
        screenName = places.getTitle() + ": " + place.getTitle() + " map";
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps fields such as view across configuration changes, which is
        // why onCreateView may meet an old view that is still attached.
        setRetainInstance(true);
        // A new map fragment replaces whatever sits in map_frame each time the activity is
        // created; its GoogleMap arrives asynchronously in onMapReady below.
        final SupportMapFragment mapFrag = SupportMapFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.map_frame, mapFrag).commit();
        mapFrag.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // Collects the options of every added marker so the camera can later be fitted
                // around all of them.
                List<MarkerOptions> markers = new ArrayList<>();
                // Get list of places to show on map
                for (Place place : places.getPlaces()) {
                    // Create location using lat & lng
                    LatLng location = new LatLng(place.getLatitude(), place.getLongitude());

                    // Set up options for map marker
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(location);
                    markerOptions.title(place.getTitle());
                    BitmapDescriptor pinColor;
                    // The loop variable shadows the field, so the outer instance is named
                    // explicitly; Place.equals picks the selected place, which gets a red pin and
                    // its address as snippet, while every other place gets a grey pin.
                    if (place.equals(PlaceFragment.this.place)) {
                        pinColor = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_red);
                        markerOptions.title(place.getTitle());
                        markerOptions.snippet(place.getAddress());
                    } else {
                        pinColor = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_grey);
                    }

                    // Add place marker to the list, with a style based on whether it is the current place
                    markerOptions.icon(pinColor);
                    map.addMarker(markerOptions);
                    markers.add(markerOptions);
                }

                // Set "my location" button to active if location permission granted
                if (ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    map.setMyLocationEnabled(true);
                }

                map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        final LocationManager manager = (LocationManager) getLifecycleActivity().getSystemService(Context.LOCATION_SERVICE);
                        boolean gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        boolean network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        // With both the GPS and the network provider off, a toast asks the user to
                        // enable location and the system location settings open.
                        if (!gps_enabled && !network_enabled) {
                            // If location services not enabled, notify the user
                            final Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            Toast toast = Toast.makeText(getLifecycleActivity(), getString(R.string.enable_location), Toast.LENGTH_LONG);
                            toast.show();
                            startActivity(i);
                        }
                        // Returning false lets the map still run its default handling of the
                        // my-location button.
                        return false;
                    }
                });

                // Set custom marker and info window behavior
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // At this point place still means the field, because the loop variable
                        // below is not yet in scope.
                        AnalyticsManager.getInstance().addAnalyticsActions(places, place, "Places_MarkerClicked");
                        // Find place to be shown in detail, using the clicked marker
                        Place touchedPlace = null;
                        for (Place place : places.getPlaces()) {
                            // A marker is matched back to its place by an equal title and both
                            // coordinates within 0.001 degrees; a place at 40.4168 and a marker at
                            // 40.4175 differ by 0.0007 and match. The first match ends the search.
                            if (place.getTitle().equals(marker.getTitle())
                                    && Math.abs(place.getLatitude() - marker.getPosition().latitude) <= 0.001
                                    && Math.abs(place.getLongitude() - marker.getPosition().longitude) <= 0.001) {
                                touchedPlace = place;
                                break;
                            }
                        }

                        // Replace content fragment if the touched place corresponds to another place
                        // Otherwise, do nothing
                        if (touchedPlace != null && !touchedPlace.equals(place)) {
                            PlaceFragment placeFragment = PlaceFragment.newInstance(places, touchedPlace);
                            // Passing the client on lets the new fragment start its own indexing
                            // action in onStart.
                            placeFragment.setApiClient(apiClient);
                            getFragmentManager().beginTransaction().replace(R.id.content_frame, placeFragment)
                                    .addToBackStack(null).commit();
                        }

                        // Return false to keep the default marker behavior
                        return false;
                    }
                });

                // Configure initial view of map
                final LatLng current = new LatLng(place.getLatitude(), place.getLongitude());
                final CameraUpdate cu;
                // Exactly one marker gives a fixed zoom of 14 centred on the selected place;
                // otherwise the camera fits a bounds box that contains every marker.
                final boolean singlePlace = markers.size() == 1;
                if (singlePlace) {
                    cu = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(current, 14));
                } else {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (MarkerOptions marker : markers) {
                        builder.include(marker.getPosition());
                    }
                    // The value is a pixel size read from the spacing_large dimension and is used
                    // as padding between the markers and the map edges.
                    final int densityDpi = getResources().getDimensionPixelSize(R.dimen.spacing_large);
                    cu = CameraUpdateFactory.newLatLngBounds(builder.build(), densityDpi);
                }
                // The camera move waits until the map has loaded because newLatLngBounds needs the
                // map view to have its final size.
                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        map.moveCamera(cu);
                    }
                });
            }
        });

        // Must run before applyTheme, which colors shareIconTextView, and that field is assigned
        // only inside createShareContent.
        createShareContent();

        callIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.callIconTextView);
        callIconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialer opens with the number filled in, so no call permission is involved.
                String uri = "tel:" + place.getPhoneNumber();
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                startActivity(callIntent);
            }
        });
        driveIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.driveIconTextView);
        driveIconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final LocationManager manager = (LocationManager) getLifecycleActivity()
                        .getSystemService(Context.LOCATION_SERVICE);
                boolean gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // Same check as for the my-location button, but settings open with
                // startActivityForResult so that navigation follows once the user returns.
                if (!gps_enabled && !network_enabled) {
                    // If location services not enabled, notify the user
                    final Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    Toast toast = Toast.makeText(getLifecycleActivity(), getString(R.string.enable_location), Toast.LENGTH_LONG);
                    toast.show();
                    startActivityForResult(i, ENABLE_LOCATION_REQ_CODE);
                } else {
                    startNavigationActivity();
                }
            }
        });
        moreIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.moreIconTextView);
        moreIconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaceDetailsFragment placeDetailsFragment = PlaceDetailsFragment.newInstance(places, place);
                // Custom enter and exit animations cover both forward and back navigation, and
                // addToBackStack lets Back return to this map.
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, placeDetailsFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        applyTheme();
    }

    private void loadShareBitmap() {
        // With an empty or null image value nothing is loaded, and shares go out without a bitmap.
        if (!TextUtils.isEmpty(place.getImage())) {
            final String url = Utils.getImageUrl(place.getImage());
            // Keep the loaded bitmap for sharing
            imageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Stored only for sharing; this screen never displays the image.
                    shareBitmap = bitmap;
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }


            };
            Picasso.get().load(url).into(imageTarget);
        }
    }

    @Override
    public void onMapLoaded() {
    }


    private void createShareContent() {
        // Starts the image load while the view is being set up, so a tap made after loading
        // completes passes the bitmap; a tap made before then passes null.
        loadShareBitmap();
        shareIconTextView = (TextView) getLifecycleActivity().findViewById(R.id.shareIconTextView);
        shareIconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = place.getTitle() + "\n" + place.getPhoneNumber() + "\n" + place.getAddress() + "\n\n" + Utils.addProtocol(place.getURL()) + "\n\n" + place.getShareText();
                final String twitterText = place.getTitle() + "\n" + place.getPhoneNumber() + "\n" + place.getAddress() + "\n\n" + Utils.addProtocol(place.getURL());
                // Unlike the details screen, this Instagram text runs the URL through
                // Utils.addProtocol.
                final String instagramText = place.getTitle() + "\n" + place.getPhoneNumber() + "\n" + Utils.addProtocol(place.getURL());
                AnalyticsManager.getInstance().addAnalyticsActions(places, place, "Place_Shared");
                Utils.startShareIntent(getLifecycleActivity(), place, shareBitmap, text, instagramText, twitterText);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with this request code starts navigation, whatever resultCode holds and
        // whether or not location was actually enabled.
        if (requestCode == ENABLE_LOCATION_REQ_CODE) {
            startNavigationActivity();
        }
    }

    private void startNavigationActivity() {
        // The destination coordinates go into daddr; a place at 40.5 and -3.7 gives
        // "...maps?daddr=40.5,-3.7", opened with ACTION_VIEW.
        String mapQuery = "http://maps.google.com/maps?daddr=" + place.getLatitude() + "," + place.getLongitude();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapQuery));
        startActivity(intent);
    }

    private void applyTheme() {
        final Typeface iconOnlyFontType = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);
        // getView() is the layout returned by onCreateView, and every icon field used below must
        // already be assigned by onActivityCreated.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        getLifecycleActivity().findViewById(R.id.buttonsLayout).setBackgroundColor(Colors.headerColor);
        shareIconTextView.setTextColor(Colors.headerIconsColor);
        callIconTextView.setTextColor(Colors.headerIconsColor);
        driveIconTextView.setTextColor(Colors.headerIconsColor);
        moreIconTextView.setTextColor(Colors.headerIconsColor);
        shareIconTextView.setTypeface(iconOnlyFontType);
        callIconTextView.setTypeface(iconOnlyFontType);
        driveIconTextView.setTypeface(iconOnlyFontType);
        moreIconTextView.setTypeface(iconOnlyFontType);
    }

    /**
     * Has an effect only if called before onStart, which is the point where the client is read to
     * begin indexing.
     */
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (apiClient != null) {
            // Titles are percent-encoded so they fit as path segments; "Old Town" becomes
            // "Old%20Town".
            final String placesTitle = Uri.encode(places.getTitle());
            final String placeTitle = Uri.encode(place.getTitle());
            Uri uri = Uri.parse("android-app://" + getLifecycleActivity().getPackageName() + "/" + getString(R.string.indexing_scheme)
                    + "/" + getString(R.string.indexing_host_name) + "/" + placesTitle + "/" + placeTitle);
            // The action's display title is the decoded place title, so it reads as plain text
            // rather than percent-encoded text.
            viewAction = com.google.android.gms.appindexing.Action.newAction("http://schema.org/ViewAction", Uri.decode(placeTitle), null, uri);
            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (apiClient != null) {
            // Ends the action started in onStart under the same null check, so the start and end
            // calls either both happen or neither does.
            AppIndex.AppIndexApi.end(apiClient, viewAction);
        }
    }
}
