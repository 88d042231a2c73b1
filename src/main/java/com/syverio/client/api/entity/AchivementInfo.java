package com.syverio.client.api.entity;

/**
 * An achievement update: id, steps reached and extra JSON.
 */
public class AchivementInfo {
}
