/*
 * Shows a wait indicator from the common_progress_dialog layout that back presses and outside taps
 * cannot close, so whoever shows it must also dismiss it.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.velberia.fenredor.android.R;

/**
 * 提示进度等待动画
 */
public class CommonProgressDialog extends Dialog {

    public CommonProgressDialog(Context context) {
        super(context, R.style.common_progress_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_progress_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
