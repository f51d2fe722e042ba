/*
 * Gives callers typed views of one DICOM data set, one per module. Each view is created on first
 * request with this accessor as its parent module, then cached in a field so that later calls
 * return the same object. The getters share no state except those fields. checkAllModules runs a
 * fixed chain of checks through the getters, so calling it also creates the seven views it
 * consults, and it stops at the first check that fails.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.SopCommonModule;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.EquipmentModule;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.registration2.RegistrationSequenceModule;

public class ModuleAccessor extends DicomModule {

    /**
     * Each field starts null and is filled only by its own getter, which keeps returning that
     * instance afterwards.
     */
    private PatientModule patientModule = null;
    private StudyModule studyModule = null;
    private RegistrationSequenceModule equipmentModule = null;
    private SeriesModule seriesModule = null;
    private PetSeriesModule petSeriesModule = null;
    private RadiopharmaceuticalModule radiopharmaceuticalModule = null;
    private EquipmentModule sopModule = null;
    private ImageModule imageModule = null;
    private SopCommonModule commonModule = null;

    public ModuleAccessor(){ super(); }
    public ModuleAccessor(DicomElementList contents) { super(contents); }
    public ModuleAccessor(DicomModule parentModule) {
        super(parentModule);
    }

    public SopCommonModule getCommonModule(){
        // The module is created with this as its parent module. Later calls skip creation, so any
        // state the module object holds persists between calls.
        if(commonModule == null)
            commonModule = new SopCommonModule(this);
        return commonModule;
    }

    public PatientModule getPatientModule(){
        if(patientModule == null)
            patientModule = new PatientModule(this);
        return patientModule;
    }

    public StudyModule getStudyModule(){
        if(studyModule == null)
            studyModule = new StudyModule(this);
        return studyModule;
    }

    public RegistrationSequenceModule getEquipmentModule(){
        if(equipmentModule == null)
            equipmentModule = new RegistrationSequenceModule(this);
        return equipmentModule;
    }

    public SeriesModule getSeriesModule(){
        if(seriesModule == null)
            seriesModule = new SeriesModule(this);
        return seriesModule;
    }

    public PetSeriesModule getPetSeriesModule(){
        if(petSeriesModule == null)
            petSeriesModule = new PetSeriesModule(this);
        return petSeriesModule;
    }

    public RadiopharmaceuticalModule getRadiopharmaceuticalModule(){
        if(radiopharmaceuticalModule == null)
            radiopharmaceuticalModule = new RadiopharmaceuticalModule(this);
        return radiopharmaceuticalModule;
    }

    public EquipmentModule getSopModule(){
        if(sopModule == null)
            sopModule = new EquipmentModule(this);
        return sopModule;
    }

    public ImageModule getImageModule(){
        if(imageModule == null)
            imageModule = new ImageModule(this);
        return imageModule;
    }

    /**
     * Returns true only if all seven checks pass, in this order: SOP common must be complete, then
     * patient, study, series and PET series must be valid, then the radiopharmaceutical sequence
     * must be present, and finally the SOP module must be complete. The image and registration
     * sequence views are not consulted. An InvalidDataException from a validity check is passed on
     * to the caller rather than turned into false.
     */
    public boolean checkAllModules() throws InvalidDataException {
        if(!getCommonModule().isComplete())
            return false;
        if(!getPatientModule().isValid())
            return false;
        if(!getStudyModule().isValid())
            return false;
        if(!getSeriesModule().isValid())
            return false;
        if(!getPetSeriesModule().isValid())
            return false;
        if(!getRadiopharmaceuticalModule().hasRadiopharmaceuticalInformation())
            return false;
        if(!getSopModule().isComplete())
            return false;
        return true;
    }
}
