/*
 * Holds the switches and settings for annotations drawn over a printed image viewport: patient
 * info, ruler, user-defined annotations, orientation, ECG, image and frame numbers, and
 * window/level/zoom text. It also holds the font size, patient text lines and a list of tag
 * drawing entries. After construction every overlay flag is on except ECG, and the font size is
 * -1. clone is a plain Object copy, so a clone shares the patient text array and the tag list with
 * its source.
 */
package com.fenvonor.dicomTk.print;

import com.fenvonor.dicomTk.imaging.TagDrawingInformation;

import java.io.Serializable;
import java.util.Vector;

public class ImageViewportAnnotationState implements Cloneable, Serializable {

    static final long serialVersionUID = 8285481913206532712L;
    
    /**
     * Lines of patient text; null until set, and held by reference rather than copied.
     */
    private String[] patientInfoText;
    
    private boolean showPatientInfo;    
    private boolean showRuler;
    private boolean showUserdefAnnot;
    private boolean showOrientation;
    private boolean showEcg;
    /**
     * Starts at -1 from the constructor; any other value comes only from the setter.
     */
    private int     annotationFontSize;
    /**
     * Raw Vector of TagDrawingInformation; stays null until it is set or the first entry is added.
     */
    private Vector  tagDrawingInformationList;
    private boolean  showJiveXImageNumber;
    /**
     * The only flag given its default at the declaration rather than in the constructor; it also
     * starts true.
     */
    private boolean  showFrameNumber = true;
    private boolean showWindowLevelZoom;
    
    public ImageViewportAnnotationState() {
    	this.showPatientInfo = true;
    	this.showRuler = true;
    	this.showUserdefAnnot = true;
    	this.showOrientation = true;
        this.showJiveXImageNumber   = true;
        this.showWindowLevelZoom   = true;
        this.showEcg               = false;
        this.annotationFontSize    = -1;
	}


    public void setShowPatientInfo(boolean showPatientInfo) {
    	this.showPatientInfo = showPatientInfo;
    }

    public boolean isShowPatientInfo() {
    	return showPatientInfo;
	}

    public void setShowRuler(boolean showRuler) {
    	this.showRuler = showRuler;
    }

    public void setShowEcg(boolean showEcg)
    {
       this.showEcg = showEcg;
    }

    public boolean isShowEcg()
    {
       return showEcg;
    }
    
    public boolean isShowRuler() {
    	return showRuler;
	}

    public void setShowOrientation(boolean showOrientation) {
    	this.showOrientation = showOrientation;
    }

    public boolean isShowOrientation() {
    	return showOrientation;
    }

    public void setShowUserdefAnnot(boolean showUserdefAnnot) {
    	this.showUserdefAnnot = showUserdefAnnot;
	}

    public boolean isShowUserdefAnnot() {
    	return showUserdefAnnot;
	}
    
    /**
     * Object.clone copies fields one by one, so the array and the Vector are shared, not
     * duplicated. An entry added to the clone's tag list therefore also shows in the original.
     */
    public Object clone() throws CloneNotSupportedException {
    	return super.clone();
    }
    
    public int getAnnotationFontSize()
    {
       return annotationFontSize;
    }

    public void setAnnotationFontSize(int annotationFontSize)
    {
       this.annotationFontSize = annotationFontSize;
    }
    
    public Vector getTagDrawingInformationList()
    {
       return tagDrawingInformationList;
    }

    public void setTagDrawingInformationList(Vector tagDrawingInformationList)
    {
       this.tagDrawingInformationList = tagDrawingInformationList;
    }

    /**
     * Creates the list on first use, so callers need not set one beforehand. Vector accepts null
     * entries, so a null argument is stored as well.
     */
    public void addTagDrawingInformation(TagDrawingInformation tagDrawInfo){
        if (tagDrawingInformationList == null)
            tagDrawingInformationList = new Vector();
        tagDrawingInformationList.add(tagDrawInfo);
        
    }
    
    public boolean isShowJiveXImageNumber()
    {
        return showJiveXImageNumber;
    }
    
    
    public void setShowJiveXImageNumber(boolean showImageNumber)
    {
        showJiveXImageNumber = showImageNumber;
    }
    
    /**
     * @return showWindowLevelZoom return the showWindowLevelZoom
     */
    public boolean isShowWindowLevelZoom() {
        return showWindowLevelZoom;
    }
    
    /**
     * @param showWindowLevelZoom the showWindowLevelZoom to set
     */
    public void setShowWindowLevelZoom(boolean showWindowLevelZoom) {
        this.showWindowLevelZoom = showWindowLevelZoom;
    }
    
    /**
     * @return the patientInfoText
     */
    public String[] getPatientInfoText() {
        return patientInfoText;
    }


    
    /**
     * @param patientInfoText the patientInfoText to set
     */
    public void setPatientInfoText(String[] patientInfoText) {
        this.patientInfoText = patientInfoText;
    }
    
    /**
     * @return the showFrameNumber
     */
    public boolean isShowFrameNumber() {
        return showFrameNumber;
    }
    
    /**
     * @param showFrameNumber the showFrameNumber to set
     */
    public void setShowFrameNumber(boolean showFrameNumber) {
        this.showFrameNumber = showFrameNumber;
    }
}
