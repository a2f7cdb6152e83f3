/*
 * Runs voice recognition end to end against the Microphone: espeak-ng speech reaches
 * RecognizerTask through Robolectric's AudioRecord. The tests check that spoken words move the
 * beauty seek bar and that "cheese" takes a photo. They also check that turning a mode off stops
 * its effect and that a model file whose copy failed is copied again. Recognition runs on its own
 * thread in real time, so the tests poll with until instead of idling the looper once.
 * VoiceRecognizer.release runs after each test.
 */
package com.brarara.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import edu.cmu.pocketsphinx.VoiceRecognizer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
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
		// The Microphone is made before the activity, so the AudioRecord source is set before any
		// read.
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
			// Advances main-loop time and lets real time pass in equal steps, so both the
			// main-thread work and the recogniser thread move on.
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
		// "smoother" raises the progress by 10, from 50 to 60, and the toast shows the heard word
		// in capitals.
		assertEquals(60, seekBar.getProgress());
		assertEquals("SMOOTHER", ShadowToast.getTextOfLatestToast());

		// a pause, so that the word heard ends its utterance and the next one is its own
		Thread.sleep(1500);
		microphone.say("normal");
		until(() -> seekBar.getProgress() != 60, 10);
		// "normal" puts the progress back to 50.
		assertEquals(50, seekBar.getProgress());

		seekBar.setProgress(30);
		// The label follows the seek bar's progress.
		assertEquals("30", ((TextView) activity.findViewById(R.id.auto_beauty_text)).getText().toString());
	}

	/** A field of the object, or of the class when the object is one. */
	private static Object field(Object of, String name) throws Exception {
		// Given a Class, the static field is read, so the receiver passed to get is null.
		Class<?> c = of instanceof Class ? (Class<?>) of : of.getClass();
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of instanceof Class ? null : of);
	}

	@Test
	public void voiceStaysOffAfterBeautyIsTurnedOff() throws Exception {
		App.click(activity, R.id.main_voice_beauty_btn);
		Object[] recognizer = new Object[1];
		// Waits until the recogniser exists and its task has a listener, so that listening is
		// wired up before the mode is turned off.
		until(() -> {
			try {
				recognizer[0] = field(VoiceRecognizer.class, "_instance");
				return recognizer[0] != null
						&& field(field(recognizer[0], "mRecognizerTask"), "mListener") != null;
			} catch (Exception e) {
				return false;
			}
		}, 20);
		// The recogniser thread is kept, so the test can wait up to 5 s for it to end once voice
		// beauty is off.
		Thread listening = (Thread) field(recognizer[0], "mRecognizerThread");
		App.click(activity, R.id.main_voice_beauty_btn);
		listening.join(5000);
		// 31 s of main-loop time lets any work the app scheduled in that span run before the word
		// is said.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

		microphone.say("whiter");
		// No photo is expected, so this wait runs its full 20 s.
		until(() -> App.photos().length > 0, 20);
		assertEquals(0, App.photos().length);
	}

	@Test
	public void saidCheeseTakesAPicture() throws Exception {
		App.click(activity, R.id.main_voice_capture_btn);
		microphone.say("cheese");
		until(() -> App.photos().length > 0, 20);
		assertEquals(1, App.photos().length);
	}

	@Test
	public void turningVoiceCaptureOffCancelsTheCaptureHeard() throws Exception {
		App.click(activity, R.id.main_voice_capture_btn);
		microphone.say("cheese");
		// Waits until mVoiceHandler holds message 101 after "cheese", then turns voice capture off
		// before that message is handled.
		until(() -> activity.mVoiceHandler.hasMessages(101), 20);
		App.click(activity, R.id.main_voice_capture_btn);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, App.photos().length);
	}

	@Test
	public void aModelFileThatFailsToCopyIsCopiedAgain() throws Exception {
		File readme = new File(VoiceRecognizer.SD_CONFIG_PATH, "README");
		readme.getParentFile().mkdirs();
		readme.delete();
		// README points at /dev/full, where every write fails for lack of space, so copying that
		// model file fails.
		Files.createSymbolicLink(readme.toPath(), Paths.get("/dev/full"));
		VoiceRecognizer full = new VoiceRecognizer(activity, 0);
		Object task = field(full, "mRecognizerTask");
		full.shutdown();
		// A failed copy leaves the recogniser with no task.
		assertEquals(null, task);

		VoiceRecognizer copied = new VoiceRecognizer(activity, 0);
		// The next recogniser writes README again in full: its length must match the asset's.
		assertEquals(activity.getAssets().open("voice/README").readAllBytes().length, readme.length());
		copied.shutdown();
	}
}
