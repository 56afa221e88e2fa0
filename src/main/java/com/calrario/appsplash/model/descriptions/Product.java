/*
 * Holds a catalogue item's pricing, stock, modifier, media and share data, and works out its
 * availability and effective price from a Products rule group that is looked up lazily.
 * getProducts, getAvailable and getPriceDiscountPercentage each resolve the transient products
 * reference from productsTitle and productsAppItemID through Main.application whenever it is
 * unset. Availability checks type 0 rules against the current cart restriction, order type and
 * user. Discounts come from type 1 rules, and the resulting percentage is cached for two seconds.
 * getPriceDiscount, getSalePrice, getBestPrice and formatSalePrice build on one another in that
 * order, so a change to the percentage reaches all of them.
 */
package com.calrario.appsplash.model.descriptions;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.SupplierStock;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.ecommerce.CartManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class Product extends BaseDescription implements SharableDescription, TaggedDescription {

    private List<Tag> tags = new ArrayList<>();
    /**
     * URL and shareText start as empty strings, so the SharableDescription getters return ""
     * rather than null until a setter runs.
     */
    private String URL = "";
    private String shareText = "";

    @Override
    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * price, salePrice and salePercentage are boxed and may be null; getPriceDiscount and
     * getBestPrice unbox price, so they need it set first.
     */
    private Float price;
    private Float salePrice;
    private Float salePercentage;
    private String priceText;
    /**
     * totalStock starts at 0 and is stored on its own; nothing in this class sums the supplier
     * quantities into it.
     */
    private Integer totalStock = 0;
    private List<SupplierStock> suppliersStock = new ArrayList<>();
    private String videoURL;
    private Integer minimumPreorderTimeInMinutes;
    private Integer maximumProductionTimeInMinutes;
    private String infoURL;
    private String infoText;
    private int modifierPage = 1;
    /**
     * Both flags are boxed with no default, so the primitive accessors isModifier and
     * isModifierStackable need a value set first; setIsModifier and setModifier write the same
     * field, as do the two stackable setters.
     */
    private Boolean isModifier;
    private Boolean isModifierStackable;
    private List<Long> modifierIDs = new ArrayList<>();
    private List<com.calrario.appsplash.model.Image> images =
        new ArrayList<>();
    private List<ProductFeature> customFeatures = new ArrayList<>();
    /**
     * productsTitle and productsAppItemID together identify the rule group; the lookup runs only
     * when the title is non-null and the ID is above zero.
     */
    private String productsTitle;
    private long productsAppItemID;
    /**
     * Transient, so serialization skips it; after a restore it is null and is resolved again
     * lazily by getProducts, getAvailable or getPriceDiscountPercentage.
     */
    private transient Products products;
    private List<Long> places = new ArrayList<>();

    /**
     * Cache for getPriceDiscountPercentage; the timestamp starts far in the past so that the first
     * call always recomputes.
     */
    private float priceDiscountPercentage = 0;
    private Date priceDiscountPercentageDate = new GregorianCalendar(2000, 0, 1).getTime();

    public Product() {
    }

    public List<Long> getPlaces() {
        return this.places;
    }

    public void setPlaces(List<Long> places) {
        this.places = places;
    }

    public boolean hasVisibilityRules() {
        // Goes through getProducts so the rule group is resolved first; when no group can be
        // resolved there are no rules.
        if (getProducts() != null) {
            return this.products.hasVisibilityRules();
        }
        return false;
    }

    /**
     * The result defaults to true. Rules are checked only when the group has visibility rules, a
     * cart exists and its restriction ID is positive and names a different group.
     */
    public boolean getAvailable() {
        boolean result = true;

        if ((products == null) && (productsAppItemID > 0) && (productsTitle != null)) {
            products = Main.application.getProducts(productsTitle, productsAppItemID);
        }

        if ((products != null) && products.hasVisibilityRules() && (CartManager.cart != null)) {
            long restrictID = CartManager.cart.getRestrictID();

            if (restrictID > 0) {
                if (restrictID == products.getAppItemID()) {
                    // products whose rules are the current restriction stay available
                    result = true;
                } else {
                    Date now = Calendar.getInstance().getTime();
                    boolean isDelivery = CartManager.cart.getOrderType() == Order.OrderType.DELIVERY;
                    long userID = 0;

                    if (Main.user != null) {
                        userID = Main.user.getID();
                    }

                    // Once rules apply, the product is hidden unless a matching type 0 rule says
                    // otherwise. A later matching rule overrides an earlier one, so the last match
                    // wins: rules matching now with available true and then false give false.
                    result = false;

                    // type 0: availability rules
                    for (Products.ProductAvailability productAvailability : products.getProductAvailabilities()) {
                        if (productAvailability.getType() == 0) {
                            // Each rule is tested with the current time, this description's
                            // inherited id, an order-type flag of 1 for delivery and 0 otherwise,
                            // and the user ID, or 0 when Main.user is null.
                            if (productAvailability.isDateSelected(now, id, ((short) (isDelivery ? 1 : 0)), userID)) {
                                result = productAvailability.getAvailable();
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the cached value for two seconds after the last computation; otherwise it resolves
     * the rule group and recomputes.
     */
    public float getPriceDiscountPercentage() {
        Date now = Calendar.getInstance().getTime();
        long delta = now.getTime() - priceDiscountPercentageDate.getTime();

        // cached value is reused for two seconds
        if (delta < 2000) {
            return priceDiscountPercentage;
        }

        if ((products == null) && (productsAppItemID > 0) && (productsTitle != null)) {
            products = Main.application.getProducts(productsTitle, productsAppItemID);
        }

        float result = 0;

        if ((products != null) && products.hasDiscountRules()) {
            // rank starts at 100 and drops to the smallest value among the matching type 1 rules,
            // so matching rules of 15 and 10 give 10.
            float rank = 100;
            now = Calendar.getInstance().getTime();

            // Unlike getAvailable, a missing cart doesn't stop the lookup; it only counts as a
            // non-delivery order.
            boolean isDelivery = (CartManager.cart != null) && (CartManager.cart.getOrderType() == Order.OrderType.DELIVERY);
            long userID = 0;

            if (Main.user != null) {
                userID = Main.user.getID();
            }

            // type 1: price rules
            for (Products.ProductAvailability productAvailability : products.getProductAvailabilities()) {
                if (productAvailability.getType() == 1) {
                    if (productAvailability.isDateSelected(now, id, ((short) (isDelivery ? 1 : 0)), userID)) {
                        rank = Math.min(rank, productAvailability.getValue());
                    }
                }
            }

            // If rank is still 100, no rule matched and the result stays 0; a matched value of
            // exactly 100 is also reported as 0.
            if (rank != 100) {
                result = rank;
            }
        }

        // Both value and timestamp are stored, so a zero result is cached as well and no new rule
        // lookup happens for two seconds.
        priceDiscountPercentage = result;
        priceDiscountPercentageDate = Calendar.getInstance().getTime();

        return result;
    }

    /**
     * Turns the percentage into a discounted price: a price of 20 with 10 percent gives 20 - 2 =
     * 18. Returns 0 rather than the full price when no discount applies; getSalePrice checks for
     * values above 0.
     */
    public float getPriceDiscount() {
        float priceDiscountPercentage = getPriceDiscountPercentage();

        if (priceDiscountPercentage > 0) {
            return price - (price * (priceDiscountPercentage / 100));
        } return 0;
    }

    public Float getPrice() {
        return price;
    }

    /**
     * Cheapest of the stored price and the effective sale price; a null or non-positive sale price
     * falls back to price. A price of 20 with a sale price of 17 gives 17.
     */
    public float getBestPrice() {
        Float priceDiscount = getSalePrice();

        if ((priceDiscount != null) && (priceDiscount > 0)) {
            return Math.min(priceDiscount, price);
        } else {
            return price;
        }
    }

    /**
     * Joins each custom feature's selected option with "| " and then trims the trailing separator:
     * options A and B build "A| B| " and return "A| B". No features gives an empty string.
     */
    public String getRestoreConfiguration() {
        String result = "";

        for (ProductFeature productFeature : getCustomFeatures()) {
            result += productFeature.getSelectedOption().toString() + "| ";
        }

        if (result.length() > 2) {
            result = result.substring(0, result.length() - 2);
        }

        return result;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    /**
     * When both are positive, the lower of the stored salePrice and the rule discount price is
     * kept, so 17 and 18 give 17. With only a rule discount, that price is returned; otherwise the
     * stored salePrice, which may be null.
     */
    public Float getSalePrice() {
        float priceDiscount = getPriceDiscount();

        if ((priceDiscount > 0) && (salePrice != null) && (salePrice > 0)) {
            return Math.min(salePrice, priceDiscount);
        }

        if (priceDiscount > 0) {
            return priceDiscount;
        }

        return salePrice;
    }

    public void setSalePrice(Float salePrice) {
        this.salePrice = salePrice;
    }

    /**
     * Rule percentages count only while a cart exists; without one, the stored salePercentage is
     * returned as it is, possibly null. When both are positive the smaller percentage wins, so a
     * stored 25 and a rule 10 give 10.
     */
    public Float getSalePercentage() {
        if (CartManager.cart != null) {
            float priceDiscount = getPriceDiscountPercentage();

            if ((priceDiscount > 0) && (salePercentage != null) && (salePercentage > 0)) {
                return Math.min(salePercentage, priceDiscount);
            }

            if (priceDiscount > 0) {
                return priceDiscount;
            }
        }

        return salePercentage;
    }

    public void setSalePercentage(Float salePercentage) {
        this.salePercentage = salePercentage;
    }

    public String getInfoURL() {
        return infoURL;
    }

    public void setInfoURL(String infoURL) {
        this.infoURL = infoURL;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public List<ProductFeature> getCustomFeatures() {
        return customFeatures;
    }

    /**
     * Builds " - " plus the formatted sale percentage plus "%"; the 70% size span covers only the
     * first character, the leading space.
     */
    public SpannableString formatSalePercentage() {
        SpannableString salePercentageSpannable = new SpannableString(" - " + ConfigParser.SALE_PERCENTAGE_FORMAT.format(getSalePercentage()) + "%");
        salePercentageSpannable.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return salePercentageSpannable;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public String getInfoText() {
        return infoText;
    }

    public List<com.calrario.appsplash.model.Image> getImages() {
        return images;
    }

    public boolean isModifier() {
        return isModifier;
    }

    public void setIsModifier(Boolean isModifier) {
        this.isModifier = isModifier;
    }

    public List<Long> getModifierIDs() {
        return modifierIDs;
    }

    public boolean isModifierStackable() {
        return isModifierStackable;
    }

    public void setIsModifierStackable(Boolean isModifierStackable) {
        this.isModifierStackable = isModifierStackable;
    }

    public int getModifierPage() {
        return modifierPage;
    }

    public void setModifierPage(int modifierPage) {
        this.modifierPage = modifierPage;
    }

    public List<SupplierStock> getSuppliersStock() {
        return suppliersStock;
    }

    public void setSuppliersStock(List<SupplierStock> suppliersStock) {
        this.suppliersStock = suppliersStock;
    }

    public Integer getTotalStock() {
        return totalStock;
    }

    public void setTotalStock(Integer totalStock) {
        this.totalStock = totalStock;
    }

    /**
     * Returns the quantity of the first entry whose supplier ID equals the argument, or 0 when
     * none matches; a null list is first replaced by an empty one.
     */
    public Integer getSupplierStockQuantity(final Long supplierID) {
        if (suppliersStock == null) {
            suppliersStock = new ArrayList<>();
        }

        for (SupplierStock supplierStock : suppliersStock) {
            if (supplierStock.getSupplierID().equals(supplierID)) {
                return supplierStock.getQuantity();
            }
        }

        return 0;
    }

    /**
     * Same lookup as getSupplierStockQuantity, but it returns the entry itself, or null when no
     * supplier matches.
     */
    public SupplierStock getSupplierStock(final Long supplierID) {
        if (suppliersStock == null) {
            suppliersStock = new ArrayList<>();
        }

        for (SupplierStock supplierStock : suppliersStock) {
            if (supplierStock.getSupplierID().equals(supplierID)) {
                return supplierStock;
            }
        }

        return null;
    }

    public Boolean getModifierStackable() {
        return isModifierStackable;
    }

    public void setModifierStackable(Boolean modifierStackable) {
        isModifierStackable = modifierStackable;
    }

    public void setModifierIDs(List<Long> modifierIDs) {
        this.modifierIDs = modifierIDs;
    }

    public Boolean getModifier() {
        return isModifier;
    }

    public void setModifier(Boolean modifier) {
        isModifier = modifier;
    }

    public void setImages(List<com.calrario.appsplash.model.Image> images) {
        this.images = images;
    }

    public void setCustomFeatures(List<ProductFeature> customFeatures) {
        this.customFeatures = customFeatures;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    /**
     * Resolves and caches the rule group on first use; it stays null while the title is missing,
     * the ID isn't positive or the lookup returns null.
     */
    public Products getProducts() {
        if ((products == null) && (productsAppItemID > 0) && (productsTitle != null)) {
            products = Main.application.getProducts(productsTitle, productsAppItemID);
        }

        return products;
    }

    public void setProducts(Products products) {
        this.products = products;
    }

    public String getProductsTitle() {
        return productsTitle;
    }

    public void setProductsTitle(String productsTitle) {
        this.productsTitle = productsTitle;
    }

    /**
     * Boxes the primitive field, so this never returns null; an unset ID reads as 0.
     */
    public Long getProductsAppItemID() {
        return productsAppItemID;
    }

    public void setProductsAppItemID(Long productsAppItemID) {
        this.productsAppItemID = productsAppItemID;
    }

    public Integer getMinimumPreorderTimeInMinutes() {
        return minimumPreorderTimeInMinutes;
    }

    public void setMinimumPreorderTimeInMinutes(Integer minimumPreorderTimeInMinutes) {
        this.minimumPreorderTimeInMinutes = minimumPreorderTimeInMinutes;
    }

    public Integer getMaximumProductionTimeInMinutes() {
        return maximumProductionTimeInMinutes;
    }

    public void setMaximumProductionTimeInMinutes(Integer maximumProductionTimeInMinutes) {
        this.maximumProductionTimeInMinutes = maximumProductionTimeInMinutes;
    }

    /**
     * Puts the application currency and a space before the formatted price, then shrinks only the
     * currency characters to 70% size, since the span ends at the currency's length.
     */
    public SpannableString formatPrice() {
        SpannableString priceSpannable = new SpannableString(Main.application.getCurrency() + " " + ConfigParser.DECIMAL_FORMAT.format(this.price));
        priceSpannable.setSpan(new RelativeSizeSpan(0.7f), 0, Main.application.getCurrency().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return priceSpannable;
    }

    /**
     * Static variant that formats any given value the same way, for prices not held by a Product
     * instance.
     */
    public static SpannableString formatPrice(Float price) {
        SpannableString priceSpannable = new SpannableString(Main.application.getCurrency() + " " + ConfigParser.DECIMAL_FORMAT.format(price));
        priceSpannable.setSpan(new RelativeSizeSpan(0.7f), 0, Main.application.getCurrency().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return priceSpannable;
    }

    /**
     * Formats getSalePrice, so rule discounts and the two-second cache affect what is shown.
     */
    public SpannableString formatSalePrice() {
        SpannableString priceSpannable = new SpannableString(Main.application.getCurrency() + " " + ConfigParser.DECIMAL_FORMAT.format(getSalePrice()));
        priceSpannable.setSpan(new RelativeSizeSpan(0.7f), 0, Main.application.getCurrency().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return priceSpannable;
    }

    /**
     * Lowest price among the supplier entries; with no entries it returns Float.MAX_VALUE, which
     * callers can test for to mean no supplier price.
     */
    public float getSupplierMinPrice() {
        float price = Float.MAX_VALUE;

        if (suppliersStock == null) {
            suppliersStock = new ArrayList<>();
        }

        for (SupplierStock supplierStock : suppliersStock) {
            if (price > supplierStock.getPrice()) {
                price = supplierStock.getPrice();
            }
        }

        return price;
    }

}
