package com.calrario.appsplash.model.features;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Drawer entry that shares the app's log as plain text, for support.
 */
public class LogCollector extends Feature {

    private static final String TAG = "LogCollector";

    /**
     * Dumps the log buffer with "logcat -d" (apps only see their own process's lines) and
     * returns it one entry a line. If logcat cannot be run, the lines read so far are returned.
     */
    public static String readLog() {
        StringBuilder log = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not read the log", e);
        }
        return log.toString();
    }
}
