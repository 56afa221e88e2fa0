/*
 * Holds the user's cart: its entries, the chosen order type, and the pickup or delivery place with
 * its pricing limits. Place IDs are the lasting state. The Place references are transient and are
 * looked up again by scanning the Places features of Main.application for a matching ID.
 * fulfilmentPlaceID copies whichever pickup or delivery ID was written last. hasAsap combines the
 * products' preorder times and visibility rules with the opening state of the chosen place and the
 * ECommerce "order anytime" setting.
 */
package com.calrario.appsplash.model.ecommerce;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Places;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class represents the user cart.
 */

public class Cart implements Serializable {

    /**
     * Null before any selection and after clear(). setDefaultPlace sets it only when exactly one
     * place is usable.
     */
    private Order.OrderType orderType;
    private ArrayList<CartEntry> cartEntries = new ArrayList<>();
    private DeliveryAddress deliveryAddress;
    private long deliveryPlaceID;
    private float baseDeliveryPrice;
    private long pickupPlaceID;
    /**
     * Zero means no restriction. setRestrict overwrites it with the app item ID of the last entry
     * whose Products feature has visibility rules.
     */
    private long restrictID = 0L;
    /**
     * Written by every pickup or delivery ID setter, by setPickupPlace and by setDefaultPlace, so
     * the last write wins. clear() leaves it unchanged.
     */
    private long fulfilmentPlaceID;
    /**
     * Transient fields are not serialized, so after deserialization these stay null until a getter
     * or setter fills them again.
     */
    private transient Place pickupPlace;
    private transient Place deliveryPlace;
    private float freeDeliveryThreshold;
    private float minimumOrderValue;

    /**
     * Gets cart entries.
     *
     * @return the cart entries
     */
    public ArrayList<CartEntry> getCartEntries() {
        return cartEntries;
    }

    /**
     * Gets order type.
     *
     * @return the order type
     */
    public Order.OrderType getOrderType() {
        return orderType;
    }

    /**
     * Sets order type.
     *
     * @param orderType the order type
     */
    public void setOrderType(Order.OrderType orderType) {
        this.orderType = orderType;
    }

    /**
     * Gets delivery address.
     *
     * @return the delivery address
     */
    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    /**
     * Sets delivery address.
     *
     * @param deliveryAddress the delivery address
     */
    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * Sets delivery place id.
     *
     * @param deliveryPlaceID the delivery place id
     */
    public void setDeliveryPlaceID(long deliveryPlaceID) {
        this.deliveryPlaceID = deliveryPlaceID;
        // The delivery ID also becomes the fulfilment place, replacing an earlier pickup choice
        // there. pickupPlaceID itself keeps its old value.
        this.fulfilmentPlaceID = deliveryPlaceID;
    }

    /**
     * Gets delivery place id.
     *
     * @return the delivery place id
     */
    public long getDeliveryPlaceID() {
        return deliveryPlaceID;
    }

    /**
     * Sets base delivery price.
     *
     * @param baseDeliveryPrice the base delivery price
     */
    public void setBaseDeliveryPrice(float baseDeliveryPrice) {
        this.baseDeliveryPrice = baseDeliveryPrice;
    }

    /**
     * Gets base delivery price.
     *
     * @return the base delivery price
     */
    public float getBaseDeliveryPrice() {
        return baseDeliveryPrice;
    }

    /**
     * Sets pickup place.
     *
     * @param pickupPlace the pickup place
     */
    public void setPickupPlace(Place pickupPlace) {
        // pickupPlace must not be null. The cached reference, pickupPlaceID and fulfilmentPlaceID
        // change here.
        this.pickupPlace = pickupPlace;
        this.pickupPlaceID = pickupPlace.getId();
        this.fulfilmentPlaceID = pickupPlace.getId();
    }

    /**
     * Has Asap boolean.
     *
     * @return the boolean
     */
    public boolean hasAsap() {
        boolean asapEnabled = false;
        // Any product that needs preorder time rules out ASAP, whatever the place's opening state.
        if (getMinimumPreorderTime() > 0) {
            asapEnabled = false;
        } else {
            boolean placingOrderAnyTime;
            // Without ECommerce settings, ordering outside opening hours counts as disabled.
            if (Main.application.getECommerce() != null) {
                placingOrderAnyTime = Main.application.getECommerce().getPlacingOrdersAnytimeEnabled();
            } else {
                placingOrderAnyTime = false;
            }
            boolean openedRequiredPlace = false;

            // Only the place matching the current order type is checked. The cached transient
            // fields are read directly, so if they are null the place counts as closed.
            if (orderType == Order.OrderType.PICKUP && pickupPlace != null) {
                openedRequiredPlace = pickupPlace.isOpen(Place.TimetableType.Takeout);
            }
            if (orderType == Order.OrderType.DELIVERY && deliveryPlace != null) {
                openedRequiredPlace = deliveryPlace.isOpen(Place.TimetableType.Delivery);
            }

            boolean hasVisibilityRules = hasVisibilityRules();

            // This reduces to (open || placingOrderAnyTime) && !hasVisibilityRules. For example, a
            // closed place with anytime ordering on and no visibility rules gives true, while an
            // open place with a restricted product gives false.
            asapEnabled = !(!openedRequiredPlace && (openedRequiredPlace || !placingOrderAnyTime)) && !hasVisibilityRules;
        }
        return asapEnabled;
    }

