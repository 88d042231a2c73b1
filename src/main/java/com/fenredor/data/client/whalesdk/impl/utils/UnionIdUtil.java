package com.fenredor.data.client.whalesdk.impl.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The app's union id: a random id made on first use and kept in the "whalesdk" preferences.
 */
public class UnionIdUtil {
    private static final UnionIdUtil instance = new UnionIdUtil();

    public static UnionIdUtil getInstance() {
        return instance;
    }

    public synchronized String getUnionId(Context context) {
        String unionId = PreferenceUtil.get(context, "whalesdk", "union_id");
        if (TextUtils.isEmpty(unionId)) {
            unionId = UUID.randomUUID().toString();
            PreferenceUtil.write(context, "whalesdk", "union_id", unionId);
        }
        return unionId;
    }
}
