/*
 * Builds the settings screen with rows for notifications, language, currency and date/time. Views
 * are bound in onCreateView, then wired in onActivityCreated, and theme colours are applied last.
 * Choosing a language code that differs from the saved one starts a background thread. That thread
 * saves the code under "LANGUAGE" and switches the resource locale. It then rebuilds this
 * fragment, refreshes the configuration, and reparses the per-language config file into
 * Main.application while keeping the old session ID. Finally it asks the Main activity to refresh
 * its drawer on the UI thread.
 */
package com.calrario.appsplash.fragments;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.LanguagePickerAdapter;
import com.calrario.appsplash.model.Language;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.ConfigUpdateUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * screenName and sharedPreferences are inherited from GarraroContactFragment.
 */
public class MySettingsFragment extends GarraroContactFragment {
    /**
     * setLocaleForCurrentView looks the fragment up by this tag, so it must be added under it for
     * the language switch to rebuild the screen.
     */
    public static final String TAG = "MySettingsFragment";

    @BindView(R.id.notificationsLayout) RelativeLayout notificationsLayout;
    @BindView(R.id.notificationsLabel) TextView notificationsLabel;
    @BindView(R.id.notificationsSwitch) Switch notificationsSwitch;
    @BindView(R.id.notificationsSeparator) View notificationsSeparator;

    @BindView(R.id.languageLayout) RelativeLayout languageLayout;
    @BindView(R.id.languageLabel) TextView languageLabel;
    @BindView(R.id.languageTextView) TextView languageTextView;
    @BindView(R.id.languageSeparator) View languageSeparator;

    @BindView(R.id.currencyLayout) RelativeLayout currencyLayout;
    @BindView(R.id.currencyLabel) TextView currencyLabel;
    @BindView(R.id.currencyTextView) TextView currencyTextView;
    @BindView(R.id.currencySeparator) View currencySeparator;

    @BindView(R.id.dateTimeLayout) RelativeLayout dateTimeLayout;
    @BindView(R.id.dateTimeLabel) TextView dateTimeLabel;
    @BindView(R.id.dateTimeTextView) TextView dateTimeTextView;
    @BindView(R.id.dateTimeSeparator) View dateTimeSeparator;

    public static MySettingsFragment newInstance() {
        return new MySettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_settings, container, false);
        screenName = "My Settings";
        ButterKnife.bind(this, rootView);

