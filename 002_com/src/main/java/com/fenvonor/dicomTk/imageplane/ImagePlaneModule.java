package com.fenvonor.dicomTk.imageplane;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 * Accessors for the image plane attributes (pixel spacing, position, orientation, slice location,
 * frame of reference) in the wrapped element list. Getters prefer the patient tags and fall back
 * to the older tags; setters write only the patient tags. Values are millimetres.
 */
public class ImagePlaneModule extends DicomModule {

    /**
     * Caches the sliceLocation value.
     */
    private Float cachedSliceLocation = null;

    /**
     * Caches the hasImagePlane value.
     */
    private Boolean cachedHasImagePlane = null;

    /**
     * Creates a new ImagePlaneModule from a DicomElementList
     * @param _contents A valid DicomElementList
     */
    public ImagePlaneModule(DicomElementList _contents) {
        super(_contents);
    }

    /**
     * Creates a new ImagePlaneModule from DicomModule
     * @param dicomModule A valid DicomModule
     */
    public ImagePlaneModule(DicomModule dicomModule) {
        super(dicomModule.getDicomElementList());
    }

    /**
     * Check whether the pixel spacing exists.
     * @return <b>true</b> it the pixel spacing matches the specification, <b>false</b> otherwise
     */
    public boolean existsPixelSpacing() {
        // Every exception from the lookup or the getters becomes false, so this can guard calls to
        // getPixelSpacingX and getPixelSpacingY.
        try {

            DicomElement dicomElement = getDicomElement(BaseDicomTagNames.TAG_pixelSpacing);

            if (dicomElement == null) {
                return false;
            }

            // Exactly two values are required, row spacing then column spacing; one or three
            // values count as absent.
            if (dicomElement.getValueMultiplication() != 2) {
                return false;
            }

            // X is value index 1 and Y is index 0, matching the stored order.
            double x = getPixelSpacingX();
            double y = getPixelSpacingY();

            // Zero or negative spacing would give a zero or negative plane extent when multiplied
            // by the pixel count in ImagePlaneUtil.
            if (x <= 0 || y <= 0) {
                return false;
            }

            // Pairs differing by more than 10000 are rejected; 0.5 and 0.8 pass.
            if (Math.abs(x - y) > (double) 10000) {
                return false;
            }

            return true;

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Check whether the imager pixel spacing exists.
     * @return <b>true</b> it the imager pixel spacing matches the specification, <b>false</b> otherwise
     */
    public boolean existsImagerPixelSpacing() {
        // Same rules as existsPixelSpacing, applied to imager pixel spacing.
        try {

            DicomElement dicomElement = getDicomElement(BaseDicomTagNames.TAG_imagerPixelSpacing);

            if (dicomElement == null) {
                return false;
            }

            if (dicomElement.getValueMultiplication() != 2) {
                return false;
            }

            double x = getImagerPixelSpacingX();
            double y = getImagerPixelSpacingY();

            if (x <= 0 || y <= 0) {
                return false;
            }

            if (Math.abs(x - y) > (double) 10000) {
                return false;
            }

            return true;

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns the x-value of the pixel spacing value.
     * @return valid x-value of the pixel spacing
     * @throws InvalidDataException
     */
    public double getPixelSpacingX() throws InvalidDataException {
        // Index 1 holds the column spacing. A missing element, a bad index or an unparsable number
        // all surface as InvalidDataException with the cause attached.
        try {
            DicomElement dicomElement = getDicomElement(BaseDicomTagNames.TAG_pixelSpacing);

            if (dicomElement == null) {
                throw new InvalidDataException("missing pixelSpacing");
            }

            // For a stored value "0.5\0.8" this returns 0.8.
            return dicomElement.getValueAsDouble(1);
        } catch (NoValidValueIndexException ex) {
            throw new InvalidDataException("" + ex, ex);
        } catch (NumberFormatException ex) {
            throw new InvalidDataException("" + ex, ex);
        } catch (NullPointerException ex) {
            throw new InvalidDataException("" + ex, ex);
        }
    }

    /**
     * Returns the y-value of the pixel spacing value.
     * @return valid y-value of the pixel spacing
     * @throws InvalidDataException
     */
    public double getPixelSpacingY() throws InvalidDataException {
        // Index 0 holds the row spacing. A missing element raises NullPointerException inside the
        // try, which is rethrown as InvalidDataException like the other failures.
        try {
            return getDicomElement(BaseDicomTagNames.TAG_pixelSpacing).getValueAsDouble(0);
        } catch (NoValidValueIndexException ex) {
            throw new InvalidDataException("" + ex, ex);
        } catch (NumberFormatException ex) {
            throw new InvalidDataException("" + ex, ex);
        } catch (NullPointerException ex) {
            throw new InvalidDataException("" + ex, ex);
        }
    }

    /**
     * Returns the x-value of the imager pixel spacing value.
     * @return valid x-value of the imager pixel spacing
     * @throws InvalidDataException
     */
    public double getImagerPixelSpacingX() throws InvalidDataException {
        // Index 1, as in getPixelSpacingX; a missing element reaches the caller as
        // InvalidDataException through the NullPointerException catch.
        try {
            return getDicomElement(BaseDicomTagNames.TAG_imagerPixelSpacing).getValueAsDouble(1);
        } catch (NoValidValueIndexException ex) {
            throw new InvalidDataException("" + ex, ex);
        } catch (NumberFormatException ex) {
            throw new InvalidDataException("" + ex, ex);
        } catch (NullPointerException ex) {
            throw new InvalidDataException("" + ex, ex);
        }
    }

    /**
     * Returns the y-value of the imager pixel spacing value.
     * @return valid y-value of the imager pixel spacing
     * @throws InvalidDataException
     */
    public double getImagerPixelSpacingY() throws InvalidDataException {
        // Index 0, as in getPixelSpacingY.
        try {
            return getDicomElement(BaseDicomTagNames.TAG_imagerPixelSpacing).getValueAsDouble(0);
        } catch (NoValidValueIndexException ex) {
            throw new InvalidDataException("" + ex, ex);
        } catch (NumberFormatException ex) {
            throw new InvalidDataException("" + ex, ex);
        } catch (NullPointerException ex) {
            throw new InvalidDataException("" + ex, ex);
        }
    }

    /**
     * Set the pixel spacing values.
     * @param x
     * @param y
     * @throws InvalidDataException
     */
    public void setPixelSpacing(double x, double y) throws InvalidDataException {
        cachedHasImagePlane = null;
        ValueRepDS vr = new ValueRepDS(BaseDicomTagNames.TAG_pixelSpacing);
        // Stored y first and x second so that getPixelSpacingX reads x back from index 1;
        // setPixelSpacing(0.8, 0.5) stores "0.5\0.8".
        vr.setValues(new double[] { y, x });
        insertDicomElement(vr);
    }

    /**
     * Get the slice location, which defines the image plane's position
     * in a patient source coordinate system (mm).
     * @return The slice location
     */
    public final Float getSliceLocation() {
        // A null result is not kept, so a tag added later is still found.
        if (cachedSliceLocation == null) {
            cachedSliceLocation = getFloat(BaseDicomTagNames.TAG_sliceLocation);
        }
        return cachedSliceLocation;
    }

    /**
     * Set the slice location in mm, which defines the image plane's position
     * in a patient source coordinate system.
     * @param sliceLocation The slice location to set
     * @throws InvalidDataException 
     */
    public void setSliceLocation(float sliceLocation) throws InvalidDataException {
        // Cleared before the insert so the next getSliceLocation reads the new value instead of
        // the old cached one.
        cachedSliceLocation = null;
        insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_sliceLocation, sliceLocation));
    }

    /**
     * Get the slice thickness in mm.
     * @return The slice thickness
     */
    public Float getSliceThickness() {
        return this.getFloat(BaseDicomTagNames.TAG_sliceThickness);
    }

    /**
     * Sets the slice thickness of a slice in mm.
     * @param sliceThickness The slice thickness
     * @throws InvalidDataException 
     */
    public void setSliceThickness(float sliceThickness) throws InvalidDataException {
        insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_sliceThickness, sliceThickness));
    }

