/*
 * Runs the engagement features end to end from the app's start and checks screens, toasts and
 * Backend tables: vouchers with tags, location rules and scan redemption, the loyalty card, the
 * treasure hunt, polls and community topics. Camera and location permissions are granted before
 * each test. Scanning is simulated in two halves: a button in the app starts QrScanActivity, then
 * scanUnanswered builds that activity from the started intent, feeds it a code through
 * ZBarScannerView.scan and hands its result back to Main, and scan also settles the answer. Lists
 * are read by rendering rows: rows and tapRow bind a fresh ViewHolder per position,
 * clickRowUnanswered asks a ListView adapter for each row view, and texts flattens every TextView
 * under a view into newline-separated text for matching. Tests that leave a screen or turn the
 * device before the backend answers use the Unanswered helpers or hold AppRun.backendLock.
 */
package com.calrario.appsplash.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrario.appsplash.AppRun;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.fragments.UserInteractivityFragment;
import com.calrario.appsplash.fragments.VoucherFragment;
import com.calrario.appsplash.fragments.VouchersFragment;
import com.calrario.appsplash.fragments.poll.PollQuestionFragment;
import com.calrario.appsplash.fragments.poll.PollQuestionsPagerFragment;
import com.calrario.appsplash.fragments.poll.PollResultsPagerFragment;
import com.calrario.appsplash.fragments.treasure.TreasureHuntCompletedFragment;
import com.calrario.appsplash.fragments.treasure.TreasureHuntPresentationFragment;
import com.calrario.appsplash.fragments.treasure.TreasureHuntProgressFragment;
import com.calrario.appsplash.fragments.vouchers.PagedVouchersFragment;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.descriptions.Voucher;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.LoyaltyCard;
import com.calrario.appsplash.model.features.Vouchers;
import com.garraro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Date;

