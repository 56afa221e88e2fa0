package com.calrario.appsplash.utility;

import android.content.Context;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.UserInteractivityRating;
import com.calrario.appsplash.model.net.AddUserInteractivityRatingRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.DeleteUserInteractivityRatingRequest;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

/**
 * Sends the user's like, dislike or star rating of a user-interactivity item. Callers update
 * the counts on screen at once, so these calls only report errors, through GarraRoCallback.
 */
public class UserInteractivityUtils {

    public static void createRating(UserInteractivityRating rating, Long appItemID, Context context) {
        String json = Utils.getJsonRequest(new AddUserInteractivityRatingRequest(Main.application.getSessionID(), appItemID, rating));
        Utils.getApiService().addUserInteractivityRating(new TypedJsonString(json), new GarraRoCallback<BaseResponse>(context));
    }

    /**
     * An update carries the whole rating, as the add request does.
     */
    public static void updateRating(UserInteractivityRating rating, Long appItemID, Context context) {
        String json = Utils.getJsonRequest(new AddUserInteractivityRatingRequest(Main.application.getSessionID(), appItemID, rating));
        Utils.getApiService().updateUserInteractivityRating(new TypedJsonString(json), new GarraRoCallback<BaseResponse>(context));
    }

    /**
     * The server keeps one rating per user and item, so the item's ID identifies it.
     */
    public static void deleteRating(UserInteractivityRating rating, Long appItemID, Context context) {
        String json = Utils.getJsonRequest(new DeleteUserInteractivityRatingRequest(Main.application.getSessionID(), appItemID, rating.getUserInteractivityItemID()));
        Utils.getApiService().deleteUserInteractivityRating(new TypedJsonString(json), new GarraRoCallback<BaseResponse>(context));
    }
}
