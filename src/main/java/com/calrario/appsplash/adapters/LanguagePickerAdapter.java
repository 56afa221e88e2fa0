package com.calrario.appsplash.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.calrario.appsplash.model.Language;
import com.calrario.appsplash.prefs.SharedPrefs;

import java.util.List;

/**
 * A single-choice list of languages that checks the one stored in prefs.
 */
public class LanguagePickerAdapter extends ArrayAdapter<Language> {

    private Language mCurrentLanguage;
    private SharedPreferences sharedPreferences;

    public LanguagePickerAdapter(Context context, int resource, List<Language> objects) {
        super(context, resource, objects);
        // retrieving prefs
        sharedPreferences = SharedPrefs.getSharedPreferences(context);
        // the method incorporates a mechanism to return the currently used language
        mCurrentLanguage = getCurrentLanguage();
    }

    /**
     * An empty language list throws on the fallback getItem(0).
     */
    private Language getCurrentLanguage() {
        // we retrieve a string containing the language code we're currently using
        String languageCode = sharedPreferences.getString("LANGUAGE", "");
        // iterate over the languages the app supports
        for (int i = 0; i < this.getCount(); i++) {
            // building the current language object
            Language l = this.getItem(i);
            // if their language codes match, the one from the sharedpreferences is the current one
            if (l.getCode().compareTo(languageCode) == 0) {
                return l;
            }
        }
        // worst case scenario, return first language as the active one
        return this.getItem(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The resource passed in must have a CheckedTextView as its root, or this cast fails.
        CheckedTextView language = (CheckedTextView) super.getView(position, convertView, parent);

        // the current language will be checked
        if (mCurrentLanguage.getCode().equals((this.getItem(position)).getCode())) {
            language.setChecked(true);
        } else {
            language.setChecked(false);
        }

        // The native name replaces the default toString text.
        language.setText((this.getItem(position)).getNativeName());
        return language;
    }

    /**
     * This doesn't refresh the rows. Call notifyDataSetChanged afterwards to move the check mark.
     */
    public void setCurrentLanguage(Language currentLanguage) {
        this.mCurrentLanguage = currentLanguage;
    }
}
