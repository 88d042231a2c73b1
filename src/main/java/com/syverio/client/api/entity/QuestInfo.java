package com.syverio.client.api.entity;

/**
 * A questionnaire to refresh.
 */
public class QuestInfo {
}
