package com.syverio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.syverio.testing.Harness;
import com.velberia.fenredor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the example game under Robolectric (the Android host here), with the stand-in server
 * running (TestApp starts it), saves the login dialog as target/example.png, signs a player in
 * with an email through it and prints the SDK's callbacks. Run: mvn -B test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {
    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Harness.await("login dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("[example] screen saved to " + Harness.screenshot(dialog.getWindow().getDecorView(), "example").getAbsolutePath());

        // the player types an email and a password (the account server creates the account at its first sign-in)
        ((EditText) dialog.findViewById(R.id.et_email)).setText("player@example.com");
        ((EditText) dialog.findViewById(R.id.et_password)).setText("secret");
        dialog.findViewById(R.id.btn_login).performClick();
        // Android's part: start the activity the SDK asked for (the login-success activity)
        Harness.await("started activity", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent next = shadowOf(game).getNextStartedActivity();
        Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        Harness.await("login result", () -> game.received.stream().anyMatch(line -> line.startsWith("onLogin")));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[example] callbacks received: " + game.received);
    }
}
