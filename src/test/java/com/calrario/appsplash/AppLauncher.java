package com.calrario.appsplash;

import com.calrario.appsplash.activities.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the app under Robolectric from SplashScreenActivity into
 * Main and prints the screen as text. -Dopen=<feature title> opens that feature from the drawer;
 * -Dlink=<scheme>://<host>/<feature>/<item> starts the splash with that VIEW intent instead.
 * Not a test: surefire's default includes leave it out, `-Dtest=AppLauncher` picks it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() {
        String link = System.getProperty("link", "");
        String open = System.getProperty("open", "");
        Main main = AppRun.start(link.isEmpty() ? AppRun.launcher() : AppRun.link(link));
        System.out.println(AppRun.screen(main));
        System.out.println("Drawer:");
        for (String row : AppRun.drawer(main)) {
            System.out.println("  " + row);
        }
        if (!open.isEmpty()) {
            AppRun.tapDrawer(main, open);
            System.out.println();
            System.out.println(AppRun.screen(main));
        }
    }
}
