/*
 * Reports app events and ad revenue to the Adjust SDK. The constructor reads the app token and
 * environment from XGInfo, starts the SDK with Adjust.onCreate, and registers an activity
 * lifecycle listener that passes each activity resume and pause on to Adjust. Each tracking method
 * parses a JSON string and needs one required key to build the SDK object. It then copies
 * whichever optional keys are present onto that object and hands it to Adjust.
 */
package com.syverio.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.syverio.client.api.IAdjust;
import com.syverio.client.api.utils.StringUtil;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.report.XGMonitor;

import java.util.Iterator;

import org.json.JSONObject;

public class XGAdjust implements IAdjust {
    private AdjustConfig adjustConfig;

    /**
     * Only the application context is used for the lifecycle registration, and the cast throws
     * ClassCastException if it is not an Application. If any step throws, construction fails;
     * SDKFactory.loadClassByContext catches that and keeps a null reference.
     */
    public XGAdjust(Context context) {
        // The begin and end traces bracket the setup, so if a step in between throws, only the
        // begin trace is sent.
        XGMonitor.getInstance().xgTrace("xgAdjustInitBegin", "", "");

        // Adjust appToken
        String appToken = XGInfo.getValue("adjustAppToken");

        // Adjust环境选择（production、sandbox）默认选择production
        String environment = StringUtil.isEmpty(XGInfo.getValue("adjustEnvironment")) ? AdjustConfig.ENVIRONMENT_PRODUCTION : XGInfo.getValue("adjustEnvironment");

        // 创建AdjustConfig对象
        adjustConfig = new AdjustConfig(context, appToken, environment);

        // 初始化SDK
        Adjust.onCreate(adjustConfig);

        // 通过Activity生命周期回调调用Adjust.onResume()和Adjust.onPause()
        Application application = (Application) context.getApplicationContext();
        // From this point each activity resume and pause reaches Adjust; an activity already
        // resumed before registration sends no onResume until it resumes again.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        XGMonitor.getInstance().xgTrace("xgAdjustInitEnd", "", "");
    }

    /**
     * adJustEventJsonBody = {
     *     "EventToken": "eventToken",
     *     "Revenue": -1.0d,
     *     "OrderId": "",
     *     "Currency": "",
     *     "PartnerParameters": "{\"callbackParams\":\"la\",\"partnerParams\":\"la\"}",
     *     "CallbackParameters": "{\"callbackParams\":\"la\"}",
     *     "CallbackId": "CallbackId",
     * }
     *
     *
     * 事件触发
     * @param adJustEventJsonBody 事件json;
     *
     */
    @Override
    public void trackAdjustEvent(String adJustEventJsonBody) {
        // The outer try covers the required data: a malformed body or a missing EventToken makes
        // getString throw, the exception is caught below, and nothing is tracked.
        try {
            XGLog.i("trackAdjustEvent adJustEventJsonBody = "+adJustEventJsonBody);
            JSONObject jsonObject = new JSONObject(adJustEventJsonBody);
            String eventToken = jsonObject.getString("EventToken");
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            // Fields are set in the order shown and the first exception skips the rest. So if
            // Revenue is not numeric, the order id, currency, callback id and parameters are all
            // left unset, even when they are valid.
            try {
                // 设置收入
                if (jsonObject.has("Revenue")) {
                    // getDouble also accepts a numeric string, so "Revenue": "1.5" yields 1.5.
                    adjustEvent.revenue = jsonObject.getDouble("Revenue");
                }

                // 设置订单号
                if (jsonObject.has("OrderId")) {
                    adjustEvent.orderId = jsonObject.getString("OrderId");
                }

                // 设置收入货币ISO 4217代码
                if (jsonObject.has("Currency")) {
                    adjustEvent.currency = jsonObject.getString("Currency");
                }

                // 回调ID
                if (jsonObject.has("CallbackId")) {
                    adjustEvent.callbackId = jsonObject.getString("CallbackId");
                }

                // 合作伙伴参数
                if (jsonObject.has("PartnerParameters")) {
                    // The value must be a string holding JSON, and every backslash is removed
                    // before parsing. For example, {\"callbackParams\":\"la\"} becomes
                    // {"callbackParams":"la"} and adds one parameter.
                    JSONObject partnerParameters = new JSONObject(jsonObject.getString("PartnerParameters").replace("\\", ""));
                    Iterator<String> partnerParametersKeys = partnerParameters.keys();
                    while (partnerParametersKeys.hasNext()) {
                        String next =  partnerParametersKeys.next();
                        // getString turns non-string values into text, so a number 5 is added as
                        // "5".
                        String value = partnerParameters.getString(next);
                        adjustEvent.addPartnerParameter(next, value);
                    }
                }

                // 回调参数
                if (jsonObject.has("CallbackParameters")) {
                    JSONObject callbackParameters = new JSONObject(jsonObject.getString("CallbackParameters").replace("\\", ""));
                    Iterator<String> callbackParametersKeys = callbackParameters.keys();
                    while (callbackParametersKeys.hasNext()) {
                        String next =  callbackParametersKeys.next();
                        String value = callbackParameters.getString(next);
                        adjustEvent.addCallbackParameter(next, value);
                    }
                }

            } catch (Exception e) {
                // 可选字段解析失败时仍上报事件
            }
            Adjust.trackEvent(adjustEvent);

        } catch (Throwable throwable) {
            // Any Throwable, Errors included, ends here with only a stack trace, and the caller
            // gets no signal.
            throwable.printStackTrace();
        }
    }

