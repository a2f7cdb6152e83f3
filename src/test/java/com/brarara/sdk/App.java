package com.brarara.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/**
 * Starts MainActivity as Android does, and the helpers the tests share.
 */
final class App {
	/**
	 * Starts MainActivity with its static mode flags off and Robolectric's own picture data;
	 * installed puts one of the maker's camera apps in the package manager first, so that
	 * SDKManager turns its features on.
	 */
	static MainActivity start(boolean installed) throws Exception {
		// Clears the shared picture so one set by an earlier test is not used here.
		PictureCamera.picture = null;
		for (String flag : new String[] { "isTestSelf", "isTestBeauty", "isTestVoice", "isNight" }) {
			java.lang.reflect.Field f = MainActivity.class.getDeclaredField(flag);
			f.setAccessible(true);
			// Static fields can outlive a test, so each start resets them to false.
			f.setBoolean(null, false);
		}
		if (installed) {
			PackageInfo info = new PackageInfo();
			info.packageName = "com.brarara.camerabox";
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = info.packageName;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		// setup runs create, start and resume, and makes the activity visible.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs the work the click posted to the main thread before the test checks.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The photos shot to DCIM under their time. */
	static File[] photos() {
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
				.listFiles((dir, name) -> name.matches("\\d+\\.jpg"));
		// listFiles gives null when the folder does not exist yet.
		return files == null ? new File[0] : files;
	}

	static byte[] jpeg(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * An NV21 frame, grey and colourless, with the grey face photo (a crop of astronaut.png of
	 * Debian's python3-skimage) at left, top; no face when left is negative.
	 */
	static byte[] frame(int width, int height, int left, int top) {
		// NV21 is a full-size Y plane followed by half as many interleaved V and U bytes, so
		// 640x480 takes 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// 128 is mid grey in Y and no colour in V and U.
		java.util.Arrays.fill(frame, (byte) 128);
		if (left >= 0) {
			Bitmap face = BitmapFactory.decodeStream(App.class.getResourceAsStream("/face.png"));
			for (int y = 0; y < face.getHeight(); y++) {
				for (int x = 0; x < face.getWidth(); x++) {
					// Writes only the Y plane, and the face must fit inside the frame; the byte
					// cast keeps the blue channel, which is the grey level of a grey image.
					frame[(top + y) * width + left + x] = (byte) face.getPixel(x, y);
				}
			}
		}
		return frame;
	}

	/** Hands the frame to the camera's preview callback, if armed, then lets the app re-arm it. */
	static void preview(MainActivity activity, byte[] frame) {
		((PictureCamera) Shadow.extract(activity.myCamera)).preview(frame, activity.myCamera);
		// 200 ms of main-looper time lets the app's posted work run, including re-arming the
		// callback.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
	}

	/** Mean brightness of a JPEG file, over its red, green and blue. */
	static double brightness(File file) {
		Bitmap b = BitmapFactory.decodeFile(file.getPath());
		long sum = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				int c = b.getPixel(x, y);
				// Sums red, green and blue; alpha is ignored.
				sum += ((c >> 16) & 0xff) + ((c >> 8) & 0xff) + (c & 0xff);
			}
		}
		// Divides by three channels times the pixel count.
		return sum / (3.0 * b.getWidth() * b.getHeight());
	}
}
