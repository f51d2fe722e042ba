package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * This class wraps all dialogs and option dialogs used in video
 * export.
 *
 */
public class VideoExportDialogs
{
	
	//the resource manager
	private static IconResourceManager resources = ResourceCache.getBundle(ResourcePath.IMAGE_IO);
	
	//used keys for resources
	private static final String ERROR_TYPE = "error";
	/**
	 * Resource keys for the dialog titles. The bundle is read once when the class loads, and each
	 * text is looked up at call time.
	 */
	private static final String WARN_TYPE = "warn";
	
	//the constructor is private
	private VideoExportDialogs()
	{
	    
	}

	
	/**
	 * Shows an error that says that video export is not possible for image matrices
	 */
	static void showImageMatrixError(Component parent)
	{
		// Titled with the warning text and shown as a warning, although the method is named as an
		// error.
		VisusOptionPane.showNotice(parent, resources.lookup("aviNotPossible_imageMatrix"), resources.lookup(WARN_TYPE),
				JOptionPane.WARNING_MESSAGE, true, 1002);			
	}

	
	/**
	 * Shows an error that says that the given layout mode is currently not supported
	 */
	static void showInvalidModeError(Component parent, int layoutMode)
	{
		// The mode number is appended right after the looked-up text, with no separator.
		VisusOptionPane.showNotice(parent, resources.lookup("aviNotPossible_invalidMode") + layoutMode, 
				resources.lookup(WARN_TYPE), JOptionPane.WARNING_MESSAGE, true, 1002);
	}
	

	/**
	 * Shows an error that says that the images of the series have different sizes
	 */
	static void showUnequalSizeError(Component parent, String imageSizes)
	{
		VisusOptionPane.showNotice(parent, resources.lookup("aviNotPossible_unequalImageSize") + imageSizes, 
				resources.lookup(WARN_TYPE), JOptionPane.WARNING_MESSAGE, true, 1002);
	}
	
	
	/**
	 * Shows an error that says that the image is not a multi-frame image
	 */
	static void showMultiframeOnlyError(Component parent)
	{
		VisusOptionPane.showNotice(parent, resources.lookup("aviNotPossible_multiframeOnly"), 
				resources.lookup(WARN_TYPE), JOptionPane.WARNING_MESSAGE, true, 1002);
	}
	
	
	/**
	 * Shows the dialog with the question, if the user wants to wait, till the video was created,
	 * or if this should be done in background
	 */
	static int confirmCreatingVideo(Component parent)
	{
		// Button texts in display order. "CMD_wait" is also passed as the preselected choice.
		Object[] buttonDescriptions =  {resources.lookup("CMD_wait"),resources.lookup("CMD_continue") };

		return VisusOptionPane.showOptionDialog(parent, resources.lookup("creatingAvi"), resources.lookup("question"), 
				0, 2, (Icon) null,
				buttonDescriptions, resources.lookup("CMD_wait"), true, 1001);
	}
	
	
	/**
	 * Shows the dialog that says that video export was finished successfully
	 */
	static void showVideoFinished(Component parent)
	{
		VisusOptionPane.showNotice(parent, resources.lookup("aviFinished"), resources.lookup("information"), JOptionPane.INFORMATION_MESSAGE, true, 1002);

	}
	
	
	/**
	 * Shows the dialog that says that an error occurred during generating the video
	 */
	static void showVideoFailed(Component parent)
	{
		VisusOptionPane.showNotice(parent, resources.lookup("aviFailed"), resources.lookup(ERROR_TYPE), JOptionPane.ERROR_MESSAGE, true, 1002);
	}
	
	
	static void showVideoFailedDetail(Component parent, String msg)
	{
	    // msg goes on its own line in brackets. A null message shows as "[null]".
	    VisusOptionPane.showNotice(parent, resources.lookup("aviFailed")+"\n["+msg+"]", resources.lookup(ERROR_TYPE), JOptionPane.ERROR_MESSAGE, true, 1002);
	}

	
	/**
	 * Shows the dialog that says that an error occurred during loading the image to export
	 */
	static void showImageLoadFailed(Component parent)
	{
		VisusOptionPane.showNotice(parent, resources.lookup("loadVisusNoPixelImageFailed"), resources.lookup(ERROR_TYPE), JOptionPane.ERROR_MESSAGE, false, 1002);
	}
	
	
	/**
	 * Shows the out of memory exception dialog.
	 *
	 */
	static void showOutOfMemory(Component parent)
	{
		// Uses a separate file chooser bundle in the selected locale rather than the image IO
		// bundle. This call passes no trailing number.
		IconResourceManager localResources = ResourceCache.getLocalizedBundle(ResourcePath.FILECHOOSER, LocaleSelector.getLocaleSelector().getSelectedLocale());
		VisusOptionPane.showNotice(parent, localResources.lookup("outofmemoryerror"), localResources.lookup("errortitle"), JOptionPane.WARNING_MESSAGE, false);
	}
}
