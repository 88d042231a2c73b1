package com.syverio.client.api.entity;

/**
 * An invite: title, message and extra JSON.
 */
public class InviteInfo {
}
