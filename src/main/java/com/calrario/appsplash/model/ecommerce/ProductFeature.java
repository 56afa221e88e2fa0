package com.calrario.appsplash.model.ecommerce;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A configurable feature of a product (its type, e.g. "Size") with the options to choose from and
 * the option chosen for the cart.
 */
public class ProductFeature implements Serializable {

    private String type;
    private List<ProductFeatureOption> options = new ArrayList<>();
    private ProductFeatureOption selectedOption;

    public ProductFeature() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ProductFeatureOption> getOptions() {
        return options;
    }

    /**
     * Null until an option is picked.
     */
    public ProductFeatureOption getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(ProductFeatureOption selectedOption) {
        this.selectedOption = selectedOption;
    }

    /**
     * One option: its surcharge, the surcharge on sale (0 when there is no sale), and the factor
     * it multiplies the extras' prices by.
     */
    public static class ProductFeatureOption implements Serializable {

        private String name;
        private Float price;
        private Float salePrice;
        private Float multiplicationFactor;
        private Long ID;

        public ProductFeatureOption(String name, Float price, Float salePrice, Float multiplicationFactor, Long ID) {
            this.name = name;
            this.price = price;
            this.salePrice = salePrice;
            this.multiplicationFactor = multiplicationFactor;
            this.ID = ID;
        }

        public String getName() {
            return name;
        }

        public Float getPrice() {
            return price;
        }

        /**
         * The sale price when it is positive and below the price, otherwise the price.
         */
        public Float getBestPrice() {
            if (salePrice != null && salePrice > 0) {
                return Math.min(salePrice, price);
            }
            return price;
        }

        public Float getMultiplicationFactor() {
            return multiplicationFactor;
        }

        public Long getID() {
            return ID;
        }

        /**
         * The name: cart configurations store options by it and match them back by name.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
