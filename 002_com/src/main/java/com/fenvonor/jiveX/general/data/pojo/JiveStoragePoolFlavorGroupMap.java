package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Row holder mapping a tenant and an image flavor to a group. Identity is (jiveTenantID,
 * imageFlavor). groupID is compared only by isModified.
 */
@XmlRootElement(name = "JiveStoragePoolFlavorGroupMap")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveStoragePoolFlavorGroupMap extends DatabaseBaseData {

  private static final long serialVersionUID = 3416121606641269214L;

  public static final String TABLE_NAME = "JiveStoragePoolFlavorGroupMap";

  public static final String JIVE_TENANT_ID = "jiveTenantID";
  public static final String IMAGE_FLAVOR = "imageFlavor";
  public static final String GROUP_ID = "groupID";

  /**
   * Insertion order fixes toString output order and the lookup order in getCaseSensitiveName.
   */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

  static {
    COLUMN_NAMES.add(JIVE_TENANT_ID);
    COLUMN_NAMES.add(IMAGE_FLAVOR);
    COLUMN_NAMES.add(GROUP_ID);
  }

  /**
   * Constructor.
   */
  public JiveStoragePoolFlavorGroupMap() {
    // No defaults are set, so all three columns start unset.
    super();
  }

  /**
   * Constructor.
   * @param copyFrom The DatabaseBaseData object.
   */
  public JiveStoragePoolFlavorGroupMap(JiveStoragePoolFlavorGroupMap copyFrom) {
    super(copyFrom);
  }

  /**
   * Set value.
   * Field: jiveTenantID
   * Type: long
   * Required: true
   *
   * @param jiveTenantID The jiveTenantID to set.
   */
  public void setJiveTenantID(long jiveTenantID) {
    setValue(JIVE_TENANT_ID, jiveTenantID);
  }

  /**
   * Reads value.
   * Field: jiveTenantID
   * Type: long
   * Required: true
   *
   * @return The jiveTenantID to get.
   */
  public long getJiveTenantID() {
    return (Long) getLongValue(JIVE_TENANT_ID);
  }

  /**
   * Set value.
   * Field: imageFlavor
   * Type: String
   * Required: true
   * Length:   12
   *
   * @param imageFlavor The imageFlavor to set.
   */
  public void setImageFlavor(String imageFlavor) {
    setValue(IMAGE_FLAVOR, imageFlavor);
  }

  /**
   * Set value.
   * Field: imageFlavor
   * Type: String
   * Required: true
   * Length:   12
   *
   * @param imageFlavor The imageFlavor to set.
   * @throws IllegalArgumentException If the value is null or too long.
   */
  public void setImageFlavorWithCheck(String imageFlavor) throws IllegalArgumentException {
    // 12 chars pass and 13 throw. Both failures raise IllegalArgumentException. An empty string
    // passes.
    if ( imageFlavor != null && imageFlavor.length() > 12 ) {
      throw new IllegalArgumentException("Value too long for field imageFlavor; limit = 12");
    }
    if ( imageFlavor == null ) {
      throw new IllegalArgumentException("Value can't be null imageFlavor");
    }
    setValue(IMAGE_FLAVOR, imageFlavor);
  }

  /**
   * Reads value.
   * Field: imageFlavor
   * Type: String
   * Required: true
   * Length:   12
   *
   * @return The imageFlavor to get.
   */
  public String getImageFlavor() {
    return getStringValue(IMAGE_FLAVOR);
  }

  /**
   * Set value.
   * Field: groupID
   * Type: int
   * Required: true
   *
   * @param groupID The groupID to set.
   */
  public void setGroupID(int groupID) {
    setValue(GROUP_ID, groupID);
  }

  /**
   * Reads value.
   * Field: groupID
   * Type: int
   * Required: true
   *
   * @return The groupID to get.
   */
  public int getGroupID() {
    return (Integer) getIntegerValue(GROUP_ID);
  }

  public String getCaseSensitiveName(String columnName) {
    // Case-insensitive match that returns the declared spelling. Unknown or null names yield null.
    for( String originalName : COLUMN_NAMES) {
      if ( originalName.equalsIgnoreCase( columnName )) {
        return originalName;
      }
    }
    return null;
  }

  /**
   * A change of groupID alone reports modified, even though equals still holds.
   */
  public boolean isModified( JiveStoragePoolFlavorGroupMap compareTo ) {
    if ( compareTo == null ) {
      return true;
    }
    if ( getJiveTenantID() != compareTo.getJiveTenantID() ) {
      return true;
    }
    if ( !Objects.equals(getImageFlavor(), compareTo.getImageFlavor()) ) {
      return true;
    }
    if ( getGroupID() != compareTo.getGroupID() ) {
      return true;
    }
    return(false);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    long longValue = getJiveTenantID();
    // Folds the long into an int in the same way as Long.hashCode. Tenant 5 gives 5, so the result
    // is (31 + 5) * 31 + flavor hash = 1116 + flavor hash.
    result = prime * result + (int) (longValue ^ (longValue >>> 32));
    String stringValue = getImageFlavor();
    result = prime * result + ( stringValue == null ? 0 : stringValue.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if ( this == obj ) {
      return true;
    }
    if ( !(obj instanceof JiveStoragePoolFlavorGroupMap) ) {
      return false;
    }
    JiveStoragePoolFlavorGroupMap compareTo = (JiveStoragePoolFlavorGroupMap) obj;

    // Tenant 0 never matches another object. Equality needs a non-zero tenant and a non-null
    // flavor.
    if ( getJiveTenantID() == 0 ) {
      return false;
    }
    if ( getJiveTenantID() != compareTo.getJiveTenantID() ) {
      return false;
    }
    if ( getImageFlavor() == null ) {
      return false;
    }
    if ( !getImageFlavor().equals(compareTo.getImageFlavor()) ) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("JiveStoragePoolFlavorGroupMap");
    sb.append("\n");
    for ( String columnName : COLUMN_NAMES ) {
      sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
    }
    return sb.toString();
  }
}
