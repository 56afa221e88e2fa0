package com.calrario.appsplash.model.ecommerce;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.ProductModifiersAdapter;
import com.calrario.appsplash.model.SupplierStock;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.utility.ecommerce.CartManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents an entry in the cart.
 */
public class CartEntry implements Serializable {

    /**
     * This is the app item ID of the Products feature the entry came from; getProducts resolves it
     * again at runtime.
     */
    private long productsID;
    private Product product;
    private long productID;
    private int quantity = 1;
    private float baseUnitPrice;
    private float totalUnitPrice;
    private float originalPrice;
    private float salePercentage;
    private String instructions = "";
    private String recipient = "";
    private String configuration = "";
    private String restoreConfiguration = "";
    private List<ProductModifiersAdapter.ProductModifierWrapper> modifiers;
    private List<Long> customFeatures = new ArrayList<>();
    private List<SupplierStock> suppliers = new ArrayList<>();

    /**
     * Instantiates a new Cart entry.
     *
     * @param baseUnitPrice the base unit price
     * @param quantity      the quantity
     */
    public CartEntry(Products products, Product product, float baseUnitPrice, int quantity) {
        // originalPrice and salePercentage stay 0 until recalculate runs.
        this.productID = product.getId();
        this.product = product;
        this.baseUnitPrice = baseUnitPrice;
        this.totalUnitPrice = baseUnitPrice;
        this.quantity = quantity;
        this.modifiers = new ArrayList<>();
        this.productsID = products.getAppItemID();
        // The selected options are joined twice. For the options "Large" and "Oat", configuration
        // becomes "Large, Oat" and restoreConfiguration becomes "Large| Oat". recalculate splits
        // restoreConfiguration on "| ".
        try {
            for (ProductFeature productFeature : product.getCustomFeatures()) {
                configuration += productFeature.getSelectedOption().toString() + ", ";
                restoreConfiguration += productFeature.getSelectedOption().toString() + "| ";
                customFeatures.add(productFeature.getSelectedOption().getID());
            }
            if (configuration.length() > 2) {
                configuration = configuration.substring(0, configuration.length() - 2);
                restoreConfiguration = restoreConfiguration.substring(0, restoreConfiguration.length() - 2);
            }
        } catch (NullPointerException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Instantiates a new Cart entry.
     *
     * @param products      the products item
     * @param product       the product
     * @param baseUnitPrice the base unit price
     * @param totalPrice    the total unit price
     * @param quantity      the quantity
     * @param modifiers     the modifiers
     */
    public CartEntry(Products products, Product product, Float baseUnitPrice, Float totalPrice, int quantity,
                     List<ProductModifiersAdapter.ProductModifierWrapper> modifiers) {
        // Unlike the other constructor, this one does not catch a NullPointerException. A null
        // price argument also throws on unboxing. The modifiers list is stored as given.
        this.productID = product.getId();
        this.product = product;
        this.baseUnitPrice = baseUnitPrice;
        this.totalUnitPrice = totalPrice;
        this.originalPrice = totalPrice;
        this.salePercentage = 0;
        this.quantity = quantity;
        this.modifiers = modifiers;
        this.productsID = products.getAppItemID();
        for (ProductFeature productFeature : product.getCustomFeatures()) {
            configuration += productFeature.getSelectedOption().toString() + ", ";
            restoreConfiguration += productFeature.getSelectedOption().toString() + "| ";
            customFeatures.add(productFeature.getSelectedOption().getID());
        }
        if (configuration.length() > 2) {
            configuration = configuration.substring(0, configuration.length() - 2);
            restoreConfiguration = restoreConfiguration.substring(0, restoreConfiguration.length() - 2);
        }
    }

    /**
     * Gets product.
     *
     * @return the product
     */
    public Product getProduct() {
        return product;
    }

    /**
     * Sets product.
     *
     * @param product the product
     */
    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Gets product id.
     *
     * @return the product id
     */
    public long getProductID() {
        return productID;
    }

    /**
     * Sets product id.
     *
     * @param productID the product id
     */
    public void setProductID(long productID) {
        this.productID = productID;
    }

    /**
     * Gets quantity.
     *
     * @return the quantity
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * Sets quantity.
     *
     * @param quantity the quantity
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Gets base unit price.
     *
     * @return the base unit price
     */
    public float getBaseUnitPrice() {
        return baseUnitPrice;
    }

    /**
     * Set base unit price.
     *
     * @param baseUnitPrice the base unit price
     */
    public void setBaseUnitPrice(float baseUnitPrice) {
        this.baseUnitPrice = baseUnitPrice;
    }

    /**
     * Gets total unit price.
     *
     * @return the total unit price
     */
    public float getTotalUnitPrice() {
        return totalUnitPrice;
    }

    /**
     * Set total unit price.
     *
     * @param totalUnitPrice the total unit price
     */
    public void setTotalUnitPrice(float totalUnitPrice) {
        this.totalUnitPrice = totalUnitPrice;
    }

    /**
     * Gets original price.
     *
     * @return the original price
     */
    public float getOriginalPrice() {
        return originalPrice;
    }

    /**
     * Sets original price.
     *
     * @param originalPrice the original price
     */
    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * Gets sale percentage.
     *
     * @return the sale percentage
     */
    public float getSalePercentage() {
        return salePercentage;
    }

    /**
     * Sets sale percentage.
     *
     * @param salePercentage the sale percentage
     */
    public void setSalePercentage(float salePercentage) {
        this.salePercentage = salePercentage;
    }

    /**
     * Gets modifiers.
     *
     * @return the modifiers
     */
    public List<ProductModifiersAdapter.ProductModifierWrapper> getModifiers() {
        return modifiers;
    }

    /**
     * Gets instructions.
     *
     * @return the instructions
     */
    public String getInstructions() {
        return instructions;
    }

    /**
     * Sets instructions.
     *
     * @param instructions the instructions
     */
    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    /**
     * Gets recipient.
     *
     * @return the recipient
     */
    public String getRecipient() {
        return recipient;
    }

    /**
     * Sets recipient.
     *
     * @param recipient the recipient
     */
    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    /**
     * Gets configuration.
     *
     * @return the configuration
     */
    public String getConfiguration() {
        return configuration;
    }

    /**
     * Sets configuration.
     *
     * @param configuration the configuration
     */
    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    /**
     * Gets restore configuration.
     *
     * @return the restore configuration
     */
    public String getRestoreConfiguration() {
        return restoreConfiguration;
    }

    /**
     * Sets restore configuration.
     *
     * @param restoreConfiguration the restore configuration
     */
    public void setRestoreConfiguration(String restoreConfiguration) {
        this.restoreConfiguration = restoreConfiguration;
    }

    /**
     * Gets products.
     *
     * @return the products
     */
    public Products getProducts() {
        // The first feature with the stored app item ID is cast to Products. The method returns
        // null when no feature has that ID.
        for (Feature feat : Main.application.getFeatures()) {
            if (feat.getAppItemID() != null && feat.getAppItemID() == productsID) {
                return (Products) feat;
            }
        }
        return null;
    }

    /**
     * Gets custom features.
     *
     * @return the custom features
     */
    public List<Long> getCustomFeatures() {
        return customFeatures;
    }

    /**
     * Sets custom features.
     *
     * @param customFeatures the custom features
     */
    public void setCustomFeatures(List<Long> customFeatures) {
        this.customFeatures = customFeatures;
    }

    /**
     * Recalculates the price of the cart entry.
     */
    public void recalculate() {
        //Obtain the new basePrice
        List<String> oldOptions = Arrays.asList(restoreConfiguration.split("\\| "));
        // Option prices are recovered by matching the stored option text against option names. The
        // text saved at construction must therefore equal each option's name.
        float basePrice = this.product.getPrice();
        for (ProductFeature feature : product.getCustomFeatures()) {
            for (ProductFeature.ProductFeatureOption option : feature.getOptions()) {
                if (oldOptions.contains(option.getName())) {
                    basePrice += option.getPrice();
                }
            }
        }

        // A product without a sale percentage has none, rather than failing on unboxing.
        float productSalePercentage = product.getSalePercentage() != null ? product.getSalePercentage() : 0F;

        //Recalculate the total price
        Float totalPrice = 0F;
        for (ProductModifiersAdapter.ProductModifierWrapper modifierWrapper : this.getModifiers()) {
            if (modifierWrapper.getQuantity() > 0) {
                // Each modifier is charged its best price minus the parent product's sale
                // percentage of its list price, times the extras factor and its quantity. For
                // example, best price 2.00, price 2.00, 10% sale, factor 1 and quantity 2 give
                // (2.00 - 0.20) * 2 = 3.60.
                final float modifierOverallPrice = (modifierWrapper.getProduct().getBestPrice() - productSalePercentage / 100F * modifierWrapper.getProduct().getPrice())
                        * CartManager.getExtrasMultiplicationFactor(getProduct(), restoreConfiguration)
                        * modifierWrapper.getQuantity();
                totalPrice += modifierOverallPrice;
            }
        }

        //Save the results
        this.originalPrice = basePrice;
        this.salePercentage = productSalePercentage;
        this.baseUnitPrice = basePrice - productSalePercentage / 100F * basePrice;
        this.totalUnitPrice = baseUnitPrice + totalPrice;
    }

    /**
     * Entries match on prices, product ID and configuration text only. Quantity, modifiers,
     * instructions and recipient are ignored. Float.compare treats NaN as equal to itself and 0.0
     * as different from -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CartEntry cartEntry = (CartEntry) o;

        if (Float.compare(cartEntry.baseUnitPrice, baseUnitPrice) != 0) {
            return false;
        }
        if (Float.compare(cartEntry.totalUnitPrice, totalUnitPrice) != 0) {
            return false;
        }
        if (cartEntry.productID != productID) {
            return false;
        }
        return cartEntry.configuration.equals(this.configuration);
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(baseUnitPrice);
        result = 31 * result + Float.floatToIntBits(totalUnitPrice);
        result = 31 * result + (int) (productID ^ (productID >>> 32));
        result = 31 * result + (configuration != null ? configuration.hashCode() : 0);
        return result;
    }

    /**
     * Gets extras summary.
     *
     * @return the extras summary
     */
    public String getExtrasSummary() {
        // This produces text like "Cheese x2, Ham". Modifiers with quantity 0 are left out, and an
        // empty string is returned when there are none.
        String summary = "";
        for (ProductModifiersAdapter.ProductModifierWrapper modifierWrapper : this.modifiers) {
            if (modifierWrapper.getQuantity() > 0) {
                summary += modifierWrapper.getProduct().getTitle() + (modifierWrapper.getQuantity() > 1 ? (" x" + modifierWrapper.getQuantity() + ", ") : ", ");
            }
        }
        if (summary.length() > 2) {
            summary = summary.substring(0, summary.length() - 2);
        }
        return summary;
    }

    public List<SupplierStock> getSuppliers() {
        return suppliers;
    }

    /**
     * Returns null when no stock matches the supplier ID.
     */
    public SupplierStock getStock(Long supplierID) {
        for (SupplierStock stock : suppliers) {
            if (stock.getSupplierID().equals(supplierID)) {
                return stock;
            }
        }
        return null;
    }

    /**
     * This sums quantity times price over all suppliers and returns 0 when there are none.
     */
    public Float getTotalSupplierPrice() {
        Float total = 0f;
        for (SupplierStock supplierStock : suppliers) {
            total += supplierStock.getQuantity() * supplierStock.getPrice();
        }
        return total;
    }

    /**
     * The configuration strings and option IDs are rebuilt from the new features. The prices are
     * not updated until recalculate is called.
     */
    public void updateCustomFeatures(List<ProductFeature> features) {
        product.setCustomFeatures(features);
        configuration = "";
        restoreConfiguration = "";
        customFeatures.clear();
        for (ProductFeature productFeature : product.getCustomFeatures()) {
            configuration += productFeature.getSelectedOption().toString() + ", ";
            restoreConfiguration += productFeature.getSelectedOption().toString() + "| ";
            customFeatures.add(productFeature.getSelectedOption().getID());
        }
        if (configuration.length() > 2) {
            configuration = configuration.substring(0, configuration.length() - 2);
            restoreConfiguration = restoreConfiguration.substring(0, restoreConfiguration.length() - 2);
        }
    }
}
