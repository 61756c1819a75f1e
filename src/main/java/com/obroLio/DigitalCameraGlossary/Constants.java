/*
 * A counter shared through one static field; it starts at zero.
 */
package com.obroLio.DigitalCameraGlossary;

public class Constants {
	public static int count;
}
