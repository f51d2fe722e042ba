/*
 * Groups the settings for one print job: a list of PrintPresentationImage entries, one shared
 * annotation state, an optional tag-drawing list, and a largest image width and height. The
 * constructor starts with an empty image list and a default annotation state. hasGeneralState is
 * true only while the image list holds zero or one entries.
 */
package com.fenvonor.dicomTk.print;

import java.io.Serializable;
import java.util.Vector;

public class PrintPresentationState implements Serializable 
{
    static final long serialVersionUID = 8285481913206532701L;
    /**
     * Raw Vector of PrintPresentationImage. It must stay non-null, because the add, get and
     * hasGeneralState methods use it without a check.
     */
    private Vector printImageList; 
    private ImageViewportAnnotationState annotationState;
    /**
     * Stays null until set; it is separate from the tag list inside the annotation state.
     */
    private Vector tagDrawInfo;
    /**
     * Both maximums default to 0 and are only stored here.
     */
    private int maxImageWidth;
    private int maxImageHeight;

    
    public PrintPresentationState()
    {
        printImageList = new Vector();
        annotationState = new ImageViewportAnnotationState();
    }

    
    public Vector getPrintImageList()
    {
        return printImageList;
    }

    
    public void setPrintImageList(Vector printImageList)
    {
        this.printImageList = printImageList;
    }
    
    public void addPrintPresentationImage(PrintPresentationImage image)
    {
        this.printImageList.add(image);
    }
    
    /**
     * Returns null for an index at or past the end instead of throwing; for example, with 2
     * images, i = 2 gives null. A negative index still reaches elementAt, which throws.
     */
    public PrintPresentationImage getPrintPresentationImage(int i){
        
        if (this.printImageList.size() <= i){
           return null;
        }

          
        return (PrintPresentationImage)this.printImageList.elementAt(i);
    }

    
    public ImageViewportAnnotationState getAnnotationState()
    {
        return annotationState;
    }

    
    public void setAnnotationState(
            ImageViewportAnnotationState annotationState)
    {
        this.annotationState = annotationState;
    }

    public Vector getTagDrawInfo() {
       return tagDrawInfo;
    }

    public void setTagDrawInfo(Vector tagDrawInfo) {
       this.tagDrawInfo = tagDrawInfo;
    }
    
    
    /**
     * An empty list also counts as true: 0 or 1 images give true, and 2 or more give false.
     */
    public boolean hasGeneralState(){
        if (printImageList.size() > 1)
            return false;
        
        return true;
    }


	
	/**
	 * @return the maxImageWidth
	 */
	public int getMaxImageWidth() {
		return maxImageWidth;
	}


	
	/**
	 * @param maxImageWidth the maxImageWidth to set
	 */
	public void setMaxImageWidth(int maxImageWidth) {
		this.maxImageWidth = maxImageWidth;
	}


	
	/**
	 * @return the maxImageHeight
	 */
	public int getMaxImageHeight() {
		return maxImageHeight;
	}


	
	/**
	 * @param maxImageHeight the maxImageHeight to set
	 */
	public void setMaxImageHeight(int maxImageHeight) {
		this.maxImageHeight = maxImageHeight;
	}
    
    

}
