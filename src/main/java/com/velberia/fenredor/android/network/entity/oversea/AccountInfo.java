package com.velberia.fenredor.android.network.entity.oversea;

import com.google.gson.Gson;

import java.util.List;

/**
 * The account as the server describes it; toString() is the JSON handed to the game.
 */
public class AccountInfo {
    private String uid;
    private String email;
    private String loginType;
    private long createTime;
    private String region;
    private String birthday;
    private List<String> bindTypes;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
