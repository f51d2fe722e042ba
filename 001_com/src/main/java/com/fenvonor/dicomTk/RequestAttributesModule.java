package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 * Request Attributes: study instance UID, order numbers, requested procedure fields, and the
 * linked study and procedure code sequences. Getters return null for absent elements.
 */
public class RequestAttributesModule extends DicomModule
{
  public RequestAttributesModule()
  {
  }

  public RequestAttributesModule(DicomModule dicomModule) {
    super(dicomModule);
  }

  public RequestAttributesModule(DicomElementList dicomElements) {
    super(dicomElements);
  }

  public String getStudyInstanceUid() {
    return getValueAsString(DicomTagNames.TAG_studyInstanceUID);
  }

  public void setStudyInstanceUid(String studyInstanceUid) throws InvalidDataException {
    insertDicomElement(new ValueRepUI(DicomTagNames.TAG_studyInstanceUID, studyInstanceUid));
  }


  /**
   * The sequence containing identifications of the requested study.
   *
   * @return requested study identification sequence
   */
  public ValueRepSQ getReferencedStudySequence() {
    // Returns null rather than an empty sequence when the element is absent.
    if (getDicomElement(DicomTagNames.TAG_referencedStudySequence) == null)
      return null;
    else
      return (ValueRepSQ) getDicomElement(DicomTagNames.TAG_referencedStudySequence);
  }

  /**
   * The sequence containing identifications of the requested study to be linked to this study. May contain only one or
   * no item.
   *
   * @param referencedStudies the sequence to set
   */
  public void setReferencedStudySequence(DicomElementList referencedStudies) {
    // The given list becomes the sequence content, replacing any existing referenced study
    // sequence.
    setReferencedStudySequence(new ValueRepSQ(DicomTagNames.TAG_referencedStudySequence, referencedStudies));
  }

  /**
   * The sequence containing identifications of the requested study to be linked to this study. May contain only one or
   * no item.
   *
   * @param sequenceElement the sequence to set
   */
  public void setReferencedStudySequence(ValueRepSQ sequenceElement) {
    insertDicomElement(sequenceElement);
  }


  public ValueRepSQ getRequestedProcedureCodeSequence() {
    if (getDicomElement(DicomTagNames.TAG_requestedProcedureCodeSequence) == null)
      return null;
    else
      return (ValueRepSQ) getDicomElement(DicomTagNames.TAG_requestedProcedureCodeSequence);
  }


  public void setRequestedProcedureCodeSequence(CodedConcept requestedProcedureCodeSequence) {
    // The concept must not be null. Its element list becomes the sequence content under the
    // requested procedure code tag. The call goes through setReferencedStudySequence, which only
    // inserts the element, so the referenced study sequence is not touched.
    setReferencedStudySequence(new ValueRepSQ(DicomTagNames.TAG_requestedProcedureCodeSequence,
                                                   requestedProcedureCodeSequence.getDicomElementList()));
  }


  public void setRequestedProcedureCodeSequence(ValueRepSQ requestedProcedureCodeSequence) {
    insertDicomElement(requestedProcedureCodeSequence);
  }

  public String getAccessionNumber() {
    return getValueAsString(DicomTagNames.TAG_accessionNumber);
  }

  /**
   * The order number of the requested study.
   *
   * @param accessionNumber the accessionNumber to set
   */
  public void setAccessionNumber(String accessionNumber) throws InvalidDataException {
    // Accession number and procedure ID use short strings (16 characters in DICOM). The order
    // numbers and description use long strings (64).
    insertDicomElement(new ValueRepSH(DicomTagNames.TAG_accessionNumber, accessionNumber));
  }

  public String getPlacerOrderNumber() {
    return getValueAsString(DicomTagNames.TAG_placerOrderNumberImagingServiceRequest);
  }

  /**
   * The placer order number of the requested study.
   *
   * @param placerOrderNumber the placerOrderNumber of the requested study
   */
  public void setPlacerOrderNumber(String placerOrderNumber) throws InvalidDataException {
    insertDicomElement(new ValueRepLO(DicomTagNames.TAG_placerOrderNumberImagingServiceRequest, placerOrderNumber));
  }


  public String getFillerOrderNumber() {
    return getValueAsString(DicomTagNames.TAG_fillerOrderNumberImagingServiceRequest);
  }

  /**
   * The filler order number of the requested study.
   *
   * @param fillerOrderNumber the fillerOrderNumber to set
   */
  public void setFillerOrderNumber(String fillerOrderNumber) throws InvalidDataException {
    insertDicomElement(new ValueRepLO(DicomTagNames.TAG_fillerOrderNumberImagingServiceRequest, fillerOrderNumber));
  }

  public String getRequestedProcedureId() {
    return getValueAsString(DicomTagNames.TAG_requestedProcedureID);
  }


  public void setRequestedProcedureId(String requestedProcedureId) throws InvalidDataException {
    insertDicomElement(new ValueRepSH(DicomTagNames.TAG_requestedProcedureID, requestedProcedureId));
  }


  public String getRequestedProcedureDescription() {
    return getValueAsString(DicomTagNames.TAG_requestedProcedureDescription);
  }


  public void setRequestedProcedureDescription(String requestedProcedureDescription) throws InvalidDataException {
    insertDicomElement(new ValueRepLO(DicomTagNames.TAG_requestedProcedureDescription, requestedProcedureDescription));
  }


  /**
   * Sets the study instance UID and fills all other request attributes with empty values and sequences.
   *
   * @param studyUid UID of the study
   */
  public void initialize(String studyUid) throws InvalidDataException
  {
    // Every attribute except the UID is written as an empty value, and both sequences are written
    // empty. The elements are therefore present but carry no content.
    setStudyInstanceUid(studyUid);
    setAccessionNumber("");
    setPlacerOrderNumber("");
    setFillerOrderNumber("");
    setRequestedProcedureId("");
    setRequestedProcedureDescription("");
    setReferencedStudySequence(new DicomElementList());
    setRequestedProcedureCodeSequence(
        new ValueRepSQ(DicomTagNames.TAG_requestedProcedureCodeSequence, new DicomElementList()));
  }
}
