/*
 * Callback for Self's event codes: 0 shutter, 1 left, 2 right, 3 up, 4 down, 5 no face.
 */
package com.brarara.sdk.camera.self;

public interface ISelfAction {
	public void onProcess(int id);//内含有一个方法onProcess()
}
