/*
 * Streams a file through MessageDigest in 8 KB blocks and returns the digest as hex. A null path,
 * a directory, a missing file or any read error all produce "" rather than an exception.
 */
package com.syverio.client.api.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {

    /**
     * Lower-case hex MD5 of the file's content; "" when the file is missing or unreadable.
     */
    public static String md5(File file) {
        // isFile is false for both directories and missing paths, so both return "" before any
        // stream is opened.
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reading in fixed blocks keeps memory use flat however large the file is.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // The & 0xff turns a signed byte into 0–255 before formatting: -1 becomes ff and
                // 10 becomes 0a. Each of the 16 bytes therefore yields exactly two digits, 32
                // characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            XGLog.e("md5 of " + file + " failed", e);
            return "";
        } finally {
            // Runs on both success and failure, so the stream is closed even when reading throws.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
