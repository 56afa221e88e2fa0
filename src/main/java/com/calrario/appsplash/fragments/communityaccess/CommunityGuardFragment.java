/*
 * Runs a guard's check-in screen for community access: a QR code, typed or scanned, is sent to the
 * server for validation, and an accepted guest's details and stored photos are shown. The guard
 * can then fill the remaining photo slots of the three with camera shots, each written to a temp
 * file, scaled into the next free slot and kept as a bitmap. The submit button uploads those new
 * bitmaps as Base64 against the visit. The guest, visit id, slot counter, photo path and pending
 * bitmaps live in fields shared by the callbacks, so a validation must succeed before photos are
 * taken or uploaded, and a successful upload resets the slots for the next guest.
 */
package com.calrario.appsplash.fragments.communityaccess;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.CommunityAccessGuest;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.net.AddCommunityGuestPhotosRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.ValidateGuestVisitRequest;
import com.calrario.appsplash.model.net.ValidateGuestVisitResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommunityGuardFragment extends GarraroContactFragment {
    private static final String TAG = "CommunityGuardFragment";
    private static final String ARG_FEATURE = "feature";
    /**
     * Extra key under which the scanner activity's result intent carries the decoded QR text, read
     * in onActivityResult.
     */
    public static final String SCAN_CONTENTS_KEY = "CONTENTS";
    /**
     * Request codes are kept distinct so onActivityResult and onRequestPermissionsResult can tell
     * the scanner, the camera and the two permission prompts apart.
     */
    public static final int SCAN_INTENT_CODE = 1;
    private static final int TAKE_PHOTO_INTENT_CODE = 2;
    private static final int REQUEST_CAMERA_PERMISSION = 98;
    private static final int REQUEST_CAMERA_STORAGE_PERMISSION = 97;

    /**
     * Set only when the server reports access status 0 for a scanned code; takePhoto and
     * uploadImages dereference it, so both depend on a prior successful validation.
     */
    CommunityAccessGuest guest;
    /**
     * One-based number of the slot the next camera photo goes into; it runs from 1 to 4, and a
     * value above 3 means all three slots are taken.
     */
    private int currentPhotoPosition;
    private CommunityAccess communityAccess;
    /**
     * Visit id returned by the last accepted validation and sent back with the uploaded photos.
     */
    private String visitId;
    private LinearLayout guestInfoLayout;
    private LinearLayout confirmationLayout;
    private EditText qrCodeEditText;
    private Button scanButton;
    private Button submitQrButton;
    private Button takePhotoButton;
    private Button submitButton;
    private TextView grantAccessTextView;
    private TextView orTextView;
    private TextView guestInfoTextView;
    private TextView nameTextView;
    private TextView phoneTextView;
    private TextView dateTextView;
    private ImageView guestImageView1;
    private ImageView guestImageView2;
    private ImageView guestImageView3;
    /**
     * Bitmaps taken by the camera on this screen, in capture order, waiting for upload; photos the
     * server already had are shown but never added here.
     */
    private List<Bitmap> images;

    /**
     * Absolute path of the temp file handed to the camera; written by takePhoto and read by setPic
     * once the camera returns, so only the latest capture is decoded.
     */
    private String currentPhotoPath;
    /**
     * Holds the blocking progress dialog of whichever request is running, so its callbacks can
     * dismiss it.
     */
    private AlertDialog alertDialog;

    /**
     * The feature is stored as a serializable argument, so it is restored with the fragment;
     * onCreateView dereferences it, so the fragment must be built through this method.
     */
    public static CommunityGuardFragment newInstance(CommunityAccess feature) {
        CommunityGuardFragment fragment = new CommunityGuardFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEATURE, feature);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, so the counter and list
     * are set here rather than only in newInstance.
     */
    public CommunityGuardFragment() {
        currentPhotoPosition = 1;
        images = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            communityAccess = (CommunityAccess) getArguments().getSerializable(ARG_FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The screen name is the feature title followed by a fixed suffix, for example a title
        // Gate gives "Gate: Grant Access".
        screenName = communityAccess.getTitle() + ": Grant Access";
        return inflater.inflate(R.layout.community_guard, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the host activity rather than this fragment's view, which relies
        // on the inflated layout already being attached when this runs.
        grantAccessTextView = (TextView) getLifecycleActivity().findViewById(R.id.grantAccessTextView);
        qrCodeEditText = (EditText) getLifecycleActivity().findViewById(R.id.qrCodeEditText);
        orTextView = (TextView) getLifecycleActivity().findViewById(R.id.orTextView);
        submitQrButton = (Button) getLifecycleActivity().findViewById(R.id.submitQrButton);
        submitQrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qrCode = qrCodeEditText.getText().toString();
                // An empty field shows a hint toast instead of sending a request; any other text,
                // whitespace included, goes to the server unchanged.
                if (!qrCode.isEmpty()) {
                    validateGuestVisit(qrCode);
                } else {
                    Toast.makeText(getLifecycleActivity(),
                            getString(R.string.scan_enter_valid_qr),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        scanButton = (Button) getLifecycleActivity().findViewById(R.id.scanButton);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning needs only the camera; without the grant the permission prompt is shown
                // and onRequestPermissionsResult starts the scanner if allowed.
                if (ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAMERA_PERMISSION);
                } else {
                    startQrScanner();
                }
            }
        });

        confirmationLayout = (LinearLayout) getLifecycleActivity().findViewById(R.id.confirmationLayout);
        guestInfoLayout = (LinearLayout) getLifecycleActivity().findViewById(R.id.guestInfoLayout);
        guestInfoTextView = (TextView) getLifecycleActivity().findViewById(R.id.guestInfoTextView);
        nameTextView = (TextView) getLifecycleActivity().findViewById(R.id.nameTextView);
        phoneTextView = (TextView) getLifecycleActivity().findViewById(R.id.phoneTextView);
        dateTextView = (TextView) getLifecycleActivity().findViewById(R.id.dateTextView);
        takePhotoButton = (Button) getLifecycleActivity().findViewById(R.id.takePhotoButton);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking a photo needs both the camera and external storage, since the image file
                // is created in the shared Pictures folder; if either is missing both are
                // requested together.
                if (ContextCompat.checkSelfPermission(getLifecycleActivity(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getLifecycleActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CAMERA_STORAGE_PERMISSION
                    );
                } else {
                    try {
                        takePhoto();
                    } catch (IOException e) {
                        // A failure to create the temp file is only logged, so no camera opens and
                        // the slot counter stays unchanged.
                        e.printStackTrace();
                    }
                }
            }
        });
        guestImageView1 = (ImageView) getLifecycleActivity().findViewById(R.id.guestImageView1);
        guestImageView2 = (ImageView) getLifecycleActivity().findViewById(R.id.guestImageView2);
        guestImageView3 = (ImageView) getLifecycleActivity().findViewById(R.id.guestImageView3);
        submitButton = (Button) getLifecycleActivity().findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImages();
            }
        });

        // Theming runs last because it touches every view assigned above.
        applyTheme();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                // Only the first result is checked, which matches the single camera permission
                // requested for scanning; an empty array, as on a cancelled prompt, does nothing.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startQrScanner();
                }
                break;
            }
            case REQUEST_CAMERA_STORAGE_PERMISSION: {
                // The photo is taken only when the array is non-empty and no result is a denial.
                boolean allPermissionsGranted = grantResults.length > 0;
                for (int grantResult: grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allPermissionsGranted = false;
                    }
                }
                if (allPermissionsGranted) {
                    try {
                        takePhoto();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    private void startQrScanner() {
        Intent intent = new Intent(getLifecycleActivity(), QrScanActivity.class);
        // The result comes back to onActivityResult under SCAN_INTENT_CODE with the text under
        // SCAN_CONTENTS_KEY.
        startActivityForResult(intent, SCAN_INTENT_CODE);
    }

    /**
     * Sends the photos taken on this screen for the current guest and visit; the request is built
     * from the session, the feature's item id, visitId, the guest id and one Base64 string per
     * pending bitmap, so with no new photos an empty list is sent.
     */
    private void uploadImages() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setMessage(getString(R.string.upload_photos));
        // The dialog cannot be cancelled, so the screen stays blocked until a callback dismisses
        // it.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();

        List<String> photos = new ArrayList<>();
        for (Bitmap image : images) {
            String base64 = Utils.toBase64(image);
            photos.add(base64);
        }

        String jsonRequest = Utils.getJsonRequest(new AddCommunityGuestPhotosRequest(Main.application.getSessionID(),
                communityAccess.getAppItemID(), visitId, guest.getID(), photos));

        Utils.getApiService().addCommunityGuestPhotos(new TypedJsonString(jsonRequest), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                Toast.makeText(getLifecycleActivity(),
                        getString(R.string.community_access_granted),
                        Toast.LENGTH_LONG
                ).show();
                // On success the confirmation panel is hidden and resetPhotoSlots clears the
                // pending bitmaps and counter, so the next guest starts from slot 1.
                confirmationLayout.setVisibility(View.GONE);
                resetPhotoSlots();
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // A connectivity check picks the message: an offline toast when there is no
                // network, otherwise a generic call-failed toast.
                if (!Utils.isInternetAvailable(getLifecycleActivity())) {
                    Toast.makeText(getLifecycleActivity(),
                            getString(R.string.offline),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getLifecycleActivity(),
                            getString(R.string.ws_call_failed),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Asks the server whether the code grants access; on acceptance it stores the guest and visit
     * id, fills the confirmation panel and lays the guest's stored photos into the slots before
     * any new photo is taken.
     */
    private void validateGuestVisit(String qrCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setMessage(getString(R.string.register_visit));
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();

        String jsonRequest = Utils.getJsonRequest(new ValidateGuestVisitRequest(Main.application.getSessionID(),
                communityAccess.getAppItemID(), qrCode));

        Utils.getApiService().validateGuestVisit(new TypedJsonString(jsonRequest),
                new Callback<ValidateGuestVisitResponse>() {
                    @Override
                    public void success(ValidateGuestVisitResponse validateGuestVisitResponse, Response response) {
                        CommunityAccessGuest scannedGuest = validateGuestVisitResponse.getCommunityGuest();

                        // Only status 0 counts as accepted; any other status shows the
                        // access-denied toast and leaves the previous guest and panel as they
                        // were.
                        if (scannedGuest.getAccessStatus() == 0) {
                            guest = scannedGuest;
                            Toast.makeText(getLifecycleActivity(),
                                    getString(R.string.community_valid_qr),
                                    Toast.LENGTH_LONG).show();

                            populateConfirmationLayout();
                            // The visit id is stored here for uploadImages to send back with the
                            // photos.
                            visitId = validateGuestVisitResponse.getVisitID();

                            List<Bitmap> photoBitmaps = new ArrayList<>();
                            for (String photo : guest.getPhotos()) {
                                Bitmap bitmap = Utils.fromBase64(photo);
                                photoBitmaps.add(bitmap);
                            }

                            confirmationLayout.setVisibility(View.VISIBLE);
                            List<ImageView> imageViews = new ArrayList<>();
                            imageViews.add(guestImageView1);
                            imageViews.add(guestImageView2);
                            imageViews.add(guestImageView3);
                            // Slots are reset before the stored photos are laid in, so the counter
                            // starts at 1 and ends one past the last filled slot; with two stored
                            // photos it ends at 3, so the next camera shot lands in the third
                            // slot.
                            resetPhotoSlots();
                            try {
                                // A fourth stored photo makes imageViews.get throw; the catch ends
                                // the loop, so at most three are shown and the counter stops at 4.
                                for (int i = 0; i < photoBitmaps.size(); i++) {
                                    ImageView imageView = imageViews.get(i);
                                    imageView.setImageBitmap(photoBitmaps.get(i));
                                    imageView.setVisibility(View.VISIBLE);
                                    currentPhotoPosition++;
                                }
                            } catch (IndexOutOfBoundsException e) {
                                Log.e(TAG, "Index out of bounds. ignoring image");
                            }
                            // With three stored photos the counter is 4, no slot is free, so the
                            // photo button is hidden.
                            if (currentPhotoPosition > 3) {
                                takePhotoButton.setVisibility(View.GONE);
                            }

                        } else {
                            Toast.makeText(getLifecycleActivity(),
                                    getString(R.string.community_access_denied),
                                    Toast.LENGTH_LONG).show();
                        }

                        // The code field is cleared after every answer from the server, accepted
                        // or denied, but kept when the call fails.
                        qrCodeEditText.setText("");
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        if (!Utils.isInternetAvailable(getLifecycleActivity())) {
                            Toast.makeText(getLifecycleActivity(),
                                    getString(R.string.offline),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getLifecycleActivity(),
                                    getString(R.string.ws_call_failed),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );

    }

    private void populateConfirmationLayout() {
        // Name is first and last name joined by a space; the date line joins the access start and
        // end with a dash.
        nameTextView.setText(guest.getFirstName() + " " + guest.getLastName());
        phoneTextView.setText(guest.getPhone());
        dateTextView.setText(guest.getAccessStartDate() + " - " + guest.getAccessEndDate());
    }

    /**
     * Creates an empty file in the public Pictures folder and asks the camera app to write the
     * full-size image into it; the result arrives in onActivityResult under
     * TAKE_PHOTO_INTENT_CODE.
     */
    private void takePhoto() throws IOException {
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // The file name is "picture", the slot number and the guest's first and last names, with a
        // random part that createTempFile adds before the .jpg suffix.
        File image = File.createTempFile(
                "picture" + currentPhotoPosition + guest.getFirstName() + guest.getLastName(),
                ".jpg",
                storageDir);
        currentPhotoPath = image.getAbsolutePath();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app receives a content URI rather than a file path; the authority is the
        // package name plus ".fileprovider" and must match a provider declared with that
        // authority, or getUriForFile throws.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", image));
        startActivityForResult(takePictureIntent, TAKE_PHOTO_INTENT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SCAN_INTENT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A scanned code is shown in the field and validated at once, as if the guard had
                // typed it and pressed submit.
                String qrCode = data.getStringExtra(SCAN_CONTENTS_KEY);
                qrCodeEditText.setText(qrCode);
                validateGuestVisit(qrCode);
            }
        } else if (requestCode == TAKE_PHOTO_INTENT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The counter picks the slot for the new photo; slot 1 is always visible, slots 2
                // and 3 are shown on first use, and filling slot 3 hides the photo button.
                switch (currentPhotoPosition) {
                    case 1:
                        setPic(guestImageView1);
                        break;
                    case 2:
                        guestImageView2.setVisibility(View.VISIBLE);
                        setPic(guestImageView2);
                        break;
                    case 3:
                        guestImageView3.setVisibility(View.VISIBLE);
                        setPic(guestImageView3);
                        takePhotoButton.setVisibility(View.GONE);
                        break;
                }
                // The counter advances only when the camera reports success, so a cancelled shot
                // leaves the same slot for the next try.
                currentPhotoPosition++;
            }
        }
    }

    /**
     * Decodes the file at currentPhotoPath at a reduced size, shows it in the given view and
     * queues the bitmap for upload.
     */
    private void setPic(ImageView imageView) {
        // Get the dimensions of the View
        int targetW = guestImageView1.getWidth();
        int targetH = guestImageView1.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // This first pass reads only the image's dimensions into outWidth and outHeight without
        // allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(currentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        // BitmapFactory rounds the sample size down to a power of two, so the factor 10 above
        // decodes at 1/8 scale, 375x500.
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath, bmOptions);
        imageView.setImageBitmap(bitmap);
        // Bitmaps are queued in capture order, and uploadImages sends them in that order.
        images.add(bitmap);
    }

    private void applyTheme() {
        // Colours come from the shared Colors values; the button and field backgrounds keep their
        // drawables and are tinted with SRC_ATOP.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        grantAccessTextView.setTextColor(Colors.titlesColor);
        orTextView.setTextColor(Colors.mainTextsColor);
        guestInfoTextView.setTextColor(Colors.mainTextsColor);
        nameTextView.setTextColor(Colors.buttonsLinksColor);
        phoneTextView.setTextColor(Colors.buttonsLinksColor);
        dateTextView.setTextColor(Colors.mainTextsColor);
        submitQrButton.setTextColor(Colors.buttonsTextColor);
        submitQrButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        qrCodeEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        qrCodeEditText.setTextColor(Colors.mainTextsColor);
        qrCodeEditText.setHintTextColor(Colors.bordersColor);
        scanButton.setTextColor(Colors.buttonsTextColor);
        scanButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        takePhotoButton.setTextColor(Colors.buttonsTextColor);
        takePhotoButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        submitButton.setTextColor(Colors.buttonsTextColor);
        submitButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        guestInfoLayout.setBackgroundColor(Colors.highlightsColor);
    }

    /**
     * Prepares the screen for the next guest: slot 1 shows the placeholder, slots 2 and 3 are
     * hidden, the photo button is back, the counter is back to 1 and the pending bitmaps are
     * cleared.
     */
    private void resetPhotoSlots() {
        // Slot 1 stays visible and shows the placeholder image; slots 2 and 3 are hidden until a
        // photo fills them.
        guestImageView1.setImageResource(R.drawable.no_image);
        guestImageView2.setVisibility(View.GONE);
        guestImageView3.setVisibility(View.GONE);
        takePhotoButton.setVisibility(View.VISIBLE);
        currentPhotoPosition = 1;
        images.clear();
    }
}
