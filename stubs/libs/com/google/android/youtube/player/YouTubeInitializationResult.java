// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult of the YouTube
// Android Player API (not served): why a player could not be initialised.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING,
    DEVELOPER_KEY_INVALID;

    /** The missing YouTube app is the one problem the user can fix (by installing it). */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("YouTube: " + name()).create();
    }
}
