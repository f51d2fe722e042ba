package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.SeriesEditorModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.SeriesGeneratorDialogLauncher;
import com.fenvonor.jiveX.viewer.components.tree.config.ThumbnailTreeDialog;
import com.fenvonor.jiveX.viewer.components.tree.config.ThumbnailTreeSettings;
import com.fenvonor.jiveX.viewer.components.tree.config.TreeSettingsController;

import javax.swing.JFrame;

/**
 * Helper class to launch different dialogs when the tree menu actions are run.
 * 
 * It is injected into the tree actions as a dependency.
 * 
 */
class TreeDialogLauncher
{
	/**
	 * Shows the series generator dialog.
	 * @param viewer
	 */
	void showSeriesGenerator(MainAccessor viewer)
	{
		// A launcher is obtained for this viewer, and the dialog is launched at the point held by
		// SeriesEditorModel.
		SeriesGeneratorDialogLauncher launcher = SeriesGeneratorDialogLauncher.forViewer(viewer);
		launcher.launch(true, SeriesEditorModel.getPoint(), true);
	}
	
	/**
	 * Shows the tree dialog.
	 * @param dialogFrame
	 * @param settings
	 * @param controller
	 */
	void showTreeDialog(JFrame dialogFrame, ThumbnailTreeSettings settings, TreeSettingsController controller)
	{
		// A new dialog is built on every call from the settings and controller passed in; no
		// instance is kept or reused.
		ThumbnailTreeDialog dialog = new ThumbnailTreeDialog(dialogFrame, settings, controller);
		dialog.show();		
	}
	
}
