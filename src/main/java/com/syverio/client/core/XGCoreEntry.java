package com.syverio.client.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;

import java.io.OutputStream;

/**
 * Device and config features that SYVERIO reaches through reflection (getInstance + method by name).
 */
public class XGCoreEntry {

    /** QQ's join-group link; the group key goes at the end. */
    private static final String QQ_JOIN_GROUP_URI = "mqqopensdkapi://bizAgent/qm/qr?url="
            + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D";

    private static final XGCoreEntry INSTANCE = new XGCoreEntry();

    public static XGCoreEntry getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the QQ app on the group's join page.
     *
     * @return false when no installed app takes the link (QQ absent)
     */
    public boolean joinQQGroup(Activity activity, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(QQ_JOIN_GROUP_URI + key));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            XGLog.w("joinQQGroup: no app handles " + intent.getData());
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * Decodes a Base64 picture and adds it to the device's pictures (MediaStore, Pictures folder).
     */
    public void savePictureToAlbum(Activity activity, String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (options.outMimeType == null) {
            XGLog.e("savePictureToAlbum: not a picture");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "syverio_" + System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, options.outMimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
            XGLog.i("savePictureToAlbum: saved " + uri);
        } catch (Exception e) {
            XGLog.e("savePictureToAlbum failed", e);
        }
    }

    public String getAppDownloadUrl(Activity activity) {
        return XGInfo.getValue("appDownloadUrl");
    }

    public String getOperationToolInfo() {
        return XGInfo.getValue("operationToolInfo");
    }
}
