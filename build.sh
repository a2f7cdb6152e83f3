#!/bin/sh
# Build steps Maven runs before compiling (see pom.xml): usage build.sh <target dir> <java home>.
# R.java and the resources apk come from Debian's aapt, the pocketsphinx binding from SWIG, and the
# native libraries the Java code loads are built into <target>/native.
set -e
T=$1
JNI="-I$2/include -I$2/include/linux"
FW=/usr/share/android-framework-res/framework-res.apk
SWIG_JAVA=$T/generated-sources/swig/edu/cmu/pocketsphinx
mkdir -p $T/generated-sources/r $SWIG_JAVA $T/native $T/swig $T/assets $T/test-classes/com/android/tools

# resources and assets (the voice model of pocketsphinx-en-us goes into assets voice/)
cp -r src/main/assets/. $T/assets/
cp /usr/share/pocketsphinx/model/en-us/en-us/* $T/assets/voice/
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -A $T/assets -I $FW \
    -J $T/generated-sources/r -F $T/resources.apk

# pocketsphinx: the Java binding and libpocketsphinx_jni
swig -java -package edu.cmu.pocketsphinx -outdir $SWIG_JAVA -I/usr/share/sphinxbase/swig \
    -o $T/swig/pocketsphinx_wrap.c /usr/share/pocketsphinx/swig/pocketsphinx.i
swig -java -package edu.cmu.pocketsphinx -outdir $SWIG_JAVA \
    -o $T/swig/sphinxbase_wrap.c /usr/share/sphinxbase/swig/sphinxbase.i
gcc -shared -fPIC -w $JNI -o $T/native/libpocketsphinx_jni.so $T/swig/pocketsphinx_wrap.c \
    $T/swig/sphinxbase_wrap.c $(pkg-config --cflags --libs pocketsphinx sphinxbase)

# replacements for the maker's native libraries (stubs/)
gcc -shared -fPIC -O2 $JNI -o $T/native/libimagealg.so stubs/imagealg/imagealg.c
g++ -shared -fPIC -O2 $JNI -I/usr/include/opencv4 -o $T/native/libbrarara_face_jni.so \
    stubs/face/brarara_face_jni.cpp -lopencv_objdetect -lopencv_core

# androidx.test:monitor's classes for Robolectric, and where it finds the manifest, resources, assets
(cd $T/monitor && $2/bin/jar xf monitor.aar classes.jar)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_merged_assets=$T/assets
android_custom_package=com.brarara.sdk
PROPS
