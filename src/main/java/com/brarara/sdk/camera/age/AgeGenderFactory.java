/*
 * Runs on-device face detection on camera frames and hands the results to an Ifacefinder listener.
 * init() allocates the face slots, and the image size setters must run before the first frame
 * because the native finder is built from those dimensions. faceProc2 takes each frame: the first
 * call creates the finder, and later calls detect faces, fill the FaceInfo slots, rotate their
 * corners into display coordinates and notify the listener. The finder handle is static, so every
 * instance shares one finder until finishFaceFinder releases it.
 */
package com.brarara.sdk.camera.age;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.brarara.gyFaceFinder;
import com.brarara.sdk.base.GYMatch;
import com.brarara.sdk.util.Log;
import com.brarara.sdk.vo.Point;

import java.util.LinkedList;
import java.util.Queue;

public class AgeGenderFactory {

	/**
	 * Native handle shared by all instances; -1 means no finder exists.
	 */
	private static int mFaceFinder = -1;
	private int mFaceTrackNum;
	/**
	 * One-element array so the native detect call can write back a count; [0] holds the number of
	 * faces found in the last frame.
	 */
	private int[] m_arFaceNum;
	private int[] m_arPetNum;
	
	private FaceInfo[] m_arFaceInfo;
	
	private FrameLayout mFrameLayout;
	private FaceRectView[] mFaceRectView;
	private int mCameraPreviewV;
	private int mCameraPreviewH;
	
	private boolean mFunFlag;
	
	private boolean mFaceFlag;
	
	private int mCameraId;
	private boolean mIsAutoBeauty;
	private int mAutoBeautyLevel;
	
	private int mBodyTrackNum;
	private int[] m_arBodyNum;
	private int mBodyFinder = -1;
	private int mPetTrackNum;
	private int mPetFinder = -1;
	
	/**
	 * 0 means the finder still needs setup, and 1 means frames are analyzed.
	 */
	private int mFaceFinderPhase = 0;
	private boolean mRunFaceFinderFlag = true;
	
	/**
	 * Holds the frame being analyzed; in phase 1 each frame is cloned here, so detection reads a
	 * snapshot rather than the caller's buffer.
	 */
	private byte[] inputImageBuffer = null;

	private int mImageWidth = 0;
	private int mImageHeight = 0;

	private int mInitTopMargin = 0;
	private int mTopMargin = 0;
	Context context;
	Thread faceProcThread;
	Ifacefinder iff;
	public AgeGenderFactory(Context context) {
		Log.e("AgeGenderFactory", "AgeGenderFactory begin");
		this.context = context;
		Log.e("AgeGenderFactory", "AgeGenderFactory end");
	}


