/*
 * Shows a Facebook login button and passes the login result to a callback supplied by its owner. A
 * tap ends any current Facebook session, then starts a login that asks for the email read
 * permission, with the parent fragment as host. The callback, set through setCallback, is
 * registered with a CallbackManager created in onCreate, and onActivityResult passes activity
 * results to that manager, which reports to the callback.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garraro.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.util.Collections;
import java.util.List;

public class GetFacebookTokenFragment extends Fragment {

   private static final String TAG = GetFacebookTokenFragment.class.getSimpleName();
   private FacebookCallback<LoginResult> callback;

   /**
    * Must be called before onCreateView, which registers the callback; a later call does not reach
    * the login manager.
    */
   public void setCallback(FacebookCallback<LoginResult> callback) {
      this.callback = callback;
   }

   CallbackManager callbackManager;

   LoginManager loginManager;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      callbackManager = CallbackManager.Factory.create();
      loginManager = LoginManager.getInstance();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_get_facebook_token, container, false);
      view.findViewById(R.id.fbLoginButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (Utils.isInternetAvailable(getActivity())) {
                  // Clears the current Facebook session before the new login starts.
                  LoginManager.getInstance().logOut();
                  List<String> permissionNeeds = Collections.singletonList("email");
                  loginManager.logInWithReadPermissions(getParentFragment(), permissionNeeds);
            } else {
               Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG)
                     .show();
            }
         }
      });
      // Registration runs on every view creation and uses the callback set at that time.
      loginManager.registerCallback(callbackManager, callback);
      TextView aboutText = (TextView) view.findViewById(R.id.aboutText);
      aboutText.setTextColor(Colors.mainTextsColor);

      return view;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      callbackManager.onActivityResult(requestCode, resultCode, data);
   }
}
