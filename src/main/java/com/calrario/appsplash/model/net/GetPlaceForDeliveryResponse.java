/*
 * Response giving a place ID and three float amounts: a price, a minimum order value and a free
 * delivery threshold.
 */
package com.calrario.appsplash.model.net;

public class GetPlaceForDeliveryResponse extends BaseResponse {
    
    /**
     * All four fields are primitives, so any that is never set reads 0 or 0.0.
     */
    private long placeID;
    
    /**
     * Float holds binary approximations, so a value such as 0.1 is not stored exactly; compare
     * with a tolerance or convert before totalling.
     */
    private float price;
    
    private float minimumOrderValue;
    
    private float freeDeliveryThreshold;

    public long getPlaceID() {
        return placeID;
    }

    public void setPlaceID(long placeID) {
        this.placeID = placeID;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getMinimumOrderValue() {
        return minimumOrderValue;
    }

    public void setMinimumOrderValue(float minimumOrderValue) {
        this.minimumOrderValue = minimumOrderValue;
    }
    
    public float getFreeDeliveryThreshold() {
        return freeDeliveryThreshold;
    }

    public void setFreeDeliveryThreshold(float freeDeliveryThreshold) {
        this.freeDeliveryThreshold = freeDeliveryThreshold;
    }
}
