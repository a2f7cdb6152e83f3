package com.brarara.sdk;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's camera, but takePicture hands the JPEG callback a real picture, as a device would;
 * with no picture set, Robolectric's own (empty picture data).
 */
@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {
	static byte[] picture;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		if (picture == null) {
			super.takePicture(shutter, raw, jpeg);
		} else {
			jpeg.onPictureTaken(picture, null);
		}
	}
}
