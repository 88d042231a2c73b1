/*
 * Holds the single Retrofit client of the account server and declares its endpoints. init builds
 * an OkHttp client with 15-second connect and read timeouts, Gson for bodies and RxJava 3 for
 * calls, and stores the generated AccountApi; api() and agreePrivacyAgreement read that field, so
 * they need init first. call is the shared wrapper that turns Retrofit's HTTP errors into
 * ErrorResponse, leaving a server answer with a non-zero code as a normal emission for the caller
 * to check with isSuccess.
 */
package com.velberia.fenredor.android.network;

import com.google.gson.JsonObject;
import com.velberia.fenredor.android.network.base.BaseResponse;
import com.velberia.fenredor.android.network.base.ErrorResponse;
import com.velberia.fenredor.android.network.entity.oversea.AccountInfo;
import com.velberia.fenredor.android.network.entity.oversea.ConfigData;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.OkHttpClient;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The account server (base URL from the channel's config, sdk_env.sdkserver). init must run
 * before any call.
 */
public class RetrofitManager {
    private static final RetrofitManager INSTANCE = new RetrofitManager();
    /**
     * null until init; each init replaces it with a client for the new base URL.
     */
    private AccountApi api;

    public static RetrofitManager getInstance() {
        return INSTANCE;
    }

    /**
     * @throws IllegalArgumentException when the URL is not an http(s) URL ending in "/"
     */
    public void init(String baseUrl) {
        // Both timeouts apply per call: 15 s to connect and 15 s between reads.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // Retrofit.Builder.baseUrl is what rejects a malformed URL or one whose path lacks a
        // trailing "/".
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(AccountApi.class);
    }

    /**
     * Returns null before init; OverseaSDKModel uses it directly.
     */
    public AccountApi api() {
        return api;
    }

    /**
     * HTTP failures (non-2xx) become ErrorResponse with the status code.
     */
    public static <T> Observable<T> call(Observable<T> request) {
        // Only HttpException is mapped, e.g. a 404 becomes ErrorResponse(404, message);
        // IOException and Gson errors pass through unchanged, and a 200 answer with code 1004 is
        // not an error here.
        return request.onErrorResumeNext(e -> Observable.error(e instanceof HttpException
                ? new ErrorResponse(((HttpException) e).code(), e.getMessage()) : e));
    }

    /**
     * Goes through api, so init must have run.
     */
    public Observable<BaseResponse<Object>> agreePrivacyAgreement(String uid) {
        return call(api.agreePrivacy(uid));
    }

    public interface AccountApi {
        @FormUrlEncoded
        @POST("config")
        Observable<BaseResponse<ConfigData>> config(@Field("appId") String appId, @Field("appKey") String appKey);

        @FormUrlEncoded
        @POST("login")
        Observable<UserResponse> login(@Field("thirdPartyType") String type, @Field("token") String token,
                                       @Field("openId") String openId, @Field("uid") String uid,
                                       @Field("email") String email, @Field("password") String password);

        /**
         * loginType carries the channel's string form from OverseaSDKModel.loginByToken.
         */
        @FormUrlEncoded
        @POST("login/token")
        Observable<UserResponse> loginByToken(@Field("uid") String uid, @Field("token") String token,
                                              @Field("loginType") String loginType);

        @FormUrlEncoded
        @POST("privacy/agree")
        Observable<BaseResponse<Object>> agreePrivacy(@Field("uid") String uid);

        @FormUrlEncoded
        @POST("restore")
        Observable<UserResponse> restore(@Field("uid") String uid);

        @FormUrlEncoded
        @POST("bind")
        Observable<BaseResponse<Object>> bind(@Field("uid") String uid, @Field("token") String token,
                                              @Field("type") String type, @Field("openId") String openId,
                                              @Field("thirdToken") String thirdToken);

        @FormUrlEncoded
        @POST("unbind")
        Observable<BaseResponse<Object>> unbind(@Field("uid") String uid, @Field("token") String token,
                                                @Field("type") String type);

        /** data: bound type -> openId */
        @FormUrlEncoded
        @POST("bind/list")
        Observable<BaseResponse<Map<String, String>>> bindList(@Field("uid") String uid, @Field("token") String token);

        @FormUrlEncoded
        @POST("info")
        Observable<BaseResponse<AccountInfo>> info(@Field("uid") String uid, @Field("token") String token);

        /**
         * The only GET; it sends no fields and answers with a string in data.
         */
        @GET("ip/region")
        Observable<BaseResponse<String>> ipRegion();

        @FormUrlEncoded
        @POST("age")
        Observable<BaseResponse<JsonObject>> age(@Field("uid") String uid, @Field("token") String token,
                                                 @Field("birthday") String birthday);

        @FormUrlEncoded
        @POST("delete")
        Observable<BaseResponse<Object>> delete(@Field("uid") String uid, @Field("token") String token);

        @FormUrlEncoded
        @POST("region/report")
        Observable<BaseResponse<Object>> reportRegion(@Field("uid") String uid, @Field("token") String token,
                                                      @Field("type") String type, @Field("region") String region);
    }
}
