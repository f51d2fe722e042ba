package com.fenvonor.dicomTk.pdf;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * <p>
 * Title: EncapsulatedDocumentModule
 * </p>
 * <p>
 * Description:
 * this module representate the specified EncapsulatedDocumentModule model to create and manage instance from the category document
 * </p>
 */
public class EncapsulatedDocumentModule extends DicomModule {

    /** predefined mimeType 'application/pdf' for pdf */
    public static final String APPLICATION_PDF = "application/pdf";

    /** contains the source instance sequence */
    private DicomModuleList sourceInstanceSequence;

    /**
     * 
     * creates a new instance of the dicomModule
     */
    public EncapsulatedDocumentModule() {
        super();
    }

    /**
     * 
     * creates a new instance of the dicomModule
     * @param dicomElementList
     */
    public EncapsulatedDocumentModule(DicomElementList dicomElementList) {
        super(dicomElementList);
    }

    /**
     * 
     * creates a new instance of the dicomModule
     * with a copy of incoming module
     * @param dicomModule
     */
    public EncapsulatedDocumentModule(DicomModule dicomModule) {
        super(dicomModule);
    }
    
    /**
     * 
     * @see com.fenvonor.dicomTk.DicomModule#createDefaultModule()
     */
    @Override
    public void createDefaultModule() throws InvalidDataException {
        // Defaults are instance "1", content date and time set to now, flag UNVERIFIED, burned-in
        // annotation YES, an empty title, the PDF MIME type and an empty concept name code
        // sequence. The empty document keeps the element present, but isValid still fails until a
        // non-empty document is set.
        setInstanceNumber("1");
        setContentDate(new Date());
        setContentTime(new Date());
        setAcquisitionDateTime(null);
        setVerificationFlag("UNVERIFIED");
        setBurnedInAnnotation(true);
        setDocumentTitle("");
        setMimeType(APPLICATION_PDF);
        setSequence(DicomTagNames.TAG_conceptNameCodeSequence);
        //empty document
        setDocument(new byte[0]);
    }
    
    /**
     * 
     * complements the fields that are type 1 (mendatory) with default values, if not set
     */
    public void complementMendatoryFields() throws InvalidDataException {
        // One timestamp is shared, so content date, content time and acquisition date time agree
        // when several are filled in the same call.
        Date now = new Date();
        // complement mendatory fields
        if(getInstanceNumber()==null){
             setInstanceNumber("1");
        }
        if(getContentDate()==null){
            setContentDate(now);
        }
        if(getContentTime()==null){
            setContentTime(now);
        }
        if(getAcquisitionDateTime()==null){
            setAcquisitionDateTime(now);
        }
        // Burned-in annotation and title are tested by element presence, so an element that exists
        // with an empty value is kept as it is.
        if(!contents.hasDicomElement(DicomTagNames.TAG_burnedInAnnotation)){
            setBurnedInAnnotation(true);
        }
        if(getMimeType()==null){
            setMimeType(APPLICATION_PDF);
        }
        if(!contents.hasDicomElement(DicomTagNames.TAG_documentTitle)){
            // The title is added without a value; isValid only requires that the element is
            // present.
            contents.addAttribute(DicomTagNames.TAG_documentTitle);
        }
        if(!contents.hasDicomElement(DicomTagNames.TAG_conceptNameCodeSequence)){
            setSequence(DicomTagNames.TAG_conceptNameCodeSequence);
        }
        // An empty document satisfies the presence check here but not the length check in isValid.
        if ( ! contents.hasDicomElement(DicomTagNames.TAG_encapsulatedDocument) ) {
            setDocument(new byte[0]);
        }
    }
    
    /**
     * 
     * @return true if the document is saved as a pdf document 
     */
    public boolean isMimeTypePDF() {
        // The element is checked first, so when this returns true getDocument will find the
        // element. The MIME comparison here ignores case, while isValid requires the exact
        // lowercase value.
        return existExcapsuletedDocumentElement() && APPLICATION_PDF.equalsIgnoreCase(getMimeType()) ; 
    }
    
    /**
     * 
     * check if the EncapsulatedDocument DicomElement is existing
     * @return true if it is exist
     */
    public boolean existExcapsuletedDocumentElement(){
        DicomElement dicomElement = getDicomElement(DicomTagNames.TAG_encapsulatedDocument);
        return dicomElement!=null;
    }

