/*
 * Stores an original document file in private tags of a DICOM element list: its name, size,
 * identifiers, MIME type, raw bytes and hash details. Every setter inserts its element and then
 * calls insertPrivateMarker, which adds the import marker element only when it is missing. The
 * size tag is the same one VisusDocumentModule.setDocumentSize also writes, so a size set through
 * that module can be read here.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepLT;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepUT;

/**
 * Contains additional attributes to backup a distribution file as part of a DICOM object.
 */

/**
 * 
 * @deprecated {@link VisusDocumentModule}
 */
@Deprecated
public class VisusOriginalDocumentModule extends DicomModule
{
	public VisusOriginalDocumentModule()
	{}
	
	/**
	 * Builds this view over the element list of another module, so a generic module can be read
	 * through these accessors.
	 */
	public VisusOriginalDocumentModule(DicomModule dicomModule)
	{ this(dicomModule.getDicomElementList()); }
	
    public VisusOriginalDocumentModule(DicomElementList del)
    { super(del); }
    
    public String getDocumentFilename()
    { return getString(DicomTagNames.TAG_visusOriginalFileName); }
    
    public void setDocumentFilename(String value) throws InvalidDataException
    { 
    	// The filename is stored as UT, the unlimited-text representation, so its length is not
    	// capped the way the ST fields are.
    	insertDicomElement(new ValueRepUT(DicomTagNames.TAG_visusOriginalFileName, value));
    	insertPrivateMarker();
    }
    
    /**
     * The size is held as LO text and converted by getLong. Unlike
     * VisusDocumentModule.getDocumentSize, there is no existence check here.
     */
    public Long getDocumentSize()
    { return getLong(DicomTagNames.TAG_visusOriginalFileSize); }
    
    /**
     * The long is stored as its decimal text, for example 2048 becomes "2048", so getDocumentSize
     * can parse it back.
     */
    public void setDocumentSize(long value) throws InvalidDataException
    {
    	insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusOriginalFileSize, String.valueOf(value)));
    	insertPrivateMarker();
    }
    
    /**
     * The text is stored as given, with no numeric conversion in this method, so it must be
     * parseable for getDocumentSize to read it back as a number.
     */
    public void setDocumentSize(String value) throws InvalidDataException
    {
    	insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusOriginalFileSize, value));
    	insertPrivateMarker();
    }
    
    public String getDocumentID()
    { return getString(DicomTagNames.TAG_visusOriginalDocumentID); }
    
    public void setDocumentID(String value) throws InvalidDataException
    {
    	insertDicomElement(new ValueRepST(DicomTagNames.TAG_visusOriginalDocumentID, value));
    	insertPrivateMarker();
    }
    
    public String getDocumentSetID()
    { return getString(DicomTagNames.TAG_visusOriginalDocumentSetID); }
    
    public void setDocumentSetID(String value) throws InvalidDataException
    {
    	insertDicomElement(new ValueRepST(DicomTagNames.TAG_visusOriginalDocumentSetID, value));
    	insertPrivateMarker();
    }
    
    public String getDocumentMimeType()
    { return getString(DicomTagNames.TAG_visusOriginalDocumentMimeType); }
    
    public void setDocumentMimeType(String value) throws InvalidDataException
    {
    	insertDicomElement(new ValueRepST(DicomTagNames.TAG_visusOriginalDocumentMimeType, value));
    	insertPrivateMarker();
    }

    public byte[] getDocumentData()
    { return getBytes(DicomTagNames.TAG_visusOriginalDocumentData); }
    
    public void setDocumentData(byte[] value) throws InvalidDataException
    {
    	// The raw file bytes go into an OB element, and getDocumentData returns them through
    	// getBytes.
    	insertDicomElement(new ValueRepOB(DicomTagNames.TAG_visusOriginalDocumentData, value));
    	insertPrivateMarker();
    }
    
    public String getDocumentHashcode()
    { return getString(DicomTagNames.TAG_visusOriginalDocumentHashcode); }
    
    public void setDocumentHashcode(String value) throws InvalidDataException
    {
    	// The hash is stored as LT, the long-text representation, while the algorithm and encoding
    	// that describe it use ST.
    	insertDicomElement(new ValueRepLT(DicomTagNames.TAG_visusOriginalDocumentHashcode, value));
    	insertPrivateMarker();
    }
    
    public String getDocumentHashcodeAlgorithm()
    { return getString(DicomTagNames.TAG_visusOriginalDocumentHashcodeAlgorithm); }
    
    public void setDocumentHashcodeAlgorithm(String value) throws InvalidDataException
    {
    	insertDicomElement(new ValueRepST(DicomTagNames.TAG_visusOriginalDocumentHashcodeAlgorithm, value));
    	insertPrivateMarker();
    }
    
    public String getDocumentHashcodeEncoding()
    { return getString(DicomTagNames.TAG_visusOriginalDocumentHashcodeEncoding); }
    
    public void setDocumentHashcodeEncoding(String value) throws InvalidDataException
    {
    	insertDicomElement(new ValueRepST(DicomTagNames.TAG_visusOriginalDocumentHashcodeEncoding, value));
    	insertPrivateMarker();
    }
    
    /**
     * The marker is checked first, so setting several attributes adds it only once. It uses the
     * same tag and text that VisusDocumentModule.setDocumentSize writes, so both modules working
     * on one list share a single marker.
     */
    public void insertPrivateMarker() throws InvalidDataException
    {
    	if (hasPrivateTagMarker(DicomTagNames.TAG_visusReserveFileImportTags) == false)
    		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusReserveFileImportTags, "VISUS Data Import"));
    		
    }
}
