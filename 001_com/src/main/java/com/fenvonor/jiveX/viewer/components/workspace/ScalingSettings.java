package com.fenvonor.jiveX.viewer.components.workspace;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;

/**
 * The Swing scaling a workspace is shown at: the global scale times the local scales of the
 * workspace and its ancestors.
 */
public class ScalingSettings {

	private final Component component;

	public ScalingSettings(Component component) {
		this.component = component;
	}

	public float getScale() {
		return VisusLafControl.get().getCumulatedScale(component, 0);
	}
}
