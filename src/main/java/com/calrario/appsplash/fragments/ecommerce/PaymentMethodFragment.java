/*
 * Shows a dialog where the user picks a payment method for the current cart and may spend loyalty
 * points against its total. The cart total arrives through the fragment arguments. onCreateView
 * shows only the methods listed in Main.application.getECommerce(), then relabels or hides rows
 * according to the CartManager.cart order type, the preorder time and the selected place's limits,
 * and sets up the points slider. A row click records the method and repaints the rows: applyTheme
 * resets every row before highlightSelection colors the chosen one. The Next button passes the
 * method string and the used points to the handler, which setHandler must supply beforehand.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.features.ECommerce;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ecommerce.CartConfiguratorHandler;
import com.calrario.appsplash.utility.ecommerce.CartManager;

public class PaymentMethodFragment extends DialogFragment {
    /**
     * Bundle key under which newInstance stores the cart total and onCreate reads it back.
     */
    private static final String ARG_CART_TOTAL = "CART_TOTAL";

    // region Initialization
    private float cartTotal;
    /**
     * Receives the chosen method and points. It stays null until setHandler is called, and the
     * Next click dereferences it.
     */
    private CartConfiguratorHandler handler;
    /**
     * Resolved once in onCreateView. Its resourceId is the theme's pressable-row background that
     * applyTheme puts back on each payment row.
     */
    private TypedValue selectableItemBackground;
    // endregion

    // region Views
    @BindView(R.id.containerLayout) RelativeLayout containerLayout;
    @BindView(R.id.titleTextView) TextView titleTextView;
    /**
     * Each payment option is a group of layout, icon, title, description and divider. applyTheme
     * resets the four groups together, and highlightSelection receives one group as a set.
     */
    @BindView(R.id.cashLayout) RelativeLayout cashLayout;
    @BindView(R.id.cashIcon) TextView cashIcon;
    @BindView(R.id.cashTextView) TextView cashTextView;
    @BindView(R.id.cashDescTextView) TextView cashDescTextView;
    @BindView(R.id.cashDivider) View cashDivider;
    @BindView(R.id.cardLayout) RelativeLayout cardLayout;
    @BindView(R.id.cardIcon) TextView cardIcon;
    @BindView(R.id.cardTextView) TextView cardTextView;
    @BindView(R.id.cardDescTextView) TextView cardDescTextView;
    @BindView(R.id.cardDivider) View cardDivider;
    @BindView(R.id.onlineLayout) RelativeLayout onlineLayout;
    @BindView(R.id.onlineIcon) TextView onlineIcon;
    @BindView(R.id.onlineTextView) TextView onlineTextView;
    @BindView(R.id.onlineDescTextView) TextView onlineDescTextView;
    @BindView(R.id.onlineDivider) View onlineDivider;
    @BindView(R.id.bankLayout) RelativeLayout bankLayout;
    @BindView(R.id.bankIcon) TextView bankIcon;
    @BindView(R.id.bankTextView) TextView bankTextView;
    @BindView(R.id.bankDescTextView) TextView bankDescTextView;
    @BindView(R.id.bankDivider) View bankDivider;
    @BindView(R.id.nextButton) Button nextButton;
    @BindView(R.id.loyaltyLayout) LinearLayout loyaltyLayout;
    @BindView(R.id.orderTotalLabelTextView) TextView orderTotalLabelTextView;
    @BindView(R.id.orderTotalTextView) TextView orderTotalTextView;
    @BindView(R.id.remainingTextView) TextView remainingTextView;
    @BindView(R.id.remainingLabelTextView) TextView remainingLabelTextView;
    @BindView(R.id.availablePointsTextView) TextView availablePointsTextView;
    @BindView(R.id.availablePointsLabelTextView) TextView availablePointsLabelTextView;
    @BindView(R.id.usedPointsLabelTextView) TextView usedPointsLabelTextView;
    @BindView(R.id.usedPointsTextView) TextView usedPointsTextView;
    @BindView(R.id.pointsSeekBar) SeekBar pointsSeekBar;
    @BindView(R.id.maxUsablePointsTextView) TextView maxUsablePointsTextView;
    // endregion

    // region User Actions
    private float usedPoints;
    /**
     * An empty string means no method has been chosen yet, which the Next button rejects.
     * Otherwise it holds one of the literal strings matched against the configured payment-method
     * list. usedPoints above is in points, not currency, and stays 0 unless the loyalty slider
     * moves.
     */
    String paymentMethod = "";
    // endregion

    public static PaymentMethodFragment newInstance(float cartTotal) {
        // Keeping the total in the arguments bundle rather than only in a field lets it be
        // restored when the system re-creates the fragment.
        PaymentMethodFragment fragment = new PaymentMethodFragment();
        Bundle args = new Bundle();
        args.putFloat(ARG_CART_TOTAL, cartTotal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, cartTotal keeps its default of 0.
        if (getArguments() != null) {
            cartTotal = getArguments().getFloat(ARG_CART_TOTAL);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // A window feature must be requested before the dialog's content is set, so it is done
        // here rather than in onCreateView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Full screen width, with the height fitted to the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_method, container, false);
        ButterKnife.bind(this, view);

        // Must happen before the applyTheme call below, which reads
        // selectableItemBackground.resourceId.
        selectableItemBackground = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selectableItemBackground, true);

        applyTheme();

        ECommerce eCommerce = Main.application.getECommerce();

        // region Payment Options
        if (eCommerce.getPaymentMethods().contains("Cash on delivery")) {
            cashLayout.setVisibility(View.VISIBLE);
            cashLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paymentMethod = "Cash on delivery";

                    // Resetting every row first removes the highlight from any previously chosen
                    // row. Swapping the two calls would leave the newly clicked row unhighlighted.
                    applyTheme();

                    highlightSelection(cashLayout, cashIcon, cashTextView, cashDescTextView, cashDivider);
                }
            });
        } else {
            cashLayout.setVisibility(View.GONE);
        }
        if (eCommerce.getPaymentMethods().contains("Bank transfer")) {
            bankLayout.setVisibility(View.VISIBLE);
            bankLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paymentMethod = "Bank transfer";

                    applyTheme();

                    highlightSelection(bankLayout, bankIcon, bankTextView, bankDescTextView, bankDivider);
                }
            });
        } else {
            bankLayout.setVisibility(View.GONE);
        }
        if (eCommerce.getPaymentMethods().contains("Card on delivery")) {
            cardLayout.setVisibility(View.VISIBLE);
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paymentMethod = "Card on delivery";

                    applyTheme();

                    highlightSelection(cardLayout, cardIcon, cardTextView, cardDescTextView, cardDivider);
                }
            });
        } else {
            cardLayout.setVisibility(View.GONE);
        }
        if (eCommerce.getPaymentMethods().contains("Card online")) {
            onlineLayout.setVisibility(View.VISIBLE);
            onlineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paymentMethod = "Card online";

                    applyTheme();

                    highlightSelection(onlineLayout, onlineIcon, onlineTextView, onlineDescTextView, onlineDivider);
                }
            });
        } else {
            onlineLayout.setVisibility(View.GONE);
        }
        // endregion

        // region Override for Pick Up Orders
        if (CartManager.cart.getOrderType() == Order.OrderType.PICKUP) {
            cashTextView.setText(getString(R.string.cash_on_pickup));
            cardTextView.setText(getString(R.string.card_on_pickup));
        }
        // endregion

        // region Override for Preorders
        if (CartManager.cart.getMinimumPreorderTime() > 0 && eCommerce.getOnlyOnlinePaymentForPreorders() && eCommerce.getPaymentMethods().contains("Card online")) {
            cashLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
        }
        // endregion

        // region Override for Ranges
        if (CartManager.cart.getOrderType() == Order.OrderType.PICKUP) {
            // A negative limit turns the rule off. Otherwise, totals strictly above the limit hide
            // the three offline rows: with a limit of 50, a total of 50.01 hides them while
            // exactly 50 keeps them.
            if (CartManager.cart.getSelectedPlace().getLimitPickupToOnlinePayment() >= 0 && cartTotal > CartManager.cart.getSelectedPlace().getLimitPickupToOnlinePayment()) {
                cashLayout.setVisibility(View.GONE);
                bankLayout.setVisibility(View.GONE);
                cardLayout.setVisibility(View.GONE);
            }
        }
        if (CartManager.cart.getOrderType() == Order.OrderType.DELIVERY) {
            if (CartManager.cart.getSelectedPlace().getLimitDeliveryToOnlinePayment() >= 0 && cartTotal > CartManager.cart.getSelectedPlace().getLimitDeliveryToOnlinePayment()) {
                cashLayout.setVisibility(View.GONE);
                bankLayout.setVisibility(View.GONE);
                cardLayout.setVisibility(View.GONE);
            }
        }
        // endregion

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This also covers the case where every row ended up hidden and nothing could be
                // clicked.
                if (TextUtils.isEmpty(paymentMethod)) {
                    Toast.makeText(getContext(), getString(R.string.choose_payment), Toast.LENGTH_SHORT).show();
                } else {
                    // usedPoints is still 0 here when loyalty is disabled or the slider was never
                    // moved.
                    handler.onPaymentMethodSelected(paymentMethod, usedPoints);
                }
            }
        });

        if (eCommerce.getLoyaltyEnabled()) {
            showLoyaltyPoints();
        } else {
            loyaltyLayout.setVisibility(View.GONE);
        }

        return view;
    }

    private void showLoyaltyPoints() {
        loyaltyLayout.setVisibility(View.VISIBLE);

        // Both amounts start at the full total. Only the remaining amount is updated later, by the
        // slider listener.
        orderTotalTextView.setText(Product.formatPrice(cartTotal));
        remainingTextView.setText(Product.formatPrice(cartTotal));

        availablePointsTextView.setText(getString(R.string.points_float, Main.user.getLoyaltyPoints()));
        usedPointsTextView.setText(getString(R.string.points_int, 0));

        // Converts the largest allowed share of the total into points, then caps it at the user's
        // balance. With a 20 percent share, a total of 50 and 10 points per currency unit, 0.2 *
        // 50 * 10 = 100 points; a balance of 80 lowers it to 80.
        float maxPoints = ((Main.application.getECommerce().getLoyaltyMaxPercent() / 100.0F) * cartTotal) * Main.application.getECommerce().getLoyaltyPointsToAmount();
        if (Main.user.getLoyaltyPoints() < maxPoints) {
            maxPoints = Main.user.getLoyaltyPoints();
        }

        maxUsablePointsTextView.setText(getString(R.string.max_usable_points, maxPoints));

        // The seek bar works in hundredths of a point
        pointsSeekBar.setMax((int) Math.floor(maxPoints * 100));
        // The floor in the max above drops fractional hundredths. A maxPoints of 12.345 gives a
        // max of 1234, so the slider tops out at 12.34 points and never exceeds maxPoints.
        pointsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 2550 becomes 25.5 points. With 10 points per unit and a total of 50,
                // the remaining amount is 50 - 25.5 / 10 = 47.45.
                usedPoints = i / 100.0F;

                usedPointsTextView.setText(getString(R.string.points_float, usedPoints));

                // Dividing by the points-per-amount rate turns points back into currency before
                // subtracting them from the total.
                float remaining = cartTotal - usedPoints / Main.application.getECommerce().getLoyaltyPointsToAmount();

                remainingTextView.setText(Product.formatPrice(remaining));
            }

            // Start and end of a drag need no handling, because onProgressChanged already tracks
            // every value.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Paints one row in the button colors. It relies on applyTheme having just reset the other
     * rows to their normal look.
     */
    private void highlightSelection(RelativeLayout layout, TextView icon, TextView title, TextView desc, View divider) {
        layout.setBackgroundColor(Colors.buttonsLinksColor);

        icon.setTextColor(Colors.buttonsTextColor);
        title.setTextColor(Colors.buttonsTextColor);
        desc.setTextColor(Colors.buttonsTextColor);

        divider.setBackgroundColor(Colors.buttonsTextColor);
    }

    /**
     * Restores the unselected look of every payment row and colors the remaining views from
     * Colors. It runs once when the view is created and again before each highlight.
     */
    private void applyTheme() {
        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

        titleTextView.setTextColor(Colors.titlesColor);

        cashLayout.setBackgroundResource(selectableItemBackground.resourceId);
        cashIcon.setTextColor(Colors.iconsColor);
        cashTextView.setTextColor(Colors.mainTextsColor);
        cashDescTextView.setTextColor(Colors.mainTextsColor);
        cashDivider.setBackgroundColor(Colors.bordersColor);

        cardLayout.setBackgroundResource(selectableItemBackground.resourceId);
        cardIcon.setTextColor(Colors.iconsColor);
        cardTextView.setTextColor(Colors.mainTextsColor);
        cardDescTextView.setTextColor(Colors.mainTextsColor);
        cardDivider.setBackgroundColor(Colors.bordersColor);

        onlineLayout.setBackgroundResource(selectableItemBackground.resourceId);
        onlineIcon.setTextColor(Colors.iconsColor);
        onlineTextView.setTextColor(Colors.mainTextsColor);
        onlineDescTextView.setTextColor(Colors.mainTextsColor);
        onlineDivider.setBackgroundColor(Colors.bordersColor);

        bankLayout.setBackgroundResource(selectableItemBackground.resourceId);
        bankIcon.setTextColor(Colors.iconsColor);
        bankTextView.setTextColor(Colors.mainTextsColor);
        bankDescTextView.setTextColor(Colors.mainTextsColor);
        bankDivider.setBackgroundColor(Colors.bordersColor);

        // SRC_ATOP tints the button's existing background drawable while keeping its shape.
        nextButton.getBackground().setColorFilter(new PorterDuffColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP));
        nextButton.setTextColor(Colors.buttonsTextColor);

        orderTotalTextView.setTextColor(Colors.mainTextsColor);
        orderTotalLabelTextView.setTextColor(Colors.mainTextsColor);
        usedPointsTextView.setTextColor(Colors.mainTextsColor);
        usedPointsLabelTextView.setTextColor(Colors.mainTextsColor);
        availablePointsTextView.setTextColor(Colors.mainTextsColor);
        availablePointsLabelTextView.setTextColor(Colors.mainTextsColor);
        remainingTextView.setTextColor(Colors.mainTextsColor);
        remainingLabelTextView.setTextColor(Colors.mainTextsColor);
    }

    /**
     * Must be called before the user presses Next, since the click handler calls
     * onPaymentMethodSelected on this object.
     */
    public void setHandler(CartConfiguratorHandler handler) {
        this.handler = handler;
    }

    public CartConfiguratorHandler getHandler() {
        return handler;
    }
}
