/*
 * Declares the Retrofit 1 service for the app's ActionAPP.svc backend. Every call but one is a
 * POST: its raw TypedInput body, such as a TypedJsonString, is sent unchanged, and the
 * RestAdapter's converter turns the reply into the typed response class. A RestAdapter builds the
 * implementation, and the interface keeps no state of its own. Methods that take a Callback last
 * run asynchronously and hand the result or the error to that listener. The three methods that
 * return a response instead block the calling thread and throw RetrofitError on failure, so they
 * must run off Android's main thread.
 */
package com.calrario.appsplash.utility.net;

import com.calrario.appsplash.model.net.AddItemCommentResponse;
import com.calrario.appsplash.model.net.AddItemRatingResponse;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.ClaimHuntPrizeResponse;
import com.calrario.appsplash.model.net.CollectLeadResponse;
import com.calrario.appsplash.model.net.CreateUpdateDeliveryAddressResponse;
import com.calrario.appsplash.model.net.GetAppDemoXMLResponse;
import com.calrario.appsplash.model.net.GetCheckInStatusResponse;
import com.calrario.appsplash.model.net.GetCommunityGuestsResponse;
import com.calrario.appsplash.model.net.GetEventNotificationStatusResponse;
import com.calrario.appsplash.model.net.GetHuntProgressResponse;
import com.calrario.appsplash.model.net.GetItemCommentsAndRatingResponse;
import com.calrario.appsplash.model.net.GetLeadsResponse;
import com.calrario.appsplash.model.net.GetLoyaltyCheckinListResponse;
import com.calrario.appsplash.model.net.GetMobilPayRequestResponse;
import com.calrario.appsplash.model.net.GetPaymentStatusResponse;
import com.calrario.appsplash.model.net.GetPlaceForDeliveryResponse;
import com.calrario.appsplash.model.net.GetPollAreasResponse;
import com.calrario.appsplash.model.net.GetPollResponse;
import com.calrario.appsplash.model.net.GetPollResultsResponse;
import com.calrario.appsplash.model.net.GetProductsResponse;
import com.calrario.appsplash.model.net.GetTimetableIntervalsResponse;
import com.calrario.appsplash.model.net.GetUserDeliveryAddressesResponse;
import com.calrario.appsplash.model.net.GetUserInteractivityItemsResponse;
import com.calrario.appsplash.model.net.GetUserLoyaltyPointsResponse;
import com.calrario.appsplash.model.net.GetUserOrdersResponse;
import com.calrario.appsplash.model.net.GetVouchersResponse;
import com.calrario.appsplash.model.net.GetXMLContentResponse;
import com.calrario.appsplash.model.net.GetXMLInfoResponse;
import com.calrario.appsplash.model.net.LoyaltyCardCheckinResponse;
import com.calrario.appsplash.model.net.LoyaltyCardRedemptionResponse;
import com.calrario.appsplash.model.net.PlaceOrderResponse;
import com.calrario.appsplash.model.net.SignAgreementResponse;
import com.calrario.appsplash.model.net.TermsAndConditionsResponse;
import com.calrario.appsplash.model.net.TreasureCheckinResponse;
import com.calrario.appsplash.model.net.ValidateGuestVisitResponse;
import com.calrario.appsplash.model.net.ValidateVoucherResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.TypedInput;

/**
 * Retrofit 1 requires each method either to return the response type or to take a Callback as its
 * last parameter, never both, so any new endpoint must follow one of these two shapes.
 */
public interface AppBuilderApi {

    /**
     * Blocks until the server answers and the body is parsed. Unlike the callback methods, a
     * network or HTTP error arrives as a thrown RetrofitError, not through a listener.
     */
    @POST("/ActionAPP.svc/GetXMLInfo")
    public GetXMLInfoResponse getXmlInfo(@Body TypedInput requestBody);

    /**
     * Synchronous twin of the overload below. Both post to the same GetXMLContent endpoint, and
     * Java tells them apart only by the extra Callback parameter.
     */
    @POST("/ActionAPP.svc/GetXMLContent")
    public GetXMLContentResponse getXmlContent(@Body TypedInput requestBody);

    /**
     * Returns at once. The parsed GetXMLContentResponse or the error reaches the listener later on
     * Retrofit's callback executor, which on Android defaults to the main thread.
     */
    @POST("/ActionAPP.svc/GetXMLContent")
    public void getXmlContent(@Body TypedInput requestBody, Callback<GetXMLContentResponse> listener);

