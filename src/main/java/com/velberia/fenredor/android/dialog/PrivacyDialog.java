/*
 * Shows a privacy agreement page in a WebView inside a dialog that cannot be cancelled, and
 * reports the choice the page's JavaScript makes. showDialog keeps at most one instance on screen
 * through the static mCurrentDialog, which onStop clears. onCreate reads the URL and uid from the
 * bundle, configures the WebView and loads the page. The page then calls agreePrivacy or
 * disagreePrivacy through the android interface. Agreeing with a non-empty uid first records
 * consent through RetrofitManager and closes only on success; without a uid the dialog closes at
 * once.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.dialog.base.BaseDialog;
import com.velberia.fenredor.android.manager.common.CallbackManager;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.utils.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PrivacyDialog extends BaseDialog {
    private static final String TAG = "PrivacyDialog";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_UID = "extra_uid";

    private OnPrivacyListener mListener;
    private WebView mWebView;
    private View mLoadingView;

    /**
     * Main-thread handler: JavaScript interface calls and the deferred dismiss are posted here so
     * that view and dialog work runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the dialog currently shown: it is set before show and cleared in onStop, and
     * showDialog refuses to open another while it is showing.
     */
    private static PrivacyDialog mCurrentDialog;
    private View mMaskView;
    private String mUrl;
    private String mUid;

    public static void showDialog(final Activity context, final String url, final String uid, final OnPrivacyListener listener) {
        context.runOnUiThread(() -> {
            // The check runs on the UI thread, so two calls made from other threads cannot both
            // pass it before one dialog is shown.
            if (null != mCurrentDialog && mCurrentDialog.isShowing()) {
                FenredorLog.i(TAG, "PrivacyDialog is showing so return.");
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_URL, url);
            bundle.putString(EXTRA_UID, uid);
            PrivacyDialog dialog = new PrivacyDialog(context, bundle);
            dialog.setPrivacyListener(listener);
            mCurrentDialog = dialog;
            dialog.show();
        });
    }

    public static void showDialog(final Activity context, final String url, final OnPrivacyListener listener) {
        // An empty uid makes agreePrivacy skip the server request.
        showDialog(context, url, "", listener);
    }

    public void setPrivacyListener(OnPrivacyListener listener) {
        this.mListener = listener;
    }

    private PrivacyDialog(Activity context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGPrivacyBegin.eventId, TrackEvent.XGPrivacyBegin.eventDesc);
        KSReporter.getInstance().trackXGMonitorEvent("ksUPBegin");
        setContentView(R.layout.privacy_layout);
        // The order matters: initData must set mUrl and prepareViews must find the WebView before
        // initUrl loads the page.
        initData();
        initDialogSetting();
        prepareViews();
        initUrl();
    }

    private void initData() {
        mUrl = mBundle.getString(EXTRA_URL, "");
        // A missing or empty URL closes the dialog as soon as it has shown: a dismiss during
        // onCreate, before show completes, would do nothing.
        if (TextUtils.isEmpty(mUrl)) {
            mHandler.post(this::dismiss);
            return;
        }

        mUid = mBundle.getString(EXTRA_UID, "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCurrentDialog = null;
    }

    private void initDialogSetting() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initUrl() {
        mWebView.loadUrl(mUrl);
    }

    private void prepareViews() {
        mLoadingView = findViewById(R.id.view_loading);
        mMaskView = findViewById(R.id.view_mask);
        // The loading indicator stays visible until onPageFinished hides it together with the
        // mask.
        mLoadingView.setVisibility(View.VISIBLE);

        mWebView = findViewById(R.id.wv_privacy);
        // Enable Javascript
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        // Exposes this dialog to page scripts as window.android. Only the methods marked
        // @JavascriptInterface, agreePrivacy and disagreePrivacy, are callable from JavaScript.
        mWebView.addJavascriptInterface(PrivacyDialog.this, "android");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Each navigation the page starts is sent to an external browser and cancelled
                // here, so the WebView stays on the agreement page. The initial loadUrl does not
                // pass through this method.
                String url = request.getUrl().toString();
                startWebBrowser(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingView.setVisibility(View.GONE);
                mMaskView.setVisibility(View.GONE);
                FenredorLog.i(TAG, "onPageFinished url = " + url);
            }
        });
    }

    private void startWebBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the start work from a context that is not an Activity. A failure, such as
        // no app handling the URL, is logged and the dialog stays as it is.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        FenredorLog.i(TAG, "startWebBrowser, url = " + url);
        try {
            getContext().startActivity(intent);
        } catch (Throwable e) {
            FenredorLog.w(TAG, "startWebBrowser failed, msg = " + e.getMessage());
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void agreePrivacy() {
        FenredorLog.i(TAG, "js call agreePrivacy method");
        // Interface methods are invoked on a WebView background thread, so the work is posted to
        // the main handler.
        mHandler.post(() -> {
            if (TextUtils.isEmpty(mUid)) {
                handleAgreePrivacy();
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                // The request runs on the io scheduler and its result returns to the main thread.
                // On a failed response or a network error, the loading view is hidden, a toast
                // shows the message, and the dialog stays open so the page can call again.
                RetrofitManager.getInstance().agreePrivacyAgreement(mUid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                response -> {
                                    mLoadingView.setVisibility(View.GONE);
                                    if (response.isSuccess()) {
                                        handleAgreePrivacy();
                                    } else {
                                        ToastUtils.show(getContext(), response.msg);
                                    }
                                },
                                new NetworkExceptionConsumer() {
                                    @Override
                                    public void afterAccept(Throwable e, String errorMsg) {
                                        mLoadingView.setVisibility(View.GONE);
                                        e.printStackTrace();
                                        ToastUtils.show(getContext(), errorMsg);
                                    }
                                }
                        );
            }
        });
    }

    private void handleAgreePrivacy() {
        // Closes first, then reports result code 0 and the end event, then tells the listener.
        dismiss();
        KSReporter.getInstance().trackXGMonitorEvent("ksUPResult", "0");
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGPrivacyEnd.eventId, TrackEvent.XGPrivacyEnd.eventDesc);
        if (null != mListener) {
            mListener.onAgree();
        }
    }

    @JavascriptInterface
    public void disagreePrivacy() {
        mHandler.post(() -> {
            FenredorLog.i(TAG, "js call disagreePrivacy method");
            // Reports result code 2 and closes. CallbackManager.onExit runs only when a listener
            // was set, right after onDisagree.
            KSReporter.getInstance().trackXGMonitorEvent("ksUPResult", "2");
            dismiss();
            if (null != mListener) {
                mListener.onDisagree();
                CallbackManager.getInstance().onExit();
            }
        });
    }

    public interface OnPrivacyListener {
        void onAgree();

        void onDisagree();
    }
}
