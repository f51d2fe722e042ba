package com.fenvonor.dicomTk.dicomiod;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.GeneralEquipmentModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.util.UniqueIdentifier;
import com.fenvonor.tools.lang.StringTool;

/**
 * DICOM object for FOTO (photographic) images.
 * <p>
 * This class provides methods for creating a default FOTO IOD and for checking that its required modules are valid.
 */
public class FotoIOD extends DicomObject {

    GeneralEquipmentModule equipmentModule;

    public FotoIOD() {
        super();
    }

    /**
     * Creates an instance of {@link FotoIOD} from the given elements.
     *
     * @param dicomElementList list of dicom elements
     */
    public FotoIOD(DicomElementList dicomElementList) {
        super(dicomElementList);
    }

    /**
     * Creates an instance of {@link FotoIOD} from the given module.
     *
     * @param imagePixelModule instance that contains attributes and its properties, image dimensions and pixel data
     */
    public FotoIOD(DicomModule imagePixelModule) {
        super(imagePixelModule);
    }

    /**
     * Creates a default FOTO IOD. The patient, study, series and equipment modules will be created with default values.
     *
     * @throws InvalidDataException if the given value is not a valid possible data for this VR
     */
    public void createDefaultIOD() throws InvalidDataException {
        createDefaultIOD(null, null, null);
    }

    /**
     * Creates a default FOTO IOD. The patient, study, series and equipment modules will be created with given values.
     *
     * @param studyUID     the study uid
     * @param seriesUID    the series uid
     * @param sopInstancel the sop instance uid
     * @throws InvalidDataException if the given value is not a valid possible data for this VR
     */
    public void createDefaultIOD(String studyUID, String seriesUID, String sopInstancel) throws InvalidDataException {
        SOPCommonModule sopCommonModule = getSOPCommonModule();
        sopCommonModule.createDefaultModule("1.2.840.10008.5.1.4.1.1.77.1.4", false);
        if (StringTool.isDefined(sopInstancel)) {
            sopCommonModule.setSOPInstanceUID(sopInstancel);
        }

        if (!StringTool.isDefined(studyUID)) {
            studyUID = UniqueIdentifier.generateStudyInstanceUID();
        }
        if (!StringTool.isDefined(seriesUID)) {
            seriesUID = UniqueIdentifier.generateSeriesInstanceUID(studyUID);
        }
        getPatientModule().createDefaultModule();
        getStudyModule().createDefaultModule(studyUID);
        getSeriesModule().createDefaultModule("OT", seriesUID);
        getEquipmentModule().createDefaultModule();
    }

    @Override
    public GeneralEquipmentModule getEquipmentModule() {
        if (equipmentModule == null) {
            equipmentModule = new GeneralEquipmentModule(this);
        }
        return equipmentModule;
    }

    /**
     * Checks if the required modules exists and are valid.
     *
     * @return true, if the IOD follows all restrictions and required/conditionally required attributes
     * @throws InvalidDataException if one or more data elements contain invalid information
     */
    public boolean isValid() throws InvalidDataException {
        return (getSOPCommonModule().isValid() &&
                getPatientModule().isValid() &&
                getStudyModule().isValid() &&
                getSeriesModule().isValid() &&
                getEquipmentModule().isValid());
    }
}
