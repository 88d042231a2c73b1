package com.syverio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.syverio.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Shared test helpers: the stand-in server, reading what it received, waiting on async work. */
public final class Harness {
    /**
     * Fixed to DEFAULT_PORT, so get() and collected() never reach a server started on another
     * port.
     */
    public static final String BASE = "http://127.0.0.1:" + StandInServer.DEFAULT_PORT;

    private Harness() {
    }

    public static StandInServer server() {
        try {
            // start() returns the instance already bound to the port, so calling server() from
            // each test does not bind twice.
            return StandInServer.start();
        } catch (IOException e) {
            // A failure here, such as the port being held by another process, becomes unchecked,
            // so callers declare no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** GETs a path of the stand-in server. */
    public static String get(String path) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
            // For a status of 400 or above, the error stream is read, so a 404 or 500 JSON answer
            // comes back as text instead of getInputStream throwing.
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Messages the data collector received with this msgType, oldest first. */
    public static List<JSONObject> collected(String msgType) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all;
        try {
            // A body that is not a JSON array fails here as an IllegalStateException.
            all = new JSONArray(get("/collector/messages"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < all.length(); i++) {
            // Entries that are not objects give null and are skipped; a message without msgType
            // gives "" and is compared as that.
            JSONObject message = all.optJSONObject(i);
            if (message != null && msgType.equals(message.optString("msgType"))) {
                found.add(message);
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds (background work posts back to it); fails after 10 s. */
    public static void await(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time; a condition that already holds returns after one idle
        // pass, with no sleep.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs every task posted to the main looper, including callbacks that background
            // threads post back, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that turns true on the last pass still
            // succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The 20 ms pause gives background threads time to run between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Draws a view (e.g. a dialog's decor view) into target/NAME.png; needs @GraphicsMode(NATIVE). */
    public static File screenshot(View view, String name) {
        // A view that has not been laid out has width or height 0, so it falls back to 1080 by
        // 1920.
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        // EXACTLY specs, followed by layout, make the view fill exactly the bitmap's size before
        // draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
