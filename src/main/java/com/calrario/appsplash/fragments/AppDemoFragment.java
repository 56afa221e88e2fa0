/*
 * Lists the demo apps of an AppDemo feature and, when one is tapped, fetches that demo's config
 * from the API and hands over to DemoSplashScreenActivity. The AppDemo reaches the fragment
 * serialized in its arguments through newInstance and is read in onCreate, before onCreateView
 * uses it for the title and the list. startDemo shows a loading dialog the user cannot dismiss and
 * sends a GetXMLContentRequest. When the response status is zero, it writes the returned XML to a
 * private file and then starts the demo in a fresh task.
 */
package com.calrario.appsplash.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calrario.appsplash.activities.DemoSplashScreenActivity;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.DemoAppAdapter;
import com.calrario.appsplash.model.descriptions.DemoApplication;
import com.calrario.appsplash.model.features.AppDemo;
import com.calrario.appsplash.model.net.GetAppDemoXMLResponse;
import com.calrario.appsplash.model.net.GetXMLContentRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.garraro.R;

import java.io.FileOutputStream;
import java.io.IOException;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the demo apps of the AppDemo feature. Choosing one downloads its config into
 * DemoSplashScreenActivity.DEMO_CONFIG_XML and starts the demo from it.
 */
public class AppDemoFragment extends GarraroContactFragment {
    private static final String TAG = "AppDemoFragment";
    /**
     * Bundle key under which newInstance stores the serialized AppDemo.
     */
    private static final String ARG_FEATURE = "AppDemo";

    private AppDemo appDemo;
    /**
     * Kept as a field so the network callback can dismiss it.
     */
    private AlertDialog progressDialog;

    /**
     * Passing the feature through arguments means it comes back when the system re-creates the
     * fragment.
     */
    public static AppDemoFragment newInstance(AppDemo appDemo) {
        AppDemoFragment fragment = new AppDemoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEATURE, appDemo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor, needed for the system to re-create the fragment; the
     * arguments are restored along with it.
     */
    public AppDemoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments appDemo stays null, and onCreateView then throws on getTitle.
            appDemo = (AppDemo) getArguments().getSerializable(ARG_FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_demo, container, false);
        screenName = appDemo.getTitle();
        getLifecycleActivity().setTitle(appDemo.getTitle());
        view.setBackgroundColor(Colors.contentBackgroundsColor);

        // The apps list is copied into an array for DemoAppAdapter; the entries are the same
        // DemoApplication objects.
        final DemoAppAdapter adapter = new DemoAppAdapter(getLifecycleActivity(), R.layout.item_demo_app,
                appDemo.getApps().toArray(new DemoApplication[0]));
        ListView appsListView = (ListView) view.findViewById(R.id.demoAppsListView);
        appsListView.setAdapter(adapter);
        appsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                startDemo(adapter.getItem(position));
            }
        });
        return view;
    }

    private void startDemo(DemoApplication app) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.loading));
        // Back cannot close it. It is closed only by dismiss in success or failure.
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();

        // The demo's config is asked for in the language the user picked for this app.
        String language = sharedPreferences.getString(SharedPrefs.LANGUAGE, "en");
        // Falls back to "en" when no language is saved. The request is turned into JSON and sent
        // as a TypedJsonString body.
        String json = Utils.getJsonRequest(new GetXMLContentRequest(Main.application.getSessionID(),
                app.getAppID(), getString(R.string.xml_version), language));
        // Captured before the call, so the callback writes the file and starts the activity from
        // this activity's context.
        final Context context = getLifecycleActivity();
        Utils.getApiService().getAppDemoXML(new TypedJsonString(json), new GarraRoCallback<GetAppDemoXMLResponse>(context) {
            @Override
            public void success(GetAppDemoXMLResponse demoResponse, Response response) {
                super.success(demoResponse, response);
                progressDialog.dismiss();
                // Any non-zero status stops here with only the dialog closed: nothing is written
                // and no demo starts.
                if (demoResponse.getStatus() != 0) {
                    return;
                }

                try {
                    // MODE_PRIVATE truncates, so a previous demo's config is replaced.
                    FileOutputStream out = context.openFileOutput(DemoSplashScreenActivity.DEMO_CONFIG_XML, Context.MODE_PRIVATE);
                    try {
                        // String.getBytes uses the platform default charset, which is UTF-8 on
                        // Android.
                        out.write(demoResponse.getConfigXML().getBytes());
                    } finally {
                        // Closed in finally, so a failed write still releases the file. A failing
                        // close lands in the same catch.
                        out.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Could not save the demo config", e);
                    // The exception message is appended directly after the resource string.
                    Toast.makeText(context, context.getString(R.string.app_demo_init_failed) + e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                // The demo replaces Main.application, so the task holding this app's screens is
                // cleared. Leaving the demo ("call us") clears it again and restarts the app.
                Intent intent = new Intent(context, DemoSplashScreenActivity.class);
                // CLEAR_TASK works only together with NEW_TASK. Together they finish every
                // activity in the current task before the demo's first screen starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                // Beyond what super.failure does, only the dialog is closed; no demo starts.
                progressDialog.dismiss();
            }
        });
    }
}
