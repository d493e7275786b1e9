/* Stand-in for the app's native core, libmain.so, which the host runtime builds and this project
 * doesn't hold. It reaches no mail server: nativeSyncInbox records each sync as a line in
 * dataDir/sync.log and answers true, or false when it can't write there. */
#include <jni.h>
#include <stdio.h>
#include <time.h>

JNIEXPORT jboolean JNICALL Java_in_garsadex_lauda_LaudaSyncWorker_nativeSyncInbox(JNIEnv *env, jobject worker, jstring dataDir) {
    const char *dir = (*env)->GetStringUTFChars(env, dataDir, NULL);
    char path[4096];
    snprintf(path, sizeof path, "%s/sync.log", dir);
    (*env)->ReleaseStringUTFChars(env, dataDir, dir);
    FILE *log = fopen(path, "a");
    if (log == NULL) return JNI_FALSE;
    fprintf(log, "synced at %ld\n", (long) time(NULL));
    return fclose(log) == 0 ? JNI_TRUE : JNI_FALSE;
}
