/*
 * Acts as a single front end for several camera features: self-portrait face finding, age and
 * gender face detection, beauty filtering, speech recognition, V-gesture detection and night
 * processing of frames. The constructor decides once, from six GYUtils installation checks,
 * whether the gated calls may run, and that flag stays fixed afterwards. The self, age-gender,
 * beauty and voice helpers are created lazily by their start or setup calls and kept in fields,
 * and the other calls for a feature do nothing while its helper is absent. Most public methods
 * catch and log every exception, so callers get a default value rather than an error, and
 * release() tears down the age-gender and self features together.
 */
package com.brarara.sdk;

import android.content.Context;
import android.hardware.Camera;

import com.brarara.sdk.base.GYUtils;
import com.brarara.sdk.camera.age.AgeGenderFactory;
import com.brarara.sdk.camera.age.AgeGenderManager;
import com.brarara.sdk.camera.age.Ifacefinder;
import com.brarara.sdk.camera.beauty.BeautyProxy;
import com.brarara.sdk.camera.night.NightManager;
import com.brarara.sdk.camera.self.ISelfAction;
import com.brarara.sdk.camera.self.Self;
import com.brarara.sdk.camera.self.SelfProxy;
import com.brarara.sdk.camera.vdetect.Vdetection;
import com.brarara.sdk.camera.voice.VoiceManager;
import com.brarara.sdk.util.Log;

import edu.cmu.pocketsphinx.RecognitionListener;

/**
 * 美颜/自拍/年龄性别/语音/夜景 Manager
 */
public class SDKManager {
    private Context mContext;
    /**
     * Fixed by the constructor; while false, every call that checks it returns early: the self
     * start, face-finder setup and face check, age-gender start, beauty start, all three voice
     * calls, V detection and night processing.
     */
    private boolean isOk = true;


    /**
     * Null until selfStart succeeds and again after selfStop or selfRelease; every other self call
     * tests it and does nothing (or returns false) while it is null.
     */
    private SelfProxy mSelfProxy;
    /**
     * Created on the first ageGenderStart and kept for the life of this object; ageGenderRelease
     * and release leave the field set.
     */
    private AgeGenderManager mAgeGenderManager;

    /**
     * Created on the first beautyStart; later starts reuse it and only swap in the new Camera.
     */
    private BeautyProxy mBeautyProxy;
    /**
     * The only helper built eagerly in the constructor, so doNigth has it whenever isOk is true.
     */
    private NightManager mNightManager;
    /**
     * Created on demand by voiceStart, voiceStop or voiceSetVoiceListener, whichever runs first.
     */
    private VoiceManager mVoice;
    /**
     * Set to true after a voiceStart call that did not fail and back to false by voiceStop.
     */
    private boolean is_open_voice = false;

    /**
     * Builds the night helper before the installation check, so it exists even when isOk ends up
     * false.
     */
    public SDKManager(Context c) {
        Log.e("SDKManager", "SDKManager begin");
        mContext = c;
        mNightManager = new NightManager();
        // isOk becomes true if any one of the six checks passes; if none does, it is false and the
        // gated features stay off for this instance.
        if ((GYUtils.isInstalledCamerabox(c))
                || (GYUtils.isInstalledMakeup(c))
                || (GYUtils.isInstalledBeautySnap(c))
                || (GYUtils.isInstalledBeautySnapChuanyin(c))||GYUtils.isInstalledYunCamera(c)||GYUtils.isInstalledImageEdit(c)) {
            isOk = true;
        } else {
            isOk = false;
        }
        Log.e("SDKManager", "SDKManager end");
    }


    //---------------------- < self > --------------------------------