	private void configFaceFinder() {
		Log.e("AgeGenderFactory", "configFaceFinder begin");
		try {
				if (mFaceFinder == -1) {
					android.util.Log.d("gyFaceFinder", "image[width:height] = "+mImageWidth+":"+mImageHeight);
					gyFaceFinder.GY_FACE_FINDER_REF_COUNT ++;
					mFaceFinder = gyFaceFinder.initFaceFinder(mImageWidth, mImageHeight, 1, mFaceTrackNum);
					if (mFaceFinder == -1) {
						android.util.Log.d("gyFaceFinder", "initialize Failed = "+mFaceFinder);
						return;
					}
					android.util.Log.d("gyFaceFinder", "AccessFaceFinder.initialize()=="+mFaceFinder);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("AgeGenderFactory", "configFaceFinder end");
	}

	public static void finishFaceFinder() {
		Log.e("AgeGenderFactory", "finishFaceFinder begin");
		try {
			// This method is static, so it ends the finder for every instance; resetting to -1
			// lets the next configFaceFinder create a new one.
			if (mFaceFinder != -1) {
				gyFaceFinder.finishFaceFinder(mFaceFinder);
				mFaceFinder = -1;
				android.util.Log.d("gyFaceFinder", "FaceFinder finished.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("AgeGenderFactory", "finishFaceFinder end");
	}
	
	
	private void runFaceFinder(byte[] data) {	
		
		Log.e("AgeGenderFactory", "runFaceFinder begin");
		try {
			gyFaceFinder.detect(mFaceFinder, data, m_arFaceNum);
				
			// With no face found, every slot is replaced by a fresh FaceInfo, so listeners never
			// see the previous frame's values.
			if (m_arFaceNum[0] == 0) {
				for (int i = 0; i < mFaceTrackNum; i ++) {
					m_arFaceInfo[i] = new FaceInfo();
				}
			}
			// The native getters write into each FaceInfo's holder fields in place. A count above
			// mFaceTrackNum (5) would index past the slot array and end in the catch below.
			for (int i=0; i<m_arFaceNum[0]; i++) {
				
				gyFaceFinder.getFaceInfo(mFaceFinder, i, m_arFaceInfo[i].mID, m_arFaceInfo[i].mFaceRect);
				
				gyFaceFinder.getBlinkLevel(mFaceFinder, i, m_arFaceInfo[i].mBlinkLevel);

				gyFaceFinder.getSmileLevel(mFaceFinder, i, m_arFaceInfo[i].mSmileLevel);
				
				gyFaceFinder.getAgeGender(mFaceFinder, i, m_arFaceInfo[i].mAge,
						m_arFaceInfo[i].mGender);
				
				gyFaceFinder.getFacialParts(mFaceFinder, i, m_arFaceInfo[i].mFacialParts);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("AgeGenderFactory", "runFaceFinder end");
	}

	private void updateFaceRect(int index, boolean flag, boolean faceFlag) {
		Log.e("AgeGenderFactory", "updateFaceRect begin");
		try {
			if (m_arFaceNum[0] > 0) {
				Point point = new Point();
				if (index < m_arFaceNum[0]) {
					android.util.Log.e("AgeGenderFace", "age="+m_arFaceInfo[0].mAge.getIntValue());
					// The four corners are rewritten in place, so after this call the stored rect
					// holds display coordinates; point serves only as scratch space.
					PointerTranslater(m_arFaceInfo[index].mFaceRect[0], point);
					PointerTranslater(m_arFaceInfo[index].mFaceRect[1], point);
					PointerTranslater(m_arFaceInfo[index].mFaceRect[2], point);
					PointerTranslater(m_arFaceInfo[index].mFaceRect[3], point);
				}
			}
		} catch (Exception e) {
			if (GYMatch.IS_DEBUG)
				e.printStackTrace();
		}
		Log.e("AgeGenderFactory", "updateFaceRect end");
	}

	
	// Rotates the point in place by 90 degrees; non-rear cameras are mirrored as well
	void PointerTranslater(Point from, Point to) {
		// Example with width 640 and height 480: camera 0 maps (100, 50) to (430, 100), and any
		// other camera maps it to (430, 540).
		if (mCameraId == 0) {
			to.setX(mImageHeight - from.getY());
			to.setY(from.getX());
			from.setX(to.getX());
			from.setY(to.getY());
		} else {
			to.setX(mImageHeight - from.getY());
			to.setY(mImageWidth - from.getX());
			from.setX(to.getX());
			from.setY(to.getY());
		}
	}
	
	public void faceProc2(byte[] data, boolean funFlag, boolean faceFlag, int cameraId, boolean isAutoBeauty, int autoBeautyLevel) {
		Log.e("AgeGenderFactory", "faceProc2 begin");
		try {
			// Once removeFrameLayoutView clears this flag, every later frame returns here, since
			// no shown code sets it back to true.
			if (!mRunFaceFinderFlag ) {
				return;
			}
			
			if (data == null) return;
			
			if (inputImageBuffer == null) {
				inputImageBuffer = new byte[data.length];
			}
			
			// Cloning before detection keeps the analyzed bytes fixed if the caller later rewrites
			// data.
			if (mFaceFinderPhase == 1) {
				inputImageBuffer = data.clone();
			}
			
			mFunFlag = funFlag;
			mFaceFlag = faceFlag;
			mCameraId = cameraId;
			mIsAutoBeauty = isAutoBeauty;
			mAutoBeautyLevel = autoBeautyLevel;
			if (data == null) {
			    android.util.Log.d("gyFaceFinder", "data is null.");
			}
			// Phase 0 only sets up the finder and drops that frame. Detection starts with the next
			// frame in phase 1 once setup has worked, and removeFrameLayoutView resets the phase
			// to 0.
			switch (mFaceFinderPhase) {
			case 0:
				configFaceFinder();
				if (mFaceFinder != -1) mFaceFinderPhase = 1;
				break;
			case 1:{
							// Cleared first, so a detect call that throws leaves a count of 0
							// instead of the previous frame's count.
							m_arFaceNum[0] = 0;
							runFaceFinder(inputImageBuffer);
							if(null != iff){
								// Reports slot 0's smile level; when no face was found, that slot
								// has just been reset to a fresh FaceInfo.
								iff.notifyHasSmile(m_arFaceInfo[0].mSmileLevel.getIntValue());	
							}
							for (int i = 0; i < mFaceTrackNum; i++) {
								updateFaceRect(i, funFlag, faceFlag);
							}
							if(null != iff){
								iff.updateFace(m_arFaceInfo);
							}
					}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("AgeGenderFactory", "faceProc2 end");
	}
	
	/**
	 * Count from the most recent detection; init must run first, or the array is null.
	 */
	public int getFaceNum(){
		return m_arFaceNum[0];
	}
	public void init() {
		Log.e("AgeGenderFactory", "init begin");
		// Caps tracked faces at 5. This value sizes m_arFaceInfo and is passed to the native
		// finder.
		mFaceTrackNum = 5;
		mBodyTrackNum = 5;
		mPetTrackNum = 5;
		
		
		m_arFaceNum = new int[1];
		
		m_arBodyNum = new int[1];
		m_arPetNum = new int[1];
		
		m_arFaceInfo = new FaceInfo[mFaceTrackNum];
		for (int i = 0; i < mFaceTrackNum; i ++) {
			m_arFaceInfo[i] = new FaceInfo();
		}
		Log.e("AgeGenderFactory", "init end");
	}

	public void removeFrameLayoutView() {
		Log.e("AgeGenderFactory", "removeFrameLayoutView begin");
		mRunFaceFinderFlag = false;
		
		try {
			if (faceProcThread != null) {
				faceProcThread.join();
			}
		} catch (InterruptedException e) {
			if(GYMatch.IS_DEBUG) e.printStackTrace();
		}
		
		if (mFrameLayout != null) {
			mFrameLayout.removeAllViews();
		}
		mFrameLayout = null;
		mFaceRectView = null;
		
		// Drops pending rect-update messages so none run after teardown; phase 0 means the next
		// setup starts over.
		faceProcMsgHandler.removeMessages(7104);
		mFaceFinderPhase = 0;
		Log.e("AgeGenderFactory", "removeFrameLayoutView end");
	}

	public void setIfacefinder(Ifacefinder iff) {
		this.iff = iff;
	}

	public void setImageHeight(int mImageHeight) {
		this.mImageHeight = mImageHeight;
	}
	public void setImageWidth(int mImageWidth) {
		this.mImageWidth = mImageWidth;
	}
	
	public void updateFrameLayoutView() {
		Log.e("AgeGenderFactory", "updateFrameLayoutView begin");
		
		if (mFrameLayout != null) {
			mFrameLayout.requestLayout();
		}
		
		// Nothing sets the rect views (MainActivity's FaceRectLayout draws the boxes), so with
		// none there is nothing to scale.
		for (int i = 0; mFaceRectView != null && i < mFaceTrackNum; i++) {

			mFaceRectView[i].setScaleRatio((float)mCameraPreviewH/ (float)mImageHeight,
														(float)mCameraPreviewV/(float)mImageWidth);
			mFaceRectView[i].requestLayout();
		}
		
		Log.e("AgeGenderFactory", "updateFrameLayoutView end");

	}
	
	private Queue<Integer> queue = new LinkedList<Integer>();
	private long lastCountTime = 0;
	
	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that constructs this
	 * object. Message 7104 reruns updateFaceRect for all slots, using the last frame's flags.
	 */
	private final Handler faceProcMsgHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 7104:
				for (int i = 0; i < mFaceTrackNum; i++) {
					updateFaceRect(i, mFunFlag, mFaceFlag);
				}
				break;
			}
		}
	};


}
