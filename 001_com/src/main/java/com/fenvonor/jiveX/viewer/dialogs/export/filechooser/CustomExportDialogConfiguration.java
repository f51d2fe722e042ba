/*
 * Builds the settings for a custom file export dialog. The constructor derives an image format
 * name from the first listed extension and wraps it, with the extensions and description, in a
 * FixedImageFormatFilter. That filter's accessory is an AnonymizationOptionsPanel built from the
 * anonymize and DICOMDIR defaults. The constructor also keeps the initial path and the zip flag.
 * All three stored values are final and exposed only through getters.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.tools.lang.StringTool;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Bean class storing the configuration for a custom file export dialog.
 */
public class CustomExportDialogConfiguration {
    private final FixedImageFormatFilter fileFilter;
    private final File exportPath;
    private final boolean createZipFile;

    @Override
	public String toString() {
		return "CustomExportDialogConfiguration [fileFilter=" + fileFilter
				+ ", exportPath=" + exportPath + ", createZipFile="
				+ createZipFile + "]";
	}

	public CustomExportDialogConfiguration(String description,
            String extensions, boolean defaultAnonymize,
            boolean defaultCreateDicomDir, File initPath,
            boolean defaultCreateZipOutput) {
    	
    	String format = formatForExtension(extensions);
    	
        this.fileFilter = new FixedImageFormatFilter(extensions, description,
                format, null, new AnonymizationOptionsPanel(defaultAnonymize,
                        defaultCreateDicomDir));
        this.exportPath = initPath;
        this.createZipFile = defaultCreateZipOutput;
    }

    
	/**
	 * Maps the first space-separated extension, compared without regard to case, to a format name;
	 * for example "TIFF tif" yields "TIFF" and "jpeg jpg" yields "JPEG". Input that
	 * StringTool.isDefined rejects, or any extension not listed below, falls through to "DICOM".
	 */
	private static String formatForExtension(String joinedExtensions) {
		
		String extension = StringTool.isDefined(joinedExtensions) ? joinedExtensions.split(" ")[0] : "";
		
		if ("bmp".equalsIgnoreCase(extension))
			return "BMP";
		
		if ("dcm".equalsIgnoreCase(extension) || "dicom".equalsIgnoreCase(extension))
			return "DICOM";
		
		if ("jpg".equalsIgnoreCase(extension) || "jpeg".equalsIgnoreCase(extension))
			return "JPEG";
		
		if ("png".equalsIgnoreCase(extension))
			return "PNG";
		
		if ("pnm".equalsIgnoreCase(extension))
			return "PNM";
		
		if ("tif".equalsIgnoreCase(extension) || "tiff".equalsIgnoreCase(extension))
			return "TIFF";
		
		if ("fpx".equalsIgnoreCase(extension))
			return "FPX";
	
		if ("gif".equalsIgnoreCase(extension))
			return "GIF";
		
		if ("dcmjp2k".equalsIgnoreCase(extension))
			return "DCMJP2K";
		
		return "DICOM";
	}

	public FileFilter getFileFilter() {
        return fileFilter;
    }

    public File getExportPath() {
        return exportPath;
    }

    public boolean isCreateZipFile() {
        return createZipFile;
    }
}
