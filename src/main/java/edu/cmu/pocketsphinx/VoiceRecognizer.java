/*
 * Prepares speech-model files on disk and drives a background recognition task. The constructor
 * chooses a config directory: the system voice directory if it exists and can be listed; otherwise
 * bundled assets are copied to external storage, with copied sizes recorded in shared preferences
 * so unchanged files are skipped. Only if that setup succeeds is a RecognizerTask created and run
 * on a low-priority thread. The start, stop, resume and shutdown methods then forward to that
 * task, and a shared static instance is handed out by getInstance and cleared by release.
 */
package edu.cmu.pocketsphinx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.brarara.sdk.base.GYMatch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VoiceRecognizer {
	private static final String SYSTEM_VOICE_PATH = "/system/etc/voice";
	private static final String ASSETS_VOICE_PATH = "voice";

	private static boolean DEBUG = false;

	/**
	 * Computed once, when the class loads, from the external storage root.
	 */
	public static String SD_CONFIG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "brarara/.voice";
	/**
	 * Reassigned by every constructor run, so it holds the directory chosen by the most recently
	 * built recognizer.
	 */
	public static String CONFIG_PATH = SD_CONFIG_PATH;

    private static VoiceRecognizer _instance = null;
    /**
     * Must be set before construction, because it decides how the assets are laid out when they
     * are copied.
     */
    public static boolean mIsOpenzhUsVoice = false;
	private Context mContext;

	RecognizerTask mRecognizerTask;
	Thread mRecognizerThread;
	boolean mRecognizerlistening;
	private boolean mIsPause = false;

	public VoiceRecognizer(Context context, int type) {
		DEBUG = GYMatch.IS_DEBUG;
		mContext = context;
		// If setup fails, mRecognizerTask stays null, and every control method below then does
		// nothing.
		if(isReadyConfigFile(type)) {
			mRecognizerTask = new RecognizerTask(type);
			mRecognizerThread = new Thread(mRecognizerTask);
			mRecognizerThread.setPriority(Thread.MIN_PRIORITY);
			mRecognizerThread.start();
		}
		if(DEBUG) Log.e("VoiceRecognizer", "CONFIG_PATH=" + CONFIG_PATH);
	}

    /**
     * Lazy singleton, locked so that threads starting at once share one instance; the context and
     * type of the first call are kept for all later calls.
     */
    public static synchronized VoiceRecognizer getInstance(Context context, int type) {
        if (_instance == null) {
            _instance = new VoiceRecognizer(context, type);
        }
        return _instance;
    }

	private boolean isReadyConfigFile(int type){
		// list() returns null for a path that is not a readable directory, so an empty or
		// unreadable path falls through to the asset copy.
		if(new File(SYSTEM_VOICE_PATH).exists() && (new File(SYSTEM_VOICE_PATH)).list() != null) {
			if(DEBUG) Log.e("VoiceRecognizer", "SYSTEM_VOICE_PATH exist");
			CONFIG_PATH = SYSTEM_VOICE_PATH;
			return true;
		}
		CONFIG_PATH = SD_CONFIG_PATH;
		boolean isChange = false;
	    SharedPreferences mPref;
		try {
			mPref = mContext.getSharedPreferences("usedrecord", Context.MODE_PRIVATE);
			boolean isFirstUse = mPref.getBoolean("key_first_used_voice", true);
			int lastVersion = mPref.getInt("key_version_voice", 0);
			int currentVersion = 1;
			if (isFirstUse) {
				mPref.edit().putBoolean("key_first_used_voice", false).commit();
				isChange = true;
			}
			else {
				// With a stored value of 0 and a current value of 1, the copy is forced and 1 is
				// saved, so the next run skips forcing.
				if(lastVersion != currentVersion) {
					mPref.edit().putInt("key_version_voice", currentVersion).commit();
					isChange = true;
				}
			}

			String[] dirs = mContext.getAssets().list(ASSETS_VOICE_PATH);
			// When set, each asset subfolder is copied file by file into a subfolder of the same
			// name; otherwise each top-level asset entry is copied as a single file.
			if(mIsOpenzhUsVoice) {
				for(String lan : dirs){
					String[] voiceFileName = mContext.getAssets().list(ASSETS_VOICE_PATH + File.separator + lan);
					for(String fileName : voiceFileName) {
						copyfile(CONFIG_PATH + File.separator + lan, ASSETS_VOICE_PATH + File.separator + lan, fileName, isChange, mPref);
					}
				}
			}
			else {
				for(String lan : dirs){
					copyfile(CONFIG_PATH, ASSETS_VOICE_PATH, lan, isChange, mPref);
				}
			}
			// Any exception during copying, not only I/O errors, makes setup fail.
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		catch ( Exception e ) {
			e.printStackTrace();
			return false;
		}
	}

	public void setRecognitionListener(RecognitionListener recognitionListener) {
		if (mRecognizerTask != null) {
			mRecognizerTask.setRecognitionListener(recognitionListener);
		}
	}

	public void start() {
		// A second start while already listening only resumes, and only if the recognizer is
		// marked paused.
		if (mRecognizerTask != null && !mRecognizerlistening) {
			mRecognizerlistening = true;
			mRecognizerTask.start();
		}
		else {
			if(mIsPause) {
				resume();
			}
		}
	}

	public void stop() {
		if (mRecognizerTask != null && mRecognizerlistening) {
			mRecognizerTask.stop();
			mRecognizerlistening = false;
		}
	}


	public void shutdown() {
		if (mRecognizerTask != null) {
			mRecognizerTask.shutdown();
			// Dropping the task makes all later start, stop and resume calls no-ops.
			mRecognizerTask = null;
		}
	}


	public void resume() {
		if (mRecognizerTask != null && mRecognizerlistening) {
			mRecognizerTask.resume();
			mIsPause = false;
		}
	}

	public static void release() {
		if (_instance != null) {
			// Teardown happens only if the task reports that it was started; otherwise the shared
			// instance is kept.
			if(RecognizerTask.getIsStart()) {
				_instance.stop();
				_instance.shutdown();
				_instance = null;
			}
		}
	}


	private void copyfile(String folder, String standardFolder, String fileName, boolean isChange, SharedPreferences mPref)throws IOException{
		File dirFile = new File(folder);
		if(!dirFile.exists()) {
            dirFile.mkdirs();
	
		}
		File toFile = new File(folder + File.separator + fileName);
		
		// Copy when missing, when forced, or when the size differs from the last recorded copy
		if(!toFile.exists() || isChange || (toFile.exists() && toFile.length() != mPref.getLong(fileName, 0))){
			
			// Counts the bytes actually written; for example, a 5000-byte asset is read as 2048,
			// 2048 and 904 bytes and recorded as 5000.
			int fileSize = 0;
			InputStream ins = null;
			FileOutputStream out = null;
			try {
				if(DEBUG) Log.e("VoiceRecognizer", "copy " + fileName + "=" + toFile.length());
				byte[]buffer=new byte[2048];							
				ins=mContext.getAssets().open(standardFolder + File.separator + fileName);
				out = new FileOutputStream(folder + File.separator + fileName);
				int lenth;			    
				while (-1 != (lenth = ins.read(buffer))) {
					fileSize += lenth;
					out.write(buffer, 0, lenth);
				} 
			} catch (IOException e) {
				// A failed copy is not kept, and the caller is told, so the model is not taken
				// as ready.
				fileSize = 0;
				toFile.delete();
				throw e;
			} finally {
				if(DEBUG) Log.e("VoiceRecognizer", "copy " + fileName + " fileSize=" + fileSize);
				// A zero-length copy is not recorded, so the stored value stays at its default of
				// 0, which still matches a zero-length file.
				if(fileSize > 0) mPref.edit().putLong(fileName, fileSize).commit();

				// Both streams are closed after the size is saved, even when the copy failed.
				if(ins!=null){
					ins.close();
				}
				if(out!=null){
					out.close();
				}
			}
			if(DEBUG) Log.e("VoiceRecognizer", "copy " + fileName + " success");
		}	
	}
}
