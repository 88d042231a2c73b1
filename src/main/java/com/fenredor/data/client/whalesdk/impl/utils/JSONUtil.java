/*
 * Turns loose Java values into org.json trees. buildJSONObject walks its argument pairs and hands
 * each value to toJSON. toJSON recurses through maps and, by reflection, through the instance
 * fields of any other object and its superclasses. PingTask relies on this to send PingResultInfo,
 * whose fields are private and have no getters.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * Builds an object from alternating key/value pairs. Maps and entity objects (their fields)
     * become nested objects; a null value leaves its key out.
     */
    public static JSONObject buildJSONObject(Object... keyValues) throws JSONException {
        JSONObject object = new JSONObject();
        // The loop needs both i and i + 1, so an odd trailing key with no value is ignored. Keys
        // are converted with String.valueOf, so a null key becomes "null".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            object.put(String.valueOf(keyValues[i]), toJSON(keyValues[i + 1]));
        }
        return object;
    }

    private static Object toJSON(Object value) throws JSONException {
        // Only these types pass through unchanged. Any other value, collections and arrays
        // included, becomes a JSONObject.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        JSONObject object = new JSONObject();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
            }
            return object;
        }
        // The walk climbs superclasses up to Object, so inherited fields are included. If a
        // subclass and its superclass declare fields with the same name, the superclass value is
        // put later and wins.
        for (Class<?> type = value.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Static fields such as constants and loggers are skipped, and so are synthetic
                // fields such as an inner class's outer-instance reference.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                // Without setAccessible, reading a private field would throw
                // IllegalAccessException.
                field.setAccessible(true);
                try {
                    object.put(field.getName(), toJSON(field.get(value)));
                } catch (IllegalAccessException e) {
                    // A reflection failure is rethrown as JSONException, so callers only handle
                    // the one checked exception the method declares.
                    throw new JSONException(e.toString());
                }
            }
        }
        return object;
    }
}
