/*
 * Thin forwarding layer over one SelfManager. The constructor builds the manager from the given
 * Context, and each public method passes its arguments unchanged to the manager's method of the
 * same name, returning isNeedInit's result as is.
 */
package com.brarara.sdk.camera.self;

import android.content.Context;

public class SelfProxy {
    /**
     * Assigned only in the constructor, so every call on one proxy reaches the same manager and
     * shares its state.
     */
    private SelfManager mSelfManager;

    public SelfProxy(Context context) {
        mSelfManager = new SelfManager(context);
    }

    public void checkLeftRight(boolean lr) {
        mSelfManager.checkLeftRight(lr);
    }

    public void checkTopBottom(boolean tb) {
        // Unlike the other forwarders, this one skips the call when the manager field is null.
        if (mSelfManager != null) {
            mSelfManager.checkTopBottom(tb);
        }
    }

    public void closePreviewApp() {
        mSelfManager.closePreviewApp();
    }

    public void faceProc2(byte[] data) {
        mSelfManager.faceProc2(data);
    }

    public void initFaceFinderPhase() {
        mSelfManager.initFaceFinderPhase();
    }

    /**
     * Passes the width and height straight through; the decision is made entirely by
     * SelfManager.
     */
    public boolean isNeedInit(int width, int height) {
        return mSelfManager.isNeedInit(width, height);
    }

    public void setDisplayLandScape(boolean isLandscape) {
        mSelfManager.setDisplayLandScape(isLandscape);
    }

    public void setDoPrepareSoundFile(boolean val) {
        mSelfManager.setDoPrepareSoundFile(val);
    }

    public void setISelfAction(ISelfAction mISelfAction) {
        mSelfManager.setISelfAction(mISelfAction);
    }

    public void setImageWH(int mImageWidth, int mImageHeight) {
        mSelfManager.setImageWH(mImageWidth, mImageHeight);
    }

    public void setMode(int mode) {
        mSelfManager.setMode(mode);
    }

}
