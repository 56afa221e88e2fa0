package com.calrario.appsplash.fragments.treasure;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.TreasureHuntHint;
import com.calrario.appsplash.model.features.TreasureHunt;
import com.calrario.appsplash.model.net.TreasureCheckinRequest;
import com.calrario.appsplash.model.net.TreasureCheckinResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This fragment displays the treasure hunt hint and help the user track the progress of the treasure
 * hunt. It also has a button used to go to QR Scan activity.
 */
public class TreasureHuntProgressFragment extends GarraroContactFragment {

    private static final String KEY_TREASURE_HUNT = "KEY_TREASURE_HUNT";
    private static final String KEY_HINT = "KEY_HINT";
    private static final int REQUEST_CAMERA_PERMISSION = 98;

    private AlertDialog alertDialog;

    // We will use these variables for scan QR scan code.
    public static final int SCAN_INTENT_CODE = 1;
    public static final String SCAN_CONTENTS_KEY = "CONTENTS";

    // Layout variables
    private TextView titleTextView;
    private TextView hoursTextView;
    private TextView colon1TextView;
    private TextView minutesTextView;
    private TextView colon2TextView;
    private TextView secondsTextView;

    private TextView startLabelTextView;
    private TextView startDayTextView;
    private TextView startMonthTextView;
    private TextView startHoursTextView;
    private TextView startColonTextView;
    private TextView startMinutesTextView;

    private TextView endLabelTextView;
    private TextView endDayTextView;
    private TextView endMonthTextView;
    private TextView endHoursTextView;
    private TextView endColonTextView;
    private TextView endMinutesTextView;
    private ImageView arrowImageView;

    private LinearLayout hintLayout;
    private TextView hintTextView;
    private TextView hintLabelTextView;
    private ImageView hintImageView;
    private TextView progressTextView;
    private Button scanButton;
    private ProgressBar progressBar;
    private ScrollView scrollView;

    // Used to display countdown timer.
    private CountDownTimer timer;

    // This is the current hunt that the description is displayed for.
    private TreasureHunt treasureHunt;
    private TreasureHuntHint hint;

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @return A new instance of fragment TreasureHuntProgressFragment.
     */
    public static TreasureHuntProgressFragment newInstance(TreasureHunt treasureHunt,
                                                           TreasureHuntHint hint) {
        TreasureHuntProgressFragment fragment = new TreasureHuntProgressFragment();
        Bundle args = new Bundle();
        // Both model classes must be Serializable. Keeping them in the arguments lets the
        // framework restore them when the fragment is recreated.
        args.putSerializable(KEY_TREASURE_HUNT, treasureHunt);
        args.putSerializable(KEY_HINT, hint);
        fragment.setArguments(args);
        return fragment;
    }

