/*
 * Wraps a caller-supplied message in a centered label.
 */
package com.fenvonor.jiveX.viewer.components.tomosynthesis;

import com.fenvonor.rendering.label.CenterLabel;

public class TomosynthesisMessage extends CenterLabel {
	
	public TomosynthesisMessage(String message) {
		super(message, true, true);
	}
	
}
