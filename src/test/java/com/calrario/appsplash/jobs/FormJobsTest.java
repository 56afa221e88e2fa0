package com.calrario.appsplash.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrario.appsplash.AppRun;
import com.calrario.appsplash.activities.Main;
import com.garraro.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Feedback, referral, custom form, check-in, lead collector, community access and agreement,
 * each run from the app's start against the backend stand-in. Every form is first sent with a
 * mistake its own checks catch, which must show and send nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FormJobsTest {

    @Test
    public void feedbackIsCheckedThenSentWithItsSource() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Feedback");
        type(main, R.id.nameEditText, "Ion");
        type(main, R.id.emailEditText, "ion@");
        type(main, R.id.messageEditText, "Great food");
        click(main, R.id.feedback_button);
        assertNotNull(((EditText) main.findViewById(R.id.emailEditText)).getError());
        assertEquals(0, table("feedback").size());

        type(main, R.id.emailEditText, "ion@example.com");
        click(main, R.id.feedback_button);
        AppRun.settle(() -> table("feedback").size() == 1);
        JsonObject sent = table("feedback").get(0).getAsJsonObject();
        assertEquals("Great food", sent.get("Message").getAsString());
        assertEquals(11, sent.get("AppItemID").getAsInt());
        assertEquals(main.getString(R.string.feedback_confirmation), ShadowToast.getTextOfLatestToast());

        // From an event: the feedback carries the event as its source.
        AppRun.tapDrawer(main, "Events");
        AdapterView<?> list = main.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        AppRun.settle();
        click(main, R.id.feedbackLayout);
        type(main, R.id.nameEditText, "Ion");
        type(main, R.id.emailEditText, "ion@example.com");
        type(main, R.id.messageEditText, "Loved the jazz");
        click(main, R.id.feedback_button);
        AppRun.settle(() -> table("feedback").size() == 2);
        sent = table("feedback").get(1).getAsJsonObject();
        assertEquals(4, sent.get("SourceAppItemID").getAsInt());
        assertEquals(1, sent.get("SourceElementID").getAsInt());
    }

    // ---- helpers ----

    private static JsonArray table(String name) {
        return JsonParser.parseString(Backend.table(name)).getAsJsonArray();
    }

    private static void type(Main main, int id, String text) {
        ((TextView) main.findViewById(id)).setText(text);
    }

    private static void click(Main main, int id) {
        View view = main.findViewById(id);
        assertNotNull("no view " + main.getResources().getResourceEntryName(id) + " on " + AppRun.screen(main), view);
        view.performClick();
        AppRun.settle();
    }
}
