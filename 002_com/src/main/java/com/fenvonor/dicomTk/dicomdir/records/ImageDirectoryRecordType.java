package com.fenvonor.dicomTk.dicomdir.records;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.MediaStorageApplicationProfile;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem;

import java.util.Vector;

/**
 * A DICOM object of this class represents a item (within an item sequence)
 * of a DICOMDIR.
 * It has a number of type specific keys/attributes and is only valid (used)
 * if the directoryRecordType attribute of the directory record is 'IMAGE'.
 *
 * This class also provides a static vector with type specific keys.
 */
public class ImageDirectoryRecordType extends DirectoryRecordSequenceItem
	{

    /**
     * This list is shared, static and mutable, so anything added to it is seen by every user of
     * the class.
     */
    public static final Vector<DicomTag> SPECIFIC_KEYS = new Vector<DicomTag>();

	// Initialises the SPECIFIC_KEYS vector:
	static
		{
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_specificCharacterSet );  // Type 1C
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_instanceNumber );  // Type 1
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_imageType );  // Type 1C
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_referencedImageSequence );  // Type 1C
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_rows );  // Type 1C
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_columns );  // Type 1C
		}

    /** 
     * Creates a new directory record for a DICOM image, setting the 
     * directory record type to 'IMAGE'.
     */
    public ImageDirectoryRecordType()
        {
        super();
        // The type is a constant, so the InvalidDataException is swallowed and this constructor
        // declares no checked exception.
        try
            {
            setDirectoryRecordType( "IMAGE" );
            }
        catch( InvalidDataException idx)
            {
            // ignored
            }
        }

    /** 
     * Creates a new directory record for a DICOM image, setting the 
     * directory record type to 'IMAGE'.
     */
    public ImageDirectoryRecordType( DicomElementList dicomElementList ) throws InvalidDataException
        {
        super( dicomElementList );
        try
            {
            setDirectoryRecordType( "IMAGE" );
            }
        catch( InvalidDataException idx)
            {
            // ignored
            }
        }

    /**
     * Order: instance number first, then Specific Character Set, then the remaining 1C attributes.
     * The profile runs last, after all copying.
     */
    protected void applyDicomConditions( DicomObject dicomObject, MediaStorageApplicationProfile applicationProfile ) throws CommonDicomException
        {
        // A null source adds nothing and also skips the profile.
        if ( dicomObject == null ) return;

    	applyType1Keys( dicomObject );
    	applyConditionalKeys( dicomObject);
    	copyOrCreateAdditionalImageAttributes( dicomObject, applicationProfile );

    	if ( applicationProfile != null )
	        {
	        applicationProfile.applyProfileConditions( this, dicomObject );
	        }
        }

    /**
     * Image Type, Referenced Image Sequence, Rows and Columns are copied only when the source has
     * a value. Absent ones are left out, not defaulted.
     */
    private void copyOrCreateAdditionalImageAttributes( DicomObject dicomObject, MediaStorageApplicationProfile applicationProfile )
		{      // Die Werte sind Type 1C:
		Vector<DicomTag> tagList = new Vector<DicomTag>( 4 );
	    tagList.add( BaseDicomTagNames.TAG_imageType );
	    tagList.add( BaseDicomTagNames.TAG_referencedImageSequence );
	    tagList.add( BaseDicomTagNames.TAG_rows );
	    tagList.add( BaseDicomTagNames.TAG_columns );
		dicomObject.addSelectedDicomElementsIfTheyHaveAValue( getDicomElementList(), tagList );
		}
	/**
	 * This method only copies or creates 'Instance Number' if not already existing.
	 */ 
	private void applyType1Keys( DicomObject dicomObject )
	    {
	    copyOrUseDefault( this, dicomObject, new ValueRepIS( BaseDicomTagNames.TAG_instanceNumber, 1 ) );
	    }

	private void applyConditionalKeys( DicomObject dicomObject )
	    {
	    // The capacity of 1 matches the single tag added.
	    Vector<DicomTag> tagList = new Vector<DicomTag>( 1 );
		tagList.add( BaseDicomTagNames.TAG_specificCharacterSet );
		dicomObject.addSelectedDicomElementsIfTheyHaveAValue( getDicomElementList(), tagList );
	    }

	}
