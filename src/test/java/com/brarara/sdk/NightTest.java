/*
 * Checks night mode with the features on. A night shot goes to activity.fileName instead of DCIM,
 * keeps the picture's size and comes out brighter. Turning night off brings back the ordinary DCIM
 * photos.
 */
package com.brarara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class NightTest {
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = App.start(true);
		App.click(activity, R.id.main_open_camera);
	}

	@Test
	public void nightPhotoIsBrighterThenNightTurnsOff() {
		PictureCamera.picture = App.jpeg(80, 60, Color.rgb(120, 90, 60));
		App.click(activity, R.id.main_night_btn);
		App.click(activity, R.id.main_shutter);
		File night = new File(activity.fileName);
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		// inJustDecodeBounds reads only the width and height, without the pixels.
		BitmapFactory.decodeFile(night.getPath(), size);
		assertEquals(80, size.outWidth);
		assertEquals(60, size.outHeight);
		// levels 5..225 stretched to 0..255: 120, 90, 60 become about 133, 98, 64
		assertEquals(98, App.brightness(night), 3);
		// While night mode is on, nothing is written to DCIM.
		assertEquals(0, App.photos().length);

		App.click(activity, R.id.main_night_btn);
		App.click(activity, R.id.main_shutter);
		assertEquals(1, App.photos().length);
		// The plain photo keeps its mean of (120 + 90 + 60) / 3 = 90, give or take 3 for JPEG
		// loss.
		assertEquals(90, App.brightness(App.photos()[0]), 3);
	}

	@Test
	public void emptyPictureDataDoesNotCrash() {
		// App.start cleared PictureCamera.picture, so the shutter gets Robolectric's own empty
		// picture data, and the file must still be written.
		App.click(activity, R.id.main_night_btn);
		App.click(activity, R.id.main_shutter);
		assertTrue(new File(activity.fileName).exists());
	}
}
