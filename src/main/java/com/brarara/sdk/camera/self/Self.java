/*
 * Guides a self-portrait by voice from camera preview frames and tells the caller when to take the
 * picture. faceProc2 receives each frame, builds the native detector in phase 0 and runs detection
 * in phase 1; a handler then rotates and scales each detected face into preview coordinates. A
 * timer thread checks the face count and rectangle every 2 s and plays prompts through VoiceGuide;
 * the direction prompts also report codes to ISelfAction. After two consecutive good checks it
 * sets phase 2 and plays the cheese clip, whose completion sends onProcess(0). The detector
 * handle, the mode and the tracked-face count are static, so all instances share them.
 */
package com.brarara.sdk.camera.self;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.brarara.gyFaceFinder;
import com.brarara.sdk.base.GYMatch;
import com.brarara.sdk.camera.age.FaceInfo;
import com.brarara.sdk.util.Log;
import com.brarara.sdk.vo.Point;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Self {
	/**
	 * When false, prepareSoundFile loads nothing, so no clip plays; direction codes still reach
	 * the callback, and voiceCheese falls back to a posted onProcess(0).
	 */
	private boolean doPrepareSoundFile;
	private Context mContext = null;

	private ISelfAction mSelfAction;//ISelfAction接口
	private boolean mRunFaceFinderFlag;
	private SelfManager mSelfManager;
	/**
	 * Static, so every Self shares the mode last set through SelfManager; checkFacePosition treats
	 * 0 as one face with position checks and any other value as exactly two faces.
	 */
	protected static int mMode = 0;//拍照mode的设置0或1
	private boolean mShutterReady;
	private int mFaceFinderPhase;//管理拍照各阶段的计数
	private float AREA_MARGIN_LEFT = 0.15f;//计算四个边的取值百分比
	/**
	 * The right and bottom bounds mirror the left and top margins, so with 0.15 a face must stay
	 * within 15% to 85% of each preview axis.
	 */
	private float AREA_MARGIN_RIGHT = 1f - AREA_MARGIN_LEFT;
	private float AREA_MARGIN_TOP = 0.15f;
	private float AREA_MARGIN_BOTTOM = 1f - AREA_MARGIN_TOP;
	private boolean mIsManualReleasing;
	private boolean mIsAutoReleasing;
	private boolean mIsAutoFocusSupported;
	/**
	 * 0 or 1 from setDisplayLandScape; checkPosIsOk uses it to pick which preview axis counts as
	 * left/right.
	 */
	private int mType;
	private int mImageWidth;
	private int mImageHeight;
	private boolean mIsSmiling;
	private int[] mFaceRectInPreview;
	private boolean mIsCheckLeftRight;
	private boolean mIsCheckTopBottom;
	private boolean mIsLandScape;
	private int mCameraPreviewH;
	private int mCameraPreviewV;
	private int mDisplayWidth;
	private int mDisplayHeight;
	/**
	 * Native detector handle, -1 when none exists; being static, one detector is shared by all
	 * instances and survives closePreviewApp until finishFaceFinder.
	 */
	private static int mFaceFinder = -1;
	private FaceInfo[] m_arFaceInfo;
	private int[] m_arFaceNum;
	/**
	 * Sizes the per-face info arrays and sets how many updateFaceRect calls follow each detection.
	 */
	protected static int mTrackNum = 2;
	protected int[] mSmileLevel;
	protected int[] mBlinkLevel;
	private Timer mTimerVoiceGuide = null;
	
	/**
	 * Plays one raw voice clip at a time on a single reused MediaPlayer; each new clip resets the
	 * player, which cuts off any clip still playing.
	 */
	class VoiceGuide implements MediaPlayer.OnCompletionListener,
			MediaPlayer.OnPreparedListener {
		private Context mContext;
		private MediaPlayer mMediaPlayer = null;
		private String mUriBase;
		private boolean mIsShutterOn = false;

		VoiceGuide(Context context, String packageName) {
			mContext = context;
			mUriBase = "android.resource://" + packageName + "/";

			try {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnCompletionListener(this);
			} catch (Exception e) {

			}
		}

		/**
		 * True when the clip is prepared, so that it plays and completes.
		 */
		private boolean prepareSoundFile(int id) {
			// With doPrepareSoundFile false this returns false at once; a failed data source or
			// synchronous prepare() throws, and the catches turn that into false.
			if (Self.this.doPrepareSoundFile || mMediaPlayer == null) {
				try {
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(mContext,
							Uri.parse(mUriBase + id));
					mMediaPlayer.prepare();
					return true;
				} catch (IllegalArgumentException io) {
				} catch (SecurityException se) {
				} catch (IllegalStateException ise) {
				} catch (IOException ie) {
				}
			}
			return false;
		}

		/**
		 * Only voiceCheese sets mIsShutterOn, so only its clip reports onProcess(0), and not after
		 * closePreviewApp has cleared mRunFaceFinderFlag; the player is then reset for the next
		 * clip.
		 */
		public void onCompletion(MediaPlayer mp) {
			if (Self.this.mRunFaceFinderFlag && mIsShutterOn) {
				if (Self.this.mSelfAction != null) {
					Self.this.mSelfAction.onProcess(0);
				}
			}
			mp.stop();
			mp.reset();
			mIsShutterOn = false;
		}

		/**
		 * Starts playback once the player reports the clip prepared.
		 */
		public void onPrepared(MediaPlayer mp) {
			mp.start();
		}

		protected void voiceCheese() {
			int id = mContext.getResources().getIdentifier("gy_voice_cheese",
					"raw", mContext.getPackageName());
			// Set after preparing, so the completion of this clip, not an earlier one, triggers
			// onProcess(0); with no clip to complete, it is sent on the main thread at once.
			if (prepareSoundFile(id)) {
				mIsShutterOn = true;
			} else {
				faceProcMsgHandler.post(new Runnable() {
					public void run() {
						if (Self.this.mRunFaceFinderFlag && Self.this.mSelfAction != null) {
							Self.this.mSelfAction.onProcess(0);
						}
					}
				});
			}
		}

		/**
		 * Like the other direction prompts, this reports its code even when the clip did not
		 * prepare, so the callback still gets guidance with sound off.
		 */
		protected void voiceDown() {
			int id = mContext.getResources().getIdentifier("gy_voice_down",
					"raw", mContext.getPackageName());
			prepareSoundFile(id);
			if (Self.this.mSelfAction != null) {
				Self.this.mSelfAction.onProcess(4);
			}
		}

		protected void voiceLeft() {
			int id = mContext.getResources().getIdentifier("gy_voice_left",
					"raw", mContext.getPackageName());
			prepareSoundFile(id);
			if (Self.this.mSelfAction != null) {
				Self.this.mSelfAction.onProcess(1);
			}
		}

		protected void voiceNoFace() {
			int id = mContext.getResources().getIdentifier("gy_voice_noface",
					"raw", mContext.getPackageName());
			prepareSoundFile(id);
			if (Self.this.mSelfAction != null) {
				Self.this.mSelfAction.onProcess(5);
			}
		}

		/**
		 * Unlike the direction prompts, this and voicePerfect report nothing to the callback.
		 */
		protected void voiceOneFace() {
			int id = mContext.getResources().getIdentifier("gy_voice_oneface",
					"raw", mContext.getPackageName());
			prepareSoundFile(id);
		}

		protected void voicePerfect(boolean smile) {
			int id;
			if (smile) {
				id = mContext.getResources().getIdentifier("gy_voice_smile",
						"raw", mContext.getPackageName());
			} else {
				id = mContext.getResources().getIdentifier("gy_voice_perfect",
						"raw", mContext.getPackageName());
			}
			prepareSoundFile(id);
		}

		protected void voiceRight() {
			int id = mContext.getResources().getIdentifier("gy_voice_right",
					"raw", mContext.getPackageName());
			prepareSoundFile(id);
			if (Self.this.mSelfAction != null) {
				Self.this.mSelfAction.onProcess(2);
			}
		}

		protected void voiceUp() {
			int id = mContext.getResources().getIdentifier("gy_voice_up",
					"raw", mContext.getPackageName());
			prepareSoundFile(id);
			if (Self.this.mSelfAction != null) {
				Self.this.mSelfAction.onProcess(3);
			}
		}
	}

	/**
	 * Created lazily by startShutterGuide and kept across sessions.
	 */
	private VoiceGuide mVoiceGuide;

	/**
	 * Gates every prompt in checkFacePosition and checkPosIsOk; the timer flips it on each failed
	 * check, so while a face stays misplaced a prompt plays on every other tick, about every 4 s.
	 */
	private boolean mVoiceOn = true;

	private final int MSGID_FACEFINDER_INIT = 1;

	private final int MSGID_FACEFINDER_START = 2;

	private final int MSGID_FACEFINDER_DETECT = 4;

	/**
	 * The handler switches on arg1 and handles only this id; MSGID_FACEFINDER_INIT messages arrive
	 * and do nothing.
	 */
	private final int MSGID_ALL_FACEPROC_COMPLETE = 64;

	private final int MSGID_ONESHOT_PREVIEW = 0x20000000;

	private boolean mIsPrevPerfect;

	/**
	 * Holds the frame given to the detector; a fresh clone replaces it on every phase-1 frame.
	 */
	private byte[] inputImageBuffer = null;

	/**
	 * Starts a session: reallocates the face arrays and rereads the image size from SelfManager,
	 * which is the only point where a new setImageWH reaches this object. It then clears the
	 * shutter flags, returns to phase 0 and restarts the guide timer.
	 */
	protected void initFaceFinderPhase() {
		Log.e("SelfCamera", "initFaceFinderPhase begin");
		m_arFaceNum = new int[1];
		mSmileLevel = new int[mTrackNum];
		mBlinkLevel = new int[mTrackNum];
		mFaceRectInPreview = new int[8];//前4个值为左上角和右下角的x与y
		m_arFaceInfo = new FaceInfo[mTrackNum];
		for (int i = 0; i < mTrackNum; i++) {
			m_arFaceInfo[i] = new FaceInfo();
		}
		mImageWidth = mSelfManager.getImageWidth();
		mImageHeight = mSelfManager.getImageHeight();
		WindowManager winMan = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);// 获取当前的窗口管理器
		// winMan.getDefaultDisplay()获取当前默认的屏幕
		// winMan.getDefaultDisplay().getWidth();获取当前屏幕的宽
		mDisplayWidth =  winMan.getDefaultDisplay().getWidth();
		mDisplayHeight = winMan.getDefaultDisplay().getHeight();

		// The preview is taken to fill the display: H holds the display width and V the height,
		// the spans updateFaceRect scales into and checkPosIsOk measures against.
		mCameraPreviewH = mDisplayWidth;
		mCameraPreviewV = mDisplayHeight ;

		pauseAudioPlayback(mContext);

		// Setting this re-enables faceProc2 and the completion callback after closePreviewApp.
		mRunFaceFinderFlag = true;
		mFaceFinderPhase = 0;
		mIsManualReleasing = false;
		mIsAutoReleasing = false;
		mIsSmiling = false;
		mIsPrevPerfect = false;
		mShutterReady = false;
		startShutterGuide();
	}

	Thread faceProcThread = null;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this Self; as a field initializer it already exists when the constructor calls
	 * initFaceFinderPhase.
	 */
	private final Handler faceProcMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case MSGID_ALL_FACEPROC_COMPLETE:
				for (int i = 0; i < mTrackNum; i++) {
					updateFaceRect(i);
				}
				break;
			}
		}
	};

	/**
	 * Exceptions from initFaceFinderPhase are swallowed, so a failed setup still yields an object,
	 * possibly without arrays or a timer.
	 */
	protected Self(SelfManager selfManager) {
		Log.e("SelfCamera", "Self begin");
		mSelfManager = selfManager;
		mContext = mSelfManager.getContext();
		try {
			mType = 0;
			initFaceFinderPhase();
		} catch (Exception e) {
		}
		Log.e("SelfCamera", "Self end");
	}

	/**
	 * Resizes only the smile and blink arrays to num (mode + 1 from SelfManager), not the face
	 * arrays sized by mTrackNum. Resetting the phase to 0 lets the next frame return to detection,
	 * even after a shutter release set phase 2.
	 */
	protected void setNum(int num) {
		Log.e("SelfCamera", "setNum begin num:" + num);
		mFaceFinderPhase = 0;
		mSmileLevel = new int[num];
		mBlinkLevel = new int[num];
		Log.e("SelfCamera", "setNum end");
	} 

	protected void setISelfAction(ISelfAction selfAction) {
		mSelfAction = selfAction;
	}

	public void setDisplayLandScape(boolean isLand) {
		if (isLand) {
			mType = 1;
		} else {
			mType = 0;
		}
	}

	public void checkLeftRight(boolean isCheck) {
		mIsCheckLeftRight = isCheck;
	}

	public void checkTopBottom(boolean isCheck) {
		mIsCheckTopBottom = isCheck;
	}

	/**
	 * Rotates a detector point in place into portrait coordinates: (x, y) becomes (imageHeight -
	 * y, x), and ptOutput, used as scratch, also ends up holding the result. Example: with
	 * imageHeight 480, (100, 50) becomes (430, 100).
	 */
	void PointerTranslater(Point ptInput, Point ptOutput) {
		ptOutput.setX((mImageHeight - ptInput.getY()));
		ptOutput.setY(ptInput.getX());
		ptInput.setX(ptOutput.getX());
		ptInput.setY(ptOutput.getY());
	}

	/**
	 * Called once per preview frame; detection runs on the caller's thread, and its results are
	 * applied later through the handler.
	 */
	protected void faceProc2(byte[] pData) {
		Log.e("SelfCamera", "faceProc2 begin");
		if (!mRunFaceFinderFlag) {// 如果标志位flase
			return;
		}
		// Sized once from the first frame; in phase 1 the clone replaces it anyway.
		if (inputImageBuffer == null) {
			inputImageBuffer = new byte[pData.length];
		}

		if (mFaceFinderPhase == 1) {// 如果面部识别阶段为1，则复制当前帧数据
			// The clone gives the detector its own copy, so the caller may reuse pData after this
			// returns.
			inputImageBuffer = pData.clone();
		}
		Message m = new Message();
		// Phase 0 builds the detector and moves to 1 once it is built; phase 1 detects on every
		// frame; phase 2, set on shutter release, makes this a no-op until initFaceFinderPhase runs
		// again.
		switch (mFaceFinderPhase) {// 根据mFaceFinderPhase情况作不同处理
		case 0:// 则初始化并mFaceFinderPhase++；
			configFaceFinder();
			// If native init returns -1 the phase stays 0 and the next frame retries.
			if (mFaceFinder != -1) mFaceFinderPhase = 1;
			m.arg1 = MSGID_FACEFINDER_INIT;
			faceProcMsgHandler.sendMessage(m);
			break;
		case 1:
			// Writes the face count into m_arFaceNum[0], which updateFaceRect and the timer's
			// checkFacePosition both read.
			gyFaceFinder.detect(mFaceFinder, inputImageBuffer, m_arFaceNum);
			m.arg1 = MSGID_ALL_FACEPROC_COMPLETE;
			faceProcMsgHandler.sendMessage(m);
			break;
		}
		Log.e("SelfCamera", "faceProc2 end");
	}

	/**
	 * Builds a detector only when none exists, so a later size change takes effect only after
	 * finishFaceFinder.
	 */
	private void configFaceFinder() {
		if (mFaceFinder == -1) {
			mFaceFinder = gyFaceFinder.initFaceFinder(mImageWidth, mImageHeight, 1, 5);
		}
	}

	protected void updateFaceRect(int index) {
		Log.e("SelfCamera", "updateFaceRect begin index:" + index);
		// An index at or past the detected count leaves the rectangle unchanged.
		if (m_arFaceNum[0] <= index) {
			if(GYMatch.IS_DEBUG){
				android.util.Log.e("SelfCamera", "FaceNum=0");
			}
		} else {
			// Fills this face's id and its four corner points.
			gyFaceFinder.getFaceInfo(mFaceFinder, index,
					m_arFaceInfo[index].mID, m_arFaceInfo[index].mFaceRect);
			Point pt = new Point();
			PointerTranslater(m_arFaceInfo[index].mFaceRect[0], pt);
			PointerTranslater(m_arFaceInfo[index].mFaceRect[1], pt);
			PointerTranslater(m_arFaceInfo[index].mFaceRect[2], pt);
			PointerTranslater(m_arFaceInfo[index].mFaceRect[3], pt);
			// Scales rotated points to preview pixels; after rotation the frame is imageHeight
			// wide and imageWidth tall. Example: a 640x480 frame, a 720x1280 display and point
			// (430, 100) give x = 430*720/480 = 645 and y = 100*1280/640 = 200. Multiplying before
			// dividing keeps integer precision.
			int x1 = m_arFaceInfo[index].mFaceRect[0].getX() * mCameraPreviewH
					/ mImageHeight;
			int y1 = m_arFaceInfo[index].mFaceRect[0].getY() * mCameraPreviewV
					/ mImageWidth;
			int x2 = m_arFaceInfo[index].mFaceRect[3].getX() * mCameraPreviewH
					/ mImageHeight;
			int y2 = m_arFaceInfo[index].mFaceRect[3].getY() * mCameraPreviewV
					/ mImageWidth;
			// Every detected index writes the same four slots, so after the handler loop the
			// rectangle holds the last detected face; slots past the count are skipped above.
			mFaceRectInPreview[0] = x1;
			mFaceRectInPreview[1] = y1;
			mFaceRectInPreview[2] = x2;
			mFaceRectInPreview[3] = y2;
		}
		Log.e("SelfCamera", "updateFaceRect end");
	}

	/**
	 * Frees the one shared detector; the next phase-0 frame of any instance builds a new one with
	 * that instance's image size.
	 */
	public static void finishFaceFinder() {
		if (mFaceFinder != -1) {
			gyFaceFinder.finishFaceFinder(mFaceFinder);
			mFaceFinder = -1;
		}
	}

	/**
	 * Replaces any running timer with a daemon timer that first fires after 3 s, then every 2 s,
	 * on its own thread; each tick acts only while the phase is 1.
	 */
	private void startShutterGuide() {//自拍指引
		Log.e("SelfCamera", "startShutterGuide begin");
		if (mVoiceGuide == null) {
			mVoiceGuide = new VoiceGuide(mContext, mContext.getPackageName());
		}
		stopShutterGuide();
		mTimerVoiceGuide = new Timer(true);
		mTimerVoiceGuide.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mFaceFinderPhase == 1) {
					// A failed check has already played its prompt if mVoiceOn was set; flipping
					// mVoiceOn mutes the next failing tick, and clearing mShutterReady restarts
					// the count of good ticks.
					if (!checkFacePosition(mType, mMode)) {
						Self.this.mVoiceOn = !Self.this.mVoiceOn;
						Self.this.mShutterReady = false;
						Self.this.mIsPrevPerfect = false;
						return;
					} else {
						// The first good tick only announces; the shutter fires on the next tick
						// if the face is still placed, so release needs two consecutive good
						// checks about 2 s apart.
						if (!Self.this.mShutterReady) {
							// 声音指导语
							Self.this.mVoiceOn = true;
							Self.this.mShutterReady = true;
							if (Self.this.mVoiceOn || Self.this.mShutterReady) {
								Self.this.mVoiceGuide.voicePerfect(false);
							}
						} else {
							if (!Self.this.mIsManualReleasing
									&& !Self.this.mIsAutoReleasing) {
								// Stays set until initFaceFinderPhase, so a session releases at
								// most once.
								Self.this.mIsAutoReleasing = true;
								if (Self.this.mIsAutoFocusSupported) {
								}
								// This cancels the timer from inside its own task; Timer lets the
								// current run finish, so voiceCheese still plays, while phase 2
								// stops further detection.
								releaseShutter();
								Self.this.mVoiceGuide.voiceCheese();
								Self.this.mShutterReady = false;
								Self.this.mIsSmiling = false;
							}
						}
						Self.this.mIsPrevPerfect = true;
					}
				}
			}

		}, 3000L, 2000L);
		Log.e("SelfCamera", "startShutterGuide end");

	}

	/**
	 * true:ok false:error
	 */
	private boolean checkFacePosition(int type, int mode) {
		// Mode 0 needs at least one face and, with a position check enabled, the last computed
		// rectangle inside the margins; with both checks off, any detected face passes. Other
		// modes need exactly two faces and check no position, so three faces get the no-face
		// prompt. Each prompt plays only when mVoiceOn is set.
		Log.e("SelfCamera", "checkFacePosition type:" + type + " mode:" + mode);
		boolean blnReturn = true;
		if (mode == 0) {
			if (m_arFaceNum[0] <= 0) {
				blnReturn = false;
				if (this.mVoiceOn)
					this.mVoiceGuide.voiceNoFace();
			} else {
				if (GYMatch.IS_DEBUG) {
					android.util.Log.e("SelfCamera", "mCameraPreviewV=" + mCameraPreviewV);
					android.util.Log.e("SelfCamera", "mCameraPreviewH=" + mCameraPreviewH);
					android.util.Log.e("SelfCamera", "mCameraPreviewH.left="
							+ mCameraPreviewH * AREA_MARGIN_LEFT);
					android.util.Log.e("SelfCamera", "mCameraPreviewH.right="
							+ mCameraPreviewH * AREA_MARGIN_RIGHT);
					android.util.Log.e("SelfCamera", "checkStartPosX="
							+ mFaceRectInPreview[0]);
					android.util.Log.e("SelfCamera", "checkEndPosX="
							+ mFaceRectInPreview[2]);
					android.util.Log.e("SelfCamera", "checkStartPosY="
							+ mFaceRectInPreview[1]);
					android.util.Log.e("SelfCamera", "checkEndPosY="
							+ mFaceRectInPreview[3]);
					android.util.Log.e("SelfCamera", "type=" + type);
				}
				if ((mIsCheckLeftRight) || (mIsCheckTopBottom)) {
					blnReturn = checkPosIsOk(mFaceRectInPreview, type);
				}
			}
		} else {
			switch (m_arFaceNum[0]) {
			case 1:
				blnReturn = false;
				if (this.mVoiceOn) {
					this.mVoiceGuide.voiceOneFace();
				}
				break;
			case 2:
				blnReturn = true;
				break;
			default:
				blnReturn = false;
				if (this.mVoiceOn)
					this.mVoiceGuide.voiceNoFace();
				break;
			}
		}
		Log.e("SelfCamera", "checkFacePosition end");
		return blnReturn;
	}

	/**
	 * Returns false at the first edge past its margin, left/right before top/bottom, after at most
	 * one prompt; a value equal to the bound also fails. Example for type 0 with mCameraPreviewH
	 * 720: the left bound is 108, so rect[0] = 100 or 108 triggers voiceRight.
	 */
	private boolean checkPosIsOk(int[] rect, int type) {
		if (type == 0) {
			if (mIsCheckLeftRight) {
				if (mCameraPreviewH * AREA_MARGIN_LEFT >= rect[0]) {
					if (this.mVoiceOn) {
						this.mVoiceGuide.voiceRight();
					}
					return false;
				} else if (mCameraPreviewH * AREA_MARGIN_RIGHT <= rect[2]) {
					if (this.mVoiceOn) {
						this.mVoiceGuide.voiceLeft();
					}
					return false;
				}
			}
			if (mIsCheckTopBottom) {
				if (mCameraPreviewV * AREA_MARGIN_TOP >= rect[1]) {
					if (this.mVoiceOn) {
						this.mVoiceGuide.voiceUp();
					}
					return false;
				} else if (mCameraPreviewV * AREA_MARGIN_BOTTOM <= rect[3]) {
					if (this.mVoiceOn) {
						this.mVoiceGuide.voiceDown();
					}
					return false;
				}
			}
		} else {
			if (mIsCheckLeftRight) {
				// Other types swap axes: left/right is measured on y against the preview height
				// and top/bottom on x; a face near the low y edge prompts left, near the high edge
				// right.
				if (mCameraPreviewV * AREA_MARGIN_LEFT >= rect[1]) {
					if (this.mVoiceOn) {
						this.mVoiceGuide.voiceLeft();
					}
					return false;
				} else if (mCameraPreviewV * AREA_MARGIN_RIGHT <= rect[3]) {
					if (this.mVoiceOn) {
						this.mVoiceGuide.voiceRight();
					}
					return false;
				}
			}
			if (mIsCheckTopBottom) {
				if (mCameraPreviewH * AREA_MARGIN_TOP >= rect[0]) {
					if (this.mVoiceOn) {
						this.mVoiceGuide.voiceUp();
					}
					return false;
				} else if (mCameraPreviewH * AREA_MARGIN_BOTTOM <= rect[2]) {
					if (this.mVoiceOn) {
						this.mVoiceGuide.voiceDown();
					}
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Broadcasts the music service command intent with command "pause"; any receiver registered
	 * for that action decides whether to act.
	 */
	public static void pauseAudioPlayback(Context context) {//发送广播暂停当前音乐播放
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		context.sendBroadcast(intent);
	}

	/**
	 * Zeroes the first four rectangle slots so no stale position remains, and sets phase 2 so
	 * faceProc2 stops detecting until initFaceFinderPhase or setNum resets it.
	 */
	private void releaseShutter() {
		Log.e("SelfCamera", "releaseShutter begin");
		stopShutterGuide();
		for (int i = 0; i < 4; i++) {
			mFaceRectInPreview[i] = 0;
		}
		mFaceFinderPhase = 2;
		Log.e("SelfCamera", "releaseShutter end");
	}

	/**
	 * Does nothing when no timer exists; a cancelled Timer cannot be reused, so the field is
	 * nulled and startShutterGuide builds a new one.
	 */
	private void stopShutterGuide() {
		Log.e("SelfCamera", "stopShutterGuide begin");
		if (mTimerVoiceGuide != null) {
			mTimerVoiceGuide.cancel();
			mTimerVoiceGuide.purge();
			mTimerVoiceGuide = null;
		}
		Log.e("SelfCamera", "stopShutterGuide end");
	}

	protected void setDoPrepareSoundFile(boolean doPrepare) {
		doPrepareSoundFile = doPrepare;
	}

	/**
	 * Leaves the native detector and the phase as they are; initFaceFinderPhase starts a new
	 * session.
	 */
	protected void closePreviewApp() {//停止人脸检测和语音指引
		Log.e("SelfCamera", "closePreviewApp begin");
		mRunFaceFinderFlag = false;
		stopShutterGuide();
		Log.e("SelfCamera", "closePreviewApp end");
	}
}
