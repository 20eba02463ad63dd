/*
 * Declares one public handle method whose body is empty, so calling it does nothing.
 */
package com.teltera.activity.util;

public class BackTaskHandler {
	
	public void handle() {
		
	}
}
