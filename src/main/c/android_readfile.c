/* libandroid_readfile: the natives of com.netease.pangu.pgtools.PGTools. */
#include <jni.h>

static jobject asset_manager;

JNIEXPORT jint JNICALL Java_com_netease_pangu_pgtools_PGTools_GetPointerSize(JNIEnv *env, jclass cls)
{
    return (jint) sizeof(void *);
}

JNIEXPORT jint JNICALL Java_com_netease_pangu_pgtools_PGTools_IsX86(JNIEnv *env, jclass cls)
{
#if defined(__i386__) || defined(__x86_64__)
    return 1;
#else
    return 0;
#endif
}

/* Keeps a global reference to the APK's AssetManager for later reads; 0 on success. */
JNIEXPORT jint JNICALL Java_com_netease_pangu_pgtools_PGTools_SetAssetManager(JNIEnv *env, jclass cls, jobject am)
{
    if (am == NULL) {
        return -1;
    }
    if (asset_manager != NULL) {
        (*env)->DeleteGlobalRef(env, asset_manager);
    }
    asset_manager = (*env)->NewGlobalRef(env, am);
    return asset_manager == NULL ? -1 : 0;
}
