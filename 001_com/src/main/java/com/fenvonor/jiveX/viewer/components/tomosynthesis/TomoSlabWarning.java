/*
 * Centered annotation showing a caller-supplied warning text, with both flags true.
 */
package com.fenvonor.jiveX.viewer.components.tomosynthesis;

import com.fenvonor.rendering.annotation.style.CenterAnnotation;

public class TomoSlabWarning extends CenterAnnotation {

	public TomoSlabWarning(String msg) {
		super(msg, true, true);
	}
}
