package edu.cmu.pocketsphinx;

import android.os.Bundle;

/**
 * Receives what RecognizerTask hears: the hypothesis text under "hyp".
 */
public interface RecognitionListener {
	/**
	 * Called on the thread running RecognizerTask, once for each new hypothesis.
	 */
	public void onPartialResults(Bundle b);
}
