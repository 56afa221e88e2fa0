/*
 * Shows either the terms and conditions or the privacy policy as HTML, chosen by a Type kept in
 * the arguments. The text comes from the terms object cached on Main.application. When that is
 * absent, displayContent requests it from the API, stores the result there and posts a
 * TermsLoadedEvent. Between onStart and onStop the fragment is subscribed on the default EventBus,
 * and the event handler calls displayContent again, which then finds the cache and sets the text.
 */
package com.calrario.appsplash.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.events.TermsLoadedEvent;
import com.calrario.appsplash.model.net.GetTermsRequest;
import com.calrario.appsplash.model.net.TermsAndConditionsResponse;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.client.Response;

public class TermsFragment extends GarraroContactFragment {
    private static final String ARG_TYPE = "type";

    public enum Type {
        TERMS, PRIVACY
    }

    /**
     * This default is used only when there are no arguments; arguments without a type make
     * onCreate set null, and switching on a null enum throws.
     */
    private Type type = Type.TERMS;

    @BindView(R.id.rootLayout) LinearLayout rootLayout;
    @BindView(R.id.textView) TextView textView;
    
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TermsFragment.
     */
    public static TermsFragment newInstance(Type type) {
    	TermsFragment fragment = new TermsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory constructor for instantiating the fragment.
     */
    public TermsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = (Type) getArguments().getSerializable(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms, container, false);
        // Assigns rootLayout and textView through TermsFragment_ViewBinding; they stay null until
        // this runs.
        ButterKnife.bind(this, view);

        getLifecycleActivity().setTitle(getLifecycleActivity().getString(R.string.terms));

        rootLayout.setBackgroundColor(Colors.contentBackgroundsColor);
        textView.setTextColor(Colors.mainTextsColor);
        
        displayContent();

        return view;
    }

    private void displayContent() {
        if (Main.application.getTermsAndConditions() != null) {
            // The same cached object serves both types; only the field read from it differs.
            switch (type) {
                case TERMS:
                    textView.setText(Html.fromHtml(Main.application.getTermsAndConditions().getTermsAndConditions()));
                    break;
                case PRIVACY:
                    textView.setText(Html.fromHtml(Main.application.getTermsAndConditions().getPrivacyPolicy()));
                    break;
            }
        } else if (Main.application.getTermsAndConditions() == null) {
            SharedPreferences preferences = SharedPrefs.getSharedPreferences(getContext());
            // The saved language, or an empty string if none was saved, goes into the request.
            String currentLanguage = preferences.getString("LANGUAGE", "");

            String json = Utils.getJsonRequest(new GetTermsRequest(Main.application.getSessionID(), null,
                    Main.application.getTermsAndConditionsID(), currentLanguage));
            Utils.getApiService().getTermsAndConditions(new TypedJsonString(json), new GarraRoCallback<TermsAndConditionsResponse>(getContext()) {
                @Override
                public void success(TermsAndConditionsResponse termsAndConditionsResponse, Response response) {
                    // The base callback runs first, then the result is cached so later calls take
                    // the first branch of displayContent.
                    super.success(termsAndConditionsResponse, response);
                    Main.application.setTermsAndConditions(termsAndConditionsResponse.getTermsAndConditions());

                    // Reaches this fragment only while it is registered, and on the main thread
                    // because of the subscriber's thread mode.
                    EventBus.getDefault().post(new TermsLoadedEvent());
                }
            });
        }
    }

    /**
     * onCreate replaces this value whenever arguments exist, so after newInstance only the
     * arguments decide the type.
     */
    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Events are received only between onStart and onStop. If the response arrives while the
        // fragment is stopped, the next onStart shows the text from the cache.
        EventBus.getDefault().register(this);
        if (Main.application.getTermsAndConditions() != null) {
            displayContent();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the register in onStart; EventBus rejects registering the same subscriber
        // twice, so each start needs a matching stop.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode delivers the event on the main thread, where textView can be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTermsLoaded(TermsLoadedEvent event) {
        displayContent();
    }
}
