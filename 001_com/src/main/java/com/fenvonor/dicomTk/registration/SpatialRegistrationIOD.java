/*
 * Wraps a DICOM object whose series modality is REG as a spatial registration, giving typed access
 * to its patient, study, series, equipment, SOP common, registration and referenced-instance
 * modules. Each module view is built on first use over this object and cached in a field, so all
 * views read and write the same elements. One constructor validates an existing REG object. The
 * other assembles a new registration from an original object's study, patient and equipment data
 * plus supplied referenced instances and registration data, then generates fresh series and SOP
 * UIDs. Instances are equal by SOP instance UID and sort server registrations first, then by
 * descending z position, then by content date and time.
 */
package com.fenvonor.dicomTk.registration;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.EquipmentModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.SopCommonModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.modules2.ReferencedInstanceModule;
import com.fenvonor.dicomTk.modules2.SpatialRegistrationModule;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.UniqueIdentifierElement;
import com.fenvonor.dicomTk.sequence.registration.ReferencedStudy;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class SpatialRegistrationIOD
    extends DicomModule
    implements Comparable<SpatialRegistrationIOD>
{
    /**
     * Cached module views, each null until its getter first runs; they are built over this object
     * rather than holding separate data.
     */
    private PatientModule patientModule   = null;

    private StudyModule studyModule       = null;

    private SeriesModule seriesModule     = null;

    private EquipmentModule equipmentModule   = null;

    private SpatialRegistrationModule registrationModule = null;

    private ReferencedInstanceModule registrationSequence = null;

    private SopCommonModule sopCommonModule = null;

    /**
     * Set to true by the assembling constructor; otherwise false until a caller sets it.
     */
    private boolean forceRegistration     = false;

    private boolean registrationEnabled   = true;

    private boolean legacyFormat          = false;

    /**
     * Registrations whose version is below this value pass hasValidModules without any referenced
     * instances.
     */
    public static final double MIN_REGISTRATION_VERSION = 1.1;

    private static Logger logger = LoggerFactory.getInstance( "jx.dicomtk.spatialRegistrationModule" );

    /**
     * Checks run in order: a series module with a modality must exist, the modality must be
     * exactly REG, and the registration module must build and report valid. Any failure throws
     * InvalidDataException. Failing patient, study, equipment or SOP data only logs a warning, so
     * the object is still accepted.
     */
    public SpatialRegistrationIOD(
            DicomObject dicomObject)
        throws InvalidDataException
    {
        // super runs first so the module getters below have this object's elements to read.
        super( dicomObject );

        if( dicomObject.getSeriesModule() != null && dicomObject.getSeriesModule().getModality() != null )
        {
            if( !dicomObject.getSeriesModule().getModality().equals( "REG" ) )
            {
                throw new InvalidDataException( "To create a SpatialRegistrationIOD, the Modality of the "
                        + "Dicom Objects needs to be REG" );
            }

            // getRegistrationModule returns null when the module cannot be built, which falls into
            // the invalid branch.
            if( this.getRegistrationModule() != null && this.getRegistrationModule().isValid()
                    )
            {
                if( !this.hasValidModules() )
                {
                    SpatialRegistrationIOD.logger
                            .warn( "The original Study contains not valid DICOM TAGS!" );
                }
            } else
            {
                throw new InvalidDataException( "This SpatialRegistrationIOD is not valid!" );
            }
        } else
        {
            throw new InvalidDataException( "To create a SpatialRegistrationIOD, a Series Module is mandatory" );
        }
    }

    /**
     * The registration module is tested before referencedInstances, so a null registration module
     * throws InvalidDataException before hasReferences is reached.
     */
    public SpatialRegistrationIOD(
            DicomObject originalModule,
            ReferencedInstanceModule referencedInstances,
            SpatialRegistrationModule registrationModule)
        throws InvalidDataException
    {
        if( registrationModule == null || !registrationModule.isValid() || !referencedInstances.hasReferences() )
        {
            throw new InvalidDataException( "This SpatialRegistrationIOD is not valid!" );
        }
        setFrameOfReferenceUID( originalModule.getImagePlaneModule().az() );

        // Study elements must be in place before initSeriesModule, which derives the series UID
        // from the study instance UID.
        addDicomElementList( originalModule.getStudyModule().getCopy().getDicomElementList() );
        addDicomElementList( originalModule.getPatientModule().getCopy().getDicomElementList() );

        // Equipment data is copied and then reset to defaults rather than kept as in the original.
        addDicomElementList( createEquipmentModule( originalModule ).getDicomElementList() );

        DicomElement oldSpecificCharTag = originalModule.getDicomElement( DicomTagNames.TAG_specificCharacterSet );

        // The character set element is cloned when present; when absent nothing is added.
        if( oldSpecificCharTag != null )
            insertDicomElement( (DicomElement) oldSpecificCharTag.clone() );

        // Series must be set up before SOP common, because initSopCommon builds the SOP instance
        // UID from the new series UID.
        initSeriesModule();
        getSeriesModule().setSeriesDescription( originalModule.getSeriesModule().getSeriesDescription() );

        initSopCommon();

        addDicomElementList( referencedInstances.getDicomElementList() );
        addDicomElementList( registrationModule.getDicomElementList() );
        // Marks this registration as forced; the validating constructor leaves the flag false.
        setForceRegistration( true );

        // Validation failure only logs a warning; construction still succeeds.
        if( !hasValidModules() )
        {   
            SpatialRegistrationIOD.logger
                    .warn( "The original Study contains not valid DICOM TAGS!" );
                    
        }
    }

    /**
     * Generates a series UID from the study instance UID, so the study module must already hold
     * one, then writes a default REG series dated with the current date and time.
     * InvalidDataException is rethrown as IllegalStateException.
     */
    public void initSeriesModule()
    {
        String serUID = UidGenerator.generateUidLegacy( this.getStudyModule().getStudyInstanceUID() );

        try
        {
            this.getSeriesModule().createDefaultModule( "REG", serUID );
            this.getSeriesModule().setSeriesDate( new Date() );
            this.getSeriesModule().setSeriesTime( Calendar.getInstance().getTime() );
        } catch( InvalidDataException e )
        {
            throw new IllegalStateException( "The series module of the registration could not be created", e );
        }
    }

    /**
     * Reads the series instance UID set by initSeriesModule, derives the SOP instance UID from it
     * and writes a fixed SOP class UID; failures become IllegalStateException.
     */
    public void initSopCommon()
    {
        String seriesUID = this.getSeriesModule().getSeriesInstanceUID();

        try
        {
            this.getSopCommonModule().setSopInstanceUid( UidGenerator.generateUidWithPrefix( seriesUID ) );
            this.getSopCommonModule().setSopClassUid( "1.2.840.10008.5.1.4.1.1.66.1" );
        } catch( InvalidDataException e )
        {
            throw new IllegalStateException( "The SOP instance data of the registration could not be set", e );
        }
    }

    private EquipmentModule createEquipmentModule(
            DicomObject originalModule)
        throws InvalidDataException
    {
        EquipmentModule equipModule = new EquipmentModule( originalModule.getEquipmentModule().copy()
                .getDicomElementList() );

        equipModule.resetToDefaults();

        return equipModule;
    }

    /**
     * Returns the matrix only when frameUid exactly equals the registered source frame UID; any
     * other frame gets null, as does a matrix that cannot be read.
     */
    public double[] getTransformForFrame(String frameUid)
    {
        if( getSourceFrameUID().equals( frameUid ) )
        {
            return getTransform();
        }
        return null;
    }

    public double[] getTransform()
    {
        try
        {
            return getRegistrationModule().getTransformationMatrix();
        } catch( InvalidDataException e )
        {
            return null;
        }
    }

    public void setFrameOfReferenceUID(
            String frameUid)
        throws InvalidDataException
    {
        insertDicomElement( new UniqueIdentifierElement( BaseDicomTagNames.TAG_frameOfReferenceUID, frameUid ) );
    }

    /**
     * Returns null rather than failing when the element is absent; hasValidModules treats that
     * null as invalid.
     */
    public String getFrameOfReferenceUID()
    {   
        if(existsDicomElement( BaseDicomTagNames.TAG_frameOfReferenceUID ))
        {
            return getString( BaseDicomTagNames.TAG_frameOfReferenceUID );
        }
        else
        {
            return null;
        }   
    }

    /**
     * The source frame comes from the registration module, not from this object's frame of
     * reference element.
     */
    public String getSourceFrameUID()
    {
        return getRegistrationModule().getRegisteredFrameOfReferenceUID2();
    }

    public SopCommonModule getSopCommonModule()
    {
        if( this.sopCommonModule == null )
        {
            this.sopCommonModule = new SopCommonModule( this );
        }

        return this.sopCommonModule;
    }

    /**
     * Null when the pre-study point cannot be read. compareTo reads index 2 only after both sides
     * are found not to be server registrations.
     */
    public double[] getPositionVector()
    {
        try
        {
            return getRegistrationModule().getPreStudyPoint();
        } catch( InvalidDataException e )
        {
            return null;
        }
    }

    /**
     * Same pattern as getPositionVector, but for the main-study point.
     */
    public double[] getSecondaryVector()
    {
        try
        {
            return getRegistrationModule().getMainStudyPoint();
        } catch( InvalidDataException e )
        {
            return null;
        }
    }

    /**
     * Like the other module getters, builds the view over this object once and returns the cached
     * one afterwards.
     */
    public PatientModule getPatientModule()
    {
        if( this.patientModule == null )
        {
            this.patientModule = new PatientModule( this );
        }

        return this.patientModule;
    }

    public StudyModule getStudyModule()
    {
        if( this.studyModule == null )
        {
            this.studyModule = new StudyModule( this );
        }

        return this.studyModule;
    }

    public SeriesModule getSeriesModule()
    {
        if( this.seriesModule == null )
        {
            this.seriesModule = new SeriesModule( this );
        }

        return this.seriesModule;
    }

    public EquipmentModule getEquipmentModule()
    {
        if( this.equipmentModule == null )
        {
            this.equipmentModule = new EquipmentModule( this );
        }

        return this.equipmentModule;
    }

    /**
     * If building the module throws, the exception is dropped and null is returned; the field
     * stays null, so the next call tries again.
     */
    public SpatialRegistrationModule getRegistrationModule()
    {
        if( this.registrationModule == null )
        {
            try
            {
                this.registrationModule = new SpatialRegistrationModule( this );
            } catch( InvalidDataException exc )
            {
            }
        }

        return this.registrationModule;
    }

    public ReferencedInstanceModule getRegistrationSequence()
    {
        if( this.registrationSequence == null )
        {
            this.registrationSequence = new ReferencedInstanceModule( this );
        }

        return this.registrationSequence;
    }

    public Vector<String> getRegistrationSequenceUIDs()
    {
        return getRegistrationSequence().getReferencedInstanceUIDs();
    }

    /**
     * Collects each referenced study's study UID in sequence order, then appends this object's own
     * study instance UID; duplicates are kept. Two referenced studies give three entries.
     */
    public Vector<String> getReferencedSeriesUIDs()
    {
        Vector<String> uids = new Vector<String>();

        Vector<ReferencedStudy> registeredStudies = getRegistrationSequence().getStudies();

        for(ReferencedStudy study : registeredStudies)
        {
            uids.add( study.getStudyUid() );
        }
        
        uids.add( getStudyModule().getStudyInstanceUID() );

        return uids;
    }

    /**
     * A registration without a pre-study point counts as a server registration.
     */
    public boolean isServerRegistration()
    {
        return !this.getRegistrationModule().hasPreStudyPoint();
    }

    /**
     * Writes the value as the registration module's content label; a failed write is ignored.
     */
    public void setSourceFrameUID(
            String frameOfReferenceUID)
    {
        try
        {
            getRegistrationModule().setContentLabel( frameOfReferenceUID );
        } catch( InvalidDataException e )
        {
        }
    }

    public void setForceRegistration(
            boolean forceRegistration)
    {
        this.forceRegistration = forceRegistration;
    }

    public boolean isForceRegistration()
    {
        return forceRegistration;
    }

    public void setRegistrationEnabled(
            boolean userSetting)
    {
        this.registrationEnabled = userSetting;
    }

    public boolean isRegistrationEnabled()
    {
        return registrationEnabled;
    }

    public void setLegacyFormat(
            boolean legacy)
    {
        this.legacyFormat = legacy;
    }

    public boolean isLegacyFormat()
    {
        return legacyFormat;
    }

    /**
     * The version stays 0 when the registration module is missing or has no version, so such
     * registrations pass the reference check. Example: version 1.0 with no references gives
     * hasValidInstance true because 1.0 < 1.1; version 1.1 with no references gives false.
     */
    public boolean hasValidModules()
    {
        double registrationVersion = 0;
            
        if( getRegistrationModule() != null && getRegistrationModule().hasRegistrationVersion() )
        {
            registrationVersion = getRegistrationModule().getRegistrationVersion();
        }
        
        // registrations below the minimum version need no referenced instances
        boolean hasValidInstance = getRegistrationSequence().hasReferences()
                || registrationVersion < SpatialRegistrationIOD.MIN_REGISTRATION_VERSION;

        try
        {
            // An incomplete SOP common module fails before the other modules are checked.
            if( !getSopCommonModule().isComplete() )
            {
                return false;
            }

            // Equipment only needs a manufacturer, the other modules must report isValid, and the
            // frame of reference element must be present.
            if( !this.getPatientModule().isValid() || !this.getStudyModule().isValid()
                    || !this.getEquipmentModule().hasManufacturer() || !this.getRegistrationModule().isValid()
                    || !hasValidInstance || getFrameOfReferenceUID() == null )
            {
                return false;
            }
        } catch( InvalidDataException e )
        {
            // An InvalidDataException from these checks counts as invalid instead of propagating.
            return false;
        }
        return true;
    }

    /**
     * Equality uses only the SOP instance UID, compared ignoring case; all other content is
     * disregarded.
     */
    @Override
    public boolean equals(
            Object param)
    {
        if( param instanceof SpatialRegistrationIOD
                && ( (SpatialRegistrationIOD) param ).getSopCommonModule().getSopInstanceUid()
                        .equalsIgnoreCase( this.getSopCommonModule().getSopInstanceUid() ) )
        {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Lowercasing with Locale.ROOT matches the case-insensitive equals, so equal objects hash
        // alike; a missing UID hashes to 0.
        String uid = this.getSopCommonModule().getSopInstanceUid();
        return uid == null ? 0 : uid.toLowerCase( java.util.Locale.ROOT ).hashCode();
    }

    /**
     * Server registrations sort first: -1 when only this one is a server registration, 0 when both
     * are. Between the others, the larger z position sorts first, so z 10 against z 5 returns -1.
     * Equal z falls through to compareDates.
     */
    @Override
    public int compareTo(
            SpatialRegistrationIOD param)
    {
        if( isServerRegistration() )
        {
            if( param.isServerRegistration() )
            {
                return 0;
            }
            return -1;
        } else if( param.isServerRegistration() )
        {
            return 1;
        }

        if( getPositionVector()[2] < param.getPositionVector()[2] )
        {
            return 1;
        } else if( getPositionVector()[2] > param.getPositionVector()[2] )
        {
            return -1;
        }
        return compareDates( param );
    }

    /**
     * An earlier content date sorts first; with equal dates, the later content time sorts first.
     * Example: same date, times 09:00 and 10:00 returns 1 for the 09:00 side. Date and time must
     * be non-null on both sides.
     */
    public int compareDates(
            SpatialRegistrationIOD param)
    {
        Date creationDateOwn = this.getRegistrationModule().getContentDate();
        Date creationDateParam = param.getRegistrationModule().getContentDate();

        Date creationTimeOwn = this.getRegistrationModule().getContentTime();
        Date creationTimeParam = param.getRegistrationModule().getContentTime();

        if( creationDateOwn.before( creationDateParam ) )
        {
            return -1;
        } else if( creationDateOwn.after( creationDateParam ) )
        {
            return 1;
        }

        if( creationTimeOwn.before( creationTimeParam ) )
        {
            return 1;
        } else if( creationTimeOwn.after( creationTimeParam ) )
        {
            return -1;
        }

        return 0;
    }

    @Override
    public String toString()
    {
        String descriptionString = "";
        try
        {
            // If the description cannot be read, the string stays empty instead of failing.
            descriptionString = getRegistrationModule().getContentDescription();
        } catch( InvalidDataException e )
        {
        }

        // Index 2 is the z component; a server registration has no position vector.
        return "\tServer Registration: " + this.isServerRegistration() + "\n" + "\tZ:Position: "
                + (this.getPositionVector() != null ? String.valueOf(this.getPositionVector()[2]) : "none") + "\n" + "\tCreator Name: "
                + this.getRegistrationModule().getContentCreatorNameAsString() + "\n" + "\tUser discription: "
                + descriptionString + "\n  ------------- \n";
    }

}