    /**
     * 广告收益回传
     *
     * adRevenueJsonBody {
     *     "Source": "",
     *     "Revenue": -1,
     *     "Currency": "",
     *     "AdImpressionsCount": 0,
     *     "AdRevenueNetwork": "",
     *     "AdRevenueUnit": "",
     *     "AdRevenuePlacement": "",
     *     "CallbackParameters": "",
     *     "PartnerParameters": "",
     * }
     *
     * @param adRevenueJsonBody 广告收益回传json
     */
    @Override
    public void trackAdjustAdRevenue(String adRevenueJsonBody) {
        XGLog.i("trackAdjustAdRevenue adRevenueJsonBody = "+adRevenueJsonBody);
        try {
            JSONObject jsonObject = new JSONObject(adRevenueJsonBody);
            // Source is the only required key here; without it getString throws and no revenue is
            // tracked.
            String source = jsonObject.getString("Source");
            AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(source);
            try {
                if (jsonObject.has("Revenue")) {
                    adjustAdRevenue.revenue = jsonObject.getDouble("Revenue");
                }

                // 货币
                if (jsonObject.has("Currency")) {
                    adjustAdRevenue.currency = jsonObject.getString("Currency");
                }

                // 应用程序广告展示计数
                if (jsonObject.has("AdImpressionsCount")) {
                    // getInt truncates a fractional number, so 2.7 is stored as 2.
                    adjustAdRevenue.adImpressionsCount = jsonObject.getInt("AdImpressionsCount");
                }

                // 广告网络名称
                if (jsonObject.has("AdRevenueNetwork")) {
                    adjustAdRevenue.adRevenueNetwork = jsonObject.getString("AdRevenueNetwork");
                }

                // 所展示广告单元的标识名称
                if (jsonObject.has("AdRevenueUnit")) {
                    adjustAdRevenue.adRevenueUnit = jsonObject.getString("AdRevenueUnit");
                }

                // 广告展示位置
                if (jsonObject.has("AdRevenuePlacement")) {
                    adjustAdRevenue.adRevenuePlacement = jsonObject.getString("AdRevenuePlacement");
                }

                // 合作伙伴参数
                if (jsonObject.has("PartnerParameters")) {
                    // Parameters are parsed as in trackAdjustEvent. An empty string, as in the
                    // template above, fails to parse and ends the inner block, so the callback
                    // parameters after it are skipped too.
                    JSONObject partnerParameters = new JSONObject(jsonObject.getString("PartnerParameters").replace("\\", ""));
                    Iterator<String> partnerParametersKeys = partnerParameters.keys();
                    while (partnerParametersKeys.hasNext()) {
                        String next =  partnerParametersKeys.next();
                        String value = partnerParameters.getString(next);
                        adjustAdRevenue.addPartnerParameter(next, value);
                    }
                }

                // 回调参数
                if (jsonObject.has("CallbackParameters")) {
                    JSONObject callbackParameters = new JSONObject(jsonObject.getString("CallbackParameters").replace("\\", ""));
                    Iterator<String> callbackParametersKeys = callbackParameters.keys();
                    while (callbackParametersKeys.hasNext()) {
                        String next =  callbackParametersKeys.next();
                        String value = callbackParameters.getString(next);
                        adjustAdRevenue.addCallbackParameter(next, value);
                    }
                }

            } catch (Exception e) {
                // 可选字段解析失败时仍上报广告收益
            }
            Adjust.trackAdRevenue(adjustAdRevenue);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Only resume and pause are forwarded; the other callbacks exist because the interface
     * requires all of them. Moving between two activities sends a pause for the first and then a
     * resume for the second.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }
    }
}
