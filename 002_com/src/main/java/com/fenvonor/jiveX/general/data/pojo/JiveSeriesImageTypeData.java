package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Row holder for JiveSeriesImageTypeData. Identity is the triple jiveSeriesDataID, imageType and
 * jiveStoragePoolID, and equals also needs all three set, with a non-zero pool.
 */
@XmlRootElement(name = "JiveSeriesImageTypeData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveSeriesImageTypeData extends DatabaseBaseData {

  private static final long serialVersionUID = -5772419373897366969L;

  public static final String TABLE_NAME = "JiveSeriesImageTypeData";

  public static final String JIVE_SERIES_DATA_ID = "jiveSeriesDataID";
  public static final String IMAGE_TYPE = "imageType";
  public static final String JIVE_STORAGE_POOL_ID = "jiveStoragePoolID";
  public static final String REPLICATION_ID = "replicationID";
  public static final String REPLICATION_FLAG_IMAGE_TYPE = "replicationFlagImageType";
  public static final String OUTDATED = "outdated";

  /**
   * Insertion order fixes the order of toString output and of the lookup in getCaseSensitiveName.
   * Each column constant must be added here.
   */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

  static {
    COLUMN_NAMES.add(JIVE_SERIES_DATA_ID);
    COLUMN_NAMES.add(IMAGE_TYPE);
    COLUMN_NAMES.add(JIVE_STORAGE_POOL_ID);
    COLUMN_NAMES.add(REPLICATION_ID);
    COLUMN_NAMES.add(REPLICATION_FLAG_IMAGE_TYPE);
    COLUMN_NAMES.add(OUTDATED);
  }

  /**
   * Constructor.
   */
  public JiveSeriesImageTypeData() {
    super();
    // Defaults are 0 for both IDs and "N" for both flags. The flag getters pass "N" as their
    // fallback too. Because the pool starts at 0, an object built here matches no other object
    // until a non-zero pool is set.
    setJiveStoragePoolID(0);
    setReplicationID(0);
    setReplicationFlagImageType("N");
    setOutdated("N");
  }

  /**
   * Constructor.
   * @param copyFrom The DatabaseBaseData object.
   */
  public JiveSeriesImageTypeData(JiveSeriesImageTypeData copyFrom) {
    // This path does not apply the defaults above. Values are whatever super(copyFrom) carries
    // over.
    super(copyFrom);
  }

  /**
   * Set value.
   * Field: jiveSeriesDataID
   * Type: JiveDataID
   * Required: true
   *
   * @param jiveSeriesDataID The jiveSeriesDataID to set.
   */
  public void setJiveSeriesDataID(JiveDataID jiveSeriesDataID) {
    setValue(JIVE_SERIES_DATA_ID, jiveSeriesDataID);
  }

  /**
   * Set value.
   * Field: jiveSeriesDataID
   * Type: JiveDataID
   * Required: true
   *
   * @param jiveSeriesDataID The jiveSeriesDataID to set.
   * @throws IllegalArgumentException If the value is null.
   */
  public void setJiveSeriesDataIDWithCheck(JiveDataID jiveSeriesDataID) throws IllegalArgumentException {
    // Only null is rejected. No further test applies to the ID.
    if ( jiveSeriesDataID == null ) {
      throw new IllegalArgumentException("Value can't be null jiveSeriesDataID");
    }
    setValue(JIVE_SERIES_DATA_ID, jiveSeriesDataID);
  }

  /**
   * Reads value.
   * Field: jiveSeriesDataID
   * Type: JiveDataID
   * Required: true
   *
   * @return The jiveSeriesDataID to get.
   */
  public JiveDataID getJiveSeriesDataID() {
    return getJiveDataIDValue(JIVE_SERIES_DATA_ID);
  }

  /**
   * Set value.
   * Field: imageType
   * Type: String
   * Required: true
   * Length:   15
   *
   * @param imageType The imageType to set.
   */
  public void setImageType(String imageType) {
    setValue(IMAGE_TYPE, imageType);
  }

  /**
   * Set value.
   * Field: imageType
   * Type: String
   * Required: true
   * Length:   15
   *
   * @param imageType The imageType to set.
   * @throws IllegalArgumentException If the value is null or too long.
   */
  public void setImageTypeWithCheck(String imageType) throws IllegalArgumentException {
    // 15 chars pass and 16 throw. Length is tested first, but both failures raise
    // IllegalArgumentException. An empty string passes.
    if ( imageType != null && imageType.length() > 15 ) {
      throw new IllegalArgumentException("Value too long for field imageType; limit = 15");
    }
    if ( imageType == null ) {
      throw new IllegalArgumentException("Value can't be null imageType");
    }
    setValue(IMAGE_TYPE, imageType);
  }

  /**
   * Reads value.
   * Field: imageType
   * Type: String
   * Required: true
   * Length:   15
   *
   * @return The imageType to get.
   */
  public String getImageType() {
    return getStringValue(IMAGE_TYPE);
  }

  /**
   * Set value.
   * Field: jiveStoragePoolID
   * Type: int
   * Required: true
   *
   * @param jiveStoragePoolID The jiveStoragePoolID to set.
   */
  public void setJiveStoragePoolID(int jiveStoragePoolID) {
    setValue(JIVE_STORAGE_POOL_ID, jiveStoragePoolID);
  }

  /**
   * Reads value.
   * Field: jiveStoragePoolID
   * Type: int
   * Required: true
   *
   * @return The jiveStoragePoolID to get.
   */
  public int getJiveStoragePoolID() {
    return (Integer) getIntegerValue(JIVE_STORAGE_POOL_ID, 0);
  }

  /**
   * Set value.
   * Field: replicationID
   * Type: int
   * Required: true
   *
   * @param replicationID The replicationID to set.
   */
  public void setReplicationID(int replicationID) {
    setValue(REPLICATION_ID, replicationID);
  }

  /**
   * Reads value.
   * Field: replicationID
   * Type: int
   * Required: true
   *
   * @return The replicationID to get.
   */
  public int getReplicationID() {
    return (Integer) getIntegerValue(REPLICATION_ID, 0);
  }

  /**
   * Set value.
   * Field: replicationFlagImageType
   * Type: String
   * Required: false
   * Length:   1
   *
   * @param replicationFlagImageType The replicationFlagImageType to set.
   */
  public void setReplicationFlagImageType(String replicationFlagImageType) {
    setValue(REPLICATION_FLAG_IMAGE_TYPE, replicationFlagImageType);
  }

  /**
   * Set value.
   * Field: replicationFlagImageType
   * Type: String
   * Required: false
   * Length:   1
   *
   * @param replicationFlagImageType The replicationFlagImageType to set.
   * @throws IllegalArgumentException If the value is too long.
   */
  public void setReplicationFlagImageTypeWithCheck(String replicationFlagImageType) throws IllegalArgumentException {
    // Null is allowed, since the column is optional. "N" or "" pass, while "NO" throws.
    if ( replicationFlagImageType != null && replicationFlagImageType.length() > 1 ) {
      throw new IllegalArgumentException("Value too long for field replicationFlagImageType; limit = 1");
    }
    setValue(REPLICATION_FLAG_IMAGE_TYPE, replicationFlagImageType);
  }

  /**
   * Reads value.
   * Field: replicationFlagImageType
   * Type: String
   * Required: false
   * Length:   1
   *
   * @return The replicationFlagImageType to get.
   */
  public String getReplicationFlagImageType() {
    return getStringValue(REPLICATION_FLAG_IMAGE_TYPE, "N");
  }

  /**
   * Set value.
   * Field: outdated
   * Type: String
   * Required: false
   * Length:   1
   *
   * @param outdated The outdated to set.
   */
  public void setOutdated(String outdated) {
    setValue(OUTDATED, outdated);
  }

  /**
   * Set value.
   * Field: outdated
   * Type: String
   * Required: false
   * Length:   1
   *
   * @param outdated The outdated to set.
   * @throws IllegalArgumentException If the value is too long.
   */
  public void setOutdatedWithCheck(String outdated) throws IllegalArgumentException {
    // Same rule as the replication flag: null and one char pass, two chars throw.
    if ( outdated != null && outdated.length() > 1 ) {
      throw new IllegalArgumentException("Value too long for field outdated; limit = 1");
    }
    setValue(OUTDATED, outdated);
  }

  /**
   * Reads value.
   * Field: outdated
   * Type: String
   * Required: false
   * Length:   1
   *
   * @return The outdated to get.
   */
  public String getOutdated() {
    return getStringValue(OUTDATED, "N");
  }

  public String getCaseSensitiveName(String columnName) {
    for( String originalName : COLUMN_NAMES) {
      // Case-insensitive match that returns the declared spelling. Unknown or null names yield
      // null.
      if ( originalName.equalsIgnoreCase( columnName )) {
        return originalName;
      }
    }
    return null;
  }

  /**
   * Compares all six columns, including replicationID and both flags, which equals and hashCode
   * ignore. Equal objects can still differ here.
   */
  public boolean isModified( JiveSeriesImageTypeData compareTo ) {
    if ( compareTo == null ) {
      return true;
    }
    if ( !Objects.equals(getJiveSeriesDataID(), compareTo.getJiveSeriesDataID()) ) {
      return true;
    }
    if ( !Objects.equals(getImageType(), compareTo.getImageType()) ) {
      return true;
    }
    if ( getJiveStoragePoolID() != compareTo.getJiveStoragePoolID() ) {
      return true;
    }
    if ( getReplicationID() != compareTo.getReplicationID() ) {
      return true;
    }
    // Compared through the getters, so their "N" fallback takes part in the comparison.
    if ( !Objects.equals(getReplicationFlagImageType(), compareTo.getReplicationFlagImageType()) ) {
      return true;
    }
    if ( !Objects.equals(getOutdated(), compareTo.getOutdated()) ) {
      return true;
    }
    return(false);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Each step is 31 * previous + field hash, over the same three fields equals uses. A null ID,
    // a null type and pool 7 give 31*(31*(31+0)+0)+7 = 29798.
    result = prime * result + ( getJiveSeriesDataID() == null ? 0 : getJiveSeriesDataID().hashCode());
    String stringValue = getImageType();
    result = prime * result + ( stringValue == null ? 0 : stringValue.hashCode());
    result = prime * result + getJiveStoragePoolID();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if ( this == obj ) {
      return true;
    }
    if ( !(obj instanceof JiveSeriesImageTypeData) ) {
      return false;
    }
    JiveSeriesImageTypeData compareTo = (JiveSeriesImageTypeData) obj;

    if ( getJiveSeriesDataID() == null ) {
      return false;
    }
    if ( !getJiveSeriesDataID().equals(compareTo.getJiveSeriesDataID()) ) {
      return false;
    }
    if ( getImageType() == null ) {
      return false;
    }
    if ( !getImageType().equals(compareTo.getImageType()) ) {
      return false;
    }
    // Pool 0, the constructor default, makes equals false. Two separate objects match only once a
    // pool is set.
    if ( getJiveStoragePoolID() == 0 ) {
      return false;
    }
    if ( getJiveStoragePoolID() != compareTo.getJiveStoragePoolID() ) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("JiveSeriesImageTypeData");
    sb.append("\n");
    for ( String columnName : COLUMN_NAMES ) {
      sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
    }
    return sb.toString();
  }
}
