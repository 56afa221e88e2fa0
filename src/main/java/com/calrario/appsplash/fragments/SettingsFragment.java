/*
 * Builds the settings screen: it inflates the layout, binds its views and wires each row to swap a
 * detail fragment into R.id.content_frame. Which rows appear depends on whether Main.user is set,
 * on the hasCartMenu flag and on the loyalty setting, so onActivityCreated has to run after
 * onCreateView has bound the views. The customer-code area either offers a camera scan or shows a
 * barcode image fetched by URL. A scan goes through the camera permission callback, then the
 * scanner activity result, then a server update. Terms and conditions are fetched once and cached
 * on Main.application.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.fragments.ecommerce.DeliveryAddressesListFragment;
import com.calrario.appsplash.fragments.ecommerce.OrderHistoryFragment;
import com.calrario.appsplash.fragments.ecommerce.PointsHistoryFragment;
import com.calrario.appsplash.model.events.TermsLoadedEvent;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.GetTermsRequest;
import com.calrario.appsplash.model.net.TermsAndConditionsResponse;
import com.calrario.appsplash.model.net.UpdateAppUserRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import retrofit.client.Response;

public class SettingsFragment extends GarraroContactFragment {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult
     * before the scanner is started.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 100;
    /**
     * onActivityResult reads the scanned text from the result Intent under this key.
     */
    public static final String SCAN_CONTENTS_KEY = "CONTENTS";
    public static final String SCAN_FORMAT_KEY = "FORMAT";
    /**
     * Request code for the scanner activity; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int SCAN_INTENT_CODE = 999;
    public static final String TAG = "SettingsFragment";

    /**
     * This and the other bound fields are filled from fragment_settings when ButterKnife.bind runs
     * in onCreateView, and they are null before that.
     */
    @BindView(R.id.containerLayout)
    LinearLayout containerLayout;

    @BindView(R.id.barcodeImageView)
    ImageView barcodeImageView;
    @BindView(R.id.scanBarcodeButton)
    Button scanBarcodeButton;

    @BindView(R.id.orderHistoryLayout)
    LinearLayout orderHistoryLayout;
    @BindView(R.id.orderHistoryIcon)
    TextView orderHistoryIcon;
    @BindView(R.id.orderHistoryLabel)
    TextView orderHistoryLabel;
    @BindView(R.id.orderHistorySeparator)
    View orderHistorySeparator;
    @BindView(R.id.pointsHistoryLayout)
    LinearLayout pointsHistoryLayout;
    @BindView(R.id.pointsHistoryIcon)
    TextView pointsHistoryIcon;
    @BindView(R.id.pointsHistoryLabel)
    TextView pointsHistoryLabel;
    @BindView(R.id.pointsHistorySeparator)
    View pointsHistorySeparator;
    @BindView(R.id.profileSettingsLayout)
    LinearLayout profileSettingsLayout;
    @BindView(R.id.editProfileLayout)
    LinearLayout editProfileLayout;
    @BindView(R.id.editProfileIcon)
    TextView editProfileIcon;
    @BindView(R.id.editProfileLabel)
    TextView editProfileLabel;
    @BindView(R.id.editProfileSeparator)
    View editProfileSeparator;
    @BindView(R.id.versionLayout)
    LinearLayout versionLayout;
    @BindView(R.id.versionIcon)
    TextView versionIcon;
    @BindView(R.id.versionLabel)
    TextView versionLabel;
    @BindView(R.id.versionSeparator)
    View versionSeparator;
    @BindView(R.id.addressLayout)
    LinearLayout addressLayout;
    @BindView(R.id.addressIcon)
    TextView addressIcon;
    @BindView(R.id.addressLabel)
    TextView addressLabel;
    @BindView(R.id.addressSeparator)
    View addressSeparator;
    @BindView(R.id.mySettingsLayout)
    LinearLayout mySettingsLayout;
    @BindView(R.id.mySettingsIcon)
    TextView mySettingsIcon;
    @BindView(R.id.mySettingsLabel)
    TextView mySettingsLabel;
    @BindView(R.id.mySettingsSeparator)
    View mySettingsSeparator;
    @BindView(R.id.legalLayout)
    LinearLayout legalLayout;
    @BindView(R.id.legalIcon)
    TextView legalIcon;
    @BindView(R.id.legalLabel)
    TextView legalLabel;
    @BindView(R.id.legalSeparator)
    View legalSeparator;

    /**
     * Passed on to the delivery-address screen. It is read when the address row is tapped, not
     * when the row is set up, so setGoogleApiClient can be called any time before the tap. It
     * stays null if it is never set.
     */
    private GoogleApiClient googleApiClient;
    private SharedPreferences sharedPreferences;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Starts the asynchronous terms fetch before inflating, so the request does not hold up the
     * view. The views are bound here but filled and wired only in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        loadTermsAndPrivacy();
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);

        getLifecycleActivity().setTitle(getLifecycleActivity().getString(R.string.page_settings));

        return view;

    }

    /**
     * Fetches terms and conditions only when none are cached on Main.application, so once a
     * response has arrived, revisiting this screen sends no new request. The request carries the
     * session ID, the stored terms ID and the language code saved under "LANGUAGE", which defaults
     * to an empty string when unset.
     */
    private void loadTermsAndPrivacy() {

        if (Main.application.getTermsAndConditions() == null) {

            String languageCode = SharedPrefs.getSharedPreferences(getContext()).getString("LANGUAGE", "");

            GetTermsRequest request = new GetTermsRequest(Main.application.getSessionID(), null, Main.application.getTermsAndConditionsID(), languageCode);
            String jsonRequest = Utils.getJsonRequest(request);

            Utils.getApiService().getTermsAndConditions(new TypedJsonString(jsonRequest), new GarraRoCallback<TermsAndConditionsResponse>(getContext()) {
                @Override
                public void success(TermsAndConditionsResponse response, Response response2) {
                    super.success(response, response2);
                    // Bus GreenRobot
                    EventBus.getDefault().post(new TermsLoadedEvent());

                    // Caching the result here is what makes later calls to loadTermsAndPrivacy
                    // skip the request.
                    Main.application.setTermsAndConditions(response.getTermsAndConditions());
                }
            });
        }
    }

    /**
     * Runs after onCreateView, so every bound view is non-null here. With no logged-in user the
     * whole profile block is hidden and none of its rows get listeners. The general rows below are
     * set up either way, and the theme is applied last to every row, whether hidden or not.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (Main.user != null) {

            setUpClientCode();
            setUpOrderHistory();
            setUpEditProfile();

            // Points history is offered only to a logged-in user and only when loyalty is enabled;
            // otherwise the row is hidden and never gets a listener.
            if (Main.application.getECommerce().getLoyaltyEnabled()) {
                setUpPointsHistory();
            } else {
                pointsHistoryLayout.setVisibility(View.GONE);
            }

        } else {
            profileSettingsLayout.setVisibility(View.GONE);
        }

        setUpMySetttings();
        setUpVersion();
        setUpAddresses();
        setUpLegal();
        applyTheme();

    }

    /**
     * Opens MySettingsFragment. Unlike the other rows, it is added with a tag, so the fragment
     * manager can find it again by that name.
     */
    private void setUpMySetttings() {
        mySettingsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MySettingsFragment fragment = MySettingsFragment.newInstance();

                // Every row uses this same transaction shape. The four animations are enter, exit
                // and the pop-back pair. addToBackStack makes Back return to this screen instead
                // of leaving it.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment, "MySettingsFragment")
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    private void setUpLegal() {

        legalLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LegalFragment legalFragment = LegalFragment.newInstance();

                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, legalFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

    }

    /**
     * The address row is offered only when hasCartMenu is set. Otherwise it is set to GONE, which
     * also removes the space it takes.
     */
    private void setUpAddresses() {

        if (hasCartMenu) {

            addressLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    DeliveryAddressesListFragment fragment = new DeliveryAddressesListFragment();
                    // googleApiClient is read at tap time, so the value most recently stored by
                    // setGoogleApiClient is the one passed on.
                    fragment.setGoogleApiClient(googleApiClient);

                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, fragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        } else {
            addressLayout.setVisibility(View.GONE);
        }
    }

    private void setUpVersion() {
        versionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VersionInfoFragment fragment = VersionInfoFragment.newInstance();

                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    /**
     * Works like setUpAddresses, with the row following hasCartMenu. It is only reached for a
     * logged-in user, since onActivityCreated hides the whole profile block otherwise.
     */
    private void setUpOrderHistory() {
        if (!hasCartMenu) {
            orderHistoryLayout.setVisibility(View.GONE);
        } else {

            orderHistoryLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    OrderHistoryFragment fragment = new OrderHistoryFragment();
                    // Passes this screen's hasContactMenu value on to the opened screen, as the
                    // points and profile rows also do.
                    fragment.setHasContactMenu(hasContactMenu);

                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, fragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        }
    }

    private void setUpPointsHistory() {

        pointsHistoryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PointsHistoryFragment fragment = new PointsHistoryFragment();
                fragment.setHasContactMenu(hasContactMenu);

                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    private void setUpEditProfile() {

        editProfileLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditProfileFragment fragment = new EditProfileFragment();
                fragment.setHasContactMenu(hasContactMenu);

                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    /**
     * Picks one of three states from two strings. If the registration has no customer-code
     * setting, the scan button is hidden and nothing else is wired. If there is a setting but the
     * user has no code yet, the scan button is shown and starts the scan flow. If both are set,
     * the button is hidden, a small barcode is loaded, and tapping it opens a larger one. For
     * example, a non-empty registration setting with an empty user code leads to the scan button.
     */
    private void setUpClientCode() {

        if (TextUtils.isEmpty(Main.application.getRegistration().getCustomerCodeCode())) {
            scanBarcodeButton.setVisibility(View.GONE);
        } else {

            if (TextUtils.isEmpty(Main.user.getCustomerCode())) {
                scanBarcodeButton.setVisibility(View.VISIBLE);

                scanBarcodeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The scanner needs the camera, so without the permission it asks first.
                        // The scanner then starts from onRequestPermissionsResult if the user
                        // allows it, and does not start if they refuse.
                        if (ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                        } else {
                            startQrScanner();
                        }
                    }
                });

            } else {
                scanBarcodeButton.setVisibility(View.GONE);

                barcodeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A new title-less dialog is built on every tap, so nothing carries over
                        // between taps.
                        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_barcode);
                        final ImageView imageView = dialog.findViewById(R.id.imageView);

                        // Requests a larger 960x540 image than the inline 450x150 one. After the
                        // 90 degree rotation below, it shows as 540 wide and 960 tall.
                        String barcodeUrl = Utils.getBarcodeUrl(960, 540, Main.application.getRegistration().getCustomerCodeCode(), Main.user.getCustomerCode());

                        Picasso.get().load(barcodeUrl).rotate(90f).into(imageView);

                        Button closeButton = dialog.findViewById(R.id.closeButton);
                        // The close button takes the same theme colours that applyTheme gives the
                        // scan button.
                        closeButton.setTextColor(Colors.buttonsTextColor);
                        closeButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });

                // The inline barcode is loaded once here, at 450x150, from the registration's code
                // setting and the user's code.
                String barcodeUrl = Utils.getBarcodeUrl(450, 150, Main.application.getRegistration().getCustomerCodeCode(), Main.user.getCustomerCode());

                Picasso.get().load(barcodeUrl).into(barcodeImageView);


            }

        }
    }

    /**
     * Passes the registration's customer-code type under the "barcodeFormat" extra. The result
     * comes back to onActivityResult under SCAN_INTENT_CODE.
     */
    private void startQrScanner() {
        Intent qrIntent = new Intent(getLifecycleActivity(), QrScanActivity.class);
        qrIntent.putExtra("barcodeFormat", Main.application.getRegistration().getCustomerCodeType());
        startActivityForResult(qrIntent, SCAN_INTENT_CODE);
    }

    /**
     * Acts only on the scanner's result, and only when it is RESULT_OK; a cancelled scan leaves
     * the user and the screen unchanged. On success the code is stored on Main.user before
     * updateUser reads it. The screen switches from the scan button to the barcode image at once,
     * but the image itself is loaded only after the server accepts the update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SCAN_INTENT_CODE) {

            if (resultCode == Activity.RESULT_OK) {

                String code = data.getStringExtra(SCAN_CONTENTS_KEY);
                Main.user.setCustomerCode(code);

                barcodeImageView.setVisibility(View.VISIBLE);
                scanBarcodeButton.setVisibility(View.GONE);

                updateUser();
            }
        }
    }

    /**
     * Sends all of Main.user, including the newly scanned code, together with the session and app
     * item IDs. The barcode URL is built inside the callback from Main.user as it is at that
     * moment, at the same 450x150 size that setUpClientCode uses.
     */
    private void updateUser() {
        UpdateAppUserRequest userRequest = new UpdateAppUserRequest(Main.application.getSessionID(), Main.application.getRegistration().getAppItemID(), Main.user);
        String updateUserRequest = Utils.getJsonRequest(userRequest);
        Utils.getApiService().updateAppUser(new TypedJsonString(updateUserRequest), new GarraRoCallback<BaseResponse>(getContext()) {
            @Override
            public void success(BaseResponse response, Response response2) {
                super.success(response, response2);
                String url = Utils.getBarcodeUrl(450, 150, Main.application.getRegistration().getCustomerCodeCode(), Main.user.getCustomerCode());
                Picasso.get().load(url).into(barcodeImageView);
            }
        });
    }

    /**
     * Starts the scanner only for this request code and only when the first result is a grant. An
     * empty results array, which the platform delivers when the request is interrupted, counts as
     * not granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrScanner();
            }
        }
    }

    /**
     * Colours every row from the shared Colors values, including rows hidden earlier, where the
     * calls have no visible effect.
     */
    private void applyTheme() {
        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

        // SRC_ATOP tints the button's background drawable while keeping its shape and
        // transparency.
        scanBarcodeButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        scanBarcodeButton.setTextColor(Colors.buttonsTextColor);

        orderHistoryIcon.setTextColor(Colors.iconsColor);
        orderHistoryLabel.setTextColor(Colors.mainTextsColor);
        orderHistorySeparator.setBackgroundColor(Colors.bordersColor);

        pointsHistoryIcon.setTextColor(Colors.iconsColor);
        pointsHistoryLabel.setTextColor(Colors.mainTextsColor);
        pointsHistorySeparator.setBackgroundColor(Colors.bordersColor);

        mySettingsIcon.setTextColor(Colors.iconsColor);
        mySettingsLabel.setTextColor(Colors.mainTextsColor);
        mySettingsSeparator.setBackgroundColor(Colors.bordersColor);

        legalIcon.setTextColor(Colors.iconsColor);
        legalLabel.setTextColor(Colors.mainTextsColor);
        legalSeparator.setBackgroundColor(Colors.bordersColor);

        editProfileIcon.setTextColor(Colors.iconsColor);
        editProfileLabel.setTextColor(Colors.mainTextsColor);
        editProfileSeparator.setBackgroundColor(Colors.bordersColor);

        versionIcon.setTextColor(Colors.iconsColor);
        versionLabel.setTextColor(Colors.mainTextsColor);
        versionSeparator.setBackgroundColor(Colors.bordersColor);

        addressIcon.setTextColor(Colors.iconsColor);
        addressLabel.setTextColor(Colors.mainTextsColor);
        addressSeparator.setBackgroundColor(Colors.bordersColor);

    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

}
