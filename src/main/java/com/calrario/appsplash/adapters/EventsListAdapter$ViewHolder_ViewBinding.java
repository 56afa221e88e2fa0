/*
 * Binds the eight view fields of an event row holder to views looked up by id in the inflated row,
 * and clears them again. The constructor runs once per holder when ButterKnife.bind is called in
 * the holder's constructor, and the adapter reads the fields after that. unbind reverses the
 * binding and may run only once.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class EventsListAdapter$ViewHolder_ViewBinding implements Unbinder {

    private EventsListAdapter.ViewHolder target;


    public EventsListAdapter$ViewHolder_ViewBinding(EventsListAdapter.ViewHolder target, View source) {

        this.target = target;


        // Each lookup throws if the id is absent from the row layout or the view has another type.
        // The quoted field name goes into that error message.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);

        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);

        target.timeIconTextView = Utils.findRequiredViewAsType(source, R.id.timeIconTextView, "field 'timeIconTextView'", TextView.class);

        target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);

        target.dayTextView = Utils.findRequiredViewAsType(source, R.id.dayTextView, "field 'dayTextView'", TextView.class);

        target.monthTextView = Utils.findRequiredViewAsType(source, R.id.monthTextView, "field 'monthTextView'", TextView.class);

        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);

        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public void unbind() {

        EventsListAdapter.ViewHolder target = this.target;
        // A second call finds the target already cleared and fails here rather than nulling the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;


        target.titleTextView = null;

        target.descriptionTextView = null;

        target.timeIconTextView = null;

        target.timeTextView = null;

        target.dayTextView = null;

        target.monthTextView = null;

        target.seekBar = null;

        target.divider = null;
    }
}
