/* Stand-in for libylinksdk.so: SdkNativeDrive's encrypt / decrypt (UTF-8 bytes XOR a repeating key, written as lowercase hex). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char KEY[] = "ylink-sdk";
#define KEY_LEN (sizeof(KEY) - 1)

static int hex_value(char c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

/* Java's own UTF-8 (JNI's "modified UTF-8" differs for NUL and characters outside the BMP). */
static jbyteArray utf8_bytes(JNIEnv *env, jstring s) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID get_bytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    return (jbyteArray) (*env)->CallObjectMethod(env, s, get_bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

JNIEXPORT jstring JNICALL
Java_cn_evmevex_ylink_base_drive_SdkNativeDrive_handleEncrypt(JNIEnv *env, jobject thiz, jstring raw) {
    static const char HEX[] = "0123456789abcdef";
    jbyteArray arr = utf8_bytes(env, raw);
    if (arr == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, arr);
    jbyte *in = (*env)->GetByteArrayElements(env, arr, NULL);
    char *out = malloc((size_t) n * 2 + 1);
    for (jsize i = 0; i < n; i++) {
        unsigned char b = (unsigned char) in[i] ^ (unsigned char) KEY[i % KEY_LEN];
        out[2 * i] = HEX[b >> 4];
        out[2 * i + 1] = HEX[b & 15];
    }
    out[2 * n] = 0;
    (*env)->ReleaseByteArrayElements(env, arr, in, JNI_ABORT);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL
Java_cn_evmevex_ylink_base_drive_SdkNativeDrive_handleDecrypt(JNIEnv *env, jobject thiz, jstring enc) {
    const char *in = (*env)->GetStringUTFChars(env, enc, NULL);
    if (in == NULL) return NULL;
    size_t len = strlen(in);
    jsize n = (jsize) (len / 2);
    jbyte *out = malloc(n > 0 ? n : 1);
    int bad = len % 2 != 0;
    for (jsize i = 0; i < n && !bad; i++) {
        int hi = hex_value(in[2 * i]), lo = hex_value(in[2 * i + 1]);
        if (hi < 0 || lo < 0) bad = 1;
        else out[i] = (jbyte) (((hi << 4) | lo) ^ (unsigned char) KEY[i % KEY_LEN]);
    }
    (*env)->ReleaseStringUTFChars(env, enc, in);
    if (bad) {
        free(out);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "not an encrypted text");
        return NULL;
    }
    jbyteArray arr = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, arr, 0, n, out);
    free(out);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, cls, ctor, arr, (*env)->NewStringUTF(env, "UTF-8"));
}
