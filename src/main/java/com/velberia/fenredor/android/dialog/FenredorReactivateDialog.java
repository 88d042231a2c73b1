/*
 * Dialog opened with a user's uid that calls the server's restore endpoint on an IO thread and
 * handles the answer on the main thread. On success it dismisses itself and passes the response to
 * LoginManager.onRestoreAccountSuccess. A server rejection or a network error shows a toast and
 * reports the code to onRestoreAccountFailed, while the dialog stays open. The cancel button and
 * the back key both go through cancel(), so the host receives onLoginCancel.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.dialog.base.BaseDialog;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.CallbackManager;
import com.velberia.fenredor.android.model.OverseaSDKModel;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.base.ErrorResponse;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.utils.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The account is deactivated (code 1002): explains it and offers to restore it. A restored
 * account completes the login; a failed restore keeps the dialog open; closing cancels the login.
 */
public class FenredorReactivateDialog extends BaseDialog {
    /**
     * Only the uid is passed into the dialog; restore reads it back from the Bundle.
     */
    private static final String EXTRA_UID = "extra_uid";

    public static void startDialog(Activity activity, UserInfo userInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_UID, userInfo.getUid());
        activity.runOnUiThread(() -> new FenredorReactivateDialog(activity, bundle).show());
    }

    private FenredorReactivateDialog(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenredor_reactivate_dialog);
        // Outside taps cannot cancel, so only the button or the back key report a cancel.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(dialog -> CallbackManager.getInstance().onLoginCancel());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> cancel());
        findViewById(R.id.btn_restore).setOnClickListener(v -> restore());
    }

    private void restore() {
        // A fresh progress dialog is made on each tap; every result path below dismisses it first.
        CommonProgressDialog progress = new CommonProgressDialog(mActivity);
        progress.show();
        new OverseaSDKModel().restoreAccount(mBundle.getString(EXTRA_UID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    progress.dismiss();
                    if (response.isSuccess()) {
                        // dismiss(), not cancel(), so no login cancel fires while LoginManager
                        // goes on with the restored login.
                        dismiss();
                        LoginManager.getInstance().onRestoreAccountSuccess(response);
                    } else {
                        ToastUtils.show(mActivity, response.msg);
                        LoginManager.getInstance().onRestoreAccountFailed(response.code, response.msg);
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String errorMsg) {
                        progress.dismiss();
                        ToastUtils.show(mActivity, errorMsg);
                        // Errors that are not ErrorResponse get code 2000, as in LoginManager.
                        int code = throwable instanceof ErrorResponse ? ((ErrorResponse) throwable).code : 2000;
                        LoginManager.getInstance().onRestoreAccountFailed(code, errorMsg);
                    }
                });
    }
}
