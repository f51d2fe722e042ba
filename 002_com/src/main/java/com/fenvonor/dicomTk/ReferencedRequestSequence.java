package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;

/**
 * A class for item of a referenced request sequence. It represents the identification information
 * for request that are to be filled in this object of DICOM information.<br>
 * The properties are mostly equal to DICOM tags in the macro "Imaging Service Request" and macro
 * "Requested Procedure".
 */
public class ReferencedRequestSequence extends DicomModule{

    /**
     * Creates an empty referenced request sequence item.
     */
    public ReferencedRequestSequence(){}

    public ReferencedRequestSequence(DicomModule dicomModule){
        super (dicomModule);
    }
    public ReferencedRequestSequence(DicomElementList elementList){
        super (elementList);
    }

    /**
     * @return the DICOM unique identifier of the StudyInstanceUID
     */
    public String getStudyInstanceUID(){
        return getValueAsString(DicomTagNames.TAG_studyInstanceUID);
    }

    /**
     * @param studyInstanceUID the DICOM unique identifier of the StudyInstanceUID
     * @throws InvalidDataException if the input string is not properly formatet for the
     * DICOM UI representation.
     */
    public void setStudyInstanceUID(String studyInstanceUID) throws InvalidDataException{
        insertDicomElement(new ValueRepUI(DicomTagNames.TAG_studyInstanceUID, studyInstanceUID));
    }

    /**
     * @return if the referenced study sequence exist in the referenced request
     * sequence, return the referenced study sequence element of type ValueRepSQ
     * else return null.
     */
    public ValueRepSQ getReferencedStudySequence(){
        // Absent returns null. A non-sequence element stored under this tag makes the cast throw
        // ClassCastException.
        if(getDicomElement(DicomTagNames.TAG_referencedStudySequence) != null){
            return (ValueRepSQ) getDicomElement(DicomTagNames.TAG_referencedStudySequence);
        }else{
            return null;
        }
    }

    /**
     * Set the referenced study sequence in the referenced request sequence.
     * @param elementList the referenced study sequence.
     */
    public void setReferencedStudySequence(DicomElementList elementList){
        // Wraps the element list in a ValueRepSQ tagged as the referenced study sequence.
        setReferencedStudySequence(new ValueRepSQ(DicomTagNames.TAG_referencedStudySequence, elementList));
    }

    /**
     * Set the referenced study sequence in the referenced request sequence.
     * @param sequence the referenced study sequence.
     */
    public void setReferencedStudySequence(ValueRepSQ sequence){
        insertDicomElement(sequence);
    }

    /**
     * @return if the requested procedure code sequence exist in the referenced request
     * sequence, return the requested procedure code sequence element of type ValueRepSQ
     * else return null;
     */
    public ValueRepSQ getRequestedProcedureCodeSequence(){
        // Same lookup as getReferencedStudySequence: null when absent, ClassCastException when the
        // element is not a sequence.
        if(getDicomElement(DicomTagNames.TAG_requestedProcedureCodeSequence) != null){
            return (ValueRepSQ) getDicomElement(DicomTagNames.TAG_requestedProcedureCodeSequence);
        }else{
            return null;
        }
    }

    /**
     * Set the requested procedure code sequence in the referenced request sequence. The requested
     * procedure code sequence is of type value representation SQ, so the contents of the macro
     * must be converted to type ValueRepSQ by using the methode getDicomElementList().
     * @param macro the code sequence macro
     */
    public void setRequestedProcedureCodeSequence(CodeSequenceMacroTable macro){
        // setReferencedStudySequence(ValueRepSQ) only inserts the given element. The element keeps
        // the requested procedure code sequence tag it was built with.
        setReferencedStudySequence(new ValueRepSQ(DicomTagNames.TAG_requestedProcedureCodeSequence, macro.getDicomElementList()));
    }

    /**
     * Set the requested procedure code sequence in the referenced request sequence.
     * @param sequence the sequence of type ValueRepSQ contain the requested procedure code sequence.
     */
    public void setRequestedProcedureCodeSequence(ValueRepSQ sequence){
        // The sequence is inserted under its own tag. Nothing checks that it is
        // TAG_requestedProcedureCodeSequence.
        insertDicomElement(sequence);
    }

