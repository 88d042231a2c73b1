/*
 * Dialog that starts a login, either by email and password or through a third-party channel, and
 * then hands the request to LoginManager.verifyAccount. startDialog packs the switching flag, mode
 * and account into a Bundle, and onCreate reads it to choose which views show and what to prefill.
 * Third-party rows go through loginByType, which FenredorThirdLoginDialog also reuses; the guest
 * row sends a device id that falls back to one kept in preferences when ANDROID_ID is empty. As a
 * LoginViewApi it also offers mode switching, toasts, a lazily created progress dialog and the
 * privacy-consent step to its caller.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.bean.FenredorHistoryUser;
import com.velberia.fenredor.android.bean.LoginType;
import com.velberia.fenredor.android.dialog.adapter.LoginByThirdPartyAdapter;
import com.velberia.fenredor.android.dialog.base.BaseDialog;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.CallbackManager;
import com.velberia.fenredor.android.manager.common.ChannelManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.entity.RequestLogin;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.velberia.fenredor.android.view.LoginHistoryMenu;
import com.velberia.fenredor.android.view.LoginViewApi;

import java.util.UUID;

/**
 * Account login: email and password with the history menu, the third-party list (guest included
 * when the config lists it). Closing the dialog cancels the login.
 */
public class FenredorAccountLoginDialog extends BaseDialog implements LoginViewApi {
    /**
     * Bundle keys written by startDialog and read in onCreate; renaming one side alone loses that
     * value.
     */
    private static final String EXTRA_SWITCHING = "extra_switching";
    private static final String EXTRA_MODE = "extra_mode";
    private static final String EXTRA_ACCOUNT = "extra_account";

    /**
     * AUTO_LOGIN: saved history exists; INPUT_LOGIN: the email form; THIRD_PARTY_PRIORITY: the
     * third-party list first, the email form one tap away.
     */
    public enum LoginMode {
        /**
         * startDialog stores name() and onCreate parses it with valueOf, so these names must match
         * exactly.
         */
        AUTO_LOGIN, THIRD_PARTY_PRIORITY, INPUT_LOGIN
    }

    private EditText mEmailET;
    private EditText mPasswordET;
    private View mEmailForm;
    private View mEmailModeBtn;
    private View mHistoryBtn;
    /**
     * Created on the first showLoading and reused after that; hideLoading does nothing before
     * then.
     */
    private CommonProgressDialog mProgress;

    /**
     * Opens the plain email form with nothing prefilled.
     */
    public static void startDialog(Activity activity) {
        startDialog(activity, false, LoginMode.INPUT_LOGIN, "");
    }

