package edu.cmu.pocketsphinx;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

/**
 * Recognizer thread: reads the microphone (16 kHz, mono, 16-bit) while started and decodes it
 * with pocketsphinx, using the files VoiceRecognizer copied into VoiceRecognizer.CONFIG_PATH and
 * the grammar of its type (0 voice capture, 1 voice beauty). Each utterance ends at the silence
 * after it; each new hypothesis goes to the listener once, as onPartialResults with the text
 * under "hyp".
 */
public class RecognizerTask implements Runnable {
	private static final int SAMPLE_RATE = 16000;
	private static final String[] GRAMMARS = { "capture.gram", "beauty.gram" };

	/**
	 * Shared by every task; only start sets it, and nothing here sets it back to false.
	 */
	private static boolean isStart = false;

	private Decoder mDecoder;
	private RecognitionListener mListener;
	private boolean mListening = false;
	private boolean mShutdown = false;

	public RecognizerTask(int type) {
		try {
			Config config = Decoder.defaultConfig();
			config.setString("-hmm", VoiceRecognizer.CONFIG_PATH);
			config.setString("-dict", VoiceRecognizer.CONFIG_PATH + File.separator + "words.dic");
			// type must be 0 or 1; any other value throws here and leaves the task without a
			// decoder.
			config.setString("-jsgf", VoiceRecognizer.CONFIG_PATH + File.separator + GRAMMARS[type]);
			// Discards the decoder's log output.
			config.setString("-logfn", "/dev/null");
			// read into memory, not mapped: a later VoiceRecognizer rewrites the model files
			// while a shut-down task may still be decoding
			config.setBoolean("-mmap", false);
			mDecoder = new Decoder(config);
		} catch (Throwable e) {
			// Without a decoder the task stays inert: start and resume hear nothing.
			Log.e("RecognizerTask", "no decoder: " + e);
			mDecoder = null;
		}
	}

	/**
	 * True once a task has started listening.
	 */
	public static boolean getIsStart() {
		return isStart;
	}

	public void setRecognitionListener(RecognitionListener listener) {
		mListener = listener;
	}

	public synchronized void start() {
		// Only start sets this, not resume.
		isStart = true;
		mListening = true;
		notifyAll();
	}

	public synchronized void stop() {
		mListening = false;
		notifyAll();
	}

	public synchronized void resume() {
		mListening = true;
		notifyAll();
	}

	public synchronized void shutdown() {
		mShutdown = true;
		mListening = false;
		notifyAll();
	}

	private synchronized boolean waitToListen() throws InterruptedException {
		// Also waits whenever there is no decoder, until shutdown.
		while (!mShutdown && !(mListening && mDecoder != null)) {
			wait();
		}
		// Returns false on shutdown, which ends run.
		return !mShutdown;
	}

	private synchronized boolean isListening() {
		return mListening;
	}

	public void run() {
		try {
			// Each pass opens a fresh AudioRecord; stop ends a pass and resume starts another.
			while (waitToListen()) {
				listen();
			}
		} catch (InterruptedException e) {
		}
		// The decoder is freed here, on the task's own thread, after the last pass; shutdown never
		// frees it.
		if (mDecoder != null) {
			mDecoder.delete();
		}
	}

	private void listen() {
		// At least 4096 bytes, which is 2048 samples or 128 ms at 16 kHz.
		int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION,
				SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		// Two bytes per 16-bit sample.
		short[] buffer = new short[size / 2];
		String last = null;
		boolean inSpeech = false;
		record.startRecording();
		mDecoder.startUtt();
		while (isListening()) {
			int n = record.read(buffer, 0, buffer.length);
			// An error or empty read ends this pass; if still listening, run starts another pass
			// straight away.
			if (n <= 0) {
				break;
			}
			mDecoder.processRaw(buffer, n, false, false);
			boolean speaking = mDecoder.getInSpeech();
			if (inSpeech && !speaking) {
				// silence after speech ends the utterance; the next one starts afresh
				mDecoder.endUtt();
				mDecoder.startUtt();
				// last is cleared for each utterance, so the same word said again is reported
				// again.
				last = null;
			}
			inSpeech = speaking;
			Hypothesis hyp = mDecoder.hyp();
			String text = hyp == null ? null : hyp.getHypstr();
			// Only a changed, non-empty hypothesis is sent.
			if (text != null && text.length() > 0 && !text.equals(last)) {
				last = text;
				// Read once, so a listener cleared meanwhile is not called after the null check.
				RecognitionListener listener = mListener;
				if (listener != null) {
					Bundle b = new Bundle();
					b.putString("hyp", text);
					listener.onPartialResults(b);
				}
			}
		}
		// Closes the open utterance before the recorder is released.
		mDecoder.endUtt();
		record.stop();
		record.release();
	}
}
