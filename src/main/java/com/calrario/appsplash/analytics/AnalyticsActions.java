/*
 * Holds the action names recorded by analytics, grouped by app feature under the banner comments.
 * Callers pass one of these strings as the analyticsAction argument to
 * AnalyticsManager.addAnalyticsActions, which stores it in a new AnalyticsAction together with the
 * feature's item id and the optional description id. The values, not the constant names, are what
 * end up in those actions, so renaming a constant is harmless but editing a value changes what
 * gets recorded.
 */
package com.calrario.appsplash.analytics;

public class AnalyticsActions {

    /**
     * Private so the class is never instantiated; it only carries constants.
     */
    private AnalyticsActions() { }

    /*************************************************** General ***************************************************/

    public static final String SOCIAL_ITEM_SELECTED         = "Social_ItemSelected";

    public static final String FEEDBACK_SENT                = "Feedback_Sent";

    public static final String ABOUT_WEBSITE_LOADED         = "About_WebsiteLoaded";

    /**
     * Its value uses the Refer_Friend prefix, unlike the single-word prefixes of the other general
     * entries.
     */
    public static final String REFER_FRIEND_SENT            = "Refer_Friend_Sent";

    /*************************************************** Places ***************************************************/

    public static final String PLACE_SHARED                 = "Place_Shared";
    /**
     * Value of the place detail action; the other place entries cover sharing and map marker taps.
     */
    public static final String PLACE_DETAILS_REQUESTED      = "Place_DetailsRequested";
    public static final String PLACES_MARKER_CLICKED        = "Places_MarkerClicked";

    /**************************************************** Events ****************************************************/

    public static final String EVENTS_EVENT_SELECTED        = "Events_EventSSelected";
    public static final String EVENT_SHARED                 = "Event_Shared";

    /************************************************* Users Menu ****************************************************/

    public static final String FOOD_SHARED                  = "Food_Shared";
    public static final String FOOD_DETAILS_REQUESTED       = "Food_DetailsRequested";

    public static final String DRINK_SHARED                 = "Drink_Shared";
    public static final String DRINK_DETAILS_REQUESTED      = "Drink_DetailsRequested";

    /**
     * The constant name says topic, but its value uses the UserInteractivity prefix shared with
     * the entry below, so search by value when tracing recorded data.
     */
    public static final String TOPIC_DETAILS_REQUESTED      = "UserInteractivity_TopicOpened";
    public static final String USER_INTERACTIVITY_ITEM_SHARED  = "UserInteractivity_ItemShared";

    /************************************************ Products ************************************************/

    public static final String PRODUCT_SHARED               = "Product_Shared";
    public static final String PRODUCT_DETAILS_REQUESTED    = "Product_DetailsRequested";
    /**
     * Values are used verbatim, so the lower-case "to" in this value is part of the recorded name.
     */
    public static final String PRODUCT_ADDED_TO_CART        = "Product_AddedtoCart";

    /*************************************************** Services ***************************************************/

    public static final String SERVICE_SHARED               = "Service_Shared";
    public static final String SERVICE_DETAILS_REQUESTED    = "Service_DetailsRequested";

    /*************************************************** Vouchers ***************************************************/

    public static final String VOUCHER_ACTIVATED            = "Voucher_Activated";
    public static final String VOUCHER_SHARED               = "Voucher_Shared";

    /*************************************************** Videos ***************************************************/

    public static final String VIDEO_DETAILS_REQUESTED      = "Video_DetailsRequested";

    /*************************************************** Staff ***************************************************/

    public static final String STAFF_DETAILS_REQUESTED      = "Staff_DetailsRequested";
    /**
     * Extra spaces before the equals sign break the column alignment here but have no effect on
     * the value.
     */
    public static final String STAFF_SHARED               = "Staff_Shared";

    /*************************************************** Partners ***************************************************/

    public static final String PARTNER_DETAILS_REQUESTED    = "PARTNER_DetailsRequested";
    public static final String PARTNER_SHARED               = "Partner_Shared";

}
