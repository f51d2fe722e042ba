package com.fenvonor.dicomTk.registration;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.SopCommonModule;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.EquipmentModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.UniqueIdentifierElement;
import com.fenvonor.dicomTk.registration2.ReferencedSeriesSelection;
import com.fenvonor.dicomTk.registration2.SpatialRegistrationModule;
import com.fenvonor.dicomTk.registration3.StudyReference;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Class to hold the spatial registration data of a Dicom Series.
 * The Iod holds the matrix of the registration, description of the transformation and the connection to the studies,
 * which the registration refers to.
 */
public class SpatialRegistrationIOD extends DicomModule implements Comparable {

    /**
     * The PatientModule of this spatial registration matrix.
     * This field is instantiated in the method getPatientModule.
     */
    private PatientModule patientModule = null;

    /**
     * The StudyModule of this spatial registration matrix.
     * This field is instantiated in the method getStudyModule.
     */
    private StudyModule studyModule = null;

    /**
     * The SeriesModule of this spatial registration matrix.
     * This field is instantiated in the method getSeriesModule.
     */
    private SeriesModule seriesModule = null;

    /**
     * The Equipment
     */
    private EquipmentModule equipment = null;

    /**
     * The registrationData represents the DICOM Spatial Registration Module.
     * This field is instantiated in the method getRegistrationData.
     */
    private SpatialRegistrationModule registrationData = null;

    /**
     * Contains the referenced series and studies of this registration.
     */
    private ReferencedSeriesSelection references = null;

    /**
     * a Content Module Class, which holds the instance relevant Data like the SOP Instance UID and SOP Class UID.
     */
    private SopCommonModule registrationWriter = null;

    /*
     * Flag telling whether this registration was newly created.
     */
    private boolean newlyCreated = false;

    /*
     * Flag telling whether this series is validated.
     */
    private boolean validated = true;

    /*
     * Flag telling whether this series is sealed.
     */
    private boolean sealed = false;

    /*
     * Registration version from which on references are required for a valid registration.
     */
    public static final double MIN_SUPPORTED_VERSION = 1.1;

    /**
     * Creates a new registration Object  from a dicom file. The requirement for this dicom file is to be a valid spatial registration dicom Object.
     *
     * @param object a dicom Object, which needs to be an Spatial Registration Object.
     * @throws InvalidDataException in the case of the non valid Dicom data, a InvalidDataException will be thrown.
     */
    public SpatialRegistrationIOD(DicomObject object) throws InvalidDataException {

        // The element data has to be in place before validation, because the lazily built modules
        // below read it from this object.
        super(object);

        try {
            // A missing series module or modality is rejected first; the modality must then equal
            // "REG" exactly, case-sensitive.
            if (object.getSeriesModule() == null || object.getSeriesModule().getModality() == null) {
                throw new InvalidDataException("To create a SpatialRegistrationIOD, a Series Module is mandatory");
            } else if (!object.getSeriesModule().getModality().equals("REG")) {
                throw new InvalidDataException("To create a SpatialRegistrationIOD, the Modality of the Dicom Objects needs to be REG");
            }
            // getRegistrationData returns null if the module cannot be built, so the null test
            // must come before isValid.
            if (getRegistrationData() == null || !getRegistrationData().isValid()) {
                throw new InvalidDataException("This SpatialRegistrationIOD is not valid!");
            }
            // Failing the full validity check only logs a warning; the object is still
            // constructed.
            if (!checkValidity()) {
                logger.warn("The original Study contains not valid DICOM TAGS!");
            }
        } catch (InvalidDataException ex) {
            throw ex;
        }
    }

