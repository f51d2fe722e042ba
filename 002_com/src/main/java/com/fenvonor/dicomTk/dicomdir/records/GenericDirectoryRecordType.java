/*
 * Builds a DICOMDIR directory record whose type string and list of keys to copy are both given by
 * the caller. When applyDicomConditions gets a source object, it copies the listed tags that hold
 * a value, then fills in PATIENT, STUDY or SERIES attributes through copyOrUseDefault, and last
 * hands the record to the application profile. A record rebuilt from an element list has no key
 * list, so only the defaults and the profile step apply to it.
 */
package com.fenvonor.dicomTk.dicomdir.records;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.MediaStorageApplicationProfile;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem;

import java.util.Date;
import java.util.Vector;

/**
 * This class is used for directory record types that have no dedicated class.
 * The keys to be copied from the source object are given at construction.
 */
public class GenericDirectoryRecordType extends DirectoryRecordSequenceItem
    {
    /**
     * Stays null when the element-list constructor is used, which makes applyDicomConditions skip
     * the key copy.
     */
    private Vector<DicomTag> keys;
    /**
     * Creates a new directory record for the type specified by the first argument
     * and the keys specified by the second argument.
     */
	public GenericDirectoryRecordType( String type, Vector<DicomTag> keys ) throws InvalidDataException
		{
		super();
		
		// Any InvalidDataException from setting the type passes out of this constructor.
		setDirectoryRecordType( type );
		this.keys = keys;
		}

    /**
     * Creates an existing directory record specified by the list of DICOM 
     * elements.
     */
	public GenericDirectoryRecordType( DicomElementList dicomElementList ) throws InvalidDataException
		{
		super( dicomElementList );
		}

    protected void applyDicomConditions( DicomObject dicomObject, MediaStorageApplicationProfile applicationProfile ) throws CommonDicomException
        {
        // With no source object nothing is added, not even the defaults below.
        if( dicomObject == null ) return;
        
        if ( this.keys != null )
        	{
        	dicomObject.addSelectedDicomElementsIfTheyHaveAValue( getDicomElementList(), this.keys );
        	}
        // Runs after the key copy and before the profile, so the profile is handed the record with
        // both steps already applied.
        addMissingType1Or2Attributes( dicomObject );

        if ( applicationProfile != null )
	        {
	        applicationProfile.applyProfileConditions( this, dicomObject );
	        }
        }
        private void addMissingType1Or2Attributes( DicomObject dicomObject ) throws CommonDicomException
        {
    	DirectoryRecordSequenceItem result = this;
        // The type is compared exactly and case-sensitively; any type other than PATIENT, STUDY or
        // SERIES gets no defaults.
        String recordType = getDirectoryRecordType();
        if ( "PATIENT".equals( recordType ))
	        {
	        copyOrUseDefault( result, dicomObject, new ValueRepPN( BaseDicomTagNames.TAG_patientsName, "" ) );
	        copyOrUseDefault( result, dicomObject, new ValueRepLO( BaseDicomTagNames.TAG_patientsID, "UNKNOWN" ) );
	        }
        else
        if ( "STUDY".equals( recordType ))
	        {
	        copyOrUseDefault( result, dicomObject, new ValueRepLO( BaseDicomTagNames.TAG_studyDescription, "" ) );
	        copyOrUseDefault( result, dicomObject, new ValueRepSH( BaseDicomTagNames.TAG_accessionNumber, "" ) );
	        copyOrUseDefault( result, dicomObject, new ValueRepTM( BaseDicomTagNames.TAG_studyTime, "000000" ) );
	        // The default study date is built from Date(0), the epoch.
	        copyOrUseDefault( result, dicomObject, new ValueRepDA( BaseDicomTagNames.TAG_studyDate, new Date( 0 ) ) );
	        }
        else
        if ( "SERIES".equals( recordType ))
            {
	        copyOrUseDefault( result, dicomObject, new ValueRepIS( BaseDicomTagNames.TAG_seriesNumber, 1 ) );
            }
        }

    }
