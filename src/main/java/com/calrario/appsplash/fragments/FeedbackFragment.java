/*
 * Shows a feedback form (message, name, email) whose texts come from a Feedback object, validates
 * it, and posts it to the API as a JSON request. Callers build it with newInstance, which puts the
 * Feedback and optional source IDs in the arguments; onCreate reads them back, and onCreateView
 * fills the views and wires the send button. A tap runs validForm and checks connectivity;
 * sendFeedback then shows a progress dialog and sends the request asynchronously. The callbacks
 * and onDestroy share the alertDialog field, so the dialog is closed by whichever of them runs
 * first.
 */
package com.calrario.appsplash.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.SendFeedbackRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedbackFragment extends GarraroContactFragment {

   /**
    * Argument keys; newInstance writes them and onCreate reads them, so both must use the same
    * constants.
    */
   private static final String FEEDBACK_KEY = "FEEDBACK_KEY";
   private static final String FEEDBACK_APP_ITEM_ID = "FEEDBACK_APP_ITEM_ID";
   private static final String FEEDBACK_ITEM_ID = "FEEDBACK_ITEM_ID";
   private Feedback feedback;
   /**
    * Identify the element, and its app item, that the feedback was opened from; both go into the
    * request.
    */
   private Long sourceAppItemId;
   private Long sourceElementId;
   private AlertDialog alertDialog;

   /**
    * The two IDs are stored only when sourceElementID is non-null, so feedback opened without a
    * source element leaves both keys absent.
    */
   public static FeedbackFragment newInstance(Feedback feedback,
                                              Long sourceAppItemID, Long sourceElementID) {
      FeedbackFragment result = new FeedbackFragment();
      Bundle bundle = new Bundle();
      bundle.putSerializable(FEEDBACK_KEY, feedback);
      if (sourceElementID != null) {
         bundle.putLong(FEEDBACK_ITEM_ID, sourceElementID);
         bundle.putLong(FEEDBACK_APP_ITEM_ID, sourceAppItemID);
      }
      result.setArguments(bundle);
      return result;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getArguments() != null) {
         feedback = (Feedback) getArguments().getSerializable(FEEDBACK_KEY);
         // getLong yields 0 for an absent key, so the IDs become 0 rather than null; onCreateView
         // reads 0 as feedback not tied to an element.
         sourceElementId = getArguments().getLong(FEEDBACK_ITEM_ID);
         sourceAppItemId = getArguments().getLong(FEEDBACK_APP_ITEM_ID);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.feedback, container, false);
      ButterKnife.bind(this, view);
      screenName = feedback.getTitle();
      getLifecycleActivity().setTitle(feedback.getTitle());
      // Feedback tied to a source element hides the general description; otherwise the Feedback
      // text fills it.
      if (sourceElementId != 0L) {
         descriptionTextView.setVisibility(View.GONE);
      } else {
         descriptionTextView.setText(feedback.getText());
      }
      sendButton.setText(feedback.getButtonText());
      // Name and email are prefilled only when a user with a non-empty first name is known; the
      // name is the first and last names joined by a space.
      if (Main.user != null && !TextUtils.isEmpty(Main.user.getFirstName())) {
         nameEditText.setText(Main.user.getFirstName() + " " + Main.user.getLastName());
         emailEditText.setText(Main.user.getEmail());
      }

      sendButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The analytics action is recorded on every tap, before the form is validated.
            AnalyticsManager.getInstance().addAnalyticsActions(feedback, null, "Feedback_Sent");
            if (validForm()) {
               if (Utils.isInternetAvailable(getLifecycleActivity())) {
                  sendFeedback();
               } else {
                  Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG)
                        .show();
               }
            }
         }
      });

      applyTheme(view);
      return view;
   }

   private void sendFeedback() {
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setMessage("Sending feedback...");
      // The user cannot dismiss this dialog; only the callbacks or onDestroy close it.
      builder.setCancelable(false);
      alertDialog = builder.create();
      alertDialog.show();

      String message = messageEditText.getText().toString();
      String name = nameEditText.getText().toString();
      String email = emailEditText.getText().toString();
      SendFeedbackRequest request = new SendFeedbackRequest(Main.application
            .getSessionID(), feedback.getAppItemID(), message, name,
            email, sourceAppItemId, sourceElementId);
      // The request holds the session ID, the feedback's app item ID, the current field values and
      // the source IDs; it is serialized to JSON before it is sent.
      final String jsonRequest = Utils.getJsonRequest(request);
      TypedJsonString content = new TypedJsonString(jsonRequest);
      Utils.getApiService().sendFeedback(content, new Callback<BaseResponse>() {
         @Override
         public void success(BaseResponse baseResponse, Response response) {
            // The dialog is dismissed before the isAdded check, so it closes even if the fragment
            // was detached while waiting; after that, views and getString are used only while the
            // fragment is attached.
            if (alertDialog.isShowing()) {
               alertDialog.dismiss();
            }
            if (!isAdded()) return;

            messageEditText.setText("");
            nameEditText.setText("");
            emailEditText.setText("");

            Toast.makeText(getLifecycleActivity(), getString(R.string.feedback_confirmation), Toast.LENGTH_LONG).show();
         }

         @Override
         public void failure(RetrofitError error) {
            if (alertDialog.isShowing()) {
               alertDialog.dismiss();
            }
            if (!isAdded()) return;

            // Connectivity is checked again to tell an offline failure apart from a failed call;
            // the form keeps its text in both cases.
            if (!Utils.isInternetAvailable(getLifecycleActivity())) {
               Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG)
                     .show();
            } else {
               Toast.makeText(getLifecycleActivity(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG)
                     .show();
            }
         }
      });
   }

   /**
    * Clears old errors, then checks email, name and message in that order, marking each bad field.
    * Focus goes to the last failing field in that order: with a bad email and an empty name, both
    * fields get errors but the name field is focused.
    */
   private boolean validForm() {
      boolean valid = true;
      View focusView = null;

      // reset error flags
      nameEditText.setError(null);
      messageEditText.setError(null);
      emailEditText.setError(null);

      // Check for a valid email address.
      if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches()) {
         emailEditText.setError(getString(R.string.valid_email));
         focusView = emailEditText;
         valid = false;
      }

      // Check for a valid name
      if (TextUtils.isEmpty(nameEditText.getText())) {
         nameEditText.setError(getString(R.string.fill_form));
         focusView = nameEditText;
         valid = false;
      }

      if (TextUtils.isEmpty(messageEditText.getText().toString().trim())) {
         messageEditText.setError(getString(R.string.fill_form));
         focusView = messageEditText;
         valid = false;
      }

      if (focusView != null)
         focusView.requestFocus();

      return valid;
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Closes a dialog that is still showing when the fragment is destroyed during a request.
      if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
   }

   @Override
   public void onStop() {
      super.onStop();
      // Hides the keyboard for whichever view has focus when the fragment stops.
      Utils.hideSoftInput(getLifecycleActivity(), getLifecycleActivity().getCurrentFocus());
   }

   /**
    * Tints the form with the shared Colors values; it must run after binding because it uses the
    * bound views.
    */
   private void applyTheme(View rootView) {
      rootView.setBackgroundColor(Colors.contentBackgroundsColor);

      // edittext selectors
      messageEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
      messageEditText.setTextColor(Colors.mainTextsColor);
      messageEditText.setHintTextColor(Colors.bordersColor);

      nameEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
      nameEditText.setTextColor(Colors.mainTextsColor);
      nameEditText.setHintTextColor(Colors.bordersColor);

      emailEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
      emailEditText.setTextColor(Colors.mainTextsColor);
      emailEditText.setHintTextColor(Colors.bordersColor);

      descriptionTextView.setTextColor(Colors.mainTextsColor);

      sendButton.setTextColor(Colors.buttonsTextColor);
      sendButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
   }

   /**
    * Package-private so the binding class can assign them; they are set by ButterKnife.bind in
    * onCreateView and cannot be used before it.
    */
   @BindView(R.id.messageEditText)
   EditText messageEditText;
   @BindView(R.id.nameEditText)
   EditText nameEditText;
   @BindView(R.id.emailEditText)
   EditText emailEditText;
   @BindView(R.id.descriptionTextView)
   TextView descriptionTextView;
   @BindView(R.id.feedback_button)
   Button sendButton;
}
