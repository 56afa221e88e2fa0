/*
 * Binds the reply list and submit button of a PollSubmitFragment by id, throwing if either is
 * missing, and nulls both on unbind. A second unbind throws because the target is cleared on the
 * first call.
 */
package com.calrario.appsplash.fragments.poll;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PollSubmitFragment_ViewBinding implements Unbinder {
    private PollSubmitFragment target;

    public PollSubmitFragment_ViewBinding(PollSubmitFragment target, View source) {
        this.target = target;

        target.yourOptionsListView = Utils.findRequiredViewAsType(source, R.id.yourOptionsListView, "field 'yourOptionsListView'", ListView.class);
        target.submitButton = Utils.findRequiredViewAsType(source, R.id.submitButton, "field 'submitButton'", Button.class);
    }

    @Override
    public void unbind() {
        PollSubmitFragment target = this.target;
        // Guards against releasing twice, since the first call has already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.yourOptionsListView = null;
        target.submitButton = null;
    }
}
