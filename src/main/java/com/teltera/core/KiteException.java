/*
 * An unchecked exception carrying a message and, optionally, a cause, so callers need not declare
 * it.
 */
package com.teltera.core;

public class KiteException extends RuntimeException




{
	private static final long serialVersionUID = 8979435060389987540L;
	




	public KiteException(String message, Throwable cause) {
		super(message, cause);
	}

	public KiteException(String s) {
		super(s);
	}

}
