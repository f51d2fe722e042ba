package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;

/**
 * The click point synchronization of a workspace's 3D views: the view the synchronization starts
 * from (its master), which draws no crosshairs marker of its own; null while no view synchronizes.
 */
public class ClickPointSync {

	private VolumeRenderer sourceView = null;

	public VolumeRenderer getSourceView() {
		return sourceView;
	}
}
