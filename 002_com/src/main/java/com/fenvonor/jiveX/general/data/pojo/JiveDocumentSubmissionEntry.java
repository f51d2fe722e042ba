/*
 * Holds one row carrying its own ID, a submission ID, an entry ID, an insert time as a long and
 * two strings, as a JAXB-annotated record whose accessors use the inherited DatabaseBaseData store
 * keyed by column-name constants. COLUMN_NAMES holds those keys and drives toString and
 * getCaseSensitiveName. Both string columns have WithCheck setters that enforce a 255-character
 * limit but accept null. equals and hashCode use jiveDocumentSubmissionEntryID alone, while
 * isModified compares all six columns.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB bind fields rather than the accessor pairs below.
 */
@XmlRootElement(name = "JiveDocumentSubmissionEntry")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentSubmissionEntry extends DatabaseBaseData{

  private static final long serialVersionUID = -6190596626948137841L;

  public static final String TABLE_NAME = "JiveDocumentSubmissionEntry";

  /**
   * Each constant serves as the storage key and as the name in COLUMN_NAMES, so the two must stay
   * identical.
   */
  public static final String JIVE_DOCUMENT_SUBMISSION_ENTRY_ID = "jiveDocumentSubmissionEntryID";
  public static final String JIVE_DOCUMENT_SUBMISSION_ID = "jiveDocumentSubmissionID";
  public static final String JIVE_DOCUMENT_ENTRY_ID = "jiveDocumentEntryID";
  public static final String DOCUMENT_SUBMISSION_ENTRY_INSERT_DATE_TIME = "documentSubmissionEntryInsertDateTime";
  public static final String DOCUMENT_SUBMISSION_ASSOC_UUID = "documentSubmissionAssocUUID";
  public static final String DOCUMENT_SUBMISSION_ASSOC_STATUS = "documentSubmissionAssocStatus";
  
  /**
   * Filled once in the static block. Its order drives toString output and the case-insensitive
   * lookup.
   */
  public static final List<String> COLUMN_NAMES= new CopyOnWriteArrayList<String>();
  
  static{
    COLUMN_NAMES.add(JIVE_DOCUMENT_SUBMISSION_ENTRY_ID);
    COLUMN_NAMES.add(JIVE_DOCUMENT_SUBMISSION_ID);
    COLUMN_NAMES.add(JIVE_DOCUMENT_ENTRY_ID);
    COLUMN_NAMES.add(DOCUMENT_SUBMISSION_ENTRY_INSERT_DATE_TIME);
    COLUMN_NAMES.add(DOCUMENT_SUBMISSION_ASSOC_UUID);
    COLUMN_NAMES.add(DOCUMENT_SUBMISSION_ASSOC_STATUS);
  }
  
  
  public JiveDocumentSubmissionEntry(){
    
  }
  
  /**
   * Delegates entirely to the base-class constructor, because this class declares no instance
   * fields.
   */
  public JiveDocumentSubmissionEntry(JiveDocumentSubmissionEntry copyFrom){
    super(copyFrom);
    
  }
  
  public void setJiveDocumentSubmissionEntryID(long jiveDocumentSubmissionEntryID){
    setValue(JIVE_DOCUMENT_SUBMISSION_ENTRY_ID, jiveDocumentSubmissionEntryID);
  }
  public long getJiveDocumentSubmissionEntryID(){
    return getLongValue(JIVE_DOCUMENT_SUBMISSION_ENTRY_ID);
  }
  public void setJiveDocumentSubmissionID(long jiveDocumentSubmissionID){
    setValue(JIVE_DOCUMENT_SUBMISSION_ID, jiveDocumentSubmissionID);
  }
  public long getJiveDocumentSubmissionID(){
    return getLongValue(JIVE_DOCUMENT_SUBMISSION_ID);
  }
  public void setJiveDocumentEntryID(long jiveDocumentEntryID){
    setValue(JIVE_DOCUMENT_ENTRY_ID, jiveDocumentEntryID);
  }
  public long getJiveDocumentEntryID(){
    return getLongValue(JIVE_DOCUMENT_ENTRY_ID);
  }
  /**
   * The insert time is held as a plain long with no conversion here, and isModified compares it
   * with !=.
   */
  public void setDocumentSubmissionEntryInsertDateTime(long documentSubmissionEntryInsertDateTime){
    setValue(DOCUMENT_SUBMISSION_ENTRY_INSERT_DATE_TIME, documentSubmissionEntryInsertDateTime);
  }
  public long getDocumentSubmissionEntryInsertDateTime(){
    return getLongValue(DOCUMENT_SUBMISSION_ENTRY_INSERT_DATE_TIME);
  }
  public void setDocumentSubmissionAssocUUID(String documentSubmissionAssocUUID){
    setValue(DOCUMENT_SUBMISSION_ASSOC_UUID, documentSubmissionAssocUUID);
  }
  /**
   * Unlike the checked setters in JiveDocumentSubmissionCode, this one stores null. Only strings
   * longer than 255 characters throw, so exactly 255 characters is accepted.
   */
  public void setDocumentSubmissionAssocUUIDWithCheck(String documentSubmissionAssocUUID) throws IllegalArgumentException{
    if(documentSubmissionAssocUUID != null && documentSubmissionAssocUUID.length() > 255){
      throw new IllegalArgumentException("Value too long for field "+DOCUMENT_SUBMISSION_ASSOC_UUID+"; limit = 255");
    }
    setValue(DOCUMENT_SUBMISSION_ASSOC_UUID, documentSubmissionAssocUUID);
  }
  public String getDocumentSubmissionAssocUUID(){
    return getStringValue(DOCUMENT_SUBMISSION_ASSOC_UUID);
  }
  public void setDocumentSubmissionAssocStatus(String documentSubmissionAssocStatus){
    setValue(DOCUMENT_SUBMISSION_ASSOC_STATUS, documentSubmissionAssocStatus);
  }
  public void setDocumentSubmissionAssocStatusWithCheck(String documentSubmissionAssocStatus) throws IllegalArgumentException{
    if(documentSubmissionAssocStatus != null && documentSubmissionAssocStatus.length() > 255){
      throw new IllegalArgumentException("Value too long for field "+DOCUMENT_SUBMISSION_ASSOC_STATUS+"; limit = 255");
    }
    setValue(DOCUMENT_SUBMISSION_ASSOC_STATUS, documentSubmissionAssocStatus);
  }
  public String getDocumentSubmissionAssocStatus(){
    return getStringValue(DOCUMENT_SUBMISSION_ASSOC_STATUS);
  }
  /**
   * Returns the COLUMN_NAMES spelling of a name matched without regard to case, so
   * "DOCUMENTSUBMISSIONASSOCUUID" gives "documentSubmissionAssocUUID". An unknown name or null
   * gives null.
   */
  public String getCaseSensitiveName(final String columnName) {
    for(String originalName : COLUMN_NAMES) {
      if(originalName.equalsIgnoreCase(columnName)) {
        return originalName;
      }
    }
    
    return null;
  }
  
  /**
   * A null argument counts as modified. Otherwise the first differing column returns true, with
   * longs compared by != and strings by Objects.equals, under which null equals null.
   */
  public boolean isModified(JiveDocumentSubmissionEntry compareTo){
    if(compareTo == null){
      return true;
    }else{
      if(getJiveDocumentSubmissionEntryID() != compareTo.getJiveDocumentSubmissionEntryID()){
        return true;
      }
      if(getJiveDocumentSubmissionID() != compareTo.getJiveDocumentSubmissionID()){
        return true;
      }
      if(getJiveDocumentEntryID() != compareTo.getJiveDocumentEntryID()){
        return true;
      }
      if(getDocumentSubmissionEntryInsertDateTime() != compareTo.getDocumentSubmissionEntryInsertDateTime()){
        return true;
      }
      if(!Objects.equals(getDocumentSubmissionAssocUUID(), compareTo.getDocumentSubmissionAssocUUID())){
        return true;
      }
      if(!Objects.equals(getDocumentSubmissionAssocStatus(), compareTo.getDocumentSubmissionAssocStatus())){
        return true;
      }
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    // Uses only the ID, consistent with equals. For example, ID 4294967297 (2^32 + 1) XOR its
    // upper half 1 gives 4294967296, which casts to int 0, so the result is 31.
    final int prime = 31;
    int result = 1;
    long longValue = getJiveDocumentSubmissionEntryID();
    result = prime * result + (int) (longValue ^ (longValue >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof JiveDocumentSubmissionEntry))
      return false;
    JiveDocumentSubmissionEntry compareTo = (JiveDocumentSubmissionEntry) obj;
    // An ID of 0 never equals another instance, even one with ID 0, so only the identity check
    // above can match it.
    if (getJiveDocumentSubmissionEntryID() == 0) {
      return false;
    }
    if (getJiveDocumentSubmissionEntryID() != compareTo.getJiveDocumentSubmissionEntryID())
      return false;
    return true;
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("JiveDocumentSubmissionEntry\n");
    // Emits one "name: value" line per column, in COLUMN_NAMES order.
    for(String columnName:COLUMN_NAMES) {
      sb.append(columnName);
      sb.append(": ");
      sb.append(getValue(columnName));
      sb.append("\n");
    }
    return sb.toString();
  }
}
