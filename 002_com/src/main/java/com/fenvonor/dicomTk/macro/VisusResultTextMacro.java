package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepUT;

/**
 * The Class VisusResultTextMacro [VR - TEXT MACRO]. 
 */
public class VisusResultTextMacro extends DicomModule {

	/**
	 * Instantiates a new VR text macro.
	 */
	public VisusResultTextMacro() {
		super();
	}

	/**
	 * Instantiates a new VR text macro.
	 * 
	 * @param dicomModule
	 *            the dicom module
	 */
	public VisusResultTextMacro(DicomModule dicomModule) {
		super(dicomModule);
	}

	/**
	 * Instantiates a new VR text macro.
	 * 
	 * @param dicomElementList
	 *            the dicom element list
	 */
	public VisusResultTextMacro(DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	public void setResultTextType(String textType) throws InvalidDataException {
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusTextType, textType));
	}

	public String getResultTextType() {
		return getString(DicomTagNames.TAG_visusTextType);
	}

	/**
	 * Exact, case-sensitive match; returns false when no text type is set, because the literal is
	 * compared first.
	 */
	public boolean isRTFText() {
		return "text/rtf".equals(getResultTextType());
	}

	public void setResultText(byte[] text) throws InvalidDataException {
		// The bytes are decoded with the default charset of the running JVM before being stored as
		// UT, so the stored text depends on that charset.
		insertDicomElement(new ValueRepUT(DicomTagNames.TAG_visusTextValue,new String(text)));
	}

	public byte[] getResultTextAsByteArray() {
		return getBytes(DicomTagNames.TAG_visusTextValue);
	}

	public String getResultTextAsString() {
		return getString(DicomTagNames.TAG_visusTextValue);
	}

}
