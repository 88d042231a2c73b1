/*
 * Immutable value whose fields are all set once by the constructor: the channel, the resource id
 * of the row's icon, its display name and description, and the bound flag. The getters only read
 * these fields back, so a change of binding needs a new instance.
 */
package com.velberia.fenredor.android.bean;

/**
 * One row of the user center: a third-party channel and whether the account is bound to it.
 */
public class FenredorBindInfo {
    private final FenredorChannelType channelType;
    private final int iconRes;
    private final String name;
    private final String description;
    private final boolean bind;

    public FenredorBindInfo(FenredorChannelType channelType, int iconRes, String name, String description, boolean bind) {
        this.channelType = channelType;
        this.iconRes = iconRes;
        this.name = name;
        this.description = description;
        this.bind = bind;
    }

    public FenredorChannelType getChannelType() {
        return channelType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isBind() {
        return bind;
    }
}
