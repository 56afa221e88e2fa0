/*
 * Both tests inflate only the app's own layouts in a plain AppCompatActivity. Each gathers every
 * problem into one failures list, so a single run reports all of them. appLayouts picks the
 * layouts from R.layout, and inflate resolves a layout from its field name by reflection. The
 * second test checks three things: view ids listed in "layout:id,id" string tables, the icon slots
 * in every layout's tree, and one sibling order in custom_form.
 */
package com.calrario.appsplash;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garraro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app inflates in a themed activity, as the screens inflate them. R.layout also
 * holds the libraries' layouts, which their own widgets inflate under their own themes; the app's
 * are those in src/main/res/layout (the tests run from the project directory).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Inflates each app layout once and fails with a list of every layout that threw, each given
     * with its exception.
     */
    @Test
    public void everyLayoutInflates() throws IllegalAccessException {
        // setup() takes the activity through create, start and resume, so its theme is in place
        // when the layouts inflate from its inflater.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The FrameLayout is the parent only so that each root's layout params resolve.
        // attachToRoot is false, so it never gains children and serves every layout.
        FrameLayout parent = new FrameLayout(activity);
        List<String> failures = new ArrayList<>();
        List<Field> layouts = appLayouts();
        for (Field layout : layouts) {
            try {
                // Only RuntimeExceptions are caught, InflateException among them, so a broken
                // layout is recorded by name and the loop goes on.
                activity.getLayoutInflater().inflate(layout.getInt(null), parent, false);
            } catch (RuntimeException e) {
                failures.add(layout.getName() + ": " + e);
            }
        }
        // Guards against appLayouts finding nothing, as when no src/main/res/layout file resolves
        // from the working directory, which would let the next assert pass on an empty list.
        assertTrue(layouts.size() > 100);
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /**
     * The controls whose text the code never sets carry their word in the layout, the views the
     * code shows only in some state start hidden, a form's description sits above its fields and
     * every icon slot shows a shape, as each screen first inflates.
     */
    @Test
    public void labelsHaveWordsAndStateViewsStartHidden() throws ReflectiveOperationException {
        // Each entry is a layout name, a colon, then comma-separated id names. The names resolve
        // through R.id by reflection, so an unknown id throws NoSuchFieldException and fails the
        // test.
        String[] labelled = {"place:callIconTextView,driveIconTextView,moreIconTextView,shareIconTextView",
                "event_fragment:calendarTextView,notificationTextView,mapTextView,feedbackTextView",
                "fragment_staff_member:referTextView,feedbackTextView", "item_product:actionTextView",
                "dialog_order_type:titleTextView,deliveryTextView,pickupTextView",
                "fragment_payment_method:cashTextView,cardTextView,onlineTextView,bankTextView",
                "fragment_fulfilment_time:titleTextView,asapTextView,laterTextView",
                "treasure_hunt_presentation:startLabelTextView,endLabelTextView",
                "treasure_hunt_progress:hintLabelTextView,startLabelTextView,endLabelTextView",
                "treasure_hunt_completed:progressPercentTextView,completedTextView", "loyalty:no_checkins"};
        // These views must start GONE. INVISIBLE also fails, because the check is != GONE.
        String[] hidden = {"generic_description_list:noResultsLayout,toastButton",
                "fragment_products:noResultsLayout,toastButton", "fragment_check_in:checkinLayout,checkoutLayout"};
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> failures = new ArrayList<>();
        for (String[] group : new String[][] {labelled, hidden}) {
            for (String entry : group) {
                View root = inflate(activity, entry.split(":")[0]);
                for (String id : entry.split(":")[1].split(",")) {
                    View view = root.findViewById(R.id.class.getField(id).getInt(null));
                    // group == labelled compares references to choose the check. Labelled views
                    // are cast to TextView and need non-empty text, while hidden ones must be
                    // GONE.
                    if (group == labelled ? ((TextView) view).getText().length() == 0 : view.getVisibility() != View.GONE) {
                        failures.add(entry.split(":")[0] + "/" + id + (group == labelled ? " has no text" : " shows"));
                    }
                }
            }
        }
        // Each app layout is inflated again by name and its whole tree is walked for icon slots.
        for (Field layout : appLayouts()) {
            emptyIconSlots(inflate(activity, layout.getName()), layout.getName(), failures);
        }
        // The form is formLayout's parent, so indexOfChild compares the title and the fields among
        // that container's direct children. A larger index for the title means it comes after the
        // fields.
        ViewGroup form = (ViewGroup) inflate(activity, "custom_form").findViewById(R.id.formLayout).getParent();
        if (form.indexOfChild(form.findViewById(R.id.titleTextView)) > form.indexOfChild(form.findViewById(R.id.formLayout))) {
            failures.add("custom_form/titleTextView is below the fields");
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /**
     * R.layout's public fields include library layouts. A field is kept only when a same-named
     * .xml file exists under a path relative to the working directory.
     */
    private static List<Field> appLayouts() {
        List<Field> layouts = new ArrayList<>();
        for (Field layout : R.layout.class.getFields()) {
            if (new File("src/main/res/layout/" + layout.getName() + ".xml").isFile()) {
                layouts.add(layout);
            }
        }
        return layouts;
    }

    /** The icon slots whose glyph no code sets show the placeholder shape (PollAnswerAdapter sets checkIcon's). */
    private static void emptyIconSlots(View view, String layout, List<String> failures) {
        // Groups are only recursed into and never checked themselves; only leaf TextViews are
        // tested.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                emptyIconSlots(((ViewGroup) view).getChildAt(i), layout, failures);
            }
        } else if (view instanceof TextView && view.getId() != View.NO_ID && view.getId() != R.id.checkIcon) {
            String id = view.getResources().getResourceEntryName(view.getId());
            // The whole entry name must match. For example, callIconTextView matches, while a name
            // like iconLabel does not.
            if (id.matches(".*(Icon|IconTextView|ArrowTextView|SpinnerCaret)|notificationSwitchTextView")
                    && ((TextView) view).getText().length() == 0) {
                failures.add(layout + "/" + id + " shows no shape");
            }
        }
    }

    /**
     * Each call inflates into a fresh FrameLayout parent without attaching. An unknown layout name
     * throws NoSuchFieldException.
     */
    private static View inflate(AppCompatActivity activity, String layout) throws ReflectiveOperationException {
        return activity.getLayoutInflater().inflate(R.layout.class.getField(layout).getInt(null), new FrameLayout(activity), false);
    }
}
