package com.talvonex.hry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talvonex.hry.ui.SplashAdvActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The start: the launcher (splash) goes home, and home shows the modules the backend stand-in holds.
 *  README's start command runs this with the shipped data and prints the screens it reaches. */
public class StartTest extends JobTest {
    @Override
    protected String data() {
        try {
            // The path is relative to the working directory and the file is read as UTF-8. A
            // missing file fails the test.
            return new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void splashGoesHomeAndHomeShowsTheModules() {
        SplashAdvActivity splash = Robolectric.buildActivity(SplashAdvActivity.class).setup().get();
        System.out.println("[splash] " + splash.getLocalClassName() + ": " + screen(splash));
        // The splash finishes itself once it has started home.
        waitFor(splash::isFinishing);
        Intent home = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Home counts as loaded once the first entry of the second module appears. The data must
        // hold at least two modules, and the second needs a non-empty list.
        waitFor(() -> screen(main).contains(data.getJSONArray("home_modules").getJSONObject(1)
                .getJSONArray("list").getJSONObject(0).getString("name")));
        System.out.println("[home] " + main.getLocalClassName() + ": " + screen(main));
        assertTrue(screen(main).trim().length() > 0);
    }
}
