package com.calrario.appsplash.utility;

import android.content.Context;
import android.util.Log;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.net.GetXMLContentRequest;
import com.calrario.appsplash.model.net.GetXMLContentResponse;
import com.calrario.appsplash.model.net.GetXMLInfoRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit.RetrofitError;

/**
 * Downloads a config XML for one language into a temp file, then swaps it in as
 * config<language>.xml in app-private storage.
 */
public class ConfigUpdateUtils {

    public static final String TAG = "ConfigUpdateUtils";

    public static final String TEMP_CONFIG_FILENAME = "temp_config.xml";
    
    /**
     * Always downloads. Failures are logged and not thrown, so the caller cannot tell whether the
     * config changed.
     */
    public static void updateConfig(Context context, Application activeApp, String language) {
        try {
            downloadConfigFile(context, activeApp, language);
            // Delete old config and rename the new one
            finalizeUpdate(context, language);
        } catch (ConfigUpdateException e) {
            Log.e(TAG, e.getMessage());
        } catch (RetrofitError e) {
            Log.e(TAG, "Failed to download the config file", e);
        }
    }
    
    /**
     * Checks for updates on the server and downloads the config file
     * if it is newer than the current one, or if forced.
     * @param activeApp
     * @return true if the config was updated, false otherwise
     */
    public static boolean updateConfig(Context context, Application activeApp, boolean force) {
        // Because || short-circuits, the server version is fetched only when not forced. A
        // non-forced update happens only when the local version is strictly older: local 1.9
        // against server 1.10 gives -1.
        if (force||versionCompare(activeApp.getVersion(), getServerConfigVersion(context, activeApp)) < 0) {

            try {
                // The language falls back to "" when none is stored.
                String language = SharedPrefs.getSharedPreferences(context).getString("LANGUAGE", "");
                downloadConfigFile(context, activeApp, language);
                // Delete old config and rename the new one
                finalizeUpdate(context, language);

                // finalizeUpdate logs its own errors instead of throwing, so true means the
                // download succeeded, not necessarily the swap.
                return true;
            } catch (ConfigUpdateException e) {
                Log.e(TAG, e.getMessage());
            } catch (RetrofitError e) {
                Log.e(TAG, "Failed to download the config file", e);
            }
        }

        return false;
    }
    
