/*
 * Sends topic ratings through UserInteractivityUtils to the Backend the test starts, then reads
 * Backend's topicRatings table as JSON to see what arrived. Before each test it starts and resets
 * the backend and opens a session for user 1 through the app's API service. It then stores the
 * returned session ID on a fresh Main.application. The calls complete asynchronously, so every
 * check goes through await. await polls the table while draining the main looper until the
 * expected state appears or five seconds pass. One test follows a like through creation, an update
 * to a dislike that keeps a single row, and deletion; the other checks that a star rating's value
 * reaches the table.
 */
package com.calrario.appsplash.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.UserInteractivityRating;
import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.InitializeSessionRequest;
import com.calrario.appsplash.utility.net.TypedJsonString;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import backend.Backend;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A topic vote's life, as the like and dislike taps send it: created, switched, deleted. The
 * backend stand-in keeps one rating per user and topic.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInteractivityUtilsTest {

    private static final long TOPIC = 401;
    private static final long STAR_TOPIC = 402;
    private static final long USER = 1;
    /**
     * The app item id passed with every UserInteractivityUtils call in these tests.
     */
    private static final Long APP_ITEM = 40L;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // Started and reset before every test, so each test begins from the backend's reset state
        // instead of the rows an earlier test created.
        Backend.start();
        Backend.reset();
        // As SplashScreenActivity does: a session opened for the remembered user logs them in.
        final AtomicReference<BaseResponse> session = new AtomicReference<>();
        // The user id goes in as text in the third argument; the first two are null.
        String json = Utils.getJsonRequest(new InitializeSessionRequest(null, null, String.valueOf(USER)));
        Utils.getApiService().initializeSession(new TypedJsonString(json), new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse response, Response response2) {
                session.set(response);
            }

            @Override
            public void failure(RetrofitError error) {
                // Rethrowing stops the test on a failed call; otherwise the session would stay
                // empty and await would run until its timeout.
                throw error;
            }
        });
        // The callback is delivered through the main looper, which await drains, so the session
        // only appears once the looper has been idled.
        await(() -> session.get() != null);
        // A fresh Application for each test, carrying only the session ID from this response.
        Main.application = new Application();
        Main.application.setSessionID(session.get().getSessionID());
    }

    @Test
    public void voteIsCreatedSwitchedAndDeleted() {
        // The arguments are user, topic, like, dislike and star value, so this rating is a plain
        // like.
        UserInteractivityRating rating = new UserInteractivityRating(USER, TOPIC, 1, 0, 0);
        UserInteractivityUtils.createRating(rating, APP_ITEM, context);
        // Waits on the row count first, then reads that row's topic id and like flag.
        await(() -> ratings().size() == 1);
        JsonObject stored = ratings().get(0).getAsJsonObject();
        assertEquals(TOPIC, stored.get("UserInteractivityItemID").getAsLong());
        assertEquals(1, stored.get("Like").getAsInt());

        // The same rating object is changed in place and then sent as an update.
        rating.setLike(0);
        rating.setDislike(1);
        UserInteractivityUtils.updateRating(rating, APP_ITEM, context);
        // Waits for the dislike itself, because the row already exists and a count check would
        // pass at once.
        await(() -> ratings().get(0).getAsJsonObject().get("Dislike").getAsInt() == 1);
        // Still one row, so the update replaced the vote rather than adding a second one.
        assertEquals(1, ratings().size());
        assertEquals(0, ratings().get(0).getAsJsonObject().get("Like").getAsInt());

        // The delete request names the topic, not the rating.
        UserInteractivityUtils.deleteRating(rating, APP_ITEM, context);
        // An empty table shows that the delete arrived; if it never does, await fails the test
        // with an AssertionError.
        await(() -> ratings().size() == 0);
    }

    @Test
    public void starRatingCarriesItsValue() {
        // As the rating dialog creates it: no like or dislike, 4 stars.
        UserInteractivityUtils.createRating(new UserInteractivityRating(USER, STAR_TOPIC, 0, 0, 4), APP_ITEM, context);
        await(() -> ratings().size() == 1);
        // With no like or dislike set, the stored row still carries the four stars.
        assertEquals(4, ratings().get(0).getAsJsonObject().get("RatingValue").getAsInt());
    }

    /**
     * Parses the table's JSON text again on each call, so every poll in await sees the current
     * contents.
     */
    private static JsonArray ratings() {
        return JsonParser.parseString(Backend.table("topicRatings")).getAsJsonArray();
    }

    /** Lets the request reach the stand-in and its callback run on the main thread. */
    private static void await(Supplier<Boolean> condition) {
        // The deadline is five seconds from now; once it passes, the loop fails the test instead
        // of spinning forever.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.get()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the backend did not get the call");
            }
            // Runs whatever the main looper has queued, such as response callbacks, before the
            // condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short pause between polls gives the request time to reach the backend.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle after the condition holds lets callbacks queued in the meantime run before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
