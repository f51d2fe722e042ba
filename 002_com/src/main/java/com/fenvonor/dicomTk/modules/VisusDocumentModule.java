/*
 * Reads and writes document attributes in a DICOM element list, mostly in private tags. It also
 * reuses the standard series number and instance number as document version and part number. Each
 * private setter inserts its element and then calls insertPrivateMarker, which adds the private
 * creator element only when it is missing. isValidDocumentModul checks that the identifying
 * attributes are present. setDocumentSize also writes the older original-file size and import
 * marker tags, so readers of either tag layout find the size.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepLT;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUL;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

/**
 * The class adds no fields of its own; every accessor reads or writes the element list held by
 * DicomModule through its insert, exists and get helpers.
 */
public class VisusDocumentModule extends DicomModule
{
	public VisusDocumentModule()
	{}
	
	/**
	 * Builds the document view over the element list of another module, so a generic module can be
	 * read through these accessors.
	 */
	public VisusDocumentModule(DicomModule dicomModule)
	{ this(dicomModule.getDicomElementList()); }
	
	public VisusDocumentModule(DicomElementList del)
    { super(del); }
	
	/**
	 * Returns false at the first missing attribute, logging which one at debug level. It returns
	 * true only when document ID, source UID, a unique ID, UUID, version and part number are all
	 * present. For example, an object that has only the extended unique ID set still passes the
	 * unique-ID check.
	 */
	public boolean isValidDocumentModul(Logger logger)
	{
		if (StringTool.isDefined(getDocumentID()) == false)
	    {
			logger.debug("No document ID defined");
	        return false;
	    }
		
		if (StringTool.isDefined(getDocumentSourceUID()) == false)
	    {
			logger.debug("No document source UID defined");
	        return false;
	    }
		
		// The extended unique ID takes precedence; the plain unique ID is read only when the
		// extended one is not defined.
		String documentUniqueID = getDocumentExtendedUniqueID();
		
		if (StringTool.isDefined(documentUniqueID) == false)
			documentUniqueID = getDocumentUniqueID();
		
		if (StringTool.isDefined(documentUniqueID) == false)
	    {
			logger.debug("No document unique ID defined");
	        return false;
	    }

		if (StringTool.isDefined(getDocumentUUID()) == false)
	    {
			logger.debug("No document UUID defined");
	        return false;
	    }
		
		// Version and part number are parsed as integers, which can throw InvalidDataException. A
		// malformed value counts as invalid and is logged as a warning instead of being propagated
		// to the caller.
		try
		{
			if (getDocumentVersion() == null)
		    {
				logger.debug("No document version defined");
		        return false;
		    }
			
			if (getDocumentPartNumber() == null)
		    {
				logger.debug("No document part number defined");
		        return false;
		    }
		}
		catch (InvalidDataException ex)
		{
			logger.warn("Invalid content in dicom object!", ex);
			return false;
		}
		
        return true;
	}
	
	public String getDocumentTitle()
	{ return getString(DicomTagNames.TAG_documentTitle); }
	
	public void setDocumentTitle(String title) throws InvalidDataException
	{ insertDicomElement(new ValueRepST(DicomTagNames.TAG_documentTitle, title)); }
	
	/*---------------------------------- VisusDocument Module ----------------------------------*/
	
	public Long getDocumentSize()
	{ 
	    // Returns null without calling getLong when the tag is absent, so callers can tell an
	    // unset size from a stored one.
	    if (existsDicomElement(DicomTagNames.TAG_VISUS_DOCUMENT_SIZE))
	        return getLong(DicomTagNames.TAG_VISUS_DOCUMENT_SIZE);
	    else
	        return null;
	}
	