    /**
     * Get the x part of the image position vector (mm)
     * @return The x part of the image position vector (mm)
     */
    public Float getImagePositionX() {
        // Falls back to imagePosition only when imagePositionPatient gives null at this index.
        // Each component decides on its own, so X, Y and Z may come from different tags.
        Float res = this.getFloat(DicomTagNames.TAG_imagePositionPatient, 0);
        if (res == null) {
            res = this.getFloat(DicomTagNames.TAG_imagePosition, 0);
        }
        return res;
    }

    /**
     * Returns the y part of the image position vector (mm)
     * @return The y part of the image position vector (mm)
     */
    public Float getImagePositionY() {
        Float res = this.getFloat(DicomTagNames.TAG_imagePositionPatient, 1);
        if (res == null) {
            res = this.getFloat(DicomTagNames.TAG_imagePosition, 1);
        }
        return res;
    }

    /**
     * Returns the z part of the image position vector (mm)
     * @return The z part of the image position vector (mm)
     */
    public Float getImagePositionZ() {
        Float res = this.getFloat(DicomTagNames.TAG_imagePositionPatient, 2);
        if (res == null) {
            res = this.getFloat(DicomTagNames.TAG_imagePosition, 2);
        }
        return res;
    }

    /**
     * Sets the image position vector (mm) and stores this information in
     * the tag image position patient.
     * @param x The x part of the image position vector (mm)
     * @param y The y part of the image position vector (mm)
     * @param z The z part of the image position vector (mm)
     * @throws InvalidDataException 
     */
    public void setImagePosition(double x, double y, double z) throws InvalidDataException {
        cachedHasImagePlane = null;
        // Writes only imagePositionPatient; this method leaves any imagePosition tag alone, and
        // the getters read the patient tag first.
        ValueRepDS vr = new ValueRepDS(DicomTagNames.TAG_imagePositionPatient);
        vr.setValues(new double[] { x, y, z });
        insertDicomElement(vr);
    }

