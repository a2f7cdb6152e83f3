/*
 * Drives MainActivity's age and gender face mode under Robolectric with PictureCamera. Each test
 * opens the camera, turns the mode on and feeds NV21 frames from App.frame through the one-shot
 * preview callback. It then checks the face boxes, the status text and the photos written to DCIM.
 * The frame size comes from the camera's preview size after opening, so the face sits where the
 * test puts it.
 */
package com.brarara.sdk;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.widget.TextView;

import com.brarara.sdk.camera.age.AgeGenderFactory;
import com.brarara.sdk.camera.age.FaceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class FaceTest {
	private MainActivity activity;
	private TextView text;
	private int width, height;

	@Before
	public void start() throws Exception {
		// The maker's camera app is installed, so SDKManager turns its features on.
		activity = App.start(true);
		App.click(activity, R.id.main_open_camera);
		App.click(activity, R.id.main_age_gender);
		text = activity.findViewById(R.id.main_age_gender_text);
		Camera.Size size = activity.myCamera.getParameters().getPreviewSize();
		width = size.width;
		height = size.height;
	}

	/** The first frame only sets the face finder up; detection runs from the second. */
	private void show(byte[] frame) {
		App.preview(activity, frame);
		App.preview(activity, frame);
	}

	@Test
	public void smilingFaceGetsABoxAndTakesAPicture() {
		// Centres the 150-pixel face: at a 640 by 480 preview it sits at left 245, top 165.
		show(App.frame(width, height, (width - 150) / 2, (height - 150) / 2));
		FaceRectLayout layout = activity.findViewById(R.id.face_rect_view);
		int boxes = 0;
		for (FaceInfo info : layout.mFaceInfos) {
			// A FaceInfo whose mID is -1 is not counted, so only entries carrying an id count as
			// boxes.
			if (info.mID.getIntValue() != -1) boxes++;
		}
		assertEquals(1, boxes);
		assertEquals("检测到[1]张脸，第一张脸是：未知,0岁", text.getText().toString());
		assertEquals(1, App.photos().length);
	}

	@Test
	public void detectionGoesOnOnTheOtherCamera() {
		byte[] face = App.frame(width, height, (width - 150) / 2, (height - 150) / 2);
		show(face);
		// After the switch, show again sends two frames to the newly opened camera.
		App.click(activity, R.id.main_switch_camera);
		show(face);
		assertEquals("检测到[1]张脸，第一张脸是：未知,0岁", text.getText().toString());
	}

	@Test
	public void noFaceThenDetectionOff() {
		// A negative left leaves the frame plain grey, with no face.
		show(App.frame(width, height, -1, 0));
		assertEquals("检测到[0]张脸", text.getText().toString());
		assertEquals(0, App.photos().length);

		// A second click on the mode button turns it off and empties the text.
		App.click(activity, R.id.main_age_gender);
		assertEquals("", text.getText().toString());
	}

	@Test
	public void overlayRefreshWithoutRectViews() {
		AgeGenderFactory factory = new AgeGenderFactory(activity);
		factory.init();
		// Passes as long as the overlay refresh on a factory with no rect views does not throw.
		factory.updateFrameLayoutView();
	}
}
