package com.fenvonor.jiveX.viewer.actions.dicomexport;

/**
 * Result of an export.
 */
public class ExportResult
{
	/**
	 * True if the whole export process was a success or false if it has failed.
	 */
	public boolean success = false;

	/**
	 * The root folder that contains the DICOM files exported to the file system.
	 */
	public String exportFolder = null;
	
	/**
	 * If exporting the data to a file this String contains the filename of the file.
	 */
	public String exportFile  = null;
	
	/**
	 * True if the generated output is a single file.
	 */
	public boolean singleFile = false;
	
	
	public int numberOfExportedLiveImages = 0;
	
	
	@Override
	public String toString() {
		// Logs read "DicomExportResult" and "isSingleFile", not the class and field names.
		return "DicomExportResult ["
				+ "success=" + success
				+ ", exportFolder=" + exportFolder
				+ ", exportFile=" + exportFile
				+ ", isSingleFile=" + singleFile
				+ ", numberOfExportedLiveImages=" + numberOfExportedLiveImages
				+ "]";
	}
	
	
	
}
