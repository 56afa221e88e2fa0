/*
 * Assigns the dialog's cancel button, OK button and text view from the inflated layout by id and
 * type, and sets those fields back to null on unbind. ButterKnife.bind in the fragment's
 * onCreateView creates this binding.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class RequireAuthenticationDialogFragment_ViewBinding implements Unbinder
{
    private RequireAuthenticationDialogFragment target;

    public RequireAuthenticationDialogFragment_ViewBinding(RequireAuthenticationDialogFragment target,
            View source)
    {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view is not of the given
        // class, and the quoted field name goes into that error message.
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", Button.class);
        target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", Button.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        RequireAuthenticationDialogFragment target = this.target;
        // A binding can be cleared only once; target is nulled first, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cancelButton = null;
        target.okButton = null;
        target.textView = null;
    }
}
