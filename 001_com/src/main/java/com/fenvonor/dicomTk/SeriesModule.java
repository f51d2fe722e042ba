package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.PersonNameValue;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.UniqueIdentifierElement;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.SequenceElement;

import java.util.Date;
import java.util.Vector;

/** This DICOM module is used for a series.
 */
public class SeriesModule extends DicomModule
{
  private String modality = null;
  private String seriesDescription = null;
  private DicomSequence derivationImageSequence;

  /** The list of tags, which are contained in this Series Module */
  private final static Vector <DicomTag> tagList = new Vector<>();
  /**
   * Only the tags listed here are carried over by getCopy. Any other element of the module is left
   * out of the copy.
   */
  static
  {
    tagList.add(BaseDicomTagNames.TAG_modality);
    tagList.add(BaseDicomTagNames.TAG_seriesInstanceUID);
    tagList.add(BaseDicomTagNames.TAG_seriesNumber);
    tagList.add(BaseDicomTagNames.TAG_laterality);
    tagList.add(BaseDicomTagNames.TAG_seriesDate);
    tagList.add(BaseDicomTagNames.TAG_seriesTime);
    tagList.add(BaseDicomTagNames.TAG_performingPhysicianName);
    tagList.add(BaseDicomTagNames.TAG_protocolName);
    tagList.add(BaseDicomTagNames.TAG_seriesDescription);
    tagList.add(BaseDicomTagNames.TAG_operatorsName);
    tagList.add(BaseDicomTagNames.TAG_referencedPerformedProcedureStepSequence);
    tagList.add(BaseDicomTagNames.TAG_bodyPartExamined);
    tagList.add(BaseDicomTagNames.TAG_patientPosition);
    tagList.add(BaseDicomTagNames.TAG_requestAttributesSequence);
  }

  /** Creates an instance of a series module on the given element list. */
  public SeriesModule(DicomElementList contents)
  {
    super(contents);
  }

  /** Creates an instance of a series module containing the contents of
   * the incoming module.
   */
  public SeriesModule(DicomModule sm)
  {
    super(sm);
  }

  /**
   * Returns the modality of this series. The value is read once from the
   * data and kept afterwards.
   */
  public String getModality()
  {
    // A null result is not cached, so the data is read again on the next call.
    if(modality == null)
      modality = getString(BaseDicomTagNames.TAG_modality);
    return(modality);
  }

