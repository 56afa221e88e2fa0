/*
 * Takes a new password typed twice, checks it against the app's configured password rule, and
 * sends it to the server together with the current password given at creation. onCreate reads the
 * current password from the arguments, onCreateView binds the views, and onActivityCreated loads
 * the logo, installs the click handler and applies theme colors, in that order. On a success
 * status the handler replaces the global user, starts an address fetch, saves the user ID to
 * shared preferences, pops the back stack through the "login" entry and notifies the hosting
 * activity through the listener it must implement.
 */
package com.calrario.appsplash.fragments.authentication;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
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
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.authentication.AuthenticationListener;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.ChangeAppUserPasswordRequest;
import com.calrario.appsplash.model.net.GetUserDeliveryAddressesResponse;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment that lets the user set a new password, to be inserted into the Content Frame of the Main Layout
 */
public class UpdatePasswordFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the current password and onCreate reads it back.
     */
    private static final String ARG_USER_PASS = "ARG_USER_PASS";
    private static final int RESULT_ERROR = -3;

    @BindView(R.id.infoTextView)
    TextView infoTextView;
    @BindView(R.id.password1EditText)
    EditText password1EditText;
    @BindView(R.id.password2EditText)
    EditText password2EditText;
    @BindView(R.id.resetButton)
    Button updateButton;
    @BindView(R.id.logoImageView)
    ImageView logoImageView;

    /**
     * Hosting activity, set in onAttach and cleared in onDetach; a successful update calls
     * loginSuccess on it.
     */
    private AuthenticationListener authListener;

    /**
     * Current password, sent in the request next to both new entries; stays null when the fragment
     * has no arguments.
     */
    private String userPass;
    /**
     * Dialog of the latest request, kept as a field so onDestroy can reach it.
     */
    private AlertDialog alertDialog;

    /**
     * The password goes into the arguments Bundle rather than a constructor because the framework
     * re-creates fragments through the empty constructor and restores only the arguments.
     */
    public static UpdatePasswordFragment newInstance(String userPass) {
        UpdatePasswordFragment fragment = new UpdatePasswordFragment();

        Bundle args = new Bundle();
        args.putString(ARG_USER_PASS, userPass);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Empty constructor
     */
    public UpdatePasswordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userPass = getArguments().getString(ARG_USER_PASS);
        }
    }

    /**
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_update_password, container, false);

        // Fills the @BindView fields through the generated binding class; they are null until this
        // runs, so onActivityCreated can use them only after it.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String logoUrl = Utils.getImageUrl(Main.application.getIcon());
        Picasso.get().load(logoUrl).into(logoImageView);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are emptied before any check, so a failed check makes the user type
                // both entries again.
                final String password1 = password1EditText.getText().toString();
                String password2 = password2EditText.getText().toString();
                password1EditText.setText("");
                password2EditText.setText("");
                // Equality is checked before the length or strength rule, e.g. "abc123" against
                // "abc124" stops here; the error appears on the first field only.
                if(!password1.equals(password2)) {
                    password1EditText.setError(getString(R.string.password_mismatch));
                    password1EditText.requestFocus();
                    return;
                }

                // The rule comes from the app registration: SIMPLE needs a minimum length, STRONG
                // needs the pattern below, and any other type skips both checks.
                switch (Main.application.getRegistration().getPasswordType()) {
                    case SIMPLE:
                        // For example "abc12" has length 5 and is rejected, while "abc123" passes.
                        if(password1.length() < 6) {
                            password1EditText.setError(getString(R.string.password_length));
                            password1EditText.requestFocus();
                            return;
                        }
                        break;
                    case STRONG:
                        // The lookaheads require 8 to 20 characters in total, at least one digit,
                        // one lowercase letter, one uppercase letter and one of the listed
                        // symbols, and no whitespace anywhere; "Abcdef1!" passes, "abcdef1!" fails
                        // for lack of an uppercase letter.
                        String strongPassword = "(?=^.{8,20}$)(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])" +
                                "(?=.*[!@#$%^&*()_+}{\":;'?/>.<,])" +
                                "(?!.*\\s).*$";
                        Pattern patternStrongPassword = Pattern.compile(strongPassword);
                        if(!patternStrongPassword.matcher(password1).matches()) {
                            password1EditText.setError(getString(R.string.strong_password));
                            password1EditText.requestFocus();
                            return;
                        }
                        break;
                    default:
                        break;
                }
                // Both new entries are sent although they are known to be equal by now.
                final ChangeAppUserPasswordRequest request =
                        new ChangeAppUserPasswordRequest(Main.application.getSessionID(),
                                Main.application.getRegistration().getAppItemID(),
                                Main.user.getID(),
                                userPass, password1, password2);

                // Hides the keyboard before the dialog appears so it does not cover it.
                Utils.hideSoftInput(getContext(), password1EditText);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getString(R.string.updating_password));
                // The user cannot close this dialog. Only the success or failure callback, or
                // onDestroy when the screen goes away first, dismisses it.
                builder.setCancelable(false);

                alertDialog = builder.create();
                alertDialog.show();

                // The body is the request serialized as JSON and wrapped as a typed string; the
                // callbacks run later, possibly after the fragment has left the screen.
                Utils.getApiService().changeAppUserPassword(new TypedJsonString(Utils.getJsonRequest(request)), new Callback<BaseResponse>() {
                    @Override
                    public void success(BaseResponse response, Response response2) {
                        // Dismissed before the isAdded check so the dialog closes even when the
                        // fragment is gone.
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        // getContext, getString and getFragmentManager need an attached fragment,
                        // so nothing more happens once it is detached.
                        if (!isAdded()) return;
                        // Status 0 means success; any other value shows the server's message and
                        // leaves the user on this screen to retry.
                        if(response.getStatus() == 0) {
                            Toast.makeText(getContext(), getString(R.string.password_updated), Toast.LENGTH_LONG).show();
                            // The returned user must be global before loadUserAddresses, which
                            // reads Main.user.
                            Main.user = response.getAppUser();
                            loadUserAddresses();
                            // apply writes the USER_ID entry asynchronously without blocking the
                            // callback.
                            SharedPrefs.getSharedPreferences(getContext()).edit().
                                    putLong("USER_ID", response.getAppUser().getID())
                                    .apply();
                            // The inclusive pop removes the entry named "login" and every entry
                            // above it; if no entry has that name, nothing is popped.
                            getFragmentManager().popBackStack("login", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            // Called after the pop so the listener acts on the trimmed back stack.
                            authListener.loginSuccess();
                        } else {
                            Toast.makeText(getContext(), response.getStatusMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        if (!isAdded()) return;
                        // Separates a missing connection from a failed call so the user gets the
                        // matching message.
                        if (!Utils.isInternetAvailable(getContext())) {
                            Toast.makeText(getContext(), getString(R.string.internet_required), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        applyTheme();
    }

    /**
     * Fetches only when a user exists and has no addresses yet. Results replace the contents of
     * that user's list.
     */
    private void loadUserAddresses() {
        if (Main.user != null && Main.user.getDeliveryAddresses().isEmpty()) {
            //retrieve user's addresses
            BaseRequest userDeliveryAddressesRequest = new BaseRequest(Main.application.getSessionID(), null);
            // The request carries only the session ID; its second argument is null.
            final String userDeliveryAddressesRequestJSON = Utils.getJsonRequest(userDeliveryAddressesRequest);

            // GarraRoCallback is built with the fragment's context at call time, and super.success
            // runs its own handling before the list is updated.
            Utils.getApiService().getUserDeliveryAddresses(new TypedJsonString(userDeliveryAddressesRequestJSON), new GarraRoCallback<GetUserDeliveryAddressesResponse>(getContext()) {
                @Override
                public void success(GetUserDeliveryAddressesResponse response, Response response2) {
                    super.success(response, response2);

                    //update addresses to the user
                    Main.user.getDeliveryAddresses().clear();
                    // Main.user is read again when the response arrives, so the addresses go to
                    // whichever user is global at that moment, replacing its list.
                    Main.user.getDeliveryAddresses().addAll(response.getDeliveryAddresses());
                }
            });
        }

    }

    /**
     * The first field's root view takes the content background; SRC_ATOP tints only the drawn
     * pixels of each background, keeping its shape.
     */
    private void applyTheme() {
        password1EditText.getRootView().setBackgroundColor(Colors.contentBackgroundsColor);
        password1EditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        password1EditText.setTextColor(Colors.mainTextsColor);
        password1EditText.setHintTextColor(Colors.bordersColor);

        password2EditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        password2EditText.setTextColor(Colors.mainTextsColor);
        password2EditText.setHintTextColor(Colors.bordersColor);

        updateButton.setTextColor(Colors.buttonsTextColor);
        updateButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

        infoTextView.setTextColor(Colors.mainTextsColor);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement AuthenticationListener fails at attach time with a
        // RuntimeException instead of later on success.
        if (context instanceof AuthenticationListener) {
            authListener = (AuthenticationListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detach.
        authListener = null;
    }

}
