/*
 * Robolectric tests that drive each form screen of the app as a user would, through the drawer,
 * typed text, clicks and camera or QR results, then read what reached the Backend class through
 * its JSON tables. Each test starts the app with AppRun.start or logs in through loggedIn, and
 * most actions go through click, which settles the app after every tap. Rows are read again on
 * every table call, so the conditions given to AppRun.settle see the rows as they stand at that
 * moment. Camera and scanner results are fed back in the order the screen asked for them, taken
 * from the shadow activity's queue of started intents.
 */
package com.calrario.appsplash.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrario.appsplash.AppRun;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.fragments.communityaccess.CommunityAccessFragment;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.features.Feature;
import com.garraro.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import backend.Backend;
import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Feedback, referral, custom form, check-in, lead collector, community access and agreement,
 * each run from the app's start against the backend stand-in. Every form is first sent with a
 * mistake its own checks catch, which must show and send nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FormJobsTest {

    /**
     * The first submit has an email without a domain, so the email field must carry an error and
     * no feedback row may exist. Only after the fix does a row appear, and the test expects the
     * feedback screen to be tagged with the app item id checked below.
     */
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

        // From an event and a staff member: the feedback carries its source.
        String[][] sources = {{"Events", "4", "1"}, {"Team", "7", "1"}};
        // Each entry is a drawer title, then the SourceAppItemID and SourceElementID the sent
        // feedback must carry. The feedback screen is opened from the first item's page rather
        // than from the drawer.
        for (int i = 0; i < sources.length; i++) {
            AppRun.tapDrawer(main, sources[i][0]);
            openFirstItem(main);
            click(main, R.id.feedbackLayout);
            type(main, R.id.nameEditText, "Ion");
            type(main, R.id.emailEditText, "ion@example.com");
            type(main, R.id.messageEditText, "About " + sources[i][0]);
            click(main, R.id.feedback_button);
            // The first feedback row already exists, so entry i makes the table hold i + 2 rows.
            // For Team (i = 1) the test waits for 3 rows and reads row 2. The copy into count also
            // gives the lambda an effectively final value.
            int count = i + 2;
            AppRun.settle(() -> table("feedback").size() == count);
            sent = table("feedback").get(count - 1).getAsJsonObject();
            assertEquals(sources[i][1], sent.get("SourceAppItemID").getAsString());
            assertEquals(sources[i][2], sent.get("SourceElementID").getAsString());
        }
    }

    /**
     * The reply is held back while the activity is recreated, so the send must still be stored
     * after a configuration change.
     */
    @Test
    public void feedbackStillGoesOutWhenTheScreenTurnsWhileSending() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Feedback");
        type(main, R.id.nameEditText, "Ion");
        type(main, R.id.emailEditText, "ion@example.com");
        type(main, R.id.messageEditText, "Great food");
        // the backend holds its answer until the phone is turned
        synchronized (AppRun.backendLock()) {
            // performClick is used here instead of click, because click settles the app and the
            // reply must still be pending when recreate runs. The monitor from
            // AppRun.backendLock() is released only when the block ends.
            main.findViewById(R.id.feedback_button).performClick();
            main.recreate();
        }
        AppRun.settle(() -> table("feedback").size() == 1);
        // Once the row exists, a further settle lets the work queued after it run before the
        // stored message is checked.
        AppRun.settle();
        assertEquals("Great food", table("feedback").get(0).getAsJsonObject().get("Message").getAsString());
    }

    /**
     * The first submit uses an address without an @ in the sender's own email, so that field
     * errors and nothing is sent.
     */
    @Test
    public void referralIsCheckedThenSentAlsoAboutAStaffMember() {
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

        // Signed in, a staff member's page refers a friend to that person, who is to wait.
        main = loggedIn();
        AppRun.tapDrawer(main, "Team");
        openFirstItem(main);
        click(main, R.id.referLayout);
        // When signed in, the sender's own fields are hidden and the referrer name comes from the
        // signed-in user, checked as Ana Pop below. The wait radio button is expected to set
        // Action to 1.
        assertEquals(View.GONE, main.findViewById(R.id.yourDataLayout).getVisibility());
        type(main, R.id.friendNameTextView, "Dan");
        type(main, R.id.friendEmailTextView, "dan@example.com");
        click(main, R.id.waitRadioButton);
        click(main, R.id.referButton);
        AppRun.settle(() -> table("referrals").size() == 1);
        sent = table("referrals").get(0).getAsJsonObject();
        assertEquals("Ana Pop", sent.get("ReferrerName").getAsString());
        assertEquals(7, sent.get("SourceAppItemID").getAsInt());
        assertEquals(1, sent.get("SourceElementID").getAsInt());
        assertEquals(1, sent.get("Action").getAsInt());
    }

    /**
     * Fields are found by hint and choices by their text, since this form builds its views from
     * the form's element list rather than fixed ids.
     */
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
        // The first submit leaves a short phone, a four-digit ZIP, a bad website, no date and no
        // choices for Seating or Interests. Each of these must show an error while the valid Name
        // shows none, and nothing is stored.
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
        // The records are a list of Name and Value pairs, collected into a map by name. Duplicate
        // names would keep only the last value.
        Map<String, String> values = new HashMap<>();
        for (JsonElement e : table("forms").get(0).getAsJsonObject().getAsJsonArray("CustomFormRecords")) {
            values.put(e.getAsJsonObject().get("Name").getAsString(), e.getAsJsonObject().get("Value").getAsString());
        }
        assertEquals("Ion Pop", values.get("Name"));
        assertEquals("06/15/2030", values.get("Visit date"));
        assertEquals("Terrace", values.get("Seating"));
        // Choices of a multi-select are expected joined by a comma in the order they were clicked:
        // Wine, then Music.
        assertEquals("Wine,Music", values.get("Interests"));
        // Topic and State were never set by the test, so these are the values the form holds
        // without user input.
        assertEquals("Order", values.get("Topic"));
        assertEquals("AL", values.get("State"));
        assertEquals("12345-6789", values.get("ZIP"));
        assertEquals(11, values.size());
        assertEquals(main.getString(R.string.form_submitted), ShadowToast.getTextOfLatestToast());
        // A successful submit is expected to clear the form, so the Name field reads empty
        // afterwards.
        assertEquals("", field(form, "Name").getText().toString());
    }

    /**
     * Check-in needs a signed-in user. The layout is awaited because the screen first asks the
     * backend for the current status before showing the check-in form.
     */
    @Test
    public void checkInWithValuesNotesAndPhotoThenTimerThenCheckOut() throws IOException {
        Main main = loggedIn();
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.tapDrawer(main, "Check-in");
        AppRun.settle(() -> main.findViewById(R.id.checkinLayout).getVisibility() == View.VISIBLE);
        View form = main.findViewById(R.id.formLayout);
        type(main, R.id.notesEditText, "Morning shift");
        // Notes alone are not enough: the required Site choice is unset, so the Site view errors
        // and no check-in row exists.
        click(main, R.id.checkinButton);
        assertNotNull(withText(form, "Site").getError());
        assertEquals(0, table("checkins").size());

        click(withText(form, "Park"));
        type(field(form, "Task"), "Inventory");
        // The photo button starts a capture request that takePicture answers, after which the
        // preview image must be visible.
        click(main, R.id.takePhotoButton);
        takePicture(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageView).getVisibility());
        click(main, R.id.checkinButton);
        AppRun.settle(() -> table("checkins").size() == 1);
        JsonObject row = table("checkins").get(0).getAsJsonObject();
        assertEquals("Morning shift", row.get("Notes").getAsString());
        assertTrue(row.has("Picture"));
        assertTrue(row.get("CustomFormRecords").toString().contains("{\"Name\":\"Site\",\"Value\":\"Park\"}"));
        TextView timer = main.findViewById(R.id.chronometer);
        // After check-in the chronometer is expected to run, and the test waits until it reads two
        // seconds.
        AppRun.settle(() -> "00:00:02".equals(timer.getText().toString()));
        assertEquals("00:00:02", timer.getText().toString());

        // Coming back asks the status: still checked in.
        AppRun.tapDrawer(main, "Check-in");
        AppRun.settle(() -> main.findViewById(R.id.checkoutLayout).getVisibility() == View.VISIBLE);
        click(main, R.id.checkoutButton);
        // Checkout must update the same row 0, adding CheckOutTime, and the screen returns to the
        // check-in layout.
        AppRun.settle(() -> table("checkins").get(0).getAsJsonObject().has("CheckOutTime"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.checkinLayout).getVisibility());
    }

    /**
     * Badge codes hold fields separated by semicolons: first name, last name, email and phone, as
     * the summary text below shows.
     */
    @Test
    public void leadCollectorScansBadgesAndKeepsNotesAndPhoto() throws IOException {
        Main main = loggedIn();
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        // No leads yet, so the scanner opens at once.
        AppRun.tapDrawer(main, "Leads");
        // A code with only two fields is refused with the invalid-code toast and creates no lead.
        scan(main, "Maria;Pop");
        assertEquals(main.getString(R.string.invalid_qr_code), ShadowToast.getTextOfLatestToast());
        assertEquals(0, table("leads").size());

        click(main, R.id.addLeadButton);
        scan(main, "Maria;Pop;maria@example.com;0722000111");
        // The summary view exists only once the lead screen is shown, so its presence is what the
        // test waits for.
        AppRun.settle(() -> main.findViewById(R.id.summaryTextView) != null);
        assertEquals("First Name: Maria\nLast Name: Pop\nEmail: maria@example.com\nPhone: 0722000111\n",
                ((TextView) main.findViewById(R.id.summaryTextView)).getText().toString());
        assertEquals(1, table("leads").size());

        // Saving a contact hands an ACTION_INSERT intent to the contacts app, with the first and
        // last name joined by a space.
        click(main, R.id.saveContactButton);
        Intent contact = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("Maria Pop", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("maria@example.com", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));

        type(main, R.id.notesEditText, "Wants a catering offer");
        click(main, R.id.saveNotesIcon);
        AppRun.settle(() -> table("leads").get(0).getAsJsonObject().has("Comments"));
        assertEquals("Wants a catering offer", table("leads").get(0).getAsJsonObject().get("Comments").getAsString());

        // The add-photo flow looks for a camera app before it asks for a picture, so one is
        // registered first.
        cameraApp();
        click(main, R.id.addPhotoButton);
        takePicture(main);
        AppRun.settle(() -> table("leads").get(0).getAsJsonObject().has("Photo"));

        // Done goes back to the leads so far.
        click(main, R.id.doneButton);
        RecyclerView leads = main.findViewById(R.id.leadsRecyclerView);
        AppRun.settle(() -> leads.getAdapter().getItemCount() == 1);
    }

    /**
     * Settings is opened first so that there is a previous screen to go back to, and that screen
     * is recognised by its Edit profile text.
     */
    @Test
    public void leavingTheLeadsBeforeTheyArriveReturnsToThePreviousScreen() {
        Main main = loggedIn();
        AppRun.tapDrawer(main, "Settings");
        ListView drawer = main.findViewById(R.id.listview_drawer);
        // ListView item positions count header views, so the header count is added to the index of
        // Leads among the drawer titles.
        drawer.performItemClick(null, drawer.getHeaderViewsCount() + AppRun.drawer(main).indexOf("Leads"), 0);
        // the user goes back as soon as the screen shows, before the (empty) list comes
        AppRun.content(main);
        main.onBackPressed();
        AppRun.settle();
        assertTrue(AppRun.screen(main), AppRun.screen(main).contains("Edit profile"));
    }

    /**
     * The code has four fields with the last one empty, and the lead must still be stored with an
     * empty phone.
     */
    @Test
    public void leadBadgeWithAnEmptyLastValueIsAccepted() {
        Main main = loggedIn();
        grant(Manifest.permission.CAMERA);
        AppRun.tapDrawer(main, "Leads");
        // the badge holds no phone number, so its code ends with the separator
        scan(main, "Dan;Ionescu;dan@example.com;");
        AppRun.settle(() -> main.findViewById(R.id.summaryTextView) != null);
        assertEquals(1, table("leads").size());
        assertEquals("First Name: Dan\nLast Name: Ionescu\nEmail: dan@example.com\nPhone: \n",
                ((TextView) main.findViewById(R.id.summaryTextView)).getText().toString());
    }

    @Test
    public void communityAccessStillOpensAfterTheDeviceTurns() {
        Main main = loggedIn();
        AppRun.tapDrawer(main, "Community access");
        // turn hands back the activity that exists after the turn, so later clicks must use it and
        // not the old reference.
        main = AppRun.turn(main);
        click(main, R.id.residentButton);
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof CommunityAccessFragment);
    }

    @Test
    public void communityResidentInvitesEachTypeAndGuardChecksTheCode() throws IOException {
        Main main = loggedIn();
        // Notes and relationship are made mandatory on every CommunityAccess feature before the
        // screen opens, so the permanent and contractor invitations below must fill them in.
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof CommunityAccess) {
                ((CommunityAccess) feature).setNotesMandatory(true);
                ((CommunityAccess) feature).setRelationshipMandatory(true);
            }
        }
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.tapDrawer(main, "Community access");
        click(main, R.id.residentButton);
        AppRun.settle();

        // A temporary guest, first with a phone number too short.
        click(main, R.id.temporaryInviteButton);
        // A four-digit phone is too short, so the phone field errors and no guest is stored.
        fillGuest(main, "Ana", "0722");
        click(main, R.id.submitButton);
        assertNotNull(((EditText) main.findViewById(R.id.phoneEditText)).getError());
        assertEquals(0, table("guests").size());
        type(main, R.id.phoneEditText, "0722000333");
        click(main, R.id.submitButton);
        AppRun.settle(() -> table("guests").size() == 1);
        // The confirmation names the guest by first and last name, and fillGuest always uses Guest
        // as the last name.
        assertEquals(String.format(main.getString(R.string.visitor_confirmation), "Ana Guest"), ShadowToast.getTextOfLatestToast());

        click(main, R.id.permanentInviteButton);
        fillGuest(main, "Pia", "0722000444");
        type(main, R.id.relationshipEditText, "Sister");
        type(main, R.id.identityCardEditText, "RX123456");
        type(main, R.id.notesEditText, "Has a key");
        click(main, R.id.submitButton);
        AppRun.settle(() -> table("guests").size() == 2);

        click(main, R.id.contractorInviteButton);
        fillGuest(main, "Cor", "0722000555");
        type(main, R.id.relationshipEditText, "Plumber");
        type(main, R.id.identityCardEditText, "RX654321");
        type(main, R.id.notesEditText, "Kitchen sink");
        // A contractor invitation asks for a count, and with no company the company field errors
        // first. A count of 2 is expected to give the guest two access codes.
        type(main, R.id.countEditText, "2");
        click(main, R.id.submitButton);
        assertNotNull(((EditText) main.findViewById(R.id.companyEditText)).getError());
        type(main, R.id.companyEditText, "Pipes SRL");
        click(main, R.id.submitButton);
        AppRun.settle(() -> table("guests").size() == 3);
        JsonArray guests = table("guests");
        assertEquals("Temporary", guests.get(0).getAsJsonObject().get("InvitationType").getAsString());
        assertEquals("Permanent", guests.get(1).getAsJsonObject().get("InvitationType").getAsString());
        assertEquals("Sister", guests.get(1).getAsJsonObject().get("Relationship").getAsString());
        assertEquals("Pipes SRL", guests.get(2).getAsJsonObject().get("Company").getAsString());
        assertEquals(2, guests.get(2).getAsJsonObject().getAsJsonArray("AccessCodes").size());

        // The resident's list shows the guests; sharing a code sends its QR image link.
        ListView list = main.findViewById(R.id.guestsListView);
        // The list fills after a backend read, so the test waits until the adapter exists and
        // holds all three guests.
        AppRun.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        String code = guests.get(0).getAsJsonObject().getAsJsonArray("AccessCodes").get(0).getAsJsonObject().get("Code").getAsString();
        // Row 0's view is built straight from the adapter, and its share text is then clicked.
        View row = list.getAdapter().getView(0, null, list);
        click(row.findViewById(R.id.shareTextView));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share intent is wrapped in a chooser, so the real share intent is read from the
        // chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        // The guard scans the guest's code: let in, photos added; the used code then refused.
        AppRun.tapDrawer(main, "Community access");
        // The guard side scans the first guest's first access code.
        click(main, R.id.guardButton);
        click(main, R.id.scanButton);
        scan(main, code);
        assertEquals(main.getString(R.string.community_valid_qr), ShadowToast.getTextOfLatestToast());
        assertEquals("Ana Guest", ((TextView) main.findViewById(R.id.nameTextView)).getText().toString());
        click(main, R.id.takePhotoButton);
        takePicture(main);
        // Submitting lets the guest in with the photo, and the test expects one photo on guest row
        // 0.
        click(main, R.id.submitButton);
        AppRun.settle(() -> table("guests").get(0).getAsJsonObject().getAsJsonArray("Photos").size() == 1);
        assertEquals(main.getString(R.string.community_access_granted), ShadowToast.getTextOfLatestToast());

        click(main, R.id.scanButton);
        // The same code scanned again must be refused.
        scan(main, code);
        assertEquals(main.getString(R.string.community_access_denied), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Without a login, the Agreement entry is expected to lead to the login screen.
     */
    @Test
    public void agreementNeedsLoginThenIsSignedAlsoFromAListingPage() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Agreement");
        assertTrue(AppRun.screen(main).startsWith("[Login]"));
        // a guest's Sign on a listing page asks for a login too
        AppRun.tapDrawer(main, "Website");
        WebView page = main.findViewById(R.id.webUriView);
        // Loading a page is simulated by calling the web view client's onPageFinished with a
        // listing URL, which makes the sign button usable.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.com/listings?listing=L-5117");
        click(main, R.id.signButton);
        assertEquals("Please log in before signing an agreement.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.screen(main).startsWith("[Login]"));
        main = loggedIn();
        AppRun.tapDrawer(main, "Agreement");
        // After login the agreement text is filled with the user's name at its start and the phone
        // at its end.
        String content = ((TextView) main.findViewById(R.id.contentTextView)).getText().toString();
        assertTrue(content, content.startsWith("I, Ana Pop, order"));
        assertTrue(content, content.endsWith("Phone: 0722000001."));
        ((Spinner) main.findViewById(R.id.staffSpinner)).setSelection(1);
        ((Spinner) main.findViewById(R.id.listingSpinner)).setSelection(2);
        AppRun.settle();
        type(main, R.id.listingEditText, "L-77");
        // Confirming without a stroke on the pad shows the signature toast and stores nothing.
        click(main, R.id.confirmButton);
        assertEquals("Please provide your signature.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, table("agreements").size());

        sign(main);
        click(main, R.id.confirmButton);
        AppRun.settle(() -> table("agreements").size() == 1);
        JsonObject signature = table("agreements").get(0).getAsJsonObject().getAsJsonObject("Signature");
        assertEquals(2, signature.get("StaffMemberID").getAsInt());
        // These ids are expected from staff choice 1, listing choice 2 and the typed listing id.
        assertEquals(13, signature.get("TargetItemID").getAsInt());
        assertEquals("L-77", signature.get("ListingID").getAsString());
        assertEquals("Document signed!", ShadowToast.getTextOfLatestToast());

        // A listing page of the website carries the listing in its URL.
        AppRun.tapDrawer(main, "Website");
        WebView web = main.findViewById(R.id.webUriView);
        // The listing id in the URL's listing parameter, L-42 here, must appear in the agreement
        // text and in the stored signature.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.com/listings?listing=L-42");
        click(main, R.id.signButton);
        String listed = ((TextView) main.findViewById(R.id.contentTextView)).getText().toString();
        assertTrue(listed, listed.contains("order L-42 on"));
        sign(main);
        click(main, R.id.confirmButton);
        AppRun.settle(() -> table("agreements").size() == 2);
        signature = table("agreements").get(1).getAsJsonObject().getAsJsonObject("Signature");
        assertEquals("L-42", signature.get("ListingID").getAsString());
        // The second stored agreement is expected to carry AgreementID 2.
        assertEquals(2, signature.get("AgreementID").getAsInt());
    }

    // ---- helpers ----

    private static JsonArray table(String name) {
        // Each call parses the current JSON text of the named table again, so a returned array
        // never changes after it is read.
        return JsonParser.parseString(Backend.table(name)).getAsJsonArray();
    }

    /** Taps the first row of the list or grid the screen shows. */
    private static void openFirstItem(Main main) {
        // The list is the first shown adapter view in depth-first order under the content frame
        // that has an item click listener, which skips lists that only display.
        AdapterView<?> list = (AdapterView<?>) find(main.findViewById(R.id.content_frame),
                v -> v instanceof AdapterView && v.isShown() && ((AdapterView<?>) v).getOnItemClickListener() != null);
        assertNotNull("no list on " + AppRun.screen(main), list);
        // For a ListView, position 0 would be a header when headers exist, so the first real row
        // sits at the header count. Other adapter views start at 0.
        int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        list.performItemClick(null, first, 0);
        AppRun.settle();
    }

    /** Starts the app and logs in from the login screen it opens on. */
    private static Main loggedIn() {
        // The app is expected to open on the login screen when no one is signed in, so the login
        // fields can be filled at once.
        Main main = AppRun.start();
        type(main, R.id.emailEditText, "ana@example.com");
        type(main, R.id.passwordEditText, "Secret#1");
        click(main, R.id.loginButton);
        // The test waits until Main.user is set, then settles again so the screen that follows the
        // login is in place.
        AppRun.settle(() -> Main.user != null);
        AppRun.settle();
        return main;
    }

    private static void grant(String... permissions) {
        // Permissions are granted on the shadow application, so the app's permission checks pass
        // without a system dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** A camera app on the device, for screens that look one up first. */
    private static void cameraApp() {
        // An activity is registered under this component name in the shadow package manager.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents are resolved only to filters that carry CATEGORY_DEFAULT, so without
        // this category the capture intent would find no camera.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filter);
    }

    /** The camera app writes a picture where the screen asked, and reports success. */
    private static void takePicture(Main main) throws IOException {
        // One frame is run first, so views shown by the tap are laid out before the capture
        // request is read.
        frame();
        ShadowActivity.IntentForResult camera = nextForResult(main, MediaStore.ACTION_IMAGE_CAPTURE);
        // the intent leaves the app as on Android 7 and later, where a file: address in it throws
        StrictMode.enableDeathOnFileUriExposure();
        try {
            camera.intent.migrateExtraStreamToClipData(main);
            camera.intent.prepareToLeaveProcess(main);
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
        // The picture is written through the content resolver to the output URI the screen gave,
        // as a 64 by 48 JPEG at quality 90.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream file = main.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // RESULT_OK with no data intent is sent back, since with EXTRA_OUTPUT the picture is
        // already at the given address.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppRun.settle();
    }

    /** The scanner the screen opened reads a QR code, and its result goes back to the screen. */
    private static void scan(Main main, String code) {
        // A null action accepts any request, and the request must then be the one that starts
        // QrScanActivity.
        ShadowActivity.IntentForResult request = nextForResult(main, null);
        assertEquals(QrScanActivity.class.getName(), request.intent.getComponent().getClassName());
        // The scanner is built from the very intent the screen sent, so any extras it was given
        // are present, and setup takes it through to the resumed state.
        QrScanActivity scanner = Robolectric.buildActivity(QrScanActivity.class, request.intent).setup().get();
        // The test expects ZBarScannerView.scan to return true for the code and the scanner to be
        // finishing afterwards, so its result code and data can be forwarded to the screen.
        assertTrue(ZBarScannerView.scan(code, BarcodeFormat.QRCODE));
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppRun.settle();
    }

    /**
     * The next activity the screen started for a result with that action. Plain starts from a
     * fragment are also kept in that list (request code -1), so those are passed over.
     */
    private static ShadowActivity.IntentForResult nextForResult(Main main, String action) {
        ShadowActivity.IntentForResult next;
        // Every pass takes one entry off the queue, so skipped plain starts and requests with
        // other actions are consumed too. An empty queue fails the assertion rather than looping
        // forever.
        do {
            next = shadowOf(main).getNextStartedActivityForResult();
            assertNotNull("nothing was started for a result", next);
        } while (next.requestCode == -1 || (action != null && !action.equals(next.intent.getAction())));
        return next;
    }

    /** Lets the next frame lay out views that were just shown. */
    private static void frame() {
        // The main looper is idled for 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Draws a stroke on the signature pad. */
    private static void sign(Main main) {
        // A frame runs first so the pad is laid out and has a size before it is touched.
        frame();
        View pad = main.findViewById(R.id.signaturePad);
        // All four events share the down time t, and their event times are 0, 20, 40 and 60 ms
        // after it, making one stroke from (10, 10) through (40, 30) to (80, 20) that ends with
        // ACTION_UP.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 80, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 80, 20, 0));
    }

    /** The invitation form's fields every type shows (car fields as the config asks for them). */
    private static void fillGuest(Main main, String firstName, String phone) {
        // The settle lets the chosen invitation form appear before its fields are looked up.
        AppRun.settle();
        type(main, R.id.firstNameAutocomplete, firstName);
        type(main, R.id.lastNameEditText, "Guest");
        type(main, R.id.phoneEditText, phone);
        type(main, R.id.emailEditText, firstName.toLowerCase() + "@example.com");
        type(main, R.id.carMakeEditText, "Dacia");
        type(main, R.id.colorEditText, "Red");
        type(main, R.id.plateNoEditText, "B-01-ABC");
    }

    /** The form's text field with that hint. */
    private static EditText field(View root, String hint) {
        // The hint goes through String.valueOf, so a field without a hint compares as the text
        // null and does not throw.
        View found = find(root, v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())));
        assertNotNull("no field " + hint, found);
        return (EditText) found;
    }

    /** The shown view with that text. */
    private static TextView withText(View root, String text) {
        // The match is on the exact full text, so buttons, radio buttons and check boxes can be
        // found by their label, since they are TextViews.
        View found = find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertNotNull("no view showing " + text, found);
        return (TextView) found;
    }

    /**
     * The search is depth-first, checking a view before its children, and returns the first match
     * or null if none matches.
     */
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

    /**
     * The text is only set, with no settle, so checks that run on submit see it when the form is
     * submitted.
     */
    private static void type(TextView view, String text) {
        view.setText(text);
    }

    /**
     * Every click settles afterwards, so the results of the tap are in place before the next step.
     */
    private static void click(View view) {
        view.performClick();
        AppRun.settle();
    }

    private static void type(Main main, int id, String text) {
        ((TextView) main.findViewById(id)).setText(text);
    }

    /**
     * A missing view fails with its resource entry name and the current screen in the message,
     * instead of a null pointer error at performClick.
     */
    private static void click(Main main, int id) {
        View view = main.findViewById(id);
        assertNotNull("no view " + main.getResources().getResourceEntryName(id) + " on " + AppRun.screen(main), view);
        view.performClick();
        AppRun.settle();
    }
}
