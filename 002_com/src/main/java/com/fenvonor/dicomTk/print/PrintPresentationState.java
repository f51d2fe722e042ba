/*
 * Holds the images of one print view in a Vector, together with annotation state, tag drawing info
 * and a maximum image size. Images are appended with addPrintPresentationImage and read back by
 * index. hasGeneralState reports whether the image count is small enough for the general
 * presentation state.
 */
package com.fenvonor.dicomTk.print;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class holds all information needed to print a view in medical imaging.
 */

public class PrintPresentationState implements Serializable {
    static final long serialVersionUID = 8285481913206532701L;
    // TODO: Refactor to single PrintPresentationImage
    // TODO: Create proper modality lut and voi lut structure
    private Vector printImageList = new Vector();

    private ImageViewportAnnotationState annotationState = new ImageViewportAnnotationState();
    /**
     * Unlike the image list and the annotation state, this stays null until setTagDrawInfo is
     * called.
     */
    private Vector tagDrawInfo;

    private int maxImageWidth;
    private int maxImageHeight;

    public PrintPresentationState() {

    }

    public Vector getPrintImageList() {
        return printImageList;
    }

    /**
     * Stores the given Vector itself, so later adds through addPrintPresentationImage go into the
     * caller's list. Passing null here makes later adds throw.
     */
    public void setPrintImageList(Vector printImageList) {
        this.printImageList = printImageList;
    }

    public void addPrintPresentationImage(PrintPresentationImage printPresentationImage) {
        printImageList.add(printPresentationImage);
    }

    public PrintPresentationImage getPrintPresentationImage(int index) {
        // An index at or past the end returns null rather than throwing, but a negative index
        // still throws from Vector.elementAt.
        if (printImageList.size() <= index) return null;
        return (PrintPresentationImage)printImageList.elementAt(index);
    }

    public ImageViewportAnnotationState getAnnotationState() {
        return annotationState;
    }

    public void setAnnotationState(ImageViewportAnnotationState annotationState) {
        this.annotationState = annotationState;
    }

    public Vector getTagDrawInfo() {
        return tagDrawInfo;
    }

    public void setTagDrawInfo(Vector tagDrawInfo) {
        this.tagDrawInfo = tagDrawInfo;
    }

    /**
     * Multiple Images currently can't be saved in the general
     * presentation state
     */
    public boolean hasGeneralState() {
        // True for zero or one image, false from two images on.
        if (printImageList.size() > 1) return false;
        return true;
    }

    public int getMaxImageWidth() {
        return maxImageWidth;
    }

    public void setMaxImageWidth(int maxImageWidth) {
        this.maxImageWidth = maxImageWidth;
    }

    public int getMaxImageHeight() {
        return maxImageHeight;
    }

    public void setMaxImageHeight(int maxImageHeight) {
        this.maxImageHeight = maxImageHeight;
    }

}
