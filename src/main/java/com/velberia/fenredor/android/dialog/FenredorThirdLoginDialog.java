/*
 * Dialog showing a three-column grid of the login types that LoginManager returns for isSelect
 * true, with no email form. A tapped row is mapped to its channel and handed to
 * FenredorAccountLoginDialog.loginByType together with this dialog. The guest and channel flows,
 * and the step of closing before verification, therefore match the account dialog.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.dialog.adapter.LoginByThirdPartyAdapter;
import com.velberia.fenredor.android.dialog.base.BaseDialog;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.CallbackManager;

/**
 * Login through the third-party list only, for configs without account login. Closing it cancels
 * the login.
 */
public class FenredorThirdLoginDialog extends BaseDialog {

    public static void startDialog(Activity activity) {
        activity.runOnUiThread(() -> new FenredorThirdLoginDialog(activity).show());
    }

    private FenredorThirdLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenredor_third_login_dialog);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(dialog -> CallbackManager.getInstance().onLoginCancel());
        // cancel() rather than dismiss(), so the cancel listener reports onLoginCancel to the
        // host.
        findViewById(R.id.tv_close).setOnClickListener(v -> cancel());
        RecyclerView recyclerView = findViewById(R.id.rv_third_party);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        LoginByThirdPartyAdapter adapter = new LoginByThirdPartyAdapter(mActivity, LoginManager.getInstance().getLoginTypes(true));
        adapter.setOnItemClickListener((view, loginType) ->
                FenredorAccountLoginDialog.loginByType(mActivity, this, FenredorChannelType.valueOfString(loginType.getName())));
        recyclerView.setAdapter(adapter);
    }
}
