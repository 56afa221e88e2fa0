package com.calrario.appsplash.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrario.appsplash.AppRun;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.fragments.VoucherFragment;
import com.calrario.appsplash.fragments.vouchers.PagedVouchersFragment;
import com.garraro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/** Vouchers, loyalty card, treasure hunt, polls and user interactivity, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class EngagementJobsTest {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void vouchersFilterByTagAndRedeemByScanningTheVenueCode() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Vouchers");
        AppRun.settle(() -> rows(main, R.id.vouchersRecyclerView).contains("10% off beans"));
        assertTrue(AppRun.content(main) instanceof PagedVouchersFragment);
        assertTrue(rows(main, R.id.vouchersRecyclerView).contains("Free coffee"));

        // the "Shop" tag reloads the first page with only its vouchers
        tapRow(main, R.id.availableTagsRecyclerView, "Shop");
        AppRun.settle(() -> !rows(main, R.id.vouchersRecyclerView).contains("Free coffee"));
        assertTrue(rows(main, R.id.vouchersRecyclerView).contains("10% off beans"));
        assertTrue(rows(main, R.id.appliedTagsRecyclerView).contains("Shop"));
        tapRow(main, R.id.appliedTagsRecyclerView, "Shop");
        AppRun.settle(() -> rows(main, R.id.vouchersRecyclerView).contains("Free coffee"));

        tapRow(main, R.id.vouchersRecyclerView, "Free coffee");
        AppRun.settle();
        View scan = main.findViewById(R.id.scanButton);
        assertTrue(scan.isEnabled());
        // share: a type 0 voucher offers it
        assertEquals(View.VISIBLE, main.findViewById(R.id.shareButton).getVisibility());

        scan.performClick();
        scan(main, "VENUE-SHOP");
        assertEquals(main.getString(R.string.invalid_voucher_message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.confirmationTextView).getVisibility());

        scan.performClick();
        scan(main, "VENUE-CAFE");
        assertEquals(View.VISIBLE, main.findViewById(R.id.confirmationTextView).getVisibility());
        assertEquals(View.GONE, scan.getVisibility());
    }

    @Test
    public void aVoucherWithLocationEnforcementWaitsForAFix() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Vouchers");
        AppRun.settle(() -> rows(main, R.id.vouchersRecyclerView).contains("10% off beans"));
        tapRow(main, R.id.vouchersRecyclerView, "10% off beans");
        AppRun.settle();
        View scan = main.findViewById(R.id.scanButton);
        // location off: the voucher asks for it and cannot be scanned
        assertFalse(scan.isEnabled());
        assertEquals(main.getString(R.string.enable_location_voucher), text(main, R.id.expiredTextView));

        // the user turns location on in the settings and comes back: scanning waits for a fix
        main.findViewById(R.id.expiredView).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppRun.settle();
        assertFalse(scan.isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.acquiringLocationLayout).getVisibility());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(44.45);
        fix.setLongitude(26.07);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        AppRun.settle();
        assertTrue(scan.isEnabled());
    }

    // ---- helpers ----

    /** The camera stand-in sees the code in the scanner the app opened; the result goes back to the app. */
    private static void scan(Main main, String code) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("no scanner opened", intent);
        assertEquals(QrScanActivity.class.getName(), intent.getComponent().getClassName());
        QrScanActivity scanner = Robolectric.buildActivity(QrScanActivity.class, intent).setup().get();
        assertTrue(ZBarScannerView.scan(code, BarcodeFormat.QRCODE));
        shadowOf(main).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppRun.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a RecyclerView's rows, each row bound as the list would show it. */
    private static String rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        StringBuilder out = new StringBuilder();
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
        throw new AssertionError("no row " + text + " in " + rows(activity, id));
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
