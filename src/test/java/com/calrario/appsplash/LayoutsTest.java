package com.calrario.appsplash;

import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.garraro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app inflates in a themed activity, as the screens inflate them. R.layout also
 * holds the libraries' layouts, which their own widgets inflate under their own themes; the app's
 * are those in src/main/res/layout (the tests run from the project directory).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws IllegalAccessException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (Field layout : R.layout.class.getFields()) {
            if (!new File("src/main/res/layout/" + layout.getName() + ".xml").isFile()) {
                continue;
            }
            inflated++;
            try {
                activity.getLayoutInflater().inflate(layout.getInt(null), parent, false);
            } catch (RuntimeException e) {
                failures.add(layout.getName() + ": " + e);
            }
        }
        assertTrue(inflated > 100);
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
