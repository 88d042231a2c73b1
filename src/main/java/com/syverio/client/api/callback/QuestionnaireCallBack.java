/*
 * Two questionnaire events, each passing its result as one string.
 */
package com.syverio.client.api.callback;

/**
 * Questionnaire events.
 */
public interface QuestionnaireCallBack {
    void doFinishQuestionnaire(String result);

    void doFreshQuestionnaire(String result);
}
