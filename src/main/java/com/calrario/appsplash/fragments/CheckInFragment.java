/*
 * Shows a check-in screen for one CheckIn item: the user fills a generated form, optional notes
 * and an optional photo, posts them to the check-in service, and later checks out. onResume asks
 * the server for the current status and shows either the check-in layout or the check-out layout,
 * which has a running clock seeded from the reported elapsed time. A successful check-in clears
 * the inputs and starts the clock at zero. A successful check-out swaps the layouts back and
 * cancels the clock. The photo comes from the camera app after a permission check, is decoded in
 * onActivityResult and held as a Bitmap until it is Base64-encoded into the next check-in request.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.features.CheckIn;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.CheckInRequest;
import com.calrario.appsplash.model.net.GetCheckInStatusResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomFormManager;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CheckInFragment extends GarraroContactFragment {
    private static final String ARG_FEATURE = "feature";
    /**
     * Request code matched in onActivityResult to recognise the camera result.
     */
    private static final int TAKE_PICTURE = 1;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to the camera and
     * storage request.
     */
    private static final int REQUEST_CAMERA_STORAGE_PERMISSION = 97;
    /**
     * Set from the fragment arguments in onCreate. onCreateView and onResume dereference it
     * without a check, so the fragment must be built through newInstance.
     */
    private CheckIn checkin;
    /**
     * Target file handed to the camera app, kept so onActivityResult can decode what was written
     * there.
     */
    private File imageFile;
    /**
     * Scaled photo waiting for check-in. Null means no photo, which sends an empty picture string.
     */
    private Bitmap photo;
    /**
     * At most one Timer is live, because startTimer cancels the previous one before replacing it.
     */
    private Timer timer;
    private CustomFormManager formManager;
    @BindView(R.id.imageView) ImageView imageView;
    @BindView(R.id.checkinLayout) LinearLayout checkinLayout;
    @BindView(R.id.notesEditText) EditText notesEditText;
    @BindView(R.id.takePhotoButton) Button takePhotoButton;
    @BindView(R.id.checkinButton) Button checkinButton;
    @BindView(R.id.formLayout) LinearLayout formLayout;
    @BindView(R.id.descriptionTextView) TextView descriptionTextView;
    @BindView(R.id.checkoutButton) Button checkoutButton;
    @BindView(R.id.checkoutLayout) RelativeLayout checkoutLayout;
    @BindView(butterknife.R.id.chronometer) TextView chronometer;

    /**
     * The CheckIn travels as a Serializable argument, so it is restored along with the fragment.
     */
    public static CheckInFragment newInstance(CheckIn checkin) {
        CheckInFragment fragment = new CheckInFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEATURE, checkin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            checkin = (CheckIn) getArguments().getSerializable(ARG_FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_in, container, false);
        ButterKnife.bind(this, view);
        getLifecycleActivity().setTitle(checkin.getTitle());

        screenName = checkin.getTitle();

        applyTheme();

        // The form manager builds the custom fields into formLayout and is later asked for their
        // data and errors.
        formManager = new CustomFormManager((AppCompatActivity)getLifecycleActivity());
        formManager.createFormFields(formLayout, checkin.getFormElements());

        descriptionTextView.setText(checkin.getDescription());

        // This request and its JSON are fixed when the view is created and reused by every
        // check-out tap.
        BaseRequest request = new BaseRequest(Main.application.getSessionID(), checkin.getAppItemID());
        final String jsonRequest = Utils.getJsonRequest(request);

        checkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInput(getContext(), notesEditText);

                // A non-cancelable progress dialog blocks input until the request ends, and each
                // exit path below dismisses it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getString(R.string.checking_in_message));
                builder.setCancelable(false);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

                String picture = "";

                if (photo != null){
                    picture = Utils.toBase64(photo);
                }

                // Errors are read only after getFormData has run. If any field is invalid, the
                // dialog closes and nothing is sent.
                String formResponses = formManager.getFormData();

                if (!formManager.getErrorViews().isEmpty()){
                    alertDialog.dismiss();
                    return;
                }

                CheckInRequest request = new CheckInRequest(Main.application.getSessionID(),
                        checkin.getAppItemID(), notesEditText.getText().toString(), picture,
                        formResponses);

                // Unescape the form data so it is sent as embedded JSON arrays instead of strings
                String jsonRequest = Utils.getJsonRequest(request).replace("\\\\", "\\").replace("\\\"[", "[").replace("]\\\"", "]");

                Utils.getApiService().checkIn(new TypedJsonString(jsonRequest),
                        new GarraRoCallback<BaseResponse>(getContext()) {
                            @Override
                            public void success(BaseResponse baseResponse, Response response) {
                                super.success(baseResponse, response);
                                // On success the screen flips to the check-out state, the photo,
                                // notes and form are cleared for the next visit, and the clock
                                // starts at zero.
                                checkinLayout.setVisibility(View.GONE);
                                checkoutLayout.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);
                                photo = null;
                                takePhotoButton.setVisibility(View.VISIBLE);
                                notesEditText.setText("");
                                formManager.resetForm();
                                startTimer(0);
                                alertDialog.dismiss();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                alertDialog.dismiss();
                            }
                        });
            }
        });

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the session and item JSON built above. On success the layouts swap back
                // and the clock stops.
                Utils.getApiService().checkOut(new TypedJsonString(jsonRequest),
                        new GarraRoCallback<BaseResponse>(getContext()) {
                    @Override
                    public void success(BaseResponse baseResponse, Response response) {
                        super.success(baseResponse, response);
                        checkoutLayout.setVisibility(View.GONE);
                        checkinLayout.setVisibility(View.VISIBLE);
                        timer.cancel();
                    }
                });
            }
        });

        // The photo button is wired only when the item allows photos, and is hidden otherwise.
        if (checkin.isShowPhoto()){
            takePhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both camera and storage permission are needed. If either is missing, both
                    // are requested and takePhoto waits for onRequestPermissionsResult.
                    if(ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getLifecycleActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_STORAGE_PERMISSION);
                    } else {
                        try {
                            takePhoto();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }  else {
            takePhotoButton.setVisibility(View.GONE);
        }

        if (!checkin.isShowNotes()){
            notesEditText.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Takes the photo only when every requested permission was granted. A denial leaves the screen
     * unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_STORAGE_PERMISSION){
            boolean allPermissionsGranted = grantResults.length > 0;
            // Every entry must be granted. An empty result array counts as denied.
            for (int grantResult : grantResults) {
                allPermissionsGranted = allPermissionsGranted && grantResult == PackageManager.PERMISSION_GRANTED;
            }

            if(allPermissionsGranted) {
                try {
                    takePhoto();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs each time the fragment returns to the foreground, so the clock is reseeded from the
     * server rather than from local state. An elapsed time above zero means the user is still
     * checked in.
     */
    @Override
    public void onResume() {
        super.onResume();
        BaseRequest request = new BaseRequest(Main.application.getSessionID(), checkin.getAppItemID());
        String jsonRequest = Utils.getJsonRequest(request);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setMessage(getString(R.string.loading));
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Utils.getApiService().getCheckInStatus(new TypedJsonString(jsonRequest),
                new GarraRoCallback<GetCheckInStatusResponse>(getContext()) {
            @Override
            public void success(GetCheckInStatusResponse baseResponse, Response response) {
                super.success(baseResponse, response);
                if (baseResponse.getElapsedTime() > 0){
                    checkoutLayout.setVisibility(View.VISIBLE);
                    startTimer(baseResponse.getElapsedTime());
                } else {
                    checkinLayout.setVisibility(View.VISIBLE);
                }
                alertDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                alertDialog.dismiss();
            }

        });

    }

    /**
     * Stops ticking while the fragment is paused. onResume starts a fresh timer from the server's
     * elapsed time.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * elapsedTime is used as milliseconds, because it seeds a UTC DateTime counted from the epoch.
     * Tracing 90061000: that is one day, one hour, one minute and one second, so days is 1, hours
     * is 1 + 24 = 25, and the text reads 25:01:01.
     */
    private void startTimer(final long elapsedTime) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        // Ticks once a second; hours keep counting past 24 instead of wrapping
        TimerTask timerTask = new TimerTask() {
            // Both instants are UTC from the epoch, so the whole-day count and the hour of day
            // measure the elapsed span without time-zone shifts.
            DateTime zeroPoint = new DateTime(0L, DateTimeZone.UTC);
            // This field of the task shadows the fragment's Timer, which is why the catch below
            // names CheckInFragment.this.timer.
            DateTime timer = new DateTime(elapsedTime, DateTimeZone.UTC);
            @Override
            public void run() {
                // Snapshot for the UI runnable. The field advances below before the UI thread may
                // run, so the posted text shows this tick's value.
                final DateTime timer = this.timer;
                int days = Days.daysBetween(this.zeroPoint, timer).getDays();
                // Any exception while posting, for instance when no activity is available, cancels
                // the fragment's Timer so the background thread stops.
                try{
                    getLifecycleActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (days > 0) {
                                int hours = timer.hourOfDay().get() + (days * 24);
                                chronometer.setText(hours + ":" + timer.toString("mm:ss"));
                            } else {
                                chronometer.setText(timer.toString("HH:mm:ss"));
                            }

                        }
                    });

                    this.timer = this.timer.plusSeconds(1);
                } catch (Exception e){
                    CheckInFragment.this.timer.cancel();
                }
            }
        };
        // A zero delay shows the seeded time at once. The fixed rate keeps the one-second steps
        // from drifting with the time each task takes to run.
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    /**
     * createTempFile adds its own unique digits between the prefix and .jpg, so photos taken in
     * the same minute do not collide. The camera gets a FileProvider content URI whose authority
     * is the package name plus .fileprovider. An IOException from creating the file goes up to the
     * caller, which prints it.
     */
    private void takePhoto() throws IOException {
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        imageFile = File.createTempFile(String.valueOf("checkin" +
                new DateTime().toString("ddMMyyyyHHmm")), ".jpg", storageDir);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", imageFile));
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled captures are ignored.
        if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            photo = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

            // Fall back to the location returned by the camera app
            if (photo == null && data != null && data.getData() != null){
                photo = BitmapFactory.decodeFile(data.getData().getPath());
            }

            // With nothing decodable, photo stays null and the take-photo button stays visible.
            if (photo == null){
                return;
            }

            // Landscape images become 1280x720. All others become 720x1280, including square ones,
            // because the width test is strict. For example, a 4000x3000 shot becomes 1280x720.
            if(photo.getWidth() > photo.getHeight()){
                photo = Bitmap.createScaledBitmap(photo, 1280, 720, true);
            } else {
                photo = Bitmap.createScaledBitmap(photo, 720, 1280, true);
            }
            // The button hides once a photo is held and reappears after a successful check-in.
            takePhotoButton.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(photo);
        }
    }

    /**
     * Tints the backgrounds with SRC_ATOP, so the theme colour replaces the drawable's colour
     * while keeping its shape and transparency.
     */
    private void applyTheme(){
        checkinButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        checkinButton.setTextColor(Colors.buttonsTextColor);
        checkoutButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        checkoutButton.setTextColor(Colors.buttonsTextColor);
        takePhotoButton.getBackground().setColorFilter(Colors.buttonsLinksColor,
                PorterDuff.Mode.SRC_ATOP);
        takePhotoButton.setTextColor(Colors.buttonsTextColor);
        notesEditText.getBackground().setColorFilter(Colors.bordersColor,
                PorterDuff.Mode.SRC_ATOP);
        notesEditText.setHintTextColor(Colors.bordersColor);
        notesEditText.setTextColor(Colors.mainTextsColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        chronometer.setTextColor(Colors.mainTextsColor);
    }
}
