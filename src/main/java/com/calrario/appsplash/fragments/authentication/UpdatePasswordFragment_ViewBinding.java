/*
 * Binds the five views of UpdatePasswordFragment into its fields by resource ID and clears them
 * again on unbind. The constructor looks up each ID in the source view and throws when a view is
 * missing or of another type, naming the field in the error text.
 */
package com.calrario.appsplash.fragments.authentication;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class UpdatePasswordFragment_ViewBinding implements Unbinder {
    private UpdatePasswordFragment target;

    public UpdatePasswordFragment_ViewBinding(UpdatePasswordFragment target, View source) {
        this.target = target;

        target.infoTextView = Utils.findRequiredViewAsType(source, R.id.infoTextView, "field 'infoTextView'", TextView.class);
        target.password1EditText = Utils.findRequiredViewAsType(source, R.id.password1EditText, "field 'password1EditText'", EditText.class);
        target.password2EditText = Utils.findRequiredViewAsType(source, R.id.password2EditText, "field 'password2EditText'", EditText.class);
        // The field named updateButton is bound to the resetButton ID.
        target.updateButton = Utils.findRequiredViewAsType(source, R.id.resetButton, "field 'updateButton'", Button.class);
        target.logoImageView = Utils.findRequiredViewAsType(source, R.id.logoImageView, "field 'logoImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        UpdatePasswordFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.infoTextView = null;
        target.password1EditText = null;
        target.password2EditText = null;
        target.updateButton = null;
        target.logoImageView = null;
    }
}
