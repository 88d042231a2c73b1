package com.syverio.client.core.manager;

import android.app.Activity;
import android.os.Bundle;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGLog;

/**
 * The privacy step of SYVERIO.onCreate (called by name). A returning user (one who already agreed)
 * gets the XG services (share, questionnaire, push) at once; a new user gets them when the channel
 * reports init success (UserCallBackWrapper.onInitSuccess records the agreement then), and the
 * channel asks for consent itself. Either way it ends in SYVERIO.channelOnCreate.
 */
public class GamePrivacyManager {
    private static final GamePrivacyManager INSTANCE = new GamePrivacyManager();

    public static GamePrivacyManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, Bundle savedInstanceState) {
        if (XGHelpUtils.isHadBeenAgree(activity)) {
            XGLog.i("privacy already agreed, init XG other services");
            try {
                SYVERIO.getInstance().initXGOtherService(activity);
            } catch (Throwable t) {
                XGLog.e("initXGOtherService failed", t);
            }
        }
        SYVERIO.getInstance().channelOnCreate(activity, savedInstanceState);
    }
}
