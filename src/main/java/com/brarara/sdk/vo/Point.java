package com.brarara.sdk.vo;

/**
 * A mutable int point that the face engine fills in place.
 */
public class Point {
	/**
	 * Both coordinates are 0 until set.
	 */
	private int x;
	private int y;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}
}
