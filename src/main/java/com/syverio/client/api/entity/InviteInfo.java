package com.syverio.client.api.entity;

/**
 * An invite the game asks for.
 */
public class InviteInfo {
}
