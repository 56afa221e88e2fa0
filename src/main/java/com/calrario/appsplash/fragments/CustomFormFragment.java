/*
 * Shows a form described by a CustomForm passed in the arguments and posts the user's answers to
 * the server. onCreateView sets the screen title and description, has CustomFormManager build the
 * input fields from the form's elements, and appends a submit button. A click clears old field
 * errors, collects the form data, and either submits it or moves focus to the first field in
 * error. submitForm shows a blocking progress dialog, sends the JSON request, then reports the
 * outcome in a toast and dismisses the dialog.
 */
package com.calrario.appsplash.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.features.CustomForm;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.SubmitCustomFormRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomFormManager;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CustomFormFragment extends GarraroContactFragment {

    private static final String CUSTOM_FORM_KEY = "customForm";

    /**
     * Read from the arguments in onCreate and needed in onCreateView; the view cannot be built
     * without it.
     */
    private CustomForm customForm;
    private Button submitButton;
    /**
     * Created in onCreateView and used by the submit click and the success callback, so it builds,
     * validates, reads and resets the same fields.
     */
    private CustomFormManager formManager;
    /**
     * The progress dialog of the submit in flight; both callbacks dismiss it if it is still
     * showing.
     */
    private AlertDialog alertDialog;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param customForm form to show.
     * @return A new instance of fragment CustomFormFragment.
     */
    public static CustomFormFragment newInstance(CustomForm customForm) {

        CustomFormFragment fragment = new CustomFormFragment();
        Bundle args = new Bundle();
        args.putSerializable(CUSTOM_FORM_KEY, customForm);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            customForm = (CustomForm) getArguments().getSerializable(CUSTOM_FORM_KEY);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.custom_form, container, false);

        // screenName is a field of the parent class and is set here to the form's title.
        screenName = customForm.getTitle();
        getLifecycleActivity().setTitle(customForm.getTitle());

        LinearLayout formLayout = (LinearLayout) rootView.findViewById(R.id.formLayout);

        TextView descriptionTextView = (TextView) rootView.findViewById(R.id.titleTextView);
        descriptionTextView.setText(customForm.getDescription());
        descriptionTextView.setTextColor(Colors.mainTextsColor);

        // Dynamically populate the form with fields based on the form's elements.
        formManager = new CustomFormManager((AppCompatActivity) getLifecycleActivity());
        // The fields are added to formLayout before the submit button, so the button ends up below
        // them.
        formManager.createFormFields(formLayout, customForm.getFormElements());

        // Create submit button.
        submitButton = new Button(getLifecycleActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, Utils.dpToPx(getResources(), 50)); // 50dp bottom margin
        submitButton.setLayoutParams(layoutParams);
        submitButton.setText(customForm.getButtonText());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear the errors of the TextView fields from previous submits.
                List<TextView> errorViews = formManager.getErrorViews();
                for (TextView formItem : errorViews) {
                    formItem.setError(null);
                }

                String formData = formManager.getFormData();

                if (errorViews.isEmpty()) {
                    submitForm(formData);
                } else {
                    // Focus moves to the first field in error, and nothing is sent.
                    errorViews.get(0).requestFocus();
                }
            }
        });

        formLayout.addView(submitButton);

        applyTheme(rootView);

        return rootView;
    }

    private void submitForm(final String formData) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setMessage(getString(R.string.submitting_form));
        // Not cancelable, so the user cannot dismiss it by tapping outside or pressing Back while
        // the request runs.
        builder.setCancelable(false);

        alertDialog = builder.create();
        alertDialog.show();

        SubmitCustomFormRequest submitCustomFormRequest = new SubmitCustomFormRequest(Main.application.getSessionID(), customForm.getAppItemID(), formData);
        String customFormJson = Utils.getJsonRequest(submitCustomFormRequest);
        // Double backslashes become single ones, and arrays that arrived quoted inside the form
        // data are unquoted: for example \"[1,2]\" becomes [1,2]. The double-backslash pass runs
        // first.
        String customFormJsonNoDoubleSlashes = customFormJson.replace("\\\\", "\\").replace("\\\"[", "[").replace("]\\\"", "]"); // Remove double backslashes and unquote embedded arrays.
        TypedJsonString postBody = new TypedJsonString(customFormJsonNoDoubleSlashes);

        // A plain Retrofit Callback, so success and failure handling both live here.
        Utils.getApiService().submitCustomForm(postBody, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {

                // A status of 0 counts as submitted; any other status shows the failure message.
                if(baseResponse.getStatus().intValue() == 0){
                    Toast.makeText(getLifecycleActivity(), R.string.form_submitted, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getLifecycleActivity(), R.string.ws_call_failed, Toast.LENGTH_LONG).show();
                }

                // The form is reset after any server response, whatever its status; a network
                // failure goes to failure() and leaves the entered values in place.
                formManager.resetForm();

                if(alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                if(alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                // With no connection the message says the device is offline; otherwise a generic
                // call-failed message is shown.
                if(!Utils.isInternetAvailable(getLifecycleActivity())) {
                    Toast.makeText(getLifecycleActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getLifecycleActivity(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Must run after submitButton is created in onCreateView, since it colors that button.
     */
    private void applyTheme(View rootView) {
        // Layout colors.
        rootView.setBackgroundColor(Colors.contentBackgroundsColor);

        submitButton.setTextColor(Colors.buttonsTextColor);
        submitButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP); // Fill color.
    }
}
