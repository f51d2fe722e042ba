/*
 * Gives typed access to the SOP common attributes of a DICOM data set. Each setter wraps its value
 * in the matching value-representation element and inserts it into the module's element list. Each
 * getter reads the value back through the inherited getString or getDate. The two UID getters
 * cache what they read, and their setters clear that cache before inserting. initializeDefaults
 * fills a new instance in one pass, copyCommonElements copies only the common tags into a new
 * module, and getContentAccessor offers a contributing-equipment view of the same contents.
 */
package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.macro.ContributingEquipmentMacro;
import com.fenvonor.dicomTk.util.UidGenerator;

import java.util.Date;
import java.util.Vector;

public class SopCommonModule extends DicomModule
{
  private String sopClassUid = null;
  private String sopInstanceUid = null;
  private ContributingEquipmentMacro contentAccessor = null;
  
  /**
   * The nine tags that copyCommonElements copies. The list is filled once at class load and shared
   * by all instances.
   */
  private static final Vector<DicomTag> commonTags = new Vector<DicomTag>();
  static
  {
    commonTags.add(BaseDicomTagNames.TAG_sopClassUID);
    commonTags.add(BaseDicomTagNames.TAG_sopInstanceUID);
    commonTags.add(BaseDicomTagNames.TAG_specificCharacterSet);
    commonTags.add(BaseDicomTagNames.TAG_instanceCreationDate);
    commonTags.add(BaseDicomTagNames.TAG_instanceCreationTime);
    commonTags.add(BaseDicomTagNames.TAG_instanceCreatorUID);
    commonTags.add(BaseDicomTagNames.TAG_codingSchemeIdentificationSequence);
    commonTags.add(BaseDicomTagNames.TAG_contributingEquipmentSequence);
    commonTags.add(BaseDicomTagNames.TAG_encryptedAttributesSequence);    
  }
  
  public SopCommonModule(DicomElementList templateList)   	
  {
    super(templateList);
  }
  
  public SopCommonModule(DicomModule module)
  {
    super(module);
  }
  
  /**
   * The value of TAG_sopClassUID is cached in the field sopInstanceUid. Only setSopClassUid resets
   * that field, so a non-null result is reused until then, while a null result is read again on
   * each call.
   */
  public String getSopClassUid()
  {
    if (sopInstanceUid == null)
    {
      sopInstanceUid = getString(BaseDicomTagNames.TAG_sopClassUID);
    }
    
    return sopInstanceUid;
  }
  
  public void setSopClassUid(String uid) throws InvalidDataException
  {
    sopInstanceUid = null;
    insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_sopClassUID, uid));      
  }
  
  /**
   * Works like getSopClassUid: TAG_sopInstanceUID is cached in the field sopClassUid, which only
   * setSopInstanceUid resets.
   */
  public String getSopInstanceUid()
  {
    if (sopClassUid == null)
    {
      sopClassUid = getString(BaseDicomTagNames.TAG_sopInstanceUID);
    }
    
    return sopClassUid;    
  }
  
  public void setSopInstanceUid(String uid) throws InvalidDataException
  {
    sopClassUid = null;
    insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_sopInstanceUID, uid));
  }
  
  public void setSpecificCharacterSet(String uid) throws InvalidDataException
  {
    insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_specificCharacterSet, uid));
  }

  public String getSpecificCharacterSet()
  {
    return getString(BaseDicomTagNames.TAG_specificCharacterSet);
  }
  
  public void setInstanceCreatorUid(String uid) throws InvalidDataException
  {
    insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_instanceCreatorUID, uid));
  }

  public String getInstanceCreatorUid()
  {
    return getString(BaseDicomTagNames.TAG_instanceCreatorUID);
  }
  
  public void setInstanceCreationTime(Date timeStamp) throws InvalidDataException
  {
    insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_instanceCreationTime, timeStamp));        
  }
  
  public void setInstanceCreationDate(Date timeStamp) throws InvalidDataException
  {
    insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_instanceCreationDate, timeStamp));    
  }
  
  public Date getInstanceCreationDate()
  {
    return getDate(BaseDicomTagNames.TAG_instanceCreationDate);
  }
  
  public Date getInstanceCreationTime()
  {
    return getDate(BaseDicomTagNames.TAG_instanceCreationTime);
  }
  
  /**
   * Builds one item holding the designator, UID, name and responsible organization, wraps it in a
   * new coding scheme identification sequence and inserts that sequence.
   */
  public void addCodingSchemeSequence() throws InvalidDataException
  {
    DicomElementList codingSchemeItem = new DicomElementList();
    codingSchemeItem.insertDicomElement(new ValueRepSH(BaseDicomTagNames.TAG_codingSchemeDesignator, "99_VENDOR"));
    codingSchemeItem.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_codingSchemeUID, "1.2.276.0.50.9999"));
    codingSchemeItem.insertDicomElement(new ValueRepST(BaseDicomTagNames.TAG_codingSchemeName, "Vendor Coding Scheme"));
    codingSchemeItem.insertDicomElement(new ValueRepST(BaseDicomTagNames.TAG_responsibleOrganization, "Vendor Corp - Germany"));
    ValueRepSQ codingSchemeSequence = new ValueRepSQ(BaseDicomTagNames.TAG_codingSchemeIdentificationSequence);
    codingSchemeSequence.insertNewSequenceItem(codingSchemeItem);
    insertDicomElement(codingSchemeSequence);
  }
  
  /**
   * The instance UID is always a new UidGenerator value and the character set is fixed to ISO_IR
   * 100. Date and time come from two separate Date objects, so they can differ by the moment
   * between the two calls. The coding scheme sequence is added only when hasExtendedCharSet is
   * true.
   */
  public void initializeDefaults(String sopClassUid, boolean hasExtendedCharSet) throws InvalidDataException
  {
    setSopClassUid(sopClassUid);
    setSopInstanceUid(UidGenerator.newUid());
      
    setSpecificCharacterSet("ISO_IR 100");
    setInstanceCreationDate(new Date());
    setInstanceCreationTime(new Date());
    setInstanceCreatorUid("1.2.276.0.50.20100301.5.0");
    
    if (hasExtendedCharSet)
    {
      addCodingSchemeSequence();
    }
  }

  /**
   * Both getters may answer from their caches. A module that holds neither UID tag reports false.
   */
  public boolean isComplete() throws InvalidDataException
  {
    return getSopInstanceUid() != null && getSopClassUid() != null;
  }

  
  /**
   * Passes this module's element list and commonTags to DicomElementList.getCopy and wraps the
   * result in a new module whose UID caches start empty.
   */
  public SopCommonModule copyCommonElements()
  {    
    return new SopCommonModule(DicomElementList.getCopy(getDicomElementList(), commonTags));
  }

  /**
   * The macro is created on the first call over the inherited contents and reused afterwards, so
   * both views work on the same data.
   */
  public ContributingEquipmentMacro getContentAccessor()
  {
    if (contentAccessor == null)
    {
      contentAccessor = new ContributingEquipmentMacro(contents);
    }
    
    return contentAccessor;
  }

}
