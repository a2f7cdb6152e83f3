/*
 * Runs a face, age and gender detector built on AgeGenderFactory and relays its results to a
 * caller-supplied Ifacefinder. startAgeFaceFinder stores the listener, camera id and frame size,
 * then creates and initializes the factory through run(INIT) and sets isOpenFace. While that flag
 * is set, checkFace passes each frame to the factory's faceProc2. Results come back through this
 * class's own Ifacefinder methods, which forward them to the listener. stopAgeFaceFinder clears
 * the flag and then removes the factory's view, so frames are ignored before start and after stop.
 */
package com.brarara.sdk.camera.age;

import android.content.Context;

import com.brarara.sdk.base.GYMatch;
import com.brarara.sdk.util.Log;

public class AgeGenderManager implements Ifacefinder {
	/**
	 * Lazily built table from AgeGenderEVENT ordinal to the case number that run switches on.
	 */
	private static int[] eventSwitchValues;
	private int cameraId;
	private Context context;
	private AgeGenderFactory mFacefinder;
	private Ifacefinder mIfacefinder;
	private int mImageHeight;
	private int mImageWidth;
	private boolean isOpenFace;
	private byte[] data;
	private boolean isShowFaceView;

	public enum AgeGenderEVENT {
		INIT, ADD_VIEW, UPDATE, DISTORY, RE_INIT;
	}

