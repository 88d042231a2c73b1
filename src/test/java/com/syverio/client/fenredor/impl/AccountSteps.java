package com.syverio.client.fenredor.impl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syverio.example.ExampleGameActivity;
import com.syverio.testing.Harness;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.activity.FenredorLoginSuccessActivity;
import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog;
import com.velberia.fenredor.android.manager.common.DataManager;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps the login and account tests share: start the game, work the SDK's dialogs, wait for callbacks. */
public final class AccountSteps {
    private AccountSteps() {
    }

    /** The example game, started (its init success asks for login). */
    public static ExampleGameActivity game() {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Harness.await("account SDK init", () -> DataManager.getInstance().getConfigData() != null);
        return game;
    }

    /** A new game whose player signs in with this email through the login dialog. */
    static ExampleGameActivity signedIn(String email) throws JSONException {
        ExampleGameActivity game = game();
        signIn(dialog(FenredorAccountLoginDialog.class), email, "pw");
        complete(game);
        return game;
    }

    /** Waits until the newest dialog is a showing one of this type. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        Harness.await(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Types into the login dialog and taps sign-in. */
    public static void signIn(FenredorAccountLoginDialog dialog, String email, String password) {
        ((EditText) dialog.findViewById(R.id.et_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.btn_login).performClick();
    }

    /** The login-success activity the SDK started from the game. */
    static Intent started(ExampleGameActivity game) {
        Harness.await("login-success activity", () -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    /** Runs the login-success activity and returns the authInfo JSON the game then receives. */
    public static JSONObject complete(ExampleGameActivity game) throws JSONException {
        Intent next = started(game);
        game.received.clear();
        Robolectric.buildActivity(FenredorLoginSuccessActivity.class, next).create();
        String prefix = "onLoginSuccess code=0 authInfo=";
        return new JSONObject(new String(Base64.decode(line(game.received, prefix).substring(prefix.length()), Base64.NO_WRAP)));
    }

    /** Waits for a line starting with prefix. */
    static String line(List<String> lines, String prefix) {
        Harness.await(prefix, () -> lines.stream().anyMatch(l -> l.startsWith(prefix)));
        return lines.stream().filter(l -> l.startsWith(prefix)).findFirst().get();
    }

    /** A callback of this interface that records "method arg1 arg2 ..." in calls. */
    static <T> T recorder(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0]
                        : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            calls.add(m.getName() + (args == null ? "" : Arrays.stream(args).map(a -> " " + a).collect(Collectors.joining())));
            return null;
        }));
    }

    /** Lays out a dialog's window or a popup's content (Robolectric draws no frames by itself). */
    static View lay(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    static View lay(Dialog dialog) {
        return lay(dialog.getWindow().getDecorView());
    }

    /** The list row (RecyclerView item) that shows this text, or null. */
    static View row(View root, String text) {
        View view = withText(root, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
