package com.velberia.fenredor.android.network.entity.oversea;

import com.velberia.fenredor.android.network.base.BaseResponse;

/**
 * Answer of the login, token-login and restore calls. Codes besides 0: 1002 account deleted
 * (data carries the user, for reactivation), 1004 token invalid, 3024 privacy consent needed.
 */
public class UserResponse extends BaseResponse<UserInfo> {
}
