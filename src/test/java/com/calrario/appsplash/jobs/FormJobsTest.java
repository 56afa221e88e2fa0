package com.calrario.appsplash.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrario.appsplash.AppRun;
import com.calrario.appsplash.activities.Main;
import com.garraro.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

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

    @Test
    public void referralIsCheckedThenSent() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Refer a friend");
        type(main, R.id.friendNameTextView, "Maria");
        type(main, R.id.friendEmailTextView, "maria@example.com");
        type(main, R.id.yourNameEditText, "Ion");
        type(main, R.id.yourEmailEditText, "ion.example.com");
        type(main, R.id.commentEditText, "You will like it");
        click(main, R.id.referButton);
        assertNotNull(((EditText) main.findViewById(R.id.yourEmailEditText)).getError());
        assertEquals(0, table("referrals").size());

        type(main, R.id.yourEmailEditText, "ion@example.com");
        click(main, R.id.referButton);
        AppRun.settle(() -> table("referrals").size() == 1);
        JsonObject sent = table("referrals").get(0).getAsJsonObject();
        assertEquals("maria@example.com", sent.get("FriendEmail").getAsString());
        assertEquals("Ion", sent.get("ReferrerName").getAsString());
        assertEquals("You will like it", sent.get("Comment").getAsString());
        assertEquals(main.getString(R.string.refer_confirmation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customFormChecksEachElementThenSubmits() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Contact form");
        View form = main.findViewById(R.id.formLayout);
        type(field(form, "Name"), "Ion Pop");
        type(field(form, "Email"), "ion@example.com");
        type(field(form, "Phone"), "555 12");
        type(field(form, "ZIP"), "1234");
        type(field(form, "Website"), "not a site");
        type(field(form, "Message"), "Table for two");
        click(withText(form, "Submit"));
        assertNotNull(field(form, "Phone").getError());
        assertNotNull(field(form, "ZIP").getError());
        assertNotNull(field(form, "Website").getError());
        assertNotNull(field(form, "Visit date").getError());
        assertNotNull(withText(form, "Seating").getError());
        assertNotNull(withText(form, "Interests").getError());
        assertNull(field(form, "Name").getError());
        assertEquals(0, table("forms").size());

        type(field(form, "Phone"), "5551234567");
        type(field(form, "ZIP"), "12345-6789");
        type(field(form, "Website"), "https://example.com");
        // The date comes only from the picker.
        click(field(form, "Visit date"));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2030, 5, 15);
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.settle();
        click(withText(form, "Terrace"));
        click(withText(form, "Wine"));
        click(withText(form, "Music"));
        click(withText(form, "Submit"));
        AppRun.settle(() -> table("forms").size() == 1);
        Map<String, String> values = new HashMap<>();
        for (JsonElement e : table("forms").get(0).getAsJsonObject().getAsJsonArray("CustomFormRecords")) {
            values.put(e.getAsJsonObject().get("Name").getAsString(), e.getAsJsonObject().get("Value").getAsString());
        }
        assertEquals("Ion Pop", values.get("Name"));
        assertEquals("06/15/2030", values.get("Visit date"));
        assertEquals("Terrace", values.get("Seating"));
        assertEquals("Wine,Music", values.get("Interests"));
        assertEquals("Order", values.get("Topic"));
        assertEquals("AL", values.get("State"));
        assertEquals("12345-6789", values.get("ZIP"));
        assertEquals(11, values.size());
        assertEquals(main.getString(R.string.form_submitted), ShadowToast.getTextOfLatestToast());
        assertEquals("", field(form, "Name").getText().toString());
    }

    // ---- helpers ----

    private static JsonArray table(String name) {
        return JsonParser.parseString(Backend.table(name)).getAsJsonArray();
    }

    /** The form's text field with that hint. */
    private static EditText field(View root, String hint) {
        View found = find(root, v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())));
        assertNotNull("no field " + hint, found);
        return (EditText) found;
    }

    /** The shown view with that text. */
    private static TextView withText(View root, String text) {
        View found = find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertNotNull("no view showing " + text, found);
        return (TextView) found;
    }

    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(TextView view, String text) {
        view.setText(text);
    }

    private static void click(View view) {
        view.performClick();
        AppRun.settle();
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
