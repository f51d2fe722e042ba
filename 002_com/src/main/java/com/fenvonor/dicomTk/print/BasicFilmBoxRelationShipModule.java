package com.fenvonor.dicomTk.print;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.SOPCommon;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * BasicFilmBoxRelationShipModule.
 *
 */

public final class BasicFilmBoxRelationShipModule extends DicomModule
{
  /**
   * Constructor.
   *
   * @param contents value of contents
   */
  public BasicFilmBoxRelationShipModule (final DicomElementList contents)
  {
    super (contents);
  }


  /**
   * Constructor.
   */
  public BasicFilmBoxRelationShipModule ()
  {
  }

  /**
   * Getter for Referenced Film Session Sequence Value Representation.
   *
   * @return Referenced Film Session Sequence Value Representation
   */
  public ValueRepSQ getReferencedFilmSessionSequence ()
  {
    // The cast assumes the element under this tag is a sequence. A null from getDicomElement stays
    // null through the cast.
    return (ValueRepSQ)contents.getDicomElement (DicomTagNames.TAG_referencedFilmSessionSequence);
  }


  /**
   * getter Referenced Film Session Sequence SOPCommon.
   *
   * @return Referenced Film Session Sequence SOP Common
   * @exception NoValidValueIndexException indicates an error on reading a value
   */
  public SOPCommon getReferencedFilmSessionSequenceSOPCommon ()throws NoValidValueIndexException
  {
    // Index 0: only the first item of the film session sequence is read.
    return getSOPCommon (DicomTagNames.TAG_referencedFilmSessionSequence, DicomTagNames.TAG_referencedSOPClassUID, DicomTagNames.TAG_referencedSOPInstanceUID, 0);
  }

  /**
   * Setter Referenced Film Session Sequence.SOPCommon.
   *
   * @param sopCommon value of sopCommon
   * @exception InvalidDataException indicates an error on storing the data
   */
  public void setReferencedFilmSessionSequenceSOPCommon (final SOPCommon sopCommon)throws InvalidDataException
  {
    // Uses setSOPCommon, while the annotation box and image box sequences below grow item by item
    // through addSOPCommon.
    setSOPCommon (DicomTagNames.TAG_referencedFilmSessionSequence, DicomTagNames.TAG_referencedSOPClassUID, DicomTagNames.TAG_referencedSOPInstanceUID, sopCommon);
  }

  /**
   * getter Referenced Presentation LUT Sequence.
   *
   * @return Referenced Presentation LUT Sequence
   */
  public ValueRepSQ getReferencedPresentationLUTSequence ()
  {
    return (ValueRepSQ)contents.getDicomElement (DicomTagNames.TAG_referencedPresentationLUTSequence);
  }

  /**
   * getter Referenced Presentation LUT Sequence SOPCommon.
   *
   * @return Referenced Presentation LUT Sequence SOPCommon
   * @exception NoValidValueIndexException indicates an error on reading the data
   */
  public SOPCommon getReferencedPresentationLUTSequenceSOPCommon ()throws NoValidValueIndexException
  {
    // Index 0: only the first item of the presentation LUT sequence is read.
    return getSOPCommon (DicomTagNames.TAG_referencedPresentationLUTSequence, DicomTagNames.TAG_referencedSOPClassUID, DicomTagNames.TAG_referencedSOPInstanceUID, 0);
  }

  /**
   * Setter Referenced Presentation LUT Sequence sopCommon.
   *
   * @param sopCommon value of sopCommon
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void setReferencedPresentationLUTSequenceSOPCommon (final SOPCommon sopCommon)throws InvalidDataException
  {
    setSOPCommon (DicomTagNames.TAG_referencedPresentationLUTSequence, DicomTagNames.TAG_referencedSOPClassUID, DicomTagNames.TAG_referencedSOPInstanceUID, sopCommon);
  }

  /**
   * Getter Number of Referenced Basic Annotation Box Sequence Items.
   *
   * @return Number of Referenced Basic Annotation Box Sequence Items
   */
  public int getNrOfReferencedBasicAnnotationBoxSequenceItems ()
  {
    // Use this count to bound the index passed to getReferencedBasicAnnotationBoxSOPCommon(int).
    return getNrOfItems (DicomTagNames.TAG_referencedBasicAnnotationBoxSequence);
  }

  /**
   * getter Referenced Basic Annotation Box SOPCommon.
   *
   * @return Referenced Basic Annotation Box SOPCommon
   * @exception NoValidValueIndexException indicates an error on reading a value
   */
  public SOPCommon getReferencedBasicAnnotationBoxSOPCommon ()throws NoValidValueIndexException
  {
    // Same as the indexed overload with index 0, so it returns only the first annotation box
    // reference.
    return getSOPCommon (DicomTagNames.TAG_referencedBasicAnnotationBoxSequence, DicomTagNames.TAG_referencedSOPClassUID, DicomTagNames.TAG_referencedSOPInstanceUID, 0);
  }

