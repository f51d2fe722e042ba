package com.fenvonor.dicomTk.dicomdir.records;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.MediaStorageApplicationProfile;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem;
import com.fenvonor.dicomTk.keyimage.KeyObjectCodes;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;

import java.util.Date;
import java.util.Vector;

/**
 * A DICOM object of this class represents a item (within an item sequence)
 * of a DICOMDIR.
 * It has a number of type specific keys/attributes and is only valid (used)
 * if the directoryRecordType attribute of the directory record is 'KEY OBJECT DOC'.
 *
 * This class also provides a static vector with type specific keys.
 */
public class KeyObjectDirectoryRecordType extends DirectoryRecordSequenceItem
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
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_instanceNumber);
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_contentDate );
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_contentTime );
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_contentSequence );
		SPECIFIC_KEYS.add( BaseDicomTagNames.TAG_conceptNameCodeSequence );
		}

    /** 
     * Creates a new directory record for 'Key Object Selection' DICOM objects, 
     * setting the  directory record type to 'KEY OBJECT DOC'.
     */
    public KeyObjectDirectoryRecordType()
        {
        super();
        // The type is a constant, so the InvalidDataException is swallowed and this constructor
        // declares no checked exception.
        try
            {
            setDirectoryRecordType( "KEY OBJECT DOC" );
            }
        catch( InvalidDataException idx)
            {
            // ignored
            }
        }

    /** 
     * Creates a new directory record for 'Key Object Selection' DICOM objects, 
     * setting the  directory record type to 'KEY OBJECT DOC'.
     */
    public KeyObjectDirectoryRecordType( DicomElementList dicomElementList ) throws InvalidDataException
        {
        super( dicomElementList );
        try
            {
            setDirectoryRecordType( "KEY OBJECT DOC" );
            }
        catch( InvalidDataException idx)
            {
            // ignored
            }
        }

    /**
     * Type 1 keys are filled first, then the 1C keys are copied. The application profile runs
     * last.
     */
    protected void applyDicomConditions( DicomObject dicomObject, MediaStorageApplicationProfile applicationProfile ) 
    throws CommonDicomException
    	{
        // A null source adds nothing and also skips the profile.
        if ( dicomObject == null ) return;

    	applyType1Keys( dicomObject );
    	applyConditionalKeys( dicomObject);

    	if ( applicationProfile != null )
	        {
	        applicationProfile.applyProfileConditions( this, dicomObject );
	        }
    	}

	/**
	 * Copies 'Instance Number', 'Content Date', 'Content Time' and the
	 * 'Concept Name Code Sequence' from the source, or creates defaults
	 * if they do not exist there.
	 */ 
	private void applyType1Keys( DicomObject dicomObject )
	    {
        copyOrUseDefault( this, dicomObject, new ValueRepIS( BaseDicomTagNames.TAG_instanceNumber, 1 ) );

        // One Date instance feeds both the date and the time. Two separate calls could straddle
        // midnight and give a date that does not match the time.
        Date date = new Date();
        copyOrUseDefault( this, dicomObject, new ValueRepDA( BaseDicomTagNames.TAG_contentDate, date));
        copyOrUseDefault( this, dicomObject, new ValueRepTM( BaseDicomTagNames.TAG_contentTime, date ));
        
        // Without a concept name in the source, 'Of Interest' is used:
        if( dicomObject.getDicomElement( BaseDicomTagNames.TAG_conceptNameCodeSequence ) == null )
        	{
        	try
        		{
	        	// The content node is built on this record's own element list, which is where the
	        	// concept name is set.
	        	SRContentNode srContent = new SRContentNode( this.getDicomElementList() );
	        	srContent.setConceptNameSequence(
					new CodeSequenceMacroTable( KeyObjectCodes.Of_Interest ));
        		}
        	catch( InvalidDataException idx )
        		{
        		// A failure is only logged. The record then has no concept name and processing
        		// goes on.
        		idx.printStackTrace();
        		System.err.println( "ERROR: " + idx );
        		}
        	}
        else
            {
            // The source element is rebound to this record's element list before insertion.
            DicomElement contentSequence = 
                dicomObject.getDicomElement( BaseDicomTagNames.TAG_conceptNameCodeSequence );
            this.insertDicomElement(
                contentSequence.cloneAndSetDicomElementList( this.getDicomElementList() ) );
            }
        }

	private void applyConditionalKeys( DicomObject dicomObject )
	    {
	    Vector<DicomTag> tagList = new Vector<DicomTag>( 1 );
		tagList.add( BaseDicomTagNames.TAG_specificCharacterSet );
		tagList.add( BaseDicomTagNames.TAG_contentSequence );
		// Specific Character Set and Content Sequence are copied only when the source has a value;
		// neither gets a default.
		dicomObject.addSelectedDicomElementsIfTheyHaveAValue( getDicomElementList(), tagList );
	    }

	}
