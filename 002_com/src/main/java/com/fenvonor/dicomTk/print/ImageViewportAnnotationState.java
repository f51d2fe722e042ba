/*
 * Holds per-viewport annotation display settings: on/off flags, a font size, a list of tag drawing
 * entries and lines of patient info text. The constructor turns most overlays on and ECG off, and
 * frame number display is on through its field initializer. clone is shallow through Object.clone,
 * so a copy shares the Vector and the String array with its source, and once the list exists an
 * entry added to one shows up in the other.
 */
package com.fenvonor.dicomTk.print;

import com.fenvonor.dicomTk.imaging.TagDrawingInformation;

import java.io.Serializable;
import java.util.Vector;

public class ImageViewportAnnotationState
	implements Cloneable, Serializable

{
	static final long serialVersionUID = 8285481913206532712L;
	private boolean showPatientInfo;
	private boolean showRuler;
	private boolean showWindowLevelZoom;
	private boolean showUserdefAnnot;
	private boolean showOrientation;
	private boolean showEcg;
	/**
	 * Starts at -1 from the constructor until a caller sets it; no check limits the range.
	 */
	private int annotationFontSize;
	/**
	 * Null until the first addTagDrawingInformation or setTagDrawingInformationList, so its getter
	 * can return null.
	 */
	private Vector tagDrawingInformationList;
	private boolean showJiveXImageNumber;
	/**
	 * Set by the initializer rather than the constructor, unlike the other flags.
	 */
	private boolean showFrameNumber = true;
	
	// lines of patient information text
	private String[] patientInfoText;
	
	public ImageViewportAnnotationState() {
		showPatientInfo = true;
		showRuler = true;
		showUserdefAnnot = true;
		showOrientation = true;
		showJiveXImageNumber = true;
		showWindowLevelZoom = true;
		showEcg = false;
		annotationFontSize = -1;
	}

	public void setShowPatientInfo(boolean value) {
		showPatientInfo = value;
	}
	
	public boolean isShowPatientInfo() {
		return showPatientInfo;
	}

	public void setShowRuler(boolean value) {
		showRuler = value;
	}

	public void setShowEcg(boolean value) {
		showEcg = value;
	}

	public boolean isShowEcg() {
		return showEcg;
	}
	
	public boolean isShowRuler() {
		return showRuler;
	}

	public void setShowOrientation(boolean value) {
		showOrientation = value;
	}
	
	public boolean isShowOrientation() {
		return showOrientation;
	}
	
	public void setShowUserdefAnnot(boolean value) {
		showUserdefAnnot = value;
	}
	
	public boolean isShowUserdefAnnot() {
		return showUserdefAnnot;
	}

	/**
	 * Object.clone copies fields one to one: the booleans and the int become independent, while
	 * the list and the text array stay shared references.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getAnnotationFontSize() {
		return annotationFontSize;
	}
	
	public void setAnnotationFontSize(int annotationFontSize) {
		this.annotationFontSize = annotationFontSize;
	}

	public Vector getTagDrawingInformationList() {
		return tagDrawingInformationList;
	}
	
	/**
	 * Stores the caller's Vector itself, so later adds go into that same Vector.
	 */
	public void setTagDrawingInformationList(Vector tagDrawingInformationList) {
		this.tagDrawingInformationList = tagDrawingInformationList;
	}

	/**
	 * Creates the list on first add, so callers need not set one first; entries keep insertion
	 * order and duplicates are allowed.
	 */
	public void addTagDrawingInformation(TagDrawingInformation tagDrawingInformation) {
		if (tagDrawingInformationList == null) {
			tagDrawingInformationList = new Vector();
		}
		
		tagDrawingInformationList.add(tagDrawingInformation);
	}
	
	public boolean isShowJiveXImageNumber() {
		return showJiveXImageNumber;
	}
	
	public void setShowJiveXImageNumber(boolean showJiveXImageNumber) {
		this.showJiveXImageNumber = showJiveXImageNumber;
	}

	public boolean isShowWindowLevelZoom() {
		return showWindowLevelZoom;
	}

	public void setShowWindowLevelZoom(boolean showWindowLevelZoom) {
		this.showWindowLevelZoom = showWindowLevelZoom;
	}

	
	public String[] getPatientInfoText() {
		return patientInfoText;
	}
	
	/**
	 * Keeps the caller's array, not a copy.
	 */
	public void setPatientInfoText(String[] patientInfoText) {
		this.patientInfoText = patientInfoText;
	}

	public boolean isShowFrameNumber() {
		return showFrameNumber;
	}

	public void setShowFrameNumber(boolean showFrameNumber) {
		this.showFrameNumber = showFrameNumber;
	}
}
