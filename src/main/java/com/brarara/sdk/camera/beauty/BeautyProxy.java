/*
 * Thin wrapper over BeautyManager that keeps the last smoothing value and derives whitening from
 * it.
 */
package com.brarara.sdk.camera.beauty;

import android.hardware.Camera;

import com.brarara.sdk.util.Log;

public class BeautyProxy {
	private BeautyManager mBeautyManager;
	/**
	 * Divisor for whitening; it is never changed, so the division cannot hit zero.
	 */
	private int level = 5;
	private int smooth = 180;

	public BeautyProxy(Camera camera) {
		Log.e("BeautyProxy", "BeautyProxy begin");
		this.mBeautyManager = new BeautyManager(camera);
		Log.e("BeautyProxy", "BeautyProxy end");
	}

	public void setCamera(Camera camera) {
		this.mBeautyManager.setCamera(camera);
	}

	/**
	 * Values of 0 or below are ignored. Whitening is smooth divided by level in integer math: 180
	 * gives 36, 100 gives 20, and 4 gives 0.
	 */
	public void setGYBeautyAuto(int smooth) {
		Log.e("BeautyProxy", "setGYBeautyAuto begin");
		if (smooth > 0) {
			this.smooth = smooth;
			this.mBeautyManager.setGYBeautySmooth(this.smooth);
			this.mBeautyManager.setGYBeautyWhitening(this.smooth / this.level);
		}
		Log.e("BeautyProxy", "setGYBeautyAuto end");
	}

	public void startGYBeauty(boolean enable) {
		Log.e("BeautyProxy", "startGYBeauty begin");
		this.mBeautyManager.startGYBeauty(enable);
		Log.e("BeautyProxy", "startGYBeauty end");
	}
}
