package com.velberia.fenredor.android.utils;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the SDK dialogs that are open, so logout can close them all at once.
 */
public class DialogUtils {
    private static final List<Dialog> dialogs = new ArrayList<>();

    public static synchronized void addDialog(Dialog dialog) {
        dialogs.add(dialog);
    }

    public static synchronized void removeDialog(Dialog dialog) {
        dialogs.remove(dialog);
    }

    /**
     * Works on a copy, because each dismiss removes its dialog from the registry.
     */
    public static void finishAllDialog() {
        List<Dialog> open;
        synchronized (DialogUtils.class) {
            open = new ArrayList<>(dialogs);
            dialogs.clear();
        }
        for (Dialog dialog : open) {
            dialog.dismiss();
        }
    }
}
