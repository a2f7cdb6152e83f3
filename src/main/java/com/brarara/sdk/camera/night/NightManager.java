/*
 * Passes a camera frame's encoded bytes through the native LibDetectFeature bitmap transform and
 * returns the re-encoded bytes.
 */
package com.brarara.sdk.camera.night;

import android.graphics.Bitmap;

import com.brarara.camera.LibDetectFeature;
import com.brarara.sdk.util.Util;

public class NightManager {
	private void doNativeNigth(Bitmap bitmap){
		try {
			LibDetectFeature.TranForm(bitmap, 5,225,225,225);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] doNigth(byte[] bytes) {
		try {
			Bitmap tempBitmap = Util.bytes2Bitmap(bytes);
			doNativeNigth(tempBitmap);
			byte[] data = Util.bitmap2Bytes(tempBitmap);
			if(tempBitmap!=null){			
				if(!tempBitmap.isRecycled()){
					tempBitmap.recycle();
				}
			}
			return data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when decoding, encoding or recycling threw, because doNativeNigth catches
		// its own errors; the caller then gets its input bytes back unchanged.
		return bytes;	
	}
}
