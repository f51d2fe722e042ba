/*
 * Builds a centered label showing the missing-license message from the tomosynthesis resources.
 */
package com.fenvonor.jiveX.viewer.components.tomosynthesis;

import com.fenvonor.rendering.label.CenterLabel;

public class LicenseMessage extends CenterLabel {
	
	public LicenseMessage() {
		super(getLicenseMessage(), false);
	}
	
	/**
	 * Static because it runs inside the super call, before the instance exists.
	 */
	private static String getLicenseMessage() {
		return TomosynthesisManager.getResources().getResourceString("MSG_NO_TOMOSYNTHESIS_WITHOUT_PROPER_LICENSE");
	}
	
}
