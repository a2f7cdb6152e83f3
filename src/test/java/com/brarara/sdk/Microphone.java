/*
 * Feeds Robolectric's AudioRecord from a queue of 16-bit samples. say synthesises the words with
 * espeak-ng, converts them with sox to raw 16 kHz mono signed little-endian samples and queues
 * them. Each read first sleeps as long as that many samples take to record, then hands out queued
 * samples, padding with silence once the queue is empty.
 */
package com.brarara.sdk;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * What Robolectric's AudioRecord hears: silence, and the words said, spoken by espeak-ng and made
 * 16 kHz mono 16-bit by sox; read at the pace of a real microphone.
 */
class Microphone implements ShadowAudioRecord.AudioRecordSource {
	/**
	 * A concurrent queue, since say runs on the test thread while reads come from the recogniser's
	 * thread.
	 */
	private final ConcurrentLinkedQueue<Short> samples = new ConcurrentLinkedQueue<Short>();

	Microphone() {
		ShadowAudioRecord.setSource(this);
	}

	void say(String words) throws Exception {
		File wav = File.createTempFile("speech", ".wav");
		File raw = File.createTempFile("speech", ".raw");
		run("espeak-ng", "-w", wav.getPath(), words);
		run("sox", wav.getPath(), "-r", "16000", "-c", "1", "-b", "16", "-e", "signed-integer",
				"-t", "raw", raw.getPath());
		ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(raw.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// The loop stops while more than one byte is left, so a trailing odd byte is dropped.
		while (bytes.remaining() > 1) {
			samples.add(bytes.getShort());
		}
	}

	private static void run(String... command) throws Exception {
		if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException(String.join(" ", command));
		}
	}

	@Override
	public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
		try {
			// 16 samples per millisecond at 16 kHz: a 4096-sample read sleeps 256 ms.
			Thread.sleep(sizeInShorts / 16);
		} catch (InterruptedException e) {
			// Returning 0 ends RecognizerTask's listen loop, which stops on n <= 0.
			return 0;
		}
		for (int i = 0; i < sizeInShorts; i++) {
			Short s = samples.poll();
			audioData[offsetInShorts + i] = s == null ? 0 : s;
		}
		return sizeInShorts;
	}
}
