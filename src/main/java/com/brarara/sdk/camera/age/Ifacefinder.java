package com.brarara.sdk.camera.age;

/**
 * Receiver for detector results; AgeGenderManager implements it and relays to a second one.
 */
public abstract interface Ifacefinder
{
  public abstract void notifyHasSmile(int smile);

  public abstract void updateFace(FaceInfo[] infos);
}
