/*
 * Hosts the app's one content area and its drawer menu, and turns the application model held in a
 * static field into screens. onCreate sets the stored language and builds the drawer from the
 * model's features. It then asks for location access, registers for push messages and picks the
 * first screen: a login screen on first run, a screen named by intent extras, or the model's first
 * feature. Drawer taps on ordinary features, feature-id deep links and a feature held over a login
 * all end in openFragmentForFeature or openFragmentForFeatureItem, which swap content_frame to a
 * fragment chosen by the feature's type. Login and logout change the static user field and then
 * rebuild the drawer list and header. onStop sends the collected analytics and saves the cart.
 */
package com.calrario.appsplash.activities;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garraro.R;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calrario.appsplash.adapters.NavigationDrawerAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.authentication.AuthenticationListener;
import com.calrario.appsplash.fragments.AboutFragment;
import com.calrario.appsplash.fragments.AgreementFragment;
import com.calrario.appsplash.fragments.AppDemoFragment;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.fragments.CartFragment;
import com.calrario.appsplash.fragments.CheckInFragment;
import com.calrario.appsplash.fragments.CustomFormFragment;
import com.calrario.appsplash.fragments.CustomMapFragment;
import com.calrario.appsplash.fragments.EventFragment;
import com.calrario.appsplash.fragments.EventsFragment;
import com.calrario.appsplash.fragments.FeedbackFragment;
import com.calrario.appsplash.fragments.GalleryFragment;
import com.calrario.appsplash.fragments.GroupingFragment;
import com.calrario.appsplash.fragments.HomeFragment;
import com.calrario.appsplash.fragments.HomepageFragment;
import com.calrario.appsplash.fragments.LeadsFragment;
import com.calrario.appsplash.fragments.LoyaltyFragment;
import com.calrario.appsplash.fragments.MediaListFragment;
import com.calrario.appsplash.fragments.MultipageFragment;
import com.calrario.appsplash.fragments.NewsfeedFragment;
import com.calrario.appsplash.fragments.NotificationsHistoryFragment;
import com.calrario.appsplash.fragments.PagedProductsFragment;
import com.calrario.appsplash.fragments.PartnerFragment;
import com.calrario.appsplash.fragments.PartnersFragment;
import com.calrario.appsplash.fragments.PlaceFragment;
import com.calrario.appsplash.fragments.PlacesFragment;
import com.calrario.appsplash.fragments.ProductFragment;
import com.calrario.appsplash.fragments.ProductsFragment;
import com.calrario.appsplash.fragments.ReferFriendFragment;
import com.calrario.appsplash.fragments.ServiceFragment;
import com.calrario.appsplash.fragments.ServicesFragment;
import com.calrario.appsplash.fragments.SettingsFragment;
import com.calrario.appsplash.fragments.SocialFragment;
import com.calrario.appsplash.fragments.StaffFragment;
import com.calrario.appsplash.fragments.StaffMemberFragment;
import com.calrario.appsplash.fragments.UserInteractivityFragment;
import com.calrario.appsplash.fragments.WebUriFragment;
import com.calrario.appsplash.fragments.authentication.LogInFragment;
import com.calrario.appsplash.fragments.communityaccess.CommunityAccessHomeFragment;
import com.calrario.appsplash.fragments.ecommerce.OrderHistoryFragment;
import com.calrario.appsplash.fragments.poll.PollFiltersFragment;
import com.calrario.appsplash.fragments.treasure.TreasureHuntPresentationFragment;
import com.calrario.appsplash.fragments.vouchers.PagedVouchersFragment;
import com.calrario.appsplash.model.User;
import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.descriptions.BaseDescription;
import com.calrario.appsplash.model.descriptions.Event;
import com.calrario.appsplash.model.descriptions.Partner;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.Service;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.events.YoutubeBackEvent;
import com.calrario.appsplash.model.features.About;
import com.calrario.appsplash.model.features.Agreement;
import com.calrario.appsplash.model.features.AppDemo;
import com.calrario.appsplash.model.features.Authentication;
import com.calrario.appsplash.model.features.CheckIn;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.features.CustomForm;
import com.calrario.appsplash.model.features.CustomMap;
import com.calrario.appsplash.model.features.ECommerce;
import com.calrario.appsplash.model.features.Events;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Gallery;
import com.calrario.appsplash.model.features.Grouping;
import com.calrario.appsplash.model.features.Home;
import com.calrario.appsplash.model.features.Homepage;
import com.calrario.appsplash.model.features.LeadCollector;
import com.calrario.appsplash.model.features.LogCollector;
import com.calrario.appsplash.model.features.LoyaltyCard;
import com.calrario.appsplash.model.features.Multipage;
import com.calrario.appsplash.model.features.Newsfeed;
import com.calrario.appsplash.model.features.Partners;
import com.calrario.appsplash.model.features.Polls;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.ReferFriend;
import com.calrario.appsplash.model.features.Services;
import com.calrario.appsplash.model.features.Settings;
import com.calrario.appsplash.model.features.Social;
import com.calrario.appsplash.model.features.Staff;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.model.features.TreasureHunt;
import com.calrario.appsplash.model.features.UserInteractivity;
import com.calrario.appsplash.model.features.Videos;
import com.calrario.appsplash.model.features.Vouchers;
import com.calrario.appsplash.model.features.WebUri;
import com.calrario.appsplash.model.net.AddAnalyticsActionsRequest;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.GetUserDeliveryAddressesResponse;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.receivers.GeofencingReceiver;
import com.calrario.appsplash.services.GarraRoGcmListenerService;
import com.calrario.appsplash.services.SensoroBeaconService;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfigurator;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity keeps one content_frame and swaps fragments into it. Most screens are pushed with
 * an unnamed back-stack entry, but the cart, groupings, product details and the login screen use
 * the names 'cart', 'grouping', ProductFragment.TAG and 'login' so they can be found or popped
 * later. It implements AuthenticationListener, whose loginSuccess and loginCancelled callbacks
 * rebuild the drawer or restart the first-run flow.
 */
public class Main extends AppCompatActivity implements AuthenticationListener {
    public static final String PUSH_TITLE = "PUSH_TITLE";
    /**
     * Intent extra read in onCreate on a fresh start. It may hold a feature app item id, a feature
     * title matched without regard to case, the word Notifications, or OrderHistory with an
     * optional ':' suffix.
     */
    public static final String REQUESTED_FEATURE = "REQUESTED_FEATURE";
    /**
     * Intent extra naming one item inside the requested feature, by numeric id or exact title; it
     * is only read once REQUESTED_FEATURE has matched a feature.
     */
    public static final String REQUESTED_ITEM = "REQUESTED_ITEM";
    private static final String TAG = Main.class.getName();
    /**
     * Bundle key under which onSaveInstanceState stores the serialized application model and
     * onCreate reads it back.
     */
    private static final String APPLICATION = "applicationObject";
    private static final int REQUEST_ENABLE_BLUETOOTH = 432;
    /**
     * Application model shared by every screen through this static field. onCreate dereferences it
     * at once, so it must already be set before the activity starts unless it comes back from
     * saved state.
     */
    public static Application application;
    /**
     * Logged-in user, or null while logged out. The drawer filter, the drawer header, the login
     * checks and logOut all read this one static field.
     */
    public static User user = null;
    private static final int REQUEST_LOCATION_PERMISSION = 96;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Last known network location, set by initializeLocation only when a location permission is
     * granted. Otherwise it stays null, and sendAnalytics then reports 0.0 coordinates.
     */
    public static Location location = null;


    /**
     * Feature to open once login succeeds. logIn overwrites it on every call, even with null, and
     * loginSuccess clears it after use.
     */
    private Feature featureToOpen = null;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    private CharSequence actionBarTitle;

    public ActionBar actionBar;

    private NavigationDrawerAdapter navDrawerAdapter;
    private ListView mDrawerList;
    private View drawerHeaderLayout;

