/*
 * Runs the deferred second half of MPR creation. loadImagesThen hands it to ImageLoadThread when
 * the series is not fully loaded, and running it applies the display mode for the stored settings
 * and section.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.viewer.components.viewer3d.Viewer3dSettings;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

class MprCreationTask implements Runnable {

	final Viewer3dSettings configuration;
	final ViewingSectionModel viewingSection;
	final FunctionPanelModelMPRActions owner;

	MprCreationTask(FunctionPanelModelMPRActions owner, Viewer3dSettings configuration,
			ViewingSectionModel viewingSection) {
		super();
		this.owner = owner;
		this.configuration = configuration;
		this.viewingSection = viewingSection;
	}

	@Override
	public void run() {
		// The creating flag is cleared only after the views are built, matching the synchronous
		// path in createMprVolume.
		owner.applyDisplayMode(configuration, viewingSection);
		owner.setCreatingFlag(false);
	}

}
