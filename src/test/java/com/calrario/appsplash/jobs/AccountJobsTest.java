/*
 * Robolectric tests that drive the account flows from the app's start. AppRun.start resets the
 * app's static state and the backend, runs the splash and returns Main. Each test then types into
 * fields and clicks buttons. It checks Main.user, toasts, dialogs, the fragment in the content
 * frame and the backend tables, which Backend.table gives back as text to search. Background work
 * is awaited with AppRun.settle, for a short fixed spell or until a condition holds for up to ten
 * seconds. Many tests settle twice: first until the backend shows the effect, then again so the
 * app's reply runs on the main looper.
 */
package com.calrario.appsplash.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrario.appsplash.AppRun;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.adapters.PlaceAutocompleteAdapter;
import com.calrario.appsplash.fragments.EditProfileFragment;
import com.calrario.appsplash.fragments.HomeFragment;
import com.calrario.appsplash.fragments.TermsFragment;
import com.calrario.appsplash.fragments.VersionInfoFragment;
import com.calrario.appsplash.fragments.authentication.LogInFragment;
import com.calrario.appsplash.fragments.authentication.UpdatePasswordFragment;
import com.calrario.appsplash.fragments.ecommerce.DeliveryAddressFragment;
import com.calrario.appsplash.fragments.ecommerce.OrderHistoryFragment;
import com.calrario.appsplash.fragments.ecommerce.PointsHistoryFragment;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.Registration;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.ecommerce.CartConfigurator;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.garraro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.Backend;
import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/** Account jobs, each run from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void logInShowsBackendMessagesAndOpensTheWaitingFeature() {
        // On a first run Main opens on the login screen, as the next line asserts.
        Main main = AppRun.start();
        assertTrue(AppRun.content(main) instanceof LogInFragment);

        // logIn resets the toast record first, so the toast read afterwards is the one this
        // attempt produced.
        logIn(main, "ana@example.com", "wrong");
        assertEquals("Wrong e-mail address or password.", ShadowToast.getTextOfLatestToast());
        logIn(main, "pending@example.com", "Wait#444");
        assertEquals(main.getString(R.string.pending_approval), dialogMessage());
        // The pending account gets a dialog and no logged-in user.
        assertNull(Main.user);

        logIn(main, "ana@example.com", "Secret#1");
        assertEquals(1L, (long) Main.user.getID());
        // the first run's login waited to open the first feature
        assertTrue(AppRun.content(main) instanceof HomeFragment);
        // Once logged in, the drawer gains the logout row, read through AppRun.drawer's feature
        // titles.
        assertTrue(AppRun.drawer(main).contains(main.getString(R.string.logout)));
    }

    @Test
    public void leavingTheLogInWhileItIsSentReturnsToThePreviousScreen() {
        // The first run's login screen.
        Main main = AppRun.start();
        Menu menu = shadowOf(main).getOptionsMenu();
        // The last options-menu item's action view is the same click skipGoesOnAsAGuest uses to go
        // on without logging in.
        menu.getItem(menu.size() - 1).getActionView().performClick();
        // follow waits until Main starts another activity or finishes, and returns the started
        // intent, which open turns into the next Main.
        Main again = AppRun.open(Main.class, AppRun.follow(main));
        AppRun.tapDrawer(again, "Settings");
        AppRun.tapDrawer(again, again.getString(R.string.login));
        type(again, R.id.emailEditText, "ana@example.com");
        type(again, R.id.passwordEditText, "Secret#1");
        again.findViewById(R.id.loginButton).performClick();
        // the user goes back before the answer comes
        again.onBackPressed();
        // The answer that arrives after the back press must not move the screen, so the settings
        // screen's profile layout must still be found.
        AppRun.settle();
        assertNotNull(again.findViewById(R.id.profileSettingsLayout));
    }

    @Test
    public void skipGoesOnAsAGuest() {
        Main main = AppRun.start();
        Menu menu = shadowOf(main).getOptionsMenu();
        // The skip. follow then returns the intent Main started, as in the login-leaving test.
        menu.getItem(menu.size() - 1).getActionView().performClick();
        // the first run restarts Main, which now opens the first feature without asking
        Main again = AppRun.open(Main.class, AppRun.follow(main));
        assertTrue(AppRun.content(again) instanceof HomeFragment);
        // Going on as a guest leaves Main.user null.
        assertNull(Main.user);

        // a guest's settings leave out the profile rows
        AppRun.tapDrawer(again, "Settings");
        // The settings screen is shown, but its profile rows are GONE for a guest.
        assertEquals(View.GONE, again.findViewById(R.id.profileSettingsLayout).getVisibility());
    }

    @Test
    public void registerCreatesAndLogsInTheUser() {
        Main main = AppRun.start();
        main.findViewById(R.id.registerTextView).performClick();
        AppRun.settle();
        fillRegistration(main, "ioana@example.com", "secret1");
        main.findViewById(R.id.registerButton).performClick();
        // Returns as soon as a user is set, or after ten seconds.
        AppRun.settle(() -> Main.user != null);

        assertEquals("ioana@example.com", Main.user.getEmail());
        // The table is searched as text, so finding the JSON pair proves the new user's row was
        // written.
        assertTrue(Backend.table("users").contains("\"Email\":\"ioana@example.com\""));
        assertTrue(AppRun.content(main) instanceof HomeFragment);
    }

    @Test
    public void registerWithPhotoAwaitsApproval() {
        Main main = AppRun.start();
        // the Register element as configured for approval and a photo, on both sides
        Backend.publishConfig(Backend.configXml().replace("Photo=\"DoNotShow\"", "Photo=\"Show\"")
                .replace("ApprovalRequired=\"false\"", "ApprovalRequired=\"true\""));
        // The running app read its configuration before this publish, so the same two settings are
        // also set on Main.application's Registration.
        Registration registration = Main.application.getRegistration();
        registration.setPhotoVisible(true);
        registration.setApprovalRequired(true);

        main.findViewById(R.id.registerTextView).performClick();
        AppRun.settle();
        fillRegistration(main, "radu@example.com", "secret1");
        main.findViewById(R.id.registerButton).performClick();
        // The first settle waits for the photo's ImageName to reach the users table; the second
        // lets the approval dialog come up.
        AppRun.settle(() -> Backend.table("users").contains("ImageName"));
        AppRun.settle();

        assertEquals(main.getString(R.string.approval_needed), dialogMessage());
        assertNull(Main.user);
        String users = Backend.table("users");
        // Searching from the new address onward ignores any ImageName in the rows before this
        // user's.
        assertTrue(users.substring(users.indexOf("radu@example.com")).contains("\"ImageName\""));
    }

    @Test
    public void resetPasswordThenTheForcedUpdate() {
        Main main = AppRun.start();
        main.findViewById(R.id.resetPasswordTextView).performClick();
        AppRun.settle();
        type(main, R.id.emailEditText, "ana@example.com");
        main.findViewById(R.id.resetButton).performClick();
        // Waits for a mail to the address, then settles again so the confirmation toast can show.
        AppRun.settle(() -> Backend.table("mails").contains("ana@example.com"));
        AppRun.settle();
        assertEquals(main.getString(R.string.password_reset_confirmation), ShadowToast.getTextOfLatestToast());

        // the e-mailed password logs in only as far as the password update screen (status -3)
        String mails = Backend.table("mails");
        // 22 is the length of "temporary password is ". The password runs from there up to the
        // next double quote, which closes the JSON string in the table text.
        String temporary = mails.substring(mails.indexOf("temporary password is ") + 22).split("\"")[0];
        assertTrue(AppRun.content(main) instanceof LogInFragment);
        logIn(main, "ana@example.com", temporary);
        assertTrue(AppRun.content(main) instanceof UpdatePasswordFragment);

        type(main, R.id.password1EditText, "Better#2");
        // The two fields differ, so the error lands on the first field and the update screen
        // stays.
        type(main, R.id.password2EditText, "Better#3");
        main.findViewById(R.id.resetButton).performClick();
        AppRun.settle();
        assertEquals(main.getString(R.string.password_mismatch),
                String.valueOf(((EditText) main.findViewById(R.id.password1EditText)).getError()));
        assertTrue(AppRun.content(main) instanceof UpdatePasswordFragment);

        type(main, R.id.password1EditText, "Better#2");
        type(main, R.id.password2EditText, "Better#2");
        main.findViewById(R.id.resetButton).performClick();
        // Waits until the home screen replaces the update screen, then checks the toast, the user
        // and the stored password.
        AppRun.settle(() -> AppRun.content(main) instanceof HomeFragment);
        assertEquals(main.getString(R.string.password_updated), ShadowToast.getTextOfLatestToast());
        assertEquals(1L, (long) Main.user.getID());
        assertTrue(Backend.table("users").contains("\"Password\":\"Better#2\""));
    }

    @Test
    public void resetStillMailsThePasswordWhenTheScreenTurnsWhileSending() {
        Main main = AppRun.start();
        main.findViewById(R.id.resetPasswordTextView).performClick();
        AppRun.settle();
        type(main, R.id.emailEditText, "ana@example.com");
        // the backend holds its answer until the phone is turned
        synchronized (AppRun.backendLock()) {
            // While the lock is held the backend cannot answer, so recreate runs with the reset
            // request still pending. Leaving the block lets the answer come.
            main.findViewById(R.id.resetButton).performClick();
            main.recreate();
        }
        AppRun.settle(() -> Backend.table("mails").contains("ana@example.com"));
        AppRun.settle();
        // The mail must still be recorded after the activity that sent the request was recreated.
        assertTrue(Backend.table("mails").contains("ana@example.com"));
    }

    @Test
    public void passwordUpdateGoesThroughWhenTheScreenTurnsWhileSending() {
        Main main = AppRun.start();
        // This account's login stops at the password update screen, as the next line asserts.
        logIn(main, "new@example.com", "Temp#333");
        assertTrue(AppRun.content(main) instanceof UpdatePasswordFragment);
        type(main, R.id.password1EditText, "Better#2");
        type(main, R.id.password2EditText, "Better#2");
        // the backend holds its answer until the phone is turned
        synchronized (AppRun.backendLock()) {
            // Same hold as in the reset test: the update request stays pending across recreate.
            main.findViewById(R.id.resetButton).performClick();
            main.recreate();
        }
        AppRun.settle(() -> Backend.table("users").contains("\"Password\":\"Better#2\""));
        AppRun.settle();
        assertTrue(Backend.table("users").contains("\"Password\":\"Better#2\""));
    }

    @Test
    public void logOutClearsTheUserAndTheCart() {
        Main main = loggedIn();
        Products menu = Main.application.getProducts("Menu", 5);
        CartManager.addItem(new CartEntry(menu, Main.application.getProduct(11), 25f, 1), main);
        // One entry is put into the cart through CartManager, so logout has an item to clear.
        assertEquals(1, CartManager.getCartItemCount());

        AppRun.tapDrawer(main, main.getString(R.string.logout));
        // A second settle lets the work that follows the logout run.
        AppRun.settle();

        assertNull(Main.user);
        assertTrue(CartManager.cart.getCartEntries().isEmpty());
        assertTrue(AppRun.content(main) instanceof LogInFragment);
        // USER_ID is read with default 0, so -1 shows the logout wrote -1 rather than leaving the
        // key unset.
        assertEquals(-1L, SharedPrefs.getSharedPreferences(main).getLong("USER_ID", 0));
    }

    @Test
    public void editProfileAndPhotoFromSettings() throws Exception {
        Main main = loggedIn();
        Main.application.getRegistration().setPhotoVisible(true); // Photo="Show"
        Main.user.setFullName("Ana Pop");
        AppRun.tapDrawer(main, "Settings");
        main.findViewById(R.id.editProfileLayout).performClick();
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof EditProfileFragment);
        // The edit screen opens filled from the logged-in user.
        assertEquals("ana@example.com", ((EditText) main.findViewById(R.id.emailEditText)).getText().toString());

        // a photo picked, then cropped square by the system's crop screen
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The click starts a chooser for result. The picked image is then written as a 40×40 PNG
        // in the cache folder, so a real file backs the Uri handed back.
        main.findViewById(R.id.addPhotoTextView).performClick();
        File picked = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The chooser's request is answered RESULT_OK with the file Uri, as a picker would answer.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppRun.settle();
        // The app next asks for a crop and names its output Uri in EXTRA_OUTPUT. The test copies
        // the picked file there, acting as the crop screen, and answers with that Uri.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picked.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        AppRun.settle();

        type(main, R.id.lastNameEditText, "Popescu");
        type(main, R.id.cityAutocomplete, "Cluj-Napoca");
        main.findViewById(R.id.saveButton).performClick();
        // Waits until the uploaded photo's ImageName shows in the users table.
        AppRun.settle(() -> Backend.table("users").contains("ImageName"));

        assertEquals("Profile updated.", ShadowToast.getTextOfLatestToast());
        String users = Backend.table("users");
        assertTrue(users.contains("\"LastName\":\"Popescu\""));
        assertTrue(users.contains("\"City\":\"Cluj-Napoca\""));
        assertTrue(users.contains("\"ImageName\""));
    }

    @Test
    public void scannedCustomerCodeIsSavedAndItsBarcodeShown() {
        Main main = loggedIn();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppRun.tapDrawer(main, "Settings");
        main.findViewById(R.id.scanBarcodeButton).performClick();

        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // The scan is requested with CODE_128 in its format extra.
        assertEquals("CODE_128", scan.getStringExtra(QrScanActivity.BARCODE_FORMAT));
        QrScanActivity scanner = Robolectric.buildActivity(QrScanActivity.class, scan).setup().get();
        assertTrue(ZBarScannerView.scan("CUST-4711", BarcodeFormat.CODE128));
        // The scanner's result intent is handed back to Main as the answer to the request it
        // started.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        AppRun.settle(() -> Backend.table("users").contains("CUST-4711"));

        assertEquals("CUST-4711", Main.user.getCustomerCode());
        // With the code saved, the barcode image shows and the scan button is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.barcodeImageView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.scanBarcodeButton).getVisibility());
    }

    @Test
    public void settingsHubRows() {
        Main main = loggedIn();
        AppRun.tapDrawer(main, "Settings");
        String screen = AppRun.screen(main);
        for (String row : new String[] {"Order history", "Points history", "Edit profile", "Version info",
                "Delivery addresses", "My settings", "Legal"}) {
            // screen() flattens the visible texts of the content frame, so each row title must
            // appear in it. The message names the missing row and the whole screen.
            assertTrue(row + " in " + screen, screen.contains(row));
        }

        assertOpens(main, R.id.orderHistoryLayout, OrderHistoryFragment.class);
        assertOpens(main, R.id.pointsHistoryLayout, PointsHistoryFragment.class);
        assertOpens(main, R.id.versionLayout, VersionInfoFragment.class);
        // Legal opens a screen with the terms and privacy rows. assertOpens does not go back for
        // those two rows, so the test backs out of the terms itself before opening privacy.
        main.findViewById(R.id.legalLayout).performClick();
        AppRun.settle();
        assertOpens(main, R.id.termsConditionsLayout, TermsFragment.class);
        assertTrue(AppRun.screen(main).contains("Orders are binding once placed."));
        main.onBackPressed();
        AppRun.settle();
        assertOpens(main, R.id.privacyLayout, TermsFragment.class);
        assertTrue(AppRun.screen(main).contains("We keep your data only to serve your orders."));
    }

    @Test
    public void deliveryAddressesAddEditDefaultDelete() {
        Main main = loggedIn();
        // The cart's delivery place is set to 1, and the saved address below is expected to carry
        // place ID 1.
        CartManager.cart.setDeliveryPlaceID(1L);
        AppRun.tapDrawer(main, "Settings");
        main.findViewById(R.id.addressLayout).performClick();
        AppRun.settle();

        // add: the street field offers the Places suggestions (they answer once Play services
        // connect the app's GoogleApiClient, which this host cannot)
        main.findViewById(R.id.addButton).performClick();
        AppRun.settle();
        AutoCompleteTextView street = main.findViewById(R.id.addressAutocomplete);
        assertTrue(street.getAdapter() instanceof PlaceAutocompleteAdapter);
        street.setText("Strada Lipscani");
        type(main, R.id.numarEditText, "5");
        type(main, R.id.orasEditText, "București");
        main.findViewById(R.id.saveButton).performClick();
        AppRun.settle(() -> !Main.user.getDeliveryAddresses().isEmpty());
        AppRun.settle();
        DeliveryAddress saved = Main.user.getDeliveryAddresses().get(0);
        // Street, number and city are joined into a single street string.
        assertEquals("Strada Lipscani 5, București", saved.getStreet());
        assertEquals(Long.valueOf(1L), saved.getPlaceId());

        // edit: the apartment shows in the row
        rowMenu(main, 0, R.id.edit);
        // The row menu's edit opens the address form again.
        assertTrue(AppRun.content(main) instanceof DeliveryAddressFragment);
        type(main, R.id.apartmentEditText, "12");
        main.findViewById(R.id.saveButton).performClick();
        // Waits until the first address has the apartment. The size check then shows the edit
        // replaced the address rather than adding a second one.
        AppRun.settle(() -> "12".equals(Main.user.getDeliveryAddresses().get(0).getApartment()));
        AppRun.settle();
        assertEquals(1, Main.user.getDeliveryAddresses().size());
        assertTrue(AppRun.screen(main).contains("Strada Lipscani 5, București, apt. 12"));

        // Set default stores the address id under DEFAULT_ADDRESS in shared preferences, read with
        // default 0.
        rowMenu(main, 0, R.id.setDefault);
        assertEquals((long) saved.getId(), SharedPrefs.getSharedPreferences(main).getLong("DEFAULT_ADDRESS", 0));

        // Delete empties both the user's list and the backend's addresses table, which reads as an
        // empty JSON array.
        rowMenu(main, 0, R.id.delete);
        AppRun.settle();
        assertTrue(Main.user.getDeliveryAddresses().isEmpty());
        assertEquals("[]", Backend.table("addresses"));
    }

    @Test
    public void registerAwaitingEmailValidation() {
        Main main = AppRun.start();
        Backend.publishConfig(Backend.configXml().replace("EmailValidation=\"false\"", "EmailValidation=\"true\""));
        // As in the photo test, the running app's Registration is changed alongside the published
        // configuration.
        Main.application.getRegistration().setEmailValidationRequired(true);
        main.findViewById(R.id.registerTextView).performClick();
        AppRun.settle();
        fillRegistration(main, "dana@example.com", "secret1");
        main.findViewById(R.id.registerButton).performClick();
        AppRun.settle(() -> Backend.table("mails").contains("dana@example.com"));
        AppRun.settle();

        assertEquals(main.getString(R.string.email_validation_needed), dialogMessage());
        // The validation dialog shows and no user is logged in.
        assertNull(Main.user);
    }

    @Test
    public void addressOutsideEveryDeliveryAreaIsRefused() {
        Main main = loggedIn();
        AppRun.tapDrawer(main, "Settings");
        main.findViewById(R.id.addressLayout).performClick();
        AppRun.settle();
        main.findViewById(R.id.addButton).performClick();
        AppRun.settle();
        type(main, R.id.addressAutocomplete, "Strada Fabricii");
        type(main, R.id.numarEditText, "3");
        type(main, R.id.orasEditText, "București");
        main.findViewById(R.id.saveButton).performClick();
        AppRun.settle(() -> !Main.user.getDeliveryAddresses().isEmpty());
        AppRun.settle();
        // This address gets place ID 0, where the address in the add-edit test got 1.
        assertEquals(Long.valueOf(0L), Main.user.getDeliveryAddresses().get(0).getPlaceId());

        // the cart's address step offers it for each delivering place, and refuses it
        new CartConfigurator(main.getSupportFragmentManager()).showFragment(CartConfigurator.CHOOSE_DELIVERY_ADDRESS);
        // The address step was shown directly through CartConfigurator, without going through the
        // cart screens.
        AppRun.settle();
        ListView list = main.findViewById(R.id.addressesListView);
        // Picking the first row draws the refusal toast and leaves the cart without a delivery
        // address.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppRun.settle();
        assertEquals(main.getString(R.string.invalid_delivery_address), ShadowToast.getTextOfLatestToast());
        assertNull(CartManager.cart.getDeliveryAddress());
    }

    @Test
    public void facebookSignInRunsToTheSdkLogin() {
        Main main = AppRun.start();
        // FacebookLogin="Show" in an app without a CommunityAccess feature
        Main.application.getRegistration().setUseFacebookLogin(true);
        // The feature list itself is edited, so no CommunityAccess feature is left.
        Main.application.getFeatures().removeIf(f -> f instanceof CommunityAccess);
        // The login screen is opened after both changes, so it is built with them.
        main.logIn(null, false);
        AppRun.settle();
        View button = main.findViewById(R.id.fbLoginButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent sdk = shadowOf(main).getNextStartedActivity();
        assertNotNull(sdk);
        // The click starts an activity whose class lies in the Facebook SDK's package; the class
        // name is the failure message.
        assertTrue(sdk.getComponent().getClassName(), sdk.getComponent().getClassName().startsWith("com.facebook."));
    }

    @Test
    public void formChecks() {
        Main main = AppRun.start();
        // login: an address that is not an e-mail and an empty password are not sent
        type(main, R.id.emailEditText, "ana@");
        main.findViewById(R.id.loginButton).performClick();
        assertEquals(main.getString(R.string.valid_email), error(main, R.id.emailEditText));
        // Both fields carry errors, and Main.user stays null.
        assertEquals(main.getString(R.string.valid_password), error(main, R.id.passwordEditText));
        assertNull(Main.user);

        // reset: the same e-mail check
        main.findViewById(R.id.resetPasswordTextView).performClick();
        AppRun.settle();
        type(main, R.id.emailEditText, "ana");
        main.findViewById(R.id.resetButton).performClick();
        assertEquals(main.getString(R.string.valid_email), error(main, R.id.emailEditText));
        main.onBackPressed();
        AppRun.settle();

        // register: mandatory fields, matching passwords, password strength as configured
        main.findViewById(R.id.registerTextView).performClick();
        AppRun.settle();
        type(main, R.id.passwordEditText, "secret1");
        type(main, R.id.repeatPasswordEditText, "secret2");
        main.findViewById(R.id.registerButton).performClick();
        assertEquals(main.getString(R.string.fill_form), error(main, R.id.firstNameEditText));
        assertEquals(main.getString(R.string.fill_form), error(main, R.id.lastNameEditText));
        assertEquals(main.getString(R.string.valid_email), error(main, R.id.emailEditText));
        assertEquals(main.getString(R.string.valid_phone), error(main, R.id.cellPhoneEditText));
        assertEquals(main.getString(R.string.password_mismatch), error(main, R.id.passwordEditText));
        // After the mismatch the repeat field is emptied.
        assertEquals("", ((EditText) main.findViewById(R.id.repeatPasswordEditText)).getText().toString());

        // "ana@" still fails the e-mail check, but only the password error is read here. "short"
        // fails the length rule under the configured password type.
        fillRegistration(main, "ana@", "short");
        main.findViewById(R.id.registerButton).performClick();
        assertEquals(main.getString(R.string.password_length), error(main, R.id.passwordEditText));
        // Under STRONG, "Password1" is refused while "Passw0rd!" leaves no error on the password
        // field.
        Main.application.getRegistration().setPasswordType(Registration.PasswordType.STRONG);
        fillRegistration(main, "ana@", "Password1");
        main.findViewById(R.id.registerButton).performClick();
        assertEquals(main.getString(R.string.strong_password), error(main, R.id.passwordEditText));
        fillRegistration(main, "ana@", "Passw0rd!");
        main.findViewById(R.id.registerButton).performClick();
        assertNull(((EditText) main.findViewById(R.id.passwordEditText)).getError());
    }

    // ---- helpers ----

    /** Starts the app and logs in from the first run's login screen. */
    private static Main loggedIn() {
        Main main = AppRun.start();
        logIn(main, "ana@example.com", "Secret#1");
        assertNotNull(Main.user);
        return main;
    }

    /**
     * Settles until any outcome shows: a user, a toast, a dialog or the update screen. A second
     * settle then lets the rest of that outcome run.
     */
    private static void logIn(Main main, String email, String password) {
        type(main, R.id.emailEditText, email);
        type(main, R.id.passwordEditText, password);
        ShadowToast.reset();
        main.findViewById(R.id.loginButton).performClick();
        AppRun.settle(() -> Main.user != null || ShadowToast.getTextOfLatestToast() != null
                || ShadowDialog.getLatestDialog() != null || AppRun.content(main) instanceof UpdatePasswordFragment);
        AppRun.settle();
    }

    /**
     * Fills every field the registration form checks, with fixed names and phone number and the
     * given e-mail. The password is entered twice so the two match.
     */
    private static void fillRegistration(Main main, String email, String password) {
        type(main, R.id.firstNameEditText, "Ioana");
        type(main, R.id.lastNameEditText, "Marin");
        type(main, R.id.emailEditText, email);
        type(main, R.id.cellPhoneEditText, "0722000099");
        type(main, R.id.passwordEditText, password);
        type(main, R.id.repeatPasswordEditText, password);
    }

    /**
     * Casts to EditText, so the id must name an EditText in the activity.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the field's error as a String, or null when none is set, so it can be compared with
     * a resource string.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Reads the message view, found by the platform id android.R.id.message, of the latest dialog
     * Robolectric recorded.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /**
     * Checks the fragment shown after the click. It goes back except for the terms and privacy
     * rows, which the caller handles.
     */
    private static void assertOpens(Main main, int row, Class<? extends Fragment> screen) {
        main.findViewById(row).performClick();
        AppRun.settle();
        assertTrue(screen.getSimpleName(), screen.isInstance(AppRun.content(main)));
        if (row != R.id.termsConditionsLayout && row != R.id.privacyLayout) {
            main.onBackPressed();
            AppRun.settle();
        }
    }

    /** Opens a delivery-address row's menu and picks an item, as the user would. */
    private static void rowMenu(Main main, int position, int item) {
        ListView list = main.findViewById(R.id.addressesListView);
        ListAdapter adapter = list.getAdapter();
        // getView builds a fresh row rather than taking the one on screen. Its menu click still
        // shows a PopupMenu, and the item is then chosen by calling that popup's listener with the
        // item found by id.
        View row = adapter.getView(position, null, list);
        row.findViewById(R.id.menuTextView).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        AppRun.settle();
    }
}
