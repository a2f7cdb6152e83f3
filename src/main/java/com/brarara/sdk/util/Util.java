package com.brarara.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Util {
	/** Degrees past a 45 degree boundary before the rounded orientation changes. */
	private static final int ORIENTATION_HYSTERESIS = 5;

	public static void setViewsOnClickListener(OnClickListener listener, View... views) {
		for (View v : views) {
			v.setOnClickListener(listener);
		}
	}

	/**
	 * Writes data to path, making its folder first; a failure is printed.
	 */
	public static void saveData(String path, byte[] data) {
		FileOutputStream out = null;
		try {
			// A path with no folder part has no parent, and the exception that follows is printed
			// like any other write failure.
			new File(path).getParentFile().mkdirs();
			out = new FileOutputStream(path);
			out.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closed even when the write failed, so the file is not left open.
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tells the gallery that a new photo is at uri.
	 */
	public static void broadcastNewPicture(Context context, Uri uri) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}

	/**
	 * Rounds the device angle to 0, 90, 180 or 270; the old value is kept until the angle is more
	 * than 45 + ORIENTATION_HYSTERESIS degrees away from it.
	 */
	public static int roundOrientation(int orientation, int orientationHistory) {
		// With no earlier value, the angle is always rounded.
		boolean changeOrientation = orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN;
		if (!changeOrientation) {
			int dist = Math.abs(orientation - orientationHistory);
			// Distance around the circle: 350 and 10 are 20 degrees apart, not 340.
			dist = Math.min(dist, 360 - dist);
			// From an old value of 0, an angle of 50 switches and 49 stays at 0.
			changeOrientation = dist >= 45 + ORIENTATION_HYSTERESIS;
		}
		if (changeOrientation) {
			// Rounds to the nearest multiple of 90: 44 gives 0 and 46 gives 90, while 316 gives
			// 360, which the modulo turns into 0.
			return ((orientation + 45) / 90 * 90) % 360;
		}
		return orientationHistory;
	}

	/**
	 * The display's rotation in degrees.
	 */
	public static int getDisplayRotation(Activity activity) {
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			// ROTATION_0 and any other value both give 0.
			return 0;
		}
	}

	/**
	 * Decodes JPEG bytes into a mutable bitmap; null when they are not an image.
	 */
	public static Bitmap bytes2Bitmap(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Mutable, so the caller can draw on the decoded bitmap.
		options.inMutable = true;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static byte[] bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 is still lossy JPEG, so a round trip through bytes2Bitmap changes pixels
		// slightly.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}
}
