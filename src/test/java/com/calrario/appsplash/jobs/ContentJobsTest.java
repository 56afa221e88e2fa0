/*
 * Drives the app's content screens through Robolectric and checks what each one shows, starts or
 * loads. The screens covered are home, about, website, social, photo gallery, news, videos and
 * audio, the custom map, multipage and the demo apps. Each test starts Main through AppRun, picks
 * a drawer entry and then acts on real views, reading back started intents, loaded URLs and the
 * fragment in the content frame. Four private helpers are shared by several tests: loadedUrl,
 * tapRow, openVideo and firstLink. The video tests register media info with ShadowMediaPlayer
 * before starting, because the shadow player needs info for each data source it prepares.
 */
package com.calrario.appsplash.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.calrario.appsplash.AppRun;
import com.calrario.appsplash.activities.DemoSplashScreenActivity;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.SplashScreenActivity;
import com.calrario.appsplash.fragments.AudioPlayerFragment;
import com.calrario.appsplash.fragments.FeedbackFragment;
import com.calrario.appsplash.fragments.GalleryDetailFragment;
import com.calrario.appsplash.fragments.GalleryFragment;
import com.calrario.appsplash.fragments.GalleryPreviewFragment;
import com.calrario.appsplash.fragments.MediaContentFragment;
import com.calrario.appsplash.fragments.NewsDetailFragment;
import com.calrario.appsplash.fragments.PartnerFragment;
import com.calrario.appsplash.fragments.PdfViewerFragment;
import com.calrario.appsplash.fragments.VideoPlayerFragment;
import com.calrario.appsplash.fragments.WebUriFragment;
import com.calrario.appsplash.model.Article;
import com.calrario.appsplash.model.descriptions.DemoApplication;
import com.calrario.appsplash.model.descriptions.Video;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.garraro.R;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.LinePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/** Home, About, web pages, social, photos, news, videos, custom map, multipage and demo apps. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /**
     * Home shows a two-page slide pager, dials the configured number, and swaps the content frame
     * to the feedback screen when the mail button is tapped.
     */
    @Test
    public void homeSlidesImagesCallsAndOpensFeedback() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Home");
        ViewPager pager = main.findViewById(R.id.home_gallery_pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.gallery_indicator) instanceof CirclePageIndicator);

        main.findViewById(R.id.call_button).performClick();
        // The call button fires an intent whose data is the tel: URI, read here from the shadow's
        // queue of started activities.
        assertEquals("tel:+40700000000", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.email_button).performClick();
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof FeedbackFragment);
        assertTrue(AppRun.screen(main).contains("Tell us what you think."));
    }

    @Test
    public void homeAndSocialStillWorkAfterTheDeviceTurns() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Home");
        // Turning the device recreates the activity, so the returned Main must replace the old
        // reference before any view is looked up again.
        main = AppRun.turn(main);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.home_gallery_pager)).getAdapter().getCount());
        main.findViewById(R.id.email_button).performClick();
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof FeedbackFragment);

        AppRun.tapDrawer(main, "Follow us");
        main = AppRun.turn(main);
        assertEquals(4, ((AdapterView<?>) main.findViewById(R.id.social_grid)).getAdapter().getCount());
    }

    @Test
    public void aboutShowsTextsAndOpensPhoneMailAndInfoPage() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "About us");
        String screen = AppRun.screen(main);
        // Each expected text is checked on its own, and the whole screen text is passed as the
        // failure message so a miss shows what was actually rendered.
        for (String text : new String[] {"Demo Bistro", "Good food for all.", "A small bistro since 2010.", "example.com"}) {
            assertTrue(screen, screen.contains(text));
        }
        main.findViewById(R.id.phoneLayout).performClick();
        assertEquals("tel:+40700000000", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.emailLayout).performClick();
        // The mail row starts a chooser, and the real mail intent rides inside it as EXTRA_INTENT;
        // its scheme-specific part is the address after the scheme.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("hello@example.com", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
        main.findViewById(R.id.urlLayout).performClick();
        assertEquals("https://example.com/about", loadedUrl(main));
    }

    @Test
    public void webUrlShowsPageAndPdfThroughViewer() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Website");
        assertEquals("https://example.com/", loadedUrl(main));
        // No agreement targets this page, so there is nothing to sign.
        assertEquals(View.GONE, main.findViewById(R.id.signButton).getVisibility());

        // A WebUriFragment is built by hand with a PDF address, and commitNow attaches it
        // synchronously so the next settle already sees it in the content frame.
        WebUriFragment pdf = new WebUriFragment();
        pdf.setTitle("Menu");
        pdf.setUri("https://example.com/menu.pdf");
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, pdf).commitNow();
        AppRun.settle();
        // PDF addresses are not loaded directly but wrapped in the Google Docs viewer URL, with
        // the target appended unencoded after url=.
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://example.com/menu.pdf", loadedUrl(main));
    }

    @Test
    public void socialOpensEachNetworkPage() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Follow us");
        AdapterView<?> grid = main.findViewById(R.id.social_grid);
        // Only the configured networks, in the fixed order: Facebook, Twitter, Instagram, YouTube
        assertEquals(4, grid.getAdapter().getCount());
        // Position 3 with a null view is the fourth tile in the fixed order, so the YouTube page
        // must be the one loaded.
        grid.performItemClick(null, 3, 3);
        assertEquals("https://www.youtube.com/example", loadedUrl(main));
    }

    @Test
    public void photosGridPreviewAndZoomableDetail() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Media");
        tapRow(main.findViewById(R.id.groupingListView), "Photos");
        GalleryFragment gallery = (GalleryFragment) AppRun.content(main);
        AdapterView<?> grid = main.findViewById(R.id.gallery_gridView);
        assertEquals(3, grid.getAdapter().getCount());
        // Before any tap, the gallery's child frame holds the preview fragment.
        assertTrue(gallery.getChildFragmentManager().findFragmentById(R.id.gallery_content_frame) instanceof GalleryPreviewFragment);

        // Tapping position 2 (the third photo) must swap the child frame to the detail fragment
        // with its pager already on index 2, so the tapped position carries over.
        grid.performItemClick(null, 2, 2);
        AppRun.settle();
        assertTrue(gallery.getChildFragmentManager().findFragmentById(R.id.gallery_content_frame) instanceof GalleryDetailFragment);
        ViewPager pager = main.findViewById(R.id.gallery_pager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.gallery_indicator) instanceof LinePageIndicator);
        // The detail image is a zoomable ImageViewTouch rather than a plain image view.
        assertTrue(main.findViewById(R.id.image_card_imageview) instanceof ImageViewTouch);
    }

    @Test
    public void newsFeedListsArticlesAndOpensDetail() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "News");
        AdapterView<?> list = main.findViewById(R.id.newsfeedlist);
        // The feed fills after the screen opens, so the test settles until the adapter holds two
        // rows before counting or tapping.
        AppRun.settle(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        // The article without a link opens in the detail screen
        tapRow(list, "New single-origin beans");
        assertTrue(AppRun.content(main) instanceof NewsDetailFragment);
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("Our new beans come from a single farm."));
        assertTrue(screen, screen.contains("by The team"));

        // Going back rebuilds the list view, and the two articles must still be there afterward.
        main.getSupportFragmentManager().popBackStackImmediate();
        AppRun.settle();
        assertEquals(2, ((AdapterView<?>) main.findViewById(R.id.newsfeedlist)).getAdapter().getCount());
    }

    @Test
    public void videosChoosePlayerByUrl() {
        // Robolectric's MediaInfo takes a duration and a preparation delay in milliseconds, here
        // 245000 ms long and ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18080/media/jazz.wav"),
                new ShadowMediaPlayer.MediaInfo(245000, 0));
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Media");
        tapRow(main.findViewById(R.id.groupingListView), "Videos");

        Fragment player = openVideo(main, "Making pizza");
        // A YouTube link is played in a YouTubePlayerSupportFragment whose player received the
        // expected video id.
        assertEquals("VIDEO00001", ((YouTubePlayerSupportFragment.Player) ((YouTubePlayerSupportFragment) player).getPlayer()).videoId);

        player = openVideo(main, "Kitchen tour");
        assertTrue(player instanceof VideoPlayerFragment);
        VideoView video = main.findViewById(R.id.videoView);
        assertEquals("http://127.0.0.1:18080/media/tour.mp4", shadowOf(video).getVideoURIString());

        // The Vimeo entry places no child fragment; instead a WebView two frames deep inside
        // playerFrame gets HTML through loadData that embeds the player URL with autoplay.
        assertEquals(null, openVideo(main, "Chef's table"));
        FrameLayout frame = main.findViewById(R.id.playerFrame);
        WebView vimeo = (WebView) ((FrameLayout) frame.getChildAt(0)).getChildAt(0);
        assertTrue(shadowOf(vimeo).getLastLoadData().data.contains("https://player.vimeo.com/video/76979871?autoplay=1"));

        player = openVideo(main, "Jazz night");
        assertTrue(player instanceof AudioPlayerFragment);
        AppRun.settle();
        // With no preparation delay, the settle lets the stream become ready and start, so the
        // button is enabled and shows the pause icon; one click pauses and switches it to the play
        // icon.
        ImageButton play = player.getView().findViewById(R.id.playPauseButton);
        assertTrue(play.isEnabled());
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(android.R.drawable.ic_media_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void audioReadyAfterTheScreenPausedWaitsForPlay() {
        // A 1000 ms preparation delay keeps the stream unready when the activity is paused, and
        // idling 2 seconds runs the clock past it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18080/media/jazz.wav"),
                new ShadowMediaPlayer.MediaInfo(245000, 1000));
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Media");
        tapRow(main.findViewById(R.id.groupingListView), "Videos");
        Fragment player = openVideo(main, "Jazz night");
        // the screen pauses while the stream is still buffering
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ImageButton play = player.getView().findViewById(R.id.playPauseButton);
        // Once ready, the button is enabled but still shows the play icon, meaning playback did
        // not start on its own while the screen was paused.
        assertTrue(play.isEnabled());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void customMapPartnerLinkOpensPartner() throws Exception {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Map");
        WebView web = main.findViewById(R.id.webView);
        // The custom map loads from the app's assets, so the test reads that same asset to find a
        // link the page itself contains.
        assertEquals("file:///android_asset/custom_map/custom_map.html", shadowOf(web).getLastLoadedUrl());
        String page;
        try (InputStream in = main.getAssets().open("custom_map/custom_map.html")) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The user taps the page's first partner link
        shadowOf(web).getWebViewClient().onPageStarted(web, firstLink(page, "partner"), null);
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof PartnerFragment);
        assertTrue(AppRun.screen(main).contains("Green Farm"));
    }

    @Test
    public void multipageShowsSessionPageAndPdfInViewer() throws Exception {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Pages");
        WebView web = main.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The multipage URL carries the current session id from Main.application followed by the
        // page id.
        assertTrue(url, url.endsWith("/ActionAPP.svc/GetMultipage/" + Main.application.getSessionID() + "/32"));
        String page;
        // The page is fetched over the network from that URL, so the test needs the server behind
        // it to be reachable.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("Downloads"));
        // The href may be relative, so it is resolved against the page URL before being handed to
        // the client.
        String pdf = new URL(new URL(url), firstLink(page, ".pdf")).toString();
        shadowOf(web).getWebViewClient().onPageStarted(web, pdf, null);
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof PdfViewerFragment);
        WebView viewer = AppRun.content(main).getView().findViewById(R.id.webUriView);
        // Unlike the hand-built WebUriFragment case, the PDF viewer appends the target URL encoded
        // with Uri.encode.
        assertTrue(shadowOf(viewer).getLastLoadedUrl().endsWith("url=" + android.net.Uri.encode(pdf)));
    }

    @Test
    public void appDemoRunsChosenDemoUntilCallUs() {
        Main main = AppRun.start();
        AppRun.tapDrawer(main, "Demo apps");
        tapRow(main.findViewById(R.id.demoAppsListView), "Demo Shop");
        // A one-element array lets the settle lambda store the intent it found, since a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        // Main may ask for permissions first
        AppRun.settle(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(DemoSplashScreenActivity.class.getName(), next[0].getComponent().getClassName());

        DemoSplashScreenActivity splash = AppRun.open(DemoSplashScreenActivity.class, next[0]);
        // follow returns the intent the splash starts, which must target Main for the demo app.
        Intent toMain = AppRun.follow(splash);
        assertEquals(Main.class.getName(), toMain.getComponent().getClassName());
        Main demo = AppRun.open(Main.class, toMain);
        assertEquals("Demo Shop", Main.application.getName());

        RoboMenu menu = new RoboMenu(demo);
        demo.onCreateOptionsMenu(menu);
        // Item id 0 is the call-us entry, whose title must match the call_us string.
        MenuItem callUs = menu.findItem(0);
        assertEquals(demo.getString(R.string.call_us), callUs.getTitle().toString());
        ((org.robolectric.fakes.RoboMenuItem) callUs).click();
        Intent out = shadowOf(demo).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), out.getComponent().getClassName());
        // CLEAR_TASK drops the demo's activities, so the real splash starts on an empty task.
        assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The default passed here is true, so the assertion only passes if leaving the demo stored
        // IS_DEMO as false.
        assertFalse(SharedPrefs.getSharedPreferences(demo).getBoolean("IS_DEMO", true));

        // without the demo's config file the splash closes and opens nothing
        assertTrue(demo.deleteFile(DemoSplashScreenActivity.DEMO_CONFIG_XML));
        while (shadowOf(demo).getNextStartedActivity() != null) {
            // drops what the demo's Main started, such as its permission request
        }
        // The splash is reopened with the same intent as before; without its config it must finish
        // and start nothing.
        DemoSplashScreenActivity again = AppRun.open(DemoSplashScreenActivity.class, next[0]);
        AppRun.settle();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    // ---- helpers ----

    /** The URL the web screen in the content frame loaded. */
    private static String loadedUrl(Main main) {
        // Settling first lets any pending fragment transaction and page load finish before the
        // content frame is read.
        AppRun.settle();
        Fragment content = AppRun.content(main);
        // The actual fragment is the failure message, so a wrong screen is named in the report.
        assertTrue(String.valueOf(content), content instanceof WebUriFragment);
        return shadowOf(((WebUriFragment) content).getWebView()).getLastLoadedUrl();
    }

    /** Taps the row whose item has that title or name. */
    private static void tapRow(AdapterView<?> list, String title) {
        // Rows are matched by title instead of by position, so tests survive reordering of the
        // list data.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Only four item types have a name; any other item yields null, and title.equals(null)
            // is false, so it is never tapped.
            String name = item instanceof Feature ? ((Feature) item).getTitle()
                    : item instanceof Video ? ((Video) item).getTitle()
                    : item instanceof Article ? ((Article) item).getTitle()
                    : item instanceof DemoApplication ? ((DemoApplication) item).getAppName() : null;
            if (title.equals(name)) {
                // A real row view is built through the adapter so listeners that inspect the
                // clicked view receive one.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                AppRun.settle();
                return;
            }
        }
        // A missing title fails the test with the title named, instead of tapping nothing.
        throw new AssertionError("no row " + title);
    }

    /** Opens a video from the list and returns the player fragment it placed (null for a plain view). */
    private static Fragment openVideo(Main main, String title) {
        // When a video is already open, the back stack is popped first so the video list view is
        // on screen to find.
        if (AppRun.content(main) instanceof MediaContentFragment) {
            main.getSupportFragmentManager().popBackStackImmediate();
            AppRun.settle();
        }
        tapRow(main.findViewById(R.id.listView), title);
        MediaContentFragment content = (MediaContentFragment) AppRun.content(main);
        android.view.ViewGroup cf = main.findViewById(R.id.content_frame);
        assertTrue(AppRun.screen(main), AppRun.screen(main).contains(title));
        // The player is whatever child fragment sits in playerFrame, so a video shown as a plain
        // view returns null.
        return content.getChildFragmentManager().findFragmentById(R.id.playerFrame);
    }

    private static String firstLink(String html, String containing) {
        // The fragment is quoted so characters such as the dot in ".pdf" match literally; with
        // href="files/menu.pdf" and ".pdf", group 1 is files/menu.pdf.
        Matcher link = Pattern.compile("href=\"([^\"]*" + Pattern.quote(containing) + "[^\"]*)\"").matcher(html);
        // A page with no such link fails here, with the whole HTML as the message.
        assertTrue(html, link.find());
        return link.group(1);
    }
}