    /**
     * Creates a new SpatialRegistrationIOD with linked patient, equipment and studies data.
     * The SpatialRegistrationIOD has the purpose of holding the registration matrix and the references to the related Studies.
     *
     * @param sourceObject the source Series of this Registration.
     * @param references a references Selection of the registered Series.
     * @param data the registration data.
     * @throws InvalidDataException in the case of the non valid Dicom data, a InvalidDataException will be thrown.
     */
    public SpatialRegistrationIOD(DicomObject sourceObject, ReferencedSeriesSelection references, SpatialRegistrationModule data) throws InvalidDataException {
        // data is tested for null before isValid by short-circuit; references is dereferenced
        // directly, so it must not be null and must hold at least one reference.
        if (data == null || !data.isValid() || !references.hasReferences()) {
            throw new InvalidDataException("This SpatialRegistrationIOD is not valid!");
        } else {
            // sourceObject must provide image plane, study, patient, equipment and series modules,
            // since each is dereferenced below.
            setFrameOfReferenceUID(sourceObject.getImagePlaneModule().getFrameOfReferenceUID());
            // patient + study module
            addDicomElementList(sourceObject.getStudyModule().getCopy().getDicomElementList());
            addDicomElementList(sourceObject.getPatientModule().getCopy().getDicomElementList());
            addDicomElementList(createEquipment(sourceObject).getDicomElementList());
            // add the Specific Character Set Tag to the SpatialRegistrationIOD interface
            DicomElement specCharSetElement = sourceObject.getDicomElement(DicomTagNames.TAG_specificCharacterSet);
            // The character set element is optional in the source; when present a clone is
            // inserted.
            if (specCharSetElement != null) {
                insertDicomElement((DicomElement) specCharSetElement.clone());
            }

            // Order matters: the study elements must be added first, because initSeries derives
            // the series UID from the study instance UID.
            initSeries();
            // set the seriesDescription the same as the description of the source series.
            getSeriesModule().setSeriesDescription(sourceObject.getSeriesModule().getSeriesDescription());

            // Must follow initSeries, because the SOP instance UID is derived from the series
            // instance UID it creates.
            initSeriesReferences();

            addDicomElementList(references.getDicomElementList());
            addDicomElementList(data.getDicomElementList());

            // Only this constructor sets the flag; objects read from an existing DicomObject start
            // with false.
            this.setNewlyCreated(true);

            if (!this.checkValidity()) {
                logger.warn("The original Study contains not valid DICOM TAGS!");
            }
        }
    }

    /**
     * Initializes a new Series for this respective Registration Object.
     * The Default Series Module with modality REG is created and the series date and time are set to now.
     */
    public void initSeries() {
        // Requires the study instance UID to be set already.
        String seriesUID = UidGenerator.generateUidWithPrefix(this.getStudyModule().getStudyInstanceUID());
        try {
            this.getSeriesModule().createDefaultModule("REG", seriesUID);
            this.getSeriesModule().setSeriesDate(new Date());
            // Date and time come from two separate reads of the current moment.
            this.getSeriesModule().setSeriesTime(Calendar.getInstance().getTime());
        } catch (InvalidDataException ex) {
            throw new IllegalStateException("The series module of the registration could not be created", ex);
        }

    }

    /**
     * Initializes the instance data of the respective Registration Object.
     * The SOP instance UID is generated from the series instance UID.
     */
    public void initSeriesReferences() {
        String diffInstanceCreator = getSeriesModule().getSeriesInstanceUID();
        try {
            getRegistrationWriter().setSopInstanceUid(UidGenerator.generateUidWithPrefix(diffInstanceCreator));
            getRegistrationWriter().setSopClassUid("1.2.840.10008.5.1.4.1.1.66.1"); //--> Spatial Registration Storage
        } catch (InvalidDataException ex) {
            throw new IllegalStateException("The SOP instance data of the registration could not be set", ex);
        }

    }

    /*
     * Creates an initialized EquipmentModule from a copy of the equipment data of the source object and returns it.
     */
    private EquipmentModule createEquipment(DicomObject sourceObject) throws InvalidDataException {
        EquipmentModule equipment = new EquipmentModule(sourceObject.getEquipmentModule().getCopy().getDicomElementList());
        equipment.setVendorDefaults();
        return equipment;
    }

    /**
     * Returns the TransformationMatrix of this Registration if the source frame-of-reference UID of the registration is equal to the parameter frameOfReferenceUID.
     *
     * @param frameOfReferenceUID the UID, the matrix has to be acting upon.
     * @return the Transformation, in the case of a matching of the frameOfReferenceUID, otherwise null.
     */
    public double[] getTransformFor(String frameOfReferenceUID) {
        // The comparison is case-sensitive; a null argument yields null as long as the source
        // frame UID is set.
        if (this.getSourceFrameUID().equals(frameOfReferenceUID)) {
            return getRegistrationMatrix();
        }
        return null;
    }

