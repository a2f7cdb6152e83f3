package com.brarara.sdk;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's camera, but as on a device: takePicture hands the JPEG callback a real picture
 * (with no picture set, Robolectric's own empty picture data) later on the main thread, and
 * throws while one is being taken; a one-shot preview callback gets one frame and is disarmed
 * until the app arms it again.
 */
@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {
	/**
	 * Static and shared by every camera; App.start clears it for each test.
	 */
	static byte[] picture;

	private Camera.PreviewCallback oneShot;
	private boolean taking;

	@Implementation
	protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
		oneShot = callback;
	}

	boolean isArmed() {
		return oneShot != null;
	}

	void preview(byte[] frame, Camera camera) {
		Camera.PreviewCallback callback = oneShot;
		// Cleared before the call, so a callback that arms again during the call stays armed.
		oneShot = null;
		if (callback != null) {
			callback.onPreviewFrame(frame, camera);
		}
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		if (taking) {
			throw new RuntimeException("takePicture failed");
		}
		// Stays set until the posted callback runs, so a second takePicture before the looper
		// idles throws.
		taking = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			// Cleared first, so the JPEG callback may take another picture.
			taking = false;
			if (picture == null) {
				super.takePicture(shutter, raw, jpeg);
			} else {
				jpeg.onPictureTaken(picture, null);
			}
		});
	}
}