    /**
     * May be called off the UI thread, since the dialog is built and shown through runOnUiThread;
     * autoAccount is prefilled only when isSwitching is false.
     */
    public static void startDialog(Activity activity, boolean isSwitching, LoginMode mode, String autoAccount) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_SWITCHING, isSwitching);
        bundle.putString(EXTRA_MODE, mode.name());
        bundle.putString(EXTRA_ACCOUNT, autoAccount);
        activity.runOnUiThread(() -> new FenredorAccountLoginDialog(activity, bundle).show());
    }

    private FenredorAccountLoginDialog(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenredor_account_login_dialog);
        // An outside tap would otherwise cancel the dialog and report a login cancel to the host.
        setCanceledOnTouchOutside(false);
        // Back key and the close button both cancel; dismissing to log in does not.
        setOnCancelListener(dialog -> CallbackManager.getInstance().onLoginCancel());
        mEmailET = findViewById(R.id.et_email);
        mPasswordET = findViewById(R.id.et_password);
        mEmailForm = findViewById(R.id.ll_email_form);
        mEmailModeBtn = findViewById(R.id.btn_email_mode);
        mHistoryBtn = findViewById(R.id.tv_history);
        // cancel() rather than dismiss(), so the cancel listener fires and the host is told.
        findViewById(R.id.tv_close).setOnClickListener(v -> cancel());
        findViewById(R.id.btn_login).setOnClickListener(v -> loginByEmail());
        mEmailModeBtn.setOnClickListener(v -> switchLoginMode(LoginMode.INPUT_LOGIN, null));
        mHistoryBtn.setOnClickListener(v -> showHistoryMenu());

        // A missing mode falls back to INPUT_LOGIN; a name that is not a constant makes valueOf
        // throw.
        LoginMode mode = LoginMode.valueOf(mBundle.getString(EXTRA_MODE, LoginMode.INPUT_LOGIN.name()));
        // THIRD_PARTY_PRIORITY asks LoginManager for the list with isSelect true; the other modes
        // pass false.
        initThirdPartyList(findViewById(R.id.rv_third_party), mode == LoginMode.THIRD_PARTY_PRIORITY);
        // Switching account opens with nothing prefilled.
        switchLoginMode(mode, mBundle.getBoolean(EXTRA_SWITCHING) ? null : mBundle.getString(EXTRA_ACCOUNT));
    }

    /**
     * Four columns; each tapped row goes to onLoginTypeClick.
     */
    private void initThirdPartyList(RecyclerView recyclerView, boolean isSelect) {
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        LoginByThirdPartyAdapter adapter = new LoginByThirdPartyAdapter(mActivity, LoginManager.getInstance().getLoginTypes(isSelect));
        adapter.setOnItemClickListener((view, loginType) -> onLoginTypeClick(loginType));
        recyclerView.setAdapter(adapter);
    }

    private void onLoginTypeClick(LoginType loginType) {
        // A name matching no channel becomes UNKNOWN and goes to loginByType like any other
        // non-email channel.
        FenredorChannelType type = FenredorChannelType.valueOfString(loginType.getName());
        // EMAIL does not log in yet; it only reveals the email form.
        if (type == FenredorChannelType.EMAIL) {
            switchLoginMode(LoginMode.INPUT_LOGIN, null);
        } else {
            loginByType(mActivity, this, type);
        }
    }

    /**
     * Guest signs in with a stable device id; any other type signs in with its channel first and
     * has the channel's token verified. The dialog closes once verification starts, since
     * LoginManager reopens the login dialog on failure.
     */
    static void loginByType(Activity activity, Dialog dialog, FenredorChannelType type) {
        // Guest needs no channel sign-in: the dialog closes and the device id goes in the same
        // RequestLogin slot that channel logins use for openId.
        if (type == FenredorChannelType.GUEST) {
            dialog.dismiss();
            LoginManager.getInstance().verifyAccount(new RequestLogin(type.toString(), null, getDeviceId(activity), null));
            return;
        }
        ChannelManager.getInstance().login(activity, type, new OverseaCallback.Login() {
            @Override
            public void onLoginSuccess(FenredorChannelType channel, String openId, String token, String uid, boolean isLimited) {
                KSReporter.getInstance().ksThirdPartyLoginSuccess(channel.toString());
                dialog.dismiss();
                LoginManager.getInstance().verifyAccount(new RequestLogin(channel.toString(), token, openId, uid));
            }

            @Override
            public void onLoginFailed(FenredorChannelType channel, int code, String message, String extraJsonStr) {
                // On a channel failure the dialog stays open so the player can choose again; only
                // a toast is shown.
                KSReporter.getInstance().ksThirdPartyLoginFail(code, message, channel.toString());
                ToastUtils.show(activity, message);
            }
        });
    }

    /**
     * ANDROID_ID, or when the device has none, a random id kept in preferences.
     */
    private static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The fallback id is generated once and read back on later calls, so a guest keeps the
        // same id until the app's data is cleared.
        SharedPreferences sp = context.getSharedPreferences("fenredor_device", Context.MODE_PRIVATE);
        id = sp.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    private void loginByEmail() {
        // The email is trimmed, but the password is sent exactly as typed.
        String email = mEmailET.getText().toString().trim();
        // Only an empty email is rejected here; any other check is left to the server.
        if (TextUtils.isEmpty(email)) {
            showToast(getContext().getString(R.string.fenredor_email_empty));
            return;
        }
        RequestLogin requestLogin = new RequestLogin(FenredorChannelType.EMAIL.toString(), null, null, null);
        requestLogin.setEmail(email);
        requestLogin.setPassword(mPasswordET.getText().toString());
        closeView();
        LoginManager.getInstance().verifyAccount(requestLogin);
    }

    private void showHistoryMenu() {
        // A new menu is built on each tap. Its callbacks keep the form and the history button in
        // step with the stored history.
        LoginHistoryMenu menu = new LoginHistoryMenu(mActivity);
        menu.setMenuListener(new LoginHistoryMenu.HistoryMenuListener() {
            @Override
            public void switchAccount() {
                // Clears both fields so another account can be typed.
                fillAccount("");
            }

            @Override
            public void deleteUser(FenredorHistoryUser user) {
                // The form is cleared only when the deleted account is the one currently typed.
                if (user.getAccount().equals(mEmailET.getText().toString())) {
                    fillAccount("");
                }
                // Hides the button once the last saved account is gone.
                updateHistoryButton();
            }

            @Override
            public void selectedUser(FenredorHistoryUser user) {
                fillAccount(user.getAccount());
            }
        });
        // The menu takes the width of the email row it is anchored to.
        View anchor = findViewById(R.id.ll_email_row);
        menu.setWidth(anchor.getWidth());
        menu.show(anchor, 0, 0);
    }

    private void fillAccount(String account) {
        mEmailET.setText(account);
        // The password is cleared on every fill, so it is never left beside a different account.
        mPasswordET.setText("");
    }

    private void updateHistoryButton() {
        // Shown only while LoginManager has saved history users.
        mHistoryBtn.setVisibility(LoginManager.getInstance().getHistoryUsers().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * dismiss(), not cancel(), so closing to go on with a login does not tell the host that the
     * login was cancelled.
     */
    @Override
    public void closeView() {
        dismiss();
    }

    /**
     * This dialog has no second verification step, so there is nothing to enable.
     */
    @Override
    public void enableSecondVerify(boolean enable) {
    }

    @Override
    public void showToast(String text) {
        ToastUtils.show(mActivity, text);
    }

    @Override
    public void showLoading() {
        if (mProgress == null) {
            mProgress = new CommonProgressDialog(mActivity);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    /**
     * THIRD_PARTY_PRIORITY hides the email form behind a button; the other modes show it. A
     * non-empty account is prefilled.
     */
    @Override
    public void switchLoginMode(LoginMode loginMode, String account) {
        boolean thirdParty = loginMode == LoginMode.THIRD_PARTY_PRIORITY;
        mEmailForm.setVisibility(thirdParty ? View.GONE : View.VISIBLE);
        mEmailModeBtn.setVisibility(thirdParty ? View.VISIBLE : View.GONE);
        // Re-checked on each switch so the button matches the current history.
        updateHistoryButton();
        // A null or empty account keeps whatever is already typed instead of clearing it.
        if (!TextUtils.isEmpty(account)) {
            fillAccount(account);
        }
    }

    /**
     * Consent first; on agree the channel token is verified with the server.
     */
    @Override
    public void showPrivacy(String loginToken, FenredorChannelType channelType) {
        String url = DataManager.getInstance().getConfigData().getLoginPrivacyUrl();
        PrivacyDialog.showDialog(mActivity, url, new PrivacyDialog.OnPrivacyListener() {
            @Override
            public void onAgree() {
                // Closes first, then verifies the channel token with a null openId and uid.
                closeView();
                LoginManager.getInstance().verifyAccount(new RequestLogin(channelType.toString(), loginToken, null, null));
            }

            // Declining leaves this dialog open and sends nothing.
            @Override
            public void onDisagree() {
            }
        });
    }

    @Override
    public void showPrivacy(RequestLogin requestLogin, UserResponse response) {
        // This overload shows nothing here; it passes the pending request and the server response
        // back to LoginManager.
        LoginManager.getInstance().showPrivacy(requestLogin, response);
    }
}
