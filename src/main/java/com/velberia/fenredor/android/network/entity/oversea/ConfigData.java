package com.velberia.fenredor.android.network.entity.oversea;

import java.util.List;

/**
 * The account server's config for this app: login types in display order, whether third-party
 * login comes first, whether email login is offered, and the privacy page.
 */
public class ConfigData {
    private List<String> loginType;
    private boolean thirdPartyPriority;
    private boolean enableAccountLogin;
    private String loginPrivacyUrl;

    public List<String> getLoginType() {
        return loginType;
    }

    public boolean isThirdPartyPriority() {
        return thirdPartyPriority;
    }

    public boolean enableAccountLogin() {
        return enableAccountLogin;
    }

    public String getLoginPrivacyUrl() {
        return loginPrivacyUrl;
    }
}
