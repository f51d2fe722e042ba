package com.fenvonor.jiveX.viewer.components.imageviewport2;

/**
 * What a print of one image viewport shows besides the images: the job title and subtitle, the
 * header text (its placeholders are filled from the printed image's DICOM attributes) and whether
 * the thumbnail is printed.
 */
public class PrintInfo {

	public String title;

	public String subtitle;

	public String headerData;

	public boolean thumbnailPrint;
}
