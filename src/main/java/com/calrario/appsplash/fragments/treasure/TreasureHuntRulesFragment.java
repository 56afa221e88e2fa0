package com.calrario.appsplash.fragments.treasure;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.utility.Colors;

/**
 * This fragment displays the treasure hunt description.
 */
public class TreasureHuntRulesFragment extends GarraroContactFragment {

    private static final String KEY_RULES = "KEY_RULES";

    private TextView rulesTextView;
    private CharSequence prevTitle;
    private String rules;

    public TreasureHuntRulesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.treasure_hunt_rules, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get saved instance
        if (savedInstanceState != null) {
            // The rules arrive only through setRules, not through arguments, so after recreation
            // this saved state is their only source.
            rules = savedInstanceState.getString(KEY_RULES);
        }

        // Display rules
        rulesTextView = (TextView) getLifecycleActivity().findViewById(R.id.rulesTextView);
        rulesTextView.setText(rules);

        // Keep old title and change it to "Rules".
        prevTitle = getLifecycleActivity().getTitle();
        // prevTitle is taken before the title changes. onPause restores it and onResume sets
        // "Rules" again, so the title follows whether this fragment is shown.
        getLifecycleActivity().setTitle(Html.fromHtml("<font color=\"" + Colors.headerTextColor  + "\">" + getString(R.string.rules) + "</font>"));

        // Apply application theme.
        applyTheme();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_RULES, rules);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Switch back to old title when we leave this fragment.
        getLifecycleActivity().setTitle(Html.fromHtml("<font color=\"" + Colors.headerTextColor  + "\">" +  prevTitle + "</font>"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Change title.
        getLifecycleActivity().setTitle(Html.fromHtml("<font color=\"" + Colors.headerTextColor  + "\">" + getString(R.string.rules) + "</font>"));
    }

    public String getRules() {
        return rules;
    }

    /**
     * Call this before the fragment is shown, because onActivityCreated reads the field once to
     * fill the text view.
     */
    public void setRules(String rules) {
        this.rules = rules;
    }

    /**
     * This method applies the color theme to the layout views.
     */
    private void applyTheme() {
        // Background
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        // TextView - Rules
        rulesTextView.setTextColor(Colors.mainTextsColor);
    }

}
