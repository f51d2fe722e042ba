/*
 * Checked exception type, created with or without a detail message.
 */
package com.fenvonor.jiveX.viewer.components.volumerendering;

public class VolumeRenderingException extends Exception {

	public VolumeRenderingException() {
	}

	public VolumeRenderingException(String msg) {
		super(msg);
	}
}
