package com.fenvonor.rendering.properties;

/**
 * The switches that decide what a renderer paints over an image besides the pixels: which
 * overlay groups are shown, and whether the image is painted for printing (on a DICOM printer).
 */
public interface GlobalPaintProperties
{
	boolean isPrinting();

	void setPrinting(boolean printing);

	void setDicomPrint(boolean dicomPrint);

	boolean isShowOrientation();

	void setShowOrientation(boolean showOrientation);

	boolean isShowRuler();

	void setShowRuler(boolean showRuler);

	boolean isShowPatientInfo();

	void setShowPatientInfo(boolean showPatientInfo);

	boolean isShowUserdefAnnot();

	void setShowUserdefAnnot(boolean showUserdefAnnot);

	boolean isShowEcg();

	void setShowEcg(boolean showEcg);

	boolean isShowFrameNumber();

	void setShowFrameNumber(boolean showFrameNumber);

	boolean isShowWindowLevelZoom();

	void setShowWindowLevelZoom(boolean showWindowLevelZoom);
}
