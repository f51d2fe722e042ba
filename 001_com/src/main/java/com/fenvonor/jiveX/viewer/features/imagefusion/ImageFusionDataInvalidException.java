/*
 * Checked exception whose message tells why series data cannot be used for fusion.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion;

public class ImageFusionDataInvalidException extends Exception {
	public ImageFusionDataInvalidException(String msg) {
		super(msg);
	}
}
