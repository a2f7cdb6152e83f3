package com.brarara.sdk.util;

public class ApiHelper {
	/**
	 * True when the class itself declares the method with these parameter types.
	 */
	public static boolean hasMethod(Class klass, String methodName, Class... paramTypes) {
		try {
			// Only methods declared by the class itself count, including non-public ones;
			// inherited methods are not found.
			klass.getDeclaredMethod(methodName, paramTypes);
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}
}
