/*
 * Contract for the questionnaire plug-in. It covers a setup call, an activity-bound init that
 * takes the game's callback, opening a questionnaire and refreshing the questionnaire's role or
 * quest context.
 */
package com.syverio.client.inner;

import android.app.Activity;

import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RoleInfo;

/**
 * Questionnaire plug-in (com.syverio.xgquestionnaire.XGQuestionnaireFactory, public no-arg
 * constructor), handed in by the packaging.
 */
public interface XGQuestionnaire {
    void init();

    void initQuestionnaire(Activity activity, QuestionnaireCallBack callBack);

    void openXgQuestionnaire(Activity activity, int type, int groupKey, String customParams);

    /**
     * Here type and groupKey arrive as strings, while openXgQuestionnaire takes them as ints.
     */
    void refreshQuestionnaire(RoleInfo roleInfo, String type, String groupKey, String customParams);

    void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo);

    void refreshQuestionnaireRoleInfo(RoleInfo roleInfo);
}