    /**
     * Only a BaseResponse comes back, so the caller learns the outcome from its status code and
     * message alone.
     */
    @POST("/ActionAPP.svc/InitializeSession")
    public void initializeSession(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    /**
     * The reply is decoded into PlaceOrderResponse rather than the bare BaseResponse that the
     * stock update below returns.
     */
    @POST("/ActionAPP.svc/PlaceOrder")
    public void placeOrder(@Body TypedInput requestBody, Callback<PlaceOrderResponse> listener);

    @POST("/ActionAPP.svc/GetProducts")
    public void getProducts(@Body TypedInput requestBody, Callback<GetProductsResponse> listener);

    /**
     * Writes stock and returns no product data, so a caller that needs fresh stock figures must
     * call getProducts again.
     */
    @POST("/ActionAPP.svc/SetProductStock")
    public void setProductStock(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    /**
     * GetVouchers, GetVouchers2 and GetVouchers3 all decode into GetVouchersResponse, so any
     * change to that class affects all three calls.
     */
    @POST("/ActionAPP.svc/GetVouchers")
    public void getVouchers(@Body TypedInput requestBody, Callback<GetVouchersResponse> listener);

    /**
     * The Java name differs from the endpoint: getPagedVouchers posts to GetVouchers2.
     */
    @POST("/ActionAPP.svc/GetVouchers2")
    public void getPagedVouchers(@Body TypedInput requestBody, Callback<GetVouchersResponse> listener);

    @POST("/ActionAPP.svc/GetVouchers3")
    public void getVouchers3(@Body TypedInput requestBody, Callback<GetVouchersResponse> listener);

    @POST("/ActionAPP.svc/GetUserInteractivityItems")
    public void getUserInteractivityItems(@Body TypedInput requestBody, Callback<GetUserInteractivityItemsResponse> listener);

    /**
     * Adding an item and the add, update and delete rating calls below reply with BaseResponse
     * only, so success is read from its status, not from any returned data.
     */
    @POST("/ActionAPP.svc/AddUserInteractivityItem")
    public void addUserInteractivityItem(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/UpdateUserInteractivityRating")
    public void updateUserInteractivityRating(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/AddUserInteractivityRating")
    public void addUserInteractivityRating(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/DeleteUserInteractivityRating")
    public void deleteUserInteractivityRating(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/GetTermsAndConditions")
    public void getTermsAndConditions(@Body TypedInput requestBody, Callback<TermsAndConditionsResponse> listener);

    @POST("/ActionAPP.svc/SignAgreement")
    public void signAgreement(@Body TypedInput requestBody, Callback<SignAgreementResponse> listener);

    /**
     * Adding a guest and uploading guest photos are separate posts, and each replies with
     * BaseResponse only.
     */
    @POST("/ActionAPP.svc/AddCommunityGuest")
    public void addCommunityGuest(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/AddCommunityGuestPhotos")
    public void addCommunityGuestPhotos(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/GetCommunityGuests")
    public void getCommunityGuests(@Body TypedInput requestBody, Callback<GetCommunityGuestsResponse> listener);

    /**
     * Decoded into ValidateGuestVisitResponse, unlike the two guest uploads above.
     */
    @POST("/ActionAPP.svc/ValidateGuestVisit")
    public void validateGuestVisit(@Body TypedInput requestBody, Callback<ValidateGuestVisitResponse> listener);

    @POST("/ActionAPP.svc/AddItemComment")
    public void addItemComment(@Body TypedInput requestBody, Callback<AddItemCommentResponse> listener);

    /**
     * Adding a comment and adding a rating use separate endpoints and separate response classes.
     */
    @POST("/ActionAPP.svc/AddItemRating")
    public void addItemRating(@Body TypedInput requestBody, Callback<AddItemRatingResponse> listener);

    /**
     * Reuses AddItemRatingResponse, so an updated rating and a first rating are decoded by the
     * same class.
     */
    @POST("/ActionAPP.svc/UpdateItemRating")
    public void updateItemRating(@Body TypedInput requestBody, Callback<AddItemRatingResponse> listener);

    @POST("/ActionAPP.svc/GetItemCommentsAndRating")
    public void getItemCommentsAndRating(@Body TypedInput requestBody, Callback<GetItemCommentsAndRatingResponse> listener);

    /**
     * Login, logout and the account calls down to resetPassword reply with BaseResponse only.
     */
    @POST("/ActionAPP.svc/Login")
    public void login(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/Logout")
    public void logout(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/CreateAppUser")
    public void createAppUser(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/UpdateAppUser")
    public void updateAppUser(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/ChangeAppUserPassword")
    public void changeAppUserPassword(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/ResetPassword")
    public void resetPassword(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    /**
     * The Java name drops the article: the path is ReferAFriend.
     */
    @POST("/ActionAPP.svc/ReferAFriend")
    public void referFriend(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    /**
     * Only the status query returns a typed payload. The checkIn and checkOut calls below reply
     * with BaseResponse only.
     */
    @POST("/ActionAPP.svc/GetCheckInStatus")
    public void getCheckInStatus(@Body TypedInput requestBody, Callback<GetCheckInStatusResponse> listener);

    @POST("/ActionAPP.svc/CheckIn")
    public void checkIn(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/CheckOut")
    public void checkOut(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    /**
     * Both analytics posts reply with BaseResponse only, so a listener can act only on the status.
     */
    @POST("/ActionAPP.svc/AddAnalyticsInstall")
    public void addAnalyticsInstall(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/AddAnalyticsActions")
    public void addAnalyticsActions(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/RequestSalesman")
    public void requestSalesman(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    /**
     * Collecting a lead returns CollectLeadResponse, while attaching a photo or a comment to a
     * lead returns only BaseResponse.
     */
    @POST("/ActionAPP.svc/CollectLead")
    public void collectLead(@Body TypedInput requestBody, Callback<CollectLeadResponse> listener);

    @POST("/ActionAPP.svc/GetLeads")
    public void getLeads(@Body TypedInput requestBody, Callback<GetLeadsResponse> listener);

    @POST("/ActionAPP.svc/AddLeadPhoto")
    public void addLeadPhoto(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/AddLeadComment")
    public void addLeadComment(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/GetPlaceForDelivery")
    public void getPlaceForDelivery(@Body TypedInput requestBody, Callback<GetPlaceForDeliveryResponse> listener);

    @POST("/ActionAPP.svc/GetUserDeliveryAddresses")
    public void getUserDeliveryAddresses(@Body TypedInput requestBody, Callback<GetUserDeliveryAddressesResponse> listener);

    /**
     * A single endpoint name covers both creating and updating an address, and its reply is
     * decoded into CreateUpdateDeliveryAddressResponse.
     */
    @POST("/ActionAPP.svc/CreateUpdateDeliveryAddress")
    public void createUpdateDeliveryAddress(@Body TypedInput requestBody, Callback<CreateUpdateDeliveryAddressResponse> listener);

    @POST("/ActionAPP.svc/DeleteDeliveryAddress")
    public void deleteDeliveryAddress(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/SendFeedback")
    public void sendFeedback(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    /**
     * Unlike the voucher calls, orders have only this paged endpoint.
     */
    @POST("/ActionAPP.svc/GetPagedUserOrders")
    public void getPagedUserOrders(@Body TypedInput requestBody, Callback<GetUserOrdersResponse> listener);

    @POST("/ActionAPP.svc/SetUserPhoto")
    public void setUserPhoto(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/RegisterForPushNotifications")
    public void registerForPushNotifications(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    /**
     * Reading the event notification status returns a typed payload. Changing it with the next
     * call replies with BaseResponse only.
     */
    @POST("/ActionAPP.svc/GetEventNotificationStatus")
    public void getEventNotificationStatus(@Body TypedInput requestBody, Callback<GetEventNotificationStatusResponse> listener);

    @POST("/ActionAPP.svc/UpdateEventNotificationStatus")
    public void updateEventNotificationStatus(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    @POST("/ActionAPP.svc/ValidateVoucher")
    public void validateVoucher(@Body TypedInput requestBody, Callback<ValidateVoucherResponse> listener);

    @POST("/ActionAPP.svc/GetAppDemoXML")
    public void getAppDemoXML(@Body TypedInput requestBody, Callback<GetAppDemoXMLResponse> listener);

    @POST("/ActionAPP.svc/SubmitCustomForm")
    public void submitCustomForm(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    /**
     * Beacons are fetched with a POST like the other calls and decoded into GetBeaconsResponse.
     */
    @POST("/ActionAPP.svc/GetBeacons")
    public void getBeacons(@Body TypedInput requestBody, Callback<GetBeaconsResponse> listener);

    /**
     * The hunt calls use three separate response classes: progress, treasure check-in and prize
     * claim.
     */
    @POST("/ActionAPP.svc/GetHuntProgress")
    public void getHuntProgress(@Body TypedInput requestBody, Callback<GetHuntProgressResponse> listener);

    @POST("/ActionAPP.svc/TreasureCheckin")
    public void treasureCheckin(@Body TypedInput requestBody, Callback<TreasureCheckinResponse> listener);

    @POST("/ActionAPP.svc/ClaimHuntPrize")
    public void claimHuntPrize(@Body TypedInput requestBody, Callback<ClaimHuntPrizeResponse> listener);

    @POST("/ActionAPP.svc/GetPoll")
    public void getPoll(@Body TypedInput requestBody, Callback<GetPollResponse> listener);

    /**
     * Shares GetPollResponse with getPoll and differs from it only in the endpoint.
     */
    @POST("/ActionAPP.svc/GetPollForArea")
    public void getPollForArea(@Body TypedInput requestBody, Callback<GetPollResponse> listener);

    @POST("/ActionAPP.svc/GetPollAreas")
    public void getPollAreas(@Body TypedInput requestBody, Callback<GetPollAreasResponse> listener);

    /**
     * A vote replies with GetPollResultsResponse, the same type that getPollResults returns, so
     * one decoder serves both.
     */
    @POST("/ActionAPP.svc/SubmitPoll")
    public void submitPoll(@Body TypedInput requestBody, Callback<GetPollResultsResponse> listener);

    @POST("/ActionAPP.svc/GetPollResults")
    public void getPollResults(@Body TypedInput requestBody, Callback<GetPollResultsResponse> listener);

    @POST("/ActionAPP.svc/GetMobilPayRequest")
    public void getMobilPayRequest(@Body TypedInput requestBody, Callback<GetMobilPayRequestResponse> listener);

    /**
     * The only GET. There is no body, and orderId is converted with toString and URL-encoded into
     * the last path segment, so an orderId of 42 requests /ActionAPP.svc/GetOrderPaymentStatus/42.
     */
    @GET("/ActionAPP.svc/GetOrderPaymentStatus/{orderId}")
    public void getPaymentStatus(@Path("orderId") Long orderId, Callback<GetPaymentStatusResponse> listener);

    /**
     * Posts to GetAppUserLoyaltyPoints, although the Java name leaves out App.
     */
    @POST("/ActionAPP.svc/GetAppUserLoyaltyPoints")
    public void getUserLoyaltyPoints(@Body TypedInput requestBody, Callback<GetUserLoyaltyPointsResponse> listener);

    /**
     * The Java names reverse the endpoint names: checkinLoyaltyCard posts to LoyaltyCardCheckin,
     * and redeemLoyaltyCard posts to LoyaltyCardRedemption.
     */
    @POST("/ActionAPP.svc/LoyaltyCardCheckin")
    public void checkinLoyaltyCard(@Body TypedInput requestBody, Callback<LoyaltyCardCheckinResponse> listener);

    @POST("/ActionAPP.svc/LoyaltyCardRedemption")
    public void redeemLoyaltyCard(@Body TypedInput requestBody, Callback<LoyaltyCardRedemptionResponse> listener);

    @POST("/ActionAPP.svc/GetLoyaltyCheckinList")
    public void getLoyaltyCheckinList(@Body TypedInput requestBody, Callback<GetLoyaltyCheckinListResponse> listener);

    @POST("/ActionAPP.svc/GetTimetableIntervals")
    public void getTimetableIntervals(@Body TypedInput requestBody, Callback<GetTimetableIntervalsResponse> listener);

    @POST("/ActionAPP.svc/MarkPushNotificationAsClicked")
    public void markPushNotificationAsClicked(@Body TypedInput requestBody, Callback<BaseResponse> listener);

    /**
     * Unlike the clicked variant above, this call is synchronous and returns the BaseResponse
     * directly, so it must run on a background thread and handle a thrown RetrofitError.
     */
    @POST("/ActionAPP.svc/MarkPushNotificationAsReceived")
    public BaseResponse markPushNotificationAsReceived(@Body TypedInput requestBody);

}
