/*
 * Holds one author record as named column values in the inherited DatabaseBaseData store, with
 * each accessor reading or writing the value keyed by one column-name constant. The ID and the two
 * date-time columns are primitive longs. Each of the six text columns has a plain setter and a
 * WithCheck setter that refuses strings longer than 255 characters. COLUMN_NAMES fixes the column
 * order used by toString and getCaseSensitiveName; equals and hashCode depend on the ID alone,
 * while isModified compares every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB binds instance fields here too, not the getters and setters below.
 */
@XmlRootElement(name = "JiveAuthorData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveAuthorData extends DatabaseBaseData {
  private static final long serialVersionUID = 5402476821895562469L;
  public static final String TABLE_NAME = "JiveAuthorData";
  public static final String JIVE_AUTHOR_DATA_ID = "jiveAuthorDataID";
  public static final String AUTHOR_IDENTIFIER = "authorIdentifier";
  public static final String AUTHOR_NAME = "authorName";
  public static final String AUTHOR_INSTITUTION = "authorInstitution";
  public static final String AUTHOR_TELECOM = "authorTelecom";
  public static final String AUTHOR_SPECIALITY = "authorSpeciality";
  public static final String AUTHOR_ROLE = "authorRole";
  public static final String AUTHOR_INSERT_DATE_TIME = "authorInsertDateTime";
  public static final String AUTHOR_LAST_UPDATE_DATE_TIME = "authorLastUpdateDateTime";
  /**
   * Filled once by the static block; the order of the adds is the order toString prints.
   */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
  
  static {
    JiveAuthorData.COLUMN_NAMES.add(JIVE_AUTHOR_DATA_ID);
    JiveAuthorData.COLUMN_NAMES.add(AUTHOR_IDENTIFIER);
    JiveAuthorData.COLUMN_NAMES.add(AUTHOR_NAME);
    JiveAuthorData.COLUMN_NAMES.add(AUTHOR_INSTITUTION);
    JiveAuthorData.COLUMN_NAMES.add(AUTHOR_TELECOM);
    JiveAuthorData.COLUMN_NAMES.add(AUTHOR_SPECIALITY);
    JiveAuthorData.COLUMN_NAMES.add(AUTHOR_ROLE);
    JiveAuthorData.COLUMN_NAMES.add(AUTHOR_INSERT_DATE_TIME);
    JiveAuthorData.COLUMN_NAMES.add(AUTHOR_LAST_UPDATE_DATE_TIME);
  }
  
  /**
   * Stores nothing itself, unlike the assigning-authority record, so getters see only what the
   * base class provides until a setter runs.
   */
  public JiveAuthorData() {
    
  }
  
  public JiveAuthorData(JiveAuthorData copyFrom) {
    super(copyFrom);
  }
  
  /**
   * The ID is a primitive long, so equals treats 0 as the unset value where the
   * assigning-authority record uses null.
   */
  public void setJiveAuthorDataID(long jiveAuthorDataID) {
    this.setValue(JIVE_AUTHOR_DATA_ID, jiveAuthorDataID);
  }
  
  public long getJiveAuthorDataID() {
    return this.getLongValue(JIVE_AUTHOR_DATA_ID);
  }
  
  public void setAuthorIdentifier(String authorIdentifier) {
    this.setValue(AUTHOR_IDENTIFIER, authorIdentifier);
  }
  
  /**
   * Inclusive limit of 255: a 255-character value is stored and 256 characters throw
   * IllegalArgumentException, while null bypasses the check. The other five text columns follow
   * the same rule.
   */
  public void setAuthorIdentifierWithCheck(String authorIdentifier) throws IllegalArgumentException {
    if (authorIdentifier != null && authorIdentifier.length() > 255)
      throw new IllegalArgumentException("Value too long for field " + AUTHOR_IDENTIFIER + "; limit = 255");
    this.setValue(AUTHOR_IDENTIFIER, authorIdentifier);
  }
  
  public String getAuthorIdentifier() {
    return this.getStringValue(AUTHOR_IDENTIFIER);
  }
  
  public void setAuthorName(String authorName) {
    this.setValue(AUTHOR_NAME, authorName);
  }
  
  public void setAuthorNameWithCheck(String authorName) throws IllegalArgumentException {
    if (authorName != null && authorName.length() > 255)
      throw new IllegalArgumentException("Value too long for field " + AUTHOR_NAME + "; limit = 255");
    this.setValue(AUTHOR_NAME, authorName);
  }
  
  public String getAuthorName() {
    return this.getStringValue(AUTHOR_NAME);
  }
  
  public void setAuthorInstitution(String authorInstitution) {
    this.setValue(AUTHOR_INSTITUTION, authorInstitution);
  }
  
  public void setAuthorInstitutionWithCheck(String authorInstitution) throws IllegalArgumentException {
    if (authorInstitution != null && authorInstitution.length() > 255)
      throw new IllegalArgumentException("Value too long for field " + AUTHOR_INSTITUTION + "; limit = 255");
    this.setValue(AUTHOR_INSTITUTION, authorInstitution);
  }
  
  public String getAuthorInstitution() {
    return this.getStringValue(AUTHOR_INSTITUTION);
  }
  
  public void setAuthorTelecom(String authorTelecom) {
    this.setValue(AUTHOR_TELECOM, authorTelecom);
  }
  
  public void setAuthorTelecomWithCheck(String authorTelecom) throws IllegalArgumentException {
    if (authorTelecom != null && authorTelecom.length() > 255)
      throw new IllegalArgumentException("Value too long for field " + AUTHOR_TELECOM + "; limit = 255");
    this.setValue(AUTHOR_TELECOM, authorTelecom);
  }
  
  public String getAuthorTelecom() {
    return this.getStringValue(AUTHOR_TELECOM);
  }
  
  public void setAuthorSpeciality(String authorSpeciality) {
    this.setValue(AUTHOR_SPECIALITY, authorSpeciality);
  }
  
  public void setAuthorSpecialityWithCheck(String authorSpeciality) throws IllegalArgumentException {
    if (authorSpeciality != null && authorSpeciality.length() > 255)
      throw new IllegalArgumentException("Value too long for field " + AUTHOR_SPECIALITY + "; limit = 255");
    this.setValue(AUTHOR_SPECIALITY, authorSpeciality);
  }
  
  public String getAuthorSpeciality() {
    return this.getStringValue(AUTHOR_SPECIALITY);
  }

  public void setAuthorRole(String authorRole) {
    this.setValue(AUTHOR_ROLE, authorRole);
  }
  
  public void setAuthorRoleWithCheck(String authorRole) throws IllegalArgumentException {
    if (authorRole != null && authorRole.length() > 255)
      throw new IllegalArgumentException("Value too long for field " + AUTHOR_ROLE + "; limit = 255");
    this.setValue(AUTHOR_ROLE, authorRole);
  }
  
  public String getAuthorRole() {
    return this.getStringValue(AUTHOR_ROLE);
  }
  
  /**
   * Stored as a plain long with no unit or epoch applied by this class, and neither date-time
   * column has a checked setter.
   */
  public void setAuthorInsertDateTime(long authorInsertDateTime) {
    this.setValue(AUTHOR_INSERT_DATE_TIME, authorInsertDateTime);
  }
  
  public long getAuthorInsertDateTime() {
    return this.getLongValue(AUTHOR_INSERT_DATE_TIME);
  }
  
  public void setAuthorLastUpdateDateTime(long authorLastUpdateDateTime) {
    this.setValue(AUTHOR_LAST_UPDATE_DATE_TIME, authorLastUpdateDateTime);
  }
  
  public long getAuthorLastUpdateDateTime() {
    return this.getLongValue(AUTHOR_LAST_UPDATE_DATE_TIME);
  }
  
  /**
   * Returns the declared spelling of a column name given in any case, e.g. "authorrole" gives
   * "authorRole"; an unknown name or null returns null.
   */
  public String getCaseSensitiveName(String columnName) {
    for(String originalName : JiveAuthorData.COLUMN_NAMES)
      if (originalName.equalsIgnoreCase(columnName))
        return originalName;
    return null;
  }
  
  /**
   * Compares the ID and both timestamps as primitives with != and the text columns with
   * Objects.equals, so two nulls count as equal; a null argument counts as modified.
   */
  public boolean isModified(JiveAuthorData compareTo) {
    if (compareTo == null) return true;
    if (this.getJiveAuthorDataID() != compareTo.getJiveAuthorDataID()) return true;
    if (!Objects.equals(this.getAuthorIdentifier(), compareTo.getAuthorIdentifier())) return true;
    if (!Objects.equals(this.getAuthorName(), compareTo.getAuthorName())) return true;
    if (!Objects.equals(this.getAuthorInstitution(), compareTo.getAuthorInstitution())) return true;
    if (!Objects.equals(this.getAuthorTelecom(), compareTo.getAuthorTelecom())) return true;
    if (!Objects.equals(this.getAuthorSpeciality(), compareTo.getAuthorSpeciality())) return true;
    if (!Objects.equals(this.getAuthorRole(), compareTo.getAuthorRole())) return true;
    if (this.getAuthorInsertDateTime() != compareTo.getAuthorInsertDateTime()) return true;
    if (this.getAuthorLastUpdateDateTime() != compareTo.getAuthorLastUpdateDateTime()) return true;
    return false;
  }
  
  /**
   * Folds the 64-bit ID into 32 bits as Long.hashCode does, then adds 31. ID 5 gives 31 + 5 = 36;
   * ID 2^32 folds to 1 and gives 32.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    long longValue = this.getJiveAuthorDataID();
    result = prime * result + (int) (longValue ^ (longValue >>> 32));
    return result;
  }
  
  /**
   * A record with ID 0 equals only itself, through the identity check; any two records sharing a
   * non-zero ID are equal regardless of their other columns.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof JiveAuthorData))
      return false;
    JiveAuthorData compareTo = (JiveAuthorData) obj;
    if (this.getJiveAuthorDataID() == 0) return false;
    if (this.getJiveAuthorDataID() != compareTo.getJiveAuthorDataID()) return false;
    return true;
  }
  
  /**
   * Lists every column in COLUMN_NAMES order as "name: value" lines under the class name, reading
   * values by key through getValue.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("JiveAuthorData\n");
    for(String columnName : JiveAuthorData.COLUMN_NAMES) {
      sb.append(columnName);
      sb.append(": ");
      sb.append(this.getValue(columnName));
      sb.append("\n");
    }
    return sb.toString();
  }
  
}
