package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.ResourceStrings;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.awt.Component;

import javax.swing.Icon;

/**
 * Dialogs shown during image export. Texts come from the IMAGE_IO bundle unless stated otherwise.
 */
public class ExportMessages {

	/**
	 * Looked up once when the class loads, unlike the bundle in showOutOfMemoryError, which is
	 * fetched on each call.
	 */
	private static ResourceStrings messages = ResourceRegistry.getBundle(ResourceKey.IMAGE_IO);
	
	/**
	 * Returns the result of createState. The options are ordered wait and then continue, and wait
	 * is the default.
	 */
	static int askWaitOrContinue(Component parent) 
	{
		return VisusOptionPane.createState(parent,
				messages.getString("creatingAvi"),
				messages.getString("question"),
				0,
				2, (Icon) null,
				new Object[] {messages.getString("CMD_wait"), messages.getString("CMD_continue")},
				messages.getString("CMD_wait"), true, 1001);
	}
	
	static void showAviFinished(Component parent) 
	{
		VisusOptionPane.showAlert(parent, messages.getString("aviFinished"), messages.getString("information"),
				1, true, 1002);
	}
	
	static void showAviFailed(Component parent) {
		VisusOptionPane.showAlert(parent, messages.getString("aviFailed"), messages.getString("error"),
				1, true, 1002);
	}
	
	static void showLoadPixelImageFailed(Component parent) 
	{
		VisusOptionPane.showAlert(parent, messages.getString("loadVisusNoPixelImageFailed"), messages.getString("error"),
				0, false,
				1002);
	}
	
	/**
	 * Uses the FILECHOOSER bundle for the locale selected at call time.
	 */
	static void showOutOfMemoryError(Component parent) {
		final ResourceStrings resourceStrings = ResourceRegistry.getBundle(
				ResourceKey.FILECHOOSER, LocaleSelector.getLocaleSelector().getSelectedLocale());

		VisusOptionPane.showAlert(parent, resourceStrings.getString("outofmemoryerror"),
				resourceStrings.getString("errortitle"), 2, false);
	}
	
	static void showNoMultiFrames(Component listParent) {
		VisusOptionPane.showMessageDialog(listParent, messages.getString("noMultiFrames"), messages.getString("warn"),
				2);
	}
}
