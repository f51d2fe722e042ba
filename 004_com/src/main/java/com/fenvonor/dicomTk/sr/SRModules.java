/*
 * Groups the DICOM modules of an SR document on top of one shared DicomModule. Each getter builds
 * its module wrapper over this object on the first call, caches it in a field and returns that
 * same instance afterwards. All six wrappers are therefore views on the same underlying data, not
 * copies.
 */
package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.SopCommonModule;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.EquipmentModule;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.DocumentGeneralModule;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.StudyModule;

/**
 * DICOM Structured Reporting Dicom modules.
 */
public class SRModules extends DicomModule
{
    private PatientModule patientModule;
    private StudyModule studyModule;
    private SeriesModule seriesModule;
    private SopCommonModule contentModule;
    private EquipmentModule verificationModule;
    private DocumentGeneralModule referenceModule;

    /**
     * The given module is passed to the DicomModule constructor; the wrappers read and write
     * through this object.
     */
    public SRModules(DicomModule module)
    {
        super(module);
    }

    public PatientModule getPatientModule()
    {
        if (patientModule == null)
        {
            patientModule = new PatientModule(this);
        }
        return patientModule;
    }

    public StudyModule getStudyModule()
    {
        if (studyModule == null)
        {
            studyModule = new StudyModule(this);
        }
        return studyModule;
    }

    public SeriesModule getSeriesModule()
    {
        if (seriesModule == null)
        {
            seriesModule = new SeriesModule(this);
        }
        return seriesModule;
    }

    /**
     * The field names differ from the module types they hold, for example contentModule holds a
     * SopCommonModule; callers get the type shown in the signature.
     */
    public SopCommonModule getContentModule()
    {
        if (contentModule == null)
        {
            contentModule = new SopCommonModule(this);
        }
        return contentModule;
    }

    public EquipmentModule getVerificationModule()
    {
        if (verificationModule == null)
        {
            verificationModule = new EquipmentModule(this);
        }
        return verificationModule;
    }

    public DocumentGeneralModule getReferenceModule()
    {
        if (referenceModule == null)
        {
            referenceModule = new DocumentGeneralModule(this);
        }
        return referenceModule;
    }
}
