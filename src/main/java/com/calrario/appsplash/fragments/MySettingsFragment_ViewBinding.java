/*
 * Binds and releases the sixteen view fields of MySettingsFragment for ButterKnife. The
 * constructor finds each view by id in the given root and assigns it to the matching field on the
 * fragment. Rows, labels and the switch are checked against their class, while separators are
 * taken as plain Views. unbind drops the fragment reference and sets every field to null, and can
 * succeed only once.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class MySettingsFragment_ViewBinding implements Unbinder {
    private MySettingsFragment target;

    /**
     * The quoted field name is used in ButterKnife's error message when a view is missing or has
     * the wrong type.
     */
    public MySettingsFragment_ViewBinding(MySettingsFragment target, View source) {
        this.target = target;

        target.notificationsLayout = Utils.findRequiredViewAsType(source, R.id.notificationsLayout, "field 'notificationsLayout'", RelativeLayout.class);
        target.notificationsLabel = Utils.findRequiredViewAsType(source, R.id.notificationsLabel, "field 'notificationsLabel'", TextView.class);
        target.notificationsSwitch = Utils.findRequiredViewAsType(source, R.id.notificationsSwitch, "field 'notificationsSwitch'", Switch.class);
        target.notificationsSeparator = Utils.findRequiredView(source, R.id.notificationsSeparator, "field 'notificationsSeparator'");
        target.languageLayout = Utils.findRequiredViewAsType(source, R.id.languageLayout, "field 'languageLayout'", RelativeLayout.class);
        target.languageLabel = Utils.findRequiredViewAsType(source, R.id.languageLabel, "field 'languageLabel'", TextView.class);
        target.languageTextView = Utils.findRequiredViewAsType(source, R.id.languageTextView, "field 'languageTextView'", TextView.class);
        target.languageSeparator = Utils.findRequiredView(source, R.id.languageSeparator, "field 'languageSeparator'");
        target.currencyLayout = Utils.findRequiredViewAsType(source, R.id.currencyLayout, "field 'currencyLayout'", RelativeLayout.class);
        target.currencyLabel = Utils.findRequiredViewAsType(source, R.id.currencyLabel, "field 'currencyLabel'", TextView.class);
        target.currencyTextView = Utils.findRequiredViewAsType(source, R.id.currencyTextView, "field 'currencyTextView'", TextView.class);
        target.currencySeparator = Utils.findRequiredView(source, R.id.currencySeparator, "field 'currencySeparator'");
        target.dateTimeLayout = Utils.findRequiredViewAsType(source, R.id.dateTimeLayout, "field 'dateTimeLayout'", RelativeLayout.class);
        target.dateTimeLabel = Utils.findRequiredViewAsType(source, R.id.dateTimeLabel, "field 'dateTimeLabel'", TextView.class);
        target.dateTimeTextView = Utils.findRequiredViewAsType(source, R.id.dateTimeTextView, "field 'dateTimeTextView'", TextView.class);
        target.dateTimeSeparator = Utils.findRequiredView(source, R.id.dateTimeSeparator, "field 'dateTimeSeparator'");
    }

    @Override
    public void unbind() {
        MySettingsFragment target = this.target;
        // A second call finds target already null and throws, so each binding is released at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so this binding no longer holds the fragment
        // after unbinding.
        this.target = null;

        target.notificationsLayout = null;
        target.notificationsLabel = null;
        target.notificationsSwitch = null;
        target.notificationsSeparator = null;
        target.languageLayout = null;
        target.languageLabel = null;
        target.languageTextView = null;
        target.languageSeparator = null;
        target.currencyLayout = null;
        target.currencyLabel = null;
        target.currencyTextView = null;
        target.currencySeparator = null;
        target.dateTimeLayout = null;
        target.dateTimeLabel = null;
        target.dateTimeTextView = null;
        target.dateTimeSeparator = null;
    }
}
