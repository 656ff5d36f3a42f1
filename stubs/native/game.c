/*
 * Stand-in for the game's native side (the C++ game behind the Axmol activity, not rebuilt here).
 * The build compiles it with gcc into libgame.so, which SharedLoader.load() loads. It receives each
 * native call of PermissionHelper and IronSourceHelper and hands it, as one line, to the Java
 * recorder host.HostLog.told(String).
 */
#include <jni.h>
#include <stdio.h>

static void told(JNIEnv *env, const char *line)
{
    jclass c = (*env)->FindClass(env, "host/HostLog");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "told", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, c, m, (*env)->NewStringUTF(env, line));
}

static void toldInts(JNIEnv *env, const char *name, int n, int a, int b, int c, int d)
{
    char line[160];
    if (n == 2)
        snprintf(line, sizeof line, "%s(%d, %d)", name, a, b);
    else
        snprintf(line, sizeof line, "%s(%d, %d, %d, %d)", name, a, b, c, d);
    told(env, line);
}

/* name(text) or name(text, rest) */
static void toldText(JNIEnv *env, const char *name, jstring text, const char *rest)
{
    char line[1024];
    const char *s = (*env)->GetStringUTFChars(env, text, NULL);
    snprintf(line, sizeof line, rest ? "%s(%s, %s)" : "%s(%s)", name, s, rest);
    (*env)->ReleaseStringUTFChars(env, text, s);
    told(env, line);
}

JNIEXPORT void JNICALL Java_klib_other_PermissionHelper_nativeRequirePermissionResult(JNIEnv *env, jclass cls, jstring permission, jboolean granted)
{
    toldText(env, "nativeRequirePermissionResult", permission, granted ? "true" : "false");
}

JNIEXPORT void JNICALL Java_org_lanmetix_IronSourceHelper_nativeInterstitialCallback(JNIEnv *env, jclass cls, jint evt, jint param)
{
    toldInts(env, "nativeInterstitialCallback", 2, evt, param, 0, 0);
}

JNIEXPORT void JNICALL Java_org_lanmetix_IronSourceHelper_nativeInterstitialRawCallback(JNIEnv *env, jclass cls, jstring message)
{
    toldText(env, "nativeInterstitialRawCallback", message, NULL);
}

JNIEXPORT void JNICALL Java_org_lanmetix_IronSourceHelper_nativeBannerCallback(JNIEnv *env, jclass cls, jint evt, jint param)
{
    toldInts(env, "nativeBannerCallback", 2, evt, param, 0, 0);
}

JNIEXPORT void JNICALL Java_org_lanmetix_IronSourceHelper_nativeBannerRawCallback(JNIEnv *env, jclass cls, jstring message)
{
    toldText(env, "nativeBannerRawCallback", message, NULL);
}

JNIEXPORT void JNICALL Java_org_lanmetix_IronSourceHelper_nativeRewardCallback(JNIEnv *env, jclass cls, jint evt, jint param)
{
    toldInts(env, "nativeRewardCallback", 2, evt, param, 0, 0);
}

JNIEXPORT void JNICALL Java_org_lanmetix_IronSourceHelper_nativeRewardRawCallback(JNIEnv *env, jclass cls, jstring message)
{
    toldText(env, "nativeRewardRawCallback", message, NULL);
}

JNIEXPORT void JNICALL Java_org_lanmetix_IronSourceHelper_nativeRewardSuccessCallback(JNIEnv *env, jclass cls, jstring type, jint amount)
{
    char n[16];
    snprintf(n, sizeof n, "%d", amount);
    toldText(env, "nativeRewardSuccessCallback", type, n);
}

JNIEXPORT void JNICALL Java_org_lanmetix_IronSourceHelper_nativeBannerBoundCallback(JNIEnv *env, jclass cls, jint x, jint y, jint w, jint h)
{
    toldInts(env, "nativeBannerBoundCallback", 4, x, y, w, h);
}
