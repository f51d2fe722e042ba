/*
 * Keeps one lazily created instance that owns a ScreenshotSeriesEditor, and registers three named
 * actions in the series generator's resource registry. The three actions forward to confirmEdit,
 * cancelEdit and deleteScreenshot. The viewer passed to the first getInstance call is the one the
 * editor keeps, and the viewers passed to later calls are ignored.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

public class ScreenshotSeriesEditorActions {
    private ScreenshotSeriesEditor editor;
    private ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.VB_SERIES_GENERATOR);
    private static ScreenshotSeriesEditorActions instance;

    /**
     * The check and the creation are not synchronized, so the first call should come from one
     * thread.
     */
    public static ScreenshotSeriesEditorActions getInstance(final MainAccessor viewer) {
	if (instance == null)
	    instance = new ScreenshotSeriesEditorActions(viewer);
	return instance;
    }

    private ScreenshotSeriesEditorActions(MainAccessor viewer) {
	editor = new ScreenshotSeriesEditor(viewer);
    }

    /**
     * ScreenshotSeriesState calls this from its constructor, so each new state registers fresh
     * action objects under the same three command names.
     */
    public void registerActions() {
	BaseAction confirmAction = new BaseAction("CMD_CONFIRMEDITDIALOG") {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		editor.confirmEdit();
	    }
	};
	resources.registerAction(confirmAction);

	BaseAction cancelAction = new BaseAction("CMD_CANCELEDITDIALOG") {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		editor.cancelEdit();
	    }
	};
	resources.registerAction(cancelAction);

	BaseAction deleteAction = new BaseAction("CMD_DELETESCREENSHOT") {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		editor.deleteScreenshot();
	    }
	};
	resources.registerAction(deleteAction);
    }
}
