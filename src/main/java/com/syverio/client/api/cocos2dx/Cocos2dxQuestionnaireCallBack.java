package com.syverio.client.api.cocos2dx;

/**
 * Questionnaire results for the game's C++ side (implemented in the game's native library),
 * called on the GL thread.
 */
public class Cocos2dxQuestionnaireCallBack {

    public static native void doFinishQuestionnaire(String giftInfo);

    public static native void doFreshQuestionnaire(String questionnaireName);
}