    /**
     * Gets pickup place.
     *
     * @return the pickup place
     */
    public Place getPickupPlace() {
        // Scans again on every call, and the last matching place wins. If nothing matches, the
        // previously cached value is returned, which may be null.
        for (Feature f : Main.application.getFeatures()) {
            if (f instanceof Places) {
                for (Place myPlace : ((Places) f).getPlaces()) {
                    if (myPlace.getId().equals(pickupPlaceID)) {
                        pickupPlace = myPlace;
                    }
                }
            }
        }
        return pickupPlace;
    }

    /**
     * Acts only when exactly one e-commerce place exists. The pickup check runs first, so a place
     * passing both checks becomes a pickup. In every other case, including zero or several places,
     * nothing changes.
     */
    public void setDefaultPlace() {
        ArrayList<Place> validPlaces = new ArrayList<>();
        for (Feature f : Main.application.getFeatures()) {
            if (f instanceof Places) {
                for (Place myPlace : ((Places) f).getPlaces()) {
                    if (myPlace.isUseInECommerce()) {
                        validPlaces.add(myPlace);
                    }
                }
            }
        }

        if (validPlaces.size() == 1) {
            // The value 2 is compared as given. Any other value falls through to the delivery
            // check.
            if (validPlaces.get(0).getHasPickup() == 2) {
                pickupPlaceID = validPlaces.get(0).getId();
                fulfilmentPlaceID = validPlaces.get(0).getId();
                pickupPlace = validPlaces.get(0);
                orderType = Order.OrderType.PICKUP;
            } else if (validPlaces.get(0).getHasDelivery() == 2) {
                deliveryPlaceID = validPlaces.get(0).getId();
                fulfilmentPlaceID = validPlaces.get(0).getId();
                deliveryPlace = validPlaces.get(0);
                orderType = Order.OrderType.DELIVERY;
            }
        }
    }

    /**
     * Counts the same places setDefaultPlace considers. A place listed under several Places
     * features is counted once per listing.
     */
    public int getPlaceCount(){
        ArrayList<Long> validPlaces = new ArrayList<>();
        for (Feature f : Main.application.getFeatures()) {
            if (f instanceof Places) {
                for (Place myPlace : ((Places) f).getPlaces()) {
                    if (myPlace.isUseInECommerce()) {
                        validPlaces.add(myPlace.getId());
                    }
                }
            }
        }
        return validPlaces.size();
    }

    /**
     * Gets delivery place.
     *
     * @return the delivery place
     */
    public Place getDeliveryPlace() {
        // Same lookup as getPickupPlace, keyed on deliveryPlaceID. The cached deliveryPlace is
        // returned when no place matches.
        for (Feature f : Main.application.getFeatures()) {
            if (f instanceof Places) {
                for (Place myPlace : ((Places) f).getPlaces()) {
                    if (myPlace.getId().equals(deliveryPlaceID)) {
                        deliveryPlace = myPlace;
                    }
                }
            }
        }
        return deliveryPlace;
    }

    /**
     * Returns the first place matching either ID in feature order. This is not necessarily the
     * fulfilment place, because setting one ID never clears the other.
     */
    public Place getSelectedPlace() {
        for (Feature f : Main.application.getFeatures()) {
            if (f instanceof Places) {
                for (Place myPlace : ((Places) f).getPlaces()) {
                    if (myPlace.getId().equals(pickupPlaceID) || myPlace.getId().equals(deliveryPlaceID)) {
                        return myPlace;
                    }
                }
            }
        }
        return null;
    }

    public long getSelectedPlaceID() {
        for (Feature f : Main.application.getFeatures()) {
            if (f instanceof Places) {
                for (Place myPlace : ((Places) f).getPlaces()) {
                    if (myPlace.getId().equals(pickupPlaceID) || myPlace.getId().equals(deliveryPlaceID)) {
                        return myPlace.getId();
                    }
                }
            }
        }
        // Returns -1 when no place matches, which differs from the 0 used for an unset ID.
        return -1L;
    }

