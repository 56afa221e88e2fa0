/*
 * Shows an about screen with the installed app version, the content version and the icon taken
 * from Main.application, and a "powered by" logo chosen by package-name prefix. The layout is
 * inflated in onCreateView. Once the activity exists, onActivityCreated finds the views through
 * the activity, fills them in and calls applyTheme. applyTheme relies on the text view fields
 * assigned just before it, so it must run after them.
 */
package com.calrario.appsplash.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

public class VersionInfoFragment extends GarraroContactFragment {

    private TextView aboutAppTextView;
    private TextView appVersionTextView;
    private TextView appVersionLabel;
    private TextView contentVersionTextView;
    private TextView contentVersionLabel;
    private TextView apiEndpointTextView;

    public static VersionInfoFragment newInstance() {
        VersionInfoFragment fragment = new VersionInfoFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // screenName is not declared in this class; it is set before the view is built.
        screenName="Version Info";

        return inflater.inflate(R.layout.fragment_version_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // "0" is what the screen shows if the package lookup below fails.
        String version = "0";
        try {
            // Flags 0 asks for no optional package data; only versionName is read.
            PackageInfo pInfo = getLifecycleActivity().getPackageManager().getPackageInfo(getLifecycleActivity().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Views are found through the activity's window rather than getView(). This works because
        // by onActivityCreated the fragment's view is attached to that window.
        apiEndpointTextView = (TextView) getLifecycleActivity().findViewById(R.id.apiEndpointTextView);

        aboutAppTextView = (TextView) getLifecycleActivity().findViewById(R.id.aboutAppTextView);
        appVersionLabel = (TextView) getLifecycleActivity().findViewById(R.id.appVersionLabel);
        appVersionTextView = (TextView) getLifecycleActivity().findViewById(R.id.appVersionTextView);
        appVersionTextView.setText(version);
        contentVersionLabel = (TextView) getLifecycleActivity().findViewById(R.id.contentVersionLabel);
        contentVersionTextView = (TextView) getLifecycleActivity().findViewById(R.id.contentVersionTextView);
        contentVersionTextView.setText(Main.application.getVersion());

        ImageView logoImageView = (ImageView) getLifecycleActivity().findViewById(R.id.logoImageView);
        String url = Utils.getImageUrl(Main.application.getIcon());
        // Picasso loads the image asynchronously, so the logo may appear after the rest of the
        // screen.
        Picasso.get().load(url).into(logoImageView);

        ImageView poweredByImageView = (ImageView) getLifecycleActivity().findViewById(R.id.poweredByImageView);

        String packageName = getLifecycleActivity().getApplicationContext().getPackageName();
        // Prefixes are tested in order and the first match wins. For example, "ro.appy.demo" gets
        // logo_appy, and a package matching none of the three gets logo_kesol.
        if(packageName.startsWith("com.garraro")){
            poweredByImageView.setImageResource(R.drawable.logo_garraro);
        } else if(packageName.startsWith("biz.cashdoctor")){
            poweredByImageView.setImageResource(R.drawable.logo_cashdoctor);
        } else if(packageName.startsWith("ro.appy")){
            poweredByImageView.setImageResource(R.drawable.logo_appy);
        } else{
            poweredByImageView.setImageResource(R.drawable.logo_kesol);

        }

        // Must come after the field assignments above, since applyTheme dereferences every one of
        // them.
        applyTheme();
    }

    /**
     * Applies the shared Colors values and the rounded bold typeface to the screen.
     */
    private void applyTheme(){
        // getView() is non-null here because it is called from onActivityCreated, after
        // onCreateView returned the inflated view.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        aboutAppTextView.setTypeface(Utils.getTypeface(getContext(),Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));

        aboutAppTextView.setTextColor(Colors.mainTextsColor);
        appVersionTextView.setTextColor(Colors.mainTextsColor);
        appVersionLabel.setTextColor(Colors.mainTextsColor);
        apiEndpointTextView.setTextColor(Colors.mainTextsColor);
        contentVersionTextView.setTextColor(Colors.mainTextsColor);
        contentVersionLabel.setTextColor(Colors.mainTextsColor);

        // The powered-by text view is not kept in a field, so it is looked up again on each call.
        TextView poweredByTextView = (TextView) getLifecycleActivity().findViewById(R.id.poweredByTextView);
        poweredByTextView.setTextColor(Colors.mainTextsColor);
        poweredByTextView.setTypeface(Utils.getTypeface(getContext(),Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
    }


}
