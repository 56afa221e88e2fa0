/*
 * Shows a finished treasure hunt with a full progress bar and lets the user claim its prize.
 * newInstance stores the hunt and a progress text in the arguments, and onCreate reads them back.
 * onActivityCreated then binds the views, fills them and applies the theme colors. Tapping the
 * claim button calls claimPrize, which posts the session ID and the hunt's app item ID, then acts
 * on the returned status. The alertDialog field is shared by claimPrize, its two callbacks and
 * onDestroy.
 */
package com.calrario.appsplash.fragments.treasure;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.fragments.VoucherFragment;
import com.calrario.appsplash.model.features.TreasureHunt;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.ClaimHuntPrizeResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TreasureHuntCompletedFragment extends GarraroContactFragment {

    /**
     * Argument keys that newInstance writes and onCreate reads, so the two must stay in step.
     */
    private static final String KEY_FEATURE = "TREASURE_HUNT";
    private static final String KEY_PROGRESS = "KEY_PROGRESS";

    // UI elements
    private TextView titleTextView;
    private TextView progressPercentTextView;
    private TextView progressTextView;
    private ProgressBar progressBar;
    private TextView completedTextView;
    private Button claimButton;

    private TreasureHunt treasureHunt;
    /**
     * Progress text from the caller, shown unchanged in progressTextView.
     */
    private String progress;
    /**
     * Kept in a field rather than a local so the response callbacks and onDestroy can reach the
     * dialog created in claimPrize.
     */
    private AlertDialog alertDialog;

    /**
     * Creates a new fragment instance.
     */
    public static TreasureHuntCompletedFragment newInstance(final TreasureHunt treasureHunt, final String progress) {
        TreasureHuntCompletedFragment f = new TreasureHuntCompletedFragment();
        Bundle b = new Bundle();
        b.putSerializable(KEY_FEATURE, treasureHunt);
        b.putString(KEY_PROGRESS, progress);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Instances are expected to come from newInstance, since onCreateView and
        // onActivityCreated read treasureHunt without a null check.
        if (getArguments() != null) {
            treasureHunt = (TreasureHunt) getArguments().getSerializable(KEY_FEATURE);
            progress = getArguments().getString(KEY_PROGRESS);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Sets the inherited screenName from the hunt title; for example, a title of Island gives
        // "Island: Completed".
        screenName = treasureHunt.getTitle() + ": Completed";
        return inflater.inflate(R.layout.treasure_hunt_completed, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleTextView = getLifecycleActivity().findViewById(R.id.titleTextView);
        progressPercentTextView = getLifecycleActivity().findViewById(R.id.progressPercentTextView);
        progressTextView = getLifecycleActivity().findViewById(R.id.progressTextView);
        completedTextView = getLifecycleActivity().findViewById(R.id.completedTextView);
        claimButton = getLifecycleActivity().findViewById(R.id.claimButton);

        progressBar = getLifecycleActivity().findViewById(R.id.progressBar);
        // The bar is always drawn full here, whatever maximum the layout gives it.
        progressBar.setProgress(progressBar.getMax());

        titleTextView.setText(treasureHunt.getName());
        progressTextView.setText(progress);

        claimButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                claimPrize();
            }
        });

        applyTheme();
    }

    /**
     * A non-cancelable dialog blocks repeated claims while the request runs. Both callbacks
     * dismiss it, and onDestroy does if the screen goes first.
     */
    private void claimPrize() {
        // initialize and show progress dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(getString(R.string.treasure_claiming_prize));
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // The request body carries only the session ID and the hunt's app item ID, turned into
        // JSON by Utils.
        String jsonRequest = Utils.getJsonRequest(new BaseRequest(Main.application.getSessionID(),
                treasureHunt.getAppItemID()));

        Utils.getApiService().claimHuntPrize(new TypedJsonString(jsonRequest),
                new Callback<ClaimHuntPrizeResponse>() {

                    @Override
                    public void success(ClaimHuntPrizeResponse response, Response response2) {
                        // dismiss progress dialog
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        // The code past this point needs an attached fragment for getString and
                        // getLifecycleActivity, so late responses are dropped.
                        if (!isAdded()) return;

                        // Status 0 replaces this screen with the returned voucher, and -3 only
                        // shows the prize-claimed toast. Any other status leaves the screen as it
                        // is, with no message.
                        switch (response.getStatus()) {
                            case 0:
                                VoucherFragment fragment = VoucherFragment.newInstance(response.getVoucher(), null);
                                getLifecycleActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                                break;

                            case -3:
                                Toast.makeText(getContext(), getString(R.string.treasure_prize_claimed), Toast.LENGTH_LONG).show();
                                break;
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        // dismiss progress dialog
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        if (!isAdded()) return;

                        // Connectivity is checked only to choose the message: the offline text
                        // when there is no connection, otherwise a generic call-failed text.
                        if (!Utils.isInternetAvailable(getLifecycleActivity())) {
                            Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getLifecycleActivity(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed without claimPrize ever having been called.
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }

    private void applyTheme() {
        // The colors are read from static fields of Colors each time the views are bound.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        titleTextView.setTextColor(Colors.titlesColor);
        progressTextView.setTextColor(Colors.mainTextsColor);
        progressPercentTextView.setTextColor(Colors.mainTextsColor);
        completedTextView.setTextColor(Colors.mainTextsColor);

        claimButton.setTextColor(Colors.buttonsTextColor);
        // SRC_ATOP tints the button background in the link color while keeping the drawable's own
        // shape and transparency.
        claimButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        progressBar.getProgressDrawable().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    }
}
