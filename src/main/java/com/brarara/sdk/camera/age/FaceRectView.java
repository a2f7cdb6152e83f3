/*
 * A View that stores X and Y scale ratios given to setScaleRatio and passes visibility changes
 * straight to View; it has no drawing of its own.
 */
package com.brarara.sdk.camera.age;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

@SuppressLint("DrawAllocation")
public class FaceRectView extends View
{
  /**
   * Static, so one value is shared by every instance.
   */
  static int mCameraId = 0;
  private float scaleX;
  private float scaleY;

  public FaceRectView(Context context)
  {
    super(context);
  }

  public void setScaleRatio(float scaleX, float scaleY)
  {
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  @Override
  public void setVisibility(int visibility)
  {
    super.setVisibility(visibility);
  }
}
