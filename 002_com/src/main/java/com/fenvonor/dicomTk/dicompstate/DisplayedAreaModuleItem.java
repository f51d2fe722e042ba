package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepFL;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepSL;

import java.awt.Point;

/**
 * An item of the {@link DisplayedAreaModule}; provides information about the displayed area of the image and the zoom factor.
 * <p>
 * Additionally it can contain information about referenced images.
 * 
 * @see DisplayedAreaModule
 * @see ReferencedImagesModule
 * @see DicomTagNames
 * 
 */
public class DisplayedAreaModuleItem extends DicomModule {

    /** Cached referenced images module */
    private ReferencedImagesModule referencedImagesModule = null;

    /**
     * Constructor
     * 
     * @param dispAreaSQ The item in the SQ of a {@link DisplayedAreaModule}
     */
    public DisplayedAreaModuleItem(DicomElementList dispAreaSQ) {
        super(dispAreaSQ);
    }

    /**
     * Constructor
     */
    public DisplayedAreaModuleItem() {
        super(new DicomElementList());
    }


    /**
     * Determines the size mode of the presentation.
     * 
     * @return the size mode
     * @see Constants
     */
    public String getPresentationSizeMode() {
        return getString(BaseDicomTagNames.TAG_presentationSizeMode);
    }

