/*
 * Shows a screen where the user enters an email address and asks the server to reset that
 * account's password. onCreateView inflates the layout and binds the annotated view fields.
 * onActivityCreated then loads the logo, installs the button handler and applies theme colors, so
 * the fields must already be bound when it runs. A valid tap sends the session ID, the app item ID
 * and the email, and shows a non-cancelable progress dialog until a callback closes it. On status
 * 0 the returned user becomes Main.user, its ID is saved to shared preferences and the fragment
 * pops itself off the back stack.
 */
package com.calrario.appsplash.fragments.authentication;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.ResetPasswordRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResetPasswordFragment extends Fragment {

    @BindView(R.id.logoImageView)
    ImageView logoImageView;
    @BindView(R.id.emailEditText)
    EditText emailEditText;
    @BindView(R.id.resetButton)
    Button resetButton;
    @BindView(R.id.infoTextView)
    TextView infoTextView;

    /**
     * Kept as a field so both network callbacks and onDestroy can close the progress dialog; it
     * stays null until the first valid submit.
     */
    private AlertDialog alertDialog;

    public ResetPasswordFragment() { }

    /**
     * Attaches an empty argument bundle; nothing in this class reads it back.
     */
    public static ResetPasswordFragment newInstance() {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        // Fills the four @BindView fields from this layout; if any of their ids is missing from
        // it, this call throws.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The helper turns the application icon value into a full image URL, and Picasso loads it
        // into the logo view asynchronously.
        String logoUrl = Utils.getImageUrl(Main.application.getIcon());
        Picasso.get().load(logoUrl).into(logoImageView);

        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String email = emailEditText.getText().toString();

                if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailEditText.setError(getString(R.string.valid_email));
                    emailEditText.requestFocus();
                } else {
                    // The address is already captured in email, so clearing the field here does
                    // not change what is sent.
                    emailEditText.setText("");

                    final String requestJson = Utils.getJsonRequest(new ResetPasswordRequest(
                            Main.application.getSessionID(),
                            Main.application.getRegistration().getAppItemID(),
                            email
                    ));

                    AlertDialog.Builder alertProgressBuilder = new AlertDialog.Builder(getActivity());
                    alertProgressBuilder.setMessage(getString(R.string.resetting_password));
                    // The dialog cannot be dismissed with back, so it stays up until one of the
                    // callbacks below closes it, or onDestroy if the screen goes first.
                    alertProgressBuilder.setCancelable(false);
                    alertDialog = alertProgressBuilder.create();
                    alertDialog.show();

                    Utils.getApiService().resetPassword(new TypedJsonString(requestJson), new Callback<BaseResponse>() {
                        @Override
                        public void success(BaseResponse baseResponse, Response response) {
                            // The dialog is dismissed before the isAdded check, so it closes even
                            // if the fragment was detached while the request was in flight.
                            if(alertDialog.isShowing())
                                alertDialog.dismiss();
                            // getString and getContext need an attached fragment, so nothing past
                            // this point runs once the fragment is detached.
                            if (!isAdded()) return;

                            // A status of 0 is the only case treated as success. Any other value
                            // shows the server's own message and leaves the screen open for
                            // another try.
                            if(baseResponse.getStatus() == 0) {
                                Main.user = baseResponse.getAppUser();
                                SharedPreferences preferences = SharedPrefs.getSharedPreferences(getContext());
                                // Persists the user's ID under USER_ID; this expects the response
                                // to carry a non-null user whenever the status is 0.
                                preferences.edit().putLong("USER_ID", Main.user.getID()).apply();
                                Toast.makeText(getContext(), getString(R.string.password_reset_confirmation), Toast.LENGTH_LONG).show();
                                Utils.hideSoftInput(getContext(), emailEditText);
                                getFragmentManager().popBackStack();
                            } else {
                                Toast.makeText(getContext(), baseResponse.getStatusMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if(alertDialog.isShowing())
                                alertDialog.dismiss();
                            if (!isAdded()) return;

                            // Connectivity is checked to choose between a no-internet message and
                            // a generic call-failure message; neither case retries the request.
                            if(!Utils.isInternetAvailable(getContext())) {
                                Toast.makeText(getContext(), getString(R.string.internet_required), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getContext(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });

        // Apply theme
        applyTheme();
    }

    /**
     * Closing a dialog that is still showing when the fragment is destroyed keeps its window from
     * outliving the screen. The null check covers a fragment destroyed before any valid submit.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }

    /**
     * Tints the email field and button backgrounds with SRC_ATOP color filters and sets text
     * colors from the shared Colors values, so it must run after the views are bound.
     */
    private void applyTheme() {
        emailEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        emailEditText.setTextColor(Colors.mainTextsColor);
        emailEditText.setHintTextColor(Colors.bordersColor);
        resetButton.setTextColor(Colors.buttonsTextColor);
        resetButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        infoTextView.setTextColor(Colors.mainTextsColor);
    }
}
