/*
 * Presents the sign-in screen and turns an email/password entry, or a Facebook account, into a
 * logged-in app user held in Main.user. Typed credentials go through isFormValid and login, which
 * posts a LoginRequest and branches on the response status. The Facebook path fetches the profile
 * with a Graph request and hands it to register, which creates the user and opens
 * EditProfileFragment when a mandatory registration field is empty. Both success paths load
 * delivery addresses, pop this fragment off the back stack and notify the AuthenticationListener
 * captured in onAttach. The skip action in the menu, and the skip button in the alert dialog, pop
 * the fragment and report cancellation instead.
 */
package com.calrario.appsplash.fragments.authentication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.authentication.AuthenticationListener;
import com.calrario.appsplash.fragments.EditProfileFragment;
import com.calrario.appsplash.model.User;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Registration;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.CreateAppUserRequest;
import com.calrario.appsplash.model.net.GetUserDeliveryAddressesResponse;
import com.calrario.appsplash.model.net.LoginRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;

public class LogInFragment extends Fragment {
    private static final String TAG = "LogInFragment";

    @BindView(R.id.logoImageView)
    ImageView logoImageView;
    @BindView(R.id.emailEditText)
    EditText emailEditText;
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;
    @BindView(R.id.loginButton)
    Button loginButton;
    @BindView(R.id.registerTextView)
    TextView registerTextView;
    @BindView(R.id.simple_or_facebook_login_text)
    TextView simpleOrFacebookLoginText;
    @BindView(R.id.resetPasswordTextView)
    TextView resetPasswordTextView;
    @BindView(R.id.dont_have_an_account)
    TextView dontHaveAnAccount;
    @BindView(R.id.horisontalLine_one)
    View horisontalLineOne;
    @BindView(R.id.horisontalLine_two)
    View horisontalLineTwo;
    @BindView(R.id.fbLoginButton)
    Button fbLoginButton;

    /**
     * Views inside the separately inflated alert_dialog layout; they are looked up by hand in
     * onCreateView because they are not under the root view that ButterKnife binds.
     */
    Button cancelAlertDialogButton;
    Button skipLoginButton;
    ImageView alertIcon;

    /**
     * Inflated with no parent on each onCreateView and later used as the dialog's content;
     * applyTheme styles its buttons even if the dialog is never shown.
     */
    private View alertDialogView;
    /**
     * Set in onAttach and cleared in onDetach; it receives loginSuccess or loginCancelled after
     * this fragment pops itself off the back stack.
     */
    private AuthenticationListener authListener;
    /**
     * Built on the first showAlertDialog call and reused afterwards, so the button listeners are
     * attached only once.
     */
    AlertDialog dialog;

    /**
     * Receives the Facebook login results that onActivityResult forwards, and passes them to the
     * callback registered in onActivityCreated.
     */
    CallbackManager callbackManager;
    LoginManager loginManager;

    /**
     * The arguments bundle stays empty; the fragment reads its configuration from Main.application
     * instead.
     */
    public static LogInFragment newInstance() {
        LogInFragment fragment = new LogInFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so that it exists before onActivityCreated registers the Facebook callback
        // on it and before any activity result can arrive.
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The item has id 0 and no title; its custom action view carries the visible skip label. A
        // click on a custom action view does not go through onOptionsItemSelected, so the listener
        // is set on the view itself.
        MenuItem menuItem = menu.add(Menu.NONE, 0, Menu.NONE, null);
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.skip_login_menu_item, null);
        TextView skipLoginTextView = rootView.findViewById(R.id.skipLoginTextView);
        skipLoginTextView.setTextColor(Colors.headerTextColor);
        menuItem.setActionView(rootView);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipLogin();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never invoked and the skip item does not
        // appear.
        setHasOptionsMenu(true);

