package com.fenvonor.dicomTk.dicomdir.records;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.MediaStorageApplicationProfile;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem;

import java.util.Date;
import java.util.Vector;

/**
 * A DICOM object of this class represents a item (within an item sequence)
 * of a DICOMDIR.
 * It has a number of type specific keys/attributes and is only valid (used)
 * if the directoryRecordType attribute of the directory record is 'PRESENTATION'.
 *
 * This class also provides a static vector with type specific keys.
 */
public class PresentationStateDirectoryRecordType extends DirectoryRecordSequenceItem
	{

    /**
     * This list is shared, static and mutable, so anything added to it is seen by every user of
     * the class.
     */
    public static final Vector<DicomTag> SPECIFIC_KEYS = new Vector<DicomTag>();

	// Initialises the SPECIFIC_KEYS vector:
	static
		{
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_specificCharacterSet );
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_instanceNumber );
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_contentLabel );
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_contentDescription );
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_referencedSeriesSequence );
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_blendingSequence );
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_alternateContentDescriptionSequence );
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_contentCreatorIdentificationCodeSequence );
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_presentationCreationDate );
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_presentationCreationTime );
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_contentCreatorName );
		}

    /** 
     * Creates a new directory record for DICOM presentation objects, setting the
     * directory record type to 'PRESENTATION'.
     */
    public PresentationStateDirectoryRecordType()
        {
        super();
        // The type is a constant, so the InvalidDataException is swallowed and this constructor
        // declares no checked exception.
        try
            {
            setDirectoryRecordType( "PRESENTATION" );
            }
        catch( InvalidDataException idx)
            {
            // ignored
            }
        }

    /** 
     * Creates a new directory record for DICOM presentation objects, setting the
     * directory record type to 'PRESENTATION'.
     */
    public PresentationStateDirectoryRecordType( DicomElementList dicomElementList ) throws InvalidDataException
        {
        super( dicomElementList );
        try
            {
            setDirectoryRecordType( "PRESENTATION" );
            }
        catch( InvalidDataException idx)
            {
            // ignored
            }
        }

    /**
     * Order: creation date and time first, then the 1C keys, then the content identification
     * macro. The application profile runs last.
     */
    protected void applyDicomConditions( DicomObject dicomObject, MediaStorageApplicationProfile applicationProfile ) 
    throws CommonDicomException
        {
        // A null source adds nothing and also skips the profile.
        if ( dicomObject == null ) return;

	    applyType1Keys( dicomObject );
	    applyConditionalKeys( dicomObject);
	
	    applyContentIdentificationMacroElements( dicomObject );

	    if ( applicationProfile != null )
	        {
	        applicationProfile.applyProfileConditions( this, dicomObject );
	        }
        }
    
    /**
     *  Add the content identification macro elements.
     * @param dicomObject
     */
    private void applyContentIdentificationMacroElements( DicomObject dicomObject )
    										throws InvalidDataException
    {
    copyOrUseDefault( this, dicomObject, new ValueRepIS( BaseDicomTagNames.TAG_instanceNumber, 1 ) );
    // A source without a Content Label gets the label "PRESENTATION".
    copyOrUseDefault( this, dicomObject, new ValueRepCS( BaseDicomTagNames.TAG_contentLabel, "PRESENTATION" ) );
    copyOrUseDefault( this, dicomObject, new ValueRepLO( BaseDicomTagNames.TAG_contentDescription, "" ) );
    // Insert an element only if one exists in the source:
    if( dicomObject.existsDicomElement( BaseDicomTagNames.TAG_alternateContentDescriptionSequence ) )
        {
        // The source element is rebound to this record's element list before insertion.
        DicomElement descriptions = 
            dicomObject.getDicomElement( BaseDicomTagNames.TAG_alternateContentDescriptionSequence );
        this.insertDicomElement( descriptions.cloneAndSetDicomElementList( this.getDicomElementList() ) );
        }
    copyOrUseDefault( this, dicomObject, new ValueRepLO( BaseDicomTagNames.TAG_contentCreatorName, "" ) );
    // Like the alternate descriptions, the creator identification sequence has no default; when
    // the source lacks it, it is left out.
    if( dicomObject.existsDicomElement( 
                BaseDicomTagNames.TAG_contentCreatorIdentificationCodeSequence ) )
        {
        DicomElement identifications = dicomObject.getDicomElement( 
                BaseDicomTagNames.TAG_contentCreatorIdentificationCodeSequence );
        this.insertDicomElement( 
            identifications.cloneAndSetDicomElementList( this.getDicomElementList() ) );
        }
    }
	
	private void applyConditionalKeys( DicomObject dicomObject )
	    {  // Die Werte sind Type 1C:
	    // The capacity of 3 matches the three tags added.
	    Vector<DicomTag> tagList = new Vector<DicomTag>( 3 );
		tagList.add( BaseDicomTagNames.TAG_specificCharacterSet );
		tagList.add( BaseDicomTagNames.TAG_referencedSeriesSequence );
		tagList.add( BaseDicomTagNames.TAG_blendingSequence );
		// These three are copied only when the source has a value; absent ones are left out, not
		// defaulted.
		dicomObject.addSelectedDicomElementsIfTheyHaveAValue( getDicomElementList(), tagList );
	    }

	/**
	 * This method copies or creates 'Presentation Creation Date' and
	 * 'Presentation Creation Time' if not already existing.
	 */ 
	private void applyType1Keys( DicomObject dicomObject )
	    {
        // One Date instance feeds both the date and the time. Two separate calls could straddle
        // midnight and give a date that does not match the time.
        Date date = new Date();
        copyOrUseDefault( this, dicomObject, new ValueRepDA( BaseDicomTagNames.TAG_presentationCreationDate, date));
        copyOrUseDefault( this, dicomObject, new ValueRepTM( BaseDicomTagNames.TAG_presentationCreationTime, date ));
	    }

	}