    /**
     * Gets pickup place id.
     *
     * @return the pickup place id
     */
    public long getPickupPlaceID() {
        return pickupPlaceID;
    }

    /**
     * Sets pickup place id.
     *
     * @param pickupPlaceID the pickup place id
     */
    public void setPickupPlaceID(long pickupPlaceID) {
        // The pickup ID becomes the fulfilment place. deliveryPlaceID is left as it was.
        this.pickupPlaceID = pickupPlaceID;
        this.fulfilmentPlaceID = pickupPlaceID;
    }

    /**
     * Is place selected boolean.
     *
     * @return the boolean
     */
    public boolean isPlaceSelected() {
        // Zero means unset. A stored ID that no longer matches any place still counts as selected.
        return pickupPlaceID != 0 || deliveryPlaceID != 0;
    }

    /**
     * Gets fulfilment place id.
     *
     * @return the fulfilment place id
     */
    public long getFulfilmentPlaceID() {
        return fulfilmentPlaceID;
    }

    /**
     * Sets restrict id.
     *
     * @param restrictID the restrict id
     */
    public void setRestrictID(long restrictID) {
        this.restrictID = restrictID;
    }

    /**
     * Gets restrict id.
     *
     * @return the restrict id
     */
    public long getRestrictID() {
        return restrictID;
    }

    /**
     * Clear.
     */
    public void clear() {
        // Resets the fulfilment choice only. cartEntries, fulfilmentPlaceID, deliveryPlace and
        // both thresholds keep their values.
        orderType = null;
        deliveryAddress = null;
        deliveryPlaceID = 0L;
        baseDeliveryPrice = 0;
        pickupPlaceID = 0L;
        pickupPlace = null;
        restrictID = 0L;
    }

    public int getMinimumPreorderTime() {
        int minimumPreorderTime = 0;

        // Takes the maximum across entries, skipping entries without a product. An empty cart
        // gives 0. For example, entries needing 30 and 45 minutes give 45.
        for (CartEntry cartEntry : cartEntries) {
            if (cartEntry.getProduct() != null && cartEntry.getProduct().getMinimumPreorderTimeInMinutes() > minimumPreorderTime) {
                minimumPreorderTime = cartEntry.getProduct().getMinimumPreorderTimeInMinutes();
            }
        }
        return minimumPreorderTime;
    }

    public int getMaximumProductionTime() {
        int maximumProductionTime = 0;

        // Same maximum scan as getMinimumPreorderTime, over production times. An empty cart gives
        // 0.
        for (CartEntry cartEntry : cartEntries) {
            if (cartEntry.getProduct() != null && cartEntry.getProduct().getMaximumProductionTimeInMinutes() > maximumProductionTime) {
                maximumProductionTime = cartEntry.getProduct().getMaximumProductionTimeInMinutes();
            }
        }
        return maximumProductionTime;
    }


    public boolean hasVisibilityRules() {
        boolean hasVisibilityRules = false;

        for (CartEntry cartEntry : cartEntries) {
            // The field only ever receives true, so the result is true if any product has rules,
            // regardless of order.
            if (cartEntry.getProduct() != null && cartEntry.getProduct().hasVisibilityRules()) {
                hasVisibilityRules = cartEntry.getProduct().hasVisibilityRules();
            }
        }
        return hasVisibilityRules;
    }

    public void setRestrict() {
        for (CartEntry cartEntry : cartEntries) {
            // Checks the entry's product's own Products link, not CartEntry.getProducts. When no
            // entry qualifies, restrictID keeps its earlier value.
            if (cartEntry.getProduct() != null && cartEntry.getProduct().getProducts() != null && cartEntry.getProduct().getProducts().hasVisibilityRules()) {
                restrictID = cartEntry.getProduct().getProducts().getAppItemID();
            }
        }
    }

    public void recalculate() {
        // Each entry reprices itself from its current product data. Cart-level prices and
        // thresholds are not touched here.
        for (CartEntry cartEntry : cartEntries) {
            cartEntry.recalculate();
        }
    }

    public void setFreeDeliveryThreshold(float freeDeliveryThreshold) {
        // Stored as given. This class neither reads nor compares it against entry totals.
        this.freeDeliveryThreshold = freeDeliveryThreshold;
    }

    public void setMinimumOrderValue(float minimumOrderValue) {
        // Stored as given. This class never checks it against entry totals.
        this.minimumOrderValue = minimumOrderValue;
    }

    public float getFreeDeliveryThreshold() {
        return freeDeliveryThreshold;
    }

    public float getMinimumOrderValue() {
        return minimumOrderValue;
    }
}
