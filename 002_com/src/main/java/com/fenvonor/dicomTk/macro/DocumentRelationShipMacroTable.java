package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.sr.SRContentNode;

import java.util.Date;

/**
 * <p>
 * The Dicom Document Relationship macro table.
 * </p>
 * 
 * <p>
 * ClassName: DocumentRelationShipMacroTable
 * </p>
 * 
 * 
 */
public class DocumentRelationShipMacroTable
    extends DicomModule
{
  /**
   * Created on the first call to getContentSequence and reused after that.
   */
  private DicomModuleList contentSequence;

  /**
   * Constructor.
   */
  public DocumentRelationShipMacroTable()
  {
  }

  /**
   *  Constructor.
   *
   * @param dicomElementList 
   */
  public DocumentRelationShipMacroTable(DicomElementList dicomElementList)
  {
    super(dicomElementList);
  }
  /**
   * #brief Gets the observation date time of the Dicom Document Relationship Macro 
   * Table
   *
   * @return the observation date time
   */
  public Date getObservationDateTime()
  {
    return getDate(DicomTagNames.TAG_observationDateTime);
  }


  /**
   * #brief Sets the observation date time of the Dicom Document Relationship Macro Table
   * @param value : the observation date time
   * @throws InvalidDataException : if an error occurs while setting the observation date
   */
  public void setObservationDateTime(Date value) throws InvalidDataException
  {
    insertDicomElement(new
        ValueRepDT(DicomTagNames.TAG_observationDateTime, value));
  }
  /**
   * Gets the content template sequence of the module.
   * 
   * @return CodeSequenceMacroTable, or null if there is none
   */
  public CodeSequenceMacroTable getContentTemplateSequence()
  {
    // Returns null when the content template sequence yields no module.
    DicomModule templSeq = getDicomModuleFromSequence(DicomTagNames.TAG_contentTemplateSequence);
    if (templSeq != null)
    {
      return new CodeSequenceMacroTable(templSeq.getDicomElementList());
    }
    return null;
  }

/**
 * Sets the content template Sequence of the module.
 *
 * @param value the value
 * 
 * @throws InvalidDataException the dicom exception
 */
  public void setContentTemplateSequence(TemplateIdentificationMacro value) throws InvalidDataException
  {
    setSequence(DicomTagNames.TAG_contentTemplateSequence, value);
  }
  /**
   * Get the content sequence
   * @return the content sequence
   */
  public DicomModuleList getContentSequence()
  {
    if (contentSequence == null)
    {
      contentSequence = createDicomModuleList(DicomTagNames.TAG_contentSequence);
    }
    return contentSequence;
  }
    /**
     * get the Person Name
     * @return PersonName
     */
    public PersonName getPersonName()
    {
      // Any exception while reading the content sequence is swallowed and reported as null, the
      // same as when no person name is found.
      try
      {
        DicomModuleList list = getContentSequence();
        int size = list.getNumberOfItems();
        // One module object is reused, with its element list swapped for each item. The first item
        // holding a person name wins.
        DocumentContentMacroTable module = new DocumentContentMacroTable();

        for (int i = 0; i < size; i++)
        {
          module.setDicomElementList (list.getItemAt(i));
          if (module.existsDicomElement(DicomTagNames.TAG_personName))
          {
            return module.getPersonName();
          }
        }
        return null ;
      }
      catch(Exception e)
      {
       return null;
      }
      
    }
    /**
     * get the description Text
     * @return the description text
     */
    public String getDescriptionText()
    {
      try
      {
        // The first item holding a text value wins. An empty string is returned both when none
        // exists and on any exception.
        DicomModuleList list = getContentSequence();
        int size = list.getNumberOfItems();
        DocumentContentMacroTable module = new DocumentContentMacroTable();
        for (int i = 0; i < size; i++)
        {
          module.setDicomElementList (list.getItemAt(i));
          if (module.existsDicomElement(DicomTagNames.TAG_textValue))
          {
            return module.getTextValue();
          }
        }
        return "" ;
      }
      catch(Exception e)
      {
       return "";
      }
    }
  /**
   * Gets the person name as string.
   * @return string
   */
  public String getPersonNameAsString()
  {
    // Returns an empty string, not null, when no item holds a person name.
    PersonName pn = getPersonName();
    if(pn != null)
    {
      return pn.getDICOMString();
    }
    return "";
  }
  /**
   * add an observer context.
   * @param personName the person name.
   * @throws InvalidDataException
   */
  public void addObserverContext(PersonName personName) throws InvalidDataException
  {
    // The content item is appended to the content sequence before its concept name, value type and
    // person name are set.
    SRContentNode contentSequenceItem = new SRContentNode();
    contentSequenceItem.setRelationshipType("HAS OBS CONTEXT");
    getContentSequence().insertItem(contentSequenceItem);
    DocumentContentMacroTable container = contentSequenceItem.getDocumentContentMacroTable();
    CodeSequenceMacroTable codeSequenceMacroTable = new CodeSequenceMacroTable();
    codeSequenceMacroTable.setCodeMeaning("Person Observer Name");
    codeSequenceMacroTable.setCodeValue("121008");
    codeSequenceMacroTable.setCodingSchemeDesignator("DCM");
  
    container.setConceptNameCodeSequence(codeSequenceMacroTable);
    container.setValueType("PNAME");
    // personName is dereferenced here, so it must not be null. It is stored in its DICOM string
    // form.
    container.setPersonName(personName.getDICOMString());
  }

  /**
   * add an Person Observer Identifying Attributes.
   * @param personName the person name.
   * @throws InvalidDataException
   */
  public void addPersonObserverIdentifyingAttributes(PersonName personName) throws InvalidDataException
  {
    SRContentNode contentSequenceItem = new SRContentNode();
    contentSequenceItem.setRelationshipType("HAS OBS CONTEXT");
    getContentSequence().insertItem(contentSequenceItem);
    // Unlike addObserverContext, the person name argument is not written. The item gets only the
    // template identification and value type PNAME.
    DocumentRelationShipMacroTable documentRelationShipMacroTable = contentSequenceItem.getDocumentRelationShipMacroTable();
    TemplateIdentificationMacro templateIdentificationMacro = new TemplateIdentificationMacro();
    templateIdentificationMacro.createPersonObserverIdentifyingAttributesTID();
    documentRelationShipMacroTable.setContentTemplateSequence(templateIdentificationMacro);
    DocumentContentMacroTable container = contentSequenceItem.getDocumentContentMacroTable();
  
    container.setValueType("PNAME");

  }

  /**
   * Adds a CONTAINER item that references the observer context template. The person name argument
   * is not used.
   */
  public void addObserverContext_old(PersonName personName) throws InvalidDataException
  { 
    SRContentNode contentSequenceItem = new SRContentNode();
    contentSequenceItem.setRelationshipType("HAS OBS CONTEXT");
    getContentSequence().insertItem(contentSequenceItem);
    DocumentRelationShipMacroTable documentRelationShipMacroTable = contentSequenceItem.getDocumentRelationShipMacroTable();
    TemplateIdentificationMacro templateIdentificationMacro = new TemplateIdentificationMacro();
    templateIdentificationMacro.createObserverContextTID();
  
    documentRelationShipMacroTable.setContentTemplateSequence(templateIdentificationMacro);
    DocumentContentMacroTable container = contentSequenceItem.getDocumentContentMacroTable();
    container.setValueType("CONTAINER");
  }

  /**
   * add an Person Observer Identifying Attributes.
   * @param personName the person name.
   * @throws InvalidDataException
   */
  public void addPersonObserverIdentifyingAttributes_old(PersonName personName) throws InvalidDataException
  {
    SRContentNode contentSequenceItem = new SRContentNode();
    contentSequenceItem.setRelationshipType("HAS OBS CONTEXT");
    getContentSequence().insertItem(contentSequenceItem);
    DocumentRelationShipMacroTable documentRelationShipMacroTable = contentSequenceItem.getDocumentRelationShipMacroTable();
    TemplateIdentificationMacro templateIdentificationMacro = new TemplateIdentificationMacro();
    templateIdentificationMacro.createPersonObserverIdentifyingAttributesTID();
    documentRelationShipMacroTable.setContentTemplateSequence(templateIdentificationMacro);
    DocumentContentMacroTable container = contentSequenceItem.getDocumentContentMacroTable();
  
    container.setValueType("PNAME");
  
  }

  /**
   * Convert to string.
   *
   * @return the string
   */
  @Override
  public String toString()
  {
    // Calling toString creates the content sequence list if it does not yet exist.
    return "(ObservationDateTime:"
        +getObservationDateTime() + ", "
        +"content items:#"  + getContentSequence().getNumberOfItems()+")" ;
  }
}
