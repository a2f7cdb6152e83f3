/*
 * Replacement for the maker's native library imagealg, which can't be had: LibDetectFeature's
 * TranForm, the night filter. It brightens the bitmap in place with a levels stretch: black
 * point black, white points red, green and blue for those channels; each channel is stretched
 * from that range to 0..255 and clipped. Returns 0, or -1 without a bitmap.
 */
#include <jni.h>
#include <stdlib.h>

static int stretch(int v, int black, int white)
{
    int out = white > black ? (v - black) * 255 / (white - black) : v;
    return out < 0 ? 0 : out > 255 ? 255 : out;
}

JNIEXPORT jint JNICALL Java_com_brarara_camera_LibDetectFeature_TranForm(JNIEnv *env, jclass cls,
        jobject bitmap, jint black, jint red, jint green, jint blue)
{
    if (bitmap == NULL)
        return -1;
    jclass bc = (*env)->GetObjectClass(env, bitmap);
    jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
    jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
    jintArray pixels = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V"),
            pixels, 0, w, 0, 0, w, h);
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (jint i = 0; i < w * h; i++) {
        int c = p[i];
        p[i] = (c & 0xff000000) | stretch((c >> 16) & 0xff, black, red) << 16
                | stretch((c >> 8) & 0xff, black, green) << 8 | stretch(c & 0xff, black, blue);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V"),
            pixels, 0, w, 0, 0, w, h);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}
