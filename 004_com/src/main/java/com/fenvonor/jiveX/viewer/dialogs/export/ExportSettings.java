package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.jiveX.tools.ProcessingThread;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.ExportDialogConfiguration;

/**
 * The choices the user made for one export: format, file settings, whether to build a ZIP, and the
 * options to run it with.
 */
public interface ExportSettings
{

	/**
	 * Returns the format name of data to export. So this can be something like <br/>
	 * "DICOM", "PNG", ...
	 * 
	 * @return the format name of data to export
	 */
	String getFormatName();

	/**
	 * User selected file settings
	 * 
	 * @return configuration info
	 */
	ExportDialogConfiguration getFileConfiguration();

	/**
	 * true if any additional ZIP has to be created
	 * 
	 * @return true if any additional ZIP has to be created
	 */
	boolean isCreateZipFile();

	/**
	 * Returns options configured by the user selected export option.
	 * 
	 * @return options for an export
	 */
	ProcessingThread getExportOptions();
}
