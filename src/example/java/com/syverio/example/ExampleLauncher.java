package com.syverio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.syverio.testing.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the example game under Robolectric (the Android host here), with the stand-in server
 * running (TestApp starts it), prints the SDK's callbacks and saves what is on screen as
 * target/example.png. Run: mvn -B test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {
    @Test
    public void run() throws InterruptedException {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        for (int i = 0; i < 100; i++) {   // let init and login talk to the stand-in server
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : game.getWindow().getDecorView();
        System.out.println("[example] callbacks received: " + game.received);
        System.out.println("[example] screen saved to " + Harness.screenshot(screen, "example").getAbsolutePath());
    }
}
