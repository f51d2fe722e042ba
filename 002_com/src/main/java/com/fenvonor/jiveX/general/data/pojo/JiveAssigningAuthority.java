/*
 * Holds one assigning-authority record as named column values in the inherited DatabaseBaseData
 * store. Each getter and setter reads or writes the value keyed by one of the column-name
 * constants, and COLUMN_NAMES lists those keys in a fixed order that toString and
 * getCaseSensitiveName walk. Setters come in pairs: a plain one that stores any value, and a
 * WithCheck one that first rejects a null ID or an over-long string. equals and hashCode rest on
 * the authority ID alone, while isModified compares every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With FIELD access, JAXB binds instance fields rather than these accessor methods, and the static
 * column-name constants are not marshalled.
 */
@XmlRootElement(name = "JiveAssigningAuthority")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveAssigningAuthority extends DatabaseBaseData {
  private static final long serialVersionUID = -8681187978903332655L;
  public static final String TABLE_NAME = "JiveAssigningAuthority";
  public static final String JIVE_ASSIGNING_AUTHORITY_ID = "jiveAssigningAuthorityID";
  public static final String AUTHORITY_DESCRIPTION = "authorityDescription";
  public static final String AUTHORITY_UNIVERSAL_ID = "authorityUniversalID";
  public static final String AUTHORITY_UNIVERSAL_ID_TYPE = "authorityUniversalIDType";
  public static final String AUTHORITY_VISIBLE_FLAG = "authorityVisibleFlag";
  public static final String AUTHORITY_NAMESPACE_ID = "authorityNamespaceID";
  /**
   * Holds the column keys in declaration order; the static block fills it once at class load, and
   * that order fixes the line order of toString.
   */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
  
  static {
    JiveAssigningAuthority.COLUMN_NAMES.add(JIVE_ASSIGNING_AUTHORITY_ID);
    JiveAssigningAuthority.COLUMN_NAMES.add(AUTHORITY_DESCRIPTION);
    JiveAssigningAuthority.COLUMN_NAMES.add(AUTHORITY_UNIVERSAL_ID);
    JiveAssigningAuthority.COLUMN_NAMES.add(AUTHORITY_UNIVERSAL_ID_TYPE);
    JiveAssigningAuthority.COLUMN_NAMES.add(AUTHORITY_VISIBLE_FLAG);
    JiveAssigningAuthority.COLUMN_NAMES.add(AUTHORITY_NAMESPACE_ID);
  }
  
  /**
   * A new record starts with an empty universal ID, an empty namespace and the visible flag set to
   * true, the same values their getters pass as fallbacks.
   */
  public JiveAssigningAuthority() {
    this.setAuthorityUniversalID("");
    this.setAuthorityVisibleFlag(true);
    this.setAuthorityNamespaceID("");
  }
  
  /**
   * Delegates entirely to the base copy constructor, so the no-argument defaults are not applied
   * here.
   */
  public JiveAssigningAuthority(JiveAssigningAuthority copyFrom) {
    super(copyFrom);
  }
  
  public void setJiveAssigningAuthorityID(JiveDataID jiveAssigningAuthorityID) {
    this.setValue(JIVE_ASSIGNING_AUTHORITY_ID, jiveAssigningAuthorityID);
  }
  
  /**
   * Rejects only null; any non-null ID is stored as given.
   */
  public void setJiveAssigningAuthorityIDWithCheck(JiveDataID jiveAssigningAuthorityID) throws IllegalArgumentException {
    if (jiveAssigningAuthorityID == null)
      throw new IllegalArgumentException("Value can't be null " + JIVE_ASSIGNING_AUTHORITY_ID);
    this.setValue(JIVE_ASSIGNING_AUTHORITY_ID, jiveAssigningAuthorityID);
  }
  public JiveDataID getJiveAssigningAuthorityID() {
    return this.getJiveDataIDValue(JIVE_ASSIGNING_AUTHORITY_ID);
  }
  
  public void setAuthorityDescription(String authorityDescription) {
    this.setValue(AUTHORITY_DESCRIPTION, authorityDescription);
  }
  
  /**
   * The limit is inclusive: a 255-character string is stored and 256 characters throw; null skips
   * the length test and is stored.
   */
  public void setAuthorityDescriptionWithCheck(String authorityDescription) throws IllegalArgumentException {
    if(authorityDescription != null && authorityDescription.length() > 255) 
      throw new IllegalArgumentException("Value too long for field " + AUTHORITY_DESCRIPTION + "; limit = 255");
    this.setValue(AUTHORITY_DESCRIPTION, authorityDescription);
  }
  public String getAuthorityDescription() {
    return this.getStringValue(AUTHORITY_DESCRIPTION);
  }
  
  public void setAuthorityUniversalID(String authorityUniversalID) {
    this.setValue(AUTHORITY_UNIVERSAL_ID, authorityUniversalID);
  }
  
  public void setAuthorityUniversalIDWithCheck(String authorityUniversalID) throws IllegalArgumentException {
    if(authorityUniversalID != null && authorityUniversalID.length() > 255) 
      throw new IllegalArgumentException("Value too long for field " + AUTHORITY_UNIVERSAL_ID + "; limit = 255");
    this.setValue(AUTHORITY_UNIVERSAL_ID, authorityUniversalID);
  }
  
  /**
   * Passes an empty-string fallback to getStringValue, unlike the description and type getters,
   * which use the one-argument form.
   */
  public String getAuthorityUniversalID() {
    return this.getStringValue(AUTHORITY_UNIVERSAL_ID, "");
  }
  
  public void setAuthorityUniversalIDType(String authorityUniversalIDType) {
    this.setValue(AUTHORITY_UNIVERSAL_ID_TYPE, authorityUniversalIDType);
  }
  
  public void setAuthorityUniversalIDTypeWithCheck(String authorityUniversalIDType) throws IllegalArgumentException {
    if(authorityUniversalIDType != null && authorityUniversalIDType.length() > 255) 
      throw new IllegalArgumentException("Value too long for field " + AUTHORITY_UNIVERSAL_ID_TYPE + "; limit = 255");
    this.setValue(AUTHORITY_UNIVERSAL_ID_TYPE, authorityUniversalIDType);
  }
  
  public String getAuthorityUniversalIDType() {
    return this.getStringValue(AUTHORITY_UNIVERSAL_ID_TYPE);
  }
  
  public void setAuthorityVisibleFlag(boolean authorityVisibleFlag) {
    this.setValue(AUTHORITY_VISIBLE_FLAG, authorityVisibleFlag);
  }
  
  /**
   * Falls back to true, the same value the no-argument constructor sets.
   */
  public boolean isAuthorityVisibleFlag() {
    return this.getBooleanValue(AUTHORITY_VISIBLE_FLAG, true);
  }
  
  public void setAuthorityNamespaceID(String authorityNamespaceID) {
    this.setValue(AUTHORITY_NAMESPACE_ID, authorityNamespaceID);
  }
  
  /**
   * Namespace IDs have a tighter limit of 64 characters, still inclusive, and null is let through.
   */
  public void setAuthorityNamespaceIDWithCheck(String authorityNamespaceID) throws IllegalArgumentException {
    if(authorityNamespaceID != null && authorityNamespaceID.length() > 64) 
      throw new IllegalArgumentException("Value too long for field " + AUTHORITY_NAMESPACE_ID + "; limit = 64");
    this.setValue(AUTHORITY_NAMESPACE_ID, authorityNamespaceID);
  }
  
  public String getAuthorityNamespaceID() {
    return this.getStringValue(AUTHORITY_NAMESPACE_ID, "");
  }
  
  /**
   * Maps a column name in any letter case to its declared spelling, e.g. "AUTHORNAMESPACEID" gives
   * "authorNamespaceID"; an unknown name or null yields null, since equalsIgnoreCase is false for
   * null.
   */
  public String getCaseSensitiveName(String columnName) {
    for(String originalName : JiveAssigningAuthority.COLUMN_NAMES)
      if (originalName.equalsIgnoreCase(columnName))
        return originalName;
    return null;
  }
  
  /**
   * Returns true at the first column that differs, and for a null argument; it reads through the
   * getters, so their fallbacks take part, and unlike equals it checks every column.
   */
  public boolean isModified(JiveAssigningAuthority compareTo) {
    if (compareTo == null) return true;
    if (!Objects.equals(this.getJiveAssigningAuthorityID(), compareTo.getJiveAssigningAuthorityID())) return true;
    if (!Objects.equals(this.getAuthorityDescription(), compareTo.getAuthorityDescription())) return true;
    if (!Objects.equals(this.getAuthorityUniversalID(), compareTo.getAuthorityUniversalID())) return true;
    if (!Objects.equals(this.getAuthorityUniversalIDType(), compareTo.getAuthorityUniversalIDType())) return true;
    if (this.isAuthorityVisibleFlag() != compareTo.isAuthorityVisibleFlag()) return true;
    if (!Objects.equals(this.getAuthorityNamespaceID(), compareTo.getAuthorityNamespaceID())) return true;
    return false;
  }
 
  /**
   * Hashes only the ID, in step with equals; a null ID gives 31 * 1 + 0 = 31.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.getJiveAssigningAuthorityID() == null) ? 0 : this.getJiveAssigningAuthorityID().hashCode());
    return result;
  }
  
  /**
   * Two records with the same non-null ID are equal whatever their other columns hold; a record
   * with a null ID equals only itself, through the identity check.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof JiveAssigningAuthority))
      return false;
    JiveAssigningAuthority compareTo = (JiveAssigningAuthority) obj;
    if (this.getJiveAssigningAuthorityID() == null) return false;
    if (!this.getJiveAssigningAuthorityID().equals(compareTo.getJiveAssigningAuthorityID())) return false;
    return true;
  }
  
  /**
   * Emits the class name, then one "name: value" line per entry of COLUMN_NAMES, reading each
   * value by key through getValue.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("JiveAssigningAuthority\n");
    for(String columnName : JiveAssigningAuthority.COLUMN_NAMES) {
      sb.append(columnName);
      sb.append(": ");
      sb.append(this.getValue(columnName));
      sb.append("\n");
    }
    return sb.toString();
  }
  
}
