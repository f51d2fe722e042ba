/*
 * Centered annotation that shows the bundle's message that tomosynthesis needs a proper license;
 * the text is looked up when it is constructed.
 */
package com.fenvonor.jiveX.viewer.components.tomosynthesis;

import com.fenvonor.rendering.annotation.style.CenterAnnotation;

public class TomoLicenseWarning extends CenterAnnotation {

	public TomoLicenseWarning() {
		super(getLicenseMessage(), false);
	}

	private static String getLicenseMessage() {
		return TomoSlabs.getResources().getResourceString("MSG_NO_TOMOSYNTHESIS_WITHOUT_PROPER_LICENSE");
	}
}
