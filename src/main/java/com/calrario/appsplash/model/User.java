/*
 * Holds an app user's profile as plain fields with getters and setters, plus a nested Company
 * whose values User exposes through flat getCompany and setCompany accessors. The company getters
 * return null while no Company exists and never create one. The setters go through company(),
 * which creates the block on first use, so a user gains a company block only when a company value
 * is set. Delivery addresses live in a list that starts empty and is handed out as is.
 */
package com.calrario.appsplash.model;

import com.calrario.appsplash.model.ecommerce.DeliveryAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An app user as the backend knows it (AppUser). ID 0 is the anonymous user of a session without
 * a login. Company data travels as a nested Company object.
 */
public class User implements Serializable {

    /**
     * Boxed, so it is null until set, unlike level, loyaltyPoints and accountRepStaffID, which
     * start at 0.
     */
    private Long ID;
    private String username;
    private String password;
    private String firstName;
    private String lastName;
    private String fullName;
    private String email;
    private String userTitle;
    private String address1;
    private String street;
    private String streetNumber;
    private String city;
    private String state;
    /**
     * Kept as text, so postal codes with leading zeros or letters keep them.
     */
    private String ZIP;
    private String country;
    private String homePhone;
    private String workPhone;
    private String cellPhone;
    private String birthday;
    private String validationCode;
    private String customerCode;
    private String customerCodeType;
    private String imageName;
    private int level;
    private float loyaltyPoints;
    private long accountRepStaffID;
    /**
     * Null until the first company setter runs; see company().
     */
    private Company company;
    /**
     * Starts as an empty list, so a new user has no addresses rather than a null list.
     */
    private List<DeliveryAddress> deliveryAddresses = new ArrayList<>();

    /**
     * Leaves every field null or zero except deliveryAddresses, which its initializer sets to an
     * empty list.
     */
    public User() {
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZIP() {
        return ZIP;
    }

    public void setZIP(String ZIP) {
        this.ZIP = ZIP;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    /**
     * "M/d/yyyy", or "M/d" when the registration asks for no year.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    /**
     * Barcode type the customer code is shown with.
     */
    public String getCustomerCodeType() {
        return customerCodeType;
    }

    public void setCustomerCodeType(String customerCodeType) {
        this.customerCodeType = customerCodeType;
    }

    /**
     * Photo file name under the users image folder, empty when the user has none.
     */
    public String getImageName() {
        return imageName;
    }

    /**
     * 3 marks a stock manager.
     */
    public Integer getLevel() {
        // The int field is boxed here, so the result is never null, and an unset level reads as 0.
        return level;
    }

    /**
     * A float, so fractional point balances are kept.
     */
    public float getLoyaltyPoints() {
        return loyaltyPoints;
    }

    public void setLoyaltyPoints(float loyaltyPoints) {
        this.loyaltyPoints = loyaltyPoints;
    }

    public long getAccountRepStaffID() {
        return accountRepStaffID;
    }

    public String getCompanyName() {
        // Reading does not create the company block, so a user without one keeps company null.
        return company == null ? null : company.name;
    }

    public void setCompanyName(String name) {
        // For a user with no company, setCompanyName("Shop") creates a Company whose name is
        // "Shop" and whose other seven fields stay null.
        company().name = name;
    }

    public String getCompanyAddress() {
        return company == null ? null : company.address;
    }

    public void setCompanyAddress(String address) {
        company().address = address;
    }

    public String getCompanyCity() {
        return company == null ? null : company.city;
    }

    public void setCompanyCity(String city) {
        company().city = city;
    }

    public String getCompanyState() {
        return company == null ? null : company.state;
    }

    public void setCompanyState(String state) {
        company().state = state;
    }

    public String getCompanyPhone() {
        return company == null ? null : company.phone;
    }

    public void setCompanyPhone(String phone) {
        company().phone = phone;
    }

    public String getCompanyEmail() {
        return company == null ? null : company.email;
    }

    public void setCompanyEmail(String email) {
        company().email = email;
    }

    public String getCompanyVatNumber() {
        return company == null ? null : company.vatNumber;
    }

    public void setCompanyVatNumber(String vatNumber) {
        company().vatNumber = vatNumber;
    }

    public String getCompanyRegistrationNumber() {
        return company == null ? null : company.registrationNumber;
    }

    public void setCompanyRegistrationNumber(String registrationNumber) {
        company().registrationNumber = registrationNumber;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this user.
     */
    public List<DeliveryAddress> getDeliveryAddresses() {
        return deliveryAddresses;
    }

    /**
     * The company block is created on the first company value set.
     */
    private Company company() {
        // Created lazily so that only the setters bring the block into being; every company setter
        // goes through here.
        if (company == null) {
            company = new Company();
        }
        return company;
    }

    /**
     * The user's company, as the nested object the backend exchanges.
     */
    public static class Company implements Serializable {
        /**
         * These are private, yet User reads and writes them directly, since an enclosing class can
         * reach a nested class's private members.
         */
        private String name;
        private String address;
        private String city;
        private String state;
        private String phone;
        private String email;
        private String vatNumber;
        private String registrationNumber;
    }
}