    /**
     * @return the DICOM value accession number
     */
    public String getAccessionNumber(){
        return getValueAsString(DicomTagNames.TAG_accessionNumber);
    }

    /**
     * @param accessionNumber the Accession number.
     * @throws InvalidDataException if the input string is not properly formated for the DICOM
     * SH representation.
     */
    public void setAccessionNumber(String accessionNumber) throws InvalidDataException{
        insertDicomElement(new ValueRepSH(DicomTagNames.TAG_accessionNumber, accessionNumber));
    }

    /**
     * @return the DICOM value placer oder number (imaging service request)
     */
    public String getPlacerOrderNumber(){
        return getValueAsString(DicomTagNames.TAG_placerOrderNumberImagingServiceRequest);
    }

    /**
     * @param placerOrderNumber the Placer oder number
     * @throws InvalidDataException if the input string is not properly formated for the DICOM
     * LO representation.
     */
    public void setPlacerOrderNumber(String placerOrderNumber) throws InvalidDataException{
        insertDicomElement(new ValueRepLO(DicomTagNames.TAG_placerOrderNumberImagingServiceRequest, placerOrderNumber));
    }

    /**
     * @return the DICOM value filler oder number (imaging service request)
     */
    public String getFillerOrderNumber(){
        return getValueAsString(DicomTagNames.TAG_fillerOrderNumberImagingServiceRequest);
    }

    /**
     * @param fillerOrderNumber the Filler oder number
     * @throws InvalidDataException if the input string is not properly formated for the DICOM
     * LO representation.
     */
    public void setFillerOrderNumber(String fillerOrderNumber) throws InvalidDataException{
        insertDicomElement(new ValueRepLO(DicomTagNames.TAG_fillerOrderNumberImagingServiceRequest, fillerOrderNumber));
    }

    /**
     * @return the DICOM Value of requested procedure ID (imaging service request).
     */
    public String getRequestedProcedureID(){
        return getValueAsString(DicomTagNames.TAG_requestedProcedureID);
    }

    /**
     * @param requestedProcID the Requested Procedure ID.
     * @throws InvalidDataException if the input string is not properly formated for the DICOM
     * SH representation.
     */
    public void setRequestedProcedureID(String requestedProcID) throws InvalidDataException{
        insertDicomElement(new ValueRepSH(DicomTagNames.TAG_requestedProcedureID, requestedProcID));
    }

    /**
     * @return the DICOM Value of requested procedure description (imaging service request).
     */
    public String getRequestedProcedureDescription(){
        return getValueAsString(DicomTagNames.TAG_requestedProcedureDescription);
    }

    /**
     * @param requestedProcDescription the description of the requested procedure.
     * @throws InvalidDataException if the input string is not properly formated for the DICOM
     * lo representation.
     */
    public void setRequestedProcedureDescription(String requestedProcDescription) throws InvalidDataException{
        insertDicomElement(new ValueRepLO(DicomTagNames.TAG_requestedProcedureDescription, requestedProcDescription));
    }

    /**
     * The UID is set first, so if ValueRepUI rejects it, none of the empty defaults are written.
     * Each later setter can also throw and stop the remaining steps.
     */
    public void createDefaultSequence(String studyInstanceUID) throws InvalidDataException{
        setStudyInstanceUID(studyInstanceUID);
        setAccessionNumber("");
        setPlacerOrderNumber("");
        setFillerOrderNumber("");
        setRequestedProcedureID("");
        setRequestedProcedureDescription("");
        // creates an empty referenced study sequence
        setReferencedStudySequence(new DicomElementList());
        // Built directly as an empty sequence rather than through the CodeSequenceMacroTable
        // overload.
        setRequestedProcedureCodeSequence(new ValueRepSQ(DicomTagNames.TAG_requestedProcedureCodeSequence, new DicomElementList()));
    }

}
