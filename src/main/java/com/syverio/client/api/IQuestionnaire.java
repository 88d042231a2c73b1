/*
 * initQuestionnaire registers the callback with the main activity. openXgQuestionnaire shows a
 * questionnaire chosen by integer type and group key, and the two refresh methods take the same
 * selection, either as strings or as a QuestInfo, together with the role.
 */
package com.syverio.client.api;

import android.app.Activity;

import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RoleInfo;

/**
 * Questionnaires, served by the XG questionnaire plug-in.
 */
public interface IQuestionnaire {
    void initQuestionnaire(Activity mainActivity, QuestionnaireCallBack questionnaireCallBack);

    void openXgQuestionnaire(Activity mainActivity, int type, int groupKey, String customParams);

    void refreshQuestionnaire(RoleInfo roleInfo, String type, String groupKey, String customParams);

    void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo);
}
