/*
 * Connects the list screen's views to the fields of an EventsFragment and clears them again. The
 * constructor fills every field from the root view passed in, and unbind later nulls them and
 * throws if it is called a second time.
 */
package com.calrario.appsplash.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;
import com.calrario.appsplash.views.QuickReturnListView;

/**
 * Holds the fragment between binding and unbinding; a null target means the bindings were already
 * released.
 */
public class EventsFragment_ViewBinding implements Unbinder {
  private EventsFragment target;

  public EventsFragment_ViewBinding(EventsFragment target, View source) {
    this.target = target;

    target.noItemsTextView = Utils.findRequiredViewAsType(source, R.id.noItemsTextView, "field 'noItemsTextView'", TextView.class);
    target.infoIconTextView = Utils.findRequiredViewAsType(source, R.id.infoIconTextView, "field 'infoIconTextView'", TextView.class);
    // This lookup has no cast, so the noItemsLayout field receives a plain View and any kind of
    // view works at that id, while every other line here checks the class.
    target.noItemsLayout = Utils.findRequiredView(source, R.id.noItemsLayout, "field 'noItemsLayout'");
    target.categoriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.categoriesRecyclerView, "field 'categoriesRecyclerView'", RecyclerView.class);
    // Here the field name and the layout id differ: the view with id listView goes into
    // itemsListView and must be the app's QuickReturnListView class.
    target.itemsListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'itemsListView'", QuickReturnListView.class);
    target.headerAvailableTagsLayout = Utils.findRequiredViewAsType(source, R.id.availableTagsLayout, "field 'headerAvailableTagsLayout'", LinearLayout.class);
    target.footerAppliedTagsLayout = Utils.findRequiredViewAsType(source, R.id.footerAppliedTagsLayout, "field 'footerAppliedTagsLayout'", LinearLayout.class);
    target.expandFooterTextView = Utils.findRequiredViewAsType(source, R.id.expandFooterTextView, "field 'expandFooterTextView'", TextView.class);
    // The footer and header containers use the ids footerLayout and headerLayout but are stored in
    // the quickReturn fields, and both must be RelativeLayout.
    target.quickReturnFooterLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'quickReturnFooterLayout'", RelativeLayout.class);
    target.quickReturnHeaderLayout = Utils.findRequiredViewAsType(source, R.id.headerLayout, "field 'quickReturnHeaderLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EventsFragment target = this.target;
    // Guards against a second unbind, which would otherwise act on a fragment whose fields were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All ten fields bound in the constructor are nulled here, the same ten in the same order.
    target.noItemsTextView = null;
    target.infoIconTextView = null;
    target.noItemsLayout = null;
    target.categoriesRecyclerView = null;
    target.itemsListView = null;
    target.headerAvailableTagsLayout = null;
    target.footerAppliedTagsLayout = null;
    target.expandFooterTextView = null;
    target.quickReturnFooterLayout = null;
    target.quickReturnHeaderLayout = null;
  }
}
