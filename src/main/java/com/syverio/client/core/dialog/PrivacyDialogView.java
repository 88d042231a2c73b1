package com.syverio.client.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syverio.client.api.utils.XGInfo;
import com.velberia.fenredor.android.R;

/**
 * The XG privacy dialog shown by SYVERIO.showPrivacyDialog: the privacy text (with the config's
 * privacyUrl) and an agree button. It cannot be cancelled; agreeing closes it and runs the game's
 * listener, which SYVERIO attaches after show().
 */
public class PrivacyDialogView extends Dialog {

    private View.OnClickListener agreeListener;

    public PrivacyDialogView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.syverio_privacy_dialog_view);
        setCancelable(false);
        ((TextView) findViewById(R.id.syverio_privacy_text))
                .setText(context.getString(R.string.syverio_privacy_text, XGInfo.getValue("privacyUrl")));
        findViewById(R.id.syverio_privacy_agree).setOnClickListener(v -> {
            dismiss();
            if (agreeListener != null) {
                agreeListener.onClick(v);
            }
        });
    }

    public void setAgreeButtonListener(View.OnClickListener listener) {
        agreeListener = listener;
    }
}
