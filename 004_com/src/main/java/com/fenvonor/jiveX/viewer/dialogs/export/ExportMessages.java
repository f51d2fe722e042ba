/*
 * Shows the message dialogs of the export feature: a wait-or-continue question while an AVI is
 * being created, AVI finished and failed notices, a pixel-image load failure, an out-of-memory
 * alert and a no-multi-frame warning. Every method is static, takes the parent component for the
 * dialog and reads its texts from the shared bundle in `messages`, except the out-of-memory alert,
 * which reads from the file chooser bundle.
 */
package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.awt.Component;

import javax.swing.Icon;

public class ExportMessages {

	/**
	 * Fetched once when the class is loaded and shared by every method except
	 * showOutOfMemoryError.
	 */
	private static IconResourceManager messages = ResourceRegistry.getBundle(ResourceKey.IMAGE_IO);
	
	static int askWaitOrContinue(Component parent) 
	{
		// Returns whatever createState returns for the user's choice; the options are offered in
		// the order wait, continue, and wait is passed as the initial choice.
		return VisusOptionPane.createState(parent,
				messages.lookup("creatingAvi"),
				messages.lookup("question"),
				0,
				2, (Icon) null,
				new Object[] {messages.lookup("CMD_wait"), messages.lookup("CMD_continue")},
				messages.lookup("CMD_wait"), true, 1001);
	}
	
	static void showAviFinished(Component parent) 
	{
		VisusOptionPane.showAlert(parent, messages.lookup("aviFinished"), messages.lookup("information"),
				1, true, 1002);
	}
	
	static void showAviFailed(Component parent) {
		VisusOptionPane.showAlert(parent, messages.lookup("aviFailed"), messages.lookup("error"),
				0, true, 1002);
	}
	
	static void showLoadPixelImageFailed(Component parent) 
	{
		VisusOptionPane.showAlert(parent, messages.lookup("loadVisusNoPixelImageFailed"), messages.lookup("error"),
				0, false,
				1002);
	}
	
	static void showOutOfMemoryError(Component parent) {
		// Looked up anew on each call with the locale selected at that moment, unlike the static
		// bundle above.
		final IconResourceManager resourceStrings = ResourceRegistry.getBundle(
				ResourceKey.FILECHOOSER, LocaleSelector.getLocaleSelector().getSelectedLocale());

		VisusOptionPane.showAlert(parent, resourceStrings.lookup("outofmemoryerror"),
				resourceStrings.lookup("errortitle"), 2, false);
	}
	
	static void showNoMultiFrames(Component listParent) {
		VisusOptionPane.showMessageDialog(listParent, messages.lookup("noMultiFrames"), messages.lookup("warn"),
				2);
	}
}
