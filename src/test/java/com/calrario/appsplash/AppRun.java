package com.calrario.appsplash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.SplashScreenActivity;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.fragments.EventMapViewFragment;
import com.calrario.appsplash.fragments.EventsMapViewFragment;
import com.calrario.appsplash.fragments.PlacesMapViewFragment;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.garraro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs the app the way Android would under Robolectric: the host's process start, the backend
 * stand-in, the launcher (or a VIEW) intent into SplashScreenActivity, the 2 s splash and its
 * backend calls, then the started intent into Main. Shared by the tests and the start command.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the backend stand-in (from its seed) and does what the system does at process start. */
    public static Application host() {
        Backend.start();
        // Backend calls a previous run left in flight land before the new process starts.
        settle();
        Backend.reset();
        freshProcess();
        // as on a device, the shared folders (Pictures, ...) lie in the external storage's root
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Application app = RuntimeEnvironment.getApplication();
        // A new process has started nothing yet.
        shadowOf(app).clearNextStartedActivities();
        HostStart.start(app);
        return app;
    }

    /**
     * A new process starts with the app's static state empty, while Robolectric keeps a sandbox's
     * classes (and their statics) from one test to the next.
     */
    private static void freshProcess() {
        Main.application = null;
        Main.user = null;
        Main.location = null;
        CartManager.cart = null;
        Utils.setForceOffline(false);
        try {
            for (Class<?> type : new Class<?>[] {AnalyticsManager.class, PlacesMapViewFragment.class,
                    EventMapViewFragment.class, EventsMapViewFragment.class}) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            // the folders the file provider has resolved, kept for the process's life
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
    }

    /** A deep link as the browser hands it to the splash screen. */
    public static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
    }

    /** Launches the splash with the launcher intent and returns Main once the splash opened it. */
    public static Main start() {
        return start(launcher());
    }

    public static Main start(Intent intent) {
        host();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        Intent next = follow(splash);
        if (next == null) {
            throw new AssertionError("the splash screen opened nothing");
        }
        return open(Main.class, next);
    }

    /** Lets the splash delay and the backend calls run, and returns the intent the activity started. */
    public static Intent follow(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null || activity.isFinishing());
        return next[0];
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper while background calls (the backend's, AsyncTasks) finish. */
    public static void settle() {
        settle(() -> false, 400);
    }

    public static void settle(BooleanSupplier done) {
        settle(done, 10000);
    }

    private static void settle(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer's rows, as their titles. */
    public static List<String> drawer(Main main) {
        ListView list = main.findViewById(R.id.listview_drawer);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Feature) {
                rows.add(((Feature) item).getTitle());
            }
        }
        return rows;
    }

    /** The backend answers no call while this is held: its one copy, outside Robolectric's class loader. */
    public static Object backendLock() {
        try {
            return Class.forName(Backend.class.getName(), false, Backend.class.getClassLoader().getParent());
        } catch (ClassNotFoundException e) {
            return Backend.class;
        }
    }

    /** Taps the drawer row with that title, as the user would. */
    public static void tapDrawer(Main main, String title) {
        tapDrawerUnanswered(main, title);
        settle();
    }

    /** Taps the drawer row with that title; the screen it opens is up, its backend calls not yet answered. */
    public static void tapDrawerUnanswered(Main main, String title) {
        ListView list = main.findViewById(R.id.listview_drawer);
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Feature && title.equalsIgnoreCase(((Feature) item).getTitle())) {
                View row = adapter.getView(i, null, list);
                list.performItemClick(row, i, adapter.getItemId(i));
                main.getSupportFragmentManager().executePendingTransactions();
                return;
            }
        }
        throw new AssertionError("no drawer row " + title + " in " + drawer(main));
    }

    /** Turns the device: Main is recreated, as on a rotation, and the new one is returned. */
    public static Main turn(Main main) {
        main.recreate();
        settle();
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (activity instanceof Main) {
                return (Main) activity;
            }
        }
        throw new AssertionError("no Main after the turn");
    }

    /** Taps the fragment's own action-bar item with that title. */
    public static void menuAction(Main main, Fragment fragment, String title) {
        MenuBuilder menu = new MenuBuilder(main);
        fragment.onCreateOptionsMenu(menu, main.getMenuInflater());
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                menu.performItemAction(menu.getItem(i), 0);
                settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The fragment shown in the content frame. */
    public static Fragment content(AppCompatActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The screen as text: the action-bar title, then every shown text of the content frame. */
    public static String screen(AppCompatActivity activity) {
        StringBuilder out = new StringBuilder();
        CharSequence title = activity.getSupportActionBar() != null ? activity.getSupportActionBar().getTitle() : activity.getTitle();
        out.append("[").append(title).append("]\n");
        View frame = activity.findViewById(R.id.content_frame);
        texts(frame != null ? frame : activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // lay out the rows an adapter gives, as the screen would show them
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && i < 30; i++) {
                texts(((android.widget.Adapter) list.getAdapter()).getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