  /** Adds a modality tag to the data. */
  public void setModality(String modality) throws InvalidDataException
  {
    // The cached value and the data element are set together, so later getModality calls return
    // this value without reading the data.
    this.modality = modality;
    insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_modality,modality));
  }

  /** Adds a laterality tag to the data. */
  public void setLaterality(String laterality) throws InvalidDataException
  {
    insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_laterality,laterality));
  }

 /** Returns the series date. */
  public String getSeriesDate()
  {
    return(getString(BaseDicomTagNames.TAG_seriesDate));
  }

  /** Returns the series date as date value. */
  public Date getSeriesDateAsDate()
  {
    return(getDate(BaseDicomTagNames.TAG_seriesDate));
  }

  /** Set the series date in this module.*/
  public void setSeriesDate(String seriesDate) throws InvalidDataException
  {
    insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_seriesDate,seriesDate));
  }

  /** Set the series date in this module.*/
  public void setSeriesDate(Date seriesDate) throws InvalidDataException
  {
    insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_seriesDate,seriesDate));
  }

 /** Returns the series time. */
  public String getSeriesTime()
  {
    return(getString(BaseDicomTagNames.TAG_seriesTime));
  }

  /** Returns the series time as date value. */
  public Date getSeriesTimeAsDate()
  {
    return(getDate(BaseDicomTagNames.TAG_seriesTime));
  }

  /** Set the series time in this module.*/
  public void setSeriesTime(String seriesTime) throws InvalidDataException
  {
    insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_seriesTime,seriesTime));
  }

  /** Set the series time in this module.*/
  public void setSeriesTime(Date seriesTime) throws InvalidDataException
  {
    insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_seriesTime,seriesTime));
  }

  /** Returns the series instance UID. */
  public String getSeriesInstanceUID()
  {
    return(getString(BaseDicomTagNames.TAG_seriesInstanceUID));
  }

  /** Sets the SeriesInstanceUID. */
  public void setSeriesInstanceUID(String SeriesInstanceUID) throws InvalidDataException
  {
    insertDicomElement(new UniqueIdentifierElement(BaseDicomTagNames.TAG_seriesInstanceUID,SeriesInstanceUID));
  }

  /** Returns the series number as Integer object. */
   public Integer getSeriesNumberAsInteger()
   {
    return(getInteger(BaseDicomTagNames.TAG_seriesNumber));
   }

   /** Returns the series number as integer, or 0 if it can not be read. */
  public int getSeriesNumber()
  {
    // Any failure, including a missing tag, yields 0. A stored 0 therefore cannot be told apart
    // from an unreadable number.
    try {
      return(getInt(BaseDicomTagNames.TAG_seriesNumber));
    } catch(Exception ex) {
    }
    return(0);
  }

  /** Sets the series number. */
  public void setSeriesNumber(int value) throws InvalidDataException
  {
    insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_seriesNumber,value));
  }

  /** Returns the series description. */
  public String getSeriesDescription()
  {
    // Cached like the modality, and a null result is read again next time.
    if(seriesDescription == null)
     seriesDescription = getString(BaseDicomTagNames.TAG_seriesDescription);
    return(seriesDescription);
  }

  /** Sets the series description. */
  public void setSeriesDescription(String seriesDescription) throws InvalidDataException
  {
    this.seriesDescription = seriesDescription;
    insertDicomElement(new LongString(BaseDicomTagNames.TAG_seriesDescription,seriesDescription));
  }

  /**  Returns the derivation image sequence, created on first access. */
  public DicomSequence getDerivationImageSequence() throws InvalidDataException
  {
    // The sequence is created once and then returned on every call. The field is not reset by
    // setters or copies.
    if(derivationImageSequence == null)
    {
      derivationImageSequence = createDicomModuleList(BaseDicomTagNames.TAG_derivationImageSequence);
    }
    return(derivationImageSequence);
  }

  /** Returns true, if this series is of the passed modality.
   * Returns false if either modality string is null.
   */
  public boolean checkForModality(String searchedModality)
  {
    String seriesModality = getModality();
    if(seriesModality == null)
      return(false);
    if(searchedModality == null)
      return(false);
    // The comparison is exact and case-sensitive.
    return(seriesModality.equals(searchedModality));
  }

  /**
   * Adds a modality and series instance UID tag to the data.
   * Additionally adds an empty referencedPerformedProcedureStepSequence
   */
  public void createDefaultModule(String modality,String seriesInstanceUID)
          throws InvalidDataException
  {
    // setModality also fills the modality cache. The series number defaults to 1, which also
    // satisfies the series-number check in isValid.
    setModality(modality);
    setSeriesInstanceUID(seriesInstanceUID);
    setSeriesNumber(1);
    // set an empty patient orientation tag
    insertDicomElement(new CodeStringValue(DicomTagNames.TAG_patientOrientation,new String[] {""} ));
    insertDicomElement(new SequenceElement(BaseDicomTagNames.TAG_referencedPerformedProcedureStepSequence));
  }

  /** Tests if this module contains all mandatory elements.
   */
  public boolean isValid() throws InvalidDataException
  {
    // A present modality element is not enough. An empty modality string also fails the check
    // below.
    if(contents.hasDicomElement(BaseDicomTagNames.TAG_modality) == false)
      return(false);

    // This uses the cached modality when setModality or getModality ran before.
    if("".equals(getModality()))
      return(false);

    if(contents.hasDicomElement(BaseDicomTagNames.TAG_seriesInstanceUID) == false)
      return(false);

    if("".equals(getSeriesInstanceUID()))
      return(false);

    // Only the presence of the series number is tested, not its value.
    if(contents.hasDicomElement(BaseDicomTagNames.TAG_seriesNumber) == false)
      return(false);
    return(true);
  }

  /** Gets the person name of the physician, which has been preformed
   * medical or surgical procedures of this series.*/
  public PersonName getPerformingPhysiciansName()
  {
    return(getPersonName(BaseDicomTagNames.TAG_performingPhysicianName));
  }

  /** Sets the person name of the physician, which has been preformed
   * medical or surgical procedures of this series.*/
  public void setPerformingPhysiciansName(com.fenvonor.dicomTk.PersonName personName)
          throws InvalidDataException
  {
    String dicomString = null;
    // A null name still inserts the element, with a null string passed on.
    if(personName != null)
      dicomString = personName.getDICOMString();
    insertDicomElement(new PersonNameValue(BaseDicomTagNames.TAG_performingPhysicianName,dicomString));
  }

  /** Sets the person name of the physician, which has been preformed
   * medical or surgical procedures of this series.*/
  public void setPerformingPhysiciansName(String personNameString)
          throws InvalidDataException
  {
    insertDicomElement(new PersonNameValue(BaseDicomTagNames.TAG_performingPhysicianName,personNameString));
  }

  /** Returns a copy of this instance. */
  public SeriesModule getCopy()
  {
    // The copy starts with empty caches, so the modality and description are read from the copied
    // data on first access.
    return(new SeriesModule(
      DicomElementList.getCopy(this.getDicomElementList(),tagList)));
  }
}
