package com.velberia.fenredor.android.bean;

import java.util.Locale;

/**
 * Login, bind and share channels. toString() is the lower-case name the account server and its
 * config use ("google", "email", ...); valueOfString inverts it.
 */
public enum FenredorChannelType {
    UNKNOWN, EMAIL, GUEST, GOOGLE, FACEBOOK, TWITTER, LINE, APPLE, STEAM, WHATSAPP, DISCORD, INSTAGRAM;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * UNKNOWN for null or any name that is not a channel.
     */
    public static FenredorChannelType valueOfString(String name) {
        for (FenredorChannelType type : values()) {
            if (type.toString().equals(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
