package com.brarara.sdk;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class SelfTest {
	private MainActivity activity;
	private int width, height;

	@Before
	public void start() throws Exception {
		// the prompt sounds play for 300 ms, as the ones in res/raw do on a device
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		activity = App.start(true);
		App.click(activity, R.id.main_open_camera);
		Camera.Size size = activity.myCamera.getParameters().getPreviewSize();
		width = size.width;
		height = size.height;
	}

	/** Shows the frame to the camera for up to seconds, until done says so. */
	private void hold(byte[] frame, double seconds, java.util.function.BooleanSupplier done)
			throws InterruptedException {
		// Uses wall-clock time: each step sleeps 100 ms and also idles 200 ms of looper time in
		// preview.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			App.preview(activity, frame);
			Thread.sleep(100);
		}
	}

	@Test
	public void centredFaceOnTheBackCameraTakesAPicture() throws Exception {
		App.click(activity, R.id.main_self_capture_btn);
		hold(App.frame(width, height, (width - 150) / 2, (height - 150) / 2), 12,
				() -> App.photos().length > 0);
		assertEquals(1, App.photos().length);
		assertEquals(activity.getString(R.string.auto_doing), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void centredFaceTakesAPictureWithoutTheCheeseSound() throws Exception {
		DataSource cheese = DataSource.toDataSource(activity,
				Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.gy_voice_cheese));
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> source.equals(cheese) ? null : new ShadowMediaPlayer.MediaInfo(300, 0));
		App.click(activity, R.id.main_self_capture_btn);
		hold(App.frame(width, height, (width - 150) / 2, (height - 150) / 2), 12,
				() -> App.photos().length > 0);
		assertEquals(1, App.photos().length);
	}

	/** Checks the frame with the guide for up to 5 s, until it says something; the first thing said. */
	private static int firstSaid(SDKManager sdk, List<Integer> said, byte[] frame)
			throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (said.isEmpty() && System.currentTimeMillis() < end) {
			sdk.selfCheckFace(frame);
			App.idle();
			Thread.sleep(100);
		}
		// Throws when nothing was said within 5 s, which fails the test.
		return said.get(0);
	}

	/** Starts the guide afresh with the side checks on, as MainActivity does, telling said what it says. */
	private void startGuide(SDKManager sdk, List<Integer> said) {
		// Stops the previous run before its messages are cleared.
		sdk.selfStop();
		said.clear();
		sdk.selfStart(said::add);
		sdk.selfCheckLeftRight(true);
		sdk.selfCheckTopBottom(true);
		sdk.selfSetMode(0);
		// Sets the image size only when the guide asks for it.
		if (sdk.selfIsNeedInit(width, height)) {
			sdk.selfSetImageWH(width, height);
		}
		sdk.selfInitFaceFinderPhase();
	}

	@Test
	public void guideSaysWhereToMove() throws Exception {
		// Copy-on-write, so additions from another thread do not clash with the test's reads.
		List<Integer> said = new CopyOnWriteArrayList<Integer>();
		SDKManager sdk = new SDKManager(activity);
		// on the back camera turned upright, the left of the frame is the top of the screen
		startGuide(sdk, said);
		// A face at the frame's left edge, centred vertically, gives 3.
		assertEquals(3, firstSaid(sdk, said, App.frame(width, height, 0, (height - 150) / 2)));

		// and the bottom of the frame is the left of the screen: move right
		startGuide(sdk, said);
		// A face at the bottom edge, centred across, gives 2.
		assertEquals(2, firstSaid(sdk, said, App.frame(width, height, (width - 150) / 2, height - 150)));

		startGuide(sdk, said);
		// A frame with no face gives 5.
		assertEquals(5, firstSaid(sdk, said, App.frame(width, height, -1, 0)));
		sdk.selfStop();
	}

	@Test
	public void frontCameraRefusesSelfCapture() throws Exception {
		App.click(activity, R.id.main_switch_camera);
		App.click(activity, R.id.main_self_capture_btn);
		assertEquals(activity.getString(R.string.auto_error), ShadowToast.getTextOfLatestToast());
		// Six seconds of a centred face must still take no photo.
		hold(App.frame(width, height, (width - 150) / 2, (height - 150) / 2), 6, () -> false);
		assertEquals(0, App.photos().length);
	}
}
