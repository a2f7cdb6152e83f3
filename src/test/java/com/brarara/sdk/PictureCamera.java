package com.brarara.sdk;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's camera, but takePicture hands the JPEG callback a real picture, as a device would.
 */
@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {
	static byte[] picture;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		jpeg.onPictureTaken(picture, null);
	}
}
