/*
 * Static helpers shared across the app: input checks, connectivity, cached icon fonts, the
 * Retrofit client for the configuration backend, bitmap helpers, share and keyboard actions,
 * locale switching and distance math. Most methods are stateless, but a few share process-wide
 * state: the forceOffline flag, the typeface cache and the Main.application model. The reload path
 * runs in a fixed order: read or download a language-specific config XML, parse it, compare
 * versions, then either replace Main.application or fetch a newer config and start over. The
 * localization helpers persist the chosen language and then apply it to the context's resources.
 */
package com.calrario.appsplash.utility;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.garraro.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.descriptions.SharableDescription;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetXMLContentRequest;
import com.calrario.appsplash.model.net.GetXMLContentResponse;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.AppBuilderApi;
import com.calrario.appsplash.utility.net.BooleanAdapter;
import com.calrario.appsplash.utility.net.DateAdapter;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * General purpose utility methods
 */
public class Utils {

    /**
     * Preference key for the language chosen through setLocale, kept in the default shared
     * preferences. It is a separate entry from the LANGUAGE value that the reload code writes.
     */
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";
    private static final String TAG = "Utils";
    /**
     * Process-wide switch read by isInternetAvailable; while true, that method reports no
     * connection whatever the real network state is.
     */
    private static boolean forceOffline = false;
    // One setting (a system property) points runs and tests at another backend, which then serves the images too.
    public static final String API_BASE = System.getProperty("garraro.api.base", "https://backend.example/app");
    /**
     * When API_BASE keeps its built-in default, images come from a separate media host; when the
     * property overrides it, images are served from the images path under that base instead.
     */
    public static final String IMAGES_BASE = API_BASE.equals("https://backend.example/app") ? "https://media.example/" : API_BASE + "/images/";

    /**
     * Picks the asset font that getTypeface loads; FONTAWESOME has no case of its own there and is
     * handled by the default branch.
     */
    public enum IconFont {
        FONTAWESOME,
        IONICONS,
        TYPICONS,
        GLYPHICONS,
        ARIAL_ROUNDED_MT_REGULAR,
        ARIAL_ROUNDED_MT_BOLD,
    }

    /**
     * Cuts at the last dot only, so "a.b.txt" gives "a.b" and ".bashrc" gives an empty string; a
     * name with no dot comes back unchanged and an empty name gives an empty string. The argument
     * must not be null.
     */
    public static String removeExtension(String fileName){
        String newFileName = "";
        if(fileName.length()>0) {
            int dotLoc = fileName.lastIndexOf('.');
            if (dotLoc < 0) {
                // No extension present
                return fileName;
            }
            newFileName = fileName.substring(0, dotLoc);
        }
        return newFileName;
    }

