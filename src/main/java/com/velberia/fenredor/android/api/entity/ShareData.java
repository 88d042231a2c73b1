/*
 * Plain holder of a share's title, link, text and picture path.
 */
package com.velberia.fenredor.android.api.entity;

public class ShareData {
    public String shareTitle;
    public String shareLinkUrl;
    public String shareContent;
    public String sharePicturePath;
}