    /**
     * 
     * sets the instance number to identify the instance
     * @param number
     */
    public void setInstanceNumber(String number) throws InvalidDataException {
        insertDicomElement(new ValueRepIS(DicomTagNames.TAG_instanceNumber, number));
    }

    /**
     * 
     * 
     * @return the instance number
     */
    public String getInstanceNumber() {
        return getString(DicomTagNames.TAG_instanceNumber);
    }

    /**
     * 
     * set verification
     * @param verificationFlag
     * @throws InvalidDataException
     */
    public void setVerificationFlag(String verificationFlag) throws InvalidDataException {
        insertDicomElement(new ValueRepCS(DicomTagNames.TAG_verificationFlag,verificationFlag));
    }
    
    /**
     * 
     * @return the verification flag
     */
    public String getVerificationFlag() {
        return getString(DicomTagNames.TAG_verificationFlag);
    }

    /**
     * 
     * sets the date of the document
     * @param contentDate
     */
    public void setContentDate(Date contentDate) {
        insertDicomElement(new ValueRepDA(DicomTagNames.TAG_contentDate, contentDate));
    }

    /**
     * 
     * @return the date from the document as String
     */
    public String getContentDate() {
        return getString(DicomTagNames.TAG_contentDate);
    }
    
    /**
     * 
     * @return the date from the document as Date
     */
    public Date getContentDateAsDate() {
        return getDate(DicomTagNames.TAG_contentDate);
    }

    /**
     * 
     * sets the time of the document
     * @param contentTime
     */
    public void setContentTime(Date contentTime) {
        insertDicomElement(new ValueRepTM(DicomTagNames.TAG_contentTime, contentTime));
    }

    /**
     * 
     * @return the time from the document as String
     */
    public String getContentTime() {
        return getString(DicomTagNames.TAG_contentTime);
    }

    /**
     * 
     * @return the document title
     */
    public String getDocumentTitle() {
        return getString(DicomTagNames.TAG_documentTitle);
    }

    /**
     * 
     * set the document title
     * @param documentTitle
     * @throws InvalidDataException
     */
    public void setDocumentTitle(String documentTitle) throws InvalidDataException {
        insertDicomElement(new ValueRepST(DicomTagNames.TAG_documentTitle, documentTitle));
    }

    /**
     * 
     * @return the mime type of encapsulated document
     */
    public String getMimeType() {
        return getString(DicomTagNames.TAG_mimeTypeOfEncapsulatedDocument);
    }

    /**
     * 
     * set the mime type 
     * the standard mime-type by pdf is "application/pdf"
     * 
     * @param mimeType
     * @throws InvalidDataException
     */
    public void setMimeType(String mimeType) throws InvalidDataException {
        insertDicomElement(new ValueRepLO(DicomTagNames.TAG_mimeTypeOfEncapsulatedDocument, mimeType));
    }
    
    /**
     * 
     * @return the date and time to create the document
     */
    public String getAcquisitionDateTime() {
        return getString(DicomTagNames.TAG_acquisitionDateTime
                );
    }
    
    /**
     * 
     * @return the acquisition date and time as {@link Date}
     */
    public Date getAcquisitionDateTimeAsDate() {
        return getDate(DicomTagNames.TAG_acquisitionDateTime);
    }

    /**
     * 
     * set the date and time to create the document
     * @param acquisitionDateTime
     * @throws InvalidDataException
     */
    public void setAcquisitionDateTime(Date acquisitionDateTime) throws InvalidDataException {
        insertDicomElement(new ValueRepDT(DicomTagNames.TAG_acquisitionDateTime, acquisitionDateTime));
    }
    
    /**
     * <p>
     * Overview: creates a new source instance sequence
     * if not defined
     * </p>
     *  
     * @return the {@link DicomModuleList}
     */
    public DicomModuleList getSourceInstanceSequence() {
        // Created on first access and cached, so later calls return the same list.
        if(sourceInstanceSequence==null){
            sourceInstanceSequence = createDicomModuleList(DicomTagNames.TAG_sourceInstanceSequence);
        }
        return sourceInstanceSequence;
    }
    
