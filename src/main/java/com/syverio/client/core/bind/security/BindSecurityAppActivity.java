/*
 * Gets a token from an external security app and reports the outcome through a static callback.
 * startActivity checks that the app's package is installed, stores the callback and launches this
 * activity. onCreate then reads the extras, shows a loading layout and opens the app's deep link
 * with startActivityForResult. onActivityResult turns the returned extras into a JSON string for
 * the callback. A posted check in onRestart covers a return with no result delivered. The
 * reporting paths in onActivityResult and onRestart clear the callback afterwards.
 */
package com.syverio.client.core.bind.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.syverio.client.api.callback.BindSecurityAppCallback;
import com.syverio.client.api.utils.RUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class BindSecurityAppActivity extends Activity {
    private static final String EXTRA_AUTH_INFO = "authInfo";
    private static final String EXTRA_EXTEND_INFO = "extendInfo";
    private static final String SECURITY_APP_PACKAGE_NAME = "com.velberia.android.cat";
    /**
     * Static so that it outlives the caller and survives into the new activity instance; a second
     * startActivity call replaces a callback still pending from the first.
     */
    private static BindSecurityAppCallback sCallback;

    private static final int REQUEST_CODE = 10001;
    private static final int CODE_UNKNOWN = -1;
    private static final int CODE_SUCCESS = 0;
    /**
     * Reported both when the package is missing at start and when the deep link can't be started.
     */
    private static final int CODE_NOT_INSTALLED = 1910;

    private String authInfo;
    private String extendInfo;

    public BindSecurityAppActivity() {
    }

    public static void startActivity(final Context activity, final String authInfo, final String extendInfo, BindSecurityAppCallback callback) {
        // When the app is missing, the callback is answered at once, no activity opens and any
        // stored callback is left as it was.
        if (!isInstall(activity)) {
            if (null != callback) {
                callback.onGetSecurityTokenFinish(CODE_NOT_INSTALLED, "未安装玲珑密码锁", "{}");
            }
            return;
        }

        sCallback = callback;
        Intent intent = new Intent(activity, BindSecurityAppActivity.class);
        intent.putExtra(EXTRA_AUTH_INFO, authInfo);
        intent.putExtra(EXTRA_EXTEND_INFO, extendInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XGLog.i("BindSecurityAppActivity onCreate");
        initParams();
        setContentView(RUtils.getLayout(this, "syverio_activity_bind_security_app_loading"));
        bindApp();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XGLog.i("BindSecurityAppActivity onRestart");
        // Android delivers the security app's result after onRestart: report a lost result only
        // once that delivery has had its turn and left the callback set.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != sCallback) {
                    sCallback.onGetSecurityTokenFinish(CODE_UNKNOWN, "Unable to receive callback", "{}");
                    sCallback = null;
                }
                finish();
            }
        });
    }

    private void bindApp() {
        try {
            // authInfo goes into the query string exactly as given and is not URL-encoded, so a
            // value with "&" or "=" would split into extra parameters.
            String urlStr = String.format("ks://security.main.activity?from=xg&xgAppId=%s&deviceId=%s&authInfo=%s",
                    XGInfo.getXGAppId(), XGInfo.getXGDeviceId(), authInfo);
            XGLog.i("bindApp url: " + urlStr);
            Uri uri = Uri.parse(urlStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Limiting the intent to this package means no other app can answer the link; if the
            // app can't handle it, startActivityForResult throws and the catch reports "not
            // installed".
            intent.setPackage(SECURITY_APP_PACKAGE_NAME);
            startActivityForResult(intent, REQUEST_CODE);
        } catch (Throwable e) {
            e.printStackTrace();
            XGLog.e("Fail to bind security app", e);
            if (null != sCallback) {
                sCallback.onGetSecurityTokenFinish(CODE_NOT_INSTALLED, "未安装玲珑密码锁", "{}");
            }
            finish();
        }
    }

    private void initParams() {
        Intent intent = getIntent();
        authInfo = intent.getStringExtra(EXTRA_AUTH_INFO);
        extendInfo = intent.getStringExtra(EXTRA_EXTEND_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, such as when the other app closes without setting a result, is reported
        // as CODE_UNKNOWN.
        if (null == data) {
            if (null != sCallback) {
                sCallback.onGetSecurityTokenFinish(CODE_UNKNOWN, "Intent is Empty", "{}");
                sCallback = null;
            }
            finish();
            return;
        }

        // A missing "code" reads as 0, the same value as CODE_SUCCESS.
        int code = data.getIntExtra("code", 0);
        String message = data.getStringExtra("msg");
        XGLog.i(String.format(Locale.getDefault(), "BindSecurityAppActivity onActivityResult, code: %d, msg: %s", code, message));
        // Token fields are packed only for this request code with RESULT_OK; any other result
        // passes the app's code and message on with "{}". A missing expiredTime is written as 0.
        if (REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", data.getStringExtra("token"));
                jsonObject.put("uid", data.getStringExtra("uid"));
                jsonObject.put("passportAccount", data.getStringExtra("passportAccount"));
                jsonObject.put("expiredTime", data.getLongExtra("expiredTime", 0));
                if (null != sCallback) {
                    sCallback.onGetSecurityTokenFinish(code, message, jsonObject.toString());
                }
            } catch (Throwable e) {
                XGLog.e("Failed to parse onActivityResult data", e);
                if (null != sCallback) {
                    sCallback.onGetSecurityTokenFinish(CODE_UNKNOWN, e.getMessage(), "{}");
                }
            }
        } else {
            if (null != sCallback) {
                sCallback.onGetSecurityTokenFinish(code, message, "{}");
            }
        }

        // Cleared here so that the Runnable posted from onRestart finds null and doesn't report a
        // second time.
        sCallback = null;
        finish();
    }

    private static boolean isInstall(final Context context) {
        // Walks the full installed-package list and compares names one by one; a null list counts
        // as not installed.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (null != packageInfos) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (SECURITY_APP_PACKAGE_NAME.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
