package com.velberia.fenredor.android.bean;

/**
 * One entry of the login list: the channel's wire name and its icon.
 */
public class LoginType {
    private String name;
    private int resId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
