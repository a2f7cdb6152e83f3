package com.brarara.sdk.vo;

/**
 * A mutable int that the face engine fills in place.
 */
public class Int {
	private int value;

	/**
	 * The value stays 0 until it is filled.
	 */
	public Int() {
	}

	public Int(int value) {
		this.value = value;
	}

	public int getIntValue() {
		return value;
	}
}