        if(((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Login");
        }
        View rootView = inflater.inflate(R.layout.fragment_log_in, container, false);
        // Inflated with a null root so that it can become the content view of the AlertDialog
        // later.
        alertDialogView = inflater.inflate(R.layout.alert_dialog, null, false);
        cancelAlertDialogButton = alertDialogView.findViewById(R.id.cancelAlertDialog);
        skipLoginButton = alertDialogView.findViewById(R.id.skipLoginButton);
        alertIcon = alertDialogView.findViewById(R.id.alertDialogIcon);
        // Binds only the annotated fields found under rootView; the dialog views above are
        // assigned separately.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    private void showAlertDialog() {
        // On later calls the same dialog is shown again, keeping the listeners that were set on
        // the first call.
        if(dialog == null) {
            dialog = new AlertDialog.Builder(getActivity())
                    .setView(alertDialogView)
                    .show();

            cancelAlertDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            skipLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    skipLogin();
                }
            });
        } else {
            dialog.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads the application's icon into the logo through Picasso, which fetches it
        // asynchronously.
        String imagePath = Utils.getImageUrl(Main.application.getIcon());
        Picasso
                .get()
                .load(imagePath)
                .into(logoImageView);

        // Any editor action on the password field, such as the keyboard's done key, calls login;
        // returning true marks the event as handled.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                login();
                return true;
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation or login action first checks connectivity and shows the offline
                // toast instead when no connection is available.
                if(Utils.isInternetAvailable(getContext())) {
                    login();
                } else {
                    Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                }
            }
        });
        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isInternetAvailable(getContext())) {
                    RegisterFragment fragment = RegisterFragment.newInstance(null);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // Added to the back stack under the name register, so the back key returns to
                    // this login screen.
                    transaction.replace(R.id.content_frame, fragment).addToBackStack("register").commit();
                } else {
                    Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                }
            }
        });
        resetPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isInternetAvailable(getContext())) {
                    ResetPasswordFragment fragment = ResetPasswordFragment.newInstance();
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                } else {
                    Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Facebook login is offered only when the registration enables it and no feature is a
        // CommunityAccess. For example, with the flag true and features [CommunityAccess, another]
        // the loop sets it to false, and the button is hidden.
        boolean useFacebookLogin = Main.application.getRegistration().isUseFacebookLogin();
        if(useFacebookLogin) {
            for (Feature f: Main.application.getFeatures()) {
                if(f instanceof CommunityAccess) {
                    useFacebookLogin = false;
                }
            }
        }

        if(!useFacebookLogin) {
            fbLoginButton.setVisibility(View.GONE);
        } else {
            // Captured so that logInWithReadPermissions gets the fragment and the SDK starts its
            // login flow from it; the result then comes back through onActivityResult below.
            final LogInFragment fragment = this;
            fbLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Utils.isInternetAvailable(getActivity())) {
                        // Logs out any earlier Facebook session first, so each tap starts a fresh
                        // login that asks for the email permission.
                        LoginManager.getInstance().logOut();
                        List<String> permissions = Collections.singletonList("email");
                        loginManager.logInWithReadPermissions(fragment, permissions);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Only onSuccess carries on to registration; a cancel or an error is logged and
            // nothing else happens.
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.e(TAG, "facebook login success");

                    // Filled in inside the Graph callback once the request completes; it is final
                    // so that the anonymous callback can use it.
                    final User user = new User();
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    try {
                                        JSONObject json = response.getJSONObject();
                                        user.setEmail(json.getString("email"));
                                        user.setFirstName(json.getString("first_name"));
                                        user.setLastName(json.getString("last_name"));
                                        // Every Facebook user is sent with this same fixed
                                        // password string, and goes through register rather than
                                        // login.
                                        user.setPassword("facebookLogin");
                                        register(user);
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        e.printStackTrace();
                                    }
                                }
                            });

                    Bundle parameters = new Bundle();
                    // Limits the Graph me request to the three fields that onCompleted reads.
                    parameters.putString("fields", "first_name,last_name,email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "facebook login canceled");
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.e(TAG, "facebook login failed.", exception);
                }
            });
        }

        // Runs last because it needs the views bound and the dialog views found in onCreateView.
        applyTheme();
    }

    /**
     * Sets the email as the username, then posts a CreateAppUserRequest built from the session ID,
     * the registration's app item ID and the user. On success, when moreInfoRequired finds a
     * mandatory field empty, it opens EditProfileFragment with the returned user and the same
     * listener. Otherwise it stores the user in Main.user, starts loading addresses, pops this
     * fragment and reports success.
     */
    private void register(User user) {
        user.setUsername(user.getEmail());

        String jsonRequest = Utils.getJsonRequest(
                new CreateAppUserRequest(
                        Main.application.getSessionID(),
                        Main.application.getRegistration().getAppItemID(),
                        user
                )
        );

        Utils.getApiService().createAppUser(new TypedJsonString(jsonRequest), new GarraRoCallback<BaseResponse>(getContext()) {
            @Override
            public void success(BaseResponse resp, Response response) {
                // The base callback's success runs first, before this override does anything else.
                super.success(resp, response);
                // The response can arrive after the fragment has been removed; returning here
                // avoids calling getFragmentManager and authListener with no host.
                if (!isAdded()) return;

                if (moreInfoRequired(resp.getAppUser())) {
                    EditProfileFragment fragment = EditProfileFragment.newInstance(resp.getAppUser());
                    fragment.setAuthListener(authListener);
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                } else {
                    Main.user = resp.getAppUser();
                    loadUserAddresses();
                    getFragmentManager().popBackStack();
                    authListener.loginSuccess();
                }
            }
        });
    }

    /**
     * Returns true as soon as one field that the registration marks mandatory is empty on the
     * user; TextUtils.isEmpty treats null and an empty string the same way. For example, with only
     * the city mandatory and a city of "", it returns true even though every other field is
     * filled.
     */
    private boolean moreInfoRequired(User user) {
        Registration r = Main.application.getRegistration();

        return  (r.isAddressMandatory()    && TextUtils.isEmpty(user.getAddress1())) ||
                (r.isHomePhoneMandatory()  && TextUtils.isEmpty(user.getHomePhone())) ||
                (r.isWorkPhoneMandatory()  && TextUtils.isEmpty(user.getWorkPhone())) ||
                (r.isCellPhoneMandatory()  && TextUtils.isEmpty(user.getCellPhone())) ||
                (r.isCountryMandatory()    && TextUtils.isEmpty(user.getCountry())) ||
                (r.isCityMandatory()       && TextUtils.isEmpty(user.getCity())) ||
                (r.isStateMandatory()      && TextUtils.isEmpty(user.getState())) ||
                (r.isStreetMandatory()     && TextUtils.isEmpty(user.getStreet())) ||
                (r.isZipCodeMandatory()    && TextUtils.isEmpty(user.getZIP())) ||
                (r.isBirthdayMandatory()   && TextUtils.isEmpty(user.getBirthday())) ||
                (r.isTitleMandatory()      && TextUtils.isEmpty(user.getUserTitle()));
    }

    /**
     * Does nothing when the form is invalid. Otherwise it posts a LoginRequest with the session
     * ID, the email as username and the password, then acts on the status in the response.
     */
    private void login() {
        if(!isFormValid()) return;

        final String password = passwordEditText.getText().toString();
        final String username = emailEditText.getText().toString();

        // Clears the visible password right away; the local copy is still kept for the
        // update-password screen in the -3 branch.
        passwordEditText.setText("");
        String jsonRequest = Utils.getJsonRequest(
                new LoginRequest(
                        Main.application.getSessionID(),
                        username,
                        password
                )
        );

        Utils.getApiService().login(new TypedJsonString(jsonRequest), new GarraRoCallback<BaseResponse>(getContext()) {
            @Override
            public void success(BaseResponse resp, Response response) {
                super.success(resp, response);
                if (!isAdded()) return;
                // -3: password must be updated, 0: success, -5: account pending approval
                if (resp.getStatus() == -3) {
                    // Main.user is set before the update-password screen opens, and that screen
                    // receives the password just entered.
                    Main.user = resp.getAppUser();
                    UpdatePasswordFragment fragment = UpdatePasswordFragment.newInstance(password);
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                    Utils.hideSoftInput(getContext(), emailEditText);

                } else if (resp.getStatus() == 0) {
                    Main.user = resp.getAppUser();
                    loadUserAddresses();
                    SharedPreferences pref = SharedPrefs.getSharedPreferences(getContext());
                    SharedPreferences.Editor editor = pref.edit();

                    // Stores the logged-in user's ID in the app's shared preferences; apply writes
                    // it asynchronously.
                    editor.putLong("USER_ID", Main.user.getID()).apply();

                    Utils.hideSoftInput(getContext(), passwordEditText);
                    getFragmentManager().popBackStack();
                    authListener.loginSuccess();

                } else if (resp.getStatus() == -5) {
                    Utils.hideSoftInput(getContext(), passwordEditText);
                    // The OK button only closes the dialog, and setCancelable(false) means that
                    // button is the only way to close it.
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.pending_approval)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {}
                            })
                            .setCancelable(false)
                            .create()
                            .show();

                } else {
                    // Any other status shows the server's status message as a short toast and
                    // leaves the user on this screen.
                    Toast.makeText(getContext(), resp.getStatusMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns early when there is no user or when the user already has delivery addresses.
     * Otherwise it requests them with only the session ID. The call is asynchronous, so callers
     * pop the fragment and report success before the list is filled.
     */
    private void loadUserAddresses() {
        if(Main.user == null || !Main.user.getDeliveryAddresses().isEmpty()) {
            return;
        }

        String request = Utils.getJsonRequest(
                new BaseRequest(
                        Main.application.getSessionID(),
                        null
                )
        );

        Utils.getApiService().getUserDeliveryAddresses(
                new TypedJsonString(request),
                new GarraRoCallback<GetUserDeliveryAddressesResponse>(getContext()) {
                    @Override
                    public void success(GetUserDeliveryAddressesResponse getUserDeliveryAddressesResponse, Response response) {
                        super.success(getUserDeliveryAddressesResponse, response);
                        // Clearing and then adding into the user's existing list, rather than
                        // replacing it, means anything already holding that list sees the new
                        // entries.
                        Main.user.getDeliveryAddresses().clear();
                        Main.user.getDeliveryAddresses().addAll(getUserDeliveryAddressesResponse.getDeliveryAddresses());
                    }
                }
        );
    }

    /**
     * Sets an error on the password field when it is empty, and on the email field when it does
     * not match Patterns.EMAIL_ADDRESS. Email is checked second, so when both fail the focus goes
     * to the email field. For example, with both fields blank, both errors are shown and the email
     * field gets focus.
     */
    private boolean isFormValid() {
        boolean isValid = true;
        View focusView = null;

        if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
            passwordEditText.setError(getString(R.string.valid_password));
            isValid = false;
            focusView = passwordEditText;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString()).matches()) {
            emailEditText.setError(getString(R.string.valid_email));
            isValid = false;
            focusView = emailEditText;
        }

        if (!isValid) {
            focusView.requestFocus();
        }

        return isValid;
    }

    /**
     * Pops this fragment and tells the listener that login was cancelled; it is used by both the
     * menu item and the dialog's skip button.
     */
    private void skipLogin() {
        getFragmentManager().popBackStack();
        authListener.loginCancelled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands the result to the Facebook CallbackManager so that the registered FacebookCallback
        // fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies the configured Colors and the rounded font to the form fields, buttons and dividers,
     * and also to the alert dialog's buttons and icon.
     */
    private void applyTheme() {
        Typeface typeface = Utils.getTypeface(getActivity(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD);

        // getRootView sets the color on the root of the whole view hierarchy, not just on the
        // email field.
        emailEditText.getRootView().setBackgroundColor(Colors.contentBackgroundsColor);
        emailEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        emailEditText.setTextColor(Colors.mainTextsColor);
        emailEditText.setHintTextColor(Colors.bordersColor);
        passwordEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        passwordEditText.setTextColor(Colors.mainTextsColor);
        passwordEditText.setHintTextColor(Colors.bordersColor);
        loginButton.setTextColor(Colors.buttonsTextColor);
        loginButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        loginButton.setTypeface(typeface);
        fbLoginButton.setTypeface(typeface);
        registerTextView.setTextColor(Colors.buttonsLinksColor);
        registerTextView.setTypeface(typeface);
        resetPasswordTextView.setTextColor(Colors.bordersColor);
        simpleOrFacebookLoginText.setTextColor(Colors.bordersColor);
        dontHaveAnAccount.setTextColor(Colors.bordersColor);
        horisontalLineOne.setBackgroundColor(Colors.bordersColor);
        horisontalLineTwo.setBackgroundColor(Colors.bordersColor);

        cancelAlertDialogButton.setTextColor(Colors.bordersColor);
        cancelAlertDialogButton.getBackground().setColorFilter(Colors.contentBackgroundsColor, PorterDuff.Mode.SRC_ATOP);
        cancelAlertDialogButton.setTypeface(typeface);

        skipLoginButton.setTextColor(Colors.buttonsTextColor);
        skipLoginButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        skipLoginButton.setTypeface(typeface);

        alertIcon.setColorFilter(Colors.iconsColor);
    }

    /**
     * The host activity must implement AuthenticationListener; otherwise attaching fails at once
     * with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AuthenticationListener) {
            authListener = (AuthenticationListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the fragment keeps no reference to the detached activity.
        authListener = null;
    }
}