    /**
     * Sets the image position vector (mm) and stores this information in
     * the tag image position patient.
     * @param position The image position vector (mm)
     * @throws InvalidDataException 
     */
    public void setImagePosition(double[] position) throws InvalidDataException {
        cachedHasImagePlane = null;
        ValueRepDS vr = new ValueRepDS(DicomTagNames.TAG_imagePositionPatient);
        // The array length is not checked here; getImagePosition reads indices 0 to 2.
        vr.setValues(position);
        insertDicomElement(vr);
    }

    /**
     * Returns the image position vector (mm).
     * @return The image position vector (mm)
     */
    public double[] getImagePosition() throws InvalidDataException {
        double[] returnValue = new double[3];

        // The tag is chosen once for all three components, so the result never mixes the two tags,
        // unlike getImagePositionX, Y and Z.
        if (existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_imagePositionPatient)) {

            returnValue[0] = getDoubleFromFloatValue(DicomTagNames.TAG_imagePositionPatient, 0);
            returnValue[1] = getDoubleFromFloatValue(DicomTagNames.TAG_imagePositionPatient, 1);
            returnValue[2] = getDoubleFromFloatValue(DicomTagNames.TAG_imagePositionPatient, 2);
        } else {

            returnValue[0] = getDoubleFromFloatValue(DicomTagNames.TAG_imagePosition, 0);
            returnValue[1] = getDoubleFromFloatValue(DicomTagNames.TAG_imagePosition, 1);
            returnValue[2] = getDoubleFromFloatValue(DicomTagNames.TAG_imagePosition, 2);
        }
        return returnValue;
    }

    /**
     * Sets the orientation of the image plane as 2 orthogonal orientation vectors.
     * The vectors define the directions of the rows and columns. The orientation
     * vectors are stored in the tag ImageOrientationPatient (0020,0037) in the following order:
     * rowX\rowY\rowZ\colX\colY\colZ.
     * @param rowX The x component of the row orientation vector
     * @param rowY The y component of the row orientation vector
     * @param rowZ The z component of the row orientation vector
     * @param colX The x component of the column orientation vector
     * @param colY The y component of the column orientation vector
     * @param colZ The z component of the column orientation vector
     * @throws InvalidDataException 
     */
    public void setImageOrientation(double rowX, double rowY, double rowZ,
            double colX, double colY, double colZ) throws InvalidDataException {
        cachedHasImagePlane = null;
        // Row vector first, then column vector; getImageOrientationPatientRow reads indices 0 to 2
        // and getImageOrientationPatientCol reads 3 to 5.
        ValueRepDS vr = new ValueRepDS(DicomTagNames.TAG_imageOrientationPatient);
        vr.setValues(new double[] { rowX, rowY, rowZ, colX, colY, colZ });
        insertDicomElement(vr);
    }

    /**
     * Sets the orientation of the image plane as 2 orthogonal orientation vectors.
     * The vectors define the directions of the rows and columns. The orientation
     * vectors are stored in the tag ImageOrientationPatient (0020,0037) in the following order:
     * rowX\rowY\rowZ\colX\colY\colZ.
     * @param orientation The 2 orthogonal orientation vectors
     * @throws InvalidDataException 
     */
    public void setImageOrientation(double[] orientation) throws InvalidDataException {
        cachedHasImagePlane = null;
        insertDicomElement(new ValueRepDS(DicomTagNames.TAG_imageOrientationPatient, orientation));
    }

    /**
     * Returns the orientation of the image plane as 2 orthogonal orientation
     * vectors, which are in the following order:
     * rowX\rowY\rowZ\colX\colY\colZ.
     * @return The 2 orthogonal orientation vectors
     */
    public double[] getImageOrientation() throws InvalidDataException {

        // check against the image plane module TAGs imageOrientationPatient
        if (existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_imageOrientationPatient)) {
            // Returned as stored; the array is not resized to six here.
            DicomElement iop = getDicomElement(DicomTagNames.TAG_imageOrientationPatient);
            double[] orientation = new double[iop.getValueMultiplication()];
            for (int i = 0; i < orientation.length; i++) orientation[i] = iop.getValueAsDouble(i);
            return orientation;
        }

        // check against the shared functional groups sequence / plane orientation sequence / image orientation patient
        DicomElement sharedFunctionalGroupsSequence = getDicomElement(DicomTagNames.TAG_sharedFunctionalGroupsSequence);

        // Lookup order: top-level imageOrientationPatient, then item 0 of the shared functional
        // groups sequence and item 0 of its plane orientation sequence, then the imageOrientation
        // tag. Per-frame functional groups are not consulted.
        if (sharedFunctionalGroupsSequence != null) {

            // Only the first item is read. The casts expect sequence elements and throw
            // ClassCastException for any other element type.
            DicomModule sharedFunctionalDicomElementList = new DicomModule(
                    ((ValueRepSQ) sharedFunctionalGroupsSequence).getSequenceItemAt(0).getDicomElementList());

            // check plane orientation sequence
            if (sharedFunctionalDicomElementList.existsDicomElement(BaseDicomTagNames.TAG_planeOrientationSequence)) {

                DicomElement planeOrientationSequence = sharedFunctionalDicomElementList.getDicomElement(BaseDicomTagNames.TAG_planeOrientationSequence);

                DicomModule planeOrientationDicomElementList = new DicomModule(
                        ((ValueRepSQ) planeOrientationSequence).getSequenceItemAt(0).getDicomElementList());

                // check plane orientation patient
                if (planeOrientationDicomElementList.existsDicomElement(BaseDicomTagNames.TAG_imageOrientationPatient)) {
                    ValueRepDS iop = (ValueRepDS) planeOrientationDicomElementList.getDicomElement(DicomTagNames.TAG_imageOrientationPatient);
                    return iop.getDoubleArray();
                }

            }
        }

        // Fallback in case somebody provides a faulty dicom-file:
        // Try imageOrientation
        double[] returnValue = new double[6];

        // Also reached when the shared group exists but has no plane orientation entry. Six values
        // are read, rows then columns.
        returnValue[0] = getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 0);
        returnValue[1] = getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 1);
        returnValue[2] = getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 2);
        returnValue[3] = getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 3);
        returnValue[4] = getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 4);
        returnValue[5] = getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 5);

        return returnValue;
    }

    /**
     * Returns the x part of the x,y,z row orientation vector.
     * @return The x part of the row orientation vector
     */
    public Float getImageOrientationRowX() {
        // Per-component fallback, as in getImagePositionX.
        Float res = this.getFloat(DicomTagNames.TAG_imageOrientationPatient, 0);
        if (res == null) {
            res = this.getFloat(DicomTagNames.TAG_imageOrientation, 0);
        }
        return res;
    }

    /**
     * Returns the x,y,z row orientation vector
     * @return double[3]
     * @throws InvalidDataException
     */
    public double[] getImageOrientationPatientRow() throws InvalidDataException {
        double[] returnValue = new double[3];

        // The tag is chosen once, so all three row components come from the same tag.
        if (existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_imageOrientationPatient)) {

            returnValue[0] = getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientationPatient, 0);
            returnValue[1] = getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientationPatient, 1);
            returnValue[2] = getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientationPatient, 2);
        } else {

            returnValue[0] = getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 0);
            returnValue[1] = getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 1);
            returnValue[2] = getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 2);
        }
        return returnValue;
    }

    /**
     * Returns the x,y,z column orientation vector
     * @return double[3]
     * @throws InvalidDataException
     */
    public double[] getImageOrientationPatientCol() throws InvalidDataException {
        double[] returnValue = new double[3];

        // Indices 3 to 5 are the column vector, after the three row components.
        if (existsDicomElementWithAtLeastOneValue(BaseDicomTagNames.TAG_imageOrientationPatient)) {

            returnValue[0] = getDoubleFromFloatValue(BaseDicomTagNames.TAG_imageOrientationPatient, 3);
            returnValue[1] = getDoubleFromFloatValue(BaseDicomTagNames.TAG_imageOrientationPatient, 4);
            returnValue[2] = getDoubleFromFloatValue(BaseDicomTagNames.TAG_imageOrientationPatient, 5);
        } else {

            returnValue[0] = getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 3);
            returnValue[1] = getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 4);
            returnValue[2] = getDoubleFromFloatValue(DicomTagNames.TAG_imageOrientation, 5);
        }
        return returnValue;
    }

    /**
     * Returns the y part of the x,y,z row orientation vector.
     * @return The y part of the row orientation vector
     */
    public Float getImageOrientationRowY() {
        Float res = this.getFloat(DicomTagNames.TAG_imageOrientationPatient, 1);
        if (res == null) {
            res = this.getFloat(DicomTagNames.TAG_imageOrientation, 1);
        }
        return res;
    }

    /**
     * Returns the z part of the x,y,z row orientation vector.
     * @return The z part of the row orientation vector
     */
    public Float getImageOrientationRowZ() {
        Float res = this.getFloat(DicomTagNames.TAG_imageOrientationPatient, 2);
        if (res == null) {
            res = this.getFloat(DicomTagNames.TAG_imageOrientation, 2);
        }
        return res;
    }

    /**
     * Returns the x part of the x,y,z column orientation vector.
     * @return The x part of the column orientation vector
     */
    public Float getImageOrientationColumnX() {
        Float res = this.getFloat(DicomTagNames.TAG_imageOrientationPatient, 3);
        if (res == null) {
            res = this.getFloat(DicomTagNames.TAG_imageOrientation, 3);
        }
        return res;
    }

    /**
     * Returns the y part of the x,y,z column orientation vector.
     * @return The y part of the column orientation vector
     */
    public Float getImageOrientationColumnY() {
        Float res = this.getFloat(DicomTagNames.TAG_imageOrientationPatient, 4);
        if (res == null) {
            res = this.getFloat(DicomTagNames.TAG_imageOrientation, 4);
        }
        return res;
    }

    /**
     * Returns the z part of the x,y,z column orientation vector.
     * @return The z part of the column orientation vector
     */
    public Float getImageOrientationColumnZ() {
        Float res = this.getFloat(DicomTagNames.TAG_imageOrientationPatient, 5);
        if (res == null) {
            res = this.getFloat(DicomTagNames.TAG_imageOrientation, 5);
        }
        return res;
    }

    /**
     * Checks if the tags imageOrientationPatient or ImageOrientation exists for
     * this slice. This method MUST be called prior to calling the getter
     * methods of the image orientation vector.
     * @return true if the tag imageOrientationPatient or imageOrientation exists
     */
    public boolean hasImageOrientation() {
        return existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_imageOrientationPatient) ||
                existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_imageOrientation);
    }

    /**
     * Checks if the tags imagePositionPatient or ImagePosition exists for
     * this slice. This method MUST be called prior to the image position
     * getter methods.
     * @return true if the tag imagePositionPatient or imagePosition exists
     */
    public boolean hasImagePosition() {
        return existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_imagePositionPatient) ||
                existsDicomElementWithAtLeastOneValue(DicomTagNames.TAG_imagePosition);
    }

    /**
     * Checks whether the tag frameOfReferenceUID exists for this slice.
     * This method MUST be called prior to calling the getter method
     *(getFrameOfReferenceUID()) of the frame of reference UID.
     * @return true if the tag frameOfReferenceUID exists.
     */
    public boolean hasFrameOfReferenceUID() {
        return existsDicomElement(BaseDicomTagNames.TAG_frameOfReferenceUID);
    }

    /**
     * Check whether an image plane exists, which is defined by the
     * PixelSpacing, ImagePosition and the ImageOrientation.
     * @return true if the pixel spacing, image position and image orientation exists
     */
    public boolean hasImagePlane() {

        if (cachedHasImagePlane == null) {
            // Short-circuits, so position and orientation are checked only when pixel spacing
            // passes. Once computed, the result is returned without re-checking the elements until
            // a setter of pixel spacing, position or orientation clears it.
            cachedHasImagePlane = existsPixelSpacing() && hasImagePosition() && hasImageOrientation();
        }

        return cachedHasImagePlane;
    }

    /**
     * Get the frame of reference UID ( (0020,0052) Tag)
     * @return The frame of reference UID
     */
    public String getFrameOfReferenceUID() {
        return getString(BaseDicomTagNames.TAG_frameOfReferenceUID);
    }

    /**
     * Set the frame of reference UID ( (0020,0052) Tag)
     * @param frameOfReference The frame of reference UID to set
     * @throws InvalidDataException
     */
    public void setFrameOfReferenceUID(String frameOfReference) throws InvalidDataException {
        insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_frameOfReferenceUID, frameOfReference));
    }

    /**
     * Get the spacing between slices in mm.
     * @return The spacing between slices, null when the data set has none
     */
    public Float getSliceSpacing() {
        return this.getFloat(BaseDicomTagNames.TAG_spacingBetweenSlices);
    }
}
