/*
 * Every setter only stores its value, with no checks and no property affecting another; renderers
 * read these through the GlobalPaintProperties interface.
 */
package com.fenvonor.rendering.properties;

/**
 * The paint properties as plain values. A new instance shows every overlay group and paints for
 * the screen, not for printing.
 */
public class GlobalPaintPropertiesImpl implements GlobalPaintProperties
{
	/**
	 * AbstractImageRenderer passes this to each annotation's paint call as the printing flag;
	 * DicomPrintImageRenderer ignores it and passes true.
	 */
	private boolean printing = false;
	private boolean dicomPrint = false;
	/**
	 * Starts true like the other show flags, so the instance RenderingConfig builds when given no
	 * properties shows every group.
	 */
	private boolean showOrientation = true;
	private boolean showRuler = true;
	private boolean showPatientInfo = true;
	/**
	 * AbstractImageRenderer paints the corner tag texts only while this is true and the image
	 * state has DICOM information.
	 */
	private boolean showUserdefAnnot = true;
	private boolean showEcg = true;
	private boolean showFrameNumber = true;
	private boolean showWindowLevelZoom = true;

	public boolean isPrinting()
	{
		return printing;
	}

	public void setPrinting(boolean printing)
	{
		this.printing = printing;
	}

	public void setDicomPrint(boolean dicomPrint)
	{
		this.dicomPrint = dicomPrint;
	}

	public boolean isShowOrientation()
	{
		return showOrientation;
	}

	public void setShowOrientation(boolean showOrientation)
	{
		this.showOrientation = showOrientation;
	}

	public boolean isShowRuler()
	{
		return showRuler;
	}

	public void setShowRuler(boolean showRuler)
	{
		this.showRuler = showRuler;
	}

	public boolean isShowPatientInfo()
	{
		return showPatientInfo;
	}

	public void setShowPatientInfo(boolean showPatientInfo)
	{
		this.showPatientInfo = showPatientInfo;
	}

	public boolean isShowUserdefAnnot()
	{
		return showUserdefAnnot;
	}

	public void setShowUserdefAnnot(boolean showUserdefAnnot)
	{
		this.showUserdefAnnot = showUserdefAnnot;
	}

	public boolean isShowEcg()
	{
		return showEcg;
	}

	public void setShowEcg(boolean showEcg)
	{
		this.showEcg = showEcg;
	}

	public boolean isShowFrameNumber()
	{
		return showFrameNumber;
	}

	public void setShowFrameNumber(boolean showFrameNumber)
	{
		this.showFrameNumber = showFrameNumber;
	}

	public boolean isShowWindowLevelZoom()
	{
		return showWindowLevelZoom;
	}

	public void setShowWindowLevelZoom(boolean showWindowLevelZoom)
	{
		this.showWindowLevelZoom = showWindowLevelZoom;
	}
}
