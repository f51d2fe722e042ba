/*
 * Opens the two dialogs used by ThumbnailTreeController, which takes a TreeDialogs through its
 * package-level constructor so another instance can be passed in.
 */
package com.fenvonor.jiveX.viewer.components.tree.control;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesDialog;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesState;
import com.fenvonor.jiveX.viewer.components.tree.config.ThumbnailTreeSettings;
import com.fenvonor.jiveX.viewer.components.tree.config.ThumbnailTreeSettingsDialog;
import com.fenvonor.jiveX.viewer.components.tree.config.TreeConfigController;

import javax.swing.JFrame;

/**
 * This will encapsulate all the creation and release of the dialogs
 */
class TreeDialogs {

	void showSeriesGenerator(MainAccessor viewer) {
		// The series dialog comes from getInstance, and it is shown at the anchor point kept in
		// ScreenshotSeriesState.
		final ScreenshotSeriesDialog savePreview = ScreenshotSeriesDialog.getInstance(viewer);
		savePreview.setVisibleKeepOnScreen(true, ScreenshotSeriesState.getAnchorPoint(), true);
	}

    void showSettingsDialog(JFrame frame, ThumbnailTreeSettings settings, TreeConfigController controller) {
        // A new settings dialog is built on each call, and the given controller receives the
        // settings it edits.
        new ThumbnailTreeSettingsDialog(frame, settings, controller).show();
    }

}
