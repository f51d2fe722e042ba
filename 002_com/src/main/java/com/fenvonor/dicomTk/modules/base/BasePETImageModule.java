/*
 * Wraps a DICOM element list with typed accessors for PET image attributes: each getter reads one
 * tag through the inherited getString or getInt, and each setter builds an element of that tag's
 * value representation and passes it to insertDicomElement. Bit depths and samples per pixel go in
 * as unsigned shorts, while rescale and timing values travel as decimal strings and come back as
 * text. The accessors share only the inherited element contents, so they may be called in any
 * order. isValid reads the same tags back to decide whether the required ones are filled.
 */
package com.fenvonor.dicomTk.modules.base;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepUS;

public class BasePETImageModule extends DicomModule {

    public BasePETImageModule() {
        super();
    }

    public BasePETImageModule(DicomElementList dicomContent) {
        super(dicomContent);
    }

    public BasePETImageModule(DicomModule dicomModule) {
        super(dicomModule);
    }

    public String getImageType() throws InvalidDataException {
        return getString(BaseDicomTagNames.TAG_imageType);
    }

    /**
     * Stored as a CS (code string) element, the DICOM value representation for coded terms.
     */
    public void setImageType(String value) throws InvalidDataException {
        insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_imageType, value));
    }

    public int getSamplesPerPixel() throws InvalidDataException {
        return getInt(BaseDicomTagNames.TAG_samplesPerPixel);
    }

    /**
     * DICOM's US value representation holds unsigned 16-bit values, 0 to 65535.
     */
    public void setSamplesPerPixel(int value) throws InvalidDataException {
        insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_samplesPerPixel, value));
    }

    public String getPhotometricInterpretation() throws InvalidDataException {
        return getString(BaseDicomTagNames.TAG_photometricInterpretation);
    }

    public void setPhotometricInterpretation(String value) throws InvalidDataException {
        insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_photometricInterpretation, value));
    }

    public int getBitsAllocated() throws InvalidDataException {
        return getInt(BaseDicomTagNames.TAG_bitsAllocated);
    }

    public void setBitsAllocated(int value) throws InvalidDataException {
        insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_bitsAllocated, value));
    }

    public int getBitsStored() throws InvalidDataException {
        return getInt(BaseDicomTagNames.TAG_bitsStored);
    }

    public void setBitsStored(int value) throws InvalidDataException {
        insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_bitsStored, value));
    }

    /**
     * For 16 bits allocated holding 12 stored bits, the high bit is usually 11 (bitsStored - 1);
     * none of the three setters checks this relation against the others.
     */
    public int getHighBit() throws InvalidDataException {
        return getInt(BaseDicomTagNames.TAG_highBit);
    }

    public void setHighBit(int value) throws InvalidDataException {
        insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_highBit, value));
    }

    /**
     * Kept as the DS text rather than parsed, so callers convert it themselves; per DICOM, output
     * = stored value * slope + intercept, e.g. stored 100 with slope 2.5 and intercept -10 gives
     * 240.
     */
    public String getRescaleIntercept() throws InvalidDataException {
        return getString(BaseDicomTagNames.TAG_rescaleIntercept);
    }

    public void setRescaleIntercept(String value) throws InvalidDataException {
        insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_rescaleIntercept, value));
    }

    public String getRescaleSlope() throws InvalidDataException {
        return getString(BaseDicomTagNames.TAG_rescaleSlope);
    }

    public void setRescaleSlope(String value) throws InvalidDataException {
        insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_rescaleSlope, value));
    }

    /**
     * in milliseconds
     *
     * @return the time in the acquisition starting at which the frame was intended to be
     * acquired.
     */
    public String getFrameReferenceTime() throws InvalidDataException {
        return getString(BaseDicomTagNames.TAG_frameReferenceTime);
    }

    /**
     * Milliseconds written as a DS decimal string, e.g. "1500.0".
     */
    public void setFrameReferenceTime(String value) throws InvalidDataException {
        insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_frameReferenceTime, value));
    }

    /**
     * in milliseconds
     *
     * @return Trigger Time in msec
     */
    public String getTriggerTime() throws InvalidDataException {
        return getString(BaseDicomTagNames.TAG_triggerTime);
    }

    public void setTriggerTime(String value) throws InvalidDataException {
        insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_triggerTime, value));
    }

    /**
     * in milliseconds
     *
     * @return Frame Time in msec
     */
    public String getFrameTime() throws InvalidDataException {
        return getString(BaseDicomTagNames.TAG_frameTime);
    }

    public void setFrameTime(String value) throws InvalidDataException {
        insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_frameTime, value));
    }

    public int getLowRRValue() throws InvalidDataException {
        return getInt(BaseDicomTagNames.TAG_lowRRValue);
    }

    /**
     * Written as IS (integer string), so the int goes into the element as decimal text, while
     * getLowRRValue reads it back as an int through getInt; the high RR setter below works the
     * same way.
     */
    public void setLowRRValue(int value) throws InvalidDataException {
        insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_lowRRValue, value));
    }

    public int getHighRRValue() throws InvalidDataException {
        return getInt(BaseDicomTagNames.TAG_highRRValue);
    }

    public void setHighRRValue(int value) throws InvalidDataException {
        insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_highRRValue, value));
    }


    /**
     * Adds no default elements, so callers must set the required attributes themselves before
     * isValid can return true.
     */
    public void createDefaultModule() throws InvalidDataException {
    }

    /**
     * Requires nine tags, from image type through frame reference time, each present and defined;
     * trigger time, frame time and the two RR values are optional. The && chain short-circuits, so
     * each getter runs only after hasDicomElement has found its tag, and the first missing or
     * undefined tag ends the check with false.
     */
    public boolean isValid() throws InvalidDataException {
        return (contents.hasDicomElement(BaseDicomTagNames.TAG_imageType) &&
                isDefined(getImageType())) &&
                (contents.hasDicomElement(BaseDicomTagNames.TAG_samplesPerPixel) &&
                        isDefined(getSamplesPerPixel())) &&
                (contents.hasDicomElement(BaseDicomTagNames.TAG_photometricInterpretation) &&
                        isDefined(getPhotometricInterpretation())) &&
                (contents.hasDicomElement(BaseDicomTagNames.TAG_bitsAllocated) &&
                        isDefined(getBitsAllocated())) &&
                (contents.hasDicomElement(BaseDicomTagNames.TAG_bitsStored) &&
                        isDefined(getBitsStored())) &&
                (contents.hasDicomElement(BaseDicomTagNames.TAG_highBit) &&
                        isDefined(getHighBit())) &&
                (contents.hasDicomElement(BaseDicomTagNames.TAG_rescaleIntercept) &&
                        isDefined(getRescaleIntercept())) &&
                (contents.hasDicomElement(BaseDicomTagNames.TAG_rescaleSlope) &&
                        isDefined(getRescaleSlope())) &&
                (contents.hasDicomElement(BaseDicomTagNames.TAG_frameReferenceTime) &&
                        isDefined(getFrameReferenceTime()));
    }

}
