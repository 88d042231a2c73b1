/*
 * Drives the bound-accounts screen: it asks AccountManager for the server's bind map, rebuilds its
 * row list from the configured login types that ChannelManager can sign in with, and then tells
 * the view to refresh. Bind and unbind show a loading state, run through AccountManager, and on
 * success reload the list, whose answer hides the loading again; any failure hides it and shows a
 * toast. destroy drops the view so late answers are ignored.
 */
package com.velberia.fenredor.android.presenter.impl;

import android.app.Activity;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.bean.FenredorBindInfo;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.bean.LoginType;
import com.velberia.fenredor.android.listener.BindAccountListener;
import com.velberia.fenredor.android.listener.UnbindAccountListener;
import com.velberia.fenredor.android.manager.AccountManager;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.ChannelManager;
import com.velberia.fenredor.android.presenter.FenredorAffiliateAccountPresenterApi;
import com.velberia.fenredor.android.view.AffiliateAccountViewApi;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per third-party login type of the server config, bound or not as the server's bind
 * list says. The list is fetched when the presenter is made and again after each bind/unbind;
 * the view hears of it once the answer arrives (never from the constructor).
 */
public class FenredorAffiliateAccountPresenter implements FenredorAffiliateAccountPresenterApi {
    private final Activity activity;
    private AffiliateAccountViewApi view;
    private final List<FenredorBindInfo> bindInfoList = new ArrayList<>();

    public FenredorAffiliateAccountPresenter(Activity activity, AffiliateAccountViewApi view) {
        this.activity = activity;
        this.view = view;
        loadBindList();
    }

    private void loadBindList() {
        // The list is cleared only when an answer arrives, so a failed reload keeps the previous
        // rows.
        AccountManager.getInstance().getBindList(binds -> {
            bindInfoList.clear();
            for (LoginType loginType : LoginManager.getInstance().getLoginTypes(false)) {
                String name = loginType.getName();
                FenredorChannelType type = FenredorChannelType.valueOfString(name);
                // Types outside SIGN_IN_TYPES cannot be bound and get no row.
                if (!ChannelManager.SIGN_IN_TYPES.contains(type)) {
                    continue;
                }
                // The bind map is keyed by the login type's name; a missing entry means unbound.
                String openId = binds.get(name);
                String description = openId != null ? activity.getString(R.string.fenredor_bind_bound, openId)
                        : activity.getString(R.string.fenredor_bind_unbound);
                // The title is the name with its first letter upper-cased, e.g. "google" becomes
                // "Google"; the last argument marks the row as bound.
                bindInfoList.add(new FenredorBindInfo(type, loginType.getResId(),
                        name.substring(0, 1).toUpperCase() + name.substring(1), description, openId != null));
            }
            if (view != null) {
                view.hideLoading();
                view.updateListView();
            }
        }, this::showFailure);
    }

    /**
     * code is not shown; only the message reaches the player.
     */
    private void showFailure(int code, String message) {
        if (view != null) {
            view.hideLoading();
            view.showToast(message);
        }
    }

    @Override
    public List<FenredorBindInfo> getBindInfoList() {
        // The live list, cleared and refilled by each reload; the view reads it after
        // updateListView.
        return bindInfoList;
    }

    @Override
    public void bind(FenredorChannelType channelType) {
        // Expects an attached view: call before destroy.
        view.showLoading();
        AccountManager.getInstance().bind(activity, channelType.toString(), new BindAccountListener() {
            @Override
            public void onBindSuccess() {
                // Loading stays shown until the reload answers and hides it.
                loadBindList();
            }

            @Override
            public void onBindFailed(int code, String message) {
                showFailure(code, message);
            }
        });
    }

    @Override
    public void unbind(FenredorChannelType channelType) {
        view.showLoading();
        AccountManager.getInstance().unbind(channelType.toString(), new UnbindAccountListener() {
            @Override
            public void onUnbindSuccess() {
                loadBindList();
            }

            @Override
            public void onUnbindFailed(int code, String message) {
                showFailure(code, message);
            }
        });
    }

    /**
     * Answers still in flight no longer reach the (closed) view.
     */
    @Override
    public void destroy() {
        view = null;
    }
}
