package com.brarara.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import edu.cmu.pocketsphinx.VoiceRecognizer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class VoiceTest {
	private MainActivity activity;
	private Microphone microphone;

	@Before
	public void start() throws Exception {
		microphone = new Microphone();
		activity = App.start(true);
		App.click(activity, R.id.main_open_camera);
	}

	@After
	public void stop() {
		VoiceRecognizer.release();
	}

	/** Runs the app in real time until done, for up to seconds. */
	private static void until(BooleanSupplier done, double seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	@Test
	public void spokenCommandsMoveTheBeautySeekBar() throws Exception {
		SeekBar seekBar = activity.findViewById(R.id.auto_beauty_seekbar);
		seekBar.setProgress(50);
		App.click(activity, R.id.main_voice_beauty_btn);
		microphone.say("smoother");
		until(() -> seekBar.getProgress() != 50, 20);
		assertEquals(60, seekBar.getProgress());
		assertEquals("SMOOTHER", ShadowToast.getTextOfLatestToast());

		microphone.say("normal");
		until(() -> seekBar.getProgress() != 60, 10);
		assertEquals(50, seekBar.getProgress());

		seekBar.setProgress(30);
		assertEquals("30", ((TextView) activity.findViewById(R.id.auto_beauty_text)).getText().toString());
	}

	@Test
	public void saidCheeseTakesAPicture() throws Exception {
		App.click(activity, R.id.main_voice_capture_btn);
		microphone.say("cheese");
		until(() -> App.photos().length > 0, 20);
		assertEquals(1, App.photos().length);
	}
}
