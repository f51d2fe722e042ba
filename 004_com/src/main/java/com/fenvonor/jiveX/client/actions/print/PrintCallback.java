/*
 * Puts the viewer into a print state while a job runs and restores it afterwards. onPrepare backs
 * up state, switches the mouse to pan and attaches the action's panels to the first panel's
 * viewer. onFinish restores the page, mouse mode and viewing state, and onDone hands final cleanup
 * to PrintRestoreTask on the event dispatch thread.
 */
package com.fenvonor.jiveX.client.actions.print;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.types.BackupEvent;
import com.fenvonor.jiveX.viewer.LeftMouseButtonActions;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.callback.PrintCallbackListener;
import com.fenvonor.jiveX.viewer.tools.awt.print.callback.PrintEvent;

import javax.swing.SwingUtilities;

class PrintCallback implements PrintCallbackListener {
	final PrintAction printAction;
	/**
	 * Left-button action in use before the job, saved in onPrepare and restored in onFinish;
	 * starts as NO_ACTION.
	 */
	private LeftMouseButtonActions.MouseAction previousMode;
	/**
	 * Viewer of the first panel, held only between onPrepare and onFinish.
	 */
	private ImageViewer imageViewer;

	PrintCallback(PrintAction printAction) {
		this.printAction = printAction;
		this.previousMode = LeftMouseButtonActions.MouseAction.NO_ACTION;
	}

	@Override
	public void onPrepare(PrintEvent e) {
		// back up the current viewer state before printing
		EventRegistry.dispatch(new BackupEvent(BackupEvent.BackupEventType.CREATE_BACKUP));

		printAction.workspace = printAction.viewer.getModelAccessor().getWorkspaceModel();

		// Needs at least one panel; an empty array throws ArrayIndexOutOfBoundsException here.
		imageViewer = printAction.panels[0].getViewerModel();

		previousMode = LeftMouseButtonActions.getActiveAction();
		LeftMouseButtonActions.setActiveAction(LeftMouseButtonActions.MouseAction.PAN);

		printAction.getWorkspace().setActiveViewer(imageViewer);
		imageViewer.setPrintMode(1);

		for (int i = 0; i < printAction.panels.length; i++) {
			// Each panel gets its array position as its index before it is added to the viewer.
			printAction.panels[i].setPanelIndex(i);
			imageViewer.addPanel(printAction.panels[i]);

			ImageViewportModel vp = printAction.panels[i].getViewportModel(0);
			// Only viewports showing a diagnostic image get a change notice; null viewports are
			// skipped.
			if ((vp != null) && vp.isDiagnosticImage()) {
				vp.notifyImageChange(null, null);
			}
		}
	}

	@Override
	public void onFinish(PrintEvent e) {
		try {
			// Defaults to 0 when there is no viewing section model, so viewport 0 is the one
			// reset.
			printAction.savedPage = 0;
			ViewingSectionModel viewingSection = printAction.getWorkspace().getViewingSectionModel();
			if (viewingSection != null) {
				printAction.savedPage = viewingSection.getViewingSectionIndex();
			}
			// Must run before the finally block clears workspace, because restorePage reads it.
			printAction.restorePage();
			LeftMouseButtonActions.setActiveAction(previousMode);

			printAction.getWorkspace().restoreViewingState(imageViewer.getViewingState());
		} finally {
			// Cleared even if a restore step throws, so the next job starts from fresh values set
			// in onPrepare.
			imageViewer = null;
			printAction.workspace = null;
		}
	}

	@Override
	public void onDone(PrintEvent e) {
		// restore the viewer state later on the event dispatch thread
		SwingUtilities.invokeLater(new PrintRestoreTask(this));
	}
}
