package com.calrario.appsplash.model.ecommerce;

import java.io.Serializable;
import java.util.Objects;

/**
 * A saved delivery address of the user. The backend geocodes it (Latitude and Longitude, sent as
 * text) and names the place whose delivery area holds it. Addresses with the same ID are the same
 * address, so a re-saved one replaces its old copy in a list.
 */
public class DeliveryAddress implements Serializable, Cloneable {

    private Long ID;
    private String street;
    private String streetNumber;
    private String city;
    private String apartment;
    private String info;
    private String phone;
    private String latitude;
    private String longitude;
    private Long placeId;
    /**
     * Whether a place delivers here, as last checked against the delivery areas.
     */
    private boolean isValid;

    public DeliveryAddress() {
    }

    public Long getId() {
        return ID;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getApartment() {
        return apartment;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The address must have been geocoded: text that is not a number throws.
     */
    public double getLatitudeDouble() {
        return Double.parseDouble(latitude);
    }

    public double getLongitudeDouble() {
        return Double.parseDouble(longitude);
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Long getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    /**
     * A field-by-field copy, to edit without touching the listed address.
     */
    @Override
    public DeliveryAddress clone() {
        try {
            return (DeliveryAddress) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cloneable is implemented, so this cannot happen.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return this == o
                || o instanceof DeliveryAddress && ID != null && ID.equals(((DeliveryAddress) o).ID);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(ID);
    }
}
