/*
 * STAND-IN for the game's native library (the C++ side of a Cocos2d-x game, loaded by the game's
 * activity): builds stubs/cocos2dx-native/handlers.c with the machine's gcc against the JDK's
 * jni.h, loads it, and keeps the lines the native handlers record ("Class.method|thread|args...").
 * load() must run in the class loader that loads the handler classes (under Robolectric: from
 * code in the sandbox); it builds into a fresh file each time, so each sandbox gets its own copy.
 */
package com.syverio.standin.cocos2dx;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NativeHost {

    private static final BlockingQueue<String> RECORDS = new LinkedBlockingQueue<>();
    private static boolean loaded;

    public static synchronized void load() throws Exception {
        if (loaded) {
            return;
        }
        String include = System.getProperty("java.home") + "/include";
        File dir = Files.createTempDirectory("cocos2dxstandin").toFile();
        File so = new File(dir, "libcocos2dxstandin.so");
        Process gcc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-I" + include, "-I" + include + "/linux",
                "-o", so.getPath(), "stubs/cocos2dx-native/handlers.c").redirectErrorStream(true).start();
        String out = new String(gcc.getInputStream().readAllBytes());
        if (gcc.waitFor() != 0) {
            throw new IllegalStateException("gcc failed: " + out);
        }
        dir.deleteOnExit(); // registered first, so deleted after the library file
        so.deleteOnExit();
        System.load(so.getAbsolutePath());
        loaded = true;
    }

    /** Called by the native handlers. */
    public static void record(String line) {
        RECORDS.add(line);
    }

    /** The next recorded line, or null after 5 seconds without one. */
    public static String next() throws InterruptedException {
        return RECORDS.poll(5, TimeUnit.SECONDS);
    }
}
