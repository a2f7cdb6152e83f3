/*
 * Exercises MainActivity's camera buttons with the maker's app absent: the start screen, opening
 * and closing, switching cameras, and the shutter. PictureCamera delivers each picture later on
 * the main loop, so App.click idles the looper after every click.
 */
package com.brarara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		// False leaves the maker's app uninstalled, so SDKManager's features stay off.
		activity = App.start(false);
	}

	private void click(int id) {
		App.click(activity, id);
	}

	@Test
	public void startShowsTheButtons() {
		Button open = activity.findViewById(R.id.main_open_camera);
		assertEquals("打开相机", open.getText());
		assertEquals(View.VISIBLE, open.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.auto_beauty_seekbar_layout).getVisibility());
	}

	@Test
	public void openPreviewsAtTheChosenSizeAndCloseReleases() {
		click(R.id.main_open_camera);
		ShadowCamera camera = shadowOf(activity.myCamera);
		assertTrue(camera.isPreviewing());
		Camera.Size size = activity.myCamera.getParameters().getPreviewSize();
		assertEquals(activity.getFrameWidth(), size.width);
		assertEquals(activity.getFrameHeight(), size.height);
		// The callback buffer holds one NV21 frame, luma plus half as much chroma: at 640 by 480
		// that is 460800 bytes.
		assertEquals(size.width * size.height * 3 / 2, camera.getAddedCallbackBuffers().get(0).length);

		click(R.id.main_close_camera);
		assertTrue(camera.isReleased());
		// Closing also drops the activity's camera reference.
		assertEquals(null, activity.myCamera);
	}

	@Test
	public void switchOpensTheOtherCamera() {
		click(R.id.main_open_camera);
		Camera back = activity.myCamera;
		// The back camera, id 0, opens first; the switch opens id 1 and releases the old one.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		click(R.id.main_switch_camera);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(back).isReleased());
		assertNotSame(back, activity.myCamera);
		assertTrue(shadowOf(activity.myCamera).isPreviewing());
	}

	@Test
	public void shutterWritesThePictureAndTellsTheGallery() throws Exception {
		click(R.id.main_shutter);
		// With no camera open, the shutter only shows a toast and writes nothing.
		assertEquals("请打开相机", ShadowToast.getTextOfLatestToast());
		assertEquals(0, App.photos().length);

		PictureCamera.picture = App.jpeg(64, 48, Color.RED);
		click(R.id.main_open_camera);
		click(R.id.main_shutter);
		File[] photos = App.photos();
		assertEquals(1, photos.length);
		// 6 is the EXIF orientation for an image to be turned 90 degrees clockwise.
		assertEquals("6", new ExifInterface(photos[0].getPath()).getAttribute(ExifInterface.TAG_ORIENTATION));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Uri.fromFile(photos[0]), sent.get(sent.size() - 1).getData());
	}

	@Test
	public void secondShutterDuringACaptureIsIgnored() {
		click(R.id.main_open_camera);
		// This click is not idled, so its picture is still pending when the second click comes,
		// and PictureCamera throws on a second takePicture.
		activity.findViewById(R.id.main_shutter).performClick();
		click(R.id.main_shutter);
		assertEquals(1, App.photos().length);
	}
}