    /**
     * Defines the size mode of the presentation.
     * 
     * @param presentationSizeMode the size mode
     * @throws InvalidDataException
     * @see Constants
     */
    public void setPresentationSizeMode(String presentationSizeMode) throws InvalidDataException {
        insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_presentationSizeMode, presentationSizeMode));
    }

    /**
     * References the image(s) which are displayed on the screen.
     * 
     * @return the referenced images module
     */
    public ReferencedImagesModule getReferencedImagesModule() {
        if (referencedImagesModule == null) {
            referencedImagesModule = new ReferencedImagesModule(contents);
        }
        return referencedImagesModule;
    }

    /**
     * Set the reference image(s)
     * 
     * @param referencedImagesModule the referenced images module
     */
    public void setReferencedImagesModule(ReferencedImagesModule referencedImagesModule) {
        insertDicomElement(referencedImagesModule.getModuleDicomElement());
        this.referencedImagesModule = referencedImagesModule;
    }

    /**
     * Returns the displayed area top left hand corner as a point.
     * 
     * @return The (x, y) tlhc of the displayed area, or null if the value does not exist.
     */
    public Point getDisplayedAreaTLHC() {
        ValueRepSL element = (ValueRepSL) contents.getDicomElement(BaseDicomTagNames.TAG_displayedAreaTopLeftHandCorner);
        if (element == null) {
            return (null);
        } else {
            int x = 0;
            int y = 0;
            try {
                x = element.getValue(0);
                y = element.getValue(1);
            } catch (Exception e) {
                // ignore corrupt data
            }

            return (new Point(x, y));
        }
    }

    /**
     * Sets the displayed area top left hand corner as a point.
     * 
     * @param point A {@code Point} describing the displayed area top left hand corner
     */
    public void setDisplayedAreaTLHC(Point point) throws InvalidDataException {
        ValueRepSL element = new ValueRepSL(BaseDicomTagNames.TAG_displayedAreaTopLeftHandCorner);
        element.setValues(new int[] { point.x, point.y });

        insertDicomElement(element);
    }

    /**
     * Returns the displayed area bottom right hand corner as a point.
     * 
     * @return The (x, y) brhc of the displayed area, or null if the value does not exist.
     */
    public Point getDisplayedAreaBRHC() {
        ValueRepSL element = (ValueRepSL) contents.getDicomElement(BaseDicomTagNames.TAG_displayedAreaBottomRightHandCorner);
        if (element == null) {
            return (null);
        } else {
            int x = 0;
            int y = 0;
            try {
                x = element.getValue(0);
                y = element.getValue(1);
            } catch (Exception e) {
                // ignore corrupt data
            }

            return (new Point(x, y));
        }
    }

    /**
     * Sets the displayed area bottom right hand corner as a point.
     * 
     * @param point A {@code Point} describing the displayed area bottom right hand corner
     */
    public void setDisplayedAreaBRHC(Point point) throws InvalidDataException {
        ValueRepSL element = new ValueRepSL(BaseDicomTagNames.TAG_displayedAreaBottomRightHandCorner);
        element.setValues(new int[] { point.x, point.y });

        insertDicomElement(element);
    }

    /**
     * Checks whether the presentation pixel spacing is stored in the state object.
     * 
     * @return true if it exists, else false.
     */
    public boolean presentationPixelSpacingExists() {
        return (existsDicomElement(BaseDicomTagNames.TAG_presentationPixelSpacing));
    }

    /**
     * Returns the pixel spacing in horizontal presentation dimension.
     * 
     * @return The pixel spacing in horizontal presentation dimension.
     * @see #setPresentationPixelSpacing(double, double)
     */
    public double getPresentationPixelSpacingX() {
        return (getValueAsDouble(BaseDicomTagNames.TAG_presentationPixelSpacing, 1, 1.0));
    }

    /**
     * Returns the pixel spacing in vertical presentation dimension.
     * 
     * @return The pixel spacing in vertical presentation dimension.
     * @see #setPresentationPixelSpacing(double, double)
     */
    public double getPresentationPixelSpacingY() {
        return (getValueAsDouble(BaseDicomTagNames.TAG_presentationPixelSpacing, 0, 1.0));
    }

    /**
     * Sets the pixel spacing of the presentation. Pixel spacing values in
     * {@code DicomTagNames} have an order of (vertical, horizontal) whereas in this context the order is (x, y) -> (horizontal, vertical)
     * 
     * @param x The pixel spacing in horizontal presentation dimension.
     * @param y The pixel spacing in vertical presentation dimension.
     */
    public void setPresentationPixelSpacing(double x, double y) throws InvalidDataException {
        insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_presentationPixelSpacing, new double[] { y, x }));
    }

    /**
     * Returns the pixel aspect ratio in horizontal presentation dimension.
     * 
     * @return The pixel aspect ratio in horizontal presentation dimension.
     * @see #setPresentationPixelAspectRatio(double, double)
     */
    public double getPresentationPixelAspectRatioX() {
        return (getValueAsDouble(BaseDicomTagNames.TAG_presentationPixelAspectRatio, 1, 1.0));
    }

    /**
     * Returns the pixel aspect ratio in vertical presentation dimension.
     * 
     * @return The pixel aspect ratio in vertical presentation dimension.
     * @see #setPresentationPixelAspectRatio(double, double)
     */
    public double getPresentationPixelAspectRatioY() {
        return (getValueAsDouble(BaseDicomTagNames.TAG_presentationPixelAspectRatio, 0, 1.0));
    }

    /**
     * Sets the pixel aspect ratio of the presentation. Ratio values in {@code DicomTagNames} have an order of (vertical, horizontal) whereas
     * in this context the order is (x, y) -> (horizontal, vertical)
     * 
     * @param x The pixel aspect ratio in horizontal presentation dimension.
     * @param y The pixel aspect ratio in vertical presentation dimension.
     */
    public void setPresentationPixelAspectRatio(double x, double y) throws InvalidDataException {
        insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_presentationPixelAspectRatio, new int[] { (int)(y * 1000), (int)(x * 1000) }));
    }

    /**
     * Returns the pixel magnification ratio.
     * 
     * @return The pixel magnification ratio.
     * @see #setPresentationPixelMagnificationRatio(float)
     */
    public float getPresentationPixelMagnificationRatio() {
        try {
            return (getFloat(BaseDicomTagNames.TAG_presentationPixelMagnificationRatio, 0));
        } catch (Exception e) {
            return (1.0f);
        }
    }

    /**
     * Sets the pixel magnification ratio.
     * 
     * @param ratio
     *            The pixel magnification ratio
     */
    public void setPresentationPixelMagnificationRatio(float ratio) {
        insertDicomElement(new ValueRepFL(BaseDicomTagNames.TAG_presentationPixelMagnificationRatio, ratio));
    }

}
