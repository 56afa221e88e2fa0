/*
 * Shows a title and a button that pushes a WebUriFragment on the back stack, giving it the
 * address, title and feature of the WebUri set through setWebUri. The views are found through the
 * activity once it is created, then colored from the app's theme colors.
 */
package com.calrario.appsplash.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garraro.R;
import com.calrario.appsplash.model.features.WebUri;
import com.calrario.appsplash.utility.Colors;

public class WebFragment extends Fragment {
    private TextView titleTextView;
    private Button websiteButton;

    private WebUri webUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup UI
        titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);

        websiteButton = (Button) getActivity().findViewById(R.id.websiteButton);
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set up fragment
                WebUriFragment fragment = new WebUriFragment();
                // webUri is read only when the button is pressed, so setWebUri must have been
                // called by then.
                fragment.setUri(webUri.getUri());
                fragment.setTitle(webUri.getTitle());
                fragment.setFeature(webUri);

                // Transaction
                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
        });

        applyTheme();
    }

    private void applyTheme() {
        // getView is non-null here because onActivityCreated runs after onCreateView has returned
        // the inflated layout.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        titleTextView.setTextColor(Colors.titlesColor);

        websiteButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        websiteButton.setTextColor(Colors.buttonsTextColor);
    }

    public void setWebUri(WebUri webUri) {
        this.webUri = webUri;
    }
}
