/*
 * Invites, challenges and achievement updates each take an info entity and a callback of their own
 * type. Showing achievements takes its callback plus extra parameters as a JSON string.
 */
package com.syverio.client.api;

import com.syverio.client.api.callback.InviteCallback;
import com.syverio.client.api.callback.RequestChallengeCallback;
import com.syverio.client.api.callback.ShowAchivementCallback;
import com.syverio.client.api.callback.UpdateAchivementCallback;
import com.syverio.client.api.entity.AchivementInfo;
import com.syverio.client.api.entity.InviteInfo;
import com.syverio.client.api.entity.RequestChallengeInfo;

/**
 * Invites, challenges and achievements.
 */
public interface ISocial {
    void invite(InviteInfo inviteInfo, InviteCallback callback);

    void requestChallenge(RequestChallengeInfo requestChallengeInfo, RequestChallengeCallback callback);

    void showAchivement(ShowAchivementCallback showAchivementCallback, String extJsonParams);

    void updateAchivement(AchivementInfo achivementInfo, UpdateAchivementCallback callback);
}
