package com.calrario.appsplash.model.descriptions;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.AnalyticsAction;
import com.calrario.appsplash.model.Language;
import com.calrario.appsplash.model.TermsAndConditions;
import com.calrario.appsplash.model.features.Beacons;
import com.calrario.appsplash.model.features.ECommerce;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.Registration;
import com.calrario.appsplash.model.features.Settings;
import com.calrario.appsplash.utility.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents an Application.
 *
 */
public class Application implements Serializable {

    /**
     * The lists below start empty, and gcmSenderId and adUnitId start as "", so their getters
     * never return null unless a setter is passed null. The getters hand out the live lists, not
     * copies, so callers that add or remove entries change this Application.
     */
    private String appId;
    /**
     * A primitive, so getSessionID's boxed Integer is never null and defaults to 0.
     */
    private int sessionID;
    private String name;
    private String icon;
    private String splash;
    private String version;
    private String description;
    private String androidShareLink;
    private String wpShareLink;
    private String phoneNumber;
    private String appDeployId;
    /**
     * No initializer, so isHotDeployEnabled returns null until it is set. Unboxing it in a
     * condition would then throw NullPointerException.
     */
    private Boolean hotDeployEnabled;

    /**
     * The registration settings.
     */
    private Registration registration;
    private String gcmSenderId = "";
    private List<AnalyticsAction> analyticsActions = new ArrayList<>();
    private boolean showAds = false;
    private String adUnitId = "";
    private List<Language> languages = new ArrayList<>();
    /**
     * The field shares its type's name. Where a type is expected, such as instanceof ECommerce in
     * getEcommerceFeature, the name still resolves to the class, not this field.
     */
    private ECommerce ECommerce;
    private String installID;
    private String currency;
    private List<String> images = new ArrayList<>();
    private ArrayList<Feature> features = new ArrayList<>();
    /**
     * Unlike the other lists this one starts null, and this class has no setter for it.
     */
    private ArrayList<Feature> menuEntries;
    private ArrayList<Beacons> beacons = new ArrayList<>();
    /**
     * Starts false, but setLiveResults accepts null, after which isLiveResults returns null.
     */
    private Boolean liveResults = false;

    private Long termsAndConditionsID;
    private TermsAndConditions termsAndConditions;

    /**
     * @return Returns the sessionID.
     */
    public Integer getSessionID() {
        return sessionID;
    }

    /**
     * @param sessionID The sessionID to set.
     */
    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Returns a list of the recorded analytics actions.
     *
     * @return A list with the analytics actions.
     */
    public List<AnalyticsAction> getAnalyticsActions() {
        return analyticsActions;
    }

    /**
     * Returns the name of the app.
     *
     * @return A String with the name of the app.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the app.
     *
     * @param name A String with the name of the app.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the icon used for this app.
     *
     * @return A String with the icon.
     */
    public String getIcon() {
        return icon;
    }

    /**
     * Sets the icon for this app.
     *
     * @param icon A String with the icon.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the splash screen image.
     *
     * @return A String with the image.
     */
    public String getSplash() {
        return splash;
    }

    /**
     * Sets the splash screen image.
     *
     * @param splash A String with the image.
     */
    public void setSplash(String splash) {
        this.splash = splash;
    }

    /**
     * Returns a List of the implemented features.
     *
     * @return A List with the implemented features.
     */
    public ArrayList<Feature> getFeatures() {
        return features;
    }

