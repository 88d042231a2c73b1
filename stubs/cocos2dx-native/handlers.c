/*
 * STAND-IN for the game's native (C++) side of the Cocos2d-x bridge: the JNI bodies of the
 * static native handlers in com.syverio.client.api.cocos2dx. A real game implements them in its
 * own library; this one only records what each handler receives, as one line
 * "Class.method|thread-name|arg1|arg2...", handed to com.syverio.standin.cocos2dx.NativeHost.record.
 * Built in the run by NativeHost with the machine's gcc and the JDK's jni.h.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

typedef struct { char s[16384]; size_t n; } Rec;

static void put(Rec *r, const char *text) {
    int w = snprintf(r->s + r->n, sizeof r->s - r->n, "%s", text);
    if (w > 0) r->n += (size_t) w < sizeof r->s - r->n ? (size_t) w : sizeof r->s - r->n - 1;
}

static void str(JNIEnv *e, Rec *r, jstring v) {
    put(r, "|");
    if (v == NULL) { put(r, "null"); return; }
    const char *c = (*e)->GetStringUTFChars(e, v, NULL);
    put(r, c);
    (*e)->ReleaseStringUTFChars(e, v, c);
}

static void num(Rec *r, jint v) {
    char b[16];
    snprintf(b, sizeof b, "|%d", (int) v);
    put(r, b);
}

static void begin(JNIEnv *e, Rec *r, const char *name) {
    r->n = 0;
    r->s[0] = 0;
    put(r, name);
    jclass t = (*e)->FindClass(e, "java/lang/Thread");
    jobject cur = (*e)->CallStaticObjectMethod(e, t,
        (*e)->GetStaticMethodID(e, t, "currentThread", "()Ljava/lang/Thread;"));
    str(e, r, (jstring) (*e)->CallObjectMethod(e, cur,
        (*e)->GetMethodID(e, t, "getName", "()Ljava/lang/String;")));
}

static void done(JNIEnv *e, Rec *r) {
    /* FindClass from a native method uses the loader of the handler class (the sandbox's). */
    jclass h = (*e)->FindClass(e, "com/syverio/standin/cocos2dx/NativeHost");
    if (h == NULL) return;
    (*e)->CallStaticVoidMethod(e, h,
        (*e)->GetStaticMethodID(e, h, "record", "(Ljava/lang/String;)V"), (*e)->NewStringUTF(e, r->s));
}

#define FN(C, M) JNIEXPORT void JNICALL Java_com_syverio_client_api_cocos2dx_##C##_##M
#define V(C, M) FN(C, M)(JNIEnv *e, jclass k) { Rec r; begin(e, &r, #C "." #M); done(e, &r); }
#define S(C, M) FN(C, M)(JNIEnv *e, jclass k, jstring a) { Rec r; begin(e, &r, #C "." #M); str(e, &r, a); done(e, &r); }
#define IS(C, M) FN(C, M)(JNIEnv *e, jclass k, jint a, jstring b) \
    { Rec r; begin(e, &r, #C "." #M); num(&r, a); str(e, &r, b); done(e, &r); }
#define ISS(C, M) FN(C, M)(JNIEnv *e, jclass k, jint a, jstring b, jstring c) \
    { Rec r; begin(e, &r, #C "." #M); num(&r, a); str(e, &r, b); str(e, &r, c); done(e, &r); }
#define ISSS(C, M) FN(C, M)(JNIEnv *e, jclass k, jint a, jstring b, jstring c, jstring d) \
    { Rec r; begin(e, &r, #C "." #M); num(&r, a); str(e, &r, b); str(e, &r, c); str(e, &r, d); done(e, &r); }
#define ISSSS(C, M) FN(C, M)(JNIEnv *e, jclass k, jint a, jstring b, jstring c, jstring d, jstring f) \
    { Rec r; begin(e, &r, #C "." #M); num(&r, a); str(e, &r, b); str(e, &r, c); str(e, &r, d); str(e, &r, f); done(e, &r); }

ISS(Cocos2dxUserCallBack, onInitSuccess)
ISS(Cocos2dxUserCallBack, onInitFail)
IS(Cocos2dxUserCallBack, onLoginSuccess)
ISS(Cocos2dxUserCallBack, onLoginFail)
IS(Cocos2dxUserCallBack, onLoginCancel)
IS(Cocos2dxUserCallBack, onLogoutFinish)

ISSS(Cocos2dxPayCallBack, onPaySuccess)
ISSSS(Cocos2dxPayCallBack, onPayFail)
ISSSS(Cocos2dxPayCallBack, onPayCancel)
ISSSS(Cocos2dxPayCallBack, onPayOthers)
ISSSS(Cocos2dxPayCallBack, onPayProgress)

V(Cocos2dxExitCallBack, doExit)
V(Cocos2dxExitCallBack, onNoChannelExiter)

S(Cocos2dMessageCallBack, launchApp)
S(Cocos2dMessageCallBack, openUrl)
S(Cocos2dMessageCallBack, openActivity)
S(Cocos2dMessageCallBack, dealWithCustomAction)
S(Cocos2dMessageCallBack, dealWithCustomMessage)
S(Cocos2dMessageCallBack, dealWithDeviceToken)
S(Cocos2dMessageCallBack, dealWithNotificationMessage)

IS(Cocos2dxActivityCallBack, onExchangeGiftCodeFinish)
IS(Cocos2dxActivityCallBack, onSendCaptchaFinish)
IS(Cocos2dxActivityCallBack, onBindMobileFinish)

IS(Cocos2dxQueryMobileInfoCallBack, onGetBindInfo)
IS(Cocos2dxQueryMobileInfoCallBack, onGetBindInfoByUid)
IS(Cocos2dxQueryMobileInfoCallBack, onGetBindInfoByMobile)

S(Cocos2dxQuestionnaireCallBack, doFinishQuestionnaire)
S(Cocos2dxQuestionnaireCallBack, doFreshQuestionnaire)

S(Cocos2dxShareCallBack, onShareSuccess)
S(Cocos2dxShareCallBack, onShareFail)

ISS(Cocos2dxXGGenericCallBack, onXGGenericCallBack)