	/**
	 * The size is written twice: once as UL in the new tag and once as decimal text in the old
	 * original-file size tag that VisusOriginalDocumentModule reads. For example, 2048 becomes UL
	 * 2048 and LO "2048". The old import marker is also added, so the old tag layout is complete.
	 */
	public void setDocumentSize(long value) throws InvalidDataException
	{ 
		insertDicomElement(new ValueRepUL(DicomTagNames.TAG_VISUS_DOCUMENT_SIZE, value));
		insertPrivateMarker();
		
		// Per default all this tags from the old private dicom tag cycle
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusOriginalFileSize, Long.toString(value)));
		// The guard keeps the import marker from being written again when it already exists, for
		// example on a second size update.
		if (hasPrivateTagMarker(DicomTagNames.TAG_visusReserveFileImportTags) == false)
			insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusReserveFileImportTags, "VISUS Data Import"));

	}
	
	public String getDocumentID()
	{ return getString(DicomTagNames.TAG_VISUS_DOCUMENT_ID); }
	
	public void setDocumentID(String value) throws InvalidDataException
	{
		// Stored as ST; isValidDocumentModul rejects the object when this ID is not defined.
		insertDicomElement(new ValueRepST(DicomTagNames.TAG_VISUS_DOCUMENT_ID, value)); 
		insertPrivateMarker();
	}
	
	public String getDocumentMimeType()
	{ return getString(DicomTagNames.TAG_VISUS_DOCUMENT_MIME_TYPE); }
	
	public void setDocumentMimeType(String value) throws InvalidDataException
	{ 
		insertDicomElement(new ValueRepST(DicomTagNames.TAG_VISUS_DOCUMENT_MIME_TYPE, value));
		insertPrivateMarker();
	}
	
	public String getDocumentHashcode()
	{ return getString(DicomTagNames.TAG_VISUS_DOCUMENT_HASHCODE); }
	
	public void setDocumentHashcode(String value) throws InvalidDataException
	{ 
		insertDicomElement(new ValueRepLT(DicomTagNames.TAG_VISUS_DOCUMENT_HASHCODE, value)); 
		insertPrivateMarker();
	}
	
	public String getDocumentHashcodeAlgorithm()
	{ return getString(DicomTagNames.TAG_VISUS_DOCUMENT_HASHCODE_ALGORITHM); }
	
	public void setDocumentHashcodeAlgorithm(String value) throws InvalidDataException
	{ 
		insertDicomElement(new ValueRepST(DicomTagNames.TAG_VISUS_DOCUMENT_HASHCODE_ALGORITHM, value));
		insertPrivateMarker();
	}
	
	public String getDocumentHashcodeEncoding()
	{ return getString(DicomTagNames.TAG_VISUS_DOCUMENT_HASHCODE_ENCODING); }
	
	public void setDocumentHashcodeEncoding(String value) throws InvalidDataException
	{ 
		insertDicomElement(new ValueRepST(DicomTagNames.TAG_VISUS_DOCUMENT_HASHCODE_ENCODING, value));
		insertPrivateMarker();
	}
	
	public void setDocumentUUID(String value) throws InvalidDataException
	{ 
		// Stored as LO; this UUID is one of the attributes isValidDocumentModul requires.
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_VISUS_DOCUMENT_UUID, value));
		insertPrivateMarker();
	}
	
	public String getDocumentUUID()
	{ return getString(DicomTagNames.TAG_VISUS_DOCUMENT_UUID); }
	
	public void setDocumentUniqueID(String value) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_VISUS_DOCUMENT_UNIQUE_ID, value)); 
		insertPrivateMarker();
	}
	
	public String getDocumentUniqueID()
	{ return getString(DicomTagNames.TAG_VISUS_DOCUMENT_UNIQUE_ID); }
	
	/**
	 * Stored with ST instead of the UI representation that setDocumentUniqueID uses.
	 * isValidDocumentModul prefers this value whenever it is defined.
	 */
	public void setDocumentExtendedUniqueID(String value) throws InvalidDataException
	{
		insertDicomElement(new ValueRepST(DicomTagNames.TAG_VISUS_DOCUMENT_EXTENDED_UNIQUE_ID, value)); 
		insertPrivateMarker();
	}
	
	public String getDocumentExtendedUniqueID()
	{ return getString(DicomTagNames.TAG_VISUS_DOCUMENT_EXTENDED_UNIQUE_ID); }
	
	public void setDocumentSource(String value) throws InvalidDataException
	{
		insertDicomElement(new ValueRepST(DicomTagNames.TAG_VISUS_DOCUMENT_SOURCE, value)); 
		insertPrivateMarker();
	}
	
	public String getDocumentSource()
	{ return getString(DicomTagNames.TAG_VISUS_DOCUMENT_SOURCE); }
	
	public void setParentDocumentID(String value) throws InvalidDataException
	{
		insertDicomElement(new ValueRepST(DicomTagNames.TAG_VISUS_PARENT_DOCUMENT_ID, value)); 
		insertPrivateMarker();
	}
	
	public String getParentDocumentID()
	{ return getString(DicomTagNames.TAG_VISUS_PARENT_DOCUMENT_ID); }
	
	public void setDocumentSourceUID(String value) throws InvalidDataException
	{
		// isValidDocumentModul requires this source UID. It is stored as ST, not as UI.
		insertDicomElement(new ValueRepST(DicomTagNames.TAG_VISUS_DOCUMENT_SOURCE_UID, value)); 
		insertPrivateMarker();
	}
	
	public String getDocumentSourceUID()
	{ return getString(DicomTagNames.TAG_VISUS_DOCUMENT_SOURCE_UID); }
	
	public void setRootDocumentID(String value) throws InvalidDataException
	{
		insertDicomElement(new ValueRepST(DicomTagNames.TAG_VISUS_ROOT_DOCUMENT_ID, value)); 
		insertPrivateMarker();
	}

	public String getRootDocumentID()
	{ return getString(DicomTagNames.TAG_VISUS_ROOT_DOCUMENT_ID); }
	
	public void setDocumentReferenceType(String value) throws InvalidDataException
	{
		// The reference type uses SH, the short-string representation, unlike the ST used by the
		// other document IDs.
		insertDicomElement(new ValueRepSH(DicomTagNames.TAG_VISUS_DOCUMENT_REFERENCE_TYPE, value)); 
		insertPrivateMarker();
	}

	public String getDocumentReferenceType()
	{ return getString(DicomTagNames.TAG_VISUS_DOCUMENT_REFERENCE_TYPE); }
	
	/*---------------------------------- Series Module ----------------------------------*/
	
	public void setDocumentVersion(int value)
	{ insertDicomElement(new ValueRepIS(DicomTagNames.TAG_seriesNumber, value)); }
	
	/**
	 * The document version lives in the standard series number tag. The method returns null when
	 * that tag is absent; when it is present, any InvalidDataException from getInt is passed on.
	 */
	public Integer getDocumentVersion() throws InvalidDataException
	{ 
	    if (existsDicomElement(DicomTagNames.TAG_seriesNumber))
	        return getInt(DicomTagNames.TAG_seriesNumber);
	    else
	        return null;
	}
	
	public String getSeriesInstanceUID()
	{ return getString(DicomTagNames.TAG_seriesInstanceUID); }
	
	public String getSOPInstanceUID()
	{ return getString(DicomTagNames.TAG_sopInstanceUID); }
	
	/*---------------------------------- Image Module ----------------------------------*/
	
	public void setDocumentPartNumber(int documentPartNumber)
	{ insertDicomElement(new ValueRepIS(DicomTagNames.TAG_instanceNumber, documentPartNumber)); }
	
	/**
	 * The part number lives in the standard instance number tag, with the same null-when-absent
	 * rule as getDocumentVersion.
	 */
	public Integer getDocumentPartNumber() throws InvalidDataException
	{ 
	    if (existsDicomElement(DicomTagNames.TAG_instanceNumber))
	        return getInt(DicomTagNames.TAG_instanceNumber);
	    else
	        return null;
	}
    
    /*--------------------------------- Private Tag Marker --------------------------------*/
    
    public void insertPrivateMarker() throws InvalidDataException
    {
    	// Every private setter calls this. The check means the creator element is written only
    	// when missing, however many attributes are set.
    	if (hasPrivateTagMarker(DicomTagNames.TAG_VISUS_PRIVATE_CREATOR_DOCUMENT_DATA) == false)
    		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_VISUS_PRIVATE_CREATOR_DOCUMENT_DATA, "Visus Private Document Data"));
    		
    }
}
