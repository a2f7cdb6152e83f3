package com.brarara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class VGestureTest {
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = App.start(true);
		App.click(activity, R.id.main_open_camera);
	}

	/**
	 * An NV21 frame at the preview size: grey, with a skin-coloured hand (chroma V 150, U 110) on
	 * the half-resolution chroma grid. Two fingers 8 cells wide run from column 60 (the tips,
	 * 24 cells apart) to column 90 (4 apart), where an 80 by 40 palm begins; the back camera sees
	 * the tips at the left of the frame, the front camera (mirrored) at the right.
	 */
	private byte[] vFrame(boolean mirrored) {
		Camera.Size size = activity.myCamera.getParameters().getPreviewSize();
		// Chroma is at half resolution, so cols and rows count 2x2 pixel cells.
		int cols = size.width / 2, rows = size.height / 2, middle = rows / 2;
		byte[] frame = App.frame(size.width, size.height, -1, 0);
		for (int c = 60; c < 170; c++) {
			// The gap narrows linearly from 24 at column 60 to 4 at column 90; at column 75 it is
			// 24 - 10 = 14.
			int gap = 24 - 20 * (c - 60) / 30;
			for (int r = 0; r < rows; r++) {
				boolean finger = r >= middle - gap / 2 - 8 && r < middle - gap / 2
						|| r >= middle + (gap + 1) / 2 && r < middle + (gap + 1) / 2 + 8;
				boolean palm = r >= middle - 20 && r < middle + 20;
				// Columns before 90 draw fingers; columns from 90 to 169 draw the palm.
				if (c < 90 ? finger : palm) {
					// Chroma starts after the Y plane, and each cell holds a V byte then a U byte,
					// as NV21 orders them.
					int i = size.width * size.height + (r * cols + (mirrored ? cols - 1 - c : c)) * 2;
					frame[i] = (byte) 150;
					frame[i + 1] = (byte) 110;
				}
			}
		}
		return frame;
	}

	@Test
	public void vTakesAPicture() {
		App.click(activity, R.id.main_v_capture_btn);
		App.preview(activity, vFrame(false));
		assertEquals("检测到V手势", ShadowToast.getTextOfLatestToast());
		assertEquals(1, App.photos().length);
	}

	@Test
	public void plainSkinTakesNoneAndArmsThePreviewAgain() {
		App.click(activity, R.id.main_v_capture_btn);
		Camera.Size size = activity.myCamera.getParameters().getPreviewSize();
		byte[] skin = App.frame(size.width, size.height, -1, 0);
		// Every chroma cell is skin-coloured, so the frame is skin with no V shape.
		for (int i = size.width * size.height; i < skin.length; i += 2) {
			skin[i] = (byte) 150;
			skin[i + 1] = (byte) 110;
		}
		App.preview(activity, skin);
		assertEquals(0, App.photos().length);
		// Without a V, the app must arm the one-shot preview again to keep looking.
		assertTrue(((PictureCamera) Shadow.extract(activity.myCamera)).isArmed());
	}

	@Test
	public void vDetectionOffTakesNone() {
		// Detection was never turned on, so the V is ignored.
		App.preview(activity, vFrame(false));
		assertEquals(0, App.photos().length);
	}

	@Test
	public void mirroredVOnTheFrontCamera() {
		App.click(activity, R.id.main_switch_camera);
		App.click(activity, R.id.main_v_capture_btn);
		App.preview(activity, vFrame(true));
		assertEquals(1, App.photos().length);
	}
}