	/**
	 * Gives each constant a distinct non-zero code; an entry left at 0 matches no case in run, so
	 * that event is ignored.
	 */
	private static int[] getEventSwitchValues() {
		if (eventSwitchValues != null) {
			return eventSwitchValues;
		}
		// Sized from values() so every ordinal is a valid index.
		int[] values = new int[AgeGenderEVENT.values().length];
		try {
			values[AgeGenderEVENT.ADD_VIEW.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			values[AgeGenderEVENT.DISTORY.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			values[AgeGenderEVENT.INIT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			values[AgeGenderEVENT.RE_INIT.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			values[AgeGenderEVENT.UPDATE.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		eventSwitchValues = values;
		return eventSwitchValues;
	}

	/**
	 * Only keeps the context; no factory exists until startAgeFaceFinder.
	 */
	public AgeGenderManager(Context context) {
		this.cameraId = 0;
		this.mImageWidth = 0;
		this.mImageHeight = 0;
		this.isOpenFace = false;
		this.context = null;
		this.mFacefinder = null;
		this.data = null;
		this.isShowFaceView = true;
		Log.e("AgeGenderManager", "AgeGenderManager begin");
		this.context = context;
		Log.e("AgeGenderManager", "AgeGenderManager end");
	}

	private void faceAddView() {
		Log.e("AgeGenderManager", "faceAddView begin");
		if (this.mFacefinder != null) {
		}
		Log.e("AgeGenderManager", "faceAddView end");
	}

	private void faceDestroy() {
		Log.e("AgeGenderManager", "faceDestroy begin");
		if (this.mFacefinder != null) {
			this.mFacefinder.removeFrameLayoutView();
			this.mFacefinder = null;
		}
		Log.e("AgeGenderManager", "faceDestroy end");
	}

	private void faceInit() {
		Log.e("AgeGenderManager", "faceInit begin");
		// The null guard makes a repeated INIT a no-op while a factory exists; the width and
		// height read here must already be set by startAgeFaceFinder.
		if (this.mFacefinder == null) {
			this.mFacefinder = new AgeGenderFactory(this.context);
			try {
				this.mFacefinder.setImageWidth(mImageWidth);
				this.mFacefinder.setImageHeight(mImageHeight);
				this.mFacefinder.init();
			} catch (NullPointerException e) {
				// A failed setup leaves no factory, so later frames are skipped and getFaceNum
				// returns 0, although isOpenFace still becomes true.
				this.mFacefinder = null;
			}
		}
		Log.e("AgeGenderManager", "faceInit end");
	}

	private void faceUpdate() {
		Log.e("AgeGenderManager", "faceUpdate() begin");
		try {
			if (this.mFacefinder != null) {
				this.mFacefinder.faceProc2(this.data, true, true,
						this.cameraId, true, 0);
				// Registers this manager as the factory's callback after each frame, so results
				// reach notifyHasSmile and updateFace.
				this.mFacefinder.setIfacefinder(this);
			}
		} catch (Exception e) {
			if (GYMatch.IS_DEBUG) {
				e.printStackTrace();
			}
		}
		Log.e("AgeGenderManager", "faceUpdate() end");
	}

	private void faceUpdate(byte[] data) {
		Log.e("AgeGenderManager", "faceUpdate(data) begin");
		try {
			if (this.mFacefinder != null) {
				// Keeps the frame so the no-argument faceUpdate can process it again.
				this.data = data;
				this.mFacefinder.faceProc2(data, true, true,
						this.cameraId, true, 0);
				this.mFacefinder.setIfacefinder(this);
			}
		} catch (Exception e) {
			if (GYMatch.IS_DEBUG) {
				e.printStackTrace();
			}
		}
		Log.e("AgeGenderManager", "faceUpdate(data) end");
	}

	private void faceUpdateView() {
		Log.e("AgeGenderManager", "faceUpdateView begin");
		if (this.mFacefinder != null) {
			this.mFacefinder.updateFrameLayoutView();
		}
		Log.e("AgeGenderManager", "faceUpdateView end");
	}

	private void run(AgeGenderEVENT event) {
		Log.e("AgeGenderManager", "run begin event=" + event);
		// Example: INIT has ordinal 0, which maps to 3 and calls faceInit; DISTORY has ordinal 3,
		// which maps to 2 and calls faceDestroy; RE_INIT maps to 4 and calls faceUpdateView.
		switch (getEventSwitchValues()[event.ordinal()]) {
		case 3:
			faceInit();
			break;
		case 1:
			faceAddView();
			break;
		case 2:
			faceDestroy();
			break;
		case 4:
			faceUpdateView();
			break;
		case 5:
			faceUpdate();
			break;

		}
		Log.e("AgeGenderManager", "run end");
	}

	/**
	 * Frames are dropped unless startAgeFaceFinder has succeeded and stopAgeFaceFinder has not run
	 * since.
	 */
	public void checkFace(byte[] bs) {
		if (this.isOpenFace) {
			faceUpdate(bs);
		}
	}

	public int getFaceNum() {
		if (this.mFacefinder != null) {
			return this.mFacefinder.getFaceNum();
		}
		return 0;
	}

	public boolean isOpenFace() {
		return this.isOpenFace;
	}

	@Override
	public void notifyHasSmile(int i) {
		Log.e("AgeGenderManager", "notifyHasSmile begin");
		if (this.mIfacefinder != null) {
			this.mIfacefinder.notifyHasSmile(i);
		}
		Log.e("AgeGenderManager", "notifyHasSmile end");
	}

	/**
	 * Fields are assigned before run(INIT) because faceInit reads the dimensions; if an exception
	 * escapes either run call, isOpenFace stays false.
	 */
	public void startAgeFaceFinder(Ifacefinder mIfacefinder,
			int cameraId, int mImageWidth, int mImageHeight) {
		Log.e("AgeGenderManager", "startAgeFaceFinder begin");
		try {
			this.mIfacefinder = mIfacefinder;
			this.cameraId = cameraId;
			this.mImageWidth = mImageWidth;
			this.mImageHeight = mImageHeight;
			run(AgeGenderEVENT.INIT);
			run(AgeGenderEVENT.ADD_VIEW);
			this.isOpenFace = true;
		} catch (Exception e) {
			if (GYMatch.IS_DEBUG) {
				e.printStackTrace();
			}
		}
		Log.e("AgeGenderManager", "startAgeFaceFinder end");
	}

	public void stopAgeFaceFinder() {
		Log.e("AgeGenderManager", "stopAgeFaceFinder begin");
		try {
			// Cleared before teardown so checkFace stops feeding frames to a factory that is being
			// removed.
			this.isOpenFace = false;
			run(AgeGenderEVENT.DISTORY);
		} catch (Exception e) {
			if (GYMatch.IS_DEBUG) {
				e.printStackTrace();
			}
		}
		Log.e("AgeGenderManager", "stopAgeFaceFinder end");
	}

	@Override
	public void updateFace(FaceInfo[] infos) {
		Log.e("AgeGenderManager", "updateFace begin");
		// Results are discarded when no listener was given.
		if (this.mIfacefinder != null) {
			this.mIfacefinder.updateFace(infos);
		}
		Log.e("AgeGenderManager", "updateFace end");
	}
}