    public void selfSetMode(int mode) {
        // Forwards the mode only once selfStart has created the proxy; before that the call is
        // only logged.
        try {
            Log.e("SDKManager", "selfSetMode begin mode:" + mode + " mSelfProxy:" + mSelfProxy);
            if (mSelfProxy != null) {
                mSelfProxy.setMode(mode);
            } else {
                Log.e("SDKManager", "selfSetMode mSelfProxy is null");
            }
            Log.e("SDKManager", "selfSetMode end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }

    /**
     * Silently ignored while no self proxy exists.
     */
    public void selfSetDoPrepareSoundFile(boolean isDo) {
        try {
            Log.e("SDKManager", "selfSetDoPrepareSoundFile begin");
            if (mSelfProxy != null) {
                mSelfProxy.setDoPrepareSoundFile(isDo);
            }
            Log.e("SDKManager", "selfSetDoPrepareSoundFile end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }

    /**
     * Unlike most methods here it has no try/catch, so an exception thrown by the proxy reaches
     * the caller.
     */
    public void selfSetDisplayLandScape(boolean isLandscape) {
        if (mSelfProxy != null)
            mSelfProxy.setDisplayLandScape(isLandscape);
    }

    /**
     * Creates the proxy only once; a second call while it exists keeps the first ISelfAction and
     * ignores the one passed now. The helper is not created while isOk is false.
     */
    public void selfStart(ISelfAction iSelfAction) {
        try {
            Log.e("SDKManager", "selfStart begin");
            if (!isOk) return;
            if (mSelfProxy == null) {
                mSelfProxy = new SelfProxy(mContext);
                mSelfProxy.setISelfAction(iSelfAction);
                Log.e("SDKManager", "selfStart mSelfProxy:" + mSelfProxy);
            } else {
                Log.e("SDKManager", "selfStart mSelfProxy is not null");
            }
            Log.e("SDKManager", "selfStart end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }

    /**
     * Closes the proxy's preview and drops it, so the next selfStart builds a fresh proxy; unlike
     * selfRelease it does not call Self.finishFaceFinder.
     */
    public void selfStop() {
        try {
            Log.e("SDKManager", "selfStop begin mSelfProxy");
            if (mSelfProxy != null) {
                mSelfProxy.closePreviewApp();
                mSelfProxy = null;

            }
            Log.e("SDKManager", "selfStop end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }

    /**
     * Requires both isOk and a proxy from selfStart; otherwise nothing happens.
     */
    public void selfInitFaceFinderPhase() {
        try {
            Log.e("SDKManager", "selfInitFaceFinderPhase begin");
            if (!isOk) return;
            if (mSelfProxy != null) {
                mSelfProxy.initFaceFinderPhase();
            }
            Log.e("SDKManager", "selfInitFaceFinderPhase end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }


    /**
     * Passes the raw frame bytes to faceProc2; frames that arrive before selfStart or after
     * selfStop are dropped.
     */
    public void selfCheckFace(byte[] b) {
        try {
            Log.e("SDKManager", "selfCheckFace begin");
            if (!isOk) return;
            if (mSelfProxy != null) {
                mSelfProxy.faceProc2(b);
            }
            Log.e("SDKManager", "selfCheckFace end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }

    /**
     * Returns the proxy's answer for these dimensions, and false when there is no proxy or the
     * call throws, so a caller cannot tell "no init needed" from "not started".
     */
    public boolean selfIsNeedInit(int width, int height) {
        try {
            Log.e("SDKManager", "selfIsNeedInit begin");
            if (mSelfProxy != null) {
                Log.e("SDKManager", "selfIsNeedInit end");
                return mSelfProxy.isNeedInit(width, height);
            } else {
                Log.e("SDKManager", "selfIsNeedInit end2");
                return false;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
            return false;
        }
    }


    /**
     * Ignored while no proxy exists.
     */
    public void selfSetImageWH(int imgW, int imgH) {
        try {
            Log.e("SDKManager", "selfSetImageWH begin");
            if (mSelfProxy != null) {
                mSelfProxy.setImageWH(imgW, imgH);
            }
            Log.e("SDKManager", "selfSetImageWH end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }

    /**
     * True exactly while a proxy from selfStart has not yet been stopped or released.
     */
    public boolean selfIsAvailable() {
        if (mSelfProxy != null) {
            return true;
        }
        return false;
    }

    /**
     * No exception handling; failures in the proxy propagate to the caller.
     */
    public void selfCheckLeftRight(boolean isCheck) {
        if (mSelfProxy != null)
            mSelfProxy.checkLeftRight(isCheck);
    }

    /**
     * Same pattern as selfCheckLeftRight: no-op without a proxy, exceptions propagate.
     */
    public void selfCheckTopBottom(boolean isCheck) {
        if (mSelfProxy != null)
            mSelfProxy.checkTopBottom(isCheck);
    }

    /**
     * Calls the static Self.finishFaceFinder first, even when no proxy exists, then closes and
     * clears the proxy as selfStop does.
     */
    public void selfRelease() {
        try {
            Log.e("SDKManager", "releaseSelf begin mSelfProxy");
            Self.finishFaceFinder();
            if (mSelfProxy != null) {
                mSelfProxy.closePreviewApp();
                mSelfProxy = null;
            }
            Log.e("SDKManager", "releaseSelf end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }
    //----------------------------------------------------------------

    //---------------------- < age gender> --------------------------------
    public void ageGenderStart(Ifacefinder faceFinder, int cameraId, int width, int height) {
        // The manager is created here if absent and then asked to start face finding for the given
        // camera and frame size. Exceptions are logged without a stack trace. The "end" log line
        // sits after the try block, so it is skipped when isOk is false, because the early return
        // leaves the method.
        try {
            Log.e("SDKManager", "ageGenderStart begin");
            if (!isOk) return;
            if (mAgeGenderManager == null)
                mAgeGenderManager = new AgeGenderManager(mContext);
            if (mAgeGenderManager != null) {
                mAgeGenderManager.startAgeFaceFinder(faceFinder, cameraId, width, height);
            }
        } catch (RuntimeException e) {
            Log.e("SDKManager", "ageGenderStart " + e.getMessage());
        } catch (Exception e) {
            Log.e("SDKManager", "ageGenderStart " + e.getMessage());
        }
        Log.e("SDKManager", "ageGenderStart end");
    }

    /**
     * Frames are handed to the manager only while it reports face detection open; before
     * ageGenderStart or after it closes, they are dropped.
     */
    public void ageGenderCheckFace(byte[] b) {
        try {
            Log.e("SDKManager", "ageGenderCheckFace begin");
            if (mAgeGenderManager != null && mAgeGenderManager.isOpenFace()) {
                mAgeGenderManager.checkFace(b);
            }
            Log.e("SDKManager", "ageGenderCheckFace end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }

    /**
     * Returns the manager's count, or 0 when the manager does not exist yet or the call throws;
     * the "end" log runs only on that fallback path.
     */
    public int ageGenderGetFaceNum() {
        try {
            Log.e("SDKManager", "ageGenderGetFaceNum begin");
            if (mAgeGenderManager != null) {
                return mAgeGenderManager.getFaceNum();
            }
            Log.e("SDKManager", "ageGenderGetFaceNum end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
        return 0;
    }

    /**
     * False when the manager is absent or the call throws; ageGenderCheckFace uses the same query
     * to decide whether to forward frames.
     */
    public boolean ageGenderIsOpenFace() {
        try {
            Log.e("SDKManager", "ageGenderIsOpenFace begin");
            if (mAgeGenderManager != null) {
                return mAgeGenderManager.isOpenFace();
            }
            Log.e("SDKManager", "ageGenderIsOpenFace end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
        return false;
    }

    /**
     * Stops face finding on the existing manager but keeps it, so a later ageGenderStart reuses
     * the same instance.
     */
    public void ageGenderStop() {
        try {
            Log.e("SDKManager", "ageGenderStop begin");
            if (mAgeGenderManager != null) {
                mAgeGenderManager.stopAgeFaceFinder();
            }
            Log.e("SDKManager", "ageGenderStop end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }

    /**
     * Calls the static AgeGenderFactory.finishFaceFinder, independent of whether mAgeGenderManager
     * was ever created.
     */
    public void ageGenderRelease() {
        try {
            AgeGenderFactory.finishFaceFinder();
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }

    //----------------------------------------------------------------

    //---------------------- < beauty> --------------------------------
    public void beautyStart(boolean onFaceDetection, Camera c) {
        // The first call builds the proxy from this Camera, and later calls hand it the new Camera
        // with setCamera. Both paths then start beauty with the detection flag.
        try {
            Log.e("SDKManager", "beautyStart begin");
            if (!isOk) return;
            if (mBeautyProxy == null) {
                mBeautyProxy = new BeautyProxy(c);
            } else {
                mBeautyProxy.setCamera(c);
            }
            mBeautyProxy.startGYBeauty(onFaceDetection);
            Log.e("SDKManager", "beautyStart end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }

    /**
     * Ignored until beautyStart has created the proxy.
     */
    public void beautySetAuto(int v) {
        try {
            Log.e("SDKManager", "beautySetAuto begin");
            if (mBeautyProxy != null) {
                mBeautyProxy.setGYBeautyAuto(v);
            }
            Log.e("SDKManager", "beautySetAuto end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }

    //----------------------------------------------------------------
    //---------------------- < voice> --------------------------------
    public void voiceStart(int mode) {
        // Creates the voice manager on first use, starts recognition in the given mode, and sets
        // is_open_voice only if the start call did not throw.
        try {
            Log.e("SDKManager", "startVoice begin");
            if (!isOk) return;
            if (mVoice == null)
                mVoice = new VoiceManager(mContext);
            mVoice.startVoiceRecognizer(mode);
            is_open_voice = true;
            Log.e("SDKManager", "startVoice end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }

    /**
     * A manager is created here if none exists, so releaseVoice always has an instance to run on;
     * the flag is cleared only if that call returns normally.
     */
    public void voiceStop() {
        try {
            Log.e("SDKManager", "stopVoice begin");
            if (!isOk) return;
            if (mVoice == null)
                mVoice = new VoiceManager(mContext);
            mVoice.releaseVoice();

            is_open_voice = false;
            Log.e("SDKManager", "stopVoice end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }

    /**
     * Can run before voiceStart, since it creates the manager too; the listener is then set on the
     * same instance that voiceStart will use.
     */
    public void voiceSetVoiceListener(RecognitionListener iv) {
        try {
            Log.e("SDKManager", "voiceSetVoiceListener begin");
            if (!isOk) return;
            if (mVoice == null)
                mVoice = new VoiceManager(mContext);
            mVoice.setVoiceListener(iv);
            Log.e("SDKManager", "voiceSetVoiceListener end");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }

    //----------------------------------------------------------------

    //---------------------- < vdetection> --------------------------------
    public boolean vdetectionHasV(byte[] y, int width, int height, int cameraId) {
        try {
            Log.e("SDKManager", "vdetectionHasV begin");
            // Returns false when isOk is false, y is null, or width or height is zero or negative;
            // cameraId is passed on unchecked.
            if (isOk) {
                if (y == null) return false;
                if (width > 0 && height > 0) {
                    return Vdetection.HasV(y, width, height, cameraId);
                }
            }
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e("SDKManager", "vdetectionHasV " + e.getMessage());
        } catch (RuntimeException e) {
            Log.e("SDKManager", "vdetectionHasV " + e.getMessage());
        } catch (Exception e) {
            Log.e("SDKManager", "vdetectionHasV " + e.getMessage());
        }
        Log.e("SDKManager", "vdetectionHasV end");
        return false;
    }

    /**
     * Returns null when isOk is false. It returns the input array unchanged only when the night
     * helper is missing, which the constructor prevents.
     */
    public byte[] doNigth(byte[] b) {
        if (!isOk) return null;
        if (mNightManager != null) {
            return mNightManager.doNigth(b);
        }
        return b;
    }

    //----------------------------------------------------------------

    public void release() {
        try {
            ageGenderRelease();
            selfRelease();
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKManager", e.getMessage());
        }
    }
}
