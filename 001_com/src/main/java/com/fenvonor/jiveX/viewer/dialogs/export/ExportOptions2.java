package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.jiveX.tools.ProcessingThread;
import com.fenvonor.jiveX.viewer.dialogs.export.filechooser.CustomExportDialogConfiguration;

/**
 * This class contains the selected options within
 * export video.
 *
 */
public interface ExportOptions2
{
    /**
     * @return The file name of the selected video file.
     */
	String getFileName();
	
	
	/**
	 * @return The file chooser configuration of the export.
	 */
	CustomExportDialogConfiguration getFileChooser();
	
	
	/**
     * @return <code>true</code>, if the current image is a multi-frame DICOM
     */
    boolean isMultiFrame();
    
    /**
     * @return the progress monitor of the export
     */
    ProcessingThread getProgressMonitor();
    

}
