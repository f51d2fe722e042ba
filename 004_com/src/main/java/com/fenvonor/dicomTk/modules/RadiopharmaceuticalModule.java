/*
 * Reads radiopharmaceutical data from a DICOM data set. Start time, total dose and half-life are
 * taken from the first item of the Radiopharmaceutical Information Sequence. Stop time and the
 * start and stop date-times are read with getDate straight from this module's own elements. When
 * the sequence, or the wanted element inside it, is missing, the sequence readers return null or 0
 * instead of throwing. The megabecquerel and minute variants divide the raw values.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.InvalidValueIndexException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;

import java.util.Date;

public class RadiopharmaceuticalModule extends DicomModule {

    public RadiopharmaceuticalModule(DicomElementList contents) {
        super(contents);
    }

    public RadiopharmaceuticalModule(DicomModule parentModule) {
        super(parentModule);
    }

    /**
     * Date and time that Radiopharmaceutical is given to patient
     * @throws InvalidValueIndexException
     * @throws InvalidDataException
     */
    public Date getRadiopharmaceuticalStartTime()
            throws InvalidValueIndexException, InvalidDataException {
        // Only item 0 of the sequence is read, and other items are ignored. The result is null
        // both when the sequence is absent and when its first item has no start time.
        DicomElement element = getDicomElement(DicomTagNames.TAG_radiopharmaceuticalInformationSequence);
        Date date = null;
        if(element != null) {
            DicomElementList nestedContent = element.getValueAsSequence(0);
            if(nestedContent.hasDicomElement(DicomTagNames.TAG_radiopharmaceuticalStartTime))
                date = nestedContent.getDicomElement(DicomTagNames.TAG_radiopharmaceuticalStartTime).getValueAsDate(0);
        }
        return date;
    }

    /**
     * Date and time that Radiopharmaceutical is no longer available for administration.
     */
    public Date getRadiopharmaceuticalStopTime() {
        // Unlike the start time, this value is looked up among the module's top-level elements,
        // not inside the sequence item.
        return getDate(DicomTagNames.TAG_radiopharmaceuticalStopTime);
    }

    /**
     * Dose in Bq
     * @throws NoValidValueIndexException
     */
    public double getRadionuclideTotalDose() throws NoValidValueIndexException {
        DicomElement element = getDicomElement(DicomTagNames.TAG_radiopharmaceuticalInformationSequence);
        // 0 is returned when the sequence or the dose element is absent, so a zero result may also
        // mean no data.
        double result = 0;
        if(element != null) {
            DicomElementList nestedContent = element.getValueAsSequence(0);
            if(nestedContent.hasDicomElement(DicomTagNames.TAG_radionuclideTotalDose)) {
                String tempResult = nestedContent.getDicomElement(DicomTagNames.TAG_radionuclideTotalDose).getValueAsString(0);
                // Double.parseDouble tolerates surrounding spaces but throws NumberFormatException
                // on non-numeric text, which is not caught here. For example, "370000000" gives
                // 3.7E8.
                result = Double.parseDouble(tempResult);
            }
        }
        return result;
    }

    /**
     * Gibt die Dosis in Mega-Bequerel anstelle von Bequerel an.
     *
     * @throws NoValidValueIndexException
     */
    public double getRadionuclideTotalDoseMegaBq() throws NoValidValueIndexException {
        // For example, 3.7E8 Bq divided by 1,000,000 gives 370.0 MBq, while an absent dose stays
        // 0.
        return getRadionuclideTotalDose() / 1000000d;
    }

    public float getRadionuclideHalfLife() throws NoValidValueIndexException {
        DicomElement element = getDicomElement(DicomTagNames.TAG_radiopharmaceuticalInformationSequence);
        float result = 0.0f;
        if(element != null) {
            DicomElementList nestedContent = element.getValueAsSequence(0);
            if(nestedContent.hasDicomElement(DicomTagNames.TAG_radionuclideHalfLife)) {
                String tempResult = nestedContent.getDicomElement(DicomTagNames.TAG_radionuclideHalfLife).getValueAsString(0);
                // Float.parseFloat errors are not caught here, as with the dose. For example,
                // "6586.2" gives 6586.2f.
                result = Float.parseFloat(tempResult);
            }
        }
        return result;
    }

    /**
     * Returns the value in minutes instead of seconds.
     *
     * @throws NoValidValueIndexException
     */
    public float getRadionuclideHalfLifeMinutes() throws NoValidValueIndexException {
        // Treats the stored half-life as seconds, so 6586.2 divided by 60 gives about 109.77
        // minutes.
        return getRadionuclideHalfLife() / 60f;
    }

    public Date getRadiopharmaceuticalStartDateTime() {
        return getDate(DicomTagNames.TAG_radiopharmaceuticalStartDateTime);
    }

    public Date getRadiopharmaceuticalStopDateTime() {
        return getDate(DicomTagNames.TAG_radiopharmaceuticalStopDateTime);
    }

    public boolean hasRadiopharmaceuticalInformation() {
        // Checks only that the sequence element is present, without examining its items or values,
        // and that is all checkAllModules requires of this module.
        return contents.hasDicomElement(DicomTagNames.TAG_radiopharmaceuticalInformationSequence);
    }

}