    public TreasureHuntProgressFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            treasureHunt = (TreasureHunt) getArguments().getSerializable(KEY_TREASURE_HUNT);
            hint = (TreasureHuntHint) getArguments().getSerializable(KEY_HINT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // treasureHunt and hint come only from the newInstance arguments. A fragment created any
        // other way has them null and fails here.
        screenName = treasureHunt.getTitle() + ": Hint " + hint.getProgress();

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.treasure_hunt_progress, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get references to layout views.
        scrollView = (ScrollView)getLifecycleActivity().findViewById(R.id.scrollView);
        // Views are found through the activity, so these IDs must be unique in the activity's
        // whole view tree.
        titleTextView = (TextView)getLifecycleActivity().findViewById(R.id.titleTextView);
        hoursTextView = (TextView)getLifecycleActivity().findViewById(R.id.hoursTextView);
        colon1TextView = (TextView)getLifecycleActivity().findViewById(R.id.colon1TextView);
        minutesTextView = (TextView)getLifecycleActivity().findViewById(R.id.minutesTextView);
        colon2TextView = (TextView)getLifecycleActivity().findViewById(R.id.colon2TextView);
        secondsTextView = (TextView)getLifecycleActivity().findViewById(R.id.secondsTextView);

        hintLayout = (LinearLayout)getLifecycleActivity().findViewById(R.id.hintLayout);
        hintImageView = (ImageView)getLifecycleActivity().findViewById(R.id.hintImageView);
        hintTextView = (TextView)getLifecycleActivity().findViewById(R.id.hintTextView);
        hintLabelTextView = (TextView)getLifecycleActivity().findViewById(R.id.hintLabelTextView);
        progressTextView = (TextView)getLifecycleActivity().findViewById(R.id.progressTextView);
        scanButton = (Button)getLifecycleActivity().findViewById(R.id.scanButton);
        progressBar = (ProgressBar)getLifecycleActivity().findViewById(R.id.progressBar);

        // Set scan button on click functionality.
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requesting through the fragment routes the answer to this fragment's
                // onRequestPermissionsResult, which then opens the scanner.
                if (ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // We have no permission to access camera.
                    // Requesting the permission
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else {
                    // We have been granted permission to access camera.
                    startQrScanner();
                }
            }
        });

        // Display custom data.
        titleTextView.setText(treasureHunt.getName());
        updateHint();
        // This must run before applyTheme, which colors the start and end views that only
        // setTimeInterval looks up. Otherwise those fields are still null.
        setTimeInterval();

        // Apply application theme.
        applyTheme();
    }

    /**
     * This method will start QR camera scan activity.
     */
    private void startQrScanner() {
        Intent qrScanIntent = new Intent(getLifecycleActivity(), QrScanActivity.class);
        startActivityForResult(qrScanIntent, SCAN_INTENT_CODE);
    }

    /**
     * This method will grab references to views that displays events start and end dates.
     */
    private void setTimeInterval() {
        startLabelTextView = (TextView)getLifecycleActivity().findViewById(R.id.startLabelTextView);
        startDayTextView = (TextView)getLifecycleActivity().findViewById(R.id.startDayTextView);
        startMonthTextView = (TextView)getLifecycleActivity().findViewById(R.id.startMonthTextView);
        startHoursTextView = (TextView)getLifecycleActivity().findViewById(R.id.startHoursTextView);
        startColonTextView = (TextView)getLifecycleActivity().findViewById(R.id.startColonTextView);
        startMinutesTextView = (TextView)getLifecycleActivity().findViewById(R.id.startMinutesTextView);

        arrowImageView = (ImageView)getLifecycleActivity().findViewById(R.id.arrowImageView);

        endLabelTextView = (TextView)getLifecycleActivity().findViewById(R.id.endLabelTextView);
        endDayTextView = (TextView)getLifecycleActivity().findViewById(R.id.endDayTextView);
        endMonthTextView = (TextView)getLifecycleActivity().findViewById(R.id.endMonthTextView);
        endHoursTextView = (TextView)getLifecycleActivity().findViewById(R.id.endHoursTextView);
        endColonTextView = (TextView)getLifecycleActivity().findViewById(R.id.endColonTextView);
        endMinutesTextView = (TextView)getLifecycleActivity().findViewById(R.id.endMinutesTextView);


        // Locale.US fixes English month names. These formatters use the device's default time
        // zone.
        DateFormat monthFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
        DateFormat dayFormat = new SimpleDateFormat("dd", Locale.US);
        DateFormat hoursFormat = new SimpleDateFormat("HH", Locale.US); // 24 hour format
        DateFormat minutesFormat = new SimpleDateFormat("mm", Locale.US);


        Date currentDate = treasureHunt.getStartDate();
        startMonthTextView.setText(monthFormat.format(currentDate));
        startDayTextView.setText(dayFormat.format(currentDate));
        startHoursTextView.setText(getTimeSpannableString(hoursFormat.format(currentDate) + "h"));
        startMinutesTextView.setText(getTimeSpannableString(minutesFormat.format(currentDate) + "m"));

        currentDate = treasureHunt.getEndDate();
        endMonthTextView.setText(monthFormat.format(currentDate));
        endDayTextView.setText(dayFormat.format(currentDate));
        endHoursTextView.setText(getTimeSpannableString(hoursFormat.format(currentDate) + "h"));
        endMinutesTextView.setText(getTimeSpannableString(minutesFormat.format(currentDate) + "m"));
    }

    /**
     * This method takes a regular String and transform it into SpannableString that has small "h"
     * and "m" letters. This is used to style hours and minutes.
     *
     * @param time The string that needs to be transformed.
     * @return The SpannableString object to replace String object in textViews.
     */
    private SpannableString getTimeSpannableString(String time) {
        SpannableString spannable = new SpannableString(time);
        int len = time.length();
        // Only the last character is shrunk to half size, so "09h" shows a small "h". The input
        // must not be empty, or the span start becomes -1 and setSpan throws. Every caller appends
        // a unit letter.
        spannable.setSpan(new RelativeSizeSpan(0.5f),len - 1, len, 0);
        return spannable;
    }

    /**
     * This method displays the remaining time on the countdown timer. We are using a CountDownTimer
     * object to keep track of the countdown tasks. When the countDown is finished (when the time is up)
     * we call handleTimeUp() method.
     */
    private void startTimer(long millisInFuture) {
        // The timer ticks every second. It is started from onResume on the main thread, so its
        // callbacks may update the views directly.
        timer = new CountDownTimer(millisInFuture, 1000) {

            public void onTick(long millisUntilFinished) {
                // Hours are neither zero-padded nor wrapped at 24, so a wait of two days shows
                // "48h".
                hoursTextView.setText(getTimeSpannableString(TimeUnit.MILLISECONDS.toHours(millisUntilFinished) + "h"));

                // Minutes and seconds are the remainders after whole hours and minutes. For
                // example, 3,725,000 ms gives 1h, 62 - 60 = 02m and 3725 - 3720 = 05s.
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                minutesTextView.setText(getTimeSpannableString(String.format("%02d", minutes) + "m"));

                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                secondsTextView.setText(getTimeSpannableString(String.format("%02d", seconds) + "s"));
            }

            public void onFinish() {
                handleTimeUp();
            }

        };
        timer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Server time
        String serverTime = treasureHunt.getServerTime();
        // The server time string carries no zone. It and the end date are both read as EST, and
        // only their difference is used, so the same zone has to apply on both sides.
        DateTimeFormatter dtfOut = DateTimeFormat.forPattern("MM/dd/yyyy HH:mm").withZone(DateTimeZone.forID("EST"));

        // Convert serverTime to DateTime
        DateTime serverDateTime = dtfOut.parseDateTime(serverTime);

        // The end date is formatted and then parsed again with the server-time formatter, so
        // ConfigParser.DATE_TIME_FORMAT must produce the "MM/dd/yyyy HH:mm" pattern or
        // parseDateTime throws. Both values are read in the same zone, so their difference holds
        // at minute precision.
        String endDateText = ConfigParser.DATE_TIME_FORMAT.format(treasureHunt.getEndDate());
        // Remaining time is computed against server time, not device time.

        // Convert endDateTime to DateTime
        DateTime endDateTime = dtfOut.parseDateTime(endDateText);
        // Compute remaining time in milliseconds
        long remainingMilSeconds = endDateTime.getMillis() - serverDateTime.getMillis();

        // We must start timer ONLY IF THERE IS REMAINING TIME(future)
        if (remainingMilSeconds > 0) {
            startTimer(remainingMilSeconds);
        } else {
            // When the end has already passed, no timer starts and onFinish never runs, so the
            // time-up state is set directly.
            handleTimeUp();
        }
    }

    /**
     * This method will be called when we use Fragment.onPause() method. We need to stop timer when
     * a fragment is paused, otherwise it will run in the background and use device resources.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The timer stays null when onResume went straight to handleTimeUp. onResume builds a new
        // timer on every resume, so cancelling here keeps at most one running.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * This method will be called if the time is up. It shows the time up title and hides the scan
     * button.
     */
    private void handleTimeUp() {
        // The hunt is closed
        titleTextView.setText("TIME UP!");
        // Hiding the button stops further check-ins. This fragment never makes it visible again.
        scanButton.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Make sure the request was successful
        if (requestCode == SCAN_INTENT_CODE && resultCode == Activity.RESULT_OK) {
            // This is reached only for SCAN_INTENT_CODE with RESULT_OK, so a cancelled scan is
            // ignored. The scanner must return its text under the CONTENTS key.
            String scanContents = intent.getStringExtra(SCAN_CONTENTS_KEY);
            // Connectivity is checked before the blocking dialog opens, so an offline scan shows a
            // toast and never sends a request.
            if (Utils.isInternetAvailable(getLifecycleActivity())) {
                validateQrCode(scanContents);
            } else {
                Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void validateQrCode(String qrCode) {
        // Display message dialog
        AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
        ad.setMessage(getString(R.string.treasure_checkin_message));
        ad.setCancelable(false);
        alertDialog = ad.create();
        alertDialog.show();

        // Create request to be sent to processed.
        TreasureCheckinRequest treasureCheckinRequest = new TreasureCheckinRequest(Main.application.getSessionID(), treasureHunt.getAppItemID(), qrCode);

        // Serialize request in JSON format.
        String json = Utils.getJsonRequest(treasureCheckinRequest);

        // Web Service call to validate qr code
        Utils.getApiService().treasureCheckin(new TypedJsonString(json), new Callback<TreasureCheckinResponse>() {
            @Override
            public void success(TreasureCheckinResponse treasureCheckinResponse, Response response) {
                // The dialog cannot be cancelled, so every path, including unknown status codes and
                // a screen already gone, must reach this dismiss.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if (!isAdded()) return;

                // The hint is replaced for every status, but the hint views are refreshed only for
                // status 0. Status 1 passes the new progress on to the completed fragment.
                hint = treasureCheckinResponse.getHuntProgress();

                // Status codes: 1 means the hunt is complete, 0 means a next hint follows, and -2,
                // -3 and -4 show fixed messages. -5 shows the server's own message, and any other
                // code only closes the dialog.
                switch (treasureCheckinResponse.getStatus()) {
                    case -5:
                        Toast.makeText(getLifecycleActivity(), treasureCheckinResponse.getStatusMessage(), Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(getLifecycleActivity(), getString(R.string.treasure_win), Toast.LENGTH_LONG).show();
                        // The completed fragment replaces this one in content_frame without a back
                        // stack entry, so Back does not return here.
                        TreasureHuntCompletedFragment treasureHuntCompletedFragment = TreasureHuntCompletedFragment.newInstance(treasureHunt, hint.getProgress());
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                                .replace(R.id.content_frame, treasureHuntCompletedFragment)
                                .commitAllowingStateLoss();
                        break;
                    case 0:
                        Toast.makeText(getLifecycleActivity(), getString(R.string.treasure_next_treasure), Toast.LENGTH_LONG).show();
                        // A recreated screen reads its hint from the arguments.
                        getArguments().putSerializable(KEY_HINT, hint);
                        updateHint();
                        break;
                    case -2:
                        Toast.makeText(getLifecycleActivity(), getString(R.string.treasure_already_found), Toast.LENGTH_LONG).show();
                        break;
                    case -3:
                        Toast.makeText(getLifecycleActivity(), getString(R.string.treasure_invalid_time), Toast.LENGTH_LONG).show();
                        break;
                    case -4:
                        Toast.makeText(getLifecycleActivity(), getString(R.string.treasure_invalid_code), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Remove message dialog.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if (!isAdded()) return;

                // Connectivity is checked again to choose between the offline message and the
                // generic failure message.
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
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denial, or an empty result from an interrupted request, does nothing, and the user has
        // to press scan again.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startQrScanner();
        }
    }

    /**
     * This method must be called once the user has found one of the treasures.
     */
    private void updateHint() {
        hintTextView.setText(hint.getHint());
        progressTextView.setText(hint.getHintNumber());
        // We use the scrollView to scroll to top.
        scrollView.scrollTo(0, 0);
        // The progress string must be "found/total" with two integers, such as "3/10". A missing
        // slash or a non-numeric part throws here or on the next two lines.
        String[] progress = hint.getProgress().split("/");
        Integer nrOfTreasure = Integer.valueOf(progress[0]);
        Integer totalTreasures = Integer.valueOf(progress[1]);
        // Integer division gives the step for each treasure. With a max of 100 and "3/10" the step
        // is 10 and the bar shows 30. With a total of 3 the step is 33, so a finished hunt shows
        // 99, not 100. A total of 0 throws ArithmeticException.
        int progressPerTreasure = progressBar.getMax() / totalTreasures;
        progressBar.setProgress(progressPerTreasure * nrOfTreasure);
    }

    /**
     * This method applies the color theme to the layout views.
     */
    private void applyTheme() {
        // Background
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        // Title
        titleTextView.setTextColor(Colors.titlesColor);

        // Top Labels
        startLabelTextView.setTextColor(Colors.mainTextsColor);
        startDayTextView.setTextColor(Colors.buttonsLinksColor);
        // Each view tinted through getBackground() needs a background in the layout, otherwise
        // this call fails on null. SRC_ATOP recolors the drawable with the link color.
        startDayTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        startMonthTextView.setTextColor(Colors.buttonsLinksColor);
        startHoursTextView.setTextColor(Colors.buttonsLinksColor);
        startHoursTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        startColonTextView.setTextColor(Colors.buttonsLinksColor);
        startMinutesTextView.setTextColor(Colors.buttonsLinksColor);
        startMinutesTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        arrowImageView.setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        // Bottom Labels
        endLabelTextView.setTextColor(Colors.mainTextsColor);
        endDayTextView.setTextColor(Colors.buttonsLinksColor);
        endDayTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        endMonthTextView.setTextColor(Colors.buttonsLinksColor);
        endHoursTextView.setTextColor(Colors.buttonsLinksColor);
        endHoursTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        endColonTextView.setTextColor(Colors.buttonsLinksColor);
        endMinutesTextView.setTextColor(Colors.buttonsLinksColor);
        endMinutesTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        // Counters
        hoursTextView.setTextColor(Colors.buttonsLinksColor);
        hoursTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        minutesTextView.setTextColor(Colors.buttonsLinksColor);
        minutesTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        secondsTextView.setTextColor(Colors.buttonsLinksColor);
        secondsTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        colon1TextView.setTextColor(Colors.buttonsLinksColor);
        colon2TextView.setTextColor(Colors.buttonsLinksColor);

        // Hint
        hintLayout.setBackgroundColor(Colors.buttonsLinksColor);
        hintImageView.setColorFilter(Colors.buttonsTextColor, PorterDuff.Mode.SRC_ATOP);
        hintLabelTextView.setTextColor(Colors.buttonsTextColor);
        progressTextView.setTextColor(Colors.buttonsTextColor);
        hintTextView.setTextColor(Colors.buttonsTextColor);

        // Scan QR Code Button
        scanButton.setTextColor(Colors.buttonsTextColor);
        scanButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        // Progress
        progressBar.getProgressDrawable().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    }
}
