package com.syverio.client.api.entity;

/**
 * A challenge request the game asks for.
 */
public class RequestChallengeInfo {
}
