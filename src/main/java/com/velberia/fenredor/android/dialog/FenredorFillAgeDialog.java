package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.dialog.base.BaseDialog;
import com.velberia.fenredor.android.listener.FillAgeListener;
import com.velberia.fenredor.android.manager.AccountManager;
import com.velberia.fenredor.android.utils.ToastUtils;

/**
 * The player enters a birth date (yyyy-MM-dd). Confirm sends it to the account server and, once
 * accepted, closes with OnFillAgeFinish(the server's answer); an empty date or a rejected one
 * leaves the dialog open with a toast. Cancel closes with OnFillAgeFail.
 */
public class FenredorFillAgeDialog extends BaseDialog {
    private final FillAgeListener listener;

    public static void startDialog(Activity activity, FillAgeListener listener) {
        activity.runOnUiThread(() -> new FenredorFillAgeDialog(activity, listener).show());
    }

    private FenredorFillAgeDialog(Activity activity, FillAgeListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenredor_fill_age_dialog);
        setCancelable(false);
        EditText birthdayET = findViewById(R.id.fenredor_age_birthday_et);
        findViewById(R.id.fenredor_age_cancel_btn).setOnClickListener(v -> {
            dismiss();
            listener.OnFillAgeFail();
        });
        findViewById(R.id.fenredor_age_confirm_btn).setOnClickListener(v -> {
            String birthday = birthdayET.getText().toString().trim();
            if (TextUtils.isEmpty(birthday)) {
                ToastUtils.show(mActivity, mActivity.getString(R.string.fenredor_age_empty));
                return;
            }
            AccountManager.getInstance().fillAge(birthday, answer -> {
                dismiss();
                listener.OnFillAgeFinish(answer);
            }, (code, message) -> ToastUtils.show(mActivity, message));
        });
    }
}
