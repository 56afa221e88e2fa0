/*
 * Holds the preference key names and the one accessor that callers use to reach the app's private
 * preferences file, so every read and write goes to the same file under the same keys.
 */
package com.calrario.appsplash.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    public static final String APP_ID = "APP_ID";
    public static final String USER_ID = "USER_ID";
    public static final String DEFAULT_ADDRESS = "DEFAULT_ADDRESS";
    public static final String FIRST_RUN = "FIRST_RUN";
    public static final String CART = "CART";
    public static final String LAST_SUBMITTED_POLL_ID = "LAST_SUBMITTED_POLL_ID";
    public static final String SPLASH_URL = "SPLASH_URL";
    public static final String GCM_REGISTRATION_ID = "GCM_REGISTRATION_ID";
    public static final String ANALYTICS_ID = "ANALYTICS_ID";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String IS_DEMO = "IS_DEMO";

    /**
     * The file name is the fully qualified class name, so moving or renaming this class would
     * point callers at a new, empty preferences file.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SharedPrefs.class.getName(), Context.MODE_PRIVATE);
    }
}
