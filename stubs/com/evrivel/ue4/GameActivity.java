/*
 * STAND-IN for the Unreal engine's GameActivity (the engine is the host, not part of this project):
 * an Activity that remembers the running instance, with the engine's Log.debug.
 */
package com.evrivel.ue4;

import android.app.Activity;
import android.os.Bundle;

public class GameActivity extends Activity {
    private static GameActivity running;

    public static GameActivity Get() {
        return running;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = this;
    }

    @Override
    protected void onDestroy() {
        if (running == this) running = null;
        super.onDestroy();
    }

    public static class Log {
        public static void debug(String message) {
            android.util.Log.d("UE4", message);
        }
    }
}