    /**
     * Returns the transformation matrix of this registration.
     *
     * @return the registration matrix, or null if it can not be read.
     */
    public double[] getRegistrationMatrix() {
        try {
            return getRegistrationData().getRegistrationMatrix();
        } catch (InvalidDataException ex) {
        }
        return null;
    }

    /**
     * Sets the Frame of reference of the Register Dicom Object.
     *
     * @param frameOfReferenceUID The new frame of reference UID of the Series.
     * @throws InvalidDataException thrown if the setting of the value field of the frame of reference UID element fails or is denied.
     */
    public void setFrameOfReferenceUID(String frameOfReferenceUID) throws InvalidDataException {
        insertDicomElement(new UniqueIdentifierElement(BaseDicomTagNames.TAG_frameOfReferenceUID, frameOfReferenceUID));
    }

    /**
     * Returns the frame of reference UID of this spatial transformation data object.
     * @return the frame of reference UID of this spatial transformation data object or null, in case the element is not defined.
     */
    public String getFrameOfReferenceUID() {
        if (this.existsDicomElement(BaseDicomTagNames.TAG_frameOfReferenceUID)) {
            return this.getString(BaseDicomTagNames.TAG_frameOfReferenceUID);
        }
        return null;
    }

    /**
     * Returns the Frame of Reference UID of the Series from which the registration matrix describes the transformation.
     * @return the needed UID to set the RegistrationMatrix for the Data.
     */
    public String getSourceFrameUID() {
        return getRegistrationData().getRegisteredFrameOfReferenceUID2();
    }

    /**
     * Returns the content module of this spatial transformation, which represents the instance specific properties.
     * @return the content module of this spatial transformation.
     */
    public SopCommonModule getRegistrationWriter() {
        if (registrationWriter == null) {
            registrationWriter = new SopCommonModule(this);
        }
        return registrationWriter;
    }

    /**
     * The method returns the PostRegistrationpoint of the registered Series in the pre-registration study.
     * @return the point in Patient Coordinates or null, if it can not be read.
     */
    public double[] getImagePosition() {
        try {
            return getRegistrationData().getPostRegistrationPointPreStudy();
        } catch (InvalidDataException ex) {
        }
        return null;
    }

    /**
     * The method returns the PostRegistrationpoint of the registered Series in the main study.
     * @return the point in patient coordinates or null, if it can not be read.
     */
    public double[] getImageOrientation() {
        try {
            return getRegistrationData().getPostRegistrationPointMainStudy();
        } catch (InvalidDataException ex) {
        }
        return null;
    }

    /**
     * Returns the <code>PatientModule</code> of this <code> SpatialRegistrationIOD </code>
     * The module is created on first access, using this object as source.
     * @return patient module.
     */
    public PatientModule getPatientModule() {
        if (patientModule == null) {
            patientModule = new PatientModule(this);
        }
        return patientModule;
    }

    /**
     * Returns the <code>StudyModule</code> of this <code>SpatialRegistrationIOD</code>
     *
     * The module is created on first access, using this object as source.
     *
     * @return Study module.
     */
    public StudyModule getStudyModule() {
        if (studyModule == null) {
            studyModule = new StudyModule(this);
        }
        return studyModule;
    }

    /**
     * Returns the <code>SeriesModule</code> of this <code>SpatialRegistrationIOD</code>
     *
     * The module is created on first access, using this object as source.
     *
     * @return series module.
    */
    public SeriesModule getSeriesModule() {
        if (seriesModule == null) {
            seriesModule = new SeriesModule(this);
        }
        return seriesModule;
    }

    /**
     * Returns the <code>EquipmentModule</code> of this <code>SpatialRegistrationIOD</code>
     *
     * The module is created on first access, using this object as source.
     *
     * @return Equipment module.
    */
    public EquipmentModule getEquipment() {
        if (equipment == null) {
            equipment = new EquipmentModule(this);

        }
        return equipment;
    }

