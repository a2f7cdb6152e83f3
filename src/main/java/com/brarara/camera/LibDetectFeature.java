/*
 * Exposes two static native calls, backed by two libraries loaded once when the class initializes.
 */
package com.brarara.camera;

import android.graphics.Bitmap;

public class LibDetectFeature {
	static {
		// Load errors are only printed, so a failure surfaces later when a native method is
		// called.
		try {
			System.loadLibrary("imagealg");
			System.loadLibrary("VGestureDetect");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

   public static native boolean  DetectVGesture(int oriendata,int datalen,byte[] data,int w,int h,int t) ;
   public static native int  TranForm(Bitmap bitmap,int x,int y,int w,int h);
}
