/*
 * Introduces a treasure hunt: its name, description and start and end times, with buttons for the
 * map, the rules and starting the hunt. The hunt comes in through the arguments. The player's hint
 * progress is either restored from saved state or fetched from the server by getHuntProgress. The
 * fetched status decides what happens next: the screen keeps its start button, shows a message in
 * place of it, or is replaced by the progress or completed screen. The hint field links the fetch,
 * the start button and onSaveInstanceState.
 */
package com.calrario.appsplash.fragments.treasure;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.TreasureHuntHint;
import com.calrario.appsplash.model.features.TreasureHunt;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetHuntProgressResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TreasureHuntPresentationFragment extends GarraroContactFragment {

    /**
     * KEY_TREASURE_HUNT is an argument key, while KEY_HINT is used only in the saved instance
     * state.
     */
    private static final String KEY_TREASURE_HUNT = "KEY_TREASURE_HUNT";
    private static final String KEY_HINT = "KEY_HINT";

    // UI elements
    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView prizeClaimedTextView;
    private Button viewMapButton;
    private Button rulesButton;
    private Button startButton;
    private LinearLayout contentLayout;
    private TextView startLabelTextView;
    private TextView startDayTextView;
    private TextView startMonthTextView;
    private TextView startHoursTextView;
    private TextView startColonTextView;
    private TextView startMinutesTextView;
    private ImageView arrowImageView;
    private TextView endLabelTextView;
    private TextView endDayTextView;
    private TextView endMonthTextView;
    private TextView endHoursTextView;
    private TextView endColonTextView;
    private TextView endMinutesTextView;

    private TreasureHunt treasureHunt;
    /**
     * Null until it is restored or fetched; the start button passes its current value on to the
     * progress screen.
     */
    private TreasureHuntHint hint;
    /**
     * Held in a field so the response callbacks and onDestroy can dismiss the loading dialog.
     */
    private AlertDialog alertDialog;

    /**
     * Creates a new fragment instance.
     */
    public static TreasureHuntPresentationFragment newInstance(
            final TreasureHunt treasureHunt) {
        TreasureHuntPresentationFragment f = new TreasureHuntPresentationFragment();
        Bundle b = new Bundle();
        b.putSerializable(KEY_TREASURE_HUNT, treasureHunt);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments treasureHunt stays null, and the later lifecycle methods read it
        // without a check, so instances should come from newInstance.
        if (getArguments() != null)
            treasureHunt = (TreasureHunt) getArguments().getSerializable(
                    KEY_TREASURE_HUNT);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Sets the activity title from the hunt, so treasureHunt must already have been read from
        // the arguments in onCreate.
        getLifecycleActivity().setTitle(treasureHunt.getTitle());
        return inflater.inflate(R.layout.treasure_hunt_presentation, container,
                false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // contentLayout is looked up first because both branches at the end of this method make it
        // visible.
        contentLayout = getLifecycleActivity().findViewById(R.id.contentLayout);

        // restore instance if it was saved
        if (savedInstanceState != null) {
            hint = (TreasureHuntHint) savedInstanceState
                    .getSerializable(KEY_HINT);
        }

        titleTextView = getLifecycleActivity().findViewById(R.id.titleTextView);
        descriptionTextView = getLifecycleActivity().findViewById(
                R.id.descriptionTextView);
        prizeClaimedTextView = getLifecycleActivity().findViewById(
                R.id.prizeClaimedTextView);
        viewMapButton = getLifecycleActivity().findViewById(R.id.viewMapButton);
        rulesButton = getLifecycleActivity().findViewById(R.id.rulesButton);
        startButton = getLifecycleActivity().findViewById(R.id.startButton);

        // Without a map image, the map button is removed from the layout. A missing rules text
        // only hides the rules button, and INVISIBLE keeps its space.
        if (TextUtils.isEmpty(treasureHunt.getMapImage())) {
            viewMapButton.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(treasureHunt.getRules())) {
            rulesButton.setVisibility(View.INVISIBLE);
        }

        viewMapButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TreasureHuntMapFragment fragment = new TreasureHuntMapFragment();
                // The image goes in through setImage rather than through arguments; the map
                // fragment saves it itself across recreation.
                fragment.setImage(treasureHunt.getMapImage());
                fragment.screenName = treasureHunt.getTitle() + ": Map";
                // Map and rules are added to the back stack with pop animations, so Back returns
                // here, sliding the other way.
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations( R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment).addToBackStack(null)
                        .commit();
            }
        });

        rulesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TreasureHuntRulesFragment fragment = new TreasureHuntRulesFragment();
                fragment.screenName = treasureHunt.getTitle() + ": Rules";
                fragment.setRules(treasureHunt.getRules());
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations( R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment).addToBackStack(null)
                        .commit();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes hint as it stands now, which is still null after a failed fetch.
                TreasureHuntProgressFragment fragment = TreasureHuntProgressFragment.newInstance(treasureHunt, hint);
                // No addToBackStack here: the progress screen replaces this one outright and uses
                // only enter and exit animations.
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations( R.anim.enter_from_right, R.anim.exit_to_left )
                        .replace(R.id.content_frame, fragment).commit();
            }
        });

        titleTextView.setText(treasureHunt.getName());
        descriptionTextView.setText(treasureHunt.getDescription());
        // setTimeInterval must run before applyTheme, because it assigns the start and end views
        // that applyTheme colors.
        setTimeInterval();
        // A hint restored from saved state avoids a second network call. A null hint, including
        // one saved as null, triggers getHuntProgress.
        if (hint == null) {
            getHuntProgress();
        } else {
            contentLayout.setVisibility(View.VISIBLE);

            // check if prize was claimed
            if (hint.getProgress().equals(hint.getHintNumber())) {
                startButton.setVisibility(View.GONE);
                prizeClaimedTextView.setVisibility(View.VISIBLE);
            }
        }

        applyTheme();
    }

    private void getHuntProgress() {
        // initialize and show progress dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
        alertDialogBuilder.setMessage(getString(R.string.loading_hunt));
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // Same request shape as the prize claim: the session ID plus the hunt's app item ID.
        String jsonRequest = Utils.getJsonRequest(new BaseRequest(Main.application.getSessionID(),
                treasureHunt.getAppItemID()));

        Utils.getApiService()
                .getHuntProgress(new TypedJsonString(jsonRequest),
                        new Callback<GetHuntProgressResponse>() {

                            @Override
                            public void success(GetHuntProgressResponse response,
                                                Response response2) {
                                // dismiss progress dialog
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                                // Dropping late responses keeps getString, getFragmentManager and
                                // the view fields from being used on a detached fragment.
                                if (!isAdded()) return;

                                // hint is set before the status switch, so every branch and any
                                // later onSaveInstanceState see the fetched progress.
                                hint = response.getHuntProgress();

                                // update server time
                                treasureHunt.setServerTime(response.getServerTime());

                                // Statuses -5, -4 and -3 all remove the start button and show
                                // prizeClaimedTextView. They differ only in its text: the server's
                                // status message, the time-up string, or the layout's own text.
                                switch (response.getStatus()) {
                                    case -5:
                                        startButton.setVisibility(View.GONE);
                                        prizeClaimedTextView.setText(response.getStatusMessage());
                                        prizeClaimedTextView.setVisibility(View.VISIBLE);
                                        break;

                                    case -4:
                                        startButton.setVisibility(View.GONE);
                                        prizeClaimedTextView.setText(getString(R.string.hunt_time_up));
                                        prizeClaimedTextView.setVisibility(View.VISIBLE);
                                        break;

                                    case -3:
                                        startButton.setVisibility(View.GONE);
                                        prizeClaimedTextView.setVisibility(View.VISIBLE);
                                        break;

                                    case 0:
                                        // For status 0, a progress starting with "0" leaves this
                                        // screen in place with its start button. Any other
                                        // progress opens the progress screen directly.
                                        if (!hint.getProgress().startsWith("0")) {
                                            TreasureHuntProgressFragment fragment = TreasureHuntProgressFragment
                                                    .newInstance(treasureHunt, hint);
                                            getFragmentManager()
                                                    .beginTransaction()
                                                    .replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                                        }

                                        break;

                                    case 1:
                                        // Status 1 opens the completed screen, passing the
                                        // progress string as its display text.
                                        TreasureHuntCompletedFragment fragment = TreasureHuntCompletedFragment
                                                .newInstance(treasureHunt, hint.getProgress());
                                        getFragmentManager().beginTransaction()
                                                .replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                                        break;
                                }

                                // The content becomes visible after every success, including
                                // statuses that also replaced this screen. Unknown statuses only
                                // reach this line.
                                contentLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void failure(RetrofitError error) {

                                // dismiss progress dialog
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                                if (!isAdded()) return;

                                // Only the toast text depends on connectivity; on failure hint
                                // stays null and contentLayout is not made visible.
                                if (!Utils.isInternetAvailable(getLifecycleActivity())) {
                                    Toast.makeText(getLifecycleActivity(), getString(R.string.offline),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getLifecycleActivity(), getString(R.string.ws_call_failed),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a restored hint, where no dialog was ever created.
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // save state
        outState.putSerializable(KEY_HINT, hint);
    }

    /**
     * Looks up the start and end views into the fields that applyTheme reads, then fills them from
     * the hunt's start and end dates.
     */
    private void setTimeInterval() {
        startLabelTextView = getLifecycleActivity().findViewById(R.id.startLabelTextView);
        startDayTextView = getLifecycleActivity().findViewById(R.id.startDayTextView);
        startMonthTextView = getLifecycleActivity().findViewById(R.id.startMonthTextView);
        startHoursTextView = getLifecycleActivity().findViewById(R.id.startHoursTextView);
        startColonTextView = getLifecycleActivity().findViewById(R.id.startColonTextView);
        startMinutesTextView = getLifecycleActivity().findViewById(R.id.startMinutesTextView);
        arrowImageView = getLifecycleActivity().findViewById(R.id.arrowImageView);
        endLabelTextView = getLifecycleActivity().findViewById(R.id.endLabelTextView);
        endDayTextView = getLifecycleActivity().findViewById(R.id.endDayTextView);
        endMonthTextView = getLifecycleActivity().findViewById(R.id.endMonthTextView);
        endHoursTextView = getLifecycleActivity().findViewById(R.id.endHoursTextView);
        endColonTextView = getLifecycleActivity().findViewById(R.id.endColonTextView);
        endMinutesTextView = getLifecycleActivity().findViewById(R.id.endMinutesTextView);

        // No time zone is set, so these formats use the device's default zone. Locale.US fixes the
        // month abbreviation and the digits whatever the device language.
        SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.US);
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.US);
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.US);

        Date startDate = treasureHunt.getStartDate();
        startMonthTextView.setText(monthYearFormat.format(startDate));
        startDayTextView.setText(dayFormat.format(startDate));
        // Hours and minutes get a unit letter appended, so a time of 9:05 becomes "09h" and "05m".
        startHoursTextView.setText(getTimeSpannableString(hourFormat.format(startDate) + "h"));
        startMinutesTextView.setText(getTimeSpannableString(minuteFormat.format(startDate) + "m"));

        Date endDate = treasureHunt.getEndDate();
        endMonthTextView.setText(monthYearFormat.format(endDate));
        endDayTextView.setText(dayFormat.format(endDate));
        endHoursTextView.setText(getTimeSpannableString(hourFormat.format(endDate) + "h"));
        endMinutesTextView.setText(getTimeSpannableString(minuteFormat.format(endDate) + "m"));

    }

    /**
     * Shrinks only the last character to half size. For "09h" the length is 3, so the span covers
     * index 2 to 3, which is the "h". Callers always append a unit letter, so the text has at
     * least one character.
     */
    private SpannableString getTimeSpannableString(String startTime) {
        SpannableString spannableString = new SpannableString(startTime);

        int index = startTime.length();
        spannableString.setSpan(new RelativeSizeSpan(0.5f), index-1, index, 0);

        return spannableString;
    }

    private void applyTheme() {
        // getView is non-null here because onCreateView returned the inflated layout.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        titleTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        prizeClaimedTextView.setTextColor(Colors.mainTextsColor);

        viewMapButton.setTextColor(Colors.buttonsTextColor);
        viewMapButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        rulesButton.setTextColor(Colors.buttonsTextColor);
        rulesButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        startButton.setTextColor(Colors.buttonsTextColor);
        startButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        startLabelTextView.setTextColor(Colors.mainTextsColor);
        startDayTextView.setTextColor(Colors.buttonsLinksColor);
        // The day, hours and minutes views get their backgrounds tinted as well as their text,
        // while the month and colon views only get a text color.
        startDayTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        startMonthTextView.setTextColor(Colors.buttonsLinksColor);
        startHoursTextView.setTextColor(Colors.buttonsLinksColor);
        startHoursTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        startColonTextView.setTextColor(Colors.buttonsLinksColor);
        startMinutesTextView.setTextColor(Colors.buttonsLinksColor);
        startMinutesTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        arrowImageView.setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        endLabelTextView.setTextColor(Colors.mainTextsColor);
        endDayTextView.setTextColor(Colors.buttonsLinksColor);
        endDayTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        endMonthTextView.setTextColor(Colors.buttonsLinksColor);
        endHoursTextView.setTextColor(Colors.buttonsLinksColor);
        endHoursTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        endColonTextView.setTextColor(Colors.buttonsLinksColor);
        endMinutesTextView.setTextColor(Colors.buttonsLinksColor);
        endMinutesTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    }
}
