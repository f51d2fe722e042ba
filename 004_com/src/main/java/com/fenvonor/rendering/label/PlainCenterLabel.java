/*
 * CenterLabel whose constructors only forward to the matching super constructor, so it has the
 * same center position and defaults.
 */
package com.fenvonor.rendering.label;

public class PlainCenterLabel extends CenterLabel {

	public PlainCenterLabel() {
		super();
	}

	public PlainCenterLabel(String text) {
		super(text);
	}

	public PlainCenterLabel(String text, boolean visible) {
		super(text, visible);
	}

	public PlainCenterLabel(String text, boolean visible, boolean highlighted) {
		super(text, visible, highlighted);
	}
}
