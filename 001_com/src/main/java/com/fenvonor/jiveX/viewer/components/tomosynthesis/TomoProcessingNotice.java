/*
 * Centered annotation showing the bundle's tomosynthesis processing message, looked up at
 * construction and passed with both flags true.
 */
package com.fenvonor.jiveX.viewer.components.tomosynthesis;

import com.fenvonor.rendering.annotation.style.CenterAnnotation;

public class TomoProcessingNotice extends CenterAnnotation {

	private static String getProcessingMessage() {
		return TomoSlabs.getResources().getResourceString("MSG_PROCESSING_TOMOSYNTHESIS");
	}


	public TomoProcessingNotice() {
		super(getProcessingMessage(), true, true);
	}
}
