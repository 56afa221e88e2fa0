/*
 * Wires the eight views of LeadCollectorFragment that carry BindView annotations and clears them
 * again. ButterKnife.bind in onCreateView builds this object from the inflated view; the
 * constructor looks each view up by ID and type, and unbind sets every one of those fields back to
 * null.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class LeadCollectorFragment_ViewBinding implements Unbinder {

    private LeadCollectorFragment target;

    /**
     * Each lookup requires the view to exist in the inflated layout with the stated type; the
     * quoted field name is used in the error message when it is missing or of another type.
     */
    public LeadCollectorFragment_ViewBinding(LeadCollectorFragment target, View view) {
        this.target = target;
        target.imageView = Utils.findRequiredViewAsType(view, R.id.imageView, "field 'imageView'", ImageView.class);
        target.saveContactButton = Utils.findRequiredViewAsType(view, R.id.saveContactButton, "field 'saveContactButton'", Button.class);
        target.addPhotoButton = Utils.findRequiredViewAsType(view, R.id.addPhotoButton, "field 'addPhotoButton'", Button.class);
        target.notesEditText = Utils.findRequiredViewAsType(view, R.id.notesEditText, "field 'notesEditText'", EditText.class);
        target.saveNotesIcon = Utils.findRequiredViewAsType(view, R.id.saveNotesIcon, "field 'saveNotesIcon'", TextView.class);
        target.doneButton = Utils.findRequiredViewAsType(view, R.id.doneButton, "field 'doneButton'", Button.class);
        target.summaryTextView = Utils.findRequiredViewAsType(view, R.id.summaryTextView, "field 'summaryTextView'", TextView.class);
        target.summaryLayout = Utils.findRequiredViewAsType(view, R.id.summaryLayout, "field 'summaryLayout'", LinearLayout.class);
    }

    /**
     * Works once per binding: the target reference is cleared before the fields, so a repeated
     * call finds it null and throws instead of clearing anything twice.
     */
    @Override
    public void unbind() {
        LeadCollectorFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imageView = null;
        target.saveContactButton = null;
        target.addPhotoButton = null;
        target.notesEditText = null;
        target.saveNotesIcon = null;
        target.doneButton = null;
        target.summaryTextView = null;
        target.summaryLayout = null;
    }
}
