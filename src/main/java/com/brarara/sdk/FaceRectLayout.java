/*
 * Draws an outline over each detected face, scaling its corner points per axis, and can draw an
 * age label above the face's top edge. setFaceInfos stores the face array and triggers a redraw.
 * setScale only stores the factors, so new factors take effect at the next redraw.
 */
package com.brarara.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.brarara.sdk.camera.age.FaceInfo;
import com.brarara.sdk.vo.Point;

/**
 * Description: 人脸检测布局
 */
public class FaceRectLayout extends View {
	/**
	 * Null until setFaceInfos is called; entries whose ID is -1 are skipped when drawing.
	 */
	FaceInfo[] mFaceInfos;
	Paint mPaint;
	Paint mTextPaint;
	/**
	 * Corners of the face currently being drawn, overwritten on each loop iteration.
	 */
	private Point p_tl, p_tr, p_bl, p_br;

	/**
	 * RATIOFP is the divisor getRatioPointFP applies to the gap between its two points.
	 */
	private final int RATIO = 10, RATIOFP = 2;
	/**
	 * Factors from detector coordinates to view pixels; 1 leaves points unscaled.
	 */
	float mScaleX = 1, mScaleY = 1;

	private int mAge = -1, mGender = -1;
	/**
	 * Compared with CAMERA_FACING_BACK to choose the argument order for the label anchor.
	 */
	private int mCameraId = 1;
	/**
	 * Defaults to false, which keeps the age label from being drawn.
	 */
	private boolean mIsShowText;

	public FaceRectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(5);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setStyle(Style.FILL);
		mTextPaint.setStrokeWidth(4);
		mTextPaint.setTextSize(20);
		mTextPaint.setColor(Color.WHITE);
	}
	
	
	/**
	 * 计算RatioPoint的比例坐标.<br/>
	 * @param p1 基准点
	 * @param p2 比较点
	 * @return 计算出来的新坐标点
	 */
	public Point getRatioPointFP(Point p1, Point p2) {
		// Moves from p1 halfway toward p2 on each axis; e.g. p1=(10,40), p2=(30,20) gives
		// x=10+20/2=20 and y=40-20/2=30.
		Point p = new Point();
		if (p1.getY() == p2.getY()) {
			// 水平
			if (p1.getX() < p2.getX()) {
				p.setX(p1.getX() + Math.abs(p2.getX() - p1.getX()) / RATIOFP);
				p.setY(p1.getY());
				return p;
			} else if (p1.getX() > p2.getX()) {
				p.setX(p1.getX() - Math.abs(p1.getX() - p2.getX()) / RATIOFP);
				p.setY(p1.getY());
				return p;
			}
		} else if (p1.getY() > p2.getY()) {
			// 上
			if (p1.getX() < p2.getX()) {
				p.setX(p1.getX() + Math.abs(p2.getX() - p1.getX()) / RATIOFP);
				p.setY(p1.getY() - Math.abs(p1.getY() - p2.getY()) / RATIOFP);
				return p;
			} else if (p1.getX() > p2.getX()) {
				p.setX(p1.getX() - Math.abs(p1.getX() - p2.getX()) / RATIOFP);
				p.setY(p1.getY() - Math.abs(p1.getY() - p2.getY()) / RATIOFP);
				return p;
			} else if (p1.getX() == p2.getX()) {
				p.setX(p1.getX());
				p.setY(p1.getY() - Math.abs(p1.getY() - p2.getY()) / RATIOFP);
				return p;
			}
		} else if (p1.getY() < p2.getY()) {
			// 下
			if (p1.getX() < p2.getX()) {
				p.setX(p1.getX() + Math.abs(p2.getX() - p1.getX()) / RATIOFP);
				p.setY(p1.getY() + Math.abs(p2.getY() - p1.getY()) / RATIOFP);
				return p;
			} else if (p1.getX() > p2.getX()) {
				p.setX(p1.getX() - Math.abs(p1.getX() - p2.getX()) / RATIOFP);
				p.setY(p1.getY() + Math.abs(p2.getY() - p1.getY()) / RATIOFP);
				return p;
			} else if (p1.getX() == p2.getX()) {
				p.setX(p1.getX());
				p.setY(p1.getY() + Math.abs(p2.getY() - p1.getY()) / RATIOFP);
				return p;
			}
		}
		// Reached only when both points coincide; p1 itself is returned, not a new point, so
		// changing the result changes p1.
		return p1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFaceInfos != null) {
			for (FaceInfo faceInfo : mFaceInfos) {
				// An ID of -1 marks a slot without a face.
				if (faceInfo.mID.getIntValue() != -1) {
					// Indices 0 to 3 are read as top-left, top-right, bottom-left, bottom-right;
					// the four lines below join them into a closed shape.
					p_tl = faceInfo.mFaceRect[0];
					p_tr = faceInfo.mFaceRect[1];
					p_bl = faceInfo.mFaceRect[2];
					p_br = faceInfo.mFaceRect[3];


					canvas.drawLine(p_tl.getX() * mScaleX, p_tl.getY() * mScaleY, p_tr.getX() * mScaleX, p_tr.getY()
							* mScaleY, mPaint);
					canvas.drawLine(p_tl.getX() * mScaleX, p_tl.getY() * mScaleY, p_bl.getX() * mScaleX, p_bl.getY()
							* mScaleY, mPaint);
					canvas.drawLine(p_bl.getX() * mScaleX, p_bl.getY() * mScaleY, p_br.getX() * mScaleX, p_br.getY()
							* mScaleY, mPaint);
					canvas.drawLine(p_br.getX() * mScaleX, p_br.getY() * mScaleY, p_tr.getX() * mScaleX, p_tr.getY()
							* mScaleY, mPaint);

					if (mIsShowText && mAge > 0) {
						String label = "\ufffd\ufffd\ufffd\ufffd" + mAge;
						// Shifts the label left by a quarter of its measured width.
						float dx = mTextPaint.measureText(label) / 4;
						Point p_t;
						// Both branches anchor on the top edge halfway between its corners; the
						// order only chooses which corner the half-distance is measured from.
						if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
							p_t = getRatioPointFP(p_tr, p_tl);
						} else {
							p_t = getRatioPointFP(p_tl, p_tr);
						}

						// Draws the label 20 pixels above the scaled anchor.
						canvas.drawText(label, p_t.getX() * mScaleX - dx, p_t.getY() * mScaleY - 20, mTextPaint);
					}
				}
			}
		}
	}

	/**
	 * Passing null clears the overlay at the redraw this triggers.
	 */
	public void setFaceInfos(FaceInfo[] aFaceInfos) {
		mFaceInfos = aFaceInfos;
		invalidate();
	}

	public void setScale(float aRatioX, float aRatioY) {
		this.mScaleX = aRatioX;
		this.mScaleY = aRatioY;
	}
}
