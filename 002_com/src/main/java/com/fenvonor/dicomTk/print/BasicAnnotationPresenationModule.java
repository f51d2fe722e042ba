package com.fenvonor.dicomTk.print;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepUS;

/**
 * BasicAnnotationPresenationModule.
 *
 */

public final class BasicAnnotationPresenationModule extends DicomModule
{
  /**
   * Constructor.
   *
   * @param contents value of contents
   */
  public BasicAnnotationPresenationModule (final DicomElementList contents)
  {
    super (contents);
  }


  /**
   * Constructor.
   */
  public BasicAnnotationPresenationModule ()
  {
  }


  /**
   * Setter Text String.
   *
   * @param textString Text String
   * @exception InvalidDataException indicates an error when storing the data
   */
  public void setTextString (final String textString)throws InvalidDataException
  {
    // Stored with the LO (long string) value representation under the text string tag; any check
    // of the value is left to ValueRepLO, whose InvalidDataException is passed on.
    insertDicomElement (new ValueRepLO (DicomTagNames.TAG_textString, textString));
  }


  /**
   * Getter Text String.
   *
   * @return Text String
   */
  public String getTextString ()
  {
    return getString (DicomTagNames.TAG_textString);
  }


  /**
   * Annotation Position.
   *
   * @return Annotation Position
   */
  public Integer getAnnotationPosition ()
  {
    // Returned as the Integer wrapper, not int, so whatever getInteger yields is handed on without
    // unboxing.
    return getInteger (DicomTagNames.TAG_annotationPosition);
  }


  /**
   * Annotation Position.
   *
   * @param annotationPosition Annotation Position
   * @exception InvalidDataException indicates an error when storing the data
   */
  public void setAnnotationPosition (final int annotationPosition)throws InvalidDataException
  {
    // Encoded as US (unsigned short), so only values from 0 to 65535 fit, although the parameter
    // is a full int.
    insertDicomElement (new ValueRepUS (DicomTagNames.TAG_annotationPosition, annotationPosition));
  }



}