    /**
     * Returns the <code>SpatialRegistrationModule</code> of this <code>SpatialRegistrationIOD</code>
     *
     * The module is created on first access, using this object as source.
     *
     * @return Spatial Registration module, or null if it could not be created.
     */
    public SpatialRegistrationModule getRegistrationData() {
        // If construction throws, the field stays null, null is returned, and the next call tries
        // again.
        if (registrationData == null) {
            try {
                registrationData = new SpatialRegistrationModule(this);
            } catch (InvalidDataException ex) {
            }
        }
        return registrationData;
    }

    /**
     * Returns the <code>ReferencedSeriesSelection</code> of this <code>SpatialRegistrationIOD</code>
     *
     * The selection is created on first access, using this object as source.
     *
     * @return the referenced series selection.
     */
    public ReferencedSeriesSelection getReferences() {
        if (references == null) {
            references = new ReferencedSeriesSelection(this);
        }
        return references;
    }

    /**
     * Returns the UIDs which were found in the references of this object.
     * @return the referenced UIDs.
     */
    public Vector<String> getReferenceUIDs() {
        return getReferences().getAllReferencedUIDs();
    }

    /**
     * Returns the Study instance UIDs of all referenced studies together with the Study instance UID of this object.
     * @return all referenced Study UIDs and the own Study UID.
     */
    public Vector<String> getAllReferenceUIDs() {
        // The own study UID is appended last; duplicates are not removed, so it may appear twice.
        Vector<String> uIDs = new Vector<String>();
        for (StudyReference reference : getReferences().getStudies()) {
            uIDs.add(reference.getStudyInstanceUid());
        }
        uIDs.add(getStudyModule().getStudyInstanceUID());
        return uIDs;
    }

    /**
     * Returns the flag, which indicates that this registration has no post-registration point in the pre-registration study.
     * @return true if no such point is present.
     */
    public boolean isUnregistered() {
        // Unregistered means that no post-registration point exists in the pre-registration study.
        return !getRegistrationData().hasPostRegistrationPointPreStudy();
    }

    /**
     * Changes the content label of the registration data.
     * @param description the short description of this spatial registration series.
     */
    public void setDescription(String description) {
        try {
            getRegistrationData().setContentLabel(description);
        } catch (InvalidDataException ex) {
            logger.warn("The content label could not be set: " + ex.getMessage());
        }
    }

    /**
     * Changes the flag, if this series is newly Created.
     * @param newlyCreated the new value of the boolean flag.
     */
    public void setNewlyCreated(boolean newlyCreated) {
        this.newlyCreated = newlyCreated;
    }

    /**
     * Returns the flag, whether the series was newly created or not.
     * @return true if this series is newly created, false otherwise.
     */
    public boolean isNewlyCreated() {
        return newlyCreated;
    }

    /**
     * Changes the flag, if this series is validated.
     * @param validated the new value of the boolean flag.
     */
    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    /**
     * Returns the flag, whether the series was validated or not.
     * @return true if this series is validated, false otherwise.
     */
    public boolean isValidated() {
        return validated;
    }

    /**
     * Changes the flag, whether this series is sealed.
     * @param sealed the new value of the boolean flag.
     */
    public void setSealed(boolean sealed) {
        this.sealed = sealed;
    }

    /**
     * Returns the flag, whether the series was sealed or not.
     * @return true if this series is sealed, false otherwise.
     */
    public boolean isSealed() {
        return sealed;
    }

