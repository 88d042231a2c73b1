/*
 * Base class for the SDK's dialogs. It applies the fenredor_dialog style and keeps the owning
 * activity and an argument bundle. It registers each dialog with DialogUtils on create and removes
 * it on dismiss, so DialogUtils can close them all together. Both steps also call
 * DataManager.setNewLocal.
 */
package com.velberia.fenredor.android.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.utils.DialogUtils;

public class BaseDialog extends Dialog {
    protected Activity mActivity;
    protected Bundle mBundle;

    public BaseDialog(Activity context) {
        super(context, R.style.fenredor_dialog);
        mActivity = context;
        mBundle = new Bundle();
    }

    public BaseDialog(Activity context, Bundle param) {
        super(context, R.style.fenredor_dialog);
        mActivity = context;
        // A null argument is replaced with an empty bundle, so subclasses can read mBundle without
        // checking it first.
        if (param != null) {
            mBundle = param;
        } else {
            mBundle = new Bundle();
        }
    }

    public BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DataManager.getInstance().setNewLocal();
        super.onCreate(savedInstanceState);
        DialogUtils.addDialog(this);
        // Hides the status bar while this dialog's window is shown.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void dismiss() {
        // Any throwable from dismissing is printed and swallowed. If super.dismiss throws, the two
        // steps after it are skipped and the dialog stays registered.
        try {
            super.dismiss();
            DataManager.getInstance().setNewLocal();
            DialogUtils.removeDialog(this);

        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
