/*
 * Holds one detected face's results in mutable Int and Point holders, all created in the
 * constructor so code filling them never meets null fields.
 */
package com.brarara.sdk.camera.age;

import com.brarara.sdk.vo.Int;
import com.brarara.sdk.vo.Point;

public class FaceInfo
{
  public Int mAge;
  Int mBlinkLevel;
  Int mFD_LeftRight;
  Int mFD_Roll;
  Int mFD_UpDown;
  public Point[] mFaceRect;
  Point[] mFacialParts;
  Int mGD_LeftRight;
  Int mGD_UpDown;
  public Int mGender;
  /**
   * Starts at -1, unlike the other Int fields, which use Int's no-argument constructor.
   */
  public Int mID = new Int(-1);
  public Int mSmileLevel;

  public FaceInfo()
  {
    // Four points for the face rectangle and, below, twelve for facial parts.
    this.mFaceRect = new Point[4];
    for (int i = 0; i < 4; i++)
    {
      this.mFaceRect[i] = new Point();
    }
    this.mFacialParts = new Point[12];
    for (int j = 0; j < 12; j++)
    {
      this.mFacialParts[j] = new Point();
    }
    this.mFD_UpDown = new Int();
    this.mFD_LeftRight = new Int();
    this.mFD_Roll = new Int();
    this.mGD_UpDown = new Int();
    this.mGD_LeftRight = new Int();
    this.mBlinkLevel = new Int();
    this.mSmileLevel = new Int();
    this.mAge = new Int();
    this.mGender = new Int();
  }
}
