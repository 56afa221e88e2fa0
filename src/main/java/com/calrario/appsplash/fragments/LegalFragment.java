/*
 * Shows a legal menu with two entries, terms and conditions and privacy, each of which opens
 * TermsFragment with the matching type. Views are bound in onCreateView and released in
 * onDestroyView. Click handlers and theme colors are applied in onActivityCreated, after binding
 * has filled the view fields.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garraro.R;
import com.calrario.appsplash.utility.Colors;

public class LegalFragment extends GarraroContactFragment {
    @BindView(R.id.termsConditionsLayout)
    LinearLayout termsConditionsLayout;
    @BindView(R.id.termsConditionsIcon)
    TextView termsConditionsIcon;
    @BindView(R.id.termsConditionsLabel)
    TextView termsConditionsLabel;

    @BindView(R.id.privacyLayout)
    LinearLayout privacyLayout;
    @BindView(R.id.privacyIcon)
    TextView privacyIcon;
    @BindView(R.id.privacyLabel)
    TextView privacyLabel;

    @BindView(R.id.termsConditionsSeparator)
    View termsConditionsSeparator;
    @BindView(R.id.privacySeparator)
    View privacySeparator;

    /**
     * Kept so that the bindings made in onCreateView can be released when the view is destroyed.
     */
    private Unbinder unbinder;

    public LegalFragment() {
        // Required empty public constructor
    }

    public static LegalFragment newInstance() {
        LegalFragment fragment = new LegalFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_legal, container, false);
        screenName=getLifecycleActivity().getString(R.string.legal);
        // Binding must happen here, before onActivityCreated touches the view fields.
        unbinder = ButterKnife.bind(this, view);
        getLifecycleActivity().setTitle(getLifecycleActivity().getString(R.string.legal));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the unbinder to null after use prevents a second unbind call, which would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsFragment termsFragment = TermsFragment.newInstance(TermsFragment.Type.PRIVACY);
                // Slides the new page in from the right and, through the pop animations, back out
                // when the user returns. The back stack entry keeps this menu for Back.
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, termsFragment).addToBackStack(null).commit();
            }
        });

        termsConditionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same transaction as the privacy entry, differing only in the TERMS type.
                TermsFragment termsFragment = TermsFragment.newInstance(TermsFragment.Type.TERMS);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, termsFragment).addToBackStack(null).commit();
            }
        });

        applyTheme();
    }

    /**
     * Takes colors from the app-wide Colors values. Icons, labels and separators each get their
     * own role color, and both entries are styled the same way.
     */
    private void applyTheme() {
        termsConditionsIcon.setTextColor(Colors.iconsColor);
        termsConditionsLabel.setTextColor(Colors.mainTextsColor);
        termsConditionsSeparator.setBackgroundColor(Colors.bordersColor);

        privacyIcon.setTextColor(Colors.iconsColor);
        privacyLabel.setTextColor(Colors.mainTextsColor);
        privacySeparator.setBackgroundColor(Colors.bordersColor);
    }
}
