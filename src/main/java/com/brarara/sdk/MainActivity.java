/*
 * Drives the camera screen: a preview shown in a SurfaceView, with buttons that switch on features
 * run through SDKManager. The features are V-gesture capture, face, age and gender display, smile
 * capture, automatic self-capture framing, night processing, a beauty filter with voice control,
 * and voice-triggered capture. Frames arrive through one-shot preview callbacks, so each
 * onPreviewFrame uses up its callback. The next callback is armed through mHandler after a
 * detector result, a 150 ms delay, or a 1.5 s pause after a capture. Every capture path ends in
 * takePicture, which saves the JPEG and restarts the preview. The features share myCamera,
 * isPreView and the static feature flags, and the camera must be opened with the open button
 * before any detector gets frames.
 */
package com.brarara.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.brarara.gyFaceFinder;
import com.brarara.sdk.camera.age.FaceInfo;
import com.brarara.sdk.camera.age.Ifacefinder;
import com.brarara.sdk.camera.self.ISelfAction;
import com.brarara.sdk.util.Util;

import edu.cmu.pocketsphinx.RecognitionListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MainActivity extends Activity implements OnClickListener, SurfaceHolder.Callback, PreviewCallback {
	/**
	 * Message codes for mHandler; with 79-81 they run 1 to 6, apart from the 100-102 codes used on
	 * mVoiceHandler.
	 */
	private final int MSG_SUCCESS = 1;
	private final int MSG_FAIL  = 2;
	private final int MSG_ONE_SHOT_PREVIEW_CALLBACK = 3;
	private static String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Toggled by doVGesture and read on every preview frame to decide whether the V check runs.
	 */
	private boolean isOpenVdetect;
	/**
	 * Set once initCamera has started the preview and cleared wherever the camera is released;
	 * every re-arm of the preview callback checks it first, so a released camera is never touched.
	 */
	private boolean isPreView = false;
	/**
	 * These flags are static, so they belong to the class rather than one activity instance;
	 * onPause resets only isTestVoice.
	 */
	private static boolean isTestSelf = false;
	private static boolean isTestBeauty = false;
	private static boolean isTestVoice = false;
	private static boolean isNight = false;
	static int nn = 0;
	
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	Camera myCamera;
	
	Button	mOpenCameraBtn;
	Button 	mCloseCameraBtn;
	Button	mSwitchCameraBtn;
	Button	mAgeGenderBtn;
	Button	mVGestureCaptureBtn;
	Button	mShutterBtn;
	Button	mNightBtn;
	Button	mSelfCaptureBtn;
	Button	mVoiceBeautyBtn;
	LinearLayout auto_beauty_seekbar_layout;
	TextView	auto_beauty_text;
	SeekBar		auto_beauty_seekbar;
	Button	mVoiceCaptureBtn;
	private TextView mAgeGenderView;
	private FaceRectLayout mFaceRectLayout;
	
	/**
	 * Holds this activity so the anonymous Handler and Runnable bodies can pass it as the
	 * PreviewCallback, where a plain this would mean the inner object.
	 */
	private MainActivity mMainActivity;
	
	private SDKManager mSDKManager;	
	
	private final int MSG_DETECT_FACE_SUCCESS 	= 4;
	private final int MSG_CHANGE_BEAUTY 		= 5;
	private final int MSG_SHOW_TOAST			= 6;
	
	/**
	 * Takes the values 0 and 1, starting at 0 and toggled by switchCamera; self-capture runs only
	 * on 0, and id 1 gets the 270-degree EXIF tag.
	 */
	private int mCameraId;
	
	private final ShutterCallback mShutterCallback = new ShutterCallback();
	private final PostViewPictureCallback mPostViewPictureCallback =new PostViewPictureCallback();
	
	private Toast toast = null;
	
	
	/**
	 * Called by the self-capture engine; after a shot it stops self mode, and testSelf then starts
	 * it again with the same settings while the feature stays on.
	 */
	private ISelfAction mSelfAction = new ISelfAction() {
		
		public void onProcess(int id) {
			if(id == 0) {//已经达到要拍照的点
				takePicture();
				
				showToast(getString(R.string.auto_doing), 400);
				mSDKManager.selfStop();
				
				if(MainActivity.isTestSelf)
					testSelf();
			}
			
		}
	};
	
	/**
	 * initView must come before initData, because initData reads surfaceView; mSDKManager stays
	 * null until the last step, which is why testSelf and onPause check it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainActivity = this;
		setContentView(R.layout.activity_main);
		
		initView();
		initData();
		
		mSDKManager = new SDKManager(this);
	}
	
	/**
	 * Binds the layout views; every button listed in the setViewsOnClickListener call is routed to
	 * onClick.
	 */
	private void initView() {
		surfaceView 			= (SurfaceView) findViewById(R.id.main_surfaceView);	
		mOpenCameraBtn 			= (Button) findViewById(R.id.main_open_camera);
		mCloseCameraBtn 		= (Button) findViewById(R.id.main_close_camera);
		mSwitchCameraBtn 		= (Button) findViewById(R.id.main_switch_camera);
		mAgeGenderBtn 			= (Button) findViewById(R.id.main_age_gender);
		mShutterBtn 			= (Button) findViewById(R.id.main_shutter);
		mNightBtn 				= (Button) findViewById(R.id.main_night_btn);
		mSelfCaptureBtn 		= (Button) findViewById(R.id.main_self_capture_btn);
		mVoiceBeautyBtn 		= (Button) findViewById(R.id.main_voice_beauty_btn);
		auto_beauty_seekbar_layout = (LinearLayout) findViewById(R.id.auto_beauty_seekbar_layout);
		mVGestureCaptureBtn		= (Button) findViewById(R.id.main_v_capture_btn);
		mAgeGenderView 	= (TextView)  findViewById(R.id.main_age_gender_text);
		auto_beauty_seekbar 		= (SeekBar) findViewById(R.id.auto_beauty_seekbar);auto_beauty_seekbar.setOnSeekBarChangeListener(seekBarChangeListener);
		auto_beauty_text	= (TextView) findViewById(R.id.auto_beauty_text);
		mVoiceCaptureBtn		= (Button) findViewById(R.id.main_voice_capture_btn);
		mFaceRectLayout			= (FaceRectLayout) findViewById(R.id.face_rect_view);
		mPreviewFrameLayout = (PreviewFrameLayout) findViewById(R.id.layout_camera_preview);
		
		
		Util.setViewsOnClickListener(this, mOpenCameraBtn, 
				mCloseCameraBtn, mSwitchCameraBtn, mAgeGenderBtn,mVGestureCaptureBtn,
				mShutterBtn,mNightBtn,mSelfCaptureBtn,mVoiceBeautyBtn,mVoiceCaptureBtn);
	}
	
	/**
	 * onProgressChanged fires for user drags and for setProgress calls from MSG_CHANGE_BEAUTY, so
	 * the label and the beauty level follow voice commands too.
	 */
	private OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListener() {
		
		public void onStopTrackingTouch(SeekBar seekBar) {}
		
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			auto_beauty_text.setText(progress + "");
			testBeauty(progress);
		}
	};

	/**
	 * The holder only registers callbacks here; the camera is attached to it in initCamera, and
	 * SURFACE_TYPE_PUSH_BUFFERS is the type older platforms need for camera preview.
	 */
	private void initData() {
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}


	/**
	 * The three surface callbacks only log or do nothing; the camera is opened only by the open
	 * button.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.i("surfaceChanged", "width:"+width+"height:"+height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}

	/**
	 * Reopens the camera for mCameraId: any previewing camera is released first, so switchCamera
	 * can call this to move to the other camera.
	 */
	@SuppressLint("NewApi")
	private void initCamera() {
		if(isPreView && myCamera != null) {
			if(isPreView){
				myCamera.setOneShotPreviewCallback(null);
				myCamera.stopPreview();
				myCamera.release();
				myCamera = null;
				isPreView = false;
			}
		}
		
		try {
			Camera.Size previewSize;
			if(mCameraId == 0) {
				myCamera = Camera.open(mCameraId);
				myCamera.setDisplayOrientation(90);
				previewSize = myCamera.getParameters().getPreviewSize();
				mPreviewFrameLayout.setAspectRatio((double) (previewSize.width / previewSize.height));
			} else {
				myCamera = Camera.open(mCameraId);
				myCamera.setDisplayOrientation(90);
				previewSize = myCamera.getParameters().getPreviewSize();
				mPreviewFrameLayout.setAspectRatio((double) (previewSize.width / previewSize.height));
			}
			// The current preview size is passed as the target, so setupCamera picks the supported
			// size whose height is closest to it.
			setupCamera(previewSize.width, previewSize.height);
		} catch (Exception e) {
			Log.i("test", "相机出错了");
			e.printStackTrace();
		}
		// If opening failed, the exception is logged, and when no camera object remains the
		// preview is not started.
		if((myCamera != null) && !isPreView) {
			try {
				myCamera.setPreviewDisplay(surfaceHolder);
				
				// Arms the first one-shot callback; every later frame needs a fresh arm from
				// mHandler or startCallbackPreview.
				myCamera.setOneShotPreviewCallback(this);
				Camera.Size previewSize = myCamera.getParameters().getPreviewSize();
				// The aspect ratio is width over height as a double, so a 1280x720 preview gives
				// about 1.78.
				mPreviewFrameLayout.setAspectRatio((double) previewSize.width / previewSize.height);
				myCamera.startPreview();
				
				// On camera 0 this starts self-capture again if it is switched on, because a
				// reopened camera has no callback chain yet.
				if(mCameraId == 0) {
					testSelf();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			isPreView = true;
		}
		
	}
	
	/**
	 * Runs once per armed callback; the V, face and self checks can all run on the same frame, and
	 * each one re-arms the callback in its own way.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		
		final int imageWidth = camera.getParameters().getPreviewSize().width;
		final int imageHeight = camera.getParameters().getPreviewSize().height;
		
		// A success posts MSG_SUCCESS to take a picture; a failure posts MSG_FAIL, which only arms
		// the next frame.
		if(isOpenVdetect) {//V检测
			boolean issuccess = mSDKManager.vdetectionHasV(data, imageWidth, imageHeight, mCameraId);
			Log.e(TAG, "issuccess=" + issuccess);
			if(issuccess) {
				mHandler.obtainMessage(MSG_SUCCESS).sendToTarget();
			} else {
				mHandler.obtainMessage(MSG_FAIL).sendToTarget();
			}
		}
		if(mSDKManager.ageGenderIsOpenFace()) {//人脸检测、年龄、性别
			
			// The display is rotated 90 degrees, so view width is scaled by image height and view
			// height by image width; a 1280x720 frame in a 1080x1920 view gives 1.5 on both axes.
			mFaceRectLayout.setScale((float)mFaceRectLayout.getWidth() / imageHeight, (float)mFaceRectLayout.getHeight() / imageWidth);
			updatePreviewCallbackData(data);
		}
		// The engine is reinitialised when selfIsNeedInit reports a size change, and the next
		// frame is armed only while the engine reports itself available.
		if(isTestSelf && (mCameraId == 0)) {
			
			if(mSDKManager.selfIsNeedInit(imageWidth, imageHeight)) {
				mSDKManager.selfSetImageWH(imageWidth, imageHeight);
				mSDKManager.selfInitFaceFinderPhase();
			}
			
			mSDKManager.selfCheckFace(data);
			
			if(mSDKManager.selfIsAvailable()){
				startCallbackPreview();
			}
		} else {
			// Covers both the front camera and the feature being off, so self-capture never runs
			// on camera 1.
			mSDKManager.selfStop();
		}
	}
	
	private final class ShutterCallback implements Camera.ShutterCallback {
		
		@Override
		public void onShutter() {}
	}

	private final class PostViewPictureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	}
	
	
	/**
	 * Night shots all go to the one fixed fileName under DCIM/Camera, so each overwrites the
	 * previous one; normal shots get a timestamped name directly in DCIM.
	 */
	String parentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString(); 
	String fileName = parentPath+"/Camera/夜景图.jpg";
	/**
	 * Created on the main thread with the activity, so every message here is handled on the UI
	 * thread; detector and voice callbacks reach the UI through it.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_SUCCESS:
				showToast("检测到V手势", 400);
				takePicture();
				break;
			// The three re-arm cases check isPreView because the camera may have been released
			// while the message waited.
			case MSG_FAIL:
				if(isPreView) {
					myCamera.setOneShotPreviewCallback(mMainActivity);
				}
				break;
			case MSG_ONE_SHOT_PREVIEW_CALLBACK:
				if(isPreView) {
					myCamera.setOneShotPreviewCallback(mMainActivity);
				}
				break;
			case MSG_DETECT_FACE_SUCCESS:
				showToast("检测到人脸年龄", 400);
				if(isPreView) {
					myCamera.setOneShotPreviewCallback(mMainActivity);
				}
				break;
				
			// Sent by upBeauty and downBeauty with the clamped level in arg1.
			case MSG_CHANGE_BEAUTY:
				int progress = msg.arg1;
				auto_beauty_seekbar.setProgress(progress);
				testBeauty(progress);
				break;
			case MSG_SHOW_TOAST:
				showToast((String) msg.obj, 400);
				break;
			}
		}
	};
	// The camera taking a picture: it takes one at a time, and a released one never answers.
	private Camera mTakingCamera;
	private void takePicture() {
		if(mTakingCamera == myCamera) {
			return;
		}
		mTakingCamera = myCamera;
		// Only the JPEG callback is given; the shutter and raw callbacks are null.
		myCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// Clearing the marker here allows the next capture once this JPEG has arrived.
				mTakingCamera = null;
				if(isNight) {
					Util.saveData(fileName, mSDKManager.doNigth(data));
					showToast("图片保存在："+fileName, 5000);
				} else {
					// Normal shots are saved under the current time in milliseconds, then tagged
					// with an orientation and handed to Util.broadcastNewPicture as a file Uri.
					String path = parentPath+File.separator+System.currentTimeMillis()+".jpg";
					Util.saveData(path , data);
					// The back camera's photo is rotated 90 degrees clockwise; the front camera
					// (id 1) uses 270, because its image is mirrored relative to the display.
					int orientation = ExifInterface.ORIENTATION_ROTATE_90;
					if(mCameraId == 1) {
						orientation = ExifInterface.ORIENTATION_ROTATE_270;
					} 
					try {
						ExifInterface e = new ExifInterface(path);
						e.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
						e.saveAttributes();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Util.broadcastNewPicture(getApplicationContext(), Uri.fromFile(new File(path)));
				}
				// Beauty is switched off around the capture and then restored by testBeauty at the
				// end, according to the current flag and seekbar level.
				mSDKManager.beautyStart(false, myCamera);
				// The platform stops the preview when a picture is taken, so it has to be
				// restarted here.
				myCamera.startPreview();
				// Dropping every pending mHandler message discards detector results queued during
				// the capture, and the delayed re-arm leaves detectors without frames for 1.5 s.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if(isPreView) {
							myCamera.setOneShotPreviewCallback(mMainActivity);
						}
					}
				}, 1500);
				testBeauty();
			}
		});
	}
	
	/**
	 * Receives results from the age and gender finder: a smile degree above 20 takes a picture,
	 * and face updates redraw the rectangles and the text line.
	 */
	Ifacefinder mIfacefinder = new Ifacefinder() {
		
		@Override
		public void notifyHasSmile(int smileDegree) {
			if(smileDegree > 20) {//已经达到要拍照的点
				showToast("检测到笑脸", 400);
				Log.e(TAG, "检测到笑脸");
				takePicture();
			}
		}
		// A null or empty array leaves the rectangles and the text as they were; only the first
		// face's gender and age are shown, next to the count the SDK reports.
		@Override
		public void updateFace(FaceInfo[] faceinfo) {//显示矩形	
			if (faceinfo != null && faceinfo.length > 0) {
				
				mFaceRectLayout.setFaceInfos(faceinfo);
				
				String gender = "";
				if(faceinfo[0].mGender.getIntValue() == gyFaceFinder.GENDER_MALE) {
					gender = "男";
				}else if(faceinfo[0].mGender.getIntValue() == gyFaceFinder.GENDER_FEMALE) {
					gender = "女";
				} else {
					gender = "未知";
				}
				
				int num= mSDKManager.ageGenderGetFaceNum();
				Log.e(TAG, num<= 0?"检测到[0]张脸": "检测到["+num+"]张脸，第一张脸是：" +gender+","+ faceinfo[0].mAge.getIntValue() +"岁");
				mAgeGenderView.setText(num<= 0?"检测到[0]张脸": "检测到["+num+"]张脸，第一张脸是：" +gender+","+ faceinfo[0].mAge.getIntValue() +"岁");
			} 
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Combines the rounded device orientation with the display rotation, and tells self-capture it
	 * is in landscape when the sum is 90 or 270; for example, 270 plus 90 wraps to 0, which counts
	 * as portrait.
	 */
	private class MyOrientationEventListener extends OrientationEventListener {
		public MyOrientationEventListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// Unknown orientations are ignored, so the last known value stays in effect.
			if (orientation == ORIENTATION_UNKNOWN)
				return;
			mOrientation = Util.roundOrientation(orientation, mOrientation);
			int orientationCompensation = (mOrientation + Util.getDisplayRotation(MainActivity.this)) % 360;
			if (mOrientationCompensation != orientationCompensation) {
				mOrientationCompensation = orientationCompensation;
			} 
			if(mOrientationCompensation == 90 || mOrientationCompensation == 270) {
				mSDKManager.selfSetDisplayLandScape(true);
			} else {
				mSDKManager.selfSetDisplayLandScape(false);
			}
		}
	}
	
	/**
	 * Starts at 0 and is updated only by the orientation listener.
	 */
	private int mOrientation;
	private int mOrientationCompensation = 0;
	private MyOrientationEventListener mOrientationListener;
	
	/**
	 * Shuts down the SDK, self mode, voice, the face finder and beauty, then releases the camera
	 * if it was previewing; after resume the camera stays closed until the open button is pressed.
	 */
	@Override
	protected void onPause() {
		if(mSDKManager != null){
			mSDKManager.release();
			mSDKManager.selfStop();
			stopVoice();
		}
		
		stopAgeFaceFinder();
		stopBeauty();
		
		if(myCamera != null) {
			if(isPreView){
				myCamera.setOneShotPreviewCallback(null);
				myCamera.stopPreview();
				myCamera.release();
				myCamera = null;
				isPreView = false;
			}
		}
		// Only the voice flag is reset here; the self, beauty and night flags keep their values.
		isTestVoice = false;
		
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		
		super.onPause();
	}
	
	/**
	 * The orientation listener is created once and enabled again on each resume; testSelf only
	 * arms self mode, because the camera is still closed at this point.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		testSelf();
		if (mOrientationListener == null) {
			mOrientationListener = new MyOrientationEventListener(this);
		}
		mOrientationListener.enable();
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_open_camera:
			initCamera();
			break;
		case R.id.main_close_camera:
			closeCamera();
			break;
		case R.id.main_switch_camera:
			switchCamera();
			break;
			
		case R.id.main_age_gender:
			doAgeGender();
			break;
		case R.id.main_shutter:
			doShutter();
			break;
		case R.id.main_self_capture_btn:
			doSelf();
			break;
		case R.id.main_night_btn:
			doNight();
			break;
		case R.id.main_v_capture_btn:
			doVGesture();
			break;
		case R.id.main_voice_beauty_btn:
			doVoiceBeauty();
			break;
		case R.id.main_voice_capture_btn:
			doVoiceCapture();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Flips the flag and then lets testVoice start recognition with type 0 or stop it.
	 */
	private void doVoiceCapture() {
		if(isTestVoice) {
			isTestVoice = false;
			showToast(getString(R.string.voice_stop_capture), 400);
		} else {
			isTestVoice = true;
			showToast(getString(R.string.voice_start_capture), 400);
		}
		testVoice();
	}

	/**
	 * Only flips the flag; takePicture reads it when the JPEG arrives.
	 */
	private void doNight() {
		if(isNight) {
			isNight = false;
			showToast("关闭夜景", 400);
		} else {
			isNight = true;
			showToast("打开夜景", 400);
		}
	}
	
	
	/**
	 * 切换摄像头
	 */
	private void switchCamera() {
		// The SDK is released before the id changes; leaving camera 0 also stops self-capture.
		if(mSDKManager != null) {
			mSDKManager.release();
		}
		
		if(mCameraId == 0) {
			mCameraId = 1;
			mSDKManager.selfStop();
		} else {
			mCameraId = 0;
		}
		// Beauty is stopped before the reopen, and a running face finder is restarted so it gets
		// the new camera id and preview size.
		stopBeauty();
		initCamera();
		if(mSDKManager.ageGenderIsOpenFace()) {
			stopAgeFaceFinder();
			startAgeFaceFinder();
			mAgeGenderView.setText("");
		}
	}

	/**
	 * When beauty is on, voice runs with type 1 for spoken adjustments; when off, voice is
	 * stopped.
	 */
	private void doVoiceBeauty() {
		isTestBeauty = !isTestBeauty;
		
		if(isTestBeauty) {
			auto_beauty_seekbar_layout.setVisibility(View.VISIBLE);
			showToast(getString(R.string.beauty_start), 400);
		} else {
			auto_beauty_seekbar_layout.setVisibility(View.GONE);
			showToast(getString(R.string.beauty_stop), 400);
		}
		testBeauty();
		if(isTestBeauty) {
			startVoice(1);
		} else {
			stopVoice();
		}
	}

	/**
	 * The flag flips even on camera 1, where only an error toast follows; onPreviewFrame keeps
	 * self mode stopped while mCameraId is not 0.
	 */
	private void doSelf() {
		isTestSelf = !isTestSelf;
		if(isTestSelf) {
			if(mCameraId == 0) {
				showToast(getString(R.string.auto_start), 400);
				testSelf();
			} else {
				showToast(getString(R.string.auto_error), 400);
			}
			
		} else {
			showToast(getString(R.string.auto_stop), 400);
		}
	}

	/**
	 * The success toast is shown as soon as the capture is requested, before the JPEG is saved.
	 */
	private void doShutter() {
		if((myCamera != null) && isPreView){
			
			takePicture();
			showToast("拍照成功", 400);
		} else {
			showToast("请打开相机", 400);
		}
	}
	
	/**
	 * Switching off only clears the flag: later frames skip the V check, and the callback chain
	 * continues only if another feature re-arms it.
	 */
	private void doVGesture() {
		isOpenVdetect = !isOpenVdetect;
		if(isOpenVdetect) {
			startCallbackPreview();
			showToast("打开V字拍照", 400);
		} else {
			showToast("关闭V字拍照", 400);
		}
	}


	/**
	 * The SDK's own state decides which way this toggles, not a local flag.
	 */
	private void doAgeGender() {
		if(mSDKManager.ageGenderIsOpenFace()) {
			stopAgeFaceFinder();
			showToast("关闭人脸年龄", 400);
			mAgeGenderView.setText("");
		} else {
			startAgeFaceFinder();
			showToast("打开人脸年龄", 400);
		}
	}

	/**
	 * 关闭相机
	 */
	private void closeCamera() {
		// Releases the camera only while it is previewing; the face finder and voice recognition
		// are not stopped here.
		if((myCamera != null) && isPreView){
			stopBeauty();
			mSDKManager.selfStop();//关闭自拍
			myCamera.setOneShotPreviewCallback(null);
			myCamera.stopPreview();
			myCamera.release();
			myCamera = null;
			isPreView = false;
		}
	}
	
	/**
	 * When the feature is off this stops self mode; otherwise it configures the engine, and the
	 * callback chain starts only if the engine reports itself available.
	 */
	private void testSelf(){
		if(mSDKManager == null){
			return;
		}
		if(!isTestSelf){
			mSDKManager.selfStop();
			return;
		}
		
		mSDKManager.selfStart(mSelfAction);
		mSDKManager.selfSetDoPrepareSoundFile(true);
		mSDKManager.selfCheckLeftRight(true);
		mSDKManager.selfCheckTopBottom(true);
		mSDKManager.selfSetMode(0);//设置是自动拍获美颜照片还是美颜照片
		
		//判断自拍是否可用
		if(mSDKManager.selfIsAvailable()){
			startCallbackPreview();
		}
		
	}
	
	/**
	 * Voice is stopped even when beauty was already off.
	 */
	private void stopBeauty() {
		if(isTestBeauty) {
			isTestBeauty = false;
			testBeauty();
		}
		stopVoice();
	}
	
	private void testBeauty(){
		testBeauty(auto_beauty_seekbar.getProgress());
	}
	
	/**
	 * When beauty is off this hides the seekbar and disables the filter whatever the value of i;
	 * otherwise it shows i and applies it as the level.
	 */
	private void testBeauty(int i){
		if(!isTestBeauty){
			auto_beauty_seekbar_layout.setVisibility(View.GONE);
			mSDKManager.beautyStart(false,myCamera);
			return;
		}
		auto_beauty_text.setText(i+"");
		mSDKManager.beautyStart(true,myCamera); //开启美容
		mSDKManager.beautySetAuto(i);//设置美容
	}
	
	Handler mVoiceHandler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 carries the voice type, so a restart keeps the same mode.
			int type = msg.arg1;
			switch (msg.what) {
			// 102 restarts recognition every 30 s, 101 takes a picture after stopping recognition,
			// and 100 starts recognition again; stopVoice cancels all three.
			case 102:
				stopVoice();
				startVoice(type);
				break;
			case 101:
				mSDKManager.voiceStop();
				takePicture();
				break;
			case 100:
				startVoice(type);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * close
	 */
	void stopVoice() {
		// Pending messages are removed first, so a queued restart cannot bring recognition back
		// after this stop.
		mVoiceHandler.removeCallbacksAndMessages(null);
		mSDKManager.voiceStop();
	}
	/**
	 * The listener is set again on every start, and earlier timers are dropped, so only one
	 * 30-second restart is ever pending.
	 */
	void startVoice(int type) {
		mSDKManager.voiceSetVoiceListener(mIVoiceListener);
		mSDKManager.voiceStart(type);
		mVoiceHandler.removeCallbacksAndMessages(null);
		Message msg = new Message();//30s 之后自动重启语音识别
		msg.what = 102;
		msg.arg1 = type;
		mVoiceHandler.sendMessageDelayed(msg, 30000);
	}
	
	private void testVoice(){
		if(mSDKManager == null){
			return;
		}
		if(isTestVoice){
			startVoice(0);
		} else {
			stopVoice();
		}
	}
	
	/**
	 * Reacts to partial hypotheses; nothing happens while the camera is not previewing.
	 */
	RecognitionListener mIVoiceListener = new RecognitionListener() {
		
		@Override
		public void onPartialResults(Bundle b) {
			if(!isPreView){
				return;
			}
			// Without beauty, any partial result schedules a capture in 500 ms and a restart in
			// 1000 ms; removing earlier copies first means repeated results push the capture back
			// instead of stacking shots.
			if (!isTestBeauty) {
				//未开启美容时，识别到语音即拍照，随后重启语音识别
				Message auto = new Message();//拍照
				auto.what = 101;
				Message voice = new Message();//重启语音识别
				voice.what = 100;
				auto.arg1 = voice.arg1 = 0;
				mVoiceHandler.removeMessages(auto.what);
				mVoiceHandler.removeMessages(voice.what);
				mVoiceHandler.sendMessageDelayed(auto, 500);
				mVoiceHandler.sendMessageDelayed(voice, 1000);
				return;
			}
			// With beauty on, the end of the hypothesis text is matched against fixed phrases, and
			// each match raises or lowers the level by 10.
			String text = b.getString("hyp");
			boolean isCommand = true;
			if(text.endsWith("光滑一点") || text.endsWith("SMOOTHER")){
				upBeauty(10);
			} else if(text.endsWith("自然一点")){
				downBeauty(10);
			} else if(text.endsWith("瘦一点") || text.endsWith("THINNER")){
				downBeauty(10);
			} else if(text.endsWith("胖一点")){
				upBeauty(10);
			} else if(text.endsWith("白一点") || text.endsWith("WHITER") || text.endsWith("WHITER(2)")){
				upBeauty(10);
			} else if(text.endsWith("正常") || text.endsWith("NORMAL")){
				downBeauty(10);
			} else{
				isCommand = false;
			}
			if(isCommand){
				int start = 0;
				if(text.lastIndexOf(" ") >= 0){
					start = text.lastIndexOf(" ");
				}
				// The toast shows the text from the last space on, including that space, so a
				// hypothesis "A B SMOOTHER" shows " SMOOTHER"; text with no space is shown whole.
				String textTip = text.substring(start);
				Message tip = new Message();
				tip.what = MSG_SHOW_TOAST;
				tip.obj = textTip;
				mHandler.sendMessage(tip);
			}
		}
	};
	
	/**
	 * Clamps at 0, so a level of 5 lowered by 10 becomes 0; the change goes through mHandler so
	 * the seekbar is updated on the UI thread.
	 */
	private void downBeauty(int step){
		int i = auto_beauty_seekbar.getProgress();
		i-= step;
		if(i < 0){
			i = 0;
		}
		Message m = new Message();
		m.what = MSG_CHANGE_BEAUTY;
		m.arg1 = i;
		mHandler.sendMessage(m);
	}
	
	/**
	 * Clamps at the seekbar maximum, so with a maximum of 100, a level of 95 raised by 10 becomes
	 * 100.
	 */
	private void upBeauty(int step){
		int i = auto_beauty_seekbar.getProgress();
		i+= step;
		if(i > auto_beauty_seekbar.getMax()){
			i = auto_beauty_seekbar.getMax();
		}
		Message m = new Message();
		m.what = MSG_CHANGE_BEAUTY;
		m.arg1 = i;
		mHandler.sendMessage(m);
	}
	
	/**
	 * Set in initView and resized to the preview's aspect ratio in initCamera.
	 */
	private PreviewFrameLayout mPreviewFrameLayout;
	/**
	 * Hold the preview size chosen by setupCamera and are returned by the two getters.
	 */
	private int mFrameWidth;
	private int mFrameHeight;
	private byte[] mFrame;
	
	public int getFrameWidth() {
		return mFrameWidth;
	}

	public int getFrameHeight() {
		return mFrameHeight;
	}
	
	/**
	 * Runs under the activity's lock; it does nothing when no camera is open.
	 */
	public void setupCamera(int width, int height) { // создание формата рабочей картинки
		Log.i(TAG, "setupCamera("+width+"x"+height+")");
		synchronized (this) {
			if (myCamera != null) {
				Camera.Parameters params = myCamera.getParameters();
				List<Camera.Size> sizes = params.getSupportedPreviewSizes();
				mFrameWidth = width;
				mFrameHeight = height;

				// selecting optimal camera preview size
				int minDiff = Integer.MAX_VALUE;
				for (Camera.Size size : sizes) {
					Log.i(TAG, "Found Camera Resolution " + size.width + "x"
							+ size.height);
					// Keeps the first size with the smallest height difference; asked for height
					// 480 among 1280x720 and 640x480, it picks 640x480 with a difference of 0.
					if (Math.abs(size.height - height) < minDiff) {
						mFrameWidth = size.width;
						mFrameHeight = size.height;
						minDiff = Math.abs(size.height - height);
					}
				}
				params.setPreviewSize(getFrameWidth(), getFrameHeight());

				// Continuous-video focus is set only when the camera lists it.
				List<String> focusModes = params.getSupportedFocusModes();
				if (focusModes
						.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}

				myCamera.setParameters(params);

				/* Now allocate the buffer */
				params = myCamera.getParameters();
				Log.i(TAG, "Chosen Camera Preview Size: "
						+ params.getPreviewSize().width + "x"
						+ params.getPreviewSize().height);
				// Buffer bytes equal width times height times bits per pixel over 8; for 12-bit
				// NV21 at 640x480 that is 460800.
				int size = params.getPreviewSize().width
						* params.getPreviewSize().height
						* ImageFormat.getBitsPerPixel(params.getPreviewFormat())
						/ 8;
				mFrame = new byte[size];
				myCamera.addCallbackBuffer(mFrame);
			}
		}
	}

	/**
	 * Does nothing unless the camera is previewing; any exception from the SDK or the camera is
	 * printed and ignored.
	 */
	public void startAgeFaceFinder() {
		try {
			if(isPreView) {
				Camera.Size previewSize = myCamera.getParameters().getPreviewSize();
				mSDKManager.ageGenderStart(mIfacefinder, mCameraId,previewSize.width,previewSize.height);//打开年龄性别
				startCallbackPreview();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * 停止人脸检测
	 */
	public void stopAgeFaceFinder() {
		mSDKManager.ageGenderStop();// 结束年龄性别检测
	}

	/**
	 * Posting again within 150 ms replaces the earlier post, so several callers in that window
	 * produce a single re-arm.
	 */
	public void startCallbackPreview(){
		mHandler.removeMessages(MSG_ONE_SHOT_PREVIEW_CALLBACK);
		mHandler.sendEmptyMessageDelayed(MSG_ONE_SHOT_PREVIEW_CALLBACK, 150);
	}
	
	/**
	 * 显示toast提示信息
	 * 
	 * @param msg
	 */
	protected void showToast(String msg, int duration) {
		// One Toast is reused so that new text replaces the current message instead of queuing;
		// Toast knows only its two lengths, so a duration past the short one's 2 s shows long.
		if (toast == null) {
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Hands the frame to face detection and then arms the next frame 150 ms later.
	 */
	public void updatePreviewCallbackData(byte[] imageYuv) {
		mSDKManager.ageGenderCheckFace(imageYuv);
		startCallbackPreview();
	}

}