    /**
     * Counts digits only, so "(123) 456-7890" keeps 10 digits and passes. Any string with ten or
     * more digits is accepted, whatever its layout; null input throws.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        phoneNumber = phoneNumber.replaceAll("[^\\d]", "");
        return phoneNumber.length() >= 10;
    }

    public static boolean isValidUsZipCode(String zip) {
        // Accepts exactly five digits or the ZIP+4 form, e.g. "12345" and "12345-6789", but
        // rejects "1234" and "12345-678".
        String regex = "(^\\d{5}$)|(^\\d{5}-\\d{4}$)";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regex);
        m = p.matcher(zip);
        return m.matches();
    }

    public static void setForceOffline(boolean forceOffline) {
        Utils.forceOffline = forceOffline;
    }

    /**
     * Returns false while forceOffline is set, and also when there is no active network. A network
     * that is still connecting counts as available.
     */
    public static boolean isInternetAvailable(Context context) {
        if (forceOffline) {
            return false;
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public static String addProtocol(String url) {
        if(!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * Lazy cache of one Typeface per IconFont, shared by every caller. Each asset is read on the
     * first request for that font and the cached instance is returned afterwards.
     */
    public static Map<IconFont, Typeface> fontsMap = new HashMap<>();
    public static Typeface getTypeface(Context context, IconFont font) {
        switch (font) {
            case IONICONS:
                if (fontsMap.get(font) == null) {
                    fontsMap.put(font, Typeface.createFromAsset(context.getAssets(), "fonts/ionicons.ttf"));
                }
                return fontsMap.get(font);
            case TYPICONS:
                if (fontsMap.get(font) == null) {
                    fontsMap.put(font, Typeface.createFromAsset(context.getAssets(), "fonts/typicons.ttf"));
                }
                return fontsMap.get(font);
            case GLYPHICONS:
                if (fontsMap.get(font) == null) {
                    fontsMap.put(font, Typeface.createFromAsset(context.getAssets(), "fonts/glyphicons.ttf"));
                }
                return fontsMap.get(font);
            case ARIAL_ROUNDED_MT_BOLD:
                if (fontsMap.get(font) == null) {
                    fontsMap.put(font, Typeface.createFromAsset(context.getAssets(), "fonts/ArialRoundedMT-bold.ttf"));
                }
                return fontsMap.get(font);
            case ARIAL_ROUNDED_MT_REGULAR:
                if (fontsMap.get(font) == null) {
                    fontsMap.put(font, Typeface.createFromAsset(context.getAssets(), "fonts/ArialRoundedMT.ttf"));
                }
                return fontsMap.get(font);
            default:
                if (fontsMap.get(font) == null) {
                    fontsMap.put(font, Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf"));
                }
                return fontsMap.get(font);
        }
    }

    /**
     * Builds a new Gson, OkHttp client and RestAdapter on every call. UPPER_CAMEL_CASE maps a Java
     * field such as sessionId to the JSON key "SessionId". Dates and Booleans go through the
     * custom adapters, and full request and response logging is enabled.
     */
    public static AppBuilderApi getApiService() {
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .registerTypeAdapter(Date.class, new DateAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanAdapter())
                .create();

        OkHttpClient okHttpClient = new OkHttpClient();
        // Limits the client to HTTP/1.1 and gives connect and read a 30-second timeout each.
        okHttpClient.setProtocols(Arrays.asList(Protocol.HTTP_1_1));

        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(API_BASE)
                .setClient(new OkClient(okHttpClient))
                .setConverter(new GsonConverter(gson))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(new AndroidLog("Boom!"))
                .build();
        return restAdapter.create(AppBuilderApi.class);
    }

    /**
     * Wraps the request as a JSON string inside a JSON object. The request is serialized with
     * upper-camel names, its double quotes are escaped, and the result is inserted as the value of
     * "input".
     */
    public static String getJsonRequest(BaseRequest request) {
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .create();
        // Example: a request serializing to {"A":1} becomes {"input":"{\"A\":1}"}.
        return String.format("{\"input\":\"%s\"}", gson.toJson(request).replace("\"", "\\\""));
    }

    public static int dpToPx(Resources resources, int dp) {
        // Rounds up, so 5 dp at density 1.5 is 7.5 px and becomes 8.
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static Uri getImageUri(Bitmap bitmap, String path) {
        String fullPath = Environment.getExternalStorageDirectory() + File.separator + path;
        File file = new File(fullPath);
        String uriPath = "file://" + fullPath;

        // Write the bitmap to external storage only if it is not there yet
        if( !file.exists() && bitmap != null ) {
            // JPEG at quality 100 drops any alpha channel. An existing file at the path is never
            // overwritten, so a different bitmap saved under the same path keeps the old content.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            try {
                if( file.createNewFile() ) {
                    FileOutputStream fo = new FileOutputStream(file);
                    try {
                        fo.write(bytes.toByteArray());
                    } finally {
                        fo.close();
                    }
                }
            } catch (IOException e) {
                // Failures are reported to Crashlytics and swallowed; the caller still gets the
                // URI.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

        return Uri.parse(uriPath);
    }

    /**
     * Builds a chooser whose base intent targets a package containing "android.gm" and whose extra
     * entries are per-app intents with tailored text. Package names are matched by substring.
     */
    public static void startShareIntent(Activity activity, SharableDescription description, Bitmap image, String emailText, String twitterText, String smsText) {
        Uri imageUri = getImageUri(image, description.getImage());

        // Base intent for the chooser; it receives its package, extras and type only when a
        // package containing "android.gm" is among the resolved activities.
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Used only to ask the package manager which activities handle plain-text ACTION_SEND.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // Each matching app except the "android.gm" one gets its own LabeledIntent, bound to its
        // exact activity through a ComponentName and shown with the app's own label and icon.
        List<LabeledIntent> targetedShareIntents = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);

        Intent targetedShare;
        for (int i = 0; i < resInfos.size(); i++) {
            ResolveInfo resInfo = resInfos.get(i);
            String name = resInfo.activityInfo.packageName;

            // This branch only fills the chooser's base intent: email text, the description title
            // as subject, and the image as a stream.
            if(name.contains("android.gm")) {
                intent.setPackage(name);
                intent.putExtra(Intent.EXTRA_TEXT, emailText);
                intent.putExtra(Intent.EXTRA_SUBJECT, description.getTitle());
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("text/plain");
            } else if(name.contains("android.apps.plus")) {
                targetedShare = new Intent(Intent.ACTION_SEND);                       //create intent object
                targetedShare.setComponent(new ComponentName(name, resInfo.activityInfo.name));
                targetedShare.setPackage(name);
                targetedShare.putExtra(Intent.EXTRA_TEXT, emailText);
                targetedShare.putExtra(Intent.EXTRA_STREAM, imageUri);
                targetedShare.setType("text/plain");
                targetedShareIntents.add(new LabeledIntent(targetedShare, name, resInfo.loadLabel(pm), resInfo.icon));
            } else if(name.contains("twitter")) {
                targetedShare = new Intent(Intent.ACTION_SEND);                       //create intent object
                targetedShare.setComponent(new ComponentName(name, resInfo.activityInfo.name));
                targetedShare.putExtra(Intent.EXTRA_TEXT, twitterText);
                targetedShare.putExtra(Intent.EXTRA_STREAM, imageUri);
                targetedShare.setType("image/*");
                targetedShareIntents.add(new LabeledIntent(targetedShare, name, resInfo.loadLabel(pm), resInfo.icon));
            } else if(name.contains("facebook.katana") || name.contains("facebook.orca")) {
                targetedShare = new Intent(Intent.ACTION_SEND);                       //create intent object
                targetedShare.setComponent(new ComponentName(name, resInfo.activityInfo.name));
                if(TextUtils.isEmpty(description.getURL())) {
                    targetedShare.putExtra(Intent.EXTRA_STREAM, imageUri);
                    targetedShare.setType("image/*");
                } else {
                    targetedShare.putExtra(Intent.EXTRA_TEXT, addProtocol(description.getURL()));
                    targetedShare.setType("text/plain");
                }
                targetedShareIntents.add(new LabeledIntent(targetedShare, name, resInfo.loadLabel(pm), resInfo.icon));
            } else if(name.contains("com.android.mms")) {
                targetedShare = new Intent(Intent.ACTION_SEND);                       //create intent object
                targetedShare.setComponent(new ComponentName(name, resInfo.activityInfo.name));
                targetedShare.putExtra(Intent.EXTRA_TEXT, smsText);
                targetedShare.setType("text/plain");
                targetedShareIntents.add(new LabeledIntent(targetedShare, name, resInfo.loadLabel(pm), resInfo.icon));
            } else if(name.contains("skype")) {
                targetedShare = new Intent(Intent.ACTION_SEND);                       //create intent object
                targetedShare.setComponent(new ComponentName(name, resInfo.activityInfo.name));
                targetedShare.putExtra(Intent.EXTRA_TEXT, emailText);
                targetedShare.setType("text/plain");
                targetedShareIntents.add(new LabeledIntent(targetedShare, name, resInfo.loadLabel(pm), resInfo.icon));
            }
        }

        // Passed as EXTRA_INITIAL_INTENTS so these tailored entries are listed in the chooser as
        // well as the base intent.
        LabeledIntent[] extraIntents = targetedShareIntents.toArray(new LabeledIntent[targetedShareIntents.size()]);
        activity.startActivity(Intent.createChooser(intent, "Share via").putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents));
    }

    /**
     * Animate change of background color
     * @param view
     * @param colorFrom
     * @param colorTo
     */
    public static void animateColorChange(final View view, int colorFrom, int colorTo) {
        // ArgbEvaluator blends each color channel separately, so the background passes through
        // intermediate colors. The animation uses the animator's default duration.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });

        colorAnimation.start();
    }

    /**
     * Method to hide the soft input keyboard. If nothing is focused, anyFocusedView should be passed.
     *
     * @param context
     * @param anyFocusedView
     */
    public static void hideSoftInput(Context context, View anyFocusedView) {
        // Does nothing when the view is null, because the window token is needed to hide the
        // keyboard.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (anyFocusedView != null) {
            imm.hideSoftInputFromWindow(anyFocusedView.getWindowToken(), 0);
        }
    }

    /**
     * Returns date time in UTC timezone in format MM/dd/yyyy HH:mm
     *
     * @param date
     * @return
     */
    public static String getUTCDateTime(Date date) {
        // A new formatter is built on every call. Locale.US keeps the digits Western, and the UTC
        // zone means epoch 0 formats as "01/01/1970 00:00" on any device.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    public static String getRatingStarsString(Context context, float rating) {
        // Rounds to the nearest half star: 3.3 doubles to 6.6, rounds to 7, and halves to 3.5.
        float normRating = (float) Math.round(2.0f * rating) / 2.0f;
        StringBuilder result = new StringBuilder();
        // One full-star glyph for each whole point; 3.5 gives three.
        for (int i = 1; i <= normRating; i++) {
            result.append(context.getString(R.string.fa_star));
        }
        // A fractional part left after rounding can only be .5, and it adds one half-star glyph.
        if ((int)normRating != normRating) {
            result.append(context.getString(R.string.fa_star_half_o));
        }
        // Pads with empty-star glyphs until the text is five characters long. This yields five
        // stars when each glyph resource is one character, so 3.5 ends as three full, one half and
        // one empty.
        for (int i = result.length(); i < 5; i++) {
            result.append(context.getString(R.string.fa_star_o));
        }
        return result.toString();
    }

    /**
     * Runs the config check on a new thread and reloads only when updateConfig reports a change,
     * using the language stored under the LANGUAGE key.
     */
    public static void checkAndReloadApplication(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ConfigUpdateUtils.updateConfig(context, Main.application, false)) {
                    SharedPreferences appInfo = SharedPrefs.getSharedPreferences(context);
                    String lang = appInfo.getString("LANGUAGE", "");
                    Utils.reloadApplication(context, lang);
                }
            }
        }).start();
    }