	/**
   * getter Referenced Basic Annotation Box SOPCommon.
   *
	 * @param index index of item
   * @return Referenced Basic Annotation Box SOPCommon
   * @exception NoValidValueIndexException indicates an error on reading a value
   */
  public SOPCommon getReferencedBasicAnnotationBoxSOPCommon (final int index)throws NoValidValueIndexException
  {
    // Valid indexes run from 0 to getNrOfReferencedBasicAnnotationBoxSequenceItems() - 1.
    return getSOPCommon (DicomTagNames.TAG_referencedBasicAnnotationBoxSequence, DicomTagNames.TAG_referencedSOPClassUID, DicomTagNames.TAG_referencedSOPInstanceUID, index);
  }

  /**
   * Add a Referenced Basic Annotation Box to Referenced Basic Annotation Box Sequence.
   * 
   * @param sopCommon value of sopCommon
   * @exception InvalidDataException indicates an error on storing the value
   */
  public void addReferencedBasicAnnotationBoxSequenceSOPCommon (final SOPCommon sopCommon)throws InvalidDataException
  {
    // Appends one item per call. Adding the same sopCommon twice is not filtered here.
    addSOPCommon (DicomTagNames.TAG_referencedBasicAnnotationBoxSequence, DicomTagNames.TAG_referencedSOPClassUID, DicomTagNames.TAG_referencedSOPInstanceUID, sopCommon);
  }

  /**
   * getter Referenced Basic Annotation Box Sequence.
   *
   * @return Referenced Basic Annotation Box Sequence
   */
  public ValueRepSQ getReferencedBasicAnnotationBoxSequence ()
  {
    return (ValueRepSQ)contents.getDicomElement (DicomTagNames.TAG_referencedBasicAnnotationBoxSequence);
  }

  /**
   * Setter Referenced Basic Annotation Box Sequence.
   *
   * @param referencedBasicAnnotationBoxSequence value of referencedBasicAnnotationBoxSequence
   */
  public void setReferencedBasicAnnotationBoxSequence (final ValueRepSQ referencedBasicAnnotationBoxSequence)
  {
    // Writes straight into contents rather than through the module's insertDicomElement, so no
    // InvalidDataException is declared.
    contents.insertDicomElement (referencedBasicAnnotationBoxSequence);
  }

  /**
   * getter Referenced Image Box Sequence.
   *
   * @return Referenced Image Box Sequence
   */
  public ValueRepSQ getReferencedImageBoxSequence ()
  {
    return (ValueRepSQ)contents.getDicomElement (DicomTagNames.TAG_referencedImageBoxSequence);
  }

  /**
   * Nr of Referenced Image Box Sequence.
   * 
   * @return Number of Referenced Images
   */
  public int getNrOfReferencedImageBoxSequenceItems()
  {
    return getNrOfItems(DicomTagNames.TAG_referencedImageBoxSequence);
  }

  /**
	 * getter Referenced Image Box Sequence SOP Common.
   *
	 * @param index index of item
   * @return The SOPCommon of this item
   * @exception NoValidValueIndexException indicates that the index is not valid
   */
  public SOPCommon getReferencedImageBoxSequenceSOPCommon (final int index)throws NoValidValueIndexException
  {
    // Valid indexes run from 0 to getNrOfReferencedImageBoxSequenceItems() - 1. Other indexes are
    // reported through NoValidValueIndexException.
    return getSOPCommon (DicomTagNames.TAG_referencedImageBoxSequence, DicomTagNames.TAG_referencedSOPClassUID, DicomTagNames.TAG_referencedSOPInstanceUID, index);
  }

  /**
   * Add a Image Box SOP Common.
   *
   * @param sopCommon value of sopCommon
   * @exception InvalidDataException indicates an error on storing the data
   */
  public void addReferencedImageBoxSequenceSOPCommon (final SOPCommon sopCommon)throws InvalidDataException
  {
    // Appends one item per call, so the image box order follows the order of the calls.
    addSOPCommon (DicomTagNames.TAG_referencedImageBoxSequence, DicomTagNames.TAG_referencedSOPClassUID, DicomTagNames.TAG_referencedSOPInstanceUID, sopCommon);
  }

  /**
   * Setter Referenced Image Box Sequence.
   *
   * @param referencedImageBoxSequence value of referencedImageBoxSequence
   */
  public void setReferencedImageBoxSequence (final ValueRepSQ referencedImageBoxSequence)
  {
    // Like the annotation box setter, this writes straight into contents and declares no
    // InvalidDataException.
    contents.insertDicomElement (referencedImageBoxSequence);
  }


}
