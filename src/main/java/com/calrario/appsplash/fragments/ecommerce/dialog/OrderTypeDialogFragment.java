/*
 * Shows a dialog that lets the user choose how an order is fulfilled: pickup, delivery, dine-out
 * or direct order. onActivityCreated reads a numeric flag for each option from the app's
 * e-commerce settings. A flag of 0 hides the row. A flag of 1 shows the row dimmed, and tapping it
 * sends a feedback message. A flag of 2, handled only for pickup and delivery, makes the row
 * selectable. A selectable row passes its OrderType to the CartConfiguratorHandler set through
 * setHandler and closes the dialog. When exactly one row is selectable, that choice is made
 * without user input.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.net.SendFeedbackRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfiguratorHandler;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class OrderTypeDialogFragment extends DialogFragment {

    /**
     * Fields are package-private, not private, because the binding class in this package assigns
     * them directly when ButterKnife.bind runs.
     */
    @BindView(R.id.titleTextView)
    TextView titleTextView;

    /**
     * Each option row has the same six views: the clickable layout, icon, title, offer label,
     * description and divider.
     */
    @BindView(R.id.deliveryLayout)
    RelativeLayout deliveryLayout;
    @BindView(R.id.deliveryIcon)
    TextView deliveryIcon;
    @BindView(R.id.deliveryTextView)
    TextView deliveryTextView;
    @BindView(R.id.deliveryOfferLabel)
    TextView deliveryOfferLabel;
    @BindView(R.id.deliveryDescTextView)
    TextView deliveryDescTextView;
    @BindView(R.id.deliveryDivider)
    View deliveryDivider;

    @BindView(R.id.pickupLayout)
    RelativeLayout pickupLayout;
    @BindView(R.id.pickupIcon)
    TextView pickupIcon;
    @BindView(R.id.pickupTextView)
    TextView pickupTextView;
    @BindView(R.id.pickupOfferLabel)
    TextView pickupOfferLabel;
    @BindView(R.id.pickupDescTextView)
    TextView pickupDescTextView;
    @BindView(R.id.pickupDivider)
    View pickupDivider;

    @BindView(R.id.dineOutLayout)
    RelativeLayout dineOutLayout;
    @BindView(R.id.dineOutIcon)
    TextView dineOutIcon;
    @BindView(R.id.dineOutTextView)
    TextView dineOutTextView;
    @BindView(R.id.dineOutOfferLabel)
    TextView dineOutOfferLabel;
    @BindView(R.id.dineOutDescTextView)
    TextView dineOutDescTextView;
    @BindView(R.id.dineOutDivider)
    View dineOutDivider;

    @BindView(R.id.directOrderLayout)
    RelativeLayout directOrderLayout;
    @BindView(R.id.directOrderIcon)
    TextView directOrderIcon;
    @BindView(R.id.directOrderTextView)
    TextView directOrderTextView;
    @BindView(R.id.directOrderOfferLabel)
    TextView directOrderOfferLabel;
    @BindView(R.id.directOrderDescTextView)
    TextView directOrderDescTextView;
    @BindView(R.id.directOrderDivider)
    View directOrderDivider;

    /**
     * Receives the chosen order type. It is held only in memory, so it is null after the system
     * recreates the fragment, which onActivityCreated checks before anything uses it.
     */
    private CartConfiguratorHandler handler;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature must be requested before the dialog gets its content view. The dialog
        // returned by super has none yet, so requesting it here removes the window title bar and
        // leaves the layout's titleTextView as the only heading.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment adds the returned view to the dialog
        // itself.
        View view = inflater.inflate(R.layout.dialog_order_type, container, false);

        // Fills every @BindView field; all of onActivityCreated depends on this having run first.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every selectable row's click listener and the automatic selection at the end call
        // handler, so setting up the rows without one would only fail later.
        if (handler == null) {
            // Recreated without its CartConfigurator: go back to the screen that opened it.
            getFragmentManager().popBackStack();
            return;
        }

        titleTextView.setTextColor(Colors.titlesColor);

        // Collects only options whose flag is 2; its size decides the automatic selection at the
        // end.
        List<Order.OrderType> orderTypes = new ArrayList<>();

        // May be null when no place has been chosen yet; each offer label check below then hides
        // the label.
        Place place = CartManager.cart.getSelectedPlace();

        // A flag with no matching case leaves the row as inflated from the layout, with no click
        // listener set here.
        switch (Main.application.getECommerce().getHasPickup()) {
            case 0:
                pickupLayout.setVisibility(View.GONE);
                break;
            case 1:
                // An inactive option stays tappable, but the tap sends this option's message as
                // feedback instead of selecting it. The 0.7 alpha and border colour mark the row
                // as unavailable.
                pickupLayout.setOnClickListener(new FeedbackClickListener(getString(R.string.email_pickup)));
                pickupLayout.setAlpha(0.7f);

                pickupIcon.setTextColor(Colors.bordersColor);
                pickupTextView.setTextColor(Colors.bordersColor);
                pickupDescTextView.setTextColor(Colors.bordersColor);
                pickupDivider.setBackgroundColor(Colors.bordersColor);

                // Appends the inactive notice on its own line under the normal description.
                pickupDescTextView.setText(getString(R.string.pickup_description) + "\n" + getString(R.string.inactive_option));

                // A multiplier below 1 is a discount, so 0.85 shows -15%. A multiplier of 1 or
                // more hides the label, so no surcharge is ever shown.
                if (place != null && place.getPickUpPriceMultiplication() < 1d) {
                    int offerValue = offerPercent(place.getPickUpPriceMultiplication());
                    pickupOfferLabel.setText("-" + String.valueOf(offerValue) + "%");
                    pickupOfferLabel.setVisibility(View.VISIBLE);
                }
                else {
                    pickupOfferLabel.setText("");
                    pickupOfferLabel.setVisibility(View.GONE);
                }

                break;
            case 2:
                // Reports the choice to the handler before dismissing, so the handler runs while
                // the fragment is still attached.
                pickupLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.onOrderTypeSelected(Order.OrderType.PICKUP);
                        dismiss();
                    }
                });
                // Only active options become candidates for the automatic selection below.
                orderTypes.add(Order.OrderType.PICKUP);

                pickupIcon.setTextColor(Colors.iconsColor);
                pickupTextView.setTextColor(Colors.mainTextsColor);
                pickupDescTextView.setTextColor(Colors.mainTextsColor);
                pickupDivider.setBackgroundColor(Colors.bordersColor);

                if (place != null && place.getPickUpPriceMultiplication() < 1d) {
                    int offerValue = offerPercent(place.getPickUpPriceMultiplication());
                    pickupOfferLabel.setText("-" + String.valueOf(offerValue) + "%");
                    pickupOfferLabel.setVisibility(View.VISIBLE);
                }
                else {
                    pickupOfferLabel.setText("");
                    pickupOfferLabel.setVisibility(View.GONE);
                }

                break;
        }

        // Same three states as pickup, using the delivery multiplier, texts and feedback message.
        switch (Main.application.getECommerce().getHasDelivery()) {
            case 0:
                deliveryLayout.setVisibility(View.GONE);
                break;
            case 1:
                deliveryLayout.setOnClickListener(new FeedbackClickListener(getString(R.string.email_delivery)));
                deliveryLayout.setAlpha(0.7f);

                deliveryIcon.setTextColor(Colors.bordersColor);
                deliveryTextView.setTextColor(Colors.bordersColor);
                deliveryDescTextView.setTextColor(Colors.bordersColor);
                deliveryDivider.setBackgroundColor(Colors.bordersColor);

                deliveryDescTextView.setText(getString(R.string.delivery_description) + "\n" + getString(R.string.inactive_option));

                if (place != null && place.getDeliveryPriceMultiplication() < 1d) {
                    int offerValue = offerPercent(place.getDeliveryPriceMultiplication());
                    deliveryOfferLabel.setText("-" + String.valueOf(offerValue) + "%");
                    deliveryOfferLabel.setVisibility(View.VISIBLE);
                }
                else {
                    deliveryOfferLabel.setText("");
                    deliveryOfferLabel.setVisibility(View.GONE);
                }

                break;
            case 2:
                deliveryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.onOrderTypeSelected(Order.OrderType.DELIVERY);
                        dismiss();
                    }
                });
                orderTypes.add(Order.OrderType.DELIVERY);

                deliveryIcon.setTextColor(Colors.iconsColor);
                deliveryTextView.setTextColor(Colors.mainTextsColor);
                deliveryDescTextView.setTextColor(Colors.mainTextsColor);
                deliveryDivider.setBackgroundColor(Colors.bordersColor);

                if (place != null && place.getDeliveryPriceMultiplication() < 1d) {
                    int offerValue = offerPercent(place.getDeliveryPriceMultiplication());
                    deliveryOfferLabel.setText("-" + String.valueOf(offerValue) + "%");
                    deliveryOfferLabel.setVisibility(View.VISIBLE);
                }
                else {
                    deliveryOfferLabel.setText("");
                    deliveryOfferLabel.setVisibility(View.GONE);
                }

                break;
        }

        // Dine-out and direct order handle only flags 0 and 1, so they are never added to
        // orderTypes and never take part in the automatic selection. Their offer label and
        // description text stay as in the layout.
        switch (Main.application.getECommerce().getHasDineOut()) {
            case 0:
                dineOutLayout.setVisibility(View.GONE);
                break;
            case 1:
                dineOutLayout.setOnClickListener(new FeedbackClickListener(getString(R.string.email_dine_out)));
                dineOutLayout.setAlpha(0.7f);

                dineOutIcon.setTextColor(Colors.bordersColor);
                dineOutTextView.setTextColor(Colors.bordersColor);
                dineOutDescTextView.setTextColor(Colors.bordersColor);
                dineOutDivider.setBackgroundColor(Colors.bordersColor);
                break;
        }

        // Same handling as dine-out, with the direct-order feedback message.
        switch (Main.application.getECommerce().getHasDirectOrder()) {
            case 0:
                directOrderLayout.setVisibility(View.GONE);
                break;
            case 1:
                directOrderLayout.setOnClickListener(new FeedbackClickListener(getString(R.string.email_direct_order)));
                directOrderLayout.setAlpha(0.7f);

                directOrderIcon.setTextColor(Colors.bordersColor);
                directOrderTextView.setTextColor(Colors.bordersColor);
                directOrderDescTextView.setTextColor(Colors.bordersColor);
                directOrderDivider.setBackgroundColor(Colors.bordersColor);
                break;
        }

        // A single available order type is selected automatically
        if (orderTypes.size() == 1) {
            handler.onOrderTypeSelected(orderTypes.get(0));
            dismiss();
        }

    }

    /**
     * Must be called before the fragment reaches onActivityCreated; otherwise the fragment pops
     * the back stack instead of showing the options.
     */
    public void setHandler(CartConfiguratorHandler handler) {
        this.handler = handler;
    }

    /**
     * Turns a price multiplier into a whole discount percentage, rounded up. For 0.85: 1 - 0.85 =
     * 0.15, moved two places gives 15. For 0.875 the result is 12.5, which rounds up to 13.
     * BigDecimal.valueOf takes the double's shortest decimal form, so plain double rounding error
     * cannot push the ceiling up a whole point.
     */
    private static int offerPercent(double multiplier) {
        return BigDecimal.ONE.subtract(BigDecimal.valueOf(multiplier)).movePointRight(2)
                .setScale(0, RoundingMode.CEILING).intValue();
    }

    /**
     * Click handler for inactive options: sends the given message through the feedback API, then
     * shows a toast.
     */
    private class FeedbackClickListener implements View.OnClickListener {

        private String message;

        FeedbackClickListener(String message) {
            this.message = message;
        }

        @Override
        public void onClick(View view) {
            // Builds the request from the current session ID, this option's message, and the
            // logged-in user's full name and username; the other three fields stay null. Main.user
            // must be set by the time the row is tapped.
            String jsonPayload = Utils.getJsonRequest(new SendFeedbackRequest(Main.application.getSessionID(),
                    null,
                    message,
                    Main.user.getFirstName() + " " + Main.user.getLastName(),
                    Main.user.getUsername(),
                    null,
                    null));

            TypedJsonString jsonString = new TypedJsonString(jsonPayload);

            // The call is asynchronous, and its callback is bound to this fragment's context.
            Utils.getApiService().sendFeedback(jsonString, new GarraRoCallback<>(getContext()));

            // The toast appears as soon as the request is queued, whatever the server later
            // replies.
            Toast.makeText(getContext(), getString(R.string.user_dineout_message), Toast.LENGTH_LONG).show();
        }
    }
}
