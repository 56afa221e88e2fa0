/*
 * Wires the four views of HomepageFragment that carry BindView annotations and clears them again.
 * ButterKnife.bind in onCreateView builds this object from the inflated view, and unbind nulls the
 * same fields.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class HomepageFragment_ViewBinding implements Unbinder {

    private HomepageFragment target;

    /**
     * Each lookup requires the view to exist in the layout with the expected type; the field
     * description is used in the error when it does not.
     */
    public HomepageFragment_ViewBinding(HomepageFragment target, View view) {
        this.target = target;
        target.backgroundImageView = Utils.findRequiredViewAsType(view, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
        target.gridView = Utils.findRequiredViewAsType(view, R.id.gridView, "field 'gridView'", GridView.class);
        target.headerImageView = Utils.findRequiredViewAsType(view, R.id.headerImageView, "field 'headerImageView'", ImageView.class);
        target.footerButton = Utils.findRequiredViewAsType(view, R.id.footerButton, "field 'footerButton'", Button.class);
    }

    /**
     * Can run only once: the target is cleared first, and a second call finds it null and throws.
     */
    @Override
    public void unbind() {
        HomepageFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.backgroundImageView = null;
        target.gridView = null;
        target.headerImageView = null;
        target.footerButton = null;
    }
}
