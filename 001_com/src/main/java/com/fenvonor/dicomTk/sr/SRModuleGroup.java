/*
 * Gives an SR content item lazy access to six module objects. Each is built on the first call to
 * its getter, with this group passed to its constructor, and then cached in a field. Later calls
 * return the same cached instance, so all callers share one module of each kind.
 */
package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DocumentGeneralModule;
import com.fenvonor.dicomTk.EquipmentModule;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.SopCommonModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;

/**
 * Group of the modules of an SR document, each created on first access.
 *
 */
public class SRModuleGroup extends ContentItemBase {

    private PatientModule patientModule;
    private StudyModule studyModule;
    private SeriesModule seriesModule;
    /**
     * Getter and field names differ from the types they hold: getEquipmentModule yields a
     * SopCommonModule, getContentModule an EquipmentModule and getReferenceModule a
     * DocumentGeneralModule.
     */
    private SopCommonModule equipmentModule;
    private EquipmentModule contentModule;
    private DocumentGeneralModule referenceModule;


    /**
     * Passes the module straight to ContentItemBase; no module object is built until its getter is
     * first called.
     */
    public SRModuleGroup(DicomModule dicomModule) {
        super(dicomModule);
    }

    public PatientModule getPatientModule() {
        if (patientModule == null) {
            patientModule = new PatientModule(this);
        }
        return patientModule;
    }


    public StudyModule getStudyModule() {
        if (studyModule == null) {
            studyModule = new StudyModule(this);
        }
        return studyModule;
    }

    public SeriesModule getSeriesModule() {
        if(seriesModule==null) {
            seriesModule = new SeriesModule(this);
        }
        return seriesModule;
    }

    public SopCommonModule getEquipmentModule() {
        if(equipmentModule==null) {
            equipmentModule = new SopCommonModule(this);
        }
        return equipmentModule;
    }

    public EquipmentModule getContentModule() {
        if(contentModule==null) {
            contentModule = new EquipmentModule(this);
        }
        return contentModule;
    }

    public DocumentGeneralModule getReferenceModule() {
        if(referenceModule==null) {
            referenceModule = new DocumentGeneralModule(this);
        }
        return referenceModule;
    }

}
