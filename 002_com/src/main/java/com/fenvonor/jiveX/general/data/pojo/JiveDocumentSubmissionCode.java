/*
 * Holds one code row tied to a document submission as a JAXB-annotated record, in which every
 * accessor reads or writes the inherited DatabaseBaseData store keyed by a column-name constant.
 * COLUMN_NAMES lists those keys once, and getCaseSensitiveName and toString walk that list. The
 * plain setters store any value. The WithCheck setters reject null or an over-long string before
 * storing. equals and hashCode depend only on jiveDocumentSubmissionCodeID, while isModified
 * compares every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB bind fields rather than the getter and setter pairs below.
 */
@XmlRootElement(name = "JiveDocumentSubmissionCode")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentSubmissionCode extends DatabaseBaseData{

  private static final long serialVersionUID = -2675831200285328372L;

  public static final String TABLE_NAME = "JiveDocumentSubmissionCode";

  /**
   * Each constant is both the key handed to setValue and the getters and the name listed in
   * COLUMN_NAMES, so renaming one changes the stored key and the toString label together.
   */
  public static final String JIVE_DOCUMENT_SUBMISSION_CODE_ID = "jiveDocumentSubmissionCodeID";
  public static final String JIVE_DOCUMENT_SUBMISSION_ID = "jiveDocumentSubmissionID";
  public static final String VALUE_SET_CONCEPT_CODE = "valueSetConceptCode";
  public static final String VALUE_SET_CONCEPT_CODE_SYSTEM = "valueSetConceptCodeSystem";
  public static final String VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION = "valueSetConceptCodeSystemVersion";
  public static final String CODE_TYPE = "codeType";
  
  /**
   * Filled once by the static block below. Its order sets the line order in toString and the
   * search order in getCaseSensitiveName.
   */
  public static final List<String> COLUMN_NAMES= new CopyOnWriteArrayList<String>();
  
  static{
    COLUMN_NAMES.add(JIVE_DOCUMENT_SUBMISSION_CODE_ID);
    COLUMN_NAMES.add(JIVE_DOCUMENT_SUBMISSION_ID);
    COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE);
    COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE_SYSTEM);
    COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION);
    COLUMN_NAMES.add(CODE_TYPE);
  }
  
  
  public JiveDocumentSubmissionCode(){
    
  }
  
  /**
   * Passes copyFrom to the base-class constructor. This class declares no instance fields of its
   * own, so nothing further is copied here.
   */
  public JiveDocumentSubmissionCode(JiveDocumentSubmissionCode copyFrom){
    super(copyFrom);
    
  }
  
  public void setJiveDocumentSubmissionCodeID(long jiveDocumentSubmissionCodeID){
    setValue(JIVE_DOCUMENT_SUBMISSION_CODE_ID, jiveDocumentSubmissionCodeID);
  }
  public long getJiveDocumentSubmissionCodeID(){
    return getLongValue(JIVE_DOCUMENT_SUBMISSION_CODE_ID);
  }
  public void setJiveDocumentSubmissionID(long jiveDocumentSubmissionID){
    setValue(JIVE_DOCUMENT_SUBMISSION_ID, jiveDocumentSubmissionID);
  }
  public long getJiveDocumentSubmissionID(){
    return getLongValue(JIVE_DOCUMENT_SUBMISSION_ID);
  }
  public void setValueSetConceptCode(String valueSetConceptCode){
    setValue(VALUE_SET_CONCEPT_CODE, valueSetConceptCode);
  }
  /**
   * The length test runs only for non-null values, so a null falls through to the second test and
   * is rejected there. A 50-character string passes and 51 characters throw.
   */
  public void setValueSetConceptCodeWithCheck(String valueSetConceptCode) throws IllegalArgumentException{
    if(valueSetConceptCode != null && valueSetConceptCode.length() > 50){
      throw new IllegalArgumentException("Value too long for field "+VALUE_SET_CONCEPT_CODE+"; limit = 50");
    }
    if(valueSetConceptCode == null){
      throw new IllegalArgumentException("Value can't be null "+VALUE_SET_CONCEPT_CODE);
    }
    setValue(VALUE_SET_CONCEPT_CODE, valueSetConceptCode);
  }
  public String getValueSetConceptCode(){
    return getStringValue(VALUE_SET_CONCEPT_CODE);
  }
  public void setValueSetConceptCodeSystem(String valueSetConceptCodeSystem){
    setValue(VALUE_SET_CONCEPT_CODE_SYSTEM, valueSetConceptCodeSystem);
  }
  /**
   * Same two checks as above, with a 100-character limit.
   */
  public void setValueSetConceptCodeSystemWithCheck(String valueSetConceptCodeSystem) throws IllegalArgumentException{
    if(valueSetConceptCodeSystem != null && valueSetConceptCodeSystem.length() > 100){
      throw new IllegalArgumentException("Value too long for field "+VALUE_SET_CONCEPT_CODE_SYSTEM+"; limit = 100");
    }
    if(valueSetConceptCodeSystem == null){
      throw new IllegalArgumentException("Value can't be null "+VALUE_SET_CONCEPT_CODE_SYSTEM);
    }
    setValue(VALUE_SET_CONCEPT_CODE_SYSTEM, valueSetConceptCodeSystem);
  }
  public String getValueSetConceptCodeSystem(){
    return getStringValue(VALUE_SET_CONCEPT_CODE_SYSTEM);
  }
  public void setValueSetConceptCodeSystemVersion(String valueSetConceptCodeSystemVersion){
    setValue(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION, valueSetConceptCodeSystemVersion);
  }
  public void setValueSetConceptCodeSystemVersionWithCheck(String valueSetConceptCodeSystemVersion) throws IllegalArgumentException{
    if(valueSetConceptCodeSystemVersion != null && valueSetConceptCodeSystemVersion.length() > 50){
      throw new IllegalArgumentException("Value too long for field "+VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION+"; limit = 50");
    }
    if(valueSetConceptCodeSystemVersion == null){
      throw new IllegalArgumentException("Value can't be null "+VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION);
    }
    setValue(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION, valueSetConceptCodeSystemVersion);
  }
  public String getValueSetConceptCodeSystemVersion(){
    return getStringValue(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION);
  }
  public void setCodeType(String codeType){
    setValue(CODE_TYPE, codeType);
  }
  public void setCodeTypeWithCheck(String codeType) throws IllegalArgumentException{
    if(codeType != null && codeType.length() > 50){
      throw new IllegalArgumentException("Value too long for field "+CODE_TYPE+"; limit = 50");
    }
    if(codeType == null){
      throw new IllegalArgumentException("Value can't be null "+CODE_TYPE);
    }
    setValue(CODE_TYPE, codeType);
  }
  public String getCodeType(){
    return getStringValue(CODE_TYPE);
  }
  /**
   * Maps a column name in any letter case to its spelling in COLUMN_NAMES, so "CODETYPE" gives
   * "codeType". An unknown name gives null, and so does null, because equalsIgnoreCase(null) is
   * false.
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
   * A null argument counts as modified. Otherwise the columns are checked in the same order as
   * COLUMN_NAMES, and the first difference returns true. Longs are compared with !=, and strings
   * with Objects.equals, so two nulls count as unchanged.
   */
  public boolean isModified(JiveDocumentSubmissionCode compareTo){
    if(compareTo == null){
      return true;
    }else{
      if(getJiveDocumentSubmissionCodeID() != compareTo.getJiveDocumentSubmissionCodeID()){
        return true;
      }
      if(getJiveDocumentSubmissionID() != compareTo.getJiveDocumentSubmissionID()){
        return true;
      }
      if(!Objects.equals(getValueSetConceptCode(), compareTo.getValueSetConceptCode())){
        return true;
      }
      if(!Objects.equals(getValueSetConceptCodeSystem(), compareTo.getValueSetConceptCodeSystem())){
        return true;
      }
      if(!Objects.equals(getValueSetConceptCodeSystemVersion(), compareTo.getValueSetConceptCodeSystemVersion())){
        return true;
      }
      if(!Objects.equals(getCodeType(), compareTo.getCodeType())){
        return true;
      }
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    // Hashes only the ID, which keeps it consistent with equals. For example, ID 5 gives 31 * 1 +
    // (int)(5 ^ 0) = 36. The XOR with the upper 32 bits folds the long into an int.
    final int prime = 31;
    int result = 1;
    long longValue = getJiveDocumentSubmissionCodeID();
    result = prime * result + (int) (longValue ^ (longValue >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof JiveDocumentSubmissionCode))
      return false;
    JiveDocumentSubmissionCode compareTo = (JiveDocumentSubmissionCode) obj;
    // With an ID of 0 this object is unequal to every other instance, even one that also has ID 0.
    // Only the identity check above can return true for it.
    if (getJiveDocumentSubmissionCodeID() == 0) {
      return false;
    }
    if (getJiveDocumentSubmissionCodeID() != compareTo.getJiveDocumentSubmissionCodeID())
      return false;
    return true;
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("JiveDocumentSubmissionCode\n");
    // Writes one "name: value" line per column in COLUMN_NAMES order, appending whatever getValue
    // returns.
    for(String columnName:COLUMN_NAMES) {
      sb.append(columnName);
      sb.append(": ");
      sb.append(getValue(columnName));
      sb.append("\n");
    }
    return sb.toString();
  }
}