    /**
     * The context must be a Main activity, because it is cast to Main for drawer, fragment and
     * UI-thread calls. The locally stored config for the language is used when present; otherwise
     * it is downloaded and saved first.
     */
    public static void reloadApplication(final Context context, String language) {
        try {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            // Reads "config" + language + ".xml" from the app's private files. A missing file
            // throws FileNotFoundException and takes the download path below.
            InputStream is = context.openFileInput("config" + language + ".xml");
            // Saving session
            int sessionId = Main.application.getSessionID();
            // The parse replaces Main.application, so the session id read just before is written
            // back onto the new object.
            reloadApplication(context, is, language);
            Main.application.setSessionID(sessionId);
            ((Main) context).refreshDrawer(true);
            // The cart is validated against the new configuration before the start feature is
            // picked. When a place is selected, the first feature for that place replaces the
            // default first feature.
            CartManager.validateCart(context);

            Feature initFeature = Main.application.getFirstFeature();
            if (CartManager.cart.isPlaceSelected()) {
                initFeature = Main.application.getFirstFeatureForPlace(CartManager.cart.getSelectedPlaceID(), initFeature);
            }
            ((Main) context).openFragmentForFeature(initFeature);

            ((Main) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted with runOnUiThread because this method can run on the background
                    // thread started by checkAndReloadApplication.
                    Toast.makeText(context, context.getString(R.string.application_reloaded), Toast.LENGTH_LONG).show();
                }
            });
            FirebaseCrashlytics.getInstance().log("Application reloaded.");
        } catch (FileNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d(TAG, "Config file not found for language: " + language);
            // Download path: asks the backend for the config XML using the current session id, app
            // id and the XML version resource.
            GetXMLContentRequest requestBody = new GetXMLContentRequest(Main.application.getSessionID(), Main.application.getAppId(), context.getString(R.string.xml_version));
            String requestString = getJsonRequest(requestBody);
            try {
                GetXMLContentResponse getXmlContentResponse = getApiService().getXmlContent(new TypedJsonString(requestString));
                // Saves the XML under the same file name the read above looks for, so later
                // reloads find it locally.
                FileOutputStream fos = context.openFileOutput("config"+language+".xml", Context.MODE_PRIVATE);
                try {
                    fos.write(getXmlContentResponse.getConfigXML().getBytes());
                } finally {
                    fos.close();
                }
                // Parses from the in-memory string rather than reopening the file just written.
                // Drawer refresh, cart validation and feature opening do not run on this path.
                InputStream is = new ByteArrayInputStream(getXmlContentResponse.getConfigXML().getBytes());
                reloadApplication(context, is, language);
            } catch (IOException ioe) {
                FirebaseCrashlytics.getInstance().recordException(ioe);
                Log.e(TAG, "Could not save config for language "+ language, ioe);
            } catch (RetrofitError re) {
                // Network failures are only logged; Main.application stays as it was.
                Log.e(TAG, "Could not download config for language "+ language, re);
            }
        }
    }

    /**
     * Replaces Main.application with the parsed config unless the parsed version compares lower
     * than the current one.
     */
    private static void reloadApplication(Context context, InputStream is, String language) {
        ConfigParser parser = new ConfigParser(is);
        Application parsedApplication = parser.getApplication();
        // A negative versionCompare means the parsed config is older. In that case a fresh config
        // is fetched for the language and the public reload starts again from the file.
        if (ConfigUpdateUtils.versionCompare(parsedApplication.getVersion(), Main.application.getVersion()) < 0) {
            ConfigUpdateUtils.updateConfig(context, Main.application, language);
            reloadApplication(context, language);
        } else {
            Main.application = parsedApplication;
            // Stores the language whose config is now live, which checkAndReloadApplication later
            // reads back.
            SharedPrefs.getSharedPreferences(context).edit().putString("LANGUAGE", language).apply();
        }
    }

    /**
     * JPEG at quality 100, so transparency is lost. Base64.DEFAULT inserts line breaks in long
     * output.
     */
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Flag 0 is Base64.DEFAULT. Input that is not valid Base64 throws, and bytes that are not a
     * decodable image make BitmapFactory return null.
     */
    public static Bitmap fromBase64(String image) {
        byte[] decodedByte = Base64.decode(image, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Draws a symmetric 5x5 pattern from the MD5 hash of the key, so the same key always gives the
     * same image. Returns null only when the platform lacks MD5.
     */
    public static Bitmap getIdenticon(String key) {
        MessageDigest mdEnc;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        // key.getBytes() uses the platform default charset, so non-ASCII keys hash by that
        // encoding.
        byte[] hash = mdEnc.digest(key.getBytes());
        int size = 5;
        int padding = 1;
        Bitmap bimage = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        int bgColor = Color.parseColor("#f0f0f0");
        // The foreground color comes from the first three hash bytes as red, green and blue, fully
        // opaque.
        int fgColor = Color.argb(255, hash[0] & 0xff, hash[1] & 0xff, hash[2] & 0xff);
        for (int i = 0; i < size; i++) {
            // Columns 3 and 4 reuse the bytes of columns 1 and 0 (for i = 3, 5 - 3 - 1 = 1), which
            // mirrors the pattern left to right.
            int mi = (i >= size - 2) ? size - i - 1 : i;
            for (int j = 0; j < size; j++) {
                // Bit j of the column's hash byte decides row j: a set bit draws the foreground
                // color, a clear bit draws the background.
                int color = ((hash[mi] >> j) & 1) == 1 ? fgColor : bgColor;
                bimage.setPixel(i, j, color);
            }
        }

        // Scales the 5x5 grid to 10x10 and centers it on a 12x12 background, adding a one-cell
        // border on every side.
        Bitmap tempBitmap = Bitmap.createBitmap(size * 2 + padding * 2, size * 2 + padding * 2, bimage.getConfig());
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawColor(bgColor);
        bimage = Bitmap.createScaledBitmap(bimage, size * 2, size * 2, false);
        canvas.drawBitmap(bimage, padding, padding, null);
        bimage.recycle();
        bimage = tempBitmap;
        // Scaling without filtering keeps the cells as hard-edged squares in the final 148x148
        // image.
        bimage = Bitmap.createScaledBitmap(bimage, 148, 148, false);

        return bimage;
    }

    /**
     * Output matches the input size, so a non-square bitmap gets an ellipse rather than a circle.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas; the oval is then drawn opaque as the mask, and
        // only its alpha matters, not its red color.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps source pixels only where the canvas already has alpha, so the bitmap shows
        // inside the oval and stays transparent outside it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Captures the decor view's drawing cache and crops off the top strip given by the visible
     * frame's top, which is treated as the status bar height.
     */
    public static Bitmap takeScreenshot(Activity activity) {
        // create bitmap screen capture
        View v1 = activity.getWindow().getDecorView();
        v1.setDrawingCacheEnabled(true);
        v1.buildDrawingCache();
        Bitmap bitmap = v1.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();

        // Remove status bar from the screenshot.
        Bitmap b = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);
        // The crop is taken before the cache is destroyed so that the returned bitmap is
        // independent of the cached one.
        v1.destroyDrawingCache();
        return b;
    }

    /**
     * Image URLs are namespaced by the current app id, so Main.application must be set before this
     * is called.
     */
    public static String getImageUrl(String imageName) {
        return Utils.IMAGES_BASE + Main.application.getAppId() + "/" + imageName;
    }

    /**
     * Prefetches each image into Picasso's cache without showing it; a null list is ignored.
     */
    public static void fetchImages(Context context, List<String> images) {
        if (images == null) {
            return;
        }
        for (String image : images) {
            Picasso.get().load(getImageUrl(image)).fetch();
        }
    }

    /**
     * The code is URI-encoded before it goes into the query. The height is placed before the width
     * in the format arguments, matching the order of the placeholders.
     */
    public static String getBarcodeUrl(int width, int height, String type, String code) {
        return String.format("http://codegen.example/Barcode/GenerateCode/?height=%d&width=%d&margin=0&type=%s&input=%s", height, width, type, Uri.encode(code));
    }

    /**
     * Square QR code: size fills both the width and the height path segments.
     */
    public static String getBarcodeUrl(int size, String code) {
        return String.format("http://codegen.example/Barcode/GenerateQRCode/%s/%d/%d/0", Uri.encode(code), size, size);
    }

    /**
     * Returns false on devices without a Bluetooth adapter.
     */
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter bluetooth = null;
        // BluetoothManager exists from API 18; older versions use the static default adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetooth = bluetoothManager.getAdapter();
        } else {
            bluetooth = BluetoothAdapter.getDefaultAdapter();
        }

        return bluetooth != null && bluetooth.isEnabled();
    }

    ////////////////////////////////
    ////// Localization
    ////////////////////////////////
    public static Context onAttach(Context context) {
        // Applies the saved language, or the device language if none was saved. The returned
        // context must be used, because from API 24 it is a new object.
        String lang = getPersistedData(context, Locale.getDefault().getLanguage());
        return setLocale(context, lang);
    }

    /**
     * Same as onAttach above, but the caller supplies the fallback language.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        String lang = getPersistedData(context, defaultLanguage);
        return setLocale(context, lang);
    }

    /**
     * Returns the saved language without changing any configuration.
     */
    public static String getLanguage(Context context) {
        return getPersistedData(context, Locale.getDefault().getLanguage());
    }

    /**
     * The language is saved before it is applied, so a later onAttach restores it.
     */
    public static Context setLocale(Context context, String language) {

        persist(context, language);

        // From API 24 a configuration context is created; older versions mutate the existing
        // resources in place.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return updateResources(context, language);
        }

        return updateResourcesLegacy(context, language);
    }

    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    private static void persist(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(SELECTED_LANGUAGE, language);
        editor.apply();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes the JVM default locale, which affects every later default-locale formatting
        // in the process.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);

        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        // updateConfiguration updates the existing resources, and the returned configuration
        // context carries the same locale for callers that attach it.
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        // Returns the same context, because its resources were updated directly.
        return context;
    }

    /**
     * This function converts decimal degrees to radians
     * @param deg
     * @return
     */
    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /**
     * This function converts radians to decimal degrees
     * @param rad
     * @return
     */
    private static double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }

    /**
     * :::  This function calculates distance between two points in  :::
     * :::  decimal degrees. Make sure lat/lon are decimal degrees  :::
     * @param lat1
     * @param lon1
     * @param lat2
     * @param lon2
     * @param unit
     * @return
     */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2, char unit) {
        // Spherical law of cosines on decimal-degree inputs.
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Clamps to [-1, 1] so that rounding just past either limit cannot make acos return NaN
        // for identical or opposite points.
        dist = Math.acos(Math.max(-1.0, Math.min(1.0, dist)));
        dist = rad2deg(dist);
        // Degrees of arc times 60 gives nautical miles, and times 1.1515 gives statute miles; one
        // degree along the equator gives 69.09.
        dist = dist * 60 * 1.1515;

        // 'K' converts miles to kilometers (69.09 becomes about 111.19) and 'N' converts to
        // nautical miles. Any other character leaves the result in statute miles.
        if (unit == 'K') {
            dist = dist * 1.609344;
        } else if (unit == 'N') {
            dist = dist * 0.8684;
        }

        return (dist);
    }
}
