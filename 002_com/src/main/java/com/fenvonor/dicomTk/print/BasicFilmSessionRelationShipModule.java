package com.fenvonor.dicomTk.print;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUI;

import java.util.Vector;

/**
 * BasicFilmSessionRelationShipModule.
 *
 */

public final class BasicFilmSessionRelationShipModule extends DicomModule
{
  /**
   * Constructor.
   *
   * @param contents value of contents
   */
  public BasicFilmSessionRelationShipModule (final DicomElementList contents)
  {
    super (contents);
  }

  /**
   * Getter for Referenced Film Box Sequence Value Representation.
   *
   * @return Referenced Film Box Sequence Value Representation
   */
  public ValueRepSQ getReferencedFilmBoxSequence ()
  {
    return (ValueRepSQ)contents.getDicomElement (DicomTagNames.TAG_referencedFilmBoxSequence);
  }

  /**
   * Getter Nr of Referenced Film Boxes.
   *
   * @return Number of Referenced Film Boxes, or -1 if the sequence is missing
   */
  public int getNrOfReferencedFilmBoxSequence()
  {
    // Returns -1 rather than 0 when the element is absent, so callers can tell a missing sequence
    // from an empty one.
    ValueRepSQ seqValue = (ValueRepSQ)contents.getDicomElement (DicomTagNames.TAG_referencedFilmBoxSequence);
    if (seqValue == null)
    { 
      return -1;
    }
    return seqValue.getNumberOfDicomElementLists();
  }

  /**
   * Getter for Referenced SOPClassUID List Values.
   *
   * @return Referenced Film Boxes SOP Class UIDs or null if the sequence
   * can not be found
   * @exception NoValidValueIndexException indicates an error on reading a value
   */
  public Vector getReferencedSOPClassUID ()throws NoValidValueIndexException
  {
    ValueRepSQ seqValue = (ValueRepSQ)contents.getDicomElement (DicomTagNames.TAG_referencedFilmBoxSequence);
    if (seqValue == null)
    { 
      return null;
    }
    Vector v = new Vector();
    DicomElementList list;
    // Looks up the same element again. Because seqValue is non-null here, size is never -1.
    int size = getNrOfReferencedFilmBoxSequence();
    for (int i = 0; i < size;i++)
    {
      list = seqValue.getDicomElementList (i);
      // A null item adds a null entry, so each vector position still equals its item index.
      if (list != null)
      {
        // Takes value 0 of the referenced SOP class UID in each item.
        v.add (((ValueRepUI)list.getDicomElement (DicomTagNames.TAG_referencedSOPClassUID)).getValueAsString(0));
      }
      else
      {
        v.add (null);
      }
    }
    return v;
  }

  /**
   * Getter for Referenced SOPInstanceUID List Values.
   *
   * @return Referenced Film Boxes SOP Instance UIDs or null if the sequence
   * can not be found
   * @exception NoValidValueIndexException indicates an error on reading a value
   */
  public Vector getReferencedSOPInstanceUID ()throws NoValidValueIndexException
  {
    ValueRepSQ seqValue = (ValueRepSQ)contents.getDicomElement (DicomTagNames.TAG_referencedFilmBoxSequence);
    if (seqValue == null)
    { 
      return null;
    }
    Vector v = new Vector();
    DicomElementList list;
    int size = getNrOfReferencedFilmBoxSequence();
    for (int i = 0; i < size;i++)
    {
      list = seqValue.getDicomElementList (i);
      if (list != null)
      {
        // Takes value 0 of the referenced SOP instance UID in each item, in the same order as
        // getReferencedSOPClassUID.
        v.add (((ValueRepUI)list.getDicomElement (DicomTagNames.TAG_referencedSOPInstanceUID)).getValueAsString(0));
      }
      else
      {
        v.add (null);
      }
    }
    return v;
  }

  /**
   * Setter Referenced Film Box Sequence.
   *
   * @param seqValue value of SeqValue
   */
  public void setReferencedFilmBoxSequence (final ValueRepSQ seqValue)
  {

  }

  /**
   * getter for ProposedStudy Sequence.
   *
   * @return ProposedStudy Sequence
   */
  public ValueRepSQ getProposedStudySeqence ()
  {
    return (ValueRepSQ)contents.getDicomElement (DicomTagNames.TAG_proposedStudySequence);
  }

  /**
   * Setter Proposed Study Sequence.
   *
   * @param seqValue value of SeqValue
   */
  public void setProposedStudySeqence (final ValueRepSQ seqValue)
  {

  }

}