    /**
     * Perform the actual download of the config file with the latest version
     * @param activeApp
     * @param language
     * @throws ConfigUpdateException
     */
    private static void downloadConfigFile(final Context context, Application activeApp, String language) throws ConfigUpdateException {
        // Create and execute a request for the XML config
        String json = Utils.getJsonRequest(new GetXMLContentRequest(activeApp.getSessionID(),
                        activeApp.getAppId(), context.getString(R.string.xml_version), language));
        GetXMLContentResponse responseXMLContent = Utils.getApiService().getXmlContent(new TypedJsonString(json));
        // Any non-zero status counts as a failure. Nothing is written in that case, so the current
        // config is left untouched.
        if (responseXMLContent.getStatus() != 0) {
            throw new ConfigUpdateException("Error downloading config file: " + responseXMLContent.getStatusMessage());
        }

        // Write config to user file
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE truncates, so the temp file always holds only the latest download.
            out = context.openFileOutput(TEMP_CONFIG_FILENAME, Context.MODE_PRIVATE);
            // The XML string is encoded with the platform default charset.
            out.write(responseXMLContent.getConfigXML().getBytes());
            out.close();
        } catch (IOException e) {
            throw new ConfigUpdateException("Error saving config.xml file: " + e.getMessage());
        } finally {
            closeQuietly(out);
        }
        
    }
    
    private static void finalizeUpdate(Context context, String language) throws ConfigUpdateException {
        // The backup has to be read before replaceConfig deletes the old file. A null backup means
        // there was no old config and the temp file was already renamed into place, so no replace
        // is attempted.
        ByteArrayOutputStream backupContent = createConfigBackup(context, language);

        if (backupContent != null) {
            try {
                // If the replacement failed, restore from backup
                if (!replaceConfig(context, language)) {
                    FileOutputStream out = null;
                    try {
                        out = context.openFileOutput(
                                "config" + language + ".xml",
                                Context.MODE_PRIVATE);

                        // Restore the config.xml file from backup
                        out.write(backupContent.toByteArray(), 0, backupContent.size());
                        out.close();

                    } catch (IOException e) {
                        throw new ConfigUpdateException("Error while restoring config file: " +
                                e.getMessage());
                    } finally {
                        closeQuietly(out);
                    }
                }
            } catch (ConfigUpdateException e) {
                // Replace and restore errors stop here, so callers see the update as completed.
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Asks the server for the published Android config version, sending the local version along
     * with the request.
     */
    private static String getServerConfigVersion(Context context, Application activeApp) {
        String json = Utils.getJsonRequest(
                new GetXMLInfoRequest(activeApp.getSessionID(), activeApp.getAppId(),
                        activeApp.getVersion()));
        try {
            return Utils.getApiService().getXmlInfo(new TypedJsonString(json)).getAppDeploy().getAndroidVersion();
        } catch (RetrofitError e) {
            // The local version is reported, so updateConfig skips the update and returns false.
            Log.e(TAG, "Failed to get the server config version", e);
            return activeApp.getVersion();
        }
    }

    /**
     * Creates an in-memory backup of the old config file if it exists;
     * otherwise moves the temp config file into its place
     * @param context
     * @param language
     * @return the backed up content, null if no backup was necessary
     * @throws ConfigUpdateException
     */
    private static ByteArrayOutputStream createConfigBackup(Context context, String language) throws ConfigUpdateException {
        FileInputStream in = null;
        ByteArrayOutputStream backupContent = null;

        String configFilename = "config" + language + ".xml";
        try {
            in = context.openFileInput(configFilename);
            backupContent = new ByteArrayOutputStream();
            int length;
            byte[] buffer = new byte[4096];
            // Copies the whole existing file into memory in 4 KB chunks. read returns -1 at end of
            // stream.
            while ((length = in.read(buffer, 0, buffer.length)) != -1) {
                backupContent.write(buffer, 0, length);
            }
            backupContent.flush();
        } catch (FileNotFoundException e) {
            // If there is no config file, create one
            File newConfigFile = context.getFileStreamPath(configFilename);
            // With no old file there is nothing to back up, so the temp file takes the config name
            // directly and the null return skips the replace step.
            File tmpConfigFile = context.getFileStreamPath(TEMP_CONFIG_FILENAME);
            if (!tmpConfigFile.renameTo(newConfigFile)) {
                throw new ConfigUpdateException("Could not rename the temp config file.");
            }
        } catch (IOException e) {
            throw new ConfigUpdateException("Could not create backup of config.xml. Aborting operation!");
        } finally {
            closeQuietly(in);
        }
        return backupContent;
    }

    /**
     * Deletes the old config file and renames the temp config file
     * @param context
     * @param language
     * @return true if rename was successful, false otherwise
     * @throws ConfigUpdateException
     */
    private static boolean replaceConfig(Context context, String language) throws ConfigUpdateException {
        // Delete old config and rename the new one
        File oldFile = context.getFileStreamPath("config" + language + ".xml");
        File tempFile = context.getFileStreamPath(TEMP_CONFIG_FILENAME);
        // The rename runs only after a successful delete so the target name is free. A false
        // result lets finalizeUpdate restore the backup.
        if (oldFile.delete()) {
            return tempFile.renameTo(oldFile);
        } else {
            throw new ConfigUpdateException("Could not delete the old config.xml file.");
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Compares two versions expressed in the x.y.z format.
     * @param v1
     * @param v2
     * @return less than 0, 0 or greater than 0 for comparisons 
     * where v1 precedes, is equivalent or succeeds v2, respectively.
     */
    public static Integer versionCompare(String v1, String v2) {
        String[] vals1 = v1.split("\\.");
        String[] vals2 = v2.split("\\.");
        int i=0;
        // set index to first non-equal ordinal or length of shortest version string
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
          i++;
        }
        // compare first non-equal ordinal number
        if (i < vals1.length && i < vals2.length) {
            Integer diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            return Integer.signum(diff);
        } else {
            // All shared parts are equal here, so the longer version counts as newer: 1.2.0
            // against 1.2 gives 1, not 0.
            return Integer.signum(vals1.length - vals2.length);
        }
    }

}
