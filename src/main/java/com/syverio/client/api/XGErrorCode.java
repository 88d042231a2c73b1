package com.syverio.client.api;

/**
 * Result codes handed to the game's callbacks.
 */
public class XGErrorCode {
    public static final int SUCCESS = 0;
}
