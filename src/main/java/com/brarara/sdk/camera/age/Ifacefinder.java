/*
 * Callback contract for face results; AgeGenderManager implements it and forwards each call to
 * another implementation.
 */
package com.brarara.sdk.camera.age;

public interface Ifacefinder
{
  public void notifyHasSmile(int smile);

  public void updateFace(FaceInfo[] infos);
}
