package com.fenvonor.dicomTk.imageplane;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.UniqueIdentifierElement;

/**
 * Accessor commodity classe to the contents of an Image Plane Module.
 * 
 * The geometry of a frame is defined by the Image Position (Patient)
 * and Image Orientation (Patient) which may be
 * shared by referenced in the Plane Position and Plane Orientation
 * Macros in case of multiple frames.
 */
public class ImagePlaneModule extends DicomModule {

    /**
     * Cached Slice Location. Null means either not read yet or absent, so an absent value is
     * looked up again on every call. Only setSliceLocation resets it.
     */
    private Float sliceLocationCache = null;

    /**
     * Result of isValid, computed on the first call and kept afterwards. The setters for spacing,
     * position and orientation reset it, so the next call computes the answer again.
     */
    private Boolean validCache = null;

    /**
     * Constructor of ImagePlaneModule, creates a new ImagePlaneModule (and does not
     * copy) a given element list.
     * 
     * @param source DicomElementList which has to be of a valid Image Plane Module.
     */
    public ImagePlaneModule(DicomElementList source) {
        super(source);
    }

    /**
     * Constructor ImagePlaneModule, creates a new ImagePlaneModule (and does not
     * copy) a given ImagePlaneModule.
     * 
     * @param source Given DicomModule which has to be of a valid Image Plane
     *               Module.
     */
    public ImagePlaneModule(DicomModule source) {
        super(source.getDicomElementList());
    }

