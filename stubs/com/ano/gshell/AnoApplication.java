/*
 * STAND-IN for the app shell's Application (outside code, not served by any registry): a plain
 * Application that XGApplication extends.
 */
package com.ano.gshell;

import android.app.Application;

public class AnoApplication extends Application {
}
