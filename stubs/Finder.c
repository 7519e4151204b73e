/*
 * Stand-in for the app's native library "Finder", its OpenGL ES engine, which the project
 * does not hold. It renders nothing: each of Entry's native methods logs one line through
 * android.util.Log.i, tag "Finder", and returns 0.
 */
#include <jni.h>
#include <stdio.h>

static void say (JNIEnv *env, const char *msg) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "Finder"), (*env)->NewStringUTF(env, msg));
}

/* calls a static method of Entry that takes nothing and hands back an array */
static jarray call (JNIEnv *env, jclass entry, const char *name, const char *sig) {
    return (*env)->CallStaticObjectMethod(env, entry, (*env)->GetStaticMethodID(env, entry, name, sig));
}

/* the methods that log their name alone */
#define BY_NAME(name) \
    JNIEXPORT jint JNICALL Java_com_dravidor_finder_Entry_##name (JNIEnv *env, jclass entry) { \
        say(env, #name); \
        return 0; \
    }

BY_NAME(onInit)
BY_NAME(onDestroy)
BY_NAME(onSurfaceCreated)
BY_NAME(onTick)

JNIEXPORT jint JNICALL Java_com_dravidor_finder_Entry_onResize (JNIEnv *env, jclass entry, jint width, jint height) {
    char msg[96];
    jintArray window = call(env, entry, "getWindowSize", "()[I");
    if (window == NULL) {
        snprintf(msg, sizeof msg, "onResize %d %d window none", width, height);
    } else {
        jint size[2];
        (*env)->GetIntArrayRegion(env, window, 0, 2, size);
        snprintf(msg, sizeof msg, "onResize %d %d window %d %d", width, height, size[0], size[1]);
    }
    say(env, msg);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dravidor_finder_Entry_onDraw (JNIEnv *env, jclass entry) {
    char msg[96];
    jdoubleArray gps = call(env, entry, "getGpsCoord", "()[D");
    if (gps == NULL) {
        snprintf(msg, sizeof msg, "onDraw gps none");
    } else {
        jdouble coord[2];
        (*env)->GetDoubleArrayRegion(env, gps, 0, 2, coord);
        snprintf(msg, sizeof msg, "onDraw gps %f %f", coord[0], coord[1]);
    }
    say(env, msg);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dravidor_finder_Entry_onTouch (JNIEnv *env, jclass entry, jint type, jdouble x, jdouble y) {
    char msg[96];
    snprintf(msg, sizeof msg, "onTouch %d %f %f", type, x, y);
    say(env, msg);
    return 0;
}
