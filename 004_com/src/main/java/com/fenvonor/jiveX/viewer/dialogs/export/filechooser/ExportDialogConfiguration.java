/*
 * Holds the choices made in the export dialog: a file filter, the target path and whether to
 * create a ZIP. The constructor derives a format name from the first word of the extension list.
 * It wraps the anonymization choices in an AnonymizePanel accessory on a
 * ReadOnlyDescriptionFileFilter, so the description cannot be changed later. All fields are final.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.tools.lang.StringTool;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * 
 * Read only configuration class that represents the settings chosen in the export dialog.
 *
 */
public class ExportDialogConfiguration
{
	// can not be changed anymore after contruction
	private final ReadOnlyDescriptionFileFilter fileFilter;

	private final File exportPath;
	private final boolean createZipFile;

	@Override
	public String toString() {
		return "CustomExportDialogConfiguration [fileFilter=" + fileFilter + ", exportPath=" + exportPath + ", createZipFile=" + createZipFile + "]";
	}

	public ExportDialogConfiguration(String description, String extension, boolean createAnonymizedFiles, boolean useFullDicomStructure, final File exportPath, final boolean createZipFile)
	{
		final String formatName = toFormatName(extension);
		
		// No encode parameter is given, so getEncodeParam on this filter returns null.
		this.fileFilter = new ReadOnlyDescriptionFileFilter(extension, description, formatName, null, new AnonymizePanel(createAnonymizedFiles,
				useFullDicomStructure));
		
		this.exportPath 	= exportPath;
		this.createZipFile 	= createZipFile;
	}

	/**
	 * Example: "jpg jpeg" gives first token "jpg", mapped to "JPEG". A null or undefined list
	 * becomes "" and falls to the default "DICOM", as does an unknown token such as "raw".
	 * Splitting on a single space means a leading space yields an empty first token, which also
	 * gives "DICOM".
	 */
	private static String toFormatName(String extensions)
	{
		String json = null;
		if (StringTool.isDefined(extensions)) json = extensions.split(" ")[0];
		else json = ""; // wrong defined
		
		String out = null;
		
		if ("bmp".equalsIgnoreCase(json)) out = "BMP";
		else if ("dcm".equalsIgnoreCase(json)) out = "DICOM"; // DICOM (*.dcm)
		else if ("dicom".equalsIgnoreCase(json)) out ="DICOM"; // DICOM (*.dicom)
		else if ("jpg".equalsIgnoreCase(json)) out = "JPEG"; // jpg
		else if ("jpeg".equalsIgnoreCase(json)) out = "JPEG"; // jpeg
		else if ("png".equalsIgnoreCase(json)) out = "PNG"; 
		else if ("pnm".equalsIgnoreCase(json)) out = "PNM";
		else if ("tif".equalsIgnoreCase(json)) out = "TIFF";
		else if ("tiff".equalsIgnoreCase(json)) out = "TIFF";
		else if ("fpx".equalsIgnoreCase(json)) out = "FPX";
		else if ("gif".equalsIgnoreCase(json)) out = "GIF";
		else if ("dcmjp2k".equalsIgnoreCase(json)) out = "DCMJP2K";
		else out = "DICOM";
		
		return out;
	}
	
	/**
	 * @return the fileFilter
	 */
	public FileFilter getFileFilter() {
		// The result is the ReadOnlyDescriptionFileFilter itself, so callers can cast it to get
		// the format name and accessory.
		return fileFilter;
	}

	/**
	 * @return the exportPath
	 */
	public File getExportPath() {
		return exportPath;
	}

	/**
	 * @return the createZipFile
	 */
	public boolean isCreateZipFile() {
		return createZipFile;
	}
}