    /**
     * Features shown in the drawer, in the order of application.getFeatures(). filterDrawerItems
     * refills this same list object instead of replacing it, because this is the object handed to
     * the drawer adapter.
     */
    private List<Feature> drawerItems;
    /**
     * Authentication feature taken from the model, or one built by createAuthenticationFeature.
     * Its title switches between the login and logout strings, and both loginSuccess and logOut
     * dereference it.
     */
    private Authentication authentication;

    private GoogleApiClient googleApiClient;
    private LoginManager loginManager;

    /**
     * Set by the first back press on the last screen and cleared 2000 ms later by a posted
     * Runnable; a second press while it is set closes the app.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private SharedPreferences sharedPreferences;

    /**
     * Cached broadcast PendingIntent for geofence transitions, built once per activity instance by
     * getGeofencePendingIntent.
     */
    private PendingIntent geofencePendingIntent;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view this
        // activity inflates. It has to happen here, before any layout is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = SharedPrefs.getSharedPreferences(this);

        // The language comes from preferences, falling back to the default_language resource and
        // then to 'en' when that resource is empty. Writing the chosen value back means later runs
        // find it in preferences directly.
        String defaultLang = getString(R.string.default_language);
        if(TextUtils.isEmpty(defaultLang)) {
            defaultLang = "en";
        }

        String lang = sharedPreferences.getString("LANGUAGE", defaultLang);

        // The locale is applied before setContentView, so the layout and strings below are
        // inflated after it is set.
        Utils.setLocale(this, lang);

        sharedPreferences.edit().putString("LANGUAGE", lang).apply();

        // After the process is recreated the static model may be gone, so the copy stored by
        // onSaveInstanceState replaces it. On a fresh start the field must already hold the model.
        if (savedInstanceState != null) {
            application = (Application) savedInstanceState.get(APPLICATION);
        }

        // The cart manager is only initialized when the model has an ECommerce section.
        if (application.getECommerce() != null) {

            CartManager.initialize(this);
        }

        setUpFacebookSdk();

        setContentView(R.layout.activity_main);

        findViewById(R.id.content_frame).setBackgroundColor(Colors.contentBackgroundsColor);

        // One client carries app indexing, both Places APIs and location services. onStart
        // connects it, onStop disconnects it, and most detail and list fragments receive it.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addApi(LocationServices.API)
                .build();

        // If several Authentication features exist, the last one in the list is kept, because the
        // loop does not stop at the first match.
        for (Feature feature : application.getFeatures()) {
            if (feature instanceof Authentication) {
                authentication = (Authentication) feature;
            }
        }

        // Both features are appended to the end of the model's feature list, so they come last in
        // the drawer. Settings is added first, so it is listed above the login entry.
        if (authentication == null && application.getRegistration() != null) {
            // App registration was enabled, but there is no Authentication feature so we will create a Settings feature and an Authentication feature programmatically
            createSettingsFeature();
            createAuthenticationFeature();
        }

        // The banner ad is built in code and added to adLayout, using the ad unit id carried by
        // the model.
        if (application.isShowAds()) {
            LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(application.getAdUnitId());
            adLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }


        // Order matters here. applyTheme colors drawerLayout, mDrawerList, drawerHeaderLayout and
        // actionBar, and these are only assigned by setUpActionBar and setUpDrawer.
        setUpActionBar();

        setUpDrawer();

        applyTheme();

