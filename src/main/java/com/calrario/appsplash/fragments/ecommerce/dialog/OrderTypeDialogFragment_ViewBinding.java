/*
 * Connects OrderTypeDialogFragment's view fields to the views of an inflated layout and later
 * disconnects them. The constructor looks up each field's view in source by resource ID and writes
 * it straight into the target's package-private field. unbind sets all those fields back to null
 * and forgets the target, so each binding instance can be unbound only once.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

/**
 * An Unbinder: calling unbind releases the fragment's view references.
 */
public class OrderTypeDialogFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private OrderTypeDialogFragment target;

    /**
     * source must contain every listed ID. A required lookup that finds no view, or a view of
     * another type, throws an IllegalStateException naming the field in the quoted text. Layout
     * IDs and fields must therefore change together.
     */
    public OrderTypeDialogFragment_ViewBinding(OrderTypeDialogFragment target, View source) {
        this.target = target;

        // Views with TextView or RelativeLayout fields are checked against that class, so changing
        // a field's type in the fragment means changing the class passed here as well.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        target.deliveryLayout = Utils.findRequiredViewAsType(source, R.id.deliveryLayout, "field 'deliveryLayout'", RelativeLayout.class);
        target.deliveryIcon = Utils.findRequiredViewAsType(source, R.id.deliveryIcon, "field 'deliveryIcon'", TextView.class);
        target.deliveryTextView = Utils.findRequiredViewAsType(source, R.id.deliveryTextView, "field 'deliveryTextView'", TextView.class);
        target.deliveryOfferLabel = Utils.findRequiredViewAsType(source, R.id.deliveryOfferLabel, "field 'deliveryOfferLabel'", TextView.class);
        target.deliveryDescTextView = Utils.findRequiredViewAsType(source, R.id.deliveryDescTextView, "field 'deliveryDescTextView'", TextView.class);
        // Dividers are bound as plain Views, so any view type in the layout is accepted for them.
        target.deliveryDivider = Utils.findRequiredView(source, R.id.deliveryDivider, "field 'deliveryDivider'");
        target.pickupLayout = Utils.findRequiredViewAsType(source, R.id.pickupLayout, "field 'pickupLayout'", RelativeLayout.class);
        target.pickupIcon = Utils.findRequiredViewAsType(source, R.id.pickupIcon, "field 'pickupIcon'", TextView.class);
        target.pickupTextView = Utils.findRequiredViewAsType(source, R.id.pickupTextView, "field 'pickupTextView'", TextView.class);
        target.pickupOfferLabel = Utils.findRequiredViewAsType(source, R.id.pickupOfferLabel, "field 'pickupOfferLabel'", TextView.class);
        target.pickupDescTextView = Utils.findRequiredViewAsType(source, R.id.pickupDescTextView, "field 'pickupDescTextView'", TextView.class);
        target.pickupDivider = Utils.findRequiredView(source, R.id.pickupDivider, "field 'pickupDivider'");
        target.dineOutLayout = Utils.findRequiredViewAsType(source, R.id.dineOutLayout, "field 'dineOutLayout'", RelativeLayout.class);
        target.dineOutIcon = Utils.findRequiredViewAsType(source, R.id.dineOutIcon, "field 'dineOutIcon'", TextView.class);
        target.dineOutTextView = Utils.findRequiredViewAsType(source, R.id.dineOutTextView, "field 'dineOutTextView'", TextView.class);
        target.dineOutOfferLabel = Utils.findRequiredViewAsType(source, R.id.dineOutOfferLabel, "field 'dineOutOfferLabel'", TextView.class);
        target.dineOutDescTextView = Utils.findRequiredViewAsType(source, R.id.dineOutDescTextView, "field 'dineOutDescTextView'", TextView.class);
        target.dineOutDivider = Utils.findRequiredView(source, R.id.dineOutDivider, "field 'dineOutDivider'");
        target.directOrderLayout = Utils.findRequiredViewAsType(source, R.id.directOrderLayout, "field 'directOrderLayout'", RelativeLayout.class);
        target.directOrderIcon = Utils.findRequiredViewAsType(source, R.id.directOrderIcon, "field 'directOrderIcon'", TextView.class);
        target.directOrderTextView = Utils.findRequiredViewAsType(source, R.id.directOrderTextView, "field 'directOrderTextView'", TextView.class);
        target.directOrderOfferLabel = Utils.findRequiredViewAsType(source, R.id.directOrderOfferLabel, "field 'directOrderOfferLabel'", TextView.class);
        target.directOrderDescTextView = Utils.findRequiredViewAsType(source, R.id.directOrderDescTextView, "field 'directOrderDescTextView'", TextView.class);
        target.directOrderDivider = Utils.findRequiredView(source, R.id.directOrderDivider, "field 'directOrderDivider'");
    }

    /**
     * Drops every view reference so the fragment does not keep the old view hierarchy alive after
     * its view is gone.
     */
    @Override
    public void unbind() {
        OrderTypeDialogFragment target = this.target;
        // A second call finds target already null and fails loudly instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding's own reference is cleared before the fields, so this instance counts as
        // used from this point on.
        this.target = null;

        // Fields are cleared on the target captured above, since this.target is already null.
        target.titleTextView = null;
        target.deliveryLayout = null;
        target.deliveryIcon = null;
        target.deliveryTextView = null;
        target.deliveryOfferLabel = null;
        target.deliveryDescTextView = null;
        target.deliveryDivider = null;
        target.pickupLayout = null;
        target.pickupIcon = null;
        target.pickupTextView = null;
        target.pickupOfferLabel = null;
        target.pickupDescTextView = null;
        target.pickupDivider = null;
        target.dineOutLayout = null;
        target.dineOutIcon = null;
        target.dineOutTextView = null;
        target.dineOutOfferLabel = null;
        target.dineOutDescTextView = null;
        target.dineOutDivider = null;
        target.directOrderLayout = null;
        target.directOrderIcon = null;
        target.directOrderTextView = null;
        target.directOrderOfferLabel = null;
        target.directOrderDescTextView = null;
        target.directOrderDivider = null;
    }
}
