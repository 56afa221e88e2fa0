/*
 * Drives the app end to end under Robolectric against an in-process Backend. Each test sets shared
 * preferences and, where needed, a config file in app storage. It then starts the splash, either
 * through AppRun.start or the local launch helper, and follows it into Main. From there it taps
 * drawer rows, views and the back button, and checks the shown fragment, the action bar title,
 * toasts, preference values and the rows the backend recorded. The helpers at the end read the
 * bundled config from the source tree, read and write configs in private app files, and post an
 * order straight to the PlaceOrder endpoint.
 */
package com.calrario.appsplash.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.calrario.appsplash.AppRun;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.SplashScreenActivity;
import com.calrario.appsplash.fragments.EventFragment;
import com.calrario.appsplash.fragments.EventsFragment;
import com.calrario.appsplash.fragments.GroupingFragment;
import com.calrario.appsplash.fragments.HomeFragment;
import com.calrario.appsplash.fragments.HomepageFragment;
import com.calrario.appsplash.fragments.MySettingsFragment;
import com.calrario.appsplash.fragments.NotificationsHistoryFragment;
import com.calrario.appsplash.fragments.PlaceFragment;
import com.calrario.appsplash.fragments.ProductFragment;
import com.calrario.appsplash.fragments.ServiceFragment;
import com.calrario.appsplash.fragments.StaffMemberFragment;
import com.calrario.appsplash.fragments.authentication.LogInFragment;
import com.calrario.appsplash.fragments.ecommerce.OrderDetailsFragment;
import com.calrario.appsplash.fragments.ecommerce.OrderHistoryFragment;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.ConfigUpdateUtils;
import com.calrario.appsplash.utility.Utils;
import com.garraro.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** Start, session, navigation, config update, language, deep links and analytics, from the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Prefix for deep-link URIs; deepLinksOpenTheFeatureItem appends a feature/item path,
     * percent-encoding the spaces in titles.
     */
    private static final String HOST = "garraro://app.garraro.com/";

    @Test
    public void startOpensASessionRegistersTheInstallOnceAndOpensTheFirstFeature() {
        Main main = AppRun.start();

        // A positive session ID means the backend accepted the session; the offline test expects 0
        // instead.
        assertTrue(Main.application.getSessionID() > 0);
        // Exactly one install row is expected, and its ID must equal the ANALYTICS_ID kept in
        // preferences.
        JsonArray installs = table("installs");
        assertEquals(1, installs.size());
        String installId = installs.get(0).getAsJsonObject().get("ID").getAsString();
        assertEquals(installId, prefs().getString("ANALYTICS_ID", null));
        // First run with an account feature: login first, over a drawer of the top-level features.
        assertTrue(AppRun.content(main) instanceof LogInFragment);
        // The drawer lists top-level features only: Media is there, but Photos, which the grouping
        // test reaches inside Media, is not. With no user, the last row is the login entry.
        List<String> drawer = AppRun.drawer(main);
        assertEquals("Home", drawer.get(0));
        assertTrue(drawer.contains("Media"));
        assertFalse(drawer.contains("Photos"));
        assertEquals(main.getString(R.string.login), drawer.get(drawer.size() - 1));

        // The next start, as the user who logged in: the session brings her back, the install is
        // not registered again, and the first feature opens.
        prefs().edit().putLong("USER_ID", 1).putBoolean("FIRST_RUN", false).commit();
        main = AppRun.start();

        assertEquals(1L, (long) Main.user.getID());
        assertTrue(AppRun.content(main) instanceof HomeFragment);
        // An empty installs table, with ANALYTICS_ID unchanged, shows the second start did not
        // register the install again.
        assertEquals("[]", Backend.table("installs"));
        assertEquals(installId, prefs().getString("ANALYTICS_ID", null));
        List<String> rows = AppRun.drawer(main);
        // With a stored user, the last drawer row switches from login to logout.
        assertEquals(main.getString(R.string.logout), rows.get(rows.size() - 1));
    }

    @Test
    public void offlineStartOpensTheLocalConfigAndARefusedSessionClosesTheSplash() {
        // Skips the first-run login screen, so the start lands on the first feature.
        returning();
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored further down, after the offline start.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Main main = AppRun.start();

        assertTrue(AppRun.content(main) instanceof HomeFragment);
        assertEquals("Home", AppRun.drawer(main).get(0));
        // Offline, no session is opened (ID 0) and no install is registered, yet the drawer is
        // still built from the local config.
        assertEquals(0, (int) Main.application.getSessionID());
        assertEquals("[]", Backend.table("installs"));

        // Online again, as an account the backend has blocked.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        prefs().edit().putLong("USER_ID", 5).commit();
        // The splash is built directly here, so the backend is hosted first.
        AppRun.host();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, AppRun.launcher()).setup().get();

        // A null follow result means the splash started no next screen; instead it finishes and
        // shows the ws_call_failed toast.
        assertNull(AppRun.follow(splash));
        assertTrue(splash.isFinishing());
        assertEquals(splash.getString(R.string.ws_call_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyDrawerRowOpensItsFeature() {
        returning();
        Main main = AppRun.start();

        // Failures are collected, not asserted per row, so one run reports every broken row at
        // once.
        List<String> wrong = new ArrayList<>();
        for (String row : AppRun.drawer(main)) {
            try {
                AppRun.tapDrawer(main, row);
                Fragment shown = AppRun.content(main);
                String title = String.valueOf(main.getSupportActionBar().getTitle());
                // A row is gated when its feature needs login (status not 0) or when it is the
                // login row. feature(row) runs first and throws an AssertionError if no feature
                // carries that title. That is an Error, not a RuntimeException, so the catch below
                // does not collect it, and it ends the test.
                boolean gated = feature(row).getLoginStatus() != 0 || row.equals(main.getString(R.string.login));
                // Gated rows must show LogInFragment; every other row must set the action bar
                // title to the row's own text.
                if (gated ? !(shown instanceof LogInFragment) : !row.equals(title)) {
                    wrong.add(row + " -> " + shown + " titled " + title);
                }
            } catch (RuntimeException e) {
                wrong.add(row + " -> " + e);
            }
        }
        // The failure message lists each wrong row on its own line.
        assertTrue(String.join("\n", wrong), wrong.isEmpty());
    }

    @Test
    public void loginGatedFeatureHomepageGroupingAndBack() throws IOException {
        // A grouping inside Media holding one feature, which opens that feature directly.
        String xml = bundledConfig()
                .replace("Img=\"media_header.jpg\" Items=\"9,15\"/>", "Img=\"media_header.jpg\" Items=\"9,34\"/>\n"
                        + "        <Grouping AppItemID=\"34\" Title=\"Gallery\" NoItemsText=\"\" Unicode=\"f03e\" Font=\"fontawesome\" GroupingAppItemID=\"27\" Items=\"15\"/>");
        // The replace matches the exact Media line of the bundled config; if that text differs,
        // nothing is replaced and the grouping checks below fail.
        writeConfig("config.xml", xml);
        returning();
        Main main = AppRun.start();

        // Tapping a login-gated feature without a user shows LogInFragment and the log_in_required
        // toast.
        AppRun.tapDrawer(main, "Loyalty card");
        assertTrue(AppRun.content(main) instanceof LogInFragment);
        assertEquals(main.getString(R.string.log_in_required), ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.emailEditText)).setText("ana@example.com");
        ((EditText) main.findViewById(R.id.passwordEditText)).setText("Secret#1");
        main.findViewById(R.id.loginButton).performClick();
        // The wait ends only when a user is set and the title is Loyalty card, so after login the
        // app opens the feature that was tapped.
        AppRun.settle(() -> Main.user != null && "Loyalty card".equals(String.valueOf(main.getSupportActionBar().getTitle())));
        assertEquals("Loyalty card", String.valueOf(main.getSupportActionBar().getTitle()));

        AppRun.tapDrawer(main, "Start");
        assertTrue(AppRun.content(main) instanceof HomepageFragment);
        GridView grid = main.findViewById(R.id.gridView);
        // Grid position 2 on the homepage is expected to open the events list.
        grid.performItemClick(null, 2, 0);
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof EventsFragment);

        AppRun.tapDrawer(main, "Media");
        assertTrue(AppRun.content(main) instanceof GroupingFragment);
        ListView members = main.findViewById(R.id.groupingListView);
        // The grouping lists Videos, then the added Gallery; below, list positions 1 and 2 reach
        // them.
        assertTrue(AppRun.screen(main).contains("Videos\nGallery\n"));
        members.performItemClick(null, 1, 0);
        AppRun.settle();
        assertEquals("Videos", String.valueOf(main.getSupportActionBar().getTitle()));
        main.onBackPressed();
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof GroupingFragment);
        ((ListView) main.findViewById(R.id.groupingListView)).performItemClick(null, 2, 0);
        AppRun.settle();
        assertEquals("Photos", String.valueOf(main.getSupportActionBar().getTitle()));

        // Back walks the screens down to the first one; two backs there leave the app.
        int screens = main.getSupportFragmentManager().getBackStackEntryCount();
        // Starting at 1 pops all but the first back stack entry.
        for (int i = 1; i < screens; i++) {
            main.onBackPressed();
            AppRun.settle();
        }
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        // At the root, the first back only shows the exit toast and the activity stays; the second
        // back finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void hotDeployDownloadsANewerConfigAndKeepsTheSameVersion() throws IOException {
        // Turns on HotDeploy in the local config, so the splash checks the backend for a newer
        // one.
        String local = bundledConfig().replace("HotDeploy=\"0\"", "HotDeploy=\"1\"");
        writeConfig("config.xml", local);
        returning();
        AppRun.host();
        // The published copy differs in version (1.1) and in the first feature's title, so the
        // drawer shows whether it was applied.
        Backend.publishConfig(local.replace("AndroidVersion=\"1.0\"", "AndroidVersion=\"1.1\"")
                .replace("Title=\"Home\"", "Title=\"Welcome\""));
        Main main = launch(AppRun.launcher()).get();

        // After the download, the version, the drawer and the stored config.xml all come from the
        // 1.1 copy.
        assertEquals("1.1", Main.application.getVersion());
        assertEquals("Welcome", AppRun.drawer(main).get(0));
        assertTrue(readConfig("config.xml").contains("AndroidVersion=\"1.1\""));

        // The same version with other content: nothing is downloaded.
        writeConfig("config.xml", local);
        AppRun.host();
        // Same version 1.0, different title: the local file must stay byte-identical, so only a
        // version change triggers a download.
        Backend.publishConfig(local.replace("Title=\"Home\"", "Title=\"Welcome\""));
        main = launch(AppRun.launcher()).get();

        assertEquals("Home", AppRun.drawer(main).get(0));
        assertEquals(local, readConfig("config.xml"));

        // A newer config published while the app runs is taken when the user leaves it.
        AppRun.host();
        // The controller is kept so the activity can be paused and stopped while it runs.
        ActivityController<Main> running = launch(AppRun.launcher());
        AppRun.tapDrawer(running.get(), "Our places");
        Backend.publishConfig(local.replace("AndroidVersion=\"1.0\"", "AndroidVersion=\"1.1\"")
                .replace("Title=\"Home\"", "Title=\"Welcome\""));
        // Stopping Main is what triggers the check. The wait ends on the application_reloaded
        // toast, after which the first feature shows even though Our places was open.
        running.pause().stop();
        AppRun.settle(() -> running.get().getString(R.string.application_reloaded).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Welcome", AppRun.drawer(running.get()).get(0));
        assertTrue(AppRun.content(running.get()) instanceof HomeFragment);
    }

    @Test
    public void configVersionsCompareNumberByNumber() {
        // Numeric comparison: 9 < 10, although "1.9" sorts after "1.10" as text.
        assertTrue(ConfigUpdateUtils.versionCompare("1.9", "1.10") < 0);
        // The first differing number decides: 2 > 1, whatever follows.
        assertTrue(ConfigUpdateUtils.versionCompare("2.0", "1.10") > 0);
        assertEquals(0, (int) ConfigUpdateUtils.versionCompare("1.1", "1.1"));
        // The longer of two otherwise equal versions is the newer.
        assertTrue(ConfigUpdateUtils.versionCompare("1.2.0", "1.2") > 0);
    }

    @Test
    public void choosingALanguageFetchesItsConfigAndRebuildsTheDrawer() {
        returning();
        Main main = AppRun.start();
        // A Romanian config whose first feature is retitled, so a successful switch shows in the
        // drawer.
        Backend.publishConfig("ro", bundledConfig().replace("Title=\"Home\"", "Title=\"Acasă\""));

        AppRun.tapDrawer(main, main.getString(R.string.settings));
        // Settings opens an intermediate screen; this click reaches MySettingsFragment.
        main.findViewById(R.id.mySettingsLayout).performClick();
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof MySettingsFragment);
        assertTrue(AppRun.screen(main).contains("English"));
        main.findViewById(R.id.languageLayout).performClick();
        AppRun.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView languages = dialog.getListView();
        // The dialog is expected to offer two languages, English and ro; position 1 picks ro.
        assertEquals(2, languages.getAdapter().getCount());
        languages.performItemClick(null, 1, 1);

        AppRun.settle(() -> AppRun.drawer(main).contains("Acasă"));
        // The choice is stored under LANGUAGE, the drawer is rebuilt from the new config, and that
        // config is saved as configro.xml, the language code appended to the name.
        assertEquals("ro", prefs().getString("LANGUAGE", null));
        assertEquals("Acasă", AppRun.drawer(main).get(0));
        assertTrue(context().getFileStreamPath("configro.xml").isFile());
    }

    @Test
    public void deepLinksOpenTheFeatureItem() {
        returning();
        // A customer who has picked a place, so a product opens without the place picker first.
        prefs().edit().putLong("USER_ID", 1).putString("CART", "{\"pickupPlaceID\":1}").commit();
        AppRun.host();
        // Each row holds the path after HOST, the fragment class expected, and text that must
        // appear on screen. Features and items are addressed by title or by number.
        Object[][] links = {
                {"Our%20places/Bistro%20Park", PlaceFragment.class, "Bistro Park"},
                {"4/2", EventFragment.class, "Wine tasting"},
                {"Menu/12", ProductFragment.class, "Burger"},
                {"services/Cooking%20class", ServiceFragment.class, "Cooking class"},
                {"7/2", StaffMemberFragment.class, "Dan Ion"},
        };
        for (Object[] link : links) {
            // Each link gets a fresh splash and Main on the same running backend.
            Main main = launch(AppRun.link(HOST + link[0])).get();
            // The link path is the assertion message, so a failure names the link.
            assertEquals((String) link[0], link[1], AppRun.content(main).getClass());
            assertTrue((String) link[0], AppRun.screen(main).contains((String) link[2]));
        }
    }

    @Test
    public void requestedFeaturesOpenTheOrderAndTheNotificationsAndMarkThePushClicked() throws IOException {
        returning();
        prefs().edit().putLong("USER_ID", 1).commit();
        AppRun.start();
        // Posted with the current session, so the order history has an order to open.
        long orderId = placeOrder(Main.application.getSessionID());

        // REQUESTED_FEATURE picks the screen to open; PUSH_TITLE is expected to be reported to the
        // backend as a clicked push.
        Intent push = AppRun.launcher().putExtra("REQUESTED_FEATURE", "Notifications").putExtra("PUSH_TITLE", "Weekend offer");
        Main main = launch(push).get();
        assertTrue(AppRun.content(main) instanceof NotificationsHistoryFragment);
        // The click is recorded asynchronously, so the test waits for it before checking the
        // stored MessageTitle.
        AppRun.settle(() -> Backend.table("pushClicks").contains("Weekend offer"));
        assertTrue(Backend.table("pushClicks").contains("\"MessageTitle\":\"Weekend offer\""));

        // "OrderHistory:" plus an ID opens the history, then that order's details.
        Main orders = launch(AppRun.launcher().putExtra("REQUESTED_FEATURE", "OrderHistory:" + orderId)).get();
        AppRun.settle(() -> AppRun.content(orders) instanceof OrderDetailsFragment);
        assertTrue(AppRun.content(orders) instanceof OrderDetailsFragment);
        // back in the history, a refresh lists the orders without opening that one again
        orders.getSupportFragmentManager().popBackStackImmediate();
        // After returning to the history, Refresh must leave it in place instead of reopening the
        // requested order.
        AppRun.menuAction(orders, AppRun.content(orders), "Refresh");
        assertTrue(AppRun.content(orders) instanceof OrderHistoryFragment);

        // A requested feature that matches nothing must not close Main.
        Main unknown = launch(AppRun.launcher().putExtra("REQUESTED_FEATURE", "999")).get();
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void analyticsAreSentWhenMainStops() {
        returning();
        AppRun.host();
        ActivityController<Main> controller = launch(AppRun.launcher());
        Main main = controller.get();
        // Expected counts: Home once from the start, Places twice, Events once.
        AppRun.tapDrawer(main, "Our places");
        AppRun.tapDrawer(main, "Events");
        AppRun.tapDrawer(main, "Our places");
        Location here = new Location("gps");
        here.setLatitude(44.43);
        here.setLongitude(26.1);
        // Set before stopping, so the analytics rows sent carry this latitude.
        Main.location = here;

        // Stopping Main sends the analytics; the send is asynchronous, so the test waits until
        // Places is counted.
        controller.pause().stop();
        AppRun.settle(() -> Backend.analyticsCount("Places") > 0);

        assertEquals(1, Backend.analyticsCount("Home"));
        assertEquals(2, Backend.analyticsCount("Places"));
        assertEquals(1, Backend.analyticsCount("Events"));
        assertTrue(Backend.table("analytics").contains("\"Latitude\":\"44.43\""));
    }

    // ---- helpers ----

    /** A returning user's device: the first run (and its login screen) is behind it. */
    private static void returning() {
        prefs().edit().putBoolean("FIRST_RUN", false).commit();
    }

    /** The splash with this intent and the Main it opens, on the running backend (no reset). */
    private static ActivityController<Main> launch(Intent intent) {
        // Robolectric keeps one list of started activities for the whole app, so what an earlier
        // Main started (its location permission request) would pass for the splash's next screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        // The intent the splash started is the one used to build Main.
        Intent next = AppRun.follow(splash);
        // setup runs Main through create, start and resume before the wait for pending work.
        ActivityController<Main> main = Robolectric.buildActivity(Main.class, next).setup();
        AppRun.settle();
        return main;
    }

    /**
     * Linear search by exact title; the first match wins, and an AssertionError is thrown when
     * none matches.
     */
    private static Feature feature(String title) {
        for (Feature feature : Main.application.getFeatures()) {
            if (title.equals(feature.getTitle())) {
                return feature;
            }
        }
        throw new AssertionError("no feature " + title);
    }

    /** An order as the cart places it, so the order history has one to open. */
    private static long placeOrder(int sessionId) throws IOException {
        // The order JSON is sent as a string under "input", not as a nested object.
        String order = "{\"SessionID\":" + sessionId + ",\"AppItemID\":2,\"Order\":{\"UserID\":1,\"Price\":30,"
                + "\"Currency\":\"RON\",\"FulfilmentMethod\":0,\"FulfilmentPlaceID\":1,\"PaymentMethod\":\"Cash on delivery\","
                + "\"OrderEntries\":[{\"ProductID\":12,\"ProductAppItemID\":5,\"Quantity\":1,\"Price\":30}]}}";
        JsonObject body = new JsonObject();
        body.addProperty("input", order);
        HttpURLConnection http = (HttpURLConnection) new URL(Utils.API_BASE + "/ActionAPP.svc/PlaceOrder").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reads Order.ID from the reply. getInputStream throws an IOException on an HTTP error
        // status, which fails the calling test.
        try (InputStream in = http.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return answer.getAsJsonObject("Order").get("ID").getAsLong();
        }
    }

    private static String bundledConfig() {
        try {
            // The relative path resolves against the process working directory.
            return Files.readString(Paths.get("src/main/res/raw/config.xml"));
        } catch (IOException e) {
            // Wrapped as unchecked, so tests without a throws clause can call it.
            throw new IllegalStateException(e);
        }
    }

    /** A config the app downloaded earlier, which the splash reads before the bundled one. */
    private static void writeConfig(String name, String xml) throws IOException {
        // MODE_PRIVATE replaces any earlier file with that name.
        try (OutputStream out = context().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String readConfig(String name) throws IOException {
        // getFileStreamPath points into the same private files directory that openFileOutput
        // writes to.
        return Files.readString(context().getFileStreamPath(name).toPath());
    }

    private static JsonArray table(String name) {
        // Backend.table returns a JSON array as text; parsing it allows counting rows and reading
        // fields.
        return JsonParser.parseString(Backend.table(name)).getAsJsonArray();
    }

    private static SharedPreferences prefs() {
        // The preferences the app itself reads, so values set here steer the next start.
        return SharedPrefs.getSharedPreferences(context());
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
