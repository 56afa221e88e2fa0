/*
 * Connects the views of a delivery-address row to the fields of DeliveryAddressAdapter.ViewHolder
 * and later removes those links. The constructor looks up each view by its resource id inside the
 * row and stores it in the matching holder field. unbind sets every one of those fields back to
 * null and drops the holder. The two must run in that order, and unbind may run only once per
 * binding, because a second call finds no holder and throws.
 */
package com.calrario.appsplash.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class DeliveryAddressAdapter$ViewHolder_ViewBinding implements Unbinder {

    /**
     * Holder whose fields are filled and later cleared. It becomes null once unbind has run, which
     * is how a repeated unbind is detected.
     */
    private DeliveryAddressAdapter.ViewHolder target;

    /**
     * Each lookup searches source, the row root, for one id. If the view is missing or is not of
     * the requested class, the call throws with the description string naming the holder field. So
     * a layout that drops or retypes any of these ids fails here at bind time, not later in
     * getView.
     */
    public DeliveryAddressAdapter$ViewHolder_ViewBinding(DeliveryAddressAdapter.ViewHolder target,
                                                         View source) {
        this.target = target;

        target.deliveryitemtop = Utils.findRequiredViewAsType(source, R.id.deliveryitemtop,
                "field 'deliveryitemtop'", RelativeLayout.class);
        target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView,
                "field 'addressTextView'", TextView.class);
        target.otherDetailsTextView = Utils.findRequiredViewAsType(source, R.id
                .otherDetailsTextView, "field 'otherDetailsTextView'", TextView.class);
        target.addressLayout = Utils.findRequiredViewAsType(source, R.id.addressLayout,
                "field 'addressLayout'", LinearLayout.class);
        target.addressLayoutDetails = Utils.findRequiredViewAsType(source, R.id
                .addressLayoutDetails, "field 'addressLayoutDetails'", LinearLayout.class);
        target.streeAddressTextView = Utils.findRequiredViewAsType(source, R.id.streeAddressTextView,
                "field 'streeAddressTextView'", TextView.class);
        target.phoneNumberLabelTextView = Utils.findRequiredViewAsType(source, R.id
                .phoneNumberLabelTextView, "field 'phoneNumberLabelTextView'", TextView.class);
        target.phoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.phoneNumberTextView,
                "field 'phoneNumberTextView'", TextView.class);
        target.placeLayoutFirst = Utils.findRequiredViewAsType(source, R.id.placeLayoutFirst,
                "field 'placeLayoutFirst'", LinearLayout.class);
        target.distanceLabelTextView = Utils.findRequiredViewAsType(source, R.id
                .distanceLabelTextView, "field 'distanceLabelTextView'", TextView.class);
        target.distanceTextView = Utils.findRequiredViewAsType(source, R.id.distanceTextView,
                "field 'distanceTextView'", TextView.class);
        target.distanceUnitTextView = Utils.findRequiredViewAsType(source, R.id.distanceUnitTextView,
                "field 'distanceUnitTextView'", TextView.class);
        target.fromLabelTextView = Utils.findRequiredViewAsType(source, R.id.fromLabelTextView,
                "field 'fromLabelTextView'", TextView.class);
        target.locationAddressTextView = Utils.findRequiredViewAsType(source, R.id
                .locationAddressTextView, "field 'locationAddressTextView'", TextView.class);
        target.placeLayoutSecond = Utils.findRequiredViewAsType(source, R.id.placeLayoutSecond,
                "field 'placeLayoutSecond'", LinearLayout.class);
        target.deliveryCostLabelTextView = Utils.findRequiredViewAsType(source, R.id
                .deliveryCostLabelTextView, "field 'deliveryCostLabelTextView'", TextView.class);
        target.deliveryCostTextView = Utils.findRequiredViewAsType(source, R.id.deliveryCostTextView,
                "field 'deliveryCostTextView'", TextView.class);
        target.placeLayoutThird = Utils.findRequiredViewAsType(source, R.id.placeLayoutThird,
                "field 'placeLayoutThird'", LinearLayout.class);
        target.deliveryTimeLabelTextView = Utils.findRequiredViewAsType(source, R.id
                .deliveryTimeLabelTextView, "field 'deliveryTimeLabelTextView'", TextView.class);
        target.deliveryTimeTextView = Utils.findRequiredViewAsType(source, R.id.deliveryTimeTextView,
                "field 'deliveryTimeTextView'", TextView.class);
        target.selectDeliveryAddressButton = Utils.findRequiredViewAsType(source, R.id
                .selectDeliveryAddressButton, "field 'selectDeliveryAddressButton'", LinearLayout.class);
        target.orderTypeDeliveryButtonText = Utils.findRequiredViewAsType(source, R.id
                .orderTypeDeliveryButtonText, "field 'orderTypeDeliveryButtonText'", TextView.class);
        target.deliveryAddressButtonText = Utils.findRequiredViewAsType(source, R.id
                .deliveryAddressButtonText, "field 'deliveryAddressButtonText'", TextView.class);
        target.fromLabelButtonText = Utils.findRequiredViewAsType(source, R.id.fromLabelButtonText,
                "field 'fromLabelButtonText'", TextView.class);
        target.namePlaceButtonText = Utils.findRequiredViewAsType(source, R.id.namePlaceButtonText,
                "field 'namePlaceButtonText'", TextView.class);
        target.menuTextView = Utils.findRequiredViewAsType(source, R.id.menuTextView,
                "field 'menuTextView'", TextView.class);
        // divider is fetched as a plain View with no class check, matching its View-typed holder
        // field. Every other field is cast to TextView, RelativeLayout or LinearLayout.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.addressMapIcon = Utils.findRequiredViewAsType(source, R.id.addressMapIcon,
                "field 'addressMapIcon'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying target into a local and clearing the field first marks this binding as released
        // before the holder's views are nulled.
        DeliveryAddressAdapter.ViewHolder target = this.target;
        // A second unbind finds the field already null and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every view field drops the holder's references into the row's view tree. This
        // list must stay in step with the constructor so that no bound view is left referenced.
        target.deliveryitemtop = null;
        target.addressTextView = null;
        target.otherDetailsTextView = null;
        target.addressLayout = null;
        target.addressLayoutDetails = null;
        target.streeAddressTextView = null;
        target.phoneNumberLabelTextView = null;
        target.phoneNumberTextView = null;
        target.placeLayoutFirst = null;
        target.distanceLabelTextView = null;
        target.distanceTextView = null;
        target.distanceUnitTextView = null;
        target.fromLabelTextView = null;
        target.locationAddressTextView = null;
        target.placeLayoutSecond = null;
        target.deliveryCostLabelTextView = null;
        target.deliveryCostTextView = null;
        target.placeLayoutThird = null;
        target.deliveryTimeLabelTextView = null;
        target.deliveryTimeTextView = null;
        target.selectDeliveryAddressButton = null;
        target.orderTypeDeliveryButtonText = null;
        target.deliveryAddressButtonText = null;
        target.fromLabelButtonText = null;
        target.namePlaceButtonText = null;
        target.menuTextView = null;
        target.divider = null;
        target.addressMapIcon = null;
    }
}
