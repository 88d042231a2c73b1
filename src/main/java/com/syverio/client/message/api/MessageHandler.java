package com.syverio.client.message.api;

import android.app.Activity;
import android.app.Application;

import com.syverio.client.api.utils.XGLog;

/**
 * Entry to the push module, a plug-in handed in by the packaging: class PUSH_MODULE (public no-arg
 * constructor, implements IMessageActivityHandler). Its public methods configInApplication(Application),
 * configInActivity(Activity) and startXGMsgPush(String uid) are called by name when it has them.
 * Without the module every call here does nothing and getActivityHandler() stays null.
 */
public class MessageHandler {
    public static final String PUSH_MODULE = "com.syverio.client.message.impl.XGMessageModule";

    private static final MessageHandler INSTANCE = new MessageHandler();

    private IMessageActivityHandler module;
    private IMessageActivityHandler activityHandler;

    public static MessageHandler getInstance() {
        return INSTANCE;
    }

    /** Loads the push module with the given class loader, once. */
    public synchronized void init(ClassLoader classLoader) {
        if (module != null) {
            return;
        }
        try {
            module = (IMessageActivityHandler) classLoader.loadClass(PUSH_MODULE).newInstance();
        } catch (Throwable t) {
            XGLog.i("push module " + PUSH_MODULE + " is not packed, push is off");
        }
    }

    public void configInApplication(Application application) {
        call("configInApplication", Application.class, application);
    }

    public void configInActivity(Activity activity) {
        if (call("configInActivity", Activity.class, activity)) {
            activityHandler = module;
        }
    }

    /** @return the push handler for the activity, or null while no module is configured */
    public IMessageActivityHandler getActivityHandler() {
        return activityHandler;
    }

    public void startXGMsgPush(String uid) {
        call("startXGMsgPush", String.class, uid);
    }

    /** @return true when a module is present (whether or not it has the method) */
    private boolean call(String method, Class<?> type, Object arg) {
        if (module == null) {
            return false;
        }
        try {
            module.getClass().getMethod(method, type).invoke(module, arg);
        } catch (NoSuchMethodException e) {
            XGLog.d("push module has no " + method);
        } catch (Throwable t) {
            XGLog.e("push module " + method + " failed", t);
        }
        return true;
    }
}