        // Without fine location permission a request is made, and initializeLocation runs later
        // from onRequestPermissionsResult. With the permission, the last location is read at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else {
            initializeLocation();
        }

        setUpGcm();

        loadUserAddresses();

        // The first screen is only chosen on a fresh start. After recreation the fragment manager
        // restores the previous content itself.
        if (savedInstanceState == null) {
            // A model with no features means nothing is published, so a toast is shown and the
            // activity closes.
            if (application.getFeatures().isEmpty()) {
                Toast.makeText(getApplicationContext(), R.string.not_published, Toast.LENGTH_LONG).show();

                finish();
            } else {
                // no saved state: the activity starts fresh
                Feature firstFeature = application.getFirstFeature();

                // When a place is already selected in the cart, that place's own first feature is
                // preferred, with the general first feature passed in as the fallback.
                if (CartManager.cart.isPlaceSelected()) {
                    firstFeature = application.getFirstFeatureForPlace(CartManager.cart.getSelectedPlaceID(), firstFeature);
                }

                // On the first run with registration enabled, the login screen is shown and
                // firstFeature is held in featureToOpen so loginSuccess opens it afterwards.
                // loginCancelled instead restarts the activity.
                if (sharedPreferences.getBoolean("FIRST_RUN", true) && application.getRegistration() != null) {
                    // first run with registration enabled: show the login screen first
                    logIn(firstFeature, true);
                } else {
                    String requestedFeatureParam = getIntent().getStringExtra(REQUESTED_FEATURE);
                    String requestedItemParam = getIntent().getStringExtra(REQUESTED_ITEM);

                    if (!TextUtils.isEmpty(requestedFeatureParam)) {
                        // Worked example: 'OrderHistory:42' splits into ['OrderHistory', '42'] and
                        // opens the history with '42'. Plain 'OrderHistory' gives one token and
                        // opens the default history. Both this screen and the Notifications screen
                        // get the contact menu and a back-stack entry.
                        if(requestedFeatureParam.startsWith("OrderHistory")) {
                            OrderHistoryFragment historyFragment;
                            String[] tokens = requestedFeatureParam.split(":");

                            if (tokens.length > 1) {
                                historyFragment = OrderHistoryFragment.newInstance(tokens[1]);
                            } else {
                                historyFragment = new OrderHistoryFragment();
                            }

                            historyFragment.setHasContactMenu(true);
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.content_frame, historyFragment)
                                    .addToBackStack(null)
                                    .commitAllowingStateLoss();
                        } else if("Notifications".equals(requestedFeatureParam)) {
                            NotificationsHistoryFragment historyFragment = new NotificationsHistoryFragment();
                            historyFragment.setHasContactMenu(true);
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.content_frame, historyFragment)
                                    .addToBackStack(null)
                                    .commitAllowingStateLoss();
                        } else {
                            // featureId stays -1 for a non-numeric value, so then only a title can
                            // match. Example: 'Menu' fails to parse and matches a feature titled
                            // 'MENU'; '17' matches a feature with app item id 17, or one titled
                            // '17'.
                            long featureId = -1;
                            try {
                                featureId = Long.parseLong(requestedFeatureParam);
                            } catch (NumberFormatException e) {
                                // not an id, match by title
                            }

                            requestedFeatureParam = requestedFeatureParam.toLowerCase();
                            for (Feature feature : application.getFeatures()) {

                                // Boxing featureId lets equals compare it with the Long from
                                // getAppItemID, which may be null, without unboxing null. Only the
                                // first matching feature is opened; if none matches, no screen is
                                // opened at all.
                                if (Long.valueOf(featureId).equals(feature.getAppItemID()) || (feature.getTitle() != null && requestedFeatureParam.equals(feature.getTitle().toLowerCase()))) {

                                    if(requestedItemParam != null) {
                                        openFragmentForFeatureItem(feature, requestedItemParam);
                                    } else {
                                        openFragmentForFeature(feature);
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        openFragmentForFeature(firstFeature);
                    }
                }
            }
        }

        // The beacon service is started on every onCreate, including after recreation, with the
        // model's beacon list passed as the 'beacons' extra.
        if(!application.getBeacons().isEmpty()){

            Intent intent = new Intent(this, SensoroBeaconService.class);

            intent.putExtra("beacons", application.getBeacons());

            startService(intent);
        }
    }

    /**
     * Delivery addresses are fetched only for a logged-in user whose list is still empty, so a
     * user who already has addresses triggers no request.
     */
    private void loadUserAddresses() {
        if (user != null && user.getDeliveryAddresses().isEmpty()) {
            // The request carries only the model's session id.
            BaseRequest loginRequest = new BaseRequest(application.getSessionID(), null);

            String jsonRequest = Utils.getJsonRequest(loginRequest);

            Utils.getApiService().getUserDeliveryAddresses(new TypedJsonString(jsonRequest), new GarraRoCallback<GetUserDeliveryAddressesResponse>(this) {
                @Override
                public void success(GetUserDeliveryAddressesResponse response, Response httpResponse) {
                    super.success(response, httpResponse);
                    // The response replaces the contents of the static user's existing list, which
                    // is kept rather than swapped for a new list.
                    user.getDeliveryAddresses().clear();
                    user.getDeliveryAddresses().addAll(response.getDeliveryAddresses());
                }
            });
        }
    }

    /**
     * Builds one enter-only geofence with a 500 m radius for each place of each Places feature.
     * The request id joins the feature and place titles with '|', for example 'Stores|Downtown'.
     */
    private void initPlacesGeofencing() {

        List<Geofence> geofences = new ArrayList<>();
        List<String> geofenceIds = new ArrayList<>();

        for (Feature f : application.getFeatures()) {
            if (f instanceof com.calrario.appsplash.model.features.Places) {

                for (Place place : ((com.calrario.appsplash.model.features.Places) f).getPlaces()) {

                    Geofence g = new Geofence.Builder()
                            .setRequestId(f.getTitle() + "|" + place.getTitle())
                            .setCircularRegion(
                                    place.getLatitude(),
                                    place.getLongitude(),
                                    500F
                            )
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                            .build();

                    geofenceIds.add(g.getRequestId());
                    geofences.add(g);
                }
            }
        }

        if (!geofenceIds.isEmpty()) {

            // Fences with the same ids are removed before being added, so registering again leaves
            // no duplicates. The removal happens even when the permission check below then stops
            // the add.
            LocationServices.GeofencingApi.removeGeofences(googleApiClient, geofenceIds);

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.GeofencingApi.addGeofences(googleApiClient, getGeofencingRequest(geofences), getGeofencePendingIntent());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request code is handled. Only a grant of the first requested
        // permission leads to reading the location; a denial leaves location null.
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    initializeLocation();

                }
            }
        }
    }

    private GeofencingRequest getGeofencingRequest(List<Geofence> geofenceList) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_ENTER makes a fence fire at once if the device is already inside it when
        // the fences are added.
        builder.setInitialTrigger(com.google.android.gms.location.GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofenceList);
        return builder.build();
    }

    private PendingIntent getGeofencePendingIntent() {
        // The cached intent is returned so every add uses the same PendingIntent. Request code 0
        // with FLAG_UPDATE_CURRENT would match the same system record anyway.
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }
        Intent intent = new Intent(this, GeofencingReceiver.class);
        return geofencePendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The extra menu item exists only in demo mode. Tapping it leaves demo mode and restarts
        // at the splash screen with NEW_TASK and CLEAR_TASK, so this activity's task is cleared.
        if (sharedPreferences.getBoolean("IS_DEMO", false)) {
            MenuItem item2 = menu.add(0, 0, 0, R.string.call_us);
            item2.setIcon(R.mipmap.ic_launcher);
            item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            final Context context = this;
            item2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    sharedPreferences.edit().putBoolean("IS_DEMO", false).apply();

                    Intent intent = new Intent(context, SplashScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    return true;
                }
            });
        }

        // Returning true shows the menu even when no item was added.
        return true;
    }

    private void setUpGcm() {
        // This is a separate preferences lookup made from the application context; the field holds
        // the one obtained in onCreate.
        SharedPreferences sharedPreferences = SharedPrefs.getSharedPreferences(getApplicationContext());
        // An empty stored id means no registration yet. checkPlayServices is evaluated first on
        // each call, so its error dialog or finish() can happen even when an id is already stored.
        // The token is only fetched while no id is stored.
        String oldRegId = sharedPreferences.getString("GCM_REGISTRATION_ID", "");

        // Check device for Play Services APK.
        if (checkPlayServices() && "".equals(oldRegId)) {
            // start service the first time
            startService(new Intent(this, GarraRoGcmListenerService.class));

            // The token arrives asynchronously. A failed task is only logged, and a successful
            // token is passed to the listener service's static sender.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();

                    // Send the token to the server
                    GarraRoGcmListenerService.sendRegistrationToServer(getApplicationContext(), token);
                }
            });
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A resolvable problem shows the Play
     * services error dialog under PLAY_SERVICES_RESOLUTION_REQUEST, and any other problem logs and
     * finishes the activity. Both cases return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void setUpFacebookSdk() {
        // The shared login manager is kept so logOut can end a Facebook session.
        loginManager = LoginManager.getInstance();
    }

    /**
     * Works like the feature variant but goes straight to one item's detail screen. The item
     * matches by numeric id, or by exact title when the id does not; itemId stays -1 for a
     * non-numeric value. The loop does not stop at a match, so each matching item commits its own
     * replace. The analytics action is recorded even when nothing matched, and feature types other
     * than these five open nothing.
     */
    private void openFragmentForFeatureItem(Feature feature, String requestedFeatureItemId) {
        long itemId = -1;
        try {
            itemId = Long.parseLong(requestedFeatureItemId);
        } catch (NumberFormatException e) {
            // not an id, match by title
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (feature instanceof com.calrario.appsplash.model.features.Places) {
            com.calrario.appsplash.model.features.Places placesFeature = (com.calrario.appsplash.model.features.Places) feature;
            for (Place p : placesFeature.getPlaces()) {
                if (itemId != p.getId() && !p.getTitle().equals(requestedFeatureItemId)) {
                    continue;
                }

                PlaceFragment fragment = PlaceFragment.newInstance(placesFeature, p);
                fragment.setApiClient(googleApiClient);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
            addAnalyticsAction(feature);
        } else if (feature instanceof Events) {
            Events featureEvents = (Events) feature;
            for (Event event : featureEvents.getEvents()) {
                if (itemId != event.getId() && !event.getTitle().equals(requestedFeatureItemId)) {
                    continue;
                }

                EventFragment fragment = EventFragment.newInstance(featureEvents, event);
                fragment.setApiClient(googleApiClient);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
            addAnalyticsAction(feature);
        } else if (feature instanceof Products) {
            Products featureProducts = (Products) feature;
            for (TaggedDescription description : featureProducts.getProducts()) {
                // Products and services are held as TaggedDescription and cast to their concrete
                // type before the id comparison.
                Product product = (Product) description;
                if (itemId != product.getId() && !description.getTitle().equals(requestedFeatureItemId)) {
                    continue;
                }

                ProductFragment fragment = ProductFragment.newInstance(featureProducts, product);
                fragment.setApiClient(googleApiClient);
                // onBackPressed checks for the ProductFragment.TAG back-stack name and, when it
                // finds it, posts an event instead of popping.
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(ProductFragment.TAG)
                        .commit();
            }
            addAnalyticsAction(feature);
        } else if (feature instanceof Services) {
            Services featureServices = (Services) feature;
            for (TaggedDescription description : featureServices.getServices()) {
                Service service = (Service) description;
                if (itemId != service.getId() && !description.getTitle().equals(requestedFeatureItemId)) {
                    continue;
                }

                ServiceFragment fragment = ServiceFragment.newInstance(featureServices, service);
                fragment.setApiClient(googleApiClient);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
            addAnalyticsAction(feature);
        } else if (feature instanceof Staff) {
            Staff featureStaff = (Staff) feature;
            for (BaseDescription description : featureStaff.getStaffMembers()) {
                if (itemId != description.getId() && !description.getTitle().equals(requestedFeatureItemId)) {
                    continue;
                }

                StaffMemberFragment fragment = StaffMemberFragment.newInstance(featureStaff, (StaffMember) description);
                fragment.setApiClient(googleApiClient);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
            addAnalyticsAction(feature);
        }
    }

    /**
     * Either fine or coarse permission is enough to read the location. With neither, fine
     * permission is requested again and the result comes back through onRequestPermissionsResult.
     */
    private void initializeLocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the cached network-provider fix is read and no updates are requested, so location
        // may be null or old.
        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    private void setUpActionBar() {
        // The theme must provide a support action bar, because actionBar is dereferenced straight
        // away.
        actionBar = getSupportActionBar();

        actionBarTitle = application.getName();

        // The title is wrapped in a font tag so the header text color applies; setTitle builds the
        // same markup when screens change the title.
        actionBar.setTitle(Html.fromHtml("<font color=\"" + Colors.headerTextColor + "\">" + application.getName() + "</font>"));
        // Home-as-up with the drawer icon turns the home button into the drawer toggle, which
        // onOptionsItemSelected handles.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);

        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setDisplayUseLogoEnabled(false);
    }

    private void setUpDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        mDrawerList = (ListView) findViewById(R.id.listview_drawer);

        // The header is inflated without a parent and added before setAdapter, the order older
        // ListView versions require. It shifts item positions by one, which
        // DrawerItemClickListener undoes.
        drawerHeaderLayout = getLayoutInflater().inflate(R.layout.drawer_header, null);
        setUpDrawerHeader(drawerHeaderLayout);

        mDrawerList.addHeaderView(drawerHeaderLayout);

        // drawerItems must be filled before the adapter is built on it.
        filterDrawerItems();

        navDrawerAdapter = new NavigationDrawerAdapter(this, R.layout.drawer_list_item, drawerItems);
        mDrawerList.setAdapter(navDrawerAdapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }
        };

        // The drawer icon is tinted with the header icon color and set as the up indicator, and
        // the toggle's arrow drawable gets the same color, so both states match.
        Drawable drawableDrawer = getResources().getDrawable(R.drawable.ic_drawer);
        drawableDrawer.setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);

        // set drawer icon color
        getSupportActionBar().setHomeAsUpIndicator(drawableDrawer);
        mDrawerToggle.getDrawerArrowDrawable().setColor(Colors.headerIconsColor);

        // Registering the toggle lets it follow the drawer as it slides; syncState in onPostCreate
        // sets its starting state.
        drawerLayout.addDrawerListener(mDrawerToggle);
    }


    /**
     * Rebuilds the header for the current user and cart place. loginSuccess, logOut and
     * refreshDrawer call it again on the same header view, and it replaces its click listeners
     * each time.
     */
    private void setUpDrawerHeader(View drawerHeader) {
        if (user != null) {
            LinearLayout headerProfile = (LinearLayout) drawerHeader.findViewById(R.id.headerProfile);
            headerProfile.setVisibility(View.VISIBLE);
            headerProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the profile opens the model's settings feature.
                    // openFragmentForFeature returns false for null, so nothing opens when the
                    // model has no settings feature.
                    Feature settings = application.getSettingsFeature();
                    openFragmentForFeature(settings);
                    drawerLayout.closeDrawer(mDrawerList);
                }
            });
            ImageView profileImageView = (ImageView) drawerHeader.findViewById(R.id.profileImageView);
            // The profile image is loaded from the 'users/' image path and cropped to a circle, or
            // hidden when the user has no image name.
            if (TextUtils.isEmpty(user.getImageName())) {
                profileImageView.setVisibility(View.GONE);
            } else {
                String profileImageUrl = Utils.getImageUrl("users/" + user.getImageName());
                Picasso.get().load(profileImageUrl).placeholder(R.drawable.placeholder).transform(new ImageCircleTransformation(this)).into(profileImageView);
                profileImageView.setVisibility(View.VISIBLE);
            }

            TextView nameTextView = (TextView) drawerHeader.findViewById(R.id.nameTextView);
            TextView emailTextView = (TextView) drawerHeader.findViewById(R.id.emailTextView);

            nameTextView.setText(user.getFirstName() + " " + user.getLastName());
            emailTextView.setText(user.getEmail());

            nameTextView.setTextColor(Colors.menuTextColor);
            emailTextView.setTextColor(Colors.menuTextColor);
        } else {
            LinearLayout headerProfile = (LinearLayout) drawerHeader.findViewById(R.id.headerProfile);
            headerProfile.setVisibility(View.GONE);
        }

        // When a cart exists and no place is chosen, a default place is set before the visibility
        // decision below, so the header can show a place right away.
        if (CartManager.cart != null && !CartManager.cart.isPlaceSelected()) {
            CartManager.cart.setDefaultPlace();
        }

        LinearLayout selectPlaceButton = (LinearLayout) drawerHeader.findViewById(R.id.selectPlaceButton);
        selectPlaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Feature placesFeature = application.getPlacesFeature();
                openFragmentForFeature(placesFeature);

                // hide the drawer
                drawerLayout.closeDrawer(mDrawerList);
            }
        });
        final LinearLayout selectedPlaceLayout = (LinearLayout) drawerHeader.findViewById(R.id.headerPlace);
        // With no places in the cart, the general first feature opens. Otherwise the selected
        // place's first feature opens, with the general one as the fallback.
        selectedPlaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open first feature from selected place
                if (CartManager.cart.getPlaceCount() == 0) {
                    Feature firstFeature = application.getFirstFeature();
                    openFragmentForFeature(firstFeature);

                    drawerLayout.closeDrawer(mDrawerList);
                } else {
                    Feature featureForPlace = application.getFirstFeatureForPlace(CartManager.cart.getSelectedPlaceID(), application.getFirstFeature());
                    openFragmentForFeature(featureForPlace);

                    // hide the drawer
                    drawerLayout.closeDrawer(mDrawerList);
                }
            }
        });

        if (CartManager.cart != null && CartManager.cart.isPlaceSelected()) {
            selectPlaceButton.setVisibility(View.GONE);
            selectedPlaceLayout.setVisibility(View.VISIBLE);

            final Place selectedPlace = CartManager.cart.getSelectedPlace();
            if (selectedPlace != null) {
                TextView titleTextView = (TextView) drawerHeader.findViewById(R.id.titleTextView);
                titleTextView.setText(selectedPlace.getTitle());
                titleTextView.setTextColor(Colors.menuTextColor);

                TextView address1TextView = (TextView) drawerHeader.findViewById(R.id.address1TextView);
                address1TextView.setText(selectedPlace.getStreet());
                address1TextView.setTextColor(Colors.menuTextColor);

                TextView address2TextView = (TextView) drawerHeader.findViewById(R.id.address2TextView);
                // Worked example: city 'Springfield', state 'IL', zip '62701' and country 'US'
                // give 'Springfield, IL 62701,  US'. With an empty state and zip '62701' the line
                // is 'Springfield,  62701', because the space before the zip is still added.
                String address2String = selectedPlace.getCity();
                if (!TextUtils.isEmpty(selectedPlace.getState()) || !TextUtils.isEmpty(selectedPlace.getZipCode())) {
                    address2String += ", " + selectedPlace.getState() + " " + selectedPlace.getZipCode();
                }
                if (!TextUtils.isEmpty(selectedPlace.getCountry())) {
                    address2String += ",  " + selectedPlace.getCountry();
                }
                address2TextView.setText(address2String);
                address2TextView.setTextColor(Colors.menuTextColor);

                TextView phoneTextView = (TextView) drawerHeader.findViewById(R.id.phoneTextView);
                phoneTextView.setText(selectedPlace.getPhoneNumber());
                phoneTextView.setTextColor(Colors.menuTextColor);

                LinearLayout phoneLayout = (LinearLayout) drawerHeader.findViewById(R.id.phoneLayout);
                phoneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + selectedPlace.getPhoneNumber()));
                        startActivity(callIntent);
                    }
                });

                ImageView companyImageView = (ImageView) drawerHeader.findViewById(R.id.companyImageView);
                if (!TextUtils.isEmpty(selectedPlace.getImage())) {
                    String imageUrl = Utils.getImageUrl(selectedPlace.getImage());
                    Picasso.get().load(imageUrl).placeholder(R.drawable.placeholder_small).into(companyImageView);
                } else {
                    // With no image, any pending load is cancelled before the view is cleared, so
                    // an older request cannot fill it later.
                    Picasso.get().cancelRequest(companyImageView);
                    companyImageView.setImageDrawable(null);
                }
            }
        } else {
            // Without a selected place, the select-location button is shown instead of the place
            // details.
            selectPlaceButton.setVisibility(View.VISIBLE);
            TextView orderPlaceButtonText = (TextView) drawerHeader.findViewById(R.id.orderPlaceButtonText);
            orderPlaceButtonText.setText(R.string.menu_select_location);

            selectedPlaceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds drawerItems from the model in its order. A feature is listed only when its app item
     * id is not 0 (a null id counts as -1 and passes), its grouping app item id is 0, and both its
     * place restriction for the selected place and its user restriction allow it.
     */
    private void filterDrawerItems() {
        if (drawerItems == null) {
            drawerItems = new ArrayList<>();
        } else {
            drawerItems.clear();
        }

        // These defaults are what the restriction checks receive when there is no cart or no user.
        long selectedPlaceId = 0;
        if (CartManager.cart != null) {
            selectedPlaceId = CartManager.cart.getSelectedPlaceID();
        }

        String userName = "";
        long userId = 0;
        if (user != null) {
            userId = user.getID();
            userName = user.getUsername();
        }

        for (Feature feature : application.getFeatures()) {
            long appItemId = -1;
            if (feature.getAppItemID() != null) {
                appItemId = feature.getAppItemID();
            }
            if (appItemId != 0 && feature.getGroupingAppItemId() == 0 &&
                    feature.hasRestrictPlaces(selectedPlaceId) && feature.hasRestrictUser(userId, userName)) {

                if(feature instanceof Agreement) {
                    // agreements are only listed when they target a non-web item or target item 1

                    Agreement agreement = (Agreement) feature;
                    // A null target item can only pass through the second test, a target id of 1.
                    if ((agreement.getTargetAppItem() != null && !(agreement.getTargetAppItem() instanceof WebUri)) || agreement.getTargetAppItemID() == 1l) {
                        drawerItems.add(feature);
                    }
                } else if(feature instanceof com.calrario.appsplash.model.features.Places) {

                    // A Places feature is listed only when it has places to show.
                    if(((com.calrario.appsplash.model.features.Places) feature).hasVisiblePlaces()) {
                        drawerItems.add(feature);
                    }
                } else {
                    drawerItems.add(feature);
                }
            }
        }

        // With nobody logged in, features with login status 2 are removed entirely. Other non-zero
        // statuses stay listed and lead to the login screen from openFragmentForFeature. The
        // iterator's remove is used because the list changes while it is walked.
        if (user == null) {
            for (Iterator<Feature> iterator = drawerItems.iterator(); iterator.hasNext(); ) {
                Feature feature = iterator.next();
                if (feature.getLoginStatus() == 2) {
                    iterator.remove();
                }
            }
        }
    }

    private void createAuthenticationFeature() {
        // Login status 0 keeps this entry reachable while logged out, and its icon comes from the
        // model's registration section.
        authentication = new Authentication();

        authentication.setLoginStatus(0);
        authentication.setName("Authentication");
        authentication.setIconFont(application.getRegistration().getIconFont());
        authentication.setIconUnicode(application.getRegistration().getIconUnicode());
        // It is appended to the live feature list, so it shows in the drawer after the next
        // filterDrawerItems.
        application.getFeatures().add(authentication);

        if (user != null) {
            // The title matches the current login state, and loginSuccess and logOut switch it
            // later.
            authentication.setTitle(getString(R.string.logout));
        } else {
            authentication.setTitle(getString(R.string.login));
        }
    }

    /**
     * if an application has registration and no settings features, it will be created programmatically.
     * this method creates the Settings feature
     */
    private void createSettingsFeature() {
        // Login status 0 lets settings open without a login check; the icon is the cog from the
        // FONTAWESOME icon font.
        Settings settingsFeature = new Settings();
        settingsFeature.setName(getString(R.string.settings));
        settingsFeature.setTitle(getString(R.string.settings));
        settingsFeature.setIconFont(Utils.IconFont.FONTAWESOME);
        settingsFeature.setIconUnicode(getString(R.string.fa_cog));
        settingsFeature.setLoginStatus(0);
        application.getFeatures().add(settingsFeature);
    }

    /**
     * Builds a 'Collect Logs' feature with login status 0 and appends it to the model. Opening it
     * shares LogCollector.readLog() as plain text through ACTION_SEND.
     */
    private void createLogCollectorFeature() {
        LogCollector logCollector = new LogCollector();
        logCollector.setName("Collect Logs");
        logCollector.setTitle("Collect Logs");
        logCollector.setIconFont(Utils.IconFont.FONTAWESOME);
        logCollector.setIconUnicode("L");
        logCollector.setLoginStatus(0);
        application.getFeatures().add(logCollector);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home button is handled here; every other item goes to the default handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        if (drawerLayout.isDrawerOpen(mDrawerList)) {
            drawerLayout.closeDrawer(mDrawerList);
        } else {
            // The soft keyboard is hidden before the drawer opens, so it does not stay over the
            // menu.
            Utils.hideSoftInput(this, getCurrentFocus());
            drawerLayout.openDrawer(mDrawerList);
        }

        return true;
    }

    /**
     * Static access to the shared model for code outside this activity.
     */
    public static Application getApplicationModel() {
        return application;
    }

    @Override
    public void setTitle(CharSequence title) {
        // The plain title is kept in actionBarTitle and shown wrapped in the header color markup.
        // A missing action bar is skipped.
        actionBarTitle = title;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setTitle(Html.fromHtml("<font color=\"" + Colors.headerTextColor + "\">" + actionBarTitle + "</font>"));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Called after state restore, so the toggle's icon matches whether the drawer came back
        // open or closed.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The toggle needs the new configuration to redraw its icon for the changed screen.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After a volume key, an audio seek bar on screen, if there is one, is set to the current
        // music stream volume. The key still falls through to super, so the system volume change
        // is not blocked.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            SeekBar audioSeekBar = (SeekBar) findViewById(R.id.audio_seek_bar);
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioSeekBar != null && mAudioManager != null) {

                audioSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }

        // Back inside a web screen first steps back in the WebView's history. Returning true
        // consumes the key, so the activity's own back handling does not run for it. Without
        // history, the key goes on to the usual back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (f instanceof WebUriFragment) {
                WebView webView = ((WebUriFragment) f).getWebView();
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }

            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Colors come from the static Colors holder. The menu list and header share the menu
     * background, the content area gets its own color, and the action bar gets the header color.
     */
    private void applyTheme() {
        // apply color for background content
        drawerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

        // apply color for menu background
        mDrawerList.setBackgroundColor(Colors.menuBackgroundColor);
        drawerHeaderLayout.setBackgroundColor(Colors.menuBackgroundColor);

        actionBar.setBackgroundDrawable(new ColorDrawable(Colors.headerColor));

        setDrawerIconColor();
    }

    private void setDrawerIconColor() {
        // The framework up-arrow view is looked up by resource name. When the id does not exist or
        // the view is not an ImageView, no tint is applied.
        int id = getResources().getIdentifier("android:id/up", null, null);
        if (id == 0) {
            return;
        }

        View view = getWindow().getDecorView().findViewById(id);

        if (!(view instanceof ImageView)) {
            return;
        }

        ImageView upArrowImage = (ImageView) view;

        upArrowImage.setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Gives fragments the same client whose connection this activity manages.
     */
    public GoogleApiClient getApiClient() {
        return googleApiClient;
    }

    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Positions count the header row, so its count is subtracted. Example: with one
            // header, position 3 maps to drawer item 2. Tapping the header gives -1, which is
            // clamped to 0 and opens the first item.
            position -= mDrawerList.getHeaderViewsCount();
            if (position < 0) {
                position = 0;
            }

            Feature feature = navDrawerAdapter.getItem(position);

            // The Authentication entry works as a toggle: it logs out when a user exists, and
            // otherwise shows the login screen with nothing queued to open afterwards.
            if (feature instanceof Authentication) {
                // clicked LogIn/LogOut
                if (user != null) {
                    // logout
                    logOut();
                } else {
                    // login
                    logIn(null, true);
                }
            } else {
                // The row is only marked checked when the feature opened, so a feature that needs
                // login leaves the selection unchanged.
                boolean openedClickedFeature = feature != null && openFragmentForFeature(feature);

                if (openedClickedFeature) {
                    mDrawerList.setItemChecked(position, true);
                }
            }
            // hide the drawer
            drawerLayout.closeDrawer(mDrawerList);
        }
    }

    /**
     * Opens the cart under the 'cart' back-stack name with commit, so it must be called before the
     * state is saved.
     */
    public boolean openEcommerce() {
        CartFragment fragment = new CartFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack("cart")
                .commit();

        return true;
    }

    /**
     * Opens the first Grouping that hasRestrictPlacesStrict accepts for placeId, and returns
     * whether one was found. When the single item resolves to a non-grouping feature, the work is
     * left to openFragmentForFeature, including its analytics.
     */
    public boolean openGroupingForPlace(Long placeId) {
        boolean opened = false;

        for (Feature feature : application.getFeatures()) {
            if (feature instanceof Grouping && feature.hasRestrictPlacesStrict(placeId)) {
                Grouping grouping = (Grouping) feature;

                // A grouping with one item is replaced by its target feature. A target that is not
                // a Grouping opens as its own screen.
                if (grouping.getItems().size() == 1) {
                    for (Feature f : application.getFeatures()) {
                        // Worked example: a grouping whose only item id is 12 opens feature 12
                        // directly when it is not a Grouping. When feature 12 is itself a
                        // Grouping, it replaces this one for the screen, the contact-menu check
                        // and analytics. If no feature has id 12, the original grouping is shown.
                        if (grouping.getItems().get(0).equals(f.getAppItemID())) {
                            if (!(f instanceof Grouping)) {
                                openFragmentForFeature(f);
                                return true;
                            }
                            grouping = (Grouping) f;
                            feature = f;
                            break;
                        }
                    }
                }

                boolean firstEntryOnTheMenu = feature.equals(application.getFeatures().get(0));
                GroupingFragment fragment = GroupingFragment.newInstance(grouping);
                fragment.setGoogleApiClient(googleApiClient);
                fragment.setHasContactMenu(firstEntryOnTheMenu);

                FragmentManager fm = getSupportFragmentManager();
                // Popping to 'grouping' inclusively drops any earlier grouping entry and
                // everything above it, so groupings do not pile up on the back stack.
                fm.popBackStack("grouping", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fm.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack("grouping")
                        .commit();

                addAnalyticsAction(feature);
                opened = true;
                break;
            }
        }

        return opened;
    }

    /**
     * Same flow as openGroupingForPlace, but it takes the first Grouping whose place restriction
     * list is empty.
     */
    public boolean openGroupingNoRestrict() {
        boolean opened = false;

        for (Feature feature : application.getFeatures()) {
            if (feature instanceof Grouping && feature.getRestrictPlaces().size() == 0) {
                Grouping grouping = (Grouping) feature;

                if (grouping.getItems().size() == 1) {
                    for (Feature f : application.getFeatures()) {
                        if (grouping.getItems().get(0).equals(f.getAppItemID())) {
                            if (!(f instanceof Grouping)) {
                                openFragmentForFeature(f);
                                return true;
                            }
                            grouping = (Grouping) f;
                            feature = f;
                            break;
                        }
                    }
                }

                boolean firstEntryOnTheMenu = feature.equals(application.getFeatures().get(0));
                GroupingFragment fragment = GroupingFragment.newInstance(grouping);
                fragment.setGoogleApiClient(googleApiClient);
                fragment.setHasContactMenu(firstEntryOnTheMenu);

                FragmentManager fm = getSupportFragmentManager();
                fm.popBackStack("grouping", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fm.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack("grouping")
                        .commit();

                addAnalyticsAction(feature);
                opened = true;
                break;
            }
        }

        return opened;
    }

    /**
     * Opens the first Homepage restricted to placeId, with no back-stack entry of its own, and
     * returns false when none matches. It uses commit, so it must run before the state is saved.
     */
    public boolean openHomepageForPlace(Long placeId) {
        boolean found = false;

        for (Feature feature : application.getFeatures()) {
            if (feature instanceof Homepage && feature.hasRestrictPlacesStrict(placeId)) {
                Homepage homepage = (Homepage) feature;
                boolean firstEntryOnTheMenu = feature.equals(application.getFeatures().get(0));

                HomepageFragment fragment = HomepageFragment.newInstance(homepage);
                fragment.setHasContactMenu(firstEntryOnTheMenu);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();

                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Central router: the feature's type picks the fragment. The result is true for any non-null
     * feature that gets past the login check, even when no branch matches its type.
     */
    public boolean openFragmentForFeature(Feature feature) {
        if (feature == null) {
            return false;
        }

        // if Login required, but user not logged in, notify and open login screen
        if (feature.getLoginStatus() != 0 && user == null) {
            // logIn only commits a transaction and queues the feature in featureToOpen, so user is
            // normally still null here and false is returned. loginSuccess opens the feature
            // later.
            logIn(feature, true);
            Toast.makeText(this, getString(R.string.log_in_required), Toast.LENGTH_LONG).show();

            if (user == null) {
                return false;
            }
        }

        // The contact menu goes to the feature that is first in the model's list, which may differ
        // from the first drawer row.
        boolean firstEntryOnTheMenu = feature.equals(application.getFeatures().get(0));
        // Home replaces the content without a back-stack entry, so it acts as a root screen.
        if (feature instanceof Home) {
            HomeFragment fragment = new HomeFragment();
            fragment.setApplication(application);
            fragment.setHome((Home) feature);
            fragment.setSessionID(application.getSessionID());
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof com.calrario.appsplash.model.features.Places) {
            com.calrario.appsplash.model.features.Places placesFeature = (com.calrario.appsplash.model.features.Places) feature;
            // A feature holding exactly one item skips the list and opens that item's detail.
            // Events, services, staff and partners follow the same pattern below.
            if (placesFeature.getPlaces().size() == 1) {
                PlaceFragment fragment = PlaceFragment.newInstance(placesFeature, placesFeature.getPlaces().get(0));
                fragment.setHasContactMenu(firstEntryOnTheMenu);
                fragment.setApiClient(googleApiClient);

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                PlacesFragment fragment = PlacesFragment.newInstance(R.layout.generic_description_list, placesFeature);
                fragment.setHasContactMenu(firstEntryOnTheMenu);
                fragment.setHasGridView(false);
                fragment.setApiClient(googleApiClient);
                // Only the multi-place list gets a CartConfigurator built on this fragment
                // manager.
                fragment.setHandler(new CartConfigurator(getSupportFragmentManager()));

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }

            addAnalyticsAction(feature);
        } else if (feature instanceof Events) {
            Events eventsFeature = (Events) feature;
            if (eventsFeature.getEvents().size() == 1) {
                EventFragment fragment = EventFragment.newInstance(eventsFeature, eventsFeature.getEvents().get(0));
                fragment.setHasContactMenu(firstEntryOnTheMenu);
                fragment.setApiClient(googleApiClient);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                EventsFragment fragment = EventsFragment.newInstance(R.layout.events, eventsFeature, null, null);
                fragment.setHasContactMenu(firstEntryOnTheMenu);
                fragment.setApiClient(googleApiClient);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }

            addAnalyticsAction(feature);
        } else if (feature instanceof Products) {
            Products productsFeature = (Products) feature;
            // Live results always use the paged list, even for a single product. Otherwise a
            // single product opens its detail under ProductFragment.TAG.
            if (!application.isLiveResults() && productsFeature.getProducts().size() == 1) {
                ProductFragment fragment = ProductFragment.newInstance(productsFeature, (Product) productsFeature.getProducts().get(0));
                fragment.setApiClient(googleApiClient);
                fragment.setHasContactMenu(firstEntryOnTheMenu);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(ProductFragment.TAG)
                        .commitAllowingStateLoss();
            } else {
                GarraroContactFragment fragment;
                if(application.isLiveResults()) {
                    fragment = PagedProductsFragment.newInstance(productsFeature, null);
                    ((PagedProductsFragment)fragment).setApiClient(googleApiClient);
                } else {
                    fragment = ProductsFragment.newInstance(R.layout.fragment_products, (TaggedFeature) feature, null, null);
                    ((ProductsFragment)fragment).setApiClient(googleApiClient);
                }
                fragment.setHasContactMenu(firstEntryOnTheMenu);

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
            addAnalyticsAction(feature);
        } else if (feature instanceof Services) {
            Services servicesFeature = (Services) feature;
            if (servicesFeature.getServices().size() == 1) {
                ServiceFragment fragment = ServiceFragment.newInstance(servicesFeature, (Service) servicesFeature.getServices().get(0));
                fragment.setApiClient(googleApiClient);
                fragment.setHasContactMenu(firstEntryOnTheMenu);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                ServicesFragment fragment = ServicesFragment.newInstance(R.layout.generic_description_list, (TaggedFeature) feature, null);
                fragment.setHasContactMenu(firstEntryOnTheMenu);
                fragment.setApiClient(googleApiClient);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
            addAnalyticsAction(feature);
        } else if (feature instanceof Staff) {
            Staff taggedFeature = (Staff) feature;
            if (taggedFeature.getStaffMembers().size() == 1) {
                StaffMemberFragment fragment = StaffMemberFragment.newInstance(taggedFeature, taggedFeature.getStaffMembers().get(0));
                fragment.setApiClient(googleApiClient);
                fragment.setHasContactMenu(firstEntryOnTheMenu);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                StaffFragment fragment = StaffFragment.newInstance(R.layout.generic_description_list, (TaggedFeature) feature, null);
                fragment.setHasContactMenu(firstEntryOnTheMenu);
                fragment.setApiClient(googleApiClient);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
            addAnalyticsAction(feature);
        } else if (feature instanceof Partners) {
            Partners taggedFeature = (Partners) feature;
            if (taggedFeature.getPartners().size() == 1) {
                PartnerFragment fragment = PartnerFragment.newInstance(taggedFeature, taggedFeature.getPartners().get(0));
                fragment.setApiClient(googleApiClient);
                fragment.setHasContactMenu(firstEntryOnTheMenu);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                PartnersFragment fragment = PartnersFragment.newInstance(R.layout.generic_description_list, (TaggedFeature) feature, null);
                fragment.setHasContactMenu(firstEntryOnTheMenu);
                fragment.setApiClient(googleApiClient);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
            addAnalyticsAction(feature);
        } else if (feature instanceof Videos) {
            MediaListFragment fragment = MediaListFragment.newInstance(R.layout.generic_description_list, (TaggedFeature) feature, null);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            fragment.setApiClient(googleApiClient);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof Social) {
            SocialFragment fragment = new SocialFragment();
            fragment.setSocial((Social) feature);
            fragment.setApplication(application);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null).commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof Feedback) {
            FeedbackFragment fragment = FeedbackFragment.newInstance((Feedback) feature, null, null);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null).commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof About) {
            AboutFragment fragment = AboutFragment.newInstance((About) feature);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            // About uses commit instead of commitAllowingStateLoss, so it throws if called after
            // the state was saved.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null).commit();
            addAnalyticsAction(feature);
        } else if (feature instanceof WebUri) {
            // The web screen gets its title and URI from the feature but no contact-menu flag.
            WebUriFragment fragment = new WebUriFragment();
            WebUri wf = (WebUri) feature;
            fragment.setFeature(wf);
            fragment.setTitle(feature.getTitle());
            fragment.setUri(wf.getUri());

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null).commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof Gallery) {
            GalleryFragment fragment = new GalleryFragment();
            Gallery galleryFeature = (Gallery) feature;
            fragment.setGallery(galleryFeature);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null).commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof ReferFriend) {
            ReferFriendFragment fragment = ReferFriendFragment.newInstance((ReferFriend) feature, 0L, null);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null).commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof Newsfeed) {
            NewsfeedFragment fragment = new NewsfeedFragment();
            Newsfeed newsfeed = (Newsfeed) feature;
            fragment.setNewsfeed(newsfeed);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null).commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof Vouchers) {
            PagedVouchersFragment fragment = PagedVouchersFragment.newInstance((Vouchers) feature);
            fragment.setApiClient(googleApiClient);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof LoyaltyCard) {
            LoyaltyFragment fragment = LoyaltyFragment.newInstance((LoyaltyCard) feature);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof CommunityAccess) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            CommunityAccessHomeFragment fragment = new CommunityAccessHomeFragment();
            fragment.setCommunityAccess((CommunityAccess) feature);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof CustomForm) {
            CustomFormFragment fragment = CustomFormFragment.newInstance((CustomForm) feature);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof TreasureHunt) {
            TreasureHuntPresentationFragment fragment = TreasureHuntPresentationFragment.newInstance((TreasureHunt) feature);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof AppDemo) {
            // AppDemo, Homepage, LogCollector and Settings record no analytics action here.
            AppDemoFragment fragment = AppDemoFragment.newInstance((AppDemo) feature);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else if (feature instanceof Homepage) {
            HomepageFragment fragment = HomepageFragment.newInstance((Homepage) feature);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else if (feature instanceof LogCollector) {
            // share the collected logs as plain text
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, LogCollector.readLog());
            intent.setType("text/plain");
            startActivity(intent);
        } else if (feature instanceof Settings) {
            SettingsFragment fragment = SettingsFragment.newInstance();
            // Settings sets the fragment's options menu flag directly instead of the contact menu
            // flag.
            fragment.setHasOptionsMenu(firstEntryOnTheMenu);
            fragment.setGoogleApiClient(googleApiClient);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else if (feature instanceof UserInteractivity) {
            UserInteractivityFragment fragment = UserInteractivityFragment.newInstance((UserInteractivity) feature);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof Polls) {
            PollFiltersFragment fragment = PollFiltersFragment.newInstance((Polls) feature);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof ECommerce) {
            CartFragment fragment = new CartFragment();
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack("cart")
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof Grouping) {
            Grouping grouping = (Grouping) feature;

            // A one-item grouping opens its target through a recursive call, which does its own
            // analytics and back-stack work. If no feature has that id, nothing opens, yet true is
            // still returned.
            if (grouping.getItems().size() == 1) {
                for (Feature feature1 : application.getFeatures()) {
                    if (grouping.getItems().get(0).equals(feature1.getAppItemID())) {
                        openFragmentForFeature(feature1);
                        break;
                    }
                }
            } else {
                GroupingFragment fragment = GroupingFragment.newInstance(grouping);
                fragment.setGoogleApiClient(googleApiClient);
                fragment.setHasContactMenu(firstEntryOnTheMenu);

                FragmentManager fm = getSupportFragmentManager();
                fm.popBackStack("grouping", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fm.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack("grouping")
                        .commitAllowingStateLoss();
                addAnalyticsAction(feature);
            }
        } else if (feature instanceof Agreement) {
            Agreement agreement = (Agreement) feature;
            // The agreement screen is given an empty string as its second argument.
            AgreementFragment fragment = AgreementFragment.newInstance(agreement, "");
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof LeadCollector) {

            LeadsFragment fragment = LeadsFragment.newInstance((LeadCollector) feature);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof CheckIn) {
            CheckInFragment fragment = CheckInFragment.newInstance((CheckIn) feature);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof CustomMap) {
            CustomMapFragment fragment = CustomMapFragment.newInstance((CustomMap) feature);
            fragment.setHasContactMenu(firstEntryOnTheMenu);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        } else if (feature instanceof Multipage) {
            MultipageFragment fragment = MultipageFragment.newInstance((Multipage) feature);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            addAnalyticsAction(feature);
        }

        // The options menu is rebuilt after each route that passes the login check.
        invalidateOptionsMenu();
        return true;
    }


    private void addAnalyticsAction(Feature feature) {
        // Recording is handed to the AnalyticsManager singleton, keyed by the feature's name.
        AnalyticsManager.getInstance().addAnalyticsActions(feature, null, feature.getName());
    }

    /**
     * Shows the login screen and queues the feature to open after it. With addToBackStack the
     * screen is pushed under the name 'login'; otherwise it replaces the content with no
     * back-stack entry.
     */
    public void logIn(Feature featureToOpenAfterLogin, boolean addToBackStack) {
        LogInFragment fragment = LogInFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack("login");
        }
        fragmentTransaction.commit();

        featureToOpen = featureToOpenAfterLogin;
    }

    @Override
    public void loginCancelled() {
        // Only on the first run is FIRST_RUN cleared and the activity restarted with its own
        // intent. The next onCreate then skips the login and opens the first feature or the deep
        // link.
        if (sharedPreferences.getBoolean("FIRST_RUN", true)) {
            sharedPreferences.edit().putBoolean("FIRST_RUN", false).apply();
            // the user chose to cancel the login process during the first application run
            // restart activity
            Intent i = getIntent();
            finish();
            startActivity(i);
        }

        getSupportActionBar().show();
    }

    @Override
    public void loginSuccess() {
        // user must already be set by the login flow, since its id is stored at once. The two
        // values are written in separate edits.
        sharedPreferences.edit().putLong("USER_ID", user.getID()).apply();
        sharedPreferences.edit().putBoolean("FIRST_RUN", false).apply();
        authentication.setTitle(getString(R.string.logout));
        refreshDrawerItems();
        setUpDrawerHeader(drawerHeaderLayout);

        // The queued feature can now pass the login check in openFragmentForFeature, and the queue
        // is cleared afterwards.
        if (featureToOpen != null) {
            openFragmentForFeature(featureToOpen);
            featureToOpen = null;
        }

        getSupportActionBar().show();
    }

    /**
     * When offline, nothing changes and a toast is shown, so the user stays logged in.
     */
    private void logOut() {
        // log out remotely
        // close Facebook session (if any)

        if (!Utils.isInternetAvailable(this)) {
            Toast.makeText(this, getString(R.string.offline), Toast.LENGTH_LONG).show();
            return;
        }

        // Local state is cleared before the server call: the user, the stored USER_ID (set to -1),
        // the Facebook session if one exists, the auth title and the cart. The drawer and header
        // are then rebuilt.
        user = null;

        invalidateOptionsMenu();

        sharedPreferences.edit().putLong("USER_ID", -1L).apply();

        if (AccessToken.getCurrentAccessToken() != null) {
            loginManager.logOut();
        }
        authentication.setTitle(getString(R.string.login));

        CartManager.clearCartProducts(this);

        refreshDrawerItems();
        setUpDrawerHeader(drawerHeaderLayout);

        // execute the logout request
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.logging_out));
        builder.setCancelable(false);
        // The non-cancelable dialog stays up until the server answers either way. A non-zero
        // status is only logged, and a failure shows a toast only when the device is offline.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        BaseRequest logoutRequest = new BaseRequest(application.getSessionID(), null);

        Utils.getApiService().logout(new TypedJsonString(Utils.getJsonRequest(logoutRequest)), new Callback<BaseResponse>() {

            @Override
            public void success(BaseResponse response, Response httpResponse) {
                if (response.getStatus() != 0) {
                    Log.e(TAG, "Failed to log out on the server: " + response.getStatusMessage());
                }

                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                if (!Utils.isInternetAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.internet_required), Toast.LENGTH_LONG).show();
                }
            }
        });

        // popBackStack only queues a pop, so the count does not change inside the loop. With 4
        // entries, i runs from 1 to 3 and three pops are queued, leaving the first entry.
        FragmentManager fm = getSupportFragmentManager();

        // pop all the fragments from BackStack except the first one
        for (int i = 1; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
        // open the login screen
        logIn(null, true);
    }

    /**
     * With emptyAuthentication, the Authentication feature is looked up again. The Settings and
     * Authentication features are created when registration exists but none is found, and the
     * drawer rebuild follows in either case. UI updates go through runOnUiThread, so callers may
     * be on another thread.
     */
    public void refreshDrawer(boolean emptyAuthentication) {
        if (emptyAuthentication) {
            authentication = null;

            for (Feature feature : application.getFeatures()) {
                if (feature instanceof Authentication) {
                    authentication = (Authentication) feature;
                }
            }

            if (authentication == null && application.getRegistration() != null) {
                // App registration was enabled, but there is no Authentication feature so we will create a Settings feature and an Authentication feature programmatically
                createSettingsFeature();
                createAuthenticationFeature();
            }
        }

        refreshDrawerItems();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUpDrawerHeader(drawerHeaderLayout);
            }
        });

    }


    /**
     * filterDrawerItems runs on the calling thread; only the adapter notification is posted to the
     * UI thread.
     */
    private void refreshDrawerItems() {
        filterDrawerItems();

        // update the drawer items
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                navDrawerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows a non-cancelable dialog and runs Utils.reloadApplication with the language code off
     * the main thread. It then starts this activity's own intent again and dismisses the dialog.
     */
    public void reloadApplication(final String languageCode) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Loading language pack");
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();

        final Intent thisIntent = getIntent();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                alertDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                Utils.reloadApplication(getApplicationContext(), languageCode);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                startActivity(thisIntent);
                alertDialog.dismiss();
            }
        }.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Connecting here pairs with the disconnect in onStop, so the client is connected only
        // while the activity is visible.
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each stop disconnects the client, sends the analytics collected so far and saves the
        // cart, so all three happen whenever the activity leaves the screen.
        googleApiClient.disconnect();

        sendAnalytics();
        CartManager.saveCart(this);
    }

    private void sendAnalytics() {
        // A missing location is sent as 0, which Double.toString turns into '0.0'; a latitude of
        // 45.5 becomes '45.5'.
        Double lat = 0d;
        if (location != null) {
            lat = location.getLatitude();
        }
        Double lon = 0d;
        if (location != null) {
            lon = location.getLongitude();
        }

        AddAnalyticsActionsRequest request = new AddAnalyticsActionsRequest(application.getSessionID(), null, lat.toString(), lon.toString(), application.getAnalyticsActions());
        String jsonRequest = Utils.getJsonRequest(request);

        // The result is only logged, and nothing is retried.
        Utils.getApiService().addAnalyticsActions(new TypedJsonString(jsonRequest), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse response, Response httpResponse) {
                Log.d(TAG, "Analytics data sent");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Could not send Analytics data.", error);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The whole model is serialized into the state, so onCreate can restore the static field
        // after the process is recreated.
        outState.putSerializable(APPLICATION, application);
    }


    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        // Checks run in order. An open drawer closes first. A second press within 2000 ms of the
        // exit toast closes every activity in the task with finishAffinity. At one or zero
        // back-stack entries, the exit toast is shown and the flag is set. A product screen on top
        // posts a YoutubeBackEvent on EventBus instead of popping. Anything else pops normally.
        if (drawerLayout.isDrawerVisible(mDrawerList)) {
            drawerLayout.closeDrawers();
        } else if (doubleBackToExitPressedOnce) {
            finishAffinity();
        } else if (fm.getBackStackEntryCount() <= 1) {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.exit), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else if(ProductFragment.TAG.equals(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName())) {
            // youtube needs special back handling
            EventBus.getDefault().post(new YoutubeBackEvent());
        } else {
            super.onBackPressed();
        }
    }
}
