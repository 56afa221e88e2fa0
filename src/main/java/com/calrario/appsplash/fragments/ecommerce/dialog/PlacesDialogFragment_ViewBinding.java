/*
 * Connects PlacesDialogFragment's title and list fields to views in the inflated layout by
 * resource ID. Binding throws if either view is missing or of the wrong type. unbind clears both
 * fields, and may run only once per binding.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PlacesDialogFragment_ViewBinding implements Unbinder {
    private PlacesDialogFragment target;

    public PlacesDialogFragment_ViewBinding(PlacesDialogFragment target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        target.placesList = Utils.findRequiredViewAsType(source, R.id.placesList, "field 'placesList'", ListView.class);
    }

    @Override
    public void unbind() {
        PlacesDialogFragment target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.placesList = null;
    }
}
