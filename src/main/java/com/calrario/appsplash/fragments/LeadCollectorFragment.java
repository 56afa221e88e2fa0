/*
 * Shows a collected lead, lets the user turn it into a device contact, add notes, and attach a
 * camera photo that is uploaded to the server. onCreate restores the LeadCollector, the Lead and
 * any pending photo path; onActivityCreated wires the buttons, then populate parses the lead's
 * code into a summary and the contactInfo map. The contact and photo buttons first check
 * permissions, and onRequestPermissionsResult resumes the same action once granted. The photo flow
 * writes to photoFile through the camera app, and onActivityResult decodes it, shows it, adds it
 * to the gallery and uploads it as base64.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.Lead;
import com.calrario.appsplash.model.features.LeadCollector;
import com.calrario.appsplash.model.net.AddLeadCommentRequest;
import com.calrario.appsplash.model.net.AddLeadPhotoRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Both request codes and the image capture code are separate values so onRequestPermissionsResult
 * and onActivityResult can tell which flow a result belongs to.
 */
public class LeadCollectorFragment extends GarraroContactFragment {

    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.saveContactButton)
    Button saveContactButton;
    @BindView(R.id.addPhotoButton)
    Button addPhotoButton;
    @BindView(R.id.notesEditText)
    EditText notesEditText;
    @BindView(R.id.saveNotesIcon)
    TextView saveNotesIcon;
    @BindView(R.id.doneButton)
    Button doneButton;
    @BindView(R.id.summaryTextView)
    TextView summaryTextView;
    @BindView(R.id.summaryLayout)
    LinearLayout summaryLayout;

    private static final String ARG_LEAD_COLLECTOR = "leadCollector";
    private static final String ARG_LEAD = "lead";
    private static final String STATE_PHOTO_PATH = "photoPath";
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_CAMERA_STORAGE_PERMISSION = 98;
    private static final int REQUEST_CONTACTS_PERMISSION = 96;

    static final String TAG = "LeadCollector";

    private LeadCollector leadCollector;
    private Lead lead;
    /**
     * Maps each format label to its value; filled by populate and read by
     * dispatchCreateContentIntent under the labels "First Name", "Last Name", "Phone" and "Email".
     */
    private Map<String, String> contactInfo = new HashMap<>();
    /**
     * Set before the camera is launched and read when its result returns; its path is saved in
     * onSaveInstanceState and restored in onCreate so the result can still find the file if the
     * fragment is recreated meanwhile.
     */
    private File photoFile;

    /**
     * Both objects go into the arguments as Serializable, so they survive recreation; onCreate
     * reads them back under the same keys.
     */
    public static LeadCollectorFragment newInstance(LeadCollector leadCollector, Lead lead) {
        LeadCollectorFragment fragment = new LeadCollectorFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LEAD_COLLECTOR, leadCollector);
        args.putSerializable(ARG_LEAD, lead);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the photo path before the arguments are read, so a camera result arriving after
        // recreation still has a file to decode.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_PHOTO_PATH) != null) {
            photoFile = new File(savedInstanceState.getString(STATE_PHOTO_PATH));
        }
        if (getArguments() != null) {
            leadCollector = (LeadCollector) getArguments().getSerializable(ARG_LEAD_COLLECTOR);
            lead = (Lead) getArguments().getSerializable(ARG_LEAD);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(STATE_PHOTO_PATH, photoFile.getPath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lead_collector, container, false);
        ButterKnife.bind(this, view);

        getLifecycleActivity().setTitle(leadCollector.getTitle());
        screenName = leadCollector.getTitle();

        return view;
    }

    /**
     * Listeners are set here rather than in onCreateView, after the views are bound; populate and
     * applyTheme then fill and colour them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without READ_CONTACTS the permission is requested and the contact screen opens from
        // onRequestPermissionsResult instead.
        saveContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getLifecycleActivity(),
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                            REQUEST_CONTACTS_PERMISSION);
                } else {
                    dispatchCreateContentIntent();
                }
            }
        });

        // Both CAMERA and WRITE_EXTERNAL_STORAGE are needed; if either is missing both are
        // requested together.
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getLifecycleActivity(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getLifecycleActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CAMERA_STORAGE_PERMISSION);
                } else {
                    dispatchTakePictureIntent();
                }
            }
        });

        // Pops the fragment back stack, returning to the previous screen.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        saveNotesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNotes();
            }
        });
        // Any editor action, not only a specific action ID, saves the notes; returning true marks
        // the action as handled.
        notesEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                saveNotes();
                return true;
            }
        });

        populate();
        applyTheme();
    }

    /**
     * Routes each permission result to the action that asked for it; a denied or empty result does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CAMERA_STORAGE_PERMISSION) {
            // An empty grantResults array, as when the request is interrupted, counts as not
            // granted; every entry must be granted for the camera to open.
            boolean checkResultsValid = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    checkResultsValid = false;
                }
            }

            if (checkResultsValid) {
                dispatchTakePictureIntent();
            }
        } else {
            // Only the first result is checked because the contacts request asks for a single
            // permission.
            if (requestCode == REQUEST_CONTACTS_PERMISSION) {
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchCreateContentIntent();
                }
            }
        }
    }

    private void populate() {
        // Format and code are parallel lists split on the same separator, taken literally through
        // Pattern.quote. Example: format "Phone|Email", code "123|x@y" with "|" gives "Phone:
        // 123\nEmail: x@y\n". The limit -1 keeps trailing empty strings, so an empty last value
        // still counts. When counts differ, no summary, notes or photo are shown.
        String[] formats = lead.getCodeFormat().split(Pattern.quote(lead.getCodeSeparator()));
        String[] codes = lead.getCode().split(Pattern.quote(lead.getCodeSeparator()), -1);
        if (formats.length == codes.length) {
            String summary = "";
            for (int i = 0; i < formats.length; i++) {
                summary += formats[i] + ": " + codes[i] + "\n";

                // A label that appears twice keeps its last value in the map, while the summary
                // still lists both lines.
                contactInfo.put(formats[i], codes[i]);
            }

            if (!TextUtils.isEmpty(lead.getComments())) {
                notesEditText.setText(lead.getComments());
            }
            summaryTextView.setText(summary);

            // The lead's stored photo is loaded into the image view only when the counts match,
            // like the summary and notes.
            Picasso.get()
                    .load(Utils.getImageUrl(lead.getPhoto()))
                    .into(imageView);
        }
    }

    /**
     * The lead's comments are updated even when empty, but a request is sent only for non-empty
     * text, so clearing the notes is not sent to the server.
     */
    private void saveNotes() {
        lead.setComments(notesEditText.getText().toString());
        Utils.hideSoftInput(getContext(), notesEditText);

        if (!TextUtils.isEmpty(lead.getComments())) {
            AddLeadCommentRequest request = new AddLeadCommentRequest(Main.application.getSessionID(),
                    leadCollector.getAppItemID(),
                    lead.getId(),
                    lead.getComments());
            String json = Utils.getJsonRequest(request);
            Utils.getApiService().addLeadComment(new TypedJsonString(json), new GarraRoCallback<>(getContext()));
        }
    }

    /**
     * Opens the system insert-contact screen prefilled from contactInfo; missing labels give null
     * extras, which leave those fields blank.
     */
    private void dispatchCreateContentIntent() {
        Intent contactIntent = new Intent(Intent.ACTION_INSERT);
        contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        String firstName = contactInfo.get("First Name");
        String lastName = contactInfo.get("Last Name");
        // Missing name parts become empty strings and trim removes the joining space. Example:
        // only "Last Name" = "Smith" gives " Smith", trimmed to "Smith".
        contactIntent.putExtra(ContactsContract.Intents.Insert.NAME,
                ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim());
        contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, contactInfo.get("Phone"));
        contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, contactInfo.get("Email"));

        startActivity(contactIntent);
    }

    /**
     * photoFile is a field because onActivityResult reads the same file back after the camera
     * writes to it. Its path is kept in the saved instance state.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go

            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.e(TAG, "Error while creating picture file", ex);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera writes the full image to a content URI from the app's FileProvider,
                // whose authority is the package name plus ".fileprovider"; a plain file URI is
                // not used here.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", photoFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Only builds the path: the Pictures directory plus an app-name folder, with a name made of
     * the current date and time to the second. The file itself is created later when the camera
     * writes to it.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + ".jpeg";

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
                + "/" + getString(R.string.app_name));
        // Creates the app folder and any missing parents; the result is not checked, so a failure
        // shows up only when the camera tries to write.
        dir.mkdirs();

        File image = new File(dir, imageFileName);

        return image;
    }

    /**
     * Acts only on a successful image capture; a cancelled capture leaves the view and buttons as
     * they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When decoding fails, setPic returns null and nothing is shown or uploaded.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = setPic();

            if (bitmap != null) {
                imageView.setVisibility(View.VISIBLE);
                addPhotoButton.setVisibility(View.INVISIBLE);

                String base64 = Utils.toBase64(bitmap);

                AddLeadPhotoRequest request = new AddLeadPhotoRequest(Main.application.getSessionID(),
                        leadCollector.getAppItemID(),
                        lead.getId(),
                        base64);
                String json = Utils.getJsonRequest(request);
                Utils.getApiService().addLeadPhoto(new TypedJsonString(json), new GarraRoCallback<>(getContext()));
            }
        }
    }

    /**
     * Decodes photoFile at reduced size, shows it and adds it to the gallery before returning the
     * bitmap for upload.
     */
    private Bitmap setPic() {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = false;
        // A sample size of 2 halves each dimension, so a 4000x3000 photo decodes to 2000x1500 and
        // uses a quarter of the memory.
        bmOptions.inSampleSize = 2;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath(), bmOptions);
        imageView.setImageBitmap(bitmap);

        // Runs even when decoding returned null, since the file was still written by the camera.
        galleryAddPic();

        return bitmap;
    }

    /**
     * Broadcasts a media scan request for the photo file so it appears in gallery apps.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoFile.getPath());
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getLifecycleActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Applies the app-wide colours from Colors to the text, the notes field and each button; the
     * photo button also gets the icon font so its label is drawn as an icon.
     */
    private void applyTheme() {
        summaryTextView.setTextColor(Colors.mainTextsColor);

        saveContactButton.getBackground()
                .setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        saveContactButton.setTextColor(Colors.buttonsTextColor);

        notesEditText.setHintTextColor(Colors.bordersColor);
        notesEditText.setTextColor(Colors.mainTextsColor);
        notesEditText.getBackground()
                .setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);

        saveNotesIcon.setTextColor(Colors.iconsColor);

        addPhotoButton.getBackground()
                .setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        addPhotoButton.setTextColor(Colors.buttonsTextColor);
        addPhotoButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

        doneButton.getBackground()
                .setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        doneButton.setTextColor(Colors.buttonsTextColor);
    }
}