import backend.Backend;
import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/** Vouchers, loyalty card, treasure hunt, polls and user interactivity, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class EngagementJobsTest {

    @Before
    public void grant() {
        // Granted before every test, so the scanner and the location checks behave as for a user
        // who has already allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void vouchersFilterByTagAndRedeemByScanningTheVenueCode() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Vouchers");
        // Waits until the first page has loaded; the list starts empty while the request runs.
        AppRun.settle(() -> rows(main, R.id.vouchersRecyclerView).contains("10% off beans"));
        assertTrue(AppRun.content(main) instanceof PagedVouchersFragment);
        assertTrue(rows(main, R.id.vouchersRecyclerView).contains("Free coffee"));

        // the "Shop" tag reloads the first page with only its vouchers
        tapRow(main, R.id.availableTagsRecyclerView, "Shop");
        // The reload has finished once Free coffee is gone, and only then are the Shop voucher and
        // the applied tag checked.
        AppRun.settle(() -> !rows(main, R.id.vouchersRecyclerView).contains("Free coffee"));
        assertTrue(rows(main, R.id.vouchersRecyclerView).contains("10% off beans"));
        assertTrue(rows(main, R.id.appliedTagsRecyclerView).contains("Shop"));
        // Tapping the applied tag removes it, and the unfiltered page with Free coffee comes back.
        tapRow(main, R.id.appliedTagsRecyclerView, "Shop");
        AppRun.settle(() -> rows(main, R.id.vouchersRecyclerView).contains("Free coffee"));

        tapRow(main, R.id.vouchersRecyclerView, "Free coffee");
        AppRun.settle();
        View scan = main.findViewById(R.id.scanButton);
        // This voucher has no location rule, so scanning is enabled as soon as the detail opens.
        assertTrue(scan.isEnabled());
        // share: a type 0 voucher offers it
        main.findViewById(R.id.shareButton).performClick();
        // Sharing goes through a chooser rather than straight to one app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        scan.performClick();
        // A venue code that does not belong to this voucher is refused with a toast, and the
        // voucher stays unredeemed.
        scan(main, "VENUE-SHOP");
        assertEquals(main.getString(R.string.invalid_voucher_message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.confirmationTextView).getVisibility());

        scan.performClick();
        // The matching venue code redeems it: the confirmation shows and the scan button is
        // removed.
        scan(main, "VENUE-CAFE");
        assertEquals(View.VISIBLE, main.findViewById(R.id.confirmationTextView).getVisibility());
        assertEquals(View.GONE, scan.getVisibility());
    }

    @Test
    public void aVoucherTagOpensTheActiveVouchers() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Vouchers");
        AppRun.settle(() -> rows(main, R.id.vouchersRecyclerView).contains("Free coffee"));
        tapRow(main, R.id.vouchersRecyclerView, "Free coffee");
        AppRun.settle();
        ViewGroup tags = main.findViewById(R.id.voucherTagsLayout);
        // The first tag view of the voucher opens the active vouchers list under its own title.
        tags.getChildAt(0).performClick();
        AppRun.settle(() -> AppRun.screen(main).contains("Free coffee"));
        assertTrue(AppRun.content(main) instanceof VouchersFragment);
        assertEquals(main.getString(R.string.active_vouchers), main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aVoucherWithLocationEnforcementWaitsForAFix() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off before the app starts, so the voucher's location rule finds no
        // provider at all.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Vouchers");
        AppRun.settle(() -> rows(main, R.id.vouchersRecyclerView).contains("10% off beans"));
        tapRow(main, R.id.vouchersRecyclerView, "10% off beans");
        AppRun.settle();
        // the detail shows the tapped voucher, and the list's rows under it keep their own texts
        View detail = AppRun.content(main).getView();
        assertEquals("10% off beans", ((TextView) detail.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("Ten percent off any bag of beans.", ((TextView) detail.findViewById(R.id.descriptionTextView)).getText().toString());
        RecyclerView list = main.findViewById(R.id.vouchersRecyclerView);
        StringBuilder shown = new StringBuilder();
        // getChildAt(0) is the first row as laid out, not a freshly bound one, so this reads what
        // the list really shows under the detail.
        texts(list.getChildAt(0), shown);
        assertTrue(shown.toString(), shown.toString().contains("Free coffee") && shown.toString().contains("One espresso on the house."));
        View scan = main.findViewById(R.id.scanButton);
        // location off: the voucher asks for it and cannot be scanned
        assertFalse(scan.isEnabled());
        // With location off, the detail shows the enable-location prompt where the expiry text
        // would go.
        assertEquals(main.getString(R.string.enable_location_voucher), text(main, R.id.expiredTextView));

        // the user turns location on in the settings and comes back: scanning waits for a fix
        main.findViewById(R.id.expiredView).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The provider is turned on while the user is away in the settings; the settings screen
        // returns no result, so it is reported as cancelled.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppRun.settle();
        assertFalse(scan.isEnabled());
        // Back in the app, the voucher now waits for a fix, showing the acquiring layout while the
        // scan stays disabled.
        assertEquals(View.VISIBLE, main.findViewById(R.id.acquiringLocationLayout).getVisibility());
        // A fix stamped with the current time, delivered to the registered listeners through
        // simulateLocation, is what enables the scan.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(44.45);
        fix.setLongitude(26.07);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        AppRun.settle();
        assertTrue(scan.isEnabled());
    }


    @Test
    public void aVoucherLeftBeforeAFixStopsAskingForIt() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is on, so opening the voucher registers a location listener.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Vouchers");
        AppRun.settle(() -> rows(main, R.id.vouchersRecyclerView).contains("10% off beans"));
        tapRow(main, R.id.vouchersRecyclerView, "10% off beans");
        AppRun.settle();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        // a tag opens the list, and Back returns to the voucher: one listener, not two
        ((ViewGroup) main.findViewById(R.id.voucherTagsLayout)).getChildAt(0).performClick();
        AppRun.settle();
        main.getSupportFragmentManager().popBackStackImmediate();
        AppRun.settle();
        // Returning to the voucher from the tag's list must not register a second listener.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        // the voucher is left, and its minute without a fix passes
        main.getSupportFragmentManager().popBackStackImmediate();
        // Idling the main looper 61 seconds, one past the minute, runs the voucher's delayed stop;
        // no listener may remain afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
    }

    @Test
    public void theOldVoucherListOpensInsideAGrouping() throws Exception {
        // a config that puts the vouchers in the Media grouping, as a downloaded config would
        Main main = startWith("Items=\"9,15\"", "Items=\"9,15,17\"");
        AppRun.tapDrawer(main, "Media");
        ListView features = main.findViewById(R.id.groupingListView);
        clickRow(features, "Vouchers");
        AppRun.settle(() -> AppRun.screen(main).contains("10% off beans"));
        // Opened from a grouping, the vouchers appear in the older VouchersFragment rather than
        // the paged list.
        assertTrue(AppRun.content(main) instanceof VouchersFragment);
        assertTrue(AppRun.screen(main).contains("Free coffee"));
    }

    @Test
    public void theOldVoucherListSplitsTheLoadedVouchersWhenOpenedAgain() throws Exception {
        Main main = startWith("Items=\"9,15\"", "Items=\"9,15,17\"");
        AppRun.tapDrawer(main, "Media");
        clickRow(main.findViewById(R.id.groupingListView), "Vouchers");
        AppRun.settle(() -> AppRun.screen(main).contains("10% off beans"));
        // the beans voucher ended ten days ago, after the list had loaded it
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Vouchers) {
                for (TaggedDescription voucher : ((Vouchers) feature).getVouchers()) {
                    if ("10% off beans".equals(((Voucher) voucher).getTitle())) {
                        ((Voucher) voucher).setEndDate(new Date(System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000));
                    }
                }
            }
        }
        main.getSupportFragmentManager().popBackStackImmediate();
        AppRun.settle();
        // Reopening the list splits the loaded vouchers again with the changed date.
        clickRow(main.findViewById(R.id.groupingListView), "Vouchers");
        String screen = AppRun.screen(main);
        // The screen text is expected to begin with the bracketed title, so the active list holds
        // only Free coffee.
        assertTrue(screen, screen.startsWith("[" + main.getString(R.string.active_vouchers) + "]"));
        assertTrue(screen, screen.contains("Free coffee") && !screen.contains("10% off beans"));

        // The show button switches to the expired list, which holds only the beans voucher.
        main.findViewById(R.id.showButton).performClick();
        AppRun.settle();
        screen = AppRun.screen(main);
        assertTrue(screen, screen.startsWith("[" + main.getString(R.string.expired_vouchers) + "]"));
        assertTrue(screen, screen.contains("10% off beans") && !screen.contains("Free coffee"));
    }

    @Test
    public void loyaltyCardStampsByTypedAndScannedCodesThenRedeems() {
        // The first run lands on the login screen, so the user logs in before the card can load.
        Main main = logIn(AppRun.start());
        AppRun.tapDrawer(main, "Loyalty card");
        AppRun.settle();
        // A user with no stamps sees the no-check-ins block.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_checkins_block).getVisibility());
        EditText code = main.findViewById(R.id.checkin_code);
        code.setText("STAMP-9999");
        // An unknown code is refused with the invalid check-in toast and adds no stamp.
        main.findViewById(R.id.checkin_button).performClick();
        AppRun.settle();
        assertEquals(main.getString(R.string.invalid_checkin_message), ShadowToast.getTextOfLatestToast());

        code.setText("STAMP-1001");
        main.findViewById(R.id.checkin_button).performClick();
        AppRun.settle();
        main.findViewById(R.id.scan_button).performClick();
        // The scanned code is placed in the code field rather than checked in at once; the press
        // below sends it, making the second stamp.
        scan(main, "STAMP-1001");
        assertEquals("STAMP-1001", code.getText().toString());
        main.findViewById(R.id.checkin_button).performClick();
        AppRun.settle();
        // Counts the CheckinDate fields in the stamps table, one per stored check-in: 2 after the
        // typed and the scanned code.
        assertEquals(2, Backend.table("stamps").split("CheckinDate").length - 1);

        // coming back shows the stamps the server holds; the third fills the card
        AppRun.tapDrawer(main, "Vouchers");
        AppRun.tapDrawer(main, "Loyalty card");
        AppRun.settle();
        // After leaving and coming back, the card is rebuilt from the server's stamps, which shows
        // the previous check-in block.
        assertEquals(View.VISIBLE, main.findViewById(R.id.prev_checkin_block).getVisibility());
        code = main.findViewById(R.id.checkin_code);
        code.setText("STAMP-1001");
        main.findViewById(R.id.checkin_button).performClick();
        AppRun.settle();
        // The third stamp fills the card, so the check-in block is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.checkin_block).getVisibility());

        // the card now asks for fewer stamps than the user holds: it is still ready to redeem
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof LoyaltyCard) {
                ((LoyaltyCard) feature).setStampsNeeded(2);
            }
        }
        AppRun.tapDrawer(main, "Vouchers");
        AppRun.tapDrawer(main, "Loyalty card");
        AppRun.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.redeem_button).getVisibility());
        main.findViewById(R.id.redeem_button).performClick();
        AppRun.settle();
        // After redeeming, the text carries a redemption code of one or more word characters.
        assertTrue(text(main, R.id.no_checkins).matches("Reward claimed\\. Your redemption code is \\w+"));
        assertEquals(View.GONE, main.findViewById(R.id.redeem_button).getVisibility());
        // The card starts over: redeem is hidden and check-in is offered again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.checkin_block).getVisibility());
    }

    @Test
    public void loyaltyCheckInWaitsForTheTimeInterval() throws Exception {
        // With a time interval set, one check-in is allowed and a second must wait.
        Main main = logIn(startWith("TimeInterval=\"0\"", "TimeInterval=\"2\""));
        AppRun.tapDrawer(main, "Loyalty card");
        AppRun.settle();
        ((EditText) main.findViewById(R.id.checkin_code)).setText("STAMP-1001");
        main.findViewById(R.id.checkin_button).performClick();
        AppRun.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.prev_checkin_block).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.checkin_block).getVisibility());
        // Right after the check-in, both check-in and redeem are hidden while the previous
        // check-in shows.
        assertEquals(View.GONE, main.findViewById(R.id.redeem_button).getVisibility());
    }

    @Test
    public void theHuntLeftWhileItsProgressLoadsClosesItsDialog() {
        Main main = logIn(AppRun.start());
        // the hunt is over on the server's clock, so it answers with the time-up status
        Backend.publishConfig(Backend.configXml().replace("EndDate=\"12/31/2035\"", "EndDate=\"01/02/2026\""));
        // The hunt screen is opened with its backend call still unanswered, so the loading dialog
        // is up.
        AppRun.tapDrawerUnanswered(main, "Treasure hunt");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        main.getSupportFragmentManager().popBackStackImmediate();
        // Leaving the screen must close the dialog at once, before any answer arrives.
        assertFalse(loading.isShowing());
        // the answer reaches the screen the user left
        AppRun.settle();
        // The late answer must not push the hunt's presentation onto the screen the user moved to.
        assertFalse(AppRun.content(main) instanceof TreasureHuntPresentationFragment);
    }

    @Test
    public void aFoundTreasuresHintStaysWhenTheDeviceTurns() {
        Main main = huntStarted();
        main.findViewById(R.id.scanButton).performClick();
        // TREASURE-1 is the first treasure, so the second hint replaces the first.
        scan(main, "TREASURE-1");
        assertEquals("Under the oldest tree in the park.", text(main, R.id.hintTextView));
        // turn recreates Main; the hint must survive with the new activity.
        main = AppRun.turn(main);
        assertEquals("Under the oldest tree in the park.", text(main, R.id.hintTextView));
    }

    @Test
    public void aTreasureScannedWhileTheDeviceTurnsIsFound() {
        Main main = huntStarted();
        main.findViewById(R.id.scanButton).performClick();
        // The result reaches Main, but its backend check stays unanswered until after the turn.
        scanUnanswered(main, "TREASURE-1");
        // the answer reaches the screen the turn replaced
        main = AppRun.turn(main);
        // The find is recorded even though its answer arrives after the turn, and the turned Main
        // shows the progress screen.
        assertTrue(Backend.table("hunts").contains("\"Found\":1"));
        assertTrue(AppRun.content(main) instanceof TreasureHuntProgressFragment);
    }

    @Test
    public void aPrizeClaimedWhileTheDeviceTurnsIsClaimed() {
        Main main = huntStarted();
        // Both codes, in order, find every treasure, so the claim button is offered.
        for (String code : new String[] {"TREASURE-1", "TREASURE-2"}) {
            main.findViewById(R.id.scanButton).performClick();
            scan(main, code);
        }
        main.findViewById(R.id.claimButton).performClick();
        // the answer reaches the screen the turn replaced
        main = AppRun.turn(main);
        // The claim is stored and the turned screen moves on to the completed fragment.
        assertTrue(Backend.table("hunts").contains("\"Claimed\":true"));
        assertTrue(AppRun.content(main) instanceof TreasureHuntCompletedFragment);
    }

    /** Logs in and starts the treasure hunt: the first hint is up. */
    private static Main huntStarted() {
        Main main = logIn(AppRun.start());
        AppRun.tapDrawer(main, "Treasure hunt");
        main.findViewById(R.id.startButton).performClick();
        AppRun.settle();
        return main;
    }

    @Test
    public void treasureHuntFromRulesToThePrizeVoucher() {
        Main main = logIn(AppRun.start());
        AppRun.tapDrawer(main, "Treasure hunt");
        AppRun.settle();
        // The presentation shows the hunt's title, and the rules button opens the rules screen.
        assertTrue(AppRun.screen(main).contains("City hunt"));
        main.findViewById(R.id.rulesButton).performClick();
        AppRun.settle();
        assertTrue(AppRun.screen(main).contains("Scan each code in order."));
        main.getSupportFragmentManager().popBackStackImmediate();
        AppRun.settle();

        main.findViewById(R.id.startButton).performClick();
        AppRun.settle();
        assertEquals("Where the first coffee of the day is poured.", text(main, R.id.hintTextView));
        // the countdown to the end date is running
        assertTrue(text(main, R.id.hoursTextView).matches("[1-9]\\d*h"));

        View scan = main.findViewById(R.id.scanButton);
        scan.performClick();
        // Scanning the second treasure before the first is refused as an invalid code.
        scan(main, "TREASURE-2");
        assertEquals(main.getString(R.string.treasure_invalid_code), ShadowToast.getTextOfLatestToast());
        scan.performClick();
        scan(main, "TREASURE-1");
        assertEquals(main.getString(R.string.treasure_next_treasure), ShadowToast.getTextOfLatestToast());
        assertEquals("Under the oldest tree in the park.", text(main, R.id.hintTextView));
        scan.performClick();
        scan(main, "TREASURE-1");
        // A treasure already found is reported as such and does not advance the hunt.
        assertEquals(main.getString(R.string.treasure_already_found), ShadowToast.getTextOfLatestToast());

        // the hunt ends while the user looks for the last treasure
        String config = Backend.configXml();
        Backend.publishConfig(config.replace("EndDate=\"12/31/2035\"", "EndDate=\"01/02/2026\""));
        scan.performClick();
        scan(main, "TREASURE-2");
        // With the hunt over on the server, even the right next code is refused with the invalid
        // time toast.
        assertEquals(main.getString(R.string.treasure_invalid_time), ShadowToast.getTextOfLatestToast());
        Backend.publishConfig(config);

        scan.performClick();
        scan(main, "TREASURE-2");
        // With the end date restored, the same code finishes the hunt.
        assertEquals(main.getString(R.string.treasure_win), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.claimButton).performClick();
        AppRun.settle();
        // Claiming opens the prize voucher.
        assertTrue(AppRun.content(main) instanceof VoucherFragment);
        assertTrue(AppRun.screen(main).contains("Coffee and a croissant, free."));
    }

    @Test
    public void pollAnsweredForACityShowsTheResults() {
        Main main = logIn(AppRun.start());
        AppRun.tapDrawer(main, "Polls");
        AppRun.settle();
        Spinner county = main.findViewById(R.id.countySpinner);
        // Two counties are offered; choosing the second refills the city spinner with its cities.
        assertEquals(2, county.getAdapter().getCount());
        county.setSelection(1);
        AppRun.settle();
        Spinner city = main.findViewById(R.id.citySpinner);
        // the county's cities, sorted as on the first fill
        assertEquals("Otopeni", city.getAdapter().getItem(0));
        assertEquals("Voluntari", city.getAdapter().getItem(1));
        city.setSelection(1);
        AppRun.settle();
        main.findViewById(R.id.nextButton).performClick();
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof PollQuestionsPagerFragment);
        // The location line shows the chosen city, then its county.
        assertEquals("Voluntari, Ilfov", text(main, R.id.locationTextView));

        PollQuestionsPagerFragment pager = (PollQuestionsPagerFragment) AppRun.content(main);
        // Picks the first answer on every question page the pager has created; two replies means
        // two question pages were answered.
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (page instanceof PollQuestionFragment) {
                ListView answers = page.getView().findViewById(R.id.answersListView);
                answers.performItemClick(answers.getAdapter().getView(0, null, answers), 0, 0);
            }
        }
        assertEquals(2, pager.getReplies().size());
        ViewPager pages = main.findViewById(R.id.questionsViewPager);
        main.findViewById(R.id.nextTextView).performClick();
        main.findViewById(R.id.nextTextView).performClick();
        AppRun.settle();
        // Two next taps move past both questions to page index 2, where the submit button is.
        assertEquals(2, pages.getCurrentItem());
        main.findViewById(R.id.submitButton).performClick();
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof PollResultsPagerFragment);
        // Results load after the submit, so the test waits for one of their texts.
        AppRun.settle(() -> AppRun.screen(main).contains("Roads"));
        // the user's area, region and nation
        String results = AppRun.screen(main);
        assertTrue(results.contains("Local") && results.contains("Regional") && results.contains("National"));
        // The stored votes must include the entry the test expects for the chosen answer.
        assertTrue(Backend.table("votes").contains("301"));
    }

    @Test
    public void pollVotesSentAsTheScreenTurnsAreKept() {
        Main main = logIn(AppRun.start());
        AppRun.tapDrawer(main, "Polls");
        AppRun.settle();
        main.findViewById(R.id.nextButton).performClick();
        AppRun.settle();
        for (Fragment page : AppRun.content(main).getChildFragmentManager().getFragments()) {
            if (page instanceof PollQuestionFragment) {
                ListView answers = page.getView().findViewById(R.id.answersListView);
                answers.performItemClick(answers.getAdapter().getView(0, null, answers), 0, 0);
            }
        }
        main.findViewById(R.id.nextTextView).performClick();
        main.findViewById(R.id.nextTextView).performClick();
        AppRun.settle();
        // the user turns the phone while the votes are being sent; the backend holds its answer
        synchronized (AppRun.backendLock()) {
            main.findViewById(R.id.submitButton).performClick();
            main.recreate();
        }
        // Waits for the vote to reach the votes table after the lock is released, then checks it
        // is still there.
        AppRun.settle(() -> Backend.table("votes").contains("301"));
        AppRun.settle();
        assertTrue(Backend.table("votes").contains("301"));
    }

    @Test
    public void topicsTakeVotesCommentsAndReplies() throws Exception {
        Main main = logIn(AppRun.start());
        AppRun.tapDrawer(main, "Community");
        AppRun.settle();
        ListView topics = main.findViewById(R.id.listView);
        assertTrue(AppRun.screen(main).contains("New opening hours"));
        assertTrue(AppRun.screen(main).contains("Rate our new menu"));

        // like, switch to dislike, take the vote back: through the three rating calls
        View row = topics.getAdapter().getView(0, null, topics);
        row.findViewById(R.id.likesLayout).performClick();
        AppRun.settle();
        assertTrue(Backend.table("topicRatings").contains("\"Like\":1"));
        row = topics.getAdapter().getView(0, null, topics);
        row.findViewById(R.id.dislikesLayout).performClick();
        AppRun.settle();
        // Switching to dislike stores Dislike 1 and Like 0.
        assertTrue(Backend.table("topicRatings").contains("\"Dislike\":1"));
        assertTrue(Backend.table("topicRatings").contains("\"Like\":0"));
        row = topics.getAdapter().getView(0, null, topics);
        assertEquals("1", ((TextView) row.findViewById(R.id.dislikesTextView)).getText().toString());
        row.findViewById(R.id.dislikesLayout).performClick();
        AppRun.settle();
        // A second dislike takes the vote back, so the ratings table becomes empty once whitespace
        // is removed.
        assertEquals("[]", Backend.table("topicRatings").replaceAll("\\s", ""));

        clickRow(topics, "New opening hours");
        AppRun.settle();
        assertTrue(AppRun.screen(main).contains("Yes please, 7 o'clock would be great."));
        main.findViewById(R.id.addCommentButton).performClick();
        main.findViewById(R.id.addAttachmentTextView).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's result carries the URI of a small photo file written into the app's cache.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(main))));
        AppRun.settle();
        ((EditText) main.findViewById(R.id.commentEditText)).setText("Eight would suit me better.");
        main.findViewById(R.id.postCommentTextView).performClick();
        AppRun.settle(() -> AppRun.screen(main).contains("Eight would suit me better."));
        String posted = Backend.table("topics");
        // The posted comment carries an Images array with at least one non-empty string.
        assertTrue(posted.matches("(?s).*Eight would suit me better.*\"Images\":\\s*\\[\\s*\"[^\"]+\".*"));

        // a reply to Ana's comment goes under that comment
        ExpandableListView comments = main.findViewById(R.id.commentsListView);
        for (int i = 0; i < comments.getExpandableListAdapter().getGroupCount(); i++) {
            // Each comment group view is built fresh and matched by its texts; the matching
            // comment's replies layout is tapped so the next post becomes a reply to it.
            View comment = comments.getExpandableListAdapter().getGroupView(i, false, null, comments);
            StringBuilder out = new StringBuilder();
            texts(comment, out);
            if (out.toString().contains("Yes please")) {
                comment.findViewById(R.id.repliesLayout).performClick();
            }
        }
        ((EditText) main.findViewById(R.id.commentEditText)).setText("Me too.");
        main.findViewById(R.id.postCommentTextView).performClick();
        AppRun.settle();
        // The reply is stored with ParentID 403 and its own text.
        assertTrue(Backend.table("topics").matches("(?s).*\"ParentID\":403,.*\"Description\":\"Me too\\.\".*"));

        // stars for the menu topic
        main.getSupportFragmentManager().popBackStackImmediate();
        AppRun.settle();
        clickRow(main.findViewById(R.id.listView), "Rate our new menu");
        // The rating layout opens a dialog; 4 stars confirmed with OK are stored for topic 402.
        main.findViewById(R.id.ratingLayout).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        rate.findViewById(R.id.okButton).performClick();
        AppRun.settle();
        assertTrue(Backend.table("topicRatings").matches("(?s).*\"UserInteractivityItemID\":402,.*\"RatingValue\":4.*"));
    }

    @Test
    public void topicsLeftWhileTheyLoadCloseTheirDialog() {
        Main main = logIn(AppRun.start());
        // the server restarted and dropped the session, so it answers the list with an error status
        Backend.reset();
        // The topics screen opens with its list call unanswered, so its loading dialog is up.
        AppRun.tapDrawerUnanswered(main, "Community");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        main.getSupportFragmentManager().popBackStackImmediate();
        assertFalse(loading.isShowing());
        // the answer reaches the screen the user left
        AppRun.settle();
        // The late error answer must not bring the topics screen back.
        assertFalse(AppRun.content(main) instanceof UserInteractivityFragment);
    }

    @Test
    public void commentsLoadingWhileTheDeviceTurnsShowOnTheTurnedScreen() {
        Main main = logIn(AppRun.start());
        AppRun.tapDrawer(main, "Community");
        // the backend holds its answers until the phone is turned
        synchronized (AppRun.backendLock()) {
            // The row opens the topic while the backend is held, so its comments request is still
            // pending when the phone turns.
            clickRowUnanswered(main.findViewById(R.id.listView), "New opening hours");
            main = AppRun.turn(main);
        }
        // main is reassigned by turn, so the lambda needs this final copy of the turned activity.
        Main turned = main;
        AppRun.settle(() -> AppRun.screen(turned).contains("Yes please, 7 o'clock would be great."));
        assertTrue(AppRun.screen(main).contains("Yes please, 7 o'clock would be great."));
    }

    /** A small photo on the device, for the picker to hand back. */
    private static File picture(Context context) throws Exception {
        File file = new File(context.getCacheDir(), "photo.png");
        // An 8×8 red bitmap written as PNG; PNG is lossless, so the quality value has no effect.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the app with its config changed as a downloaded one would be; the backend serves the same. */
    private static Main startWith(String from, String to) throws Exception {
        // Reads the bundled config relative to the working directory; asserting that from is
        // present makes a changed config fail here instead of silently skipping the replacement.
        String config = new String(Files.readAllBytes(Paths.get("src/main/res/raw/config.xml")), StandardCharsets.UTF_8);
        assertTrue(config.contains(from));
        config = config.replace(from, to);
        // The changed config is written before the start, so the app starts from it; publishing it
        // afterwards makes the backend serve the same text.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("config.xml", Context.MODE_PRIVATE)) {
            out.write(config.getBytes(StandardCharsets.UTF_8));
        }
        Main main = AppRun.start();
        Backend.publishConfig(config);
        return main;
    }

    /** The first run shows the login screen. */
    private static Main logIn(Main main) {
        ((EditText) main.findViewById(R.id.emailEditText)).setText("ana@example.com");
        ((EditText) main.findViewById(R.id.passwordEditText)).setText("Secret#1");
        main.findViewById(R.id.loginButton).performClick();
        // Waits until login has set Main.user, then settles the work that follows it.
        AppRun.settle(() -> Main.user != null);
        AppRun.settle();
        assertNotNull(Main.user);
        return main;
    }

    private static void clickRow(ListView list, String text) {
        clickRowUnanswered(list, text);
        // The same row click, with the screen's backend calls then answered.
        AppRun.settle();
    }

    /** As clickRow; the screen the row opens is up, its backend calls not yet answered. */
    private static void clickRowUnanswered(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder out = new StringBuilder();
            texts(row, out);
            if (out.toString().contains(text)) {
                // Each row is built fresh from the adapter; the click passes the adapter's item
                // id, and executePendingTransactions attaches the opened fragment before
                // returning.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                ((Main) list.getContext()).getSupportFragmentManager().executePendingTransactions();
                return;
            }
        }
        // Fails when no row holds the text.
        throw new AssertionError("no row " + text);
    }

    // ---- helpers ----

    /** The camera stand-in sees the code in the scanner the app opened; the result goes back to the app. */
    private static void scan(Main main, String code) {
        scanUnanswered(main, code);
        AppRun.settle();
    }

    /** As scan, leaving the app's answer to the code unanswered. */
    private static void scanUnanswered(Main main, String code) {
        // Consumes the next started activity, which must be the scanner the app opened.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("no scanner opened", intent);
        assertEquals(QrScanActivity.class.getName(), intent.getComponent().getClassName());
        QrScanActivity scanner = Robolectric.buildActivity(QrScanActivity.class, intent).setup().get();
        // The code is offered as a QR code; the assertion fails if the scanner refuses it.
        assertTrue(ZBarScannerView.scan(code, BarcodeFormat.QRCODE));
        // The scanner's result code and intent go back to Main as its activity result.
        shadowOf(main).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a RecyclerView's rows, each row bound as the list would show it. */
    private static String rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        StringBuilder out = new StringBuilder();
        // A list without an adapter yet yields an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts(row(list, i).itemView, out);
        }
        return out.toString();
    }

    private static void tapRow(Activity activity, int id, String text) {
        RecyclerView list = activity.findViewById(id);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = row(list, i);
            StringBuilder out = new StringBuilder();
            texts(holder.itemView, out);
            if (out.toString().contains(text)) {
                holder.itemView.performClick();
                AppRun.settle();
                return;
            }
        }
        // The message lists the rows that were present, to show what was there instead.
        throw new AssertionError("no row " + text + " in " + rows(activity, id));
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // The unchecked cast lets createViewHolder and bindViewHolder accept one holder type; each
        // call binds a fresh holder, whatever is laid out on screen.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static void texts(View view, StringBuilder out) {
        // Buttons and EditTexts are TextViews, so their texts count too; any other ViewGroup is
        // searched child by child.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
