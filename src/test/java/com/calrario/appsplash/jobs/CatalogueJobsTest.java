/*
 * Robolectric tests that drive the Main activity through the catalogue screens (places, events,
 * products, services, partners, staff, comments and ratings) and check the fragment shown, the
 * intents started, the cart and the rows the backend stores. Each test starts the app with AppRun,
 * navigates with the drawer and the helpers below, and calls AppRun.settle after each step that
 * triggers asynchronous work before asserting. The Joda clock set by clock() is process-wide, so
 * the @After method puts it back after every test. Tests that need a fixed time or location set it
 * before starting the activity, so the screens read those values when they first build.
 */
package com.calrario.appsplash.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calrario.appsplash.AppRun;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.CategorySearchSuggestionAdapter;
import com.calrario.appsplash.activities.SplashScreenActivity;
import com.calrario.appsplash.fragments.CommentsFragment;
import com.calrario.appsplash.fragments.EventFragment;
import com.calrario.appsplash.fragments.EventsFragment;
import com.calrario.appsplash.fragments.FeedbackFragment;
import com.calrario.appsplash.fragments.PartnerFragment;
import com.calrario.appsplash.fragments.ProductFragment;
import com.calrario.appsplash.fragments.ServiceFragment;
import com.calrario.appsplash.fragments.GroupingFragment;
import com.calrario.appsplash.fragments.PagedProductsFragment;
import com.calrario.appsplash.fragments.PlaceDetailsFragment;
import com.calrario.appsplash.fragments.PlaceFragment;
import com.calrario.appsplash.fragments.PlacesFragment;
import com.calrario.appsplash.fragments.PlacesMapViewFragment;
import com.calrario.appsplash.fragments.ProductsFragment;
import com.calrario.appsplash.fragments.ReferFriendFragment;
import com.calrario.appsplash.fragments.StaffMemberFragment;
import com.calrario.appsplash.fragments.authentication.LogInFragment;
import com.calrario.appsplash.fragments.ecommerce.ProductConfiguratorFragment;
import com.calrario.appsplash.fragments.ecommerce.ProductStockFragment;
import com.calrario.appsplash.model.descriptions.Event;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.garraro.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

    /**
     * clock() fixes Joda's static current-time provider, so without this reset a pinned instant
     * would carry into every later test in the same process.
     */
    @After
    public void systemClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** The last network location the system knows, near Bistro Park. */
    private static void lastLocation(double latitude, double longitude) {
        // Grants both location permissions on the shadowed application, then stores this fix as
        // the last known network-provider location, which LocationManager returns for that
        // provider from then on.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** Logs in on the login screen the first run shows. */
    private static void logIn(Main main, String email, String password) {
        // Fails fast unless the run opens on the login screen, which is what a first run shows; a
        // test that already left it would otherwise type into missing views.
        assertTrue(AppRun.content(main) instanceof LogInFragment);
        ((EditText) main.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) main.findViewById(R.id.passwordEditText)).setText(password);
        main.findViewById(R.id.loginButton).performClick();
        // Login completes asynchronously, so this waits until the static Main.user is filled in
        // before asserting it. The plain settle afterwards lets the navigation that follows the
        // login finish.
        AppRun.settle(() -> Main.user != null);
        assertNotNull(Main.user);
        AppRun.settle();
    }

    /** Orders for pick-up from the first place listed, then opens that item of the place's grouping. */
    private static void orderFrom(Main main, String item) {
        // Row 0 is whichever place the list sorts first, so the result depends on the location and
        // clock the test set up; pick-up then leads to the place's grouping list, where the named
        // item is tapped.
        AppRun.tapDrawer(main, "Our places");
        row(main.findViewById(R.id.listView), 0).findViewById(R.id.selectPlacePickupButton).performClick();
        AppRun.settle();
        tapRow(main.findViewById(R.id.groupingListView), item);
    }

    /**
     * Builds a fresh row straight from the adapter with no recycled view, so any position works
     * even if it is not on screen. Clicks on its child buttons run the listeners the adapter
     * attached.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Matches the title text exactly and fires performItemClick with the adapter's item id, as a
     * real tap would. It then settles, so the caller sees the screen the tap opened.
     */
    private static void tapRow(AdapterView<?> list, String title) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView titleView = row.findViewById(R.id.titleTextView);
            // Rows without a title view, such as headers, are skipped rather than failing the cast
            // or lookup.
            if (titleView != null && title.equals(titleView.getText().toString())) {
                list.performItemClick(row, i, adapter.getItemId(i));
                AppRun.settle();
                return;
            }
        }
        // Reaching the end means no row matched, so the test fails and the message names the
        // missing title.
        throw new AssertionError("no row " + title);
    }

    private static String text(View root, int id) {
        // Assumes the id exists under root and is a TextView; otherwise this throws rather than
        // returning a value.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A local time this week on that day of the week (1 Monday .. 7 Sunday). */
    private static void clock(int dayOfWeek, int hour, int minute) {
        // Joda numbers weekdays 1..7 from Monday, so clock(3, 12, 0) pins "now" to 12:00 on this
        // week's Wednesday in the default zone. Every new DateTime() then returns that instant
        // until the @After reset.
        DateTimeUtils.setCurrentMillisFixed(new DateTime().withDayOfWeek(dayOfWeek).withTime(hour, minute, 0, 0).getMillis());
    }

    // ---- places ----

    @Test
    public void placesStillListAfterTheDeviceTurns() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Our places");
        // Rotating recreates the activity, so the returned Main must replace the old reference;
        // the old one's views are gone.
        main = AppRun.turn(main);
        assertTrue(AppRun.content(main) instanceof PlacesFragment);
        // Two places are in the backend's data, and both must still be listed after the rebuild.
        assertEquals(2, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void placesListNearestFirstAndOrderFromPlaceOpensItsProducts() {
        // The coordinates are Bistro Park's own, the same ones the directions intent in
        // placeScreenCallsDirectsSharesAndShowsDetails carries, so Park sorts ahead of Bistro
        // Center by distance.
        lastLocation(44.4378, 26.0946);
        // Wednesday 12:00 falls inside Park's delivery hours, so the row shows the open label.
        clock(3, 12, 0);
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Our places");
        assertTrue(AppRun.content(main) instanceof PlacesFragment);
        ListView list = main.findViewById(R.id.listView);
        View park = row(list, 0);
        assertEquals("Bistro Park", text(park, R.id.titleTextView));
        assertEquals("Bistro Center", text(row(list, 1), R.id.titleTextView));
        // Park delivers 10:00-21:00: at 12:00 it is open and closes in 9 hours
        assertEquals(main.getString(R.string.word_open_proper), text(park, R.id.deliveryOpenLabel));
        // The hours shown are closing minus now: 21:00 - 12:00 = 9.
        assertEquals("9", text(park, R.id.deliveryTimeTextView));

        park.findViewById(R.id.selectPlacePickupButton).performClick();
        AppRun.settle();
        // The pick-up button stores the chosen place and order type in the static cart before
        // navigation; place 2 is Bistro Park.
        assertEquals(2L, (long) CartManager.cart.getSelectedPlaceID());
        assertEquals(Order.OrderType.PICKUP, CartManager.cart.getOrderType());
        assertTrue(AppRun.content(main) instanceof GroupingFragment);
        tapRow(main.findViewById(R.id.groupingListView), "Menu");
        assertTrue(AppRun.content(main) instanceof ProductsFragment);
        assertTrue(AppRun.screen(main), AppRun.screen(main).contains("Lemonade"));
    }

    @Test
    public void orderFromPlaceWhoseGroupingHoldsOnlyTheMenuOpensTheMenu() {
        Main main = AppRun.start();
        // the places' grouping lists the menu alone
        for (com.calrario.appsplash.model.features.Feature f : Main.application.getFeatures()) {
            if (f instanceof com.calrario.appsplash.model.features.Grouping && "Order online".equals(f.getTitle())) {
                ((com.calrario.appsplash.model.features.Grouping) f).getItems().remove(Long.valueOf(6));
            }
        }
        AppRun.tapDrawer(main, "Our places");
        row(main.findViewById(R.id.listView), 0).findViewById(R.id.selectPlacePickupButton).performClick();
        AppRun.settle();
        // With the menu as the grouping's only item, pick-up skips the grouping list and opens the
        // products directly.
        assertTrue(AppRun.content(main) instanceof ProductsFragment);
    }

    @Test
    public void placeIsClosedOutsideItsTimetableAndOpensInHours() {
        // Wednesday 22:30 is after Park's 21:00 delivery close.
        clock(3, 22, 30);
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Our places");
        ListView list = main.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.titleTextView).equals("Bistro Park")) {
                // delivery reopens at 10:00 the next day
                assertEquals(main.getString(R.string.word_closed_proper), text(row, R.id.deliveryOpenLabel));
                // From 22:30 to the next 10:00 is 11 h 30 min, which the row shows as 11.
                assertEquals("11", text(row, R.id.deliveryTimeTextView));
            } else {
                // Every other place is still open at 22:30.
                assertEquals(main.getString(R.string.word_open_proper), text(row, R.id.deliveryOpenLabel));
            }
        }
        // the map action opens the same places on the map screen
        AppRun.menuAction(main, AppRun.content(main), "Map");
        assertTrue(AppRun.content(main) instanceof PlacesMapViewFragment);
    }

    @Test
    public void placeScreenCallsDirectsSharesAndShowsDetails() {
        // a later run: the first run's login screen is behind
        SharedPrefs.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("FIRST_RUN", false).commit();
        // With FIRST_RUN already false the app skips the login screen, so this deep link opens the
        // place screen directly.
        Main main = AppRun.start(AppRun.link("garraro://app.garraro.com/3/2"));
        assertTrue(AppRun.content(main) instanceof PlaceFragment);
        main.findViewById(R.id.callIconTextView).performClick();
        // Each click starts an intent that Robolectric records rather than runs;
        // getNextStartedActivity takes them off in order, so each check reads the intent the click
        // just before it started.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+40700000002", dial.getDataString());
        main.findViewById(R.id.driveIconTextView).performClick();
        Intent drive = shadowOf(main).getNextStartedActivity();
        // The directions intent carries the place coordinates as a daddr destination parameter.
        assertTrue(drive.getDataString(), drive.getDataString().contains("daddr=44.4378,26.0946"));
        main.findViewById(R.id.shareIconTextView).performClick();
        // Sharing needs a settle before its intent is recorded, unlike the dial and directions
        // clicks.
        AppRun.settle();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertNotNull(share);
        main.findViewById(R.id.moreIconTextView).performClick();
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof PlaceDetailsFragment);
        String screen = AppRun.screen(main);
        // The details screen shows the place's description text.
        assertTrue(screen, screen.contains("By the park."));
    }

    // ---- events ----

    @Test
    public void eventsListFiltersAndEventScreenNotifiesAndAddsToCalendar() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Events");
        EventsFragment events = (EventsFragment) AppRun.content(main);
        ListView list = main.findViewById(R.id.listView);
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("Live jazz") && screen.contains("Wine tasting"));
        // The query "wines" keeps Wine tasting and drops Live jazz; the empty query afterwards
        // restores the full list before a row is tapped.
        events.searchByText("wines");
        AppRun.settle();
        screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("Wine tasting") && !screen.contains("Live jazz"));
        events.searchByText("");

        // Robolectric's package manager resolves no activity for an intent unless one is
        // registered. This registers a calendar handler for the insert intent, so the calendar
        // action can find an activity for it.
        Intent calendar = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "calendar";
        info.activityInfo.name = "Insert";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(calendar, info);

        tapRow(list, "Live jazz");
        assertTrue(AppRun.content(main) instanceof EventFragment);
        main.findViewById(R.id.calendarLayout).performClick();
        Intent insert = shadowOf(main).getNextStartedActivity();
        // The event's title is passed to the calendar as the Events.TITLE extra.
        assertEquals("Live jazz", insert.getStringExtra(CalendarContract.Events.TITLE));

        String screen2 = AppRun.screen(main);
        // The event screen names its place and the staff member linked to it.
        assertTrue(screen2, screen2.contains("Bistro Center") && screen2.contains("Ana Pop"));
        main.findViewById(R.id.shareButton).performClick();
        AppRun.settle();
        assertNotNull(shadowOf(main).getNextStartedActivity());

        TextView bell = main.findViewById(R.id.notificationSwitchTextView);
        // Before the tap the bell shows its icon at alpha 0.2, the off state.
        assertEquals(main.getString(R.string.icon_placeholder) + " 0.2", bell.getText() + " " + bell.getAlpha());
        main.findViewById(R.id.notificationLayout).performClick();
        // The bell turns fully opaque only after the backend answers, so the test waits for alpha
        // 1 and then checks the stored NotificationStatus of 1.
        AppRun.settle(() -> bell.getAlpha() == 1f);
        assertEquals(1f, bell.getAlpha(), 0f);
        assertTrue(Backend.table("eventNotifications"), Backend.table("eventNotifications").contains("\"NotificationStatus\":1"));
    }

    @Test
    public void eventsFilterByTagAndDateRangeAndListRecentPastEvents() {
        Main main = AppRun.start();
        // ended events stay in the past list for 60 days
        com.calrario.appsplash.model.features.Events feature = null;
        // The last Events feature found is the one used; the loop keeps no earlier match.
        for (com.calrario.appsplash.model.features.Feature f : Main.application.getFeatures()) {
            if (f instanceof com.calrario.appsplash.model.features.Events) {
                feature = (com.calrario.appsplash.model.features.Events) f;
            }
        }
        // Events that ended 90 and 10 days ago test the 60-day cut-off: only Last brunch should
        // stay in the past list.
        feature.getEvents().add(pastEvent(90, "Old fair"));
        feature.getEvents().add(pastEvent(10, "Last brunch"));
        AppRun.tapDrawer(main, "Events");
        EventsFragment events = (EventsFragment) AppRun.content(main);

        // Tag chips read "<icon> <name>", so tapText matches on the name suffix.
        tapText(events.getView(), "Tasting");
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("Wine tasting") && !screen.contains("Live jazz"));

        AppRun.menuAction(main, events, "Time Filter");
        Intent range = new Intent()
                .putExtra("startDate", new DateTime(2026, 1, 1, 0, 0).toDate())
                .putExtra("endDate", new DateTime(2026, 12, 31, 0, 0).toDate());
        // The date filter's result is delivered straight to onActivityResult with the range
        // extras, so no picker activity has to run. After this filter neither Wine tasting nor
        // Live jazz is shown.
        events.onActivityResult(EventsFragment.DATE_FILTER_REQUEST_CODE, 0, range);
        screen = AppRun.screen(main);
        assertTrue(screen, !screen.contains("Wine tasting") && !screen.contains("Live jazz"));

        ListView list = main.findViewById(R.id.listView);
        // Row 0 is clicked through its own click listener (performClick, not performItemClick),
        // which switches to the past events.
        list.getAdapter().getView(0, null, list).performClick();
        AppRun.settle();
        screen = AppRun.screen(main);
        // Last brunch (10 days ago) is within 60 days and listed; Old fair (90 days) is not.
        assertTrue(screen, screen.contains("Last brunch") && !screen.contains("Old fair") && !screen.contains("Live jazz"));
    }

    private static Event pastEvent(int daysAgo, String title) {
        Event event = new Event();
        event.setTitle(title);
        event.setPromo("");
        // The start is one day before the end, so the event spans a day that ended daysAgo days
        // before now.
        event.setStartDate(new DateTime().minusDays(daysAgo + 1).toDate());
        event.setEndDate(new DateTime().minusDays(daysAgo).toDate());
        return event;
    }

    /** Clicks the first shown text that ends with that label (tag chips read "<icon> <name>"). */
    private static boolean tapText(View view, String label) {
        // Only clickable TextViews whose text ends with a space and then the label match, so plain
        // labels with the same word are passed over.
        if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().toString().endsWith(" " + label)) {
            view.performClick();
            AppRun.settle();
            return true;
        }
        // The search is depth-first over ViewGroups but skips AdapterView subtrees, so list rows
        // never match. The first hit returns true and stops the walk.
        if (view instanceof android.view.ViewGroup && !(view instanceof AdapterView)) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapText(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- products ----

    @Test
    public void productsAddToCartDirectlyOrThroughTheConfigurator() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Our places");
        ListView places = main.findViewById(R.id.listView);
        // Choosing delivery instead of pick-up also leads to the grouping list.
        row(places, 0).findViewById(R.id.selectPlaceDeliveryButton).performClick();
        AppRun.settle();
        tapRow(main.findViewById(R.id.groupingListView), "Menu");
        ListView list = main.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.titleTextView).equals("Lemonade")) {
                // Lemonade's action adds it straight to the cart, which the toast and count below
                // confirm.
                row.findViewById(R.id.actionTextView).performClick();
            }
        }
        AppRun.settle();
        assertEquals(1, CartManager.getCartItemCount());
        assertEquals(main.getString(R.string.added_to_cart), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.titleTextView).equals("Burger")) {
                // Burger's action opens the configurator instead of adding, since it has modifier
                // pages.
                row.findViewById(R.id.actionTextView).performClick();
            }
        }
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof ProductConfiguratorFragment);
        // modifier pages go on with "Next"; the last page adds the burger
        for (int page = 0; page < 5 && AppRun.content(main) instanceof ProductConfiguratorFragment; page++) {
            main.findViewById(R.id.addToCartButton).performClick();
            AppRun.settle();
        }
        // The count is 2 because Lemonade is already in the cart; on failure the message is the
        // current screen text.
        assertEquals(AppRun.screen(main), 2, CartManager.getCartItemCount());
    }

    @Test
    public void liveResultsPagesProductsAndAddsPerSupplierStock() throws Exception {
        // Starts AppRun's hosting before a new config is published to the backend.
        AppRun.host();
        // Turns on live results and per-supplier stock and raises AndroidVersion. The splash
        // screen is then built from the launcher intent and followed into Main, so the app starts
        // from this published config.
        Backend.publishConfig(Backend.configXml().replace("LiveResults=\"false\"", "LiveResults=\"true\"")
                .replace("ShowProductStock=\"false\"", "ShowProductStock=\"true\"")
                .replace("AndroidVersion=\"1.0\"", "AndroidVersion=\"1.1\""));
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, AppRun.launcher()).setup().get();
        Main main = AppRun.open(Main.class, AppRun.follow(splash));
        logIn(main, "ana@example.com", "Secret#1");
        orderFrom(main, "Menu");
        Fragment content = AppRun.content(main);
        assertTrue(String.valueOf(content), content instanceof PagedProductsFragment);
        RecyclerView products = main.findViewById(R.id.productsRecyclerView);
        // the first page of the backend's catalogue, then the next one once the list is scrolled to its end
        AppRun.settle(() -> products.getAdapter().getItemCount() > 0);
        assertEquals("[Espresso, Croissant]", titles(products));
        View scroll = main.findViewById(R.id.scrollView);
        // onScrollChanged is protected, so reflection calls it with a top of 10000. This reports a
        // scroll past the end, which loads the next page without a real layout scroll.
        Method scrolled = View.class.getDeclaredMethod("onScrollChanged", int.class, int.class, int.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(scroll, 0, 10000, 0, 0);
        AppRun.settle(() -> products.getAdapter().getItemCount() > 2);
        // The second page adds one product to the two already shown.
        assertEquals("[Espresso, Croissant, Coffee beans 250 g]", titles(products));
        // a product of the page opens its screen
        products.getChildAt(1).performClick();
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof ProductFragment);
        assertTrue(AppRun.screen(main).contains("Butter croissant, baked every morning."));
        main.getSupportFragmentManager().popBackStackImmediate();

        // search suggestions come from every Products feature
        android.widget.AutoCompleteTextView search = main.findViewById(R.id.textSearchAutocomplete);
        // The autocomplete adapter lists products from the Products features; the titles are
        // sorted into a TreeSet, so the check does not depend on their order.
        ListAdapter suggestions = search.getAdapter();
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            names.add(((CategorySearchSuggestionAdapter.CategorySearchItem) suggestions.getItem(i)).getProduct().getTitle());
        }
        assertEquals("[Burger, Lemonade, Margherita]", new java.util.TreeSet<>(names).toString());

        // with ShowProductStock the quantity is taken from each supplier's stock
        products.getChildAt(0).findViewById(R.id.actionTextView).performClick();
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof ProductStockFragment);
        ListView suppliers = main.findViewById(R.id.stockListView);
        View dan = row(suppliers, 0);
        assertEquals("Dan Ionescu", text(dan, R.id.supplierNameTextView));
        dan.findViewById(R.id.plusTextView).performClick();
        dan.findViewById(R.id.plusTextView).performClick();
        // Two plus taps set the first supplier's quantity to 2. The cart then holds one entry,
        // whose first supplier carries that quantity.
        main.findViewById(R.id.addToCartButton).performClick();
        AppRun.settle();
        assertEquals(1, CartManager.getCartItemCount());
        assertEquals(2, (int) CartManager.cart.getCartEntries().get(0).getSuppliers().get(0).getQuantity());

        // back on the products, their list is loaded again
        assertTrue(AppRun.content(main) instanceof PagedProductsFragment);
        RecyclerView shown = main.findViewById(R.id.productsRecyclerView);
        // Returning from the stock screen reloads the list, so the test waits for laid-out
        // children and again finds the first page only.
        AppRun.settle(() -> shown.getChildCount() > 0);
        assertEquals("[Espresso, Croissant]", titles(shown));
    }

    /**
     * Reads only children the RecyclerView has laid out, not every adapter item, so the result
     * reflects what is on screen.
     */
    private static String titles(RecyclerView list) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.titleTextView));
        }
        return titles.toString();
    }

    @Test
    public void stockManagerSetsStockAndPrice() {
        Main main = AppRun.start();
        // For this stock account a product's action opens a stock and price dialog instead of
        // adding to the cart.
        logIn(main, "stock@example.com", "Stock#22");
        orderFrom(main, "Menu");
        ListView list = main.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.titleTextView).equals("Lemonade")) {
                row.findViewById(R.id.actionTextView).performClick();
            }
        }
        AppRun.settle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.stockLevelEditText)).setText("7");
        ((EditText) dialog.findViewById(R.id.priceEditText)).setText("5.5");
        dialog.findViewById(R.id.okButton).performClick();
        // The dialog's values reach the backend asynchronously; the test waits until the stock
        // table has a row for product 13, the Lemonade just edited.
        AppRun.settle(() -> Backend.table("stock").contains("\"ProductID\":13"));
        String stock = Backend.table("stock");
        assertTrue(stock, stock.contains("\"ProductID\":13") && stock.contains("\"Quantity\":7") && stock.contains("\"Price\":5.5"));
    }

    @Test
    public void productScreenShowsPricesAndAddsToCart() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Our places");
        row(main.findViewById(R.id.listView), 0).findViewById(R.id.selectPlaceDeliveryButton).performClick();
        AppRun.settle();
        tapRow(main.findViewById(R.id.groupingListView), "Menu");
        tapRow(main.findViewById(R.id.listView), "Lemonade");
        assertTrue(AppRun.content(main) instanceof ProductFragment);
        String screen = AppRun.screen(main);
        // The product screen shows the description and both 6 and 8 somewhere in its text.
        assertTrue(screen, screen.contains("Fresh lemonade.") && screen.contains("6") && screen.contains("8"));
        main.findViewById(R.id.shareButton).performClick();
        AppRun.settle();
        assertNotNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.addToCartButton).performClick();
        AppRun.settle();
        assertEquals(1, CartManager.getCartItemCount());
    }

    @Test
    public void aProductsTagListsOnlyTheProductsWithThatTag() {
        Main main = AppRun.start();
        orderFrom(main, "Menu");
        tapRow(main.findViewById(R.id.listView), "Margherita");
        // Margherita's screen has a "Pizza" tag chip; tapping it opens a product list filtered to
        // that tag, without Burger.
        assertTrue(tapText(AppRun.content(main).getView(), "Pizza"));
        assertTrue(AppRun.content(main) instanceof ProductsFragment);
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("Margherita") && !screen.contains("Burger"));
    }

    @Test
    public void servicesSearchTagsAndSendFeedbackAboutAService() {
        Main main = AppRun.start();
        orderFrom(main, "Services");
        com.calrario.appsplash.fragments.ServicesFragment services = (com.calrario.appsplash.fragments.ServicesFragment) AppRun.content(main);
        // "cater" keeps Catering and drops Cooking class; the empty query resets the list before
        // the Kitchen tag filters it the other way.
        services.searchByText("cater");
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("Catering") && !screen.contains("Cooking class"));
        services.searchByText("");
        assertTrue(tapText(services.getView(), "Kitchen"));
        screen = AppRun.screen(main);
        assertTrue(screen, !screen.contains("Catering") && screen.contains("Cooking class"));
        tapRow(main.findViewById(R.id.listView), "Cooking class");
        assertTrue(AppRun.content(main) instanceof ServiceFragment);
        main.findViewById(R.id.shareButton).performClick();
        AppRun.settle();
        assertNotNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.feedbackLayout).performClick();
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof FeedbackFragment);
        ((EditText) main.findViewById(R.id.nameEditText)).setText("Ion Marin");
        ((EditText) main.findViewById(R.id.emailEditText)).setText("ion@example.com");
        ((EditText) main.findViewById(R.id.messageEditText)).setText("When is the next class?");
        main.findViewById(R.id.feedback_button).performClick();
        // Feedback is sent from the service screen and written asynchronously, so the test waits
        // for the message to appear in the feedback table.
        AppRun.settle(() -> Backend.table("feedback").contains("next class"));
        String feedback = Backend.table("feedback");
        assertTrue(feedback, feedback.contains("next class") && feedback.contains(":6,") && feedback.contains(":2"));
    }

    @Test
    public void partnerScreenOpensWebsiteCallsMailsAndShares() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Partners");
        tapRow(main.findViewById(R.id.listView), "Green Farm");
        assertTrue(AppRun.content(main) instanceof PartnerFragment);
        main.findViewById(R.id.websiteLayout).performClick();
        assertEquals("https://example.com/farm", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.phoneLayout).performClick();
        assertEquals("tel:+40700000021", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.emailLayout).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        // The mail intent may come wrapped in a chooser; if so, the wrapped intent is taken out
        // before its mailto address is read.
        if (Intent.ACTION_CHOOSER.equals(mail.getAction())) {
            mail = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals("farm@example.com", mail.getData().getSchemeSpecificPart());
        main.findViewById(R.id.shareButton).performClick();
        AppRun.settle();
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- staff, partners, services ----

    @Test
    public void staffMemberScreenCallsMailsSharesAndRefersAFriend() {
        Main main = AppRun.start();
        logIn(main, "ana@example.com", "Secret#1");
        AppRun.tapDrawer(main, "Team");
        tapRow(main.findViewById(R.id.listView), "Ana Pop");
        assertTrue(AppRun.content(main) instanceof StaffMemberFragment);
        main.findViewById(R.id.phoneLayout).performClick();
        assertEquals("tel:+40700000011", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.emailLayout).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // On the staff screen the email action always goes through a chooser, so the mail intent
        // is read from its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("ana@example.com", mail.getData().getSchemeSpecificPart());
        main.findViewById(R.id.shareButton).performClick();
        AppRun.settle();
        assertNotNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.referLayout).performClick();
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof ReferFriendFragment);
        ((TextView) main.findViewById(R.id.friendNameTextView)).setText("Maria Friend");
        ((TextView) main.findViewById(R.id.friendEmailTextView)).setText("maria@example.com");
        ((TextView) main.findViewById(R.id.yourNameEditText)).setText("Ana Pop");
        ((TextView) main.findViewById(R.id.yourEmailEditText)).setText("ana@example.com");
        main.findViewById(R.id.referButton).performClick();
        // The referral is stored asynchronously, so the test waits for the friend's email in the
        // referrals table.
        AppRun.settle(() -> Backend.table("referrals").contains("maria@example.com"));
        String referral = Backend.table("referrals");
        // the referral names the staff member it is about
        assertTrue(referral, referral.contains("maria@example.com") && referral.contains(":7,") && referral.contains(":1"));
    }

    // ---- comments and ratings ----

    @Test
    public void staffCommentsArePostedAtOnceAndRatedWithStars() {
        Main main = AppRun.start();
        logIn(main, "ana@example.com", "Secret#1");
        AppRun.tapDrawer(main, "Team");
        tapRow(main.findViewById(R.id.listView), "Dan Ion");
        AppRun.settle();
        ((EditText) main.findViewById(R.id.commentEditText)).setText("Great service");
        main.findViewById(R.id.postCommentTextView).performClick();
        AppRun.settle(() -> Backend.table("comments").contains("Great service"));
        String comments = Backend.table("comments");
        // Staff comments are stored with ToBeValidated 0, that is, posted without waiting for
        // approval.
        assertTrue(comments, comments.contains("\"ToBeValidated\":0"));
        main.findViewById(R.id.ratingLayout).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        dialog.findViewById(R.id.okButton).performClick();
        // The rating dialog's value comes back through the backend; the shown value turns into
        // "4.0" only once the rating is saved.
        AppRun.settle(() -> "4.0".equals(text(main.getWindow().getDecorView(), R.id.ratingValueTextView)));
        assertTrue(Backend.table("ratings"), Backend.table("ratings").contains("\"RatingValue\":4"));
        // a second rating updates the first
        main.findViewById(R.id.ratingLayout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(2);
        dialog.findViewById(R.id.okButton).performClick();
        AppRun.settle(() -> "2.0".equals(text(main.getWindow().getDecorView(), R.id.ratingValueTextView)));
        assertEquals("2.0", text(main.getWindow().getDecorView(), R.id.ratingValueTextView));
    }

    @Test
    public void partnerCommentsWaitForApprovalAndLikesChange() {
        Main main = AppRun.start();
        logIn(main, "ana@example.com", "Secret#1");
        AppRun.tapDrawer(main, "Partners");
        tapRow(main.findViewById(R.id.listView), "Green Farm");
        ((EditText) main.findViewById(R.id.commentEditText)).setText("Fresh!");
        main.findViewById(R.id.postCommentTextView).performClick();
        AppRun.settle(() -> Backend.table("comments").contains("Fresh!"));
        // Partner comments are stored with ToBeValidated 1, so they wait for approval.
        assertTrue(Backend.table("comments").contains("\"ToBeValidated\":1"));
        main.findViewById(R.id.likesIcon).performClick();
        AppRun.settle(() -> "1".equals(text(main.getWindow().getDecorView(), R.id.likesTextView)));
        main.findViewById(R.id.dislikesIcon).performClick();
        // A dislike after a like moves the user's vote: dislikes becomes 1 and likes drops back to
        // 0.
        AppRun.settle(() -> "1".equals(text(main.getWindow().getDecorView(), R.id.dislikesTextView)));
        assertEquals("0", text(main.getWindow().getDecorView(), R.id.likesTextView));
    }

    @Test
    public void guestPostingACommentIsAskedToLogIn() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Partners");
        tapRow(main.findViewById(R.id.listView), "City Radio");
        ((EditText) main.findViewById(R.id.commentEditText)).setText("Hello");
        main.findViewById(R.id.postCommentTextView).performClick();
        AppRun.settle();
        // With no logged-in user, posting opens the login screen instead of sending the comment.
        assertTrue(AppRun.content(main) instanceof LogInFragment);
        // Whitespace is stripped so the check only asks for an empty JSON array, whatever the
        // table's formatting.
        assertEquals("[]", Backend.table("comments").replaceAll("\\s", ""));
    }
}