    /**
     * Returns the Places that are used in ECommerce and offer delivery.
     *
     * @return The Places.
     */
    public ArrayList<Place> getPlacesForDelivery() {
        // Walks the Places features in list order and keeps each one's places in the order
        // getPlacesByDistace returns them. A place must be flagged for ECommerce and its
        // getHasDelivery() must equal exactly 2. An empty list is returned when nothing matches.
        ArrayList<Place> list = new ArrayList<>();

        for (Feature feature : features) {
            if (feature instanceof Places) {
                for (Place place : ((Places) feature).getPlacesByDistace()) {
                    if (place.isUseInECommerce() && place.getHasDelivery() == 2) {
                        list.add(place);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Gets the first Places feature.
     * Returns the first entry if there is no such feature.
     *
     * @return Returns the Places feature.
     */
    public Feature getPlacesFeature() {

        for (Feature feature : features) {
            if (feature instanceof Places) {
                return feature;
            }
        }

        // Fallback when no Places feature exists, so the result may be some other feature type. It
        // throws IndexOutOfBoundsException when features is empty.
        return features.get(0);
    }

    /**
     * Returns the Products with a given title and ID.
     *
     * @param title     The title of the Products.
     * @param appItemID An Long with the id of the Products.
     * @return The Products.
     */
    public Products getProducts(String title, long appItemID) {

        for (Feature feature : features) {
            // compareTo(...) == 0 is an exact, case-sensitive match, and a null title throws
            // NullPointerException. Comparing the boxed app item id with the long parameter
            // unboxes it, so a Products feature reached here with a null id throws.
            if (feature instanceof Products && feature.getTitle().compareTo(title) == 0 && feature.getAppItemID() == appItemID) {
                return (Products) feature;
            }
        }

        return null;
    }

    /**
     * Checks if the Product exists.
     *
     * @param placeID   The id of the place.
     * @param productID The id of the product.
     * @return True, if the Product exists, else false.
     */
    public boolean isValidProduct(long productID, long placeID) {

        // Every entry of a Products feature is cast to Product; any other TaggedDescription
        // subtype throws ClassCastException. The first product with a matching id and place wins.
        for (Feature feature : features) {
            if (feature instanceof Products) {
                for (TaggedDescription description : ((Products) feature).getProducts()) {
                    Product product = (Product) description;
                    if (productID == product.getId() && product.getPlaces().contains(placeID)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks if the Product exists.
     *
     * @param productID The id of the product.
     * @return True, if the Product exists, else false.
     */
    public boolean isValidProduct(long productID) {

        for (Feature feature : features) {
            if (feature instanceof Products) {
                for (TaggedDescription description : ((Products) feature).getProducts()) {
                    Product product = (Product) description;
                    if (productID == product.getId()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the Product with a given ID.
     *
     * @param productID The id of the product.
     */
    public Product getProduct(long productID) {

        // Returns the first match in feature order. When several Products features share a product
        // id, later ones are never reached.
        for (Feature feature : features) {
            if (feature instanceof Products) {
                for (TaggedDescription description : ((Products) feature).getProducts()) {
                    Product product = (Product) description;
                    if (productID == product.getId()) {
                        return product;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Gets the first settings.
     *
     * @return The settings.
     */
    public Feature getSettingsFeature() {

        for (Feature feature : features) {
            if (feature instanceof Settings) {
                return feature;
            }
        }

        // Same fallback as getPlacesFeature: any first feature, or IndexOutOfBoundsException on an
        // empty list.
        return features.get(0);
    }

    /**
     * Gets the first ECommerce feature.
     *
     * @return Returns the ecommerce feature.
     */
    public Feature getEcommerceFeature() {

        for (Feature feature : features) {
            if (feature instanceof ECommerce) {
                return feature;
            }
        }

        // Same fallback: the first feature whatever its type, and it throws on an empty list.
        return features.get(0);
    }

    /**
     * Gets the first feature with a positive app item id and no place restrictions.
     * Returns the first entry if there is no such feature.
     *
     * @return The first feature.
     */
    public Feature getFirstFeature() {

        for (Feature feature : features) {
            // The null check must come first, because > 0 unboxes the Long and would throw on
            // null. A feature qualifies only with no place restrictions at all.
            if (feature.getAppItemID() != null && feature.getAppItemID() > 0 && feature.getRestrictPlaces().size() == 0) {
                return feature;
            }
        }

        return features.get(0);
    }

    /**
     * Gets the first feature for the given place id.
     * Returns the given default feature if there is no such feature.
     *
     * @return The first feature.
     */
    public Feature getFirstFeatureForPlace(Long placeId, Feature def) {

        for (Feature feature : features) {
            // A null app item id becomes -1 so it passes the != 0 test. For example, null gives -1
            // and is accepted, 0 is skipped, and 5 is accepted. Only an id of exactly 0 is
            // excluded, and negative ids count.
            long uniqueAppItemId = -1;
            if (feature.getAppItemID() != null) {
                uniqueAppItemId = feature.getAppItemID();
            }
            if (uniqueAppItemId != 0 && feature.getGroupingAppItemId() == 0 &&
                    feature.hasRestrictPlacesStrict(placeId)) {
                return feature;
            }
        }

        // May be null if the caller passes null as def.
        return def;
    }

    /**
     * Gets the number of products for a given place id.
     *
     * @return The pruduct count.
     */
    public int getPrductCountForPlace(Long placeId) {
        // Sums list sizes over every matching Products feature. A product listed in two such
        // features is counted twice, and the result is 0 when none match.
        int count = 0;
        for (Feature feature : features) {
            if (feature instanceof Products && feature.hasRestrictPlacesStrict(placeId)) {
                List<TaggedDescription> products = ((Products) feature).getProducts();
                count += products.size();
            }
        }
        return count;
    }

    /**
     * Returns the id of the app.
     *
     * @return A String with the id of the app.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Sets the id of the app.
     *
     * @param appId A String with the id of the app.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Gets the app version.
     *
     * @return The app version.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the app version.
     *
     * @param version The app version.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Gets a small app description.
     *
     * @return The description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the app description.
     *
     * @param description The description.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get the Android share link.
     *
     * @return The Android share link.
     */
    public String getAndroidShareLink() {
        return androidShareLink;
    }

    /**
     * Sets the Android share link.
     *
     * @param androidShareLink The Android share link.
     */
    public void setAndroidShareLink(String androidShareLink) {
        this.androidShareLink = androidShareLink;
    }

    /**
     * Get the Windows Phone share link.
     *
     * @return The Windows Phone share link.
     */
    public String getWpShareLink() {
        return wpShareLink;
    }

    /**
     * Sets the Windows Phone share link.
     *
     * @param wpShareLink The Windows Phone share link.
     */
    public void setWpShareLink(String wpShareLink) {
        this.wpShareLink = wpShareLink;
    }

    /**
     * Get the telephone number of the app.
     *
     * @return The telephone number of the app.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Sets the telephone number of the app.
     *
     * @param phoneNumber The telephone number of the app.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Gets the the app deploy id.
     *
     * @return The the app deploy id.
     */
    public String getAppDeployId() {
        return appDeployId;
    }

    /**
     * Sets the the app deploy id.
     *
     * @param appDeployId The the app deploy id.
     */
    public void setAppDeployId(String appDeployId) {
        this.appDeployId = appDeployId;
    }

    /**
     * Gets the hot deploy setting.
     */
    public Boolean isHotDeployEnabled() {
        return hotDeployEnabled;
    }

    /**
     * Set the hot deploy setting.
     *
     * @param hotDeployEnabled The new value.
     */
    public void setHotDeployEnabled(Boolean hotDeployEnabled) {
        this.hotDeployEnabled = hotDeployEnabled;
    }

    /**
     * Get registration.
     *
     * @return Returns the registration settings.
     */
    public Registration getRegistration() {
        return registration;
    }

    /**
     * Sets the registration.
     *
     * @param registration The new registration.
     */
    public void setRegistration(Registration registration) {
        this.registration = registration;
    }

    /**
     * Returns the GCM sender id.
     *
     * @return The sender id.
     */
    public String getGcmSenderId() {
        return gcmSenderId;
    }

    /**
     * Sets the GCM sender id.
     *
     * @param gcmSenderId The sender id.
     */
    public void setGcmSenderId(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    public void setECommerce(ECommerce ECommerce) {
        this.ECommerce = ECommerce;
    }

    public ECommerce getECommerce() {
        return ECommerce;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public List<String> getImages() {
        return images;
    }

    public void setLiveResults(Boolean v) {
        this.liveResults = v;
    }

    public Boolean isLiveResults() {
        return liveResults;
    }

    /**
     * Get the Feature objects for the main menu.
     *
     * @return Returns the list of Feature objects for the main menu.
     */
    public ArrayList<Feature> getMenuEntries() { return menuEntries; }

    /**
     * Get a list of beacons.
     *
     * @return Returns the list of beacons.
     */
    public ArrayList<Beacons> getBeacons() { return beacons; }

    public Long getTermsAndConditionsID() {
        return termsAndConditionsID;
    }

    public void setTermsAndConditionsID(Long termsAndConditionsID) {
        this.termsAndConditionsID = termsAndConditionsID;
    }

    public TermsAndConditions getTermsAndConditions() { return termsAndConditions; }

    public void setTermsAndConditions(TermsAndConditions termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    /**
     * Calculates the distance to the given geopoint
     *
     * @param latitude The latitude of poi
     * @param longitude The longitude of poi
     *
     * @return Returns the distance in km.
     */
    public double calculateDistance(double latitude, double longitude) {

        // Returns 0 when Main.location is null, which is indistinguishable from standing at the
        // given point. The location is read on every call, so successive results can differ.
        double distance = 0;
        if (Main.location != null) {
            distance = Utils.calculateDistance(latitude, longitude, Main.location.getLatitude(), Main.location.getLongitude(), 'K');
        }
        return distance;
    }
}