    /**
     * Returns if the Data, which is saved in this dicom Object is valid dicom data according to the norm.
     * For a detailed description have a look at the Modules respective validity methods.
     *
     * @return true if modules are valid, else its false.
     */
    public boolean checkValidity() {
        try {
            // Version defaults to 0.0 when absent, which is below 1.1, so references are then not
            // required. Example: version 1.0 without references passes, version 1.1 without
            // references fails.
            double version = 0.0;
            if (getRegistrationData() != null && getRegistrationData().hasRegistrationVersion()) {
                    version = getRegistrationData().getRegistrationVersion();
                }
            // references are only required from the minimal supported version on
            boolean referencesSufficient = getReferences().hasReferences() || version < MIN_SUPPORTED_VERSION;
            // Checked in order content, patient, study, equipment, registration data, frame of
            // reference; the first failure returns false.
            if (!getRegistrationWriter().isValid()) {
                return false;
            }
            if (!getPatientModule().isValid()) {
                return false;
            }
            if (!getStudyModule().isValid()) {
                return false;
            }
            if (!getEquipment().isValid()) {
                return false;
            }
            if (!(getRegistrationData().isValid() && referencesSufficient)) {
                return false;
            }
            // A registration without a frame of reference UID is never considered valid.
            if (getFrameOfReferenceUID() == null) {
                return false;
            }
        } catch (InvalidDataException ex) {
            return false;
        }
        return true;
    }

    /**
     * @param obj
     * @return true, in case both registration series have the same SOP instance UID.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SpatialRegistrationIOD) {
            // Equality rests only on the SOP instance UID, compared ignoring case; both objects
            // need a SOP instance UID set.
            if (((SpatialRegistrationIOD) obj).getRegistrationWriter().getSopInstanceUid().equalsIgnoreCase(getRegistrationWriter().getSopInstanceUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return a hash code based on the SOP instance UID, consistent with <code>equals</code>.
     */
    @Override
    public int hashCode() {
        String uid = getRegistrationWriter().getSopInstanceUid();
        return uid == null ? 0 : uid.toLowerCase(java.util.Locale.ROOT).hashCode();
    }

    /**
     * Sorting order: 1. Unregistered registrations come first.
     * 2. Descending by the Z value of the image position.
     * 3. By the content date and time, see <code>compareDates</code>.
     */
    @Override
    public int compareTo(Object o) {
        SpatialRegistrationIOD second = (SpatialRegistrationIOD) o;
        // An unregistered object sorts before any registered one, regardless of position or date.
        if (this.isUnregistered() == true) {
            return second.isUnregistered() == true ? 0 : -1;
        } else if (second.isUnregistered() == true) {
            return 1;
        }
        // Requires an image position with at least three values on both sides. Example: Z 10
        // against Z 5 returns -1, so higher Z sorts first.
        if (getImagePosition()[2] < second.getImagePosition()[2]) {
            return 1;
        } else if (getImagePosition()[2] > second.getImagePosition()[2]) {
            return -1;
        } else {
            return compareDates(second);
        }
    }

    /**
     * Compares the content date of this registration with the content date of the second Spatial Registration.
     * @param sRMz
     * @return -1 if this content date is <code>before</code> the other one, 1 if it is <code>after</code>; on equal dates
     * 1 if this content time is before the other one, -1 if it is after, and 0 if both are equal.
     */
    public int compareDates(SpatialRegistrationIOD sRMz) {
        Date date1 = this.getRegistrationData().getContentDate();
        Date date2 = sRMz.getRegistrationData().getContentDate();
        Date time1 = this.getRegistrationData().getContentTime();
        Date time2 = sRMz.getRegistrationData().getContentTime();
        // Earlier content date sorts first. On equal dates the later content time sorts first.
        // Example: same date, 10:00 against 11:00 returns 1. All four values must be non-null.
        if (date1.before(date2)) {
            return -1;
        } else if (date1.after(date2)) {
            return 1;
        } else if (time1.before(time2)) {
            return 1;
        } else if (time1.after(time2)) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Returns a string containing Information about the registration.
     */
    @Override
    public String toString() {
        String description = "";
        try {
            description = getRegistrationData().getContentDescription();
        } catch (InvalidDataException ex) {
        }
        // The description stays empty if it cannot be read.
        return "\tServer Registration: " + isUnregistered() + "\n" + "\tZ:Position: " + (getImagePosition() != null ? String.valueOf(getImagePosition()[2]) : "none") + "\n" + "\tCreator Name: "
                + getRegistrationData().getContentCreatorNameAsString() + "\n" + "\tUser discription: " + description + "\n  ------------- \n";
    }

    /**
     * The Logger of this class.
     */
    private static Logger logger =
            LoggerFactory.getInstance("jx.dicomtk.spatialRegistrationModule");
}
