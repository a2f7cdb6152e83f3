package com.brarara.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout which handles the preview aspect ratio.
 */
public class PreviewFrameLayout extends RelativeLayout {

	private double mAspectRatio;
	private boolean isFullScreen = false;

	public PreviewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The ratio is given as landscape and inverted for portrait in setAspectRatio, so the
		// portrait value becomes 0.75.
		setAspectRatio(4.0 / 3.0);
	}

	@Override
	protected void onFinishInflate() {

	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int previewWidth = MeasureSpec.getSize(widthSpec);
		int previewHeight = MeasureSpec.getSize(heightSpec);

		if (!isFullScreen) {
			// Get the padding of the border background.
			int hPadding = getPaddingLeft() + getPaddingRight();
			int vPadding = getPaddingTop() + getPaddingBottom();

			// Resize the preview frame with correct aspect ratio, keeping sizes even.
			previewWidth -= hPadding;
			previewHeight -= vPadding;

			// Shrinks whichever side is too long for the ratio, rounded to an even size; e.g.
			// 1000x600 at 4/3 becomes 800x600.
			if (previewWidth > previewHeight * mAspectRatio) {
				previewWidth = 2 * Math.round((float) (previewHeight * mAspectRatio) / 2.0F);
			} else {
				previewHeight = 2 * Math.round((float) (previewWidth / mAspectRatio) / 2.0F);
			}

			// Add the padding of the border.
			previewWidth += hPadding;
			previewHeight += vPadding;
		}

		// Ask children to follow the new preview dimension.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));
	}

	public void setAspectRatio(double ratio) {
		// A zero or negative ratio would divide by zero or give negative sizes in onMeasure.
		if (ratio <= 0.0)
			throw new IllegalArgumentException();
		Configuration config = getResources().getConfiguration();
		// Orientation is read only when the ratio is set, so a later rotation needs another call
		// to reapply it.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ratio = 1.0 / ratio;
		}
		// Avoids a needless layout pass when the ratio is unchanged.
		if (mAspectRatio != ratio) {
			mAspectRatio = ratio;
			requestLayout();
		}
	}

}
