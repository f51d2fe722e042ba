package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUT;

import java.util.Date;

/**
 * <p>
 * The Dicom Document Content module table.
 * </p>
 * 
 * <p>
 * ClassName: DocumentContentMacroTable
 * </p>
 */
public class DocumentContentMacroTable
    extends DicomModule
{
  /**
   * These are the continuity of content values. ContainerMacro compares against and writes these
   * exact strings.
   */
  final public static  String CONTINUITY_SEPARATE = "SEPARATE";
  final public static String CONTINUITY_CONTINUOUS = "CONTINUOUS";
  /**
   * Creates a new DocumentContentMacroTable object.
   */
  public DocumentContentMacroTable()
  {
  }

  /**
   * Creates a new DocumentContentMacroTable object.
   *
   * @param dicomElementList the dicom element list
   */
  public DocumentContentMacroTable(DicomElementList dicomElementList)
  {
    super(dicomElementList);
  }

  /**
   *  Gets the Value Type of the Dicom Document Content Module.
   *
   * @return the valueType
   */
  public String getValueType()
  {
    return getString(DicomTagNames.TAG_valueType);
  }

  /**
   * Sets the Value Type of the Dicom Document Content Module.
   *
   * @param valueType the value type
   * 
   * @throws InvalidDataException if an error occurs while setting the value type
   */
  public void setValueType(String valueType)
      throws InvalidDataException
  {

    insertDicomElement(new ValueRepCS(DicomTagNames.TAG_valueType, valueType));
  }
  /**
   * Get the ContinuityOfContent of the Dicom Document Content Module.
   * 
   * @return the continuity of content
   */
  public String getContinuityOfContent()
  {
    return getString(DicomTagNames.TAG_continuityOfContent);
  }
  /**
   * Set the ContinuityOfContent of the Dicom Document Content Module.
   * A null value removes the element.
   */
  public void setContinuityOfContent(String continuityOfContent) throws InvalidDataException
  {
    if(continuityOfContent != null)
    {
      insertDicomElement(new ValueRepCS(DicomTagNames.TAG_continuityOfContent, continuityOfContent));
    }
    else
    {
      removeDicomElement(DicomTagNames.TAG_continuityOfContent);
    }
  }
  /**
   * Get the ObservationUID of the Dicom Document Content Module.
   *
   */
  public String getObservationUID()
  {
    return getString(DicomTagNames.TAG_observationUID);
  }
  /**
   * Set the ObservationUID of the Dicom Document Content Module.
   * A null value removes the element.
   */
  public void setObservationUID(String observationUID) throws InvalidDataException
  {
    if(observationUID != null)
    {
      insertDicomElement(new ValueRepUI(DicomTagNames.TAG_observationUID, observationUID));
    }
    else
    {
      removeDicomElement(DicomTagNames.TAG_observationUID);
    }
  }
  /**
   * Gets the text value of the Dicom Document Content Module
   *
   * @return the text value
   */
  public String getTextValue()
  {
    return  getString(DicomTagNames.TAG_textValue);
  }

  /**
   * Gets the numeric value of the Dicom Document Content Module.
   *
   * @return the numeric value
   * 
   * @throws InvalidDataException 
   */
  public String getNumValue() throws InvalidDataException
  {
    // Returned as the stored decimal string and not parsed, so formatting such as "1.50" is kept.
    return getString(DicomTagNames.TAG_numericValue);
  }

  /**
   * Sets the numeric value of the Dicom Document Content Module.
   *
   * @param numValue the numeric value
   * 
   * @throws InvalidDataException 
   */
  public void setNumValue(String numValue) throws InvalidDataException
  {
    // Stored as DS, a decimal string, with the text passed through unparsed.
    insertDicomElement(new ValueRepDS(DicomTagNames.TAG_numericValue, numValue));
  }

  /**
   * Set the value of the text element
   *
   * @param textValue 
   */
  public void setTextValue(String textValue) throws InvalidDataException
  {
    insertDicomElement(new ValueRepUT(DicomTagNames.TAG_textValue,textValue));
  }


  /**
   * Set the concept code sequence 
   *
   * @param codeSequenceMacroTable 
   */
  public void setConceptCodeSequence(CodeSequenceMacroTable codeSequenceMacroTable) 
  throws InvalidDataException
  {
    setCodeSequenceMacroTable(DicomTagNames.TAG_conceptCodeSequence,codeSequenceMacroTable);
  }
  /**
   * get the concept code sequence 
   *
   * @return the concept code sequence 
   */
  public CodeSequenceMacroTable getConceptCodeSequence()
  {
    return getCodeSequenceMacroTable(DicomTagNames.TAG_conceptCodeSequence);
  }
  /**
   * Get the tag uid.
   * 
   * @return uid as string
   */
  public String getUID()
  {
    return getString(DicomTagNames.TAG_uid);
  }
  /**
   * Set the tag uid.
   * 
   * @param value uid as string
   */
  public void setUID(String value) throws InvalidDataException
  {
    insertDicomElement(new ValueRepUI(DicomTagNames.TAG_uid, value));
  }
  /**
   * Get the person name.
   * 
   * @return person name
   */
  public PersonName getPersonName()
  {
    return getPersonName(DicomTagNames.TAG_personName);
  }
  /**
   * Set the person name.
   * 
   * @param value person name  as string
   */
  public void setPersonName(String value) throws InvalidDataException
  {
    insertDicomElement(new ValueRepPN(DicomTagNames.TAG_personName, value));
  }
  /**
   * Get the date.
   * 
   * @return date
   */
  public Date getDate()
  {
    return getDate(DicomTagNames.TAG_date);
  }
  /**
   * Set the date.
   * 
   * @param date 
   */
  public void setDate(Date date) throws InvalidDataException
  {
  // The date, date-time and time setters use DA, DT and TM, but all three getters read back
  // through getDate.
  insertDicomElement(new ValueRepDA(DicomTagNames.TAG_date, date));
  }
  /**
   * Get the dateTime.
   * 
   * @return dateTime
   */
  public Date getDateTime()
  {
    return getDate(DicomTagNames.TAG_dateTime);
  }
  /**
   * Set the dateTime.
   * 
   * @param date 
   */
  public void setDateTime(Date date) throws InvalidDataException
  {
    insertDicomElement(new ValueRepDT(DicomTagNames.TAG_dateTime, date));
  }
 /**
  * Get the time.
  * 
  * @return time
  */
  public Date getTime()
  {
    return getDate(DicomTagNames.TAG_time);
  }
  /**
   * Set the time.
   * 
   * @param time 
   */
  public void setTime(Date time) throws InvalidDataException
  {
    insertDicomElement(new ValueRepTM(DicomTagNames.TAG_time, time));
  }

  /**
   * Gets the NumericMeasurementMacro of the dicomModuleInstance
   * @return NumericMeasurementMacro
   */
  public NumericMeasurementMacro getNumericMeasurementMacro()
  {
    // This getter writes to the element list: an empty measured value sequence is inserted when
    // none exists.
    if (getDicomElement(DicomTagNames.TAG_measuredValueSequence) == null)
    {
      insertDicomElement(new ValueRepSQ(DicomTagNames.TAG_measuredValueSequence,
              new DicomElementList()));
    }
    DicomModule sequence = getDicomModuleFromSequence(
        DicomTagNames.TAG_measuredValueSequence);
    // Null when no module can be taken from the sequence.
    if (sequence == null)
    {
      return null;
    }
    return new NumericMeasurementMacro(sequence.getDicomElementList());
  }
  /**
   * Set the NumericMeasurementMacro instance.
   * @param numericMeasurementMacro
   */
  public void setNumericMeasurementMacro(NumericMeasurementMacro numericMeasurementMacro)
  {
    setSequence(DicomTagNames.TAG_measuredValueSequence, numericMeasurementMacro);
  }
  /**
   * gets the concept name code sequence table.
   * @return the concept name code sequence table.
   */
  public CodeSequenceMacroTable getConceptNameCodeSequence()
  {
    return getCodeSequenceMacroTable(DicomTagNames.TAG_conceptNameCodeSequence);
  }
  /**
   * sets the concept name code sequence table.
   * @param cmt the code sequence macro table.
   */
  public void setConceptNameCodeSequence(CodeSequenceMacroTable cmt) throws InvalidDataException
  {
    setCodeSequenceMacroTable(DicomTagNames.TAG_conceptNameCodeSequence,cmt);
  }

  /**
   * gets the Image Reference Macro Table.
   * @return the Image Reference Macro Table.
   */
  public ImageReferenceMacroTable getImageReferenceMacroTable()
  {
    // An empty referenced SOP sequence is inserted on first read. Here the module taken from the
    // sequence is wrapped directly.
    if (getDicomElement(DicomTagNames.TAG_referencedSOPSequence) == null)
    {
      insertDicomElement(
          new ValueRepSQ(DicomTagNames.TAG_referencedSOPSequence,
              new DicomElementList()));
    }
    return new ImageReferenceMacroTable(
        getDicomModuleFromSequence(
            DicomTagNames.TAG_referencedSOPSequence).
            getDicomElementList());
  }
  /**
   * sets the Image Reference Macro Table.
   * @param imageReferenceMacroTable 
   */
  public void setImageReferenceMacroTable(ImageReferenceMacroTable imageReferenceMacroTable) throws InvalidDataException
  {
    setSequence(DicomTagNames.TAG_referencedSOPSequence, imageReferenceMacroTable);
  }
  /**
   * gets the Spatial Coordinates Macro.
   * @return the SpatialCoordinatesMacro
   */
  public SpatialCoordinatesMacro getSpatialCoordinatesMacro()
  {
    // The spatial, composite and temporal macros wrap this module itself, so they read and write
    // its element list. Their setters instead merge the given macro's elements into this list.
    return new SpatialCoordinatesMacro(this);
  }
  /**
   * sets the Spatial Coordinates Macro.
   * @param spatialCoordinatesMacro
   */
  public void setSpatialCoordinatesMacro(SpatialCoordinatesMacro spatialCoordinatesMacro)
  {
    addDicomElementList(spatialCoordinatesMacro.getDicomElementList());
  }
  /**
   * Sets the Composite Object Reference Macro.
   * @param compositeObjectReferenceMacro
   */
  public void setCompositeObjectReferenceMacro(
      CompositeObjectReferenceMacro compositeObjectReferenceMacro)
  {
    addDicomElementList(compositeObjectReferenceMacro.getDicomElementList());
  }
  /**
   * Get the Composite Object Reference Macro.
   * @return the CompositeObjectReferenceMacro
   */
  public CompositeObjectReferenceMacro getCompositeObjectReferenceMacro()
  {
    return new CompositeObjectReferenceMacro(this);
  }

  /**
   * Get the Temporal Coordinates Macro.
   * @return the TemporalCoordinatesMacro
   */
  public TemporalCoordinatesMacro getTemporalCoordinatesMacro()
  {
    return new TemporalCoordinatesMacro(this);
  }
  /**
   * Set the Temporal Coordinates Macro.
   * @param temporalCoordinatesMacro
   */
  public void setTemporalCoordinatesMacro(TemporalCoordinatesMacro 
      temporalCoordinatesMacro)
  {
    addDicomElementList(temporalCoordinatesMacro.getDicomElementList());
  }
  /**
   * Convert to string.
   *
   * @return the string
   */
  @Override
  public String toString()
  {
    // Both parts are fetched on each call, so a missing value type or concept name shows as
    // "null".
    return "(" + getValueType() + ", " + getConceptNameCodeSequence() + ")";
  }
}
