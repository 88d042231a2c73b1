package com.syverio.client.api.entity;

/**
 * A challenge request: title, message and extra JSON.
 */
public class RequestChallengeInfo {
}