        getLifecycleActivity().setTitle(getLifecycleActivity().getString(R.string.page_settings));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);

        // This runs after onCreateView, so every bound view exists. Each setup step only attaches
        // listeners or sets text, and applyTheme then colours the finished rows.
        setUpNotificationsSwitch();
        setUpLanguage();
        setUpCurrency();
        setUpDateTime();

        applyTheme();
    }

    private void setUpNotificationsSwitch() {
        // A negative attribute means "not", so index 0 matches unchecked and index 1 matches
        // checked. When off, the thumb uses buttonsTextColor and the track is gray. When on, the
        // thumb is white and the track uses buttonsLinksColor.
        int[][] states = new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};
        int[] thumbColors = new int[]{Colors.buttonsTextColor, Color.WHITE};
        int[] trackColors = new int[]{Color.GRAY, Colors.buttonsLinksColor};

        Drawable thumbDrawable = DrawableCompat.wrap((notificationsSwitch.getThumbDrawable()));
        DrawableCompat.setTintList(thumbDrawable, new ColorStateList(states, thumbColors));

        Drawable trackDrawable = DrawableCompat.wrap((notificationsSwitch.getTrackDrawable()));
        DrawableCompat.setTintList(trackDrawable, new ColorStateList(states, trackColors));

        // Tapping anywhere in the row flips the switch, not only the switch itself.
        notificationsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationsSwitch.setChecked(!notificationsSwitch.isChecked());
            }
        });
    }

    private void setUpLanguage() {
        // The adapter and the lookup below share this copy, not the application's own list.
        List<Language> languageList = new ArrayList<>(Main.application.getLanguages());
        final LanguagePickerAdapter languageAdapter = new LanguagePickerAdapter(getContext(), android.R.layout.select_dialog_singlechoice, languageList);

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setAdapter(languageAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Language language = languageAdapter.getItem(which);
                        languageTextView.setText(language.getNativeName());
                        languageAdapter.setCurrentLanguage(languageAdapter.getItem(which));
                        final String newLanguageCode = languageAdapter.getItem(which).getCode();

                        // Choosing the saved language again only updates the label and the
                        // adapter's selection. A new code triggers the reload on a separate thread
                        // because it writes preferences, reads files and reparses config. Any
                        // exception there is printed and dropped.
                        if (!newLanguageCode.equals(sharedPreferences.getString("LANGUAGE", "")))
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        updateLanguage(newLanguageCode);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                    }
                });
                builder.show();
            }
        });

        // The loop keeps the last exact match. With no match, the first language in the list is
        // shown, so the list must have at least one entry. Example: saved "de" with [en, de] shows
        // de's native name, and an unknown code shows en's.
        String languageCode = sharedPreferences.getString("LANGUAGE", "");
        Language showingLanguage = languageList.get(0);
        for (int i = 0; i < languageList.size(); i++) {
            Language lang = languageList.get(i);
            if (lang.getCode().compareTo(languageCode) == 0)
                showingLanguage = lang;
        }

        languageTextView.setText(showingLanguage.getNativeName());
    }

    private void updateLanguage(String language) {
        // The code must be saved before loadApplication, which reads LANGUAGE back to choose the
        // config file name.
        SharedPrefs.getSharedPreferences(getContext()).edit().putString("LANGUAGE", language).apply();

        setLocale(language);
        ConfigUpdateUtils.updateConfig(getContext(), Main.application, true);
        // loadApplication replaces Main.application with a newly parsed object, so the session ID
        // is captured first and copied onto the new one.
        int sessionID = Main.application.getSessionID();
        loadApplication();
        Main.application.setSessionID(sessionID);
    }

    private void loadApplication() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);

        String language = sharedPreferences.getString("LANGUAGE", "");
        try {
            // Example: code "fr" opens "configfr.xml" from app-private storage. If the file is
            // missing or unreadable, the IOException is ignored, Main.application stays as it was,
            // and the drawer is still refreshed.
            FileInputStream fis = getContext().openFileInput("config" + language + ".xml");
            try {
                Main.application = new ConfigParser(fis).getApplication();
                Main.application.setTermsAndConditions(null);
            } finally {
                // The stream is closed in finally whether parsing succeeds or throws.
                fis.close();
            }
        } catch (IOException ignored) {
        }

        final Main main = (Main) getLifecycleActivity();
        // This method runs on the worker thread, so the drawer refresh is posted to the UI thread.
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                main.refreshDrawer(true);
            }
        });
        crashlytics.log("Application reloaded.");
    }

    public void setLocale(String lang) {
        setLocaleForApp(lang);
        setLocaleForCurrentView(lang);
    }


    private void setLocaleForCurrentView(String lang) {
        // Detaching and reattaching the same fragment makes it rebuild its views, so labels read
        // from resources pick up the new locale.
        Fragment fragment = getFragmentManager().findFragmentByTag(MySettingsFragment.TAG);
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(fragment);
        ft.attach(fragment);
        ft.commit();
    }

    private void setLocaleForApp(String lang) {
        // Changes the configuration of this context's Resources so later string lookups use the
        // chosen language. The device's system locale is left unchanged.
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    private void setUpCurrency() {
        currencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void setUpDateTime() {
        dateTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Colours come from the static fields in Colors. The notifications switch takes its link
     * colour from iconsColor, while its thumb and track tints were set in
     * setUpNotificationsSwitch.
     */
    private void applyTheme() {
        notificationsLabel.setTextColor(Colors.mainTextsColor);
        notificationsSwitch.setLinkTextColor(ColorStateList.valueOf(Colors.iconsColor));

        languageLabel.setTextColor(Colors.mainTextsColor);
        languageTextView.setTextColor(Colors.mainTextsColor);
        languageSeparator.setBackgroundColor(Colors.bordersColor);

        currencyLabel.setTextColor(Colors.mainTextsColor);
        currencyTextView.setTextColor(Colors.mainTextsColor);
        currencySeparator.setBackgroundColor(Colors.bordersColor);

        dateTimeLabel.setTextColor(Colors.mainTextsColor);
        dateTimeTextView.setTextColor(Colors.mainTextsColor);
        dateTimeSeparator.setBackgroundColor(Colors.bordersColor);
    }
}
