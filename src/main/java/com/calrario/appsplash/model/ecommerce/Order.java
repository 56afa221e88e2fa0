/*
 * Holds one order as plain serializable data: the owning user, a free-form status string, total
 * price and currency, a date string, its product lines, and the chosen fulfilment, pickup time,
 * delivery address, payment method, delivery fee and loyalty values. OrderEntry holds one product
 * line with its configuration strings, extras, custom feature IDs and supplier stock, and
 * OrderEntryExtra holds one modifier on a line. No method here computes or validates anything.
 * Each getter returns the stored reference, so any list it hands out is the live one, and changing
 * that list changes the order.
 */
package com.calrario.appsplash.model.ecommerce;

import com.calrario.appsplash.model.SupplierStock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable {

    /**
     * These are the status values named in this class, but setStatus accepts any string, so
     * nothing keeps statusName limited to them.
     */
    public static final String STATUS_NEW = "New";
    public static final String STATUS_PENDING_PAYMENT = "Pending Payment";
    public static final String STATUS_COMPLETE = "Complete";

    /**
     * The constructor does not set this, so it stays null until setID is called.
     */
    private Long ID;
    private Long userID;
    /**
     * Read and written through getStatus and setStatus, not through accessors named after the
     * field; null until setStatus is called.
     */
    private String statusName;
    /**
     * Boxed, so it can be null; the constructor stores whatever it is given without checking it.
     */
    private Float price;
    private String currency;
    /**
     * Kept as a string with no parsing or format check, and never set by the constructor.
     */
    private String date;
    /**
     * Starts as an empty list rather than null, so a new order can take entries straight away;
     * setOrderEntries can replace it with any list, including null.
     */
    private List<OrderEntry> orderEntries = new ArrayList<>();

    /**
     * A plain int that defaults to 0; this class defines no mapping from its values to the
     * OrderType enum below.
     */
    private int fulfilmentMethod;
    private long fulfilmentPlaceID;
    /**
     * Starts as an empty string, so reading it before setPickupTime gives "" rather than null.
     */
    private String pickupTime = "";
    /**
     * Primitive, so it reads 0 until set and cannot be null.
     */
    private long deliveryAddressID;
    private String paymentMethod;
    /**
     * This fee and the two loyalty fields are primitives defaulting to 0, and none of them is
     * combined with price anywhere in this class.
     */
    private float deliveryFee;
    private float loyaltyPoints;
    private float loyaltyAmount;

    public void setLoyaltyPoints(float loyaltyPoints) {
        this.loyaltyPoints = loyaltyPoints;
    }

    public float getLoyaltyPoints() {
        return loyaltyPoints;
    }

    public void setLoyaltyAmount(float loyaltyAmount) {
        this.loyaltyAmount = loyaltyAmount;
    }

    public float getLoyaltyAmount() {
        return loyaltyAmount;
    }

    /**
     * Only these three fields are filled here; ID, status and date stay null, and the entry list
     * stays empty until set.
     */
    public Order(Long userID, Float price, String currency) {
        this.userID = userID;
        this.price = price;
        this.currency = currency;
    }

    public int getFulfilmentMethod() {
        return fulfilmentMethod;
    }

    public void setFulfilmentMethod(int fulfilmentMethod) {
        this.fulfilmentMethod = fulfilmentMethod;
    }

    public long getFulfilmentPlaceID() {
        return fulfilmentPlaceID;
    }

    public void setFulfilmentPlaceID(long fulfilmentPlaceID) {
        this.fulfilmentPlaceID = fulfilmentPlaceID;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return statusName;
    }

    public void setStatus(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Returns the stored list itself, not a copy, so adding entries to the result adds them to
     * this order.
     */
    public List<OrderEntry> getOrderEntries() {
        return orderEntries;
    }

    public void setOrderEntries(List<OrderEntry> orderEntries) {
        this.orderEntries = orderEntries;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public long getDeliveryAddressID() {
        return deliveryAddressID;
    }

    public void setDeliveryAddressID(long deliveryAddressID) {
        this.deliveryAddressID = deliveryAddressID;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public float getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(float deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    /**
     * Two constants; no field or method of Order reads this enum.
     */
    public enum OrderType {
        DELIVERY, PICKUP
    }

    /**
     * One product line of an order. Apart from the suppliers list, every field can be set after
     * construction; ID, orderID, productName and productImage start null because the constructor
     * does not set them.
     */
    public static class OrderEntry implements Serializable {
        private Long ID;
        private Long orderID;
        private Long productID;
        private String productName;
        private String productImage;
        private Long productAppItemID;
        private Integer quantity;
        private Float price;
        /**
         * The only constructor assigns both configuration strings from its arguments, so a null
         * argument leaves them null despite these empty-string defaults.
         */
        private String configuration = "";
        private String restoreConfiguration = "";
        private String instructions;
        private String recipient;
        private String extrasSummary;
        /**
         * All three lists start empty; extras and customFeatures can be replaced through their
         * setters.
         */
        private List<OrderEntryExtra> extras = new ArrayList<>();
        private List<Long> customFeatures = new ArrayList<>();
        /**
         * There is no setter for this list, so it changes only through the list getSuppliers
         * returns.
         */
        private List<SupplierStock> suppliers = new ArrayList<>();

        /**
         * The arguments come in this order: productID, productAppItemID, quantity, price, the two
         * configuration strings, instructions, recipient, extrasSummary. No value is checked.
         */
        public OrderEntry(Long productID, Long productAppItemID, Integer quantity, Float price,
                          String configuration, String restoreConfiguration, String instructions, String recipient,
                          String extrasSummary) {
            this.productID = productID;
            this.productAppItemID = productAppItemID;
            this.quantity = quantity;
            this.price = price;
            this.configuration = configuration;
            this.restoreConfiguration = restoreConfiguration;
            this.instructions = instructions;
            this.recipient = recipient;
            this.extrasSummary = extrasSummary;
        }

        public Long getID() {
            return ID;
        }

        public void setID(Long ID) {
            this.ID = ID;
        }

        public Long getOrderID() {
            return orderID;
        }

        public void setOrderID(Long orderID) {
            this.orderID = orderID;
        }

        public Long getProductID() {
            return productID;
        }

        public void setProductID(Long productID) {
            this.productID = productID;
        }

        public Integer getQuantity() {
            return quantity;
        }

        public void setQuantity(Integer quantity) {
            this.quantity = quantity;
        }

        public Float getPrice() {
            return price;
        }

        public void setPrice(Float price) {
            this.price = price;
        }

        public String getConfiguration() {
            return configuration;
        }

        public void setConfiguration(String configuration) {
            this.configuration = configuration;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        public String getRecipient() {
            return recipient;
        }

        public void setRecipient(String recipient) {
            this.recipient = recipient;
        }

        public String getExtrasSummary() {
            return extrasSummary;
        }

        public void setExtrasSummary(String extrasSummary) {
            this.extrasSummary = extrasSummary;
        }

        public List<OrderEntryExtra> getExtras() {
            return extras;
        }

        public void setExtras(List<OrderEntryExtra> extras) {
            this.extras = extras;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductImage() {
            return productImage;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }

        public Long getProductAppItemID() {
            return productAppItemID;
        }

        public String getRestoreConfiguration() {
            return restoreConfiguration;
        }

        public void setRestoreConfiguration(String restoreConfiguration) {
            this.restoreConfiguration = restoreConfiguration;
        }

        public void setProductAppItemID(Long productAppItemID) {
            this.productAppItemID = productAppItemID;
        }

        public List<Long> getCustomFeatures() {
            return customFeatures;
        }

        public void setCustomFeatures(List<Long> customFeatures) {
            this.customFeatures = customFeatures;
        }

        /**
         * Returns the live list; adding to it is the only way this class offers to record
         * suppliers.
         */
        public List<SupplierStock> getSuppliers() {
            return suppliers;
        }
    }

    /**
     * One modifier on an order entry; ID and orderEntryID are not set by the constructor and stay
     * null until their setters run.
     */
    public static class OrderEntryExtra implements Serializable {
        private Long ID;
        private Long orderEntryID;
        private Long modifierID;
        private Integer quantity;
        private Float price;

        /**
         * Note the argument order: price comes before quantity, unlike the field order above.
         */
        public OrderEntryExtra(Long modifierID, Float price, Integer quantity) {
            this.modifierID = modifierID;
            this.price = price;
            this.quantity = quantity;
        }

        public Long getID() {
            return ID;
        }

        public void setID(Long ID) {
            this.ID = ID;
        }

        public Long getOrderEntryID() {
            return orderEntryID;
        }

        public void setOrderEntryID(Long orderEntryID) {
            this.orderEntryID = orderEntryID;
        }

        public Long getModifierID() {
            return modifierID;
        }

        public void setModifierID(Long modifierID) {
            this.modifierID = modifierID;
        }

        public Integer getQuantity() {
            return quantity;
        }

        public void setQuantity(Integer quantity) {
            this.quantity = quantity;
        }

        public Float getPrice() {
            return price;
        }

        public void setPrice(Float price) {
            this.price = price;
        }
    }
}
