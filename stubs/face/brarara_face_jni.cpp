/*
 * Replacement for the maker's face engine brarara_face_jni (gyFaceFinder's natives), which can't
 * be had. Faces are found upright in the Y plane of the NV21 frame with OpenCV's frontal-face Haar
 * cascade (Debian's opencv-data), and the smile level comes from its smile cascade in the lower
 * half of each face: 0 without a smile, the smile's neighbour count (above 20) with one.
 * No served package estimates age, gender, blinks or facial parts: gender is reported unknown
 * (-1, neither GENDER_MALE nor GENDER_FEMALE) and the rest is left as the Java side made it.
 * Each call answers 0, or -1 for a handle or face index it does not have.
 */
#include <jni.h>
#include <opencv2/objdetect.hpp>
#include <algorithm>
#include <vector>

#define CASCADES "/usr/share/opencv4/haarcascades/"

namespace {

struct Finder {
    bool used;
    int width, height, maxFaces;
    cv::Mat gray;
    std::vector<cv::Rect> faces;
};

std::vector<Finder> finders;
cv::CascadeClassifier faceCascade, smileCascade;

Finder *finder(jint handle)
{
    if (handle < 0 || handle >= (int) finders.size() || !finders[handle].used)
        return NULL;
    return &finders[handle];
}

const cv::Rect *face(jint handle, jint index)
{
    Finder *f = finder(handle);
    if (f == NULL || index < 0 || index >= (int) f->faces.size())
        return NULL;
    return &f->faces[index];
}

void setInt(JNIEnv *env, jobject holder, jint value)
{
    env->SetIntField(holder, env->GetFieldID(env->GetObjectClass(holder), "value", "I"), value);
}

void setPoint(JNIEnv *env, jobjectArray points, int i, int x, int y)
{
    jobject p = env->GetObjectArrayElement(points, i);
    jclass pc = env->GetObjectClass(p);
    env->SetIntField(p, env->GetFieldID(pc, "x", "I"), x);
    env->SetIntField(p, env->GetFieldID(pc, "y", "I"), y);
    env->DeleteLocalRef(p);
}

}

extern "C" {

/* As gyFaceFinder's callers use it: frame width, frame height, roll range, faces tracked. */
JNIEXPORT jint JNICALL Java_com_brarara_gyFaceFinder_initialize(JNIEnv *, jclass, jint width,
        jint height, jint, jint maxFaces)
{
    if (width <= 0 || height <= 0)
        return -1;
    if (faceCascade.empty() && !faceCascade.load(CASCADES "haarcascade_frontalface_default.xml"))
        return -1;
    if (smileCascade.empty() && !smileCascade.load(CASCADES "haarcascade_smile.xml"))
        return -1;
    size_t i = 0;
    while (i < finders.size() && finders[i].used)
        i++;
    if (i == finders.size())
        finders.push_back(Finder());
    finders[i].used = true;
    finders[i].width = width;
    finders[i].height = height;
    finders[i].maxFaces = maxFaces > 0 ? maxFaces : 1;
    finders[i].faces.clear();
    return i;
}

JNIEXPORT jint JNICALL Java_com_brarara_gyFaceFinder_finalize(JNIEnv *, jclass, jint handle)
{
    Finder *f = finder(handle);
    if (f == NULL)
        return -1;
    f->used = false;
    f->faces.clear();
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarara_gyFaceFinder_detect(JNIEnv *env, jclass, jint handle,
        jbyteArray image, jobject total)
{
    Finder *f = finder(handle);
    if (f == NULL || image == NULL || env->GetArrayLength(image) < f->width * f->height)
        return -1;
    jbyte *y = env->GetByteArrayElements(image, NULL);
    cv::Mat(f->height, f->width, CV_8UC1, y).copyTo(f->gray);
    env->ReleaseByteArrayElements(image, y, JNI_ABORT);
    faceCascade.detectMultiScale(f->gray, f->faces, 1.1, 3, 0, cv::Size(30, 30));
    std::sort(f->faces.begin(), f->faces.end(),
            [](const cv::Rect &a, const cv::Rect &b) { return a.area() > b.area(); });
    if ((int) f->faces.size() > f->maxFaces)
        f->faces.resize(f->maxFaces);
    setInt(env, total, f->faces.size());
    return 0;
}

/*
 * Id, then the corners in frame coordinates, in the order the back camera's 90-degree turn makes
 * the screen's top-left, top-right, bottom-left, bottom-right: the frame's bottom-left, top-left,
 * bottom-right, top-right.
 */
JNIEXPORT jint JNICALL Java_com_brarara_gyFaceFinder_getFaceInfo(JNIEnv *env, jclass, jint handle,
        jint index, jobject id, jobjectArray corners)
{
    const cv::Rect *r = face(handle, index);
    if (r == NULL)
        return -1;
    setInt(env, id, index);
    setPoint(env, corners, 0, r->x, r->y + r->height);
    setPoint(env, corners, 1, r->x, r->y);
    setPoint(env, corners, 2, r->x + r->width, r->y + r->height);
    setPoint(env, corners, 3, r->x + r->width, r->y);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarara_gyFaceFinder_getSmileLevel(JNIEnv *env, jclass, jint handle,
        jint index, jobject level)
{
    const cv::Rect *r = face(handle, index);
    if (r == NULL)
        return -1;
    cv::Rect lower(r->x, r->y + r->height / 2, r->width, r->height / 2);
    std::vector<cv::Rect> smiles;
    std::vector<int> neighbours;
    smileCascade.detectMultiScale(finder(handle)->gray(lower), smiles, neighbours, 1.1, 21, 0,
            cv::Size(r->width / 5, r->height / 10));
    int best = 0;
    for (size_t i = 0; i < neighbours.size(); i++)
        best = std::max(best, neighbours[i]);
    setInt(env, level, std::min(best, 100));
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarara_gyFaceFinder_getAgeGender(JNIEnv *env, jclass, jint handle,
        jint index, jobject, jobject gender)
{
    if (face(handle, index) == NULL)
        return -1;
    setInt(env, gender, -1);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brarara_gyFaceFinder_getBlinkLevel(JNIEnv *, jclass, jint handle,
        jint index, jobject)
{
    return face(handle, index) == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_brarara_gyFaceFinder_getFacialParts(JNIEnv *, jclass, jint handle,
        jint index, jobjectArray)
{
    return face(handle, index) == NULL ? -1 : 0;
}

}
