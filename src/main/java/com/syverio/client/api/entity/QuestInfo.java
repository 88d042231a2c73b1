package com.syverio.client.api.entity;

/**
 * A questionnaire to refresh: type, group key and extra JSON.
 */
public class QuestInfo {
}
