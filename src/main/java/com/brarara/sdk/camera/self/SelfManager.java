/*
 * Owns one Self and forwards the camera's calls to it: frames, the session restart, orientation,
 * check switches, callback and sound setting. Image size is kept in static fields; Self reads it
 * only in initFaceFinderPhase, so after setImageWH the caller must restart the phase for the new
 * size to apply. Mode changes write Self's static mode and resize its level arrays.
 */
package com.brarara.sdk.camera.self;

import android.content.Context;

import com.brarara.sdk.util.Log;

final class SelfManager {

	/**
	 * Static, so every SelfManager shares the image size and it outlives any one instance; 0 means
	 * unset.
	 */
	private static int mImageWidth;

	private static int mImageHeight;

	private Context mContext;

	private Self mSelf;

	protected SelfManager(Context context) {
		Log.e("SelfManager", "SelfManager begin");
		mContext = context;
		init();
		Log.e("SelfManager", "SelfManager end");
	}

	/**
	 * Example: with 640x480 stored, (640, 480) returns false and (1280, 720) returns true; an
	 * unset size always returns true.
	 */
	protected boolean isNeedInit(int iw, int ih) {
		if (mImageWidth == 0 || mImageHeight == 0 || mImageHeight != ih
				|| mImageWidth != iw) {
			return true;
		} else {
			return false;	
		}
	}

	/**
	 * Only stores the size; Self reads it in initFaceFinderPhase, so call that afterwards.
	 */
	protected void setImageWH(int w, int h) {
		mImageWidth = w;
		mImageHeight = h;
	}

	protected Context getContext() {
		return mContext;
	}

	/**
	 * The Self constructor already reads the static image size, which is 0 if setImageWH has never
	 * run; mSelf is assigned before setSelfMode so that the mode reaches it.
	 */
	private void init() {
		Log.e("SelfManager", "init begin");
		mSelf = new Self(SelfManager.this);
		setSelfMode(0);
		Log.e("SelfManager", "init end");
	}

	/**
	 * Any value other than 1 becomes 0.
	 */
	protected void setMode(int mode) {
		Log.e("SelfManager", "setMode mode:" + mode);
		if (mode == 1) {
			mode = 1;
		} else {
			mode = 0;
		}
		setSelfMode(mode);
	}

	private void setSelfMode(int mode) {
		Log.e("SelfManager", "setSelfMode begin mode:" + mode);
		Self.mMode = mode;
		if (mSelf != null) {
			// Mode 0 sizes Self's level arrays for one face, mode 1 for two.
			mSelf.setNum(mode + 1);
		}
		Log.e("SelfManager", "setSelfMode end");
	}

	public void checkLeftRight(boolean isCheck) {
		mSelf.checkLeftRight(isCheck);
	}

	public void checkTopBottom(boolean isCheck) {
		if (mSelf != null) {
			mSelf.checkTopBottom(isCheck);
		}
	}

	protected void faceProc2(byte[] pData) {
		Log.e("SelfManager", "faceProc2 begin");
		mSelf.faceProc2(pData);
		Log.e("SelfManager", "faceProc2 end");
	}

	protected void initFaceFinderPhase() {
		Log.e("SelfManager", "initFaceFinderPhase begin");
		mSelf.initFaceFinderPhase();
		Log.e("SelfManager", "initFaceFinderPhase end");
	}

	protected void setISelfAction(ISelfAction selfAction) {
		mSelf.setISelfAction(selfAction);
	}

	protected void setDoPrepareSoundFile(boolean doPrepareSoundFile) {
		mSelf.setDoPrepareSoundFile(doPrepareSoundFile);
	}

	protected int getImageWidth() {
		return mImageWidth;
	}

	protected int getImageHeight() {
		return mImageHeight;
	}

	public void setDisplayLandScape(boolean disLand) {
		mSelf.setDisplayLandScape(disLand);
	}

	protected void closePreviewApp() {
		Log.e("SelfManager", "closePreviewApp begin");
		mSelf.closePreviewApp();
		Log.e("SelfManager", "closePreviewApp end");
	}
}
