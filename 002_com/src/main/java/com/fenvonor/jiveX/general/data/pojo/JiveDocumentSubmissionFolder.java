/*
 * Holds one row carrying its own ID, a submission ID, a folder ID, an insert time as a long and
 * one string, stored through the inherited DatabaseBaseData accessors under column-name keys.
 * COLUMN_NAMES holds those five keys for toString and getCaseSensitiveName. equals and hashCode
 * use jiveDocumentSubmissionFolderID only, while isModified compares every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB bind fields rather than the accessor methods below.
 */
@XmlRootElement(name = "JiveDocumentSubmissionFolder")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentSubmissionFolder extends DatabaseBaseData{

  private static final long serialVersionUID = 8353608293530665011L;

  public static final String TABLE_NAME = "JiveDocumentSubmissionFolder";

  /**
   * Each constant is both the storage key and the COLUMN_NAMES entry, so changing one affects
   * storage and output alike.
   */
  public static final String JIVE_DOCUMENT_SUBMISSION_FOLDER_ID = "jiveDocumentSubmissionFolderID";
  public static final String JIVE_DOCUMENT_SUBMISSION_ID = "jiveDocumentSubmissionID";
  public static final String JIVE_DOCUMENT_FOLDER_ID = "jiveDocumentFolderID";
  public static final String SUBMISSION_FOLDER_INSERT_DATE_TIME = "submissionFolderInsertDateTime";
  public static final String SUBMISSION_FOLDER_UUID = "submissionFolderUUID";
  
  /**
   * Filled once by the static block. Its order is the order used by toString and
   * getCaseSensitiveName.
   */
  public static final List<String> COLUMN_NAMES= new CopyOnWriteArrayList<String>();
  
  static{
    COLUMN_NAMES.add(JIVE_DOCUMENT_SUBMISSION_FOLDER_ID);
    COLUMN_NAMES.add(JIVE_DOCUMENT_SUBMISSION_ID);
    COLUMN_NAMES.add(JIVE_DOCUMENT_FOLDER_ID);
    COLUMN_NAMES.add(SUBMISSION_FOLDER_INSERT_DATE_TIME);
    COLUMN_NAMES.add(SUBMISSION_FOLDER_UUID);
  }
  
  
  public JiveDocumentSubmissionFolder(){
    
  }
  
  /**
   * Delegates to the base-class constructor, because this class declares no instance fields to
   * copy.
   */
  public JiveDocumentSubmissionFolder(JiveDocumentSubmissionFolder copyFrom){
    super(copyFrom);
    
  }
  
  public void setJiveDocumentSubmissionFolderID(long jiveDocumentSubmissionFolderID){
    setValue(JIVE_DOCUMENT_SUBMISSION_FOLDER_ID, jiveDocumentSubmissionFolderID);
  }
  public long getJiveDocumentSubmissionFolderID(){
    return getLongValue(JIVE_DOCUMENT_SUBMISSION_FOLDER_ID);
  }
  public void setJiveDocumentSubmissionID(long jiveDocumentSubmissionID){
    setValue(JIVE_DOCUMENT_SUBMISSION_ID, jiveDocumentSubmissionID);
  }
  public long getJiveDocumentSubmissionID(){
    return getLongValue(JIVE_DOCUMENT_SUBMISSION_ID);
  }
  public void setJiveDocumentFolderID(long jiveDocumentFolderID){
    setValue(JIVE_DOCUMENT_FOLDER_ID, jiveDocumentFolderID);
  }
  public long getJiveDocumentFolderID(){
    return getLongValue(JIVE_DOCUMENT_FOLDER_ID);
  }
  public void setSubmissionFolderInsertDateTime(long submissionFolderInsertDateTime){
    setValue(SUBMISSION_FOLDER_INSERT_DATE_TIME, submissionFolderInsertDateTime);
  }
  public long getSubmissionFolderInsertDateTime(){
    return getLongValue(SUBMISSION_FOLDER_INSERT_DATE_TIME);
  }
  public void setSubmissionFolderUUID(String submissionFolderUUID){
    setValue(SUBMISSION_FOLDER_UUID, submissionFolderUUID);
  }
  /**
   * Accepts null and stores it. Only strings longer than 255 characters throw, so exactly 255
   * characters passes.
   */
  public void setSubmissionFolderUUIDWithCheck(String submissionFolderUUID) throws IllegalArgumentException{
    if(submissionFolderUUID != null && submissionFolderUUID.length() > 255){
      throw new IllegalArgumentException("Value too long for field "+SUBMISSION_FOLDER_UUID+"; limit = 255");
    }
    setValue(SUBMISSION_FOLDER_UUID, submissionFolderUUID);
  }
  public String getSubmissionFolderUUID(){
    return getStringValue(SUBMISSION_FOLDER_UUID);
  }
  /**
   * Finds the COLUMN_NAMES spelling of a name given in any case, so "SUBMISSIONFOLDERUUID" gives
   * "submissionFolderUUID". An unknown name or null gives null.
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
   * A null argument counts as modified. Otherwise the columns are compared in order and the first
   * difference returns true, with Objects.equals treating two null UUIDs as unchanged.
   */
  public boolean isModified(JiveDocumentSubmissionFolder compareTo){
    if(compareTo == null){
      return true;
    }else{
      if(getJiveDocumentSubmissionFolderID() != compareTo.getJiveDocumentSubmissionFolderID()){
        return true;
      }
      if(getJiveDocumentSubmissionID() != compareTo.getJiveDocumentSubmissionID()){
        return true;
      }
      if(getJiveDocumentFolderID() != compareTo.getJiveDocumentFolderID()){
        return true;
      }
      if(getSubmissionFolderInsertDateTime() != compareTo.getSubmissionFolderInsertDateTime()){
        return true;
      }
      if(!Objects.equals(getSubmissionFolderUUID(), compareTo.getSubmissionFolderUUID())){
        return true;
      }
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    // Uses only the ID, consistent with equals. For example, ID 7 gives 31 + 7 = 38.
    final int prime = 31;
    int result = 1;
    long longValue = getJiveDocumentSubmissionFolderID();
    result = prime * result + (int) (longValue ^ (longValue >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof JiveDocumentSubmissionFolder))
      return false;
    JiveDocumentSubmissionFolder compareTo = (JiveDocumentSubmissionFolder) obj;
    // An ID of 0 makes this object unequal to any other instance, even one with ID 0, so only the
    // identity check above matches.
    if (getJiveDocumentSubmissionFolderID() == 0) {
      return false;
    }
    if (getJiveDocumentSubmissionFolderID() != compareTo.getJiveDocumentSubmissionFolderID())
      return false;
    return true;
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("JiveDocumentSubmissionFolder\n");
    // Appends one "name: value" line per column, following COLUMN_NAMES order.
    for(String columnName:COLUMN_NAMES) {
      sb.append(columnName);
      sb.append(": ");
      sb.append(getValue(columnName));
      sb.append("\n");
    }
    return sb.toString();
  }
}
