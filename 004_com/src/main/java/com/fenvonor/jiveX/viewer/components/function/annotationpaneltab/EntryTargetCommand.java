package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.actions.ActionGroup;
import com.fenvonor.jiveX.viewer.ViewerConstants;

/**
 * An entry target toggle whose measurement is enabled only by a viewer constant.
 */
class EntryTargetCommand extends AnnotationModeToggle {

	final AnnotationTabController tabController;

    EntryTargetCommand(AnnotationTabController tabController, String commandKey, int shape,
					 boolean isSupported, AnnotationActionHandler actionHandler,
					 ActionGroup selection) {
        super(commandKey, shape, isSupported, actionHandler, selection);
        this.tabController = tabController;
	}

	@Override
	public boolean isLicenseValid() {
		// Read on every call, so the result always follows the constant: the toggle is enabled and
		// shown only while the entry target measurement is switched on.
		return ViewerConstants.ENTRY_TARGET_MEASUREMENT_ENABLED;
	}
}
