package com.fenvonor.jiveX.general.data.reporting.model;

import com.fenvonor.dicomTk.model.MammographyAttributes;
import com.fenvonor.jiveX.general.data.JiveDataID;

/**
 * Interface which has to be used to connect partner reporting systems to Itisa
 */
public interface IReportImageQuality
{
    /**
     * Return the image laterality of an image quality entity
     * 
     * @return String
     */
    public String getImageLaterality();

    /**
     * Return the image view position of an image quality entity
     * 
     * @return String
     */
    public String getImageViewPosition();

    /**
     * UUID of the image quality
     * 
     * @return the JiveDataID
     */
    public JiveDataID getID();

    /**
     * UUID of the result
     * 
     * @return the JiveDataID
     */
    public JiveDataID getResultDataID();

    /**
     * @return the image number
     */
    public String getImageNumber();

    /**
     * gets the name of the image
     * 
     * @return the name
     */
    public String getImageName();

    /**
     * gets the image quality name
     * 
     * @return the name of the image quality
     */
    public String getSchemaName();

    /**
     * sets the comment of the image
     * 
     * @param comment
     */
    public void setComment(String comment);

    /**
     * gets the comment of the image
     * 
     * @return the comment
     */
    public String getComment();

    /**
     * sets the image quality value
     * 
     * @param imageQuality
     *            the image quality
     */
    public void setImageQuality(RangesParameter imageQuality);

    /**
     * 
     * @return the image quality value(base / ok / poor)
     */
    public RangesParameter getImageQuality();

    /**
     * get the repeat on quality flag
     * 
     * @return repeatOnQuality
     */
    public boolean getRepeatOnQuality();

    /**
     * sets the repeat on quality flag
     * 
     * @param repeatOnQuality
     *            new repeatOnQuality
     */
    public void setRepeatOnQuality(boolean repeatOnQuality);

    /**
     * Sets the flag that image is missing
     * 
     * @param repeatOnMissing
     */
    public void setRepeatOnMissing(boolean repeatOnMissing);

    /**
     * 
     * @return the flag that image is missing
     */
    public boolean getRepeatOnMissing();

    /**
     * 
     * @return the hanging index of the image
     */
    public int getHangingIndex();

    /**
     * 
     * @return true if this is associated with a false acquisition
     */
    public boolean isFalseAcquisition();

    /**
     * Returns the current instance of MammographyAttributes.
     * 
     * @return the MammographyAttributes
     */
    public MammographyAttributes getMammographyAttributes();
}
