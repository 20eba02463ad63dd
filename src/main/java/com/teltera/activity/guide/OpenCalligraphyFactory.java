/*
 * Declares an empty public class with no fields or methods.
 */
package com.teltera.activity.guide;

public class OpenCalligraphyFactory {
}
