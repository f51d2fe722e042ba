/*
 * Shared string constants for document type labels.
 */
package com.fenvonor.jiveX.general.data.pojo;

public interface JiveDocumentEntryDocumentTypes {

	public final static String DICOM = "dicom";
	public final static String PDF = "pfd";

}
