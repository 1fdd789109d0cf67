/*
 * Stand-in for the native library "key-api" behind mobi.cylerix.keys.SecureAPI, whose source is not in the
 * project. The build compiles it with gcc (build/app/pom.xml) and puts it on java.library.path for the tests.
 * Every key getter hands back an empty string: no key text, and nothing is decoded.
 */
#include <jni.h>

static jstring no_key(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_mobi_cylerix_keys_SecureAPI_apptentiveAppKey(JNIEnv *env, jclass clazz) {
    return no_key(env);
}

JNIEXPORT jstring JNICALL Java_mobi_cylerix_keys_SecureAPI_apptentiveAppSignature(JNIEnv *env, jclass clazz) {
    return no_key(env);
}

JNIEXPORT jstring JNICALL Java_mobi_cylerix_keys_SecureAPI_appsFlyerDevKey(JNIEnv *env, jclass clazz) {
    return no_key(env);
}

JNIEXPORT jstring JNICALL Java_mobi_cylerix_keys_SecureAPI_batchDevKey(JNIEnv *env, jclass clazz) {
    return no_key(env);
}

JNIEXPORT jstring JNICALL Java_mobi_cylerix_keys_SecureAPI_batchLiveKey(JNIEnv *env, jclass clazz) {
    return no_key(env);
}

JNIEXPORT jstring JNICALL Java_mobi_cylerix_keys_SecureAPI_facebookSDKClientToken(JNIEnv *env, jclass clazz) {
    return no_key(env);
}

JNIEXPORT jstring JNICALL Java_mobi_cylerix_keys_SecureAPI_batchGCMSenderId(JNIEnv *env, jclass clazz) {
    return no_key(env);
}
