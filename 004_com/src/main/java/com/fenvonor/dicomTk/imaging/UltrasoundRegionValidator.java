package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;

public class UltrasoundRegionValidator {

    /**
     * Checks if this ultrasound has calibrated regions.
     * Spatial calibration of an ultrasound can be provided using the
     * Ultrasound Regions sequence element. If the modality is not given or is "US",
     * there is exactly one region, it holds physical deltas for both axes,
     * and its units are centimeters (code 3) for both axes, then the ultrasound
     * is calibrated.
     */
    public static boolean isCalibratedUltrasound(DicomElementList datasource)
            throws InvalidDataException {
        boolean haveSpatialCalibration = false;
        DicomElement ultraSoundRegions = datasource.getDicomElement(DicomTagNames.TAG_sequenceOfUltrasoundRegions);

        // Any modality other than US returns false without looking at the regions. A missing
        // modality is treated like US. A missing or non-sequence regions element also gives false.
        if (datasource.getImageModule().getModality() == null || datasource.getImageModule().getModality().equals("US"))
            if (ultraSoundRegions!=null&&ultraSoundRegions instanceof ValueRepSQ) {
                ValueRepSQ ultraSoundSequence = (ValueRepSQ) (ultraSoundRegions);
                // Together these two tests mean exactly one item, so an empty sequence or two or
                // more regions leave the result false.
                if(ultraSoundSequence.getNumberOfItems()!=0 && ultraSoundSequence.getNumberOfItems()<=1) {

                    //if the ultrasound regions sequence is not empty and does not contain more than 1 region
                    //extract the units for X and Y directions
                    DicomElementList datasourceUltrasoundRegion = ultraSoundRegions.getValueAsSequence(0);

                    DicomElement physicalUnitsXdirectionElement = datasourceUltrasoundRegion.getDicomElement(DicomTagNames.TAG_physicalUnitsXDirection);
                    DicomElement physicalUnitsYdirectionElement = datasourceUltrasoundRegion.getDicomElement(DicomTagNames.TAG_physicalUnitsYDirection);
                    DicomElement physicalDeltaXElement = datasourceUltrasoundRegion.getDicomElement(DicomTagNames.TAG_physicalDeltaX);
                    DicomElement physicalDeltaYElement = datasourceUltrasoundRegion.getDicomElement(DicomTagNames.TAG_physicalDeltaY);

                    // All four elements must be present, but only the two unit values are read.
                    // The delta values themselves are never checked.
                    if(physicalUnitsXdirectionElement!=null&&physicalUnitsYdirectionElement!=null&&
                            physicalDeltaXElement!=null&&physicalDeltaYElement!=null) {

                        int xDirectionUnits = physicalUnitsXdirectionElement.getValueAsInt(0);

                        // Y units are read only when X units equal 3, so a different X value never
                        // touches the Y element.
                        if (xDirectionUnits == 3) {
                            int yDirectionUnits = physicalUnitsYdirectionElement.getValueAsInt(0);

                            if (yDirectionUnits == 3)
                                haveSpatialCalibration = true;
                        }
                    }
                }
            }
        return haveSpatialCalibration;
    }
}
