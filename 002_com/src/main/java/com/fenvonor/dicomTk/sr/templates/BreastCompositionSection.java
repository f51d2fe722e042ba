package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.NumericMeasurementMacro;

import java.util.Vector;

/**
 * Holds two separate indexed lists: procedures reported, and breast composition items. The
 * composition code and its laterality at the same index belong to one composition item. Percent
 * glandular tissue and echotexture are single values, each with its own laterality.
 */
public interface BreastCompositionSection extends DicomSRTemplateInterface {

    /**
     * Adds a new procedure reported
     *
     * @param procedureReported
     * @throws InvalidDataException
     */
    public void addProcedureReported(BreastImagingProcedureReported procedureReported) throws InvalidDataException;

    /**
     * Removes the procedure reported at the given position
     *
     * @param index
     * @throws InvalidDataException
     */
    public void removeProcedureReported(int index) throws InvalidDataException;

    /**
     * Returns the procedure reported at the given position
     *
     * @param index
     * @return
     * @throws InvalidDataException
     */
    public BreastImagingProcedureReported getProcedureReported(int index) throws InvalidDataException;

    /**
     * Returns all breastImagingProcedureReported objects
     *
     * @return
     */
    public Vector getAllProcedureReported();

    /**
     * Returns the count of procedure reported elements
     *
     * @return
     * @throws InvalidDataException
     */
    public int getProcedureReportedCount() throws InvalidDataException;

    /**
     * Returns the breast composition code
     *
     * @param index
     * @return
     * @throws InvalidDataException
     */
    public DicomCode getBreastCompositionCode(int index) throws InvalidDataException;

    /**
     * Sets breast composition code
     *
     * @param index
     * @param breastCompositionCode
     * @throws InvalidDataException
     */
    public void setBreastCompositionCode(int index, DicomCode breastCompositionCode) throws InvalidDataException;

    /**
     * Returns the laterality code of the breast
     *
     * @param index
     * @return
     * @throws InvalidDataException
     */
    public DicomCode getBreastCompositionLateralityCode(int index) throws InvalidDataException;

    /**
     * Returns the number of breast composition items
     *
     * @return
     * @throws InvalidDataException
     */
    public int getBreastCompositionItemCount() throws InvalidDataException;

    /**
     * Sets the laterality code of the breast
     *
     * @param index
     * @param lateralityCode
     * @throws InvalidDataException
     */
    public void setBreastCompositionLateralityCode(int index, DicomCode lateralityCode) throws InvalidDataException;


    /**
     * adds a breast composition item
     *
     * @throws InvalidDataException
     */
    public void addBreastCompositionItem() throws InvalidDataException;

    /**
     * removes the breast composition item at the given position
     *
     * @param index
     * @throws InvalidDataException
     */
    public void removeBreastCompositionItem(int index) throws InvalidDataException;

    /**
     * Returns percent glandular tissue
     *
     * @return
     * @throws InvalidDataException
     */
    public String getPercentGlandularTissue() throws InvalidDataException;

    /**
     * Sets percent glandular tissue
     *
     * @param percentGlandularTissue
     * @throws InvalidDataException
     */
    public void setPercentGlandularTissue(String percentGlandularTissue) throws InvalidDataException;

    /**
     * Returns laterality code of percent glandular tissue measurement
     *
     * @return
     * @throws InvalidDataException
     */
    public DicomCode getPercentGlandularTissueLateralityCode() throws InvalidDataException;

    /**
     * Sets laterality of glandular tissue measurement
     *
     * @param lateralityCode
     * @throws InvalidDataException
     */
    public void setPercentGlandularTissueLateralityCode(DicomCode lateralityCode) throws InvalidDataException;

    /**
     * Sets the breast background echotexture code, which is a single value and not indexed.
     */
    public void setBreastBackgroundEchotextureCode(DicomCode breastBackgroundEchotextureCode) throws InvalidDataException;

    /**
     * Returns the breast background echotexture code.
     */
    public DicomCode getBreastBackgroundEchotextureCode() throws InvalidDataException;

    /**
     * Sets the laterality that applies to the echotexture code.
     */
    public void setBreastBackgroundEchotextureLateralityCode(DicomCode breastBackgroundEchotextureLateralityCode) throws InvalidDataException;

    /**
     * Returns the laterality that applies to the echotexture code.
     */
    public DicomCode getBreastBackgroundEchotextureLateralityCode() throws InvalidDataException;

    /**
     * Returns the numeric measurement macro behind the percent glandular tissue value. Use it when
     * the unit is needed as well as the string value.
     */
    public NumericMeasurementMacro getPercentGlandularTissueNumericMacroItem() throws InvalidDataException;

}
