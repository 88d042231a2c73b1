package com.syverio.client.api.entity;

/**
 * An achievement update the game asks for.
 */
public class AchivementInfo {
}
