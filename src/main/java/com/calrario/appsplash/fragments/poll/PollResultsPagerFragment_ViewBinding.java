/*
 * Connects the eight views of the results pager layout to the fields of PollResultsPagerFragment
 * and releases them again. The constructor finds each view by id under the source view and casts
 * it to the field's type, throwing if any is missing or mistyped. The layout must therefore
 * contain the title, description, pager, overlay, backdrop image and dialog views. unbind clears
 * the stored target first and then nulls every field, so calling it twice throws
 * IllegalStateException.
 */
package com.calrario.appsplash.fragments.poll;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PollResultsPagerFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null once unbind has run, and the guard in unbind checks for that.
     */
    private PollResultsPagerFragment target;

    public PollResultsPagerFragment_ViewBinding(PollResultsPagerFragment target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
        target.resultsViewPager = Utils.findRequiredViewAsType(source, R.id.resultsViewPager, "field 'resultsViewPager'", ViewPager.class);
        // The overlay and dialog views are required even when the fragment hides the overlay
        // because sharing was not requested.
        target.shadowLayout = Utils.findRequiredViewAsType(source, R.id.shadowLayout, "field 'shadowLayout'", RelativeLayout.class);
        target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
        target.dialogTextView = Utils.findRequiredViewAsType(source, R.id.dialogTextView, "field 'dialogTextView'", TextView.class);
        target.dialogShareButton = Utils.findRequiredViewAsType(source, R.id.dialogShareButton, "field 'dialogShareButton'", Button.class);
        target.dialogLayout = Utils.findRequiredViewAsType(source, R.id.dialogLayout, "field 'dialogLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PollResultsPagerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before nulling the fields makes any repeated unbind fail fast.
        this.target = null;

        target.titleTextView = null;
        target.descriptionTextView = null;
        target.resultsViewPager = null;
        target.shadowLayout = null;
        target.backgroundImageView = null;
        target.dialogTextView = null;
        target.dialogShareButton = null;
        target.dialogLayout = null;
    }
}
