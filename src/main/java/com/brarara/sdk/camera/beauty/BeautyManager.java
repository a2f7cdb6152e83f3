/*
 * Drives a camera beauty filter by calling methods looked up by reflection on the camera's runtime
 * class, then writing the same value into a named Camera.Parameters entry. Each setter returns at
 * once when no camera is set. If the method is absent, the caught NoSuchMethodException also skips
 * the parameter write.
 */
package com.brarara.sdk.camera.beauty;

import android.hardware.Camera;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class BeautyManager {
	private Camera mCamera;

	protected BeautyManager(Camera camera) {
		this.mCamera = camera;
	}

	public void setCamera(Camera camera) {
		this.mCamera = camera;
	}

	protected void setGYBeautySmooth(int value) {
		if (this.mCamera == null) {
			return;
		}
		try {
			// getDeclaredMethod searches only the runtime class, not its superclasses, so a camera
			// class that lacks the method makes the call throw.
			Method method = this.mCamera.getClass().getDeclaredMethod(
					"setGYBeautySmooth", int.class);
			// Needed to invoke the method when it is not public.
			method.setAccessible(true);
			method.invoke(this.mCamera, value);
			Camera.Parameters parameters = this.mCamera.getParameters();
			parameters.set("gyBeautySmooth", value);
			this.mCamera.setParameters(parameters);
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		} catch (InvocationTargetException e) {
		} catch (NoSuchMethodException e) {
		}
	}

	protected void setGYBeautyWhitening(int value) {
		if (this.mCamera == null) {
			return;
		}
		try {
			Method method = this.mCamera.getClass().getDeclaredMethod(
					"setGYBeautyWhitening", int.class);
			method.setAccessible(true);
			method.invoke(this.mCamera, value);
			Camera.Parameters parameters = this.mCamera.getParameters();
			parameters.set("gyBeautyWhitening", value);
			this.mCamera.setParameters(parameters);
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		} catch (InvocationTargetException e) {
		} catch (NoSuchMethodException e) {
		}
	}

	protected void startGYBeauty(boolean enable) {
		if (this.mCamera == null) {
			return;
		}
		try {
			Method method = this.mCamera.getClass().getDeclaredMethod(
					"startGYBeauty", int.class);
			method.setAccessible(true);
			// The method takes an int, so the flag is passed as 1 or 0, and the same value goes
			// into gyBeautyEnable.
			method.invoke(this.mCamera, enable ? 1 : 0);
			Camera.Parameters parameters = this.mCamera.getParameters();
			parameters.set("gyBeautyEnable", enable ? 1 : 0);
			this.mCamera.setParameters(parameters);
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		} catch (InvocationTargetException e) {
		} catch (NoSuchMethodException e) {
		}
	}
}
