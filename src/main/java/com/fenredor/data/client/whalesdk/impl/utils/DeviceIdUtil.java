/*
 * Derives the device id by taking the first non-empty of three sources and hashing it with MD5
 * into lowercase hex. The last source is UnionIdUtil's persisted random id, so an id is still
 * produced when there is no OAID and no Android id.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The data platform's device id (btDeviceId): MD5 of the OAID, else of the Android id, else of the
 * union id.
 */
public class DeviceIdUtil {
    private static final DeviceIdUtil instance = new DeviceIdUtil();

    public static DeviceIdUtil getInstance() {
        return instance;
    }

    public String getDeviceId(Context context, String oaid) {
        String source = oaid;
        if (TextUtils.isEmpty(source)) {
            source = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(source)) {
            source = UnionIdUtil.getInstance().getUnionId(context);
        }
        try {
            StringBuilder hex = new StringBuilder();
            // Each of MD5's 16 bytes becomes two lowercase hex digits, giving 32 characters. For a
            // Byte, %02x prints the unsigned value, so -1 becomes "ff".
            for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // If MD5 is unavailable, the unhashed source string is returned, so the id then has a
            // different format.
            return source;
        }
    }
}
