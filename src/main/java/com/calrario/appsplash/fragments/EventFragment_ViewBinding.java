/*
 * Attaches views from the layout under source to the view fields of an EventFragment, and detaches
 * them again. The constructor looks up each id once and stores the view straight into the
 * fragment's field, so those fields are only usable after construction. unbind then nulls the same
 * fields and drops the link to the fragment. Each instance can be unbound only once; a second call
 * throws.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.calrario.appsplash.views.ListLinearLayout;

/**
 * Created with the fragment and its inflated root view, then kept by its caller so that unbind can
 * be called later; between the two calls the fragment's view fields are filled.
 */
public class EventFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here is what marks the bindings as
   * already released.
   */
  private EventFragment target;

  /**
   * Every lookup is required: if an id is absent under source, or the view there is not of the
   * requested class, ButterKnife throws at once and the quoted field description is used in the
   * error. Because of this, the layout must contain all the ids below for the fragment to open at
   * all.
   */
  public EventFragment_ViewBinding(EventFragment target, View source) {
    this.target = target;

    // Each line looks up an id under source, casts the view to the given class and writes it into
    // the fragment field of the same name, so renaming a field or id means changing both the
    // fragment and this line.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.promoTextView = Utils.findRequiredViewAsType(source, R.id.promoTextView, "field 'promoTextView'", TextView.class);
    // The share control is bound as a Button and not a TextView, so the layout element with this
    // id must be a Button or a subclass of it.
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.shareButton, "field 'shareButton'", Button.class);
    target.eventImageView = Utils.findRequiredViewAsType(source, R.id.eventImageView, "field 'eventImageView'", ImageView.class);
    target.addressIconTextView = Utils.findRequiredViewAsType(source, R.id.addressIconTextView, "field 'addressIconTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextView.class);
    target.eventTypeIconTextView = Utils.findRequiredViewAsType(source, R.id.eventTypeIconTextView, "field 'eventTypeIconTextView'", TextView.class);
    target.eventTypeTextView = Utils.findRequiredViewAsType(source, R.id.eventTypeTextView, "field 'eventTypeTextView'", TextView.class);
    target.startTimeTextView = Utils.findRequiredViewAsType(source, R.id.startTimeTextView, "field 'startTimeTextView'", TextView.class);
    target.startDateTextView = Utils.findRequiredViewAsType(source, R.id.startDateTextView, "field 'startDateTextView'", TextView.class);
    target.startIconTextView = Utils.findRequiredViewAsType(source, R.id.startIconTextView, "field 'startIconTextView'", TextView.class);
    target.endTimeTextView = Utils.findRequiredViewAsType(source, R.id.endTimeTextView, "field 'endTimeTextView'", TextView.class);
    target.endDateTextView = Utils.findRequiredViewAsType(source, R.id.endDateTextView, "field 'endDateTextView'", TextView.class);
    target.endIconTextView = Utils.findRequiredViewAsType(source, R.id.endIconTextView, "field 'endIconTextView'", TextView.class);
    // The calendar, map, feedback and notification rows are each a LinearLayout container followed
    // by its icon, arrow or switch, and label text views, bound one after another in that order.
    target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'calendarLayout'", LinearLayout.class);
    target.calendarIconTextView = Utils.findRequiredViewAsType(source, R.id.calendarIconTextView, "field 'calendarIconTextView'", TextView.class);
    target.calendarArrowTextView = Utils.findRequiredViewAsType(source, R.id.calendarArrowTextView, "field 'calendarArrowTextView'", TextView.class);
    target.calendarTextView = Utils.findRequiredViewAsType(source, R.id.calendarTextView, "field 'calendarTextView'", TextView.class);
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.mapLayout, "field 'mapLayout'", LinearLayout.class);
    target.mapIconTextView = Utils.findRequiredViewAsType(source, R.id.mapIconTextView, "field 'mapIconTextView'", TextView.class);
    target.mapArrowTextView = Utils.findRequiredViewAsType(source, R.id.mapArrowTextView, "field 'mapArrowTextView'", TextView.class);
    target.mapTextView = Utils.findRequiredViewAsType(source, R.id.mapTextView, "field 'mapTextView'", TextView.class);
    target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.feedbackLayout, "field 'feedbackLayout'", LinearLayout.class);
    target.feedbackIconTextView = Utils.findRequiredViewAsType(source, R.id.feedbackIconTextView, "field 'feedbackIconTextView'", TextView.class);
    target.feedbackArrowTextView = Utils.findRequiredViewAsType(source, R.id.feedbackArrowTextView, "field 'feedbackArrowTextView'", TextView.class);
    target.feedbackTextView = Utils.findRequiredViewAsType(source, R.id.feedbackTextView, "field 'feedbackTextView'", TextView.class);
    target.notificationLayout = Utils.findRequiredViewAsType(source, R.id.notificationLayout, "field 'notificationLayout'", LinearLayout.class);
    target.notificationIconTextView = Utils.findRequiredViewAsType(source, R.id.notificationIconTextView, "field 'notificationIconTextView'", TextView.class);
    target.notificationSwitchTextView = Utils.findRequiredViewAsType(source, R.id.notificationSwitchTextView, "field 'notificationSwitchTextView'", TextView.class);
    target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.notificationTextView, "field 'notificationTextView'", TextView.class);
    target.placesLabel = Utils.findRequiredViewAsType(source, R.id.placesLabel, "field 'placesLabel'", TextView.class);
    // The places and staff lists are bound as the app's own ListLinearLayout class, so those
    // layout elements must be that type or a subclass for the cast to succeed.
    target.placesListLinearLayout = Utils.findRequiredViewAsType(source, R.id.placesListLinearLayout, "field 'placesListLinearLayout'", ListLinearLayout.class);
    target.staffLabel = Utils.findRequiredViewAsType(source, R.id.staffLabel, "field 'staffLabel'", TextView.class);
    target.staffListLinearLayout = Utils.findRequiredViewAsType(source, R.id.staffListLinearLayout, "field 'staffListLinearLayout'", ListLinearLayout.class);
  }

  /**
   * Releases the view references so the fragment no longer holds them once its views are gone.
   */
  @Override
  public void unbind() {
    // The field is copied to a local before it is cleared, so the nulling below still reaches the
    // fragment after this binding forgets it.
    EventFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here; a field added there without a matching
    // line here would keep its old view after unbind.
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.promoTextView = null;
    target.shareButton = null;
    target.eventImageView = null;
    target.addressIconTextView = null;
    target.addressTextView = null;
    target.eventTypeIconTextView = null;
    target.eventTypeTextView = null;
    target.startTimeTextView = null;
    target.startDateTextView = null;
    target.startIconTextView = null;
    target.endTimeTextView = null;
    target.endDateTextView = null;
    target.endIconTextView = null;
    target.calendarLayout = null;
    target.calendarIconTextView = null;
    target.calendarArrowTextView = null;
    target.calendarTextView = null;
    target.mapLayout = null;
    target.mapIconTextView = null;
    target.mapArrowTextView = null;
    target.mapTextView = null;
    target.feedbackLayout = null;
    target.feedbackIconTextView = null;
    target.feedbackArrowTextView = null;
    target.feedbackTextView = null;
    target.notificationLayout = null;
    target.notificationIconTextView = null;
    target.notificationSwitchTextView = null;
    target.notificationTextView = null;
    target.placesLabel = null;
    target.placesListLinearLayout = null;
    target.staffLabel = null;
    target.staffListLinearLayout = null;
  }
}
