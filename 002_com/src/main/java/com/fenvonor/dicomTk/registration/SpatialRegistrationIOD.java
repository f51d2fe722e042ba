package com.fenvonor.dicomTk.registration;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.GeneralEquipmentModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.modules.CommonInstanceReferenceModule;
import com.fenvonor.dicomTk.modules.SpatialRegistrationModule;
import com.fenvonor.dicomTk.sequence.items.StudiesContaingOtherReferencedItem;
import com.fenvonor.dicomTk.util.UniqueIdentifier;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * A <code>DicomModule</code> which represents the IOD of the Dicom specified by it. It can handle
 * the spatial registration information.
 * 
 */
public class SpatialRegistrationIOD extends DicomModule
        implements
            Comparable<SpatialRegistrationIOD> {
    private PatientModule patientModule = null;

    private StudyModule studyModule = null;

    private SeriesModule seriesModule = null;

    private GeneralEquipmentModule equipmentModule = null;

    private SpatialRegistrationModule registrationModule = null;

    private CommonInstanceReferenceModule commonInstanceReference = null;

    private SOPCommonModule sopCommon = null;

    private boolean isRegistrationChanged = false; // TODO: better implementation for this check

    /**
     * Defaults to true, and only the setter changes it.
     */
    private boolean isLoadedFromServer = true;

    private boolean isCreatedFromLocalData = false;

    public static final double IMAGEREGISTRATIONVERSION = 1.1;

    // Logger
    private static Logger logger = LoggerFactory.getInstance("jx.dicomtk.spatialRegistrationModule");

    /**
     * Creates the object.
     * @param dicomObject The DicomObject containing the data for the SpatialRegistrationIOD
     * @throws InvalidDataException if the DicomObject handed over is not a registration modality.
     */
    public SpatialRegistrationIOD(DicomObject dicomObject) throws InvalidDataException {
        // Modality must equal "REG" exactly, case-sensitive, and a missing series module or
        // modality is rejected as well. An invalid registration module throws, while other invalid
        // modules are only logged.
        super(dicomObject);

        if (dicomObject.getSeriesModule() != null
            && dicomObject.getSeriesModule().getModality() != null) {
            if (!dicomObject.getSeriesModule().getModality().equals("REG")) {
                throw new InvalidDataException("To create a SpatialRegistrationIOD, "
                    + "the Modality of the Dicom Objects " + "needs to be REG");
            }
        } else {
            throw new InvalidDataException(
                "To create a SpatialRegistrationIOD, a Series Module is mandatory");
        }

        // The getter returns null when the registration module could not be built, so null is
        // checked before isValid.
        if (getRegistrationModule() != null && getRegistrationModule().isValid()) {
            // nothing to do
        } else {
            throw new InvalidDataException("This SpatialRegistrationIOD is not valid!");
        }
        if (!isValid()) {
            logger.warn("The original Study contains not valid DICOM TAGS!");
        }
    }

    /**
     * Creates SpatialRegistrationIOD from modules.
     */
    public SpatialRegistrationIOD(DicomObject fixedDicomObject,
        CommonInstanceReferenceModule instanceReferenceModule,
        SpatialRegistrationModule registrationModule) throws InvalidDataException {
        // Only registrationModule is checked for null; instanceReferenceModule must not be null.
        if (registrationModule == null || !registrationModule.isValid()
            || !instanceReferenceModule.isValid()) {
            throw new InvalidDataException("This SpatialRegistrationIOD is not valid!");
        }

        setFrameOfReferenceUID(fixedDicomObject.getImagePlaneModule().getFrameOfReferenceUID());
        addDicomElementList(fixedDicomObject.getStudyModule().getCopy().getDicomElementList());
        addDicomElementList(fixedDicomObject.getPatientModule().getCopy().getDicomElementList());
        addDicomElementList(createEquipmentModule(fixedDicomObject).getDicomElementList());

        DicomElement de = fixedDicomObject.getDicomElement(DicomTagNames.TAG_specificCharacterSet);
        if (de != null) {
            // Cloned so this object holds its own element instance rather than the one in the
            // fixed object.
            insertDicomElement((DicomElement) de.clone());
        }
        // Must run after the study module elements are added, because the new series UID is
        // derived from the study instance UID.
        createSeriesModule(); // TODO what happens when the fixed patient is not the same as the moving patient?
        getSeriesModule().setSeriesDescription(
            fixedDicomObject.getSeriesModule().getSeriesDescription());
        // Must run after createSeriesModule, because the SOP instance UID is derived from the
        // series instance UID.
        createSOPCommonModule();

        addDicomElementList(instanceReferenceModule.getDicomElementList());
        addDicomElementList(registrationModule.getDicomElementList());
        // A registration built from modules starts out marked as changed.
        setRegistrationChanged(true);

        if (!isValid()) {
            logger.warn("The original Study contains not valid DICOM TAGS!");
        }
    }

    /**
     * Initialises the <code>SeriesModule</code> with default values.
     */
    public void createSeriesModule() {
        String studyInstanceUID = getStudyModule().getStudyInstanceUID();
        String seriesInstanceUID = UniqueIdentifier.generateSeriesInstanceUID(studyInstanceUID);

        try {
            getSeriesModule().createDefaultModule("REG", seriesInstanceUID);
            getSeriesModule().setSeriesDate(new Date());
            getSeriesModule().setSeriesTime(Calendar.getInstance().getTime());
        } catch (InvalidDataException e) {
            throw new IllegalStateException("The series module of the registration could not be created", e);
        }
    }

    /**
     * Initialises the <code>SOPCommonModule</code> with default values.
     */
    public void createSOPCommonModule() {
        String seriesInstanceUID = getSeriesModule().getSeriesInstanceUID();

        try {
            getSOPCommonModule().setSOPInstanceUID(
                UniqueIdentifier.generateSOPInstanceUID(seriesInstanceUID));
            // This is the DICOM Spatial Registration Storage SOP class UID.
            getSOPCommonModule().setSOPClassUID("1.2.840.10008.5.1.4.1.1.66.1");
        } catch (InvalidDataException e) {
            throw new IllegalStateException("The SOP instance data of the registration could not be set", e);
        }

    }

    /**
     * Creates the <code>GeneralEquipmentModule</code> for the SpatialRegistrationIOD.
     */
    private GeneralEquipmentModule createEquipmentModule(DicomObject dicomObject)
            throws InvalidDataException {
        // Starts from a copy of the fixed object's equipment elements; the defaults are then
        // applied on top of that copy.
        GeneralEquipmentModule equipmentModule = new GeneralEquipmentModule((dicomObject.getEquipmentModule().getCopy()).getDicomElementList());

        equipmentModule.createDefaultModule();
        return equipmentModule;
    }

    /**
     * Returns the registration matrix which was used for transforming a certain frame of reference
     * to the fixed frame of reference.
     * @param frameOfReference UID of the frame of referecnce that is to be transformed
     * @return a double[16] representing the transformation matrix; null if the matrix does not
     * exist
     */
    public double[] getRegistrationMatrix(String frameOfReference) {

        // Throws NullPointerException when no registration module could be built. A null
        // frameOfReference yields null.
        if (getRegisteredFrameOfReferenceUID().equals(frameOfReference)) {
            return getRegistrationMatrix();
        } else {
            return null;
        }
    }

    /**
     * Returns the registration matrix which was used for transforming the frame of reference of the
     * registered study to the fixed frame of reference of the pre study.
     * 
     * @return a double[16] representing the transformation matrix; null if the matrix does not
     * exist
     */
    public double[] getRegistrationMatrix() {
        double[] result = null;
        try {

            // Null when the module reports InvalidDataException.
            result = getRegistrationModule().getRegistrationMatrixAsDouble();

        } catch (InvalidDataException e) {
            return result;
        }
        return result;
    }

    /**
     * Sets the FrameOfReferenceUID into the Dicom Object.
     */
    public void setFrameOfReferenceUID(String frameOfReferenceUID) throws InvalidDataException {
        insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_frameOfReferenceUID,
            frameOfReferenceUID));
    }

    /**
     * Reads the FrameOfReferenceUID out of the Dicom Object.
     */
    public String getFrameOfReferenceUID() {
        if (existsDicomElement(BaseDicomTagNames.TAG_frameOfReferenceUID)) {
            return getString(BaseDicomTagNames.TAG_frameOfReferenceUID);
        }
        return null;
    }

    /**
     * Returns the frameOfReferenceUID of the study which is transformed by this registration to the
     * frameOfReferenceUID of the fixed study.
     */
    public String getRegisteredFrameOfReferenceUID() {
        return getRegistrationModule().getRegisteredFrameOfReferenceUID();
    }

    /**
     * Returns the <code>SOPCommonModule</code> specified by this <CODE>SpatialRegistrationIOD</CODE>
     * @return Returns an instance of the <code>SOPCommonModule</code> of this
     * <code>DicomObject</code>
     */
    public SOPCommonModule getSOPCommonModule() {
        // Module views are created on first use and then reused for the life of this object.
        if (sopCommon == null) {
            sopCommon = new SOPCommonModule(this);
        }
        return sopCommon;
    }

    /**
     * Returns the post registration position for the fixed study.
     * @see getPostRegistrationPositionMainStudy
     * @return the post registration position for the fixed study or null if the post registration
     * position is not valid
     */
    public double[] getPostRegistrationPositionPreStudy() {
        double[] result = null;
        try {
            result = getRegistrationModule().getPostRegistrationPositionPreStudy();

        } catch (InvalidDataException e) {

        }
        return result;

    }

    /**
     * Returns the post registration position for the study which is transformed by this
     * registration to the fixed study.
     * @see getPostRegistrationPositionPreStudy
     * @return the post registration position for the transformed study or null if the post
     * registration position is not valid
     */
    public double[] getPostRegistrationPositionMainStudy() {
        double[] result = null;
        try {
            result = getRegistrationModule().getPostRegistrationPositionMainStudy();
        } catch (InvalidDataException e) {
        }
        return result;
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
        if (seriesModule == null) {
            seriesModule = new SeriesModule(this);
        }
        return seriesModule;
    }

    public GeneralEquipmentModule getEquipmentModule() {
        if (equipmentModule == null) {
            equipmentModule = new GeneralEquipmentModule(this);
        }
        return equipmentModule;
    }

    public SpatialRegistrationModule getRegistrationModule() {
        if (registrationModule == null) {
            try {
                // If construction throws, the field stays null and the next call tries again.
                registrationModule = new SpatialRegistrationModule(this);
            } catch (InvalidDataException e) {
            }
        }
        return registrationModule;
    }

    public CommonInstanceReferenceModule getCommonInstanceReferenceModule() {
        if (commonInstanceReference == null) {
            commonInstanceReference = new CommonInstanceReferenceModule(this);
        }

        return commonInstanceReference;
    }

    /**
     * @return a vector containing the SOPInstanceUIDs annotated by this object
     */
    public Vector<String> getRegisteredSOPInstanceUIDs() {
        return getCommonInstanceReferenceModule().getAllRefrencedSOPInstanceUIDs();
    }

    /**
     * TODO think again! returns only main studies, the pre Study and other Studies that come after
     * the PreStudy and are also fixed studies are not in this list!
     * @return a vector containing the StudyInstanceUIDs annotated by this object
     */
    public Vector<String> getRegisteredStudyInstanceUIDs() {
        Vector<String> resultVector = new Vector<String>();

        Vector<StudiesContaingOtherReferencedItem> referencedSequence = getCommonInstanceReferenceModule().getStudiesContainingOtherReferencedSequenceAsVector();
        for (StudiesContaingOtherReferencedItem studiesContaing : referencedSequence) {
            resultVector.add(studiesContaing.getReferencedStudyInstanceUID());
        }
        // This object's own study UID is appended last, after the referenced studies, and
        // duplicates are not removed.
        resultVector.add(getStudyModule().getStudyInstanceUID());
        return resultVector;
    }

    /**
     * @return boolean if this is a serverRegistration
     */
    public boolean isServerRegistration() {
        boolean result = false;
        // A registration without a post registration position counts as a server registration.
        if (!getRegistrationModule().hasPostRegistrationPosition()) {
            result = true;
        }
        return result;
    }

    /**
     * set this content label
     */
    public void setContentLabel(String label) {
        try {
            getRegistrationModule().setContentLabel(label);
        } catch (InvalidDataException e) {
            logger.warn("The content label could not be set: " + e.getMessage());
        }
    }

    public void setRegistrationChanged(boolean changed) {
        this.isRegistrationChanged = changed;
    }

    public boolean isRegistrationChanged() {
        return isRegistrationChanged;
    }

    public void setLoadedFromServer(boolean isServer) {
        this.isLoadedFromServer = isServer;
    }

    public boolean isLoadedFromServer() {
        return this.isLoadedFromServer;
    }

    public void setCreatedFromLocalData(boolean isCreatedFromLocalData) {
        this.isCreatedFromLocalData = isCreatedFromLocalData;
    }

    public boolean isCreatedFromLocalData() {
        return this.isCreatedFromLocalData;
    }

    /**
     * Inherited method from DicomModule It checks if all the modules of this
     * <code>DicomObject</code>
     * valid.
     */
    public boolean isValid() {
        double currentVersion = 0.0;

        if (getRegistrationModule() != null && getRegistrationModule().hasImageRegistrationVersion()) {
            currentVersion = getRegistrationModule().getImageRegistrationVersion();
        }
        // A missing version counts as 0.0, so any registration below 1.1, e.g. 1.0 or none, passes
        // without a valid common instance reference. From 1.1 on, that reference must be valid.
        boolean isValidCommonInstance = getCommonInstanceReferenceModule().isValid()
            || currentVersion < IMAGEREGISTRATIONVERSION;

        try {
            // Evaluated left to right, stopping at the first invalid module; the frame of
            // reference UID must also be present.
            return getSOPCommonModule().isValid() && getPatientModule().isValid()
                && getStudyModule().isValid() && getEquipmentModule().isValid()
                && getRegistrationModule().isValid() && isValidCommonInstance
                && getFrameOfReferenceUID() != null;

        } catch (InvalidDataException e) {
            return false;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SpatialRegistrationIOD) {
            SpatialRegistrationIOD tempReg = (SpatialRegistrationIOD) obj;
            // UIDs compare case-insensitively, and a null UID on either side throws
            // NullPointerException.
            if ((tempReg.getSOPCommonModule().getSOPInstanceUID()).equalsIgnoreCase(getSOPCommonModule().getSOPInstanceUID())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        String uid = getSOPCommonModule().getSOPInstanceUID();
        return uid == null ? 0 : uid.toLowerCase(java.util.Locale.ROOT).hashCode();
    }

    /**
     * Equality depends only on the SOP instance UID, so this ordering can return 0 for
     * registrations that equals treats as different.
     */
    @Override
    public int compareTo(SpatialRegistrationIOD otherRegIOD) {

        // Server registrations sort ahead of all others.
        if (this.isServerRegistration())
            return otherRegIOD.isServerRegistration() ? 0 : -1;
        if (otherRegIOD.isServerRegistration())
            return 1;
        // Among non-server registrations, a higher Z of the pre study's post registration position
        // sorts first, e.g. Z 10 before Z 5. Equal Z falls back to content date and time, older
        // first.
        if (this.getPostRegistrationPositionPreStudy()[2] < otherRegIOD.getPostRegistrationPositionPreStudy()[2])
            return 1;
        if (this.getPostRegistrationPositionPreStudy()[2] > otherRegIOD.getPostRegistrationPositionPreStudy()[2])
            return -1;
        return isOlder(otherRegIOD);
    }

    public int isOlder(SpatialRegistrationIOD compareObject) {

        // Date and time are compared separately: the date decides first and the time only breaks a
        // tie. Returns -1 when this registration is older.
        Date thisDate = getRegistrationModule().getContentDate();
        Date otherDate = compareObject.getRegistrationModule().getContentDate();

        Date thisTime = getRegistrationModule().getContentTime();
        Date otherTime = compareObject.getRegistrationModule().getContentTime();

        if (thisDate.before(otherDate))
            return -1;

        if (thisDate.after(otherDate))
            return 1;

        if (thisTime.before(otherTime))
            return -1;

        if (thisTime.after(otherTime))
            return 1;

        return 0;
    }

    @Override
    public String toString() {
        String contentLabel = "";
        try {
            contentLabel = getRegistrationModule().getContentDescription();
        } catch (InvalidDataException e) {
        }
        String result = "\tServer Registration: " + isServerRegistration() + "\n"
            + "\tZ:Position: " + (getPostRegistrationPositionPreStudy() != null
                ? String.valueOf(getPostRegistrationPositionPreStudy()[2]) : "none") + "\n"
            + "\tCreator Name: " + getRegistrationModule().getContentCreatorsNameAsString() + "\n"
            + "\tUser discription: " + contentLabel + "\n" + "  ------------- \n";
        return result;
    }
}
