package com.talvonex.hry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvonex.hry.utils.SPUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Base of the job tests: the backend stand-in holding the test's data, the user logged in, the looper driven. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected JSONObject data;
    private File file;

    /** The data the backend stand-in holds for this test (the user with token "t1" is logged in). */
    protected abstract String data();

    /**
     * The data must be served before the token is stored. Subclasses can edit data afterwards and
     * call serve() again to reload the backend.
     */
    @Before
    public void startBackend() throws Exception {
        data = JSON.parseObject(data());
        serve();
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "t1");
    }

    /** Writes {@link #data} to a new data file and (re)loads the backend stand-in from it. */
    protected File serve() throws Exception {
        // Each call makes a new file. stored() always reads the file from the latest serve().
        file = File.createTempFile("hry", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        BackendServer.start(file);
        return file;
    }

    /** What the backend stand-in now holds. */
    protected JSONObject stored() {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds (answers from the backend arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        // The wait polls for ten seconds, sleeping 10 ms between rounds, then fails with "timed
        // out".
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Answers from the backend run only when the main looper is idled here, so without
            // this the condition never changes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait without failing, and the caller's own assertions
                // decide the outcome.
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** The text of the latest toast (utilcodex puts it in a custom view). */
    protected static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown at all.
        if (t == null) return null;
        String s = ShadowToast.getTextOfLatestToast();
        // Falls back to the texts inside the toast's view when the shadow reports no text.
        return s != null && !s.isEmpty() ? s : allText(t.getView()).trim();
    }

    /** The texts of the visible views under a view, as a user reads the screen. */
    protected static String allText(View v) {
        // Views that are not visible add nothing, and neither do their children. Each TextView
        // adds its text and a space, so texts read as "A B ".
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    protected static String screen(Activity a) {
        return allText(a.getWindow().getDecorView());
    }

    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