    /**
     * 
     * @return the code sequence
     */
    public CodeSequenceMacroTable getConceptNameCodeSequence() {
        return getCodeSequenceMacroTable(DicomTagNames.TAG_conceptNameCodeSequence);
    }

    /**
     * 
     * set the code sequence
     * @param codeSequenceMacroTable
     * @throws InvalidDataException
     */
    public void setConceptNameCodeSequence(CodeSequenceMacroTable codeSequenceMacroTable) throws InvalidDataException {
        setCodeSequenceMacroTable(DicomTagNames.TAG_conceptNameCodeSequence, codeSequenceMacroTable);
    }

    /**
     * 
     * @return the burnedInAnnotation value as string 
     */
    public String getBurnedInAnnotationAsString() {
        return getString(DicomTagNames.TAG_burnedInAnnotation);
    }
    
    /**
     * 
     * @return true if the burnedInAnnotation value is YES
     */
    public boolean getBurnedInAnnotation() {
        // Only the exact string "YES" counts as true; a missing element or any other spelling
        // gives false.
        return "YES".equals(getString(DicomTagNames.TAG_burnedInAnnotation));
    }

    /**
     * 
     * set the burnedIn attribute which is set YES or NO
     * @param burnedInAnnotation
     * @throws InvalidDataException
     */
    public void setBurnedInAnnotation(boolean burnedInAnnotation) throws InvalidDataException {
        // The flag is stored as the code string YES or NO, not as a boolean.
        insertDicomElement(new ValueRepCS(DicomTagNames.TAG_burnedInAnnotation, 
                (burnedInAnnotation) ? "YES" : "NO" ));
    }

    /**
     * 
     * @return the document as byte array
     */
    public byte[] getDocument() {
        DicomElement dicomElement = getDicomElement(DicomTagNames.TAG_encapsulatedDocument);
        return dicomElement.getValueAsByteArray();
    }
    
    /**
     * 
     * @return the inputstream from the dicom element EncapsulatedDocument
     */
    public ByteArrayInputStream getDocoument() {
        return new ByteArrayInputStream( getDocument() );
    }

    /**
     * 
     * set the document as inputstream of a resource
     * @param stream
     * @throws IOException when the stream cannot be read
     */
    public void setDocument(ByteArrayInputStream stream) throws IOException {
        // For a ByteArrayInputStream, available() is the number of unread bytes and read fills the
        // whole array. So everything from the current position is copied and the stream is left at
        // its end.
        byte[] document = new byte[ stream.available() ];
        stream.read(document);
        setDocument(document);
    }

    /**
     * 
     * set the document as byte array
     * @param document
     */
    public void setDocument(byte[] document) {
        insertDicomElement(new ValueRepOB(DicomTagNames.TAG_encapsulatedDocument,document));
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.DicomModule#isValid()
     */
    @Override
    public boolean isValid() throws InvalidDataException {
        // Each && short-circuits, so getInstanceNumber, getMimeType and getDocument are called
        // only after the presence check before them has passed. getDocument is never reached
        // without its element.
        boolean valid =  
                contents.hasDicomElement(DicomTagNames.TAG_instanceNumber) // Instance Number (0020,0013) 1
             && !"".equals(getInstanceNumber())
             && contents.hasDicomElement(DicomTagNames.TAG_contentDate)    // Content Date (0008,0023) 1 
             && contents.hasDicomElement(DicomTagNames.TAG_contentTime)    // Content Time (0008,0033) 1 
             && contents.hasDicomElement(DicomTagNames.TAG_acquisitionDateTime)    // Acquisition Date Time (0008,002A) 1
             && contents.hasDicomElement(DicomTagNames.TAG_burnedInAnnotation)// Burned In Annotation (0028,0301) 1
             && !"".equals(getBurnedInAnnotationAsString())
             && contents.hasDicomElement(DicomTagNames.TAG_documentTitle) // document title
             && contents.hasDicomElement(DicomTagNames.TAG_conceptNameCodeSequence) // code sequence
             && contents.hasDicomElement(DicomTagNames.TAG_mimeTypeOfEncapsulatedDocument) // mime type
             && APPLICATION_PDF.equals( getMimeType() ) // this module only processes PDFs
             && contents.hasDicomElement(DicomTagNames.TAG_encapsulatedDocument) // document binary data
             && getDocument().length > 0 // document binary data must contain length > 0
             ;
         return valid;
    }
}
