/*
 * Holds the name of the app's custom push-message permission as a constant.
 */
package com.syvenia.vsocialpro;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.syvenia.vsocialpro.permission.JPUSH_MESSAGE";
	}
}