    /**
     * Checks if the element List Pixel Spacing has valid data
     * 
     * @return true if so, else false
     */
    public boolean hasValidPixelSpacing() {
        // Any exception while reading counts as invalid instead of propagating, so this method
        // never throws.
        try {
            DicomElement de = this.getDicomElement(BaseDicomTagNames.TAG_pixelSpacing);
            if (de == null)
                return false;
            // Exactly two values are required, row spacing then column spacing; one or three
            // values fail.
            if (de.getValueMultiplication() != 2)
                return false;
            double dx = this.getPixelSpacingX();
            double dy = this.getPixelSpacingY();
            // Both spacings must be strictly positive; a zero spacing would give a plane of zero
            // width or height.
            if (dx <= 0 || dy <= 0)
                return false;
            // Spacings that differ by more than 10000 are rejected, e.g. 0.5 and 0.7 pass, 0.5 and
            // 10001 fail.
            if (Math.abs(dx - dy) > 10000.0)
                return false;
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Returns if the element Imager Pixel Spacing has any valid data
     * 
     * @return true if so, else false
     */
    public boolean hasValidImagerPixelSpacing() {
        try {
            DicomElement de = this.getDicomElement(BaseDicomTagNames.TAG_imagerPixelSpacing);
            if (de == null) {
                return false;
            }
            // Same rules as hasValidPixelSpacing: two values, both positive, difference not above
            // 10000.
            if (de.getValueMultiplication() != 2) {
                return false;
            }
            double dx = this.getImagerPixelSpacingX();
            double dy = this.getImagerPixelSpacingY();
            if (dx <= 0 || dy <= 0)
                return false;
            if (Math.abs(dx - dy) > 10000.0)
                return false;
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Accessor function for retrieving the x value of the Pixel Spacing as Double
     * value.
     * @return double value x
     * @throws InvalidDataException
     */
    public double getPixelSpacingX() throws InvalidDataException {
        try {
            DicomElement e = this.getDicomElement(BaseDicomTagNames.TAG_pixelSpacing);
            if (e == null) {
                // A missing element becomes InvalidDataException; getPixelSpacingY reaches the
                // same result through the caught NullPointerException.
                throw new InvalidDataException("missing pixelSpacing");
            }
            // Index 1 holds the column spacing, the horizontal distance between pixels, used as X.
            return e.getValueAsDouble(1);
        } catch (NoValidValueIndexException | NumberFormatException | NullPointerException e) {
            // Index, parse and null failures are wrapped so callers handle a single checked
            // exception.
            throw new InvalidDataException("" + e, e);
        }
    }

    /**
     * Accessor function for retrieving the y value of the Pixel Spacing as Double
     * value.
     * 
     * @return double value y
     * @throws InvalidDataException
     */
    public double getPixelSpacingY() throws InvalidDataException {
        try {
            DicomElement e = this.getDicomElement(BaseDicomTagNames.TAG_pixelSpacing);
            // Index 0 holds the row spacing, the vertical distance between pixels, used as Y.
            return e.getValueAsDouble(0);
        } catch (NoValidValueIndexException | NumberFormatException | NullPointerException e) {
            throw new InvalidDataException("" + e, e);
        }
    }

    /**
     * Accessor function for retrieving the x value of the Imager Pixel Spacing as
     * Double value.
     * 
     * @return double value x
     * @throws InvalidDataException
     */
    public double getImagerPixelSpacingX() throws InvalidDataException {
        try {
            DicomElement e = this.getDicomElement(BaseDicomTagNames.TAG_imagerPixelSpacing);
            // Same layout as Pixel Spacing: index 1 is X, index 0 is Y.
            return e.getValueAsDouble(1);
        } catch (NoValidValueIndexException | NumberFormatException | NullPointerException e) {
            throw new InvalidDataException("" + e, e);
        }
    }

    /**
     * Accessor function for retrieving the y value of the Imager Pixel Spacing as
     * Double value.
     * 
     * @return double value y
     * @throws InvalidDataException
     */
    public double getImagerPixelSpacingY() throws InvalidDataException {
        try {
            DicomElement e = this.getDicomElement(BaseDicomTagNames.TAG_imagerPixelSpacing);
            return e.getValueAsDouble(0);
        } catch (NoValidValueIndexException | NumberFormatException | NullPointerException e) {
            throw new InvalidDataException("" + e, e);
        }
    }

    public void setPixelSpacing(double x, double y) throws InvalidDataException {
        DecimalStringElement e = new DecimalStringElement(BaseDicomTagNames.TAG_pixelSpacing);
        // Stored Y first, then X, the order the getters read: setPixelSpacing(0.5, 0.8) stores
        // {0.8, 0.5}, and getPixelSpacingX then returns 0.5.
        e.setDoubles(new double[] {y, x});
        this.validCache = null;
        this.insertDicomElement(e);
    }

    /**
     * Gets the slice location.
     * 
     * @return the slice location
     */
    public final Float getSliceLocation() {
        if (sliceLocationCache == null) {
            // A null result is not kept, so the lookup repeats until a value exists.
            sliceLocationCache = this.getFloat(BaseDicomTagNames.TAG_sliceLocation);
        }
        return this.sliceLocationCache;
    }

    public void setSliceLocation(float sliceLocation) throws InvalidDataException {
        // Cleared before the insert, so the next read goes to the element list even if the insert
        // throws.
        this.sliceLocationCache = null;
        this.insertDicomElement(new DecimalStringElement(BaseDicomTagNames.TAG_sliceLocation, sliceLocation));
    }

    public Float getSliceThickness() {
        return this.getFloat(BaseDicomTagNames.TAG_sliceThickness);
    }

    public void setSliceThickness(float sliceThickness) throws InvalidDataException {
        this.insertDicomElement(new DecimalStringElement(BaseDicomTagNames.TAG_sliceThickness, sliceThickness));
    }

    public Float getImagePositionX() {
        // Image Position (Patient) wins; Image Position is read only when this value is missing.
        Float x = this.getFloat(DicomTagNames.TAG_imagePositionPatient, 0);
        if (x == null) {
            x = this.getFloat(DicomTagNames.TAG_imagePosition, 0);
        }
        return x;
    }

    public Float getImagePositionY() {
        Float y = this.getFloat(DicomTagNames.TAG_imagePositionPatient, 1);
        if (y == null) {
            y = this.getFloat(DicomTagNames.TAG_imagePosition, 1);
        }
        return y;
    }

    public Float getImagePositionZ() {
        Float z = this.getFloat(DicomTagNames.TAG_imagePositionPatient, 2);
        if (z == null) {
            z = this.getFloat(DicomTagNames.TAG_imagePosition, 2);
        }
        return z;
    }

    public void setImagePositionPatient(double x, double y, double z) throws InvalidDataException {
        DecimalStringElement e = new DecimalStringElement(DicomTagNames.TAG_imagePositionPatient);
        e.setDoubles(new double[] {x, y, z});
        this.validCache = null;
        this.insertDicomElement(e);
    }

    public void setImagePositionPatientArray(double ipp[]) throws InvalidDataException {
        DecimalStringElement e = new DecimalStringElement(DicomTagNames.TAG_imagePositionPatient);
        e.setDoubles(ipp);
        this.validCache = null;
        this.insertDicomElement(e);
    }

    public double[] getImagePosition() throws InvalidDataException {
        double imagePosition[] = new double[3];
        // The source is chosen as a whole: if Image Position (Patient) has any value, all three
        // coordinates come from it and none from Image Position.
        if (this.existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_imagePositionPatient)) {
            imagePosition[0] = this.getDoubleFromFloatValue(DicomTagNames.TAG_imagePositionPatient, 0);
            imagePosition[1] = this.getDoubleFromFloatValue(DicomTagNames.TAG_imagePositionPatient, 1);
            imagePosition[2] = this.getDoubleFromFloatValue(DicomTagNames.TAG_imagePositionPatient, 2);
        } else {
            imagePosition[0] = this.getDoubleFromFloatValue(DicomTagNames.TAG_imagePosition, 0);
            imagePosition[1] = this.getDoubleFromFloatValue(DicomTagNames.TAG_imagePosition, 1);
            imagePosition[2] = this.getDoubleFromFloatValue(DicomTagNames.TAG_imagePosition, 2);
        }
        return imagePosition;
    }

    public void setImageOrientationPatient(double x1, double y1, double z1, double x2, double y2, double z2) throws InvalidDataException {
        DecimalStringElement e = new DecimalStringElement(DicomTagNames.TAG_imageOrientationPatient);
        e.setDoubles(new double[] {x1, y1, z1, x2, y2, z2});
        this.validCache = null;
        this.insertDicomElement(e);
    }

    public void setImageOrientationPatientArray(double rotianotMatrix[]) throws InvalidDataException {
        this.validCache = null;
        this.insertDicomElement(new DecimalStringElement(DicomTagNames.TAG_imageOrientationPatient, rotianotMatrix));
    }

    public double[] getImageOrientation() throws InvalidDataException {
        // Lookup order is Image Orientation (Patient) at the top level, then the first Plane
        // Orientation item inside the first Shared Functional Groups item, then the six values of
        // Image Orientation.
        if (this.existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_imageOrientationPatient)) {
            DicomElement dio = this.getDicomElement(DicomTagNames.TAG_imageOrientationPatient);
            // All values of the element are returned, so the array length follows the element and
            // is not fixed at six.
            return ((DecimalStringElement) dio).getDoubles();
        } else {
            // fall back to the orientation shared by all frames
            DicomElement dio = this.getDicomElement(DicomTagNames.TAG_sharedFunctionalGroupsSequence);
            if (dio != null) {
                DicomModule dom = new DicomModule(((SequenceElement) dio).getItem(0).getElementList());
                if (dom.existsDicomElement(BaseDicomTagNames.TAG_planeOrientationSequence)) {
                    DicomElement series = dom.getDicomElement(BaseDicomTagNames.TAG_planeOrientationSequence);
                    dom = new DicomModule(((SequenceElement) series).getItem(0).getElementList());
                    if (dom.existsDicomElement(BaseDicomTagNames.TAG_imageOrientationPatient)) {
                        DicomElement e = dom.getDicomElement(DicomTagNames.TAG_imageOrientationPatient);
                        return ((DecimalStringElement) e).getDoubles();
                    }
                }
            }
        }
        // Reached when neither source above gives a value; the first three are the row direction,
        // the last three the column direction.
        return new double[] {
                this.getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 0),
                this.getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 1),
                this.getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 2),
                this.getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 3),
                this.getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 4),
                this.getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 5)};
    }

    public Float getRowOrientX() {
        Float x = this.getFloat(DicomTagNames.TAG_imageOrientationPatient, 0);
        if (x == null) {
            x = this.getFloat(DicomTagNames.TAG_imageOrientation, 0);
        }
        return x;
    }

    /**
     * Row direction cosines are orientation values 0 to 2. Unlike getImageOrientation, the shared
     * functional groups are not consulted here.
     */
    public double[] getRowOrientation() throws InvalidDataException {
        double rowOrient[] = new double[3];
        if (this.existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_imageOrientationPatient)) {
            rowOrient[0] = this.getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientationPatient, 0);
            rowOrient[1] = this.getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientationPatient, 1);
            rowOrient[2] = this.getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientationPatient, 2);
        } else {
            rowOrient[0] = this.getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 0);
            rowOrient[1] = this.getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 1);
            rowOrient[2] = this.getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 2);
        }
        return rowOrient;
    }

    public double[] getColOrientation() throws InvalidDataException {
        double colOrient[] = new double[3];
        if (this.existsDicomElementWithAtLeastOneValue(BaseDicomTagNames.TAG_imageOrientationPatient)) {
            // Column direction cosines are values 3 to 5, following the row direction at 0 to 2.
            colOrient[0] = this.getDoubleFromFloatValue(BaseDicomTagNames.TAG_imageOrientationPatient, 3);
            colOrient[1] = this.getDoubleFromFloatValue(BaseDicomTagNames.TAG_imageOrientationPatient, 4);
            colOrient[2] = this.getDoubleFromFloatValue(BaseDicomTagNames.TAG_imageOrientationPatient, 5);
        } else {
            colOrient[0] = this.getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 3);
            colOrient[1] = this.getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 4);
            colOrient[2] = this.getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 5);
        }
        return colOrient;
    }

    public Float getRowOrientY() {
        Float y = this.getFloat(DicomTagNames.TAG_imageOrientationPatient, 1);
        if (y == null) {
            y = this.getFloat(DicomTagNames.TAG_imageOrientation, 1);
        }
        return y;
    }

    public Float getRowOrientZ() {
        Float z = this.getFloat(DicomTagNames.TAG_imageOrientationPatient, 2);
        if (z == null) {
            z = this.getFloat(DicomTagNames.TAG_imageOrientation, 2);
        }
        return z;
    }

    public Float getColOrientX() {
        Float x = this.getFloat(DicomTagNames.TAG_imageOrientationPatient, 3);
        if (x == null) {
            x = this.getFloat(DicomTagNames.TAG_imageOrientation, 3);
        }
        return x;
    }

    public Float getColOrientY() {
        Float y = this.getFloat(DicomTagNames.TAG_imageOrientationPatient, 4);
        if (y == null) {
            y = this.getFloat(DicomTagNames.TAG_imageOrientation, 4);
        }
        return y;
    }

    public Float getColOrientZ() {
        Float z = this.getFloat(DicomTagNames.TAG_imageOrientationPatient, 5);
        if (z == null) {
            z = this.getFloat(DicomTagNames.TAG_imageOrientation, 5);
        }
        return z;
    }

    /**
     * Returns if the element Image Orientation (Patient) has any data.
     * 
     * @return true if there is valid data, otherwise false
     */
    public boolean hasOrientation() {
        // A single value in either element is enough; neither the count nor the content of the
        // values is checked.
        if (this.existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_imageOrientationPatient)) {
            return true;
        }
        if (this.existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_imageOrientation)) {
            return true;
        }
        return false;
    }

    /**
     * Returns if the element Image Position (Patient) has any data.
     * 
     * @return true if there is valid data, otherwise false
     */
    public boolean hasPosition() {
        if (this.existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_imagePositionPatient)) {
            return true;
        }
        if (this.existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_imagePosition)) {
            return true;
        }
        return false;
    }

    /**
     * Checks if the current ImagePlaneModule has any FrameOfReferenceUID
     * 
     * @return true if so, else false
     */
    public boolean hasFrameOfReferenceUID() {
        // Only presence is tested, so an element without a value still gives true, unlike
        // hasPosition and hasOrientation.
        return this.existsDicomElement(BaseDicomTagNames.TAG_frameOfReferenceUID);
    }

    /**
     * Checks if the ImageMetaData are valid. Valid if: - valid PixelSpacing exists -
     * ImagePosition exists - ImageOrientation exists. The result is cached.
     * 
     * @return true if all needed informations are there
     */
    public boolean isValid() {
        if (validCache != null) {
            return validCache.booleanValue();
        }
        // Checks run in the order spacing, position, orientation. The first failure is cached as
        // false and the rest are skipped. Only Pixel Spacing counts here, not Imager Pixel
        // Spacing.
        if (!this.hasValidPixelSpacing()) {
            validCache = Boolean.FALSE;
            return validCache.booleanValue();
        }
        if (!this.hasPosition()) {
            validCache = Boolean.FALSE;
            return validCache.booleanValue();
        }
        if (!this.hasOrientation()) {
            validCache = Boolean.FALSE;
            return validCache.booleanValue();
        }
        validCache = Boolean.TRUE;
        return validCache.booleanValue();
    }

    public String getFrameOfReferenceUID() {
        return this.getString(BaseDicomTagNames.TAG_frameOfReferenceUID);
    }

    public void setFrameOfReferenceUID(String uid) throws InvalidDataException {
        this.insertDicomElement(new UniqueIdentifierElement(BaseDicomTagNames.TAG_frameOfReferenceUID, uid));
    }

}
