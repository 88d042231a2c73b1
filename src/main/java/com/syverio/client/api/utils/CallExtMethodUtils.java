package com.syverio.client.api.utils;

import com.syverio.client.api.callback.XGGenericCallBack;

import java.lang.reflect.Method;

/**
 * Generic calls answered by the optional channel core (com.syverio.client.core.XGCoreEntry), found
 * by name: a public method named like the call, taking (Object, XGGenericCallBack, String).
 */
public class CallExtMethodUtils {

    private static final String CORE_CLASS_NAME = "com.syverio.client.core.XGCoreEntry";

    /**
     * @return the core's answer, or null when the core or the method is absent (the call then goes
     * to the channels).
     */
    public static Object CallMethodInSYVERIOChannelCore(String name, Object param, XGGenericCallBack callBack, String extra) {
        Method method;
        Object core;
        try {
            Class<?> clazz = Class.forName(CORE_CLASS_NAME);
            method = clazz.getMethod(name, Object.class, XGGenericCallBack.class, String.class);
            core = clazz.getMethod("getInstance").invoke(null);
        } catch (Throwable e) {
            XGLog.i("channel core does not handle " + name);
            return null;
        }
        try {
            return method.invoke(core, param, callBack, extra);
        } catch (Throwable e) {
            XGLog.e("call " + name + " in channel core failed", e);
            return null;
        }
    }
}
