/*
 * Drives the PocketSphinx VoiceRecognizer: the native library loads when the class initializes,
 * and recognition starts on a new background thread. The listener is stored first and then
 * attached to the recognizer before it starts.
 */
package com.brarara.sdk.camera.voice;

import android.content.Context;
import android.util.Log;

import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.VoiceRecognizer;

public class VoiceManager {
	static {
		try {
			System.loadLibrary("pocketsphinx_jni");
			Log.d("VoiceManager", "successfully loaded");
		} catch (UnsatisfiedLinkError e) {
			Log.d("VoiceManager", e.getMessage());
			Log.d("VoiceManager", "can't loadLibrary");
		}
	}

	private RecognitionListener mIVoiceListener;
	private Context mContext;

	public VoiceManager(Context context) {
		this.mContext = context;
	}

	public void releaseVoice() {
		VoiceRecognizer.release();
	}

	public void setVoiceListener(RecognitionListener mIVoiceListener) {
		this.mIVoiceListener = mIVoiceListener;
	}

	public void startVoiceRecognizer(final int mode) {
		// Context, mode and the listener field are read when the thread runs, not when this method
		// is called.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The listener is attached before start(), so every result reaches it.
				VoiceRecognizer.getInstance(mContext, mode)
						.setRecognitionListener(mIVoiceListener);
				VoiceRecognizer.getInstance(mContext, mode).start();
			}
		}).start();
	}

}
