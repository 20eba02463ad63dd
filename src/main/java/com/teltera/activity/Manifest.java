/*
 * Holds the name of the custom permission used for push messages as a constant string.
 */
package com.teltera.activity;

public final class Manifest {
	
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.teltera.activity.permission.JPUSH_MESSAGE";
	}

}
