/*
 * Extends Feature with shop settings held as data: four int switches for delivery, pickup,
 * dine-out and direct order, and flags for address suggestions, online-only payment for preorders,
 * showing stock and choosing the closest location. It also holds loyalty settings, a list of
 * payment method strings with four named constants, a card-online test mode flag and a list of
 * product extras. No method computes or checks anything, and the two lists have getters but no
 * setters.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.Product;

import java.util.ArrayList;
import java.util.List;

public class ECommerce extends Feature {

    /**
     * These are ints that default to 0, not booleans; this class does not define which values
     * count as enabled.
     */
    private int hasDelivery = 0;
    private int hasPickup = 0;
    private int hasDineOut = 0;
    private int hasDirectOrder = 0;

    /**
     * Defaults to true, so suggestions are on unless setShowAddressSuggestions(false) is called;
     * the other three flags default to false.
     */
    private boolean showAddressSuggestions = true;
    private boolean onlyOnlinePaymentForPreorders;
    private boolean showStock;
    private boolean selectClosestLocationForDelivery;

    /**
     * Boxed: loyaltyEnabled starts false, but placingOrdersAnytimeEnabled has no initializer and
     * is null until set, so callers that unbox it must handle null.
     */
    private Boolean loyaltyEnabled = false;
    private Boolean placingOrdersAnytimeEnabled;

    /**
     * The four method names as strings; nothing here checks paymentMethods entries against them.
     */
    public static final String BANK_TRANSFER = "Bank transfer";
    public static final String CARD_ONLINE = "Card online";
    public static final String CARD_ON_DELIVERY = "Card on delivery";
    public static final String CASH_ON_DELIVERY = "Cash on delivery";

    /**
     * Has no setter, so it is filled only by changing the list getPaymentMethods returns.
     */
    private List<String> paymentMethods = new ArrayList<>();

    /**
     * Starts true, so a new instance reports test mode until setCardOnlineTestMode(false) is
     * called.
     */
    private boolean cardOnlineTestMode = true;

    /**
     * Like paymentMethods, this list starts empty and changes only through the reference
     * getProductExtras returns.
     */
    private List<Product> productExtras = new ArrayList<>();

    /**
     * These three are boxed and null until set, and this class does no arithmetic with them.
     */
    private Float loyaltyAmountToPoints;
    private Float loyaltyPointsToAmount;
    private Float loyaltyMaxPercent;

    public ECommerce() {
    }

    /**
     * Uses a get prefix instead of is, although the field is a primitive boolean.
     */
    public boolean getOnlyOnlinePaymentForPreorders() {
        return onlyOnlinePaymentForPreorders;
    }

    public void setOnlyOnlinePaymentForPreorders(boolean onlyOnlinePaymentForPreorders) {
        this.onlyOnlinePaymentForPreorders = onlyOnlinePaymentForPreorders;
    }

    public boolean isShowAddressSuggestions() {
        return showAddressSuggestions;
    }

    public void setShowAddressSuggestions(boolean showAddressSuggestions) {
        this.showAddressSuggestions = showAddressSuggestions;
    }

    public int getHasDelivery() {
        return hasDelivery;
    }

    public void setHasDelivery(int hasDelivery) {
        this.hasDelivery = hasDelivery;
    }

    public int getHasPickup() {
        return hasPickup;
    }

    public void setHasPickup(int hasPickup) {
        this.hasPickup = hasPickup;
    }

    public int getHasDineOut() {
        return hasDineOut;
    }

    public void setHasDineOut(int hasDineOut) {
        this.hasDineOut = hasDineOut;
    }

    public int getHasDirectOrder() {
        return hasDirectOrder;
    }

    public void setHasDirectOrder(int hasDirectOrder) {
        this.hasDirectOrder = hasDirectOrder;
    }

    public List<String> getPaymentMethods() {
        return paymentMethods;
    }

    public void setCardOnlineTestMode(boolean cardOnlineTestMode) {
        this.cardOnlineTestMode = cardOnlineTestMode;
    }

    public boolean isCardOnlineTestMode() {
        return cardOnlineTestMode;
    }

    public void setShowStock(boolean showStock) {
        this.showStock = showStock;
    }

    public boolean isShowStock() {
        return showStock;
    }

    public List<Product> getProductExtras() {
        return productExtras;
    }

    public Float getLoyaltyAmountToPoints() {
        return loyaltyAmountToPoints;
    }

    public void setLoyaltyAmountToPoints(Float loyaltyAmountToPoints) {
        this.loyaltyAmountToPoints = loyaltyAmountToPoints;
    }

    public Float getLoyaltyPointsToAmount() {
        return loyaltyPointsToAmount;
    }

    public void setLoyaltyPointsToAmount(Float loyaltyPointsToAmount) {
        this.loyaltyPointsToAmount = loyaltyPointsToAmount;
    }

    public Boolean getLoyaltyEnabled() {
        return loyaltyEnabled;
    }

    public void setLoyaltyEnabled(Boolean loyaltyEnabled) {
        this.loyaltyEnabled = loyaltyEnabled;
    }

    public Float getLoyaltyMaxPercent() {
        return loyaltyMaxPercent;
    }

    public void setLoyaltyMaxPercent(Float loyaltyMaxPercent) {
        this.loyaltyMaxPercent = loyaltyMaxPercent;
    }

    public void setSelectClosestLocationForDelivery(boolean selectClosestLocationForDelivery) {
        this.selectClosestLocationForDelivery = selectClosestLocationForDelivery;
    }

    public boolean getSelectClosestLocationForDelivery() {
        return selectClosestLocationForDelivery;
    }

    public Boolean getPlacingOrdersAnytimeEnabled() {
        return placingOrdersAnytimeEnabled;
    }

    public void setPlacingOrdersAnytimeEnabled(Boolean placingOrdersAnytimeEnabled) {
        this.placingOrdersAnytimeEnabled = placingOrdersAnytimeEnabled;
    }
}
