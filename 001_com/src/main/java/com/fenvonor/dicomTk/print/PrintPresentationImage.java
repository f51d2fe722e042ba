/*
 * Carries the display settings for one image on a printed film. These are window width, center and
 * shape; VOI LUT name and number; rotation, inversion and flipping; two corner points; frame
 * number; annotation bytes; an alignment flag; a padding flag; and a free-form property table.
 * Setters store values as given, and no method checks ranges or relations between fields. toString
 * writes most of the settings into one line.
 */
package com.fenvonor.dicomTk.print;

import java.awt.Point;
import java.io.Serializable;
import java.util.Hashtable;

public class PrintPresentationImage implements Serializable {

    public static final String MAMMOIMAGEALIGNMENT = "MAMMOIMAGEALIGNMENT";
    public static final String MAMMOCLIENT = "MAMMOCLIENT";

    static final long serialVersionUID = 8285481913206532700L;


    /**
     * Both window settings start at -1 and keep that value until set.
     */
    private double   windowWidth = -1;
    private double   windowCenter = -1;

    /**
     * Stored as given; no range or unit is enforced here.
     */
    private int      rotation;
    private boolean  inverted = false;             
    /**
     * Both corner points are held by reference and stay null until set.
     */
    private Point    tlhc;
    private Point    brhc;
    
    private boolean flipped = false;

    /**
     * Raw annotation bytes held by reference. toString prints the array's identity, not its
     * contents.
     */
    private byte[] psAnnotation;
    
    /**
     * Defaults to 0; no numbering base is enforced here.
     */
    private int frameNumber;
    
    private String voiLutName;
    /**
     * Starts at -1, while voiLutName starts as null.
     */
    private int voiLutNumber = -1;
    
    private boolean imageAlignment;

    
    /**
     * Created at construction. setProperties may replace it with null, after which getProperties
     * creates a fresh empty table.
     */
    private Hashtable properties = new Hashtable();
    /**
     * Defaults to 0 and is not interpreted in this class.
     */
    private int windowShape; 
    
    private boolean ignorePixelPaddingValue;

    public boolean isIgnorePixelPaddingValue() {
		return ignorePixelPaddingValue;
	}

	public void setIgnorePixelPaddingValue(boolean ignorePixelPaddingValue) {
		this.ignorePixelPaddingValue = ignorePixelPaddingValue;
	}

	public double getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(double windowWidth) {
        this.windowWidth = windowWidth;
    }

    public double getWindowCenter() {
        return windowCenter;
    }

    public void setWindowCenter(double windowCenter) {
        this.windowCenter = windowCenter;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public Point getTlhc() {
        return tlhc;
    }

    public void setTlhc(Point tlhc) {
        this.tlhc = tlhc;
    }

    public Point getBrhc() {
        return brhc;
    }

    public void setBrhc(Point brhc) {
        this.brhc = brhc;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }
    
    
     /**
      * Lists every field except the properties table and ignorePixelPaddingValue.
      */
     public String toString(){
        return "windowCenter: " + windowCenter + ", windowWidth: " + windowWidth + ", windowShape: " + windowShape + ", voiLutNumber: " + voiLutNumber + ", voiLutName: " + voiLutName +
               ", frameNumber: " + frameNumber + ", rotation: " + rotation + ", inverted: " + inverted + ", flipped: " + flipped + 
               ", tlhc: " + tlhc + ", brhc: " + brhc + 
               ", imageAlignment: " + imageAlignment + ", annotations: " + psAnnotation;
    }



    
    /**
     * @return psAnnotation return the psAnnotation
     */
    public byte[] getPsAnnotation() {
        return psAnnotation;
    }
    
    /**
     * @param psAnnotation the psAnnotation to set
     */
    public void setPsAnnotation(byte[] psAnnotation) {
        this.psAnnotation = psAnnotation;
    }
    
    /**
     * @return the frameNumber
     */
    public int getFrameNumber() {
        return frameNumber;
    }
    
    /**
     * @param frameNumber the frameNumber to set
     */
    public void setFrameNumber(int frameNumber) {
        this.frameNumber = frameNumber;
    }
    
    /**
     * @return the voiLutName
     */
    public String getVoiLutName() {
        return voiLutName;
    }
    
    /**
     * @param voiLutName the voiLutName to set
     */
    public void setVoiLutName(String voiLutName) {
        this.voiLutName = voiLutName;
    }
    
    
    /**
     * @return the imageAlignment
     */
    public boolean isImageAlignment() {
        return imageAlignment;
    }
    
    /**
     * @param imageAlignment the imageAlignment to set
     */
    public void setImageAlignment(boolean imageAlignment) {
        this.imageAlignment = imageAlignment;
    }
    
    /**
     * @return the voiLutNumber
     */
    public int getVoiLutNumber() {
        return voiLutNumber;
    }
    
    /**
     * @param voiLutNumber the voiLutNumber to set
     */
    public void setVoiLutNumber(int voiLutNumber) {
        this.voiLutNumber = voiLutNumber;
    }
    
    /**
     * @return the properties
     */
    public Hashtable getProperties() {
        // Because the table is created on demand, callers never get null here, even after
        // setProperties(null).
        if (properties == null)
            properties = new Hashtable();
        return properties;
    }
    
    /**
     * @param properties the properties to set
     */
    public void setProperties(Hashtable properties) {
        this.properties = properties;
    }

    public int getWindowShape()
    {
        return windowShape;
    }

    public void setWindowShape(int windowShape)
    {
        this.windowShape = windowShape;
    }
}
