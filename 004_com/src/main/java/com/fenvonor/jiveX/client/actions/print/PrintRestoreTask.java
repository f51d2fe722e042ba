/*
 * Undoes print-time changes on the event thread: frees the first panel viewer's resources, clears
 * the isPrinting flag, refreshes viewing section 0 and the display, then restores the backup.
 */
package com.fenvonor.jiveX.client.actions.print;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.types.BackupEvent;

class PrintRestoreTask implements Runnable
{
	final PrintCallback callback;

	PrintRestoreTask(PrintCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		// Skips the release when there are no panels.
		if (callback.printAction.panels.length > 0)
			callback.printAction.panels[0].getViewerModel().releaseResources();
		System.setProperty("com.fenvonor.isPrinting", "false");
		callback.printAction.viewer.getModelAccessor().getWorkspaceModel()
				.getViewingSection(0).refresh();
		callback.printAction.viewer.getModelAccessor().getWorkspaceModel()
				.getViewingSection(0).getViewportModel(callback.printAction.savedPage).setImageIndex(0);
		callback.printAction.viewer.getMainAccessor().getDisplayModel().refreshDisplay();

		// Pairs with the CREATE_BACKUP event from onPrepare and runs after the refreshes.
		EventRegistry.dispatch(new BackupEvent(
				BackupEvent.BackupEventType.RESTORE_BACKUP));

	}
}
