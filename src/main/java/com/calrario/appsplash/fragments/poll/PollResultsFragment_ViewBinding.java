/*
 * Binds the results list and title view of a PollResultsFragment by id and nulls them on unbind.
 * unbind clears its target reference first, so calling it a second time throws.
 */
package com.calrario.appsplash.fragments.poll;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PollResultsFragment_ViewBinding implements Unbinder {
    private PollResultsFragment target;

    public PollResultsFragment_ViewBinding(PollResultsFragment target, View source) {
        this.target = target;

        target.resultsListView = Utils.findRequiredViewAsType(source, R.id.resultsListView, "field 'resultsListView'", ExpandableListView.class);
        // Each lookup throws if the id is absent from the source view or the view there is of a
        // different type.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        PollResultsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.resultsListView = null;
        target.titleTextView = null;
    }
}
