package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Row holder for the JiveSeriesAccessAttributes table. Identity (equals and hashCode) rests on
 * seriesInstanceUID alone, while isModified compares every column.
 */
@XmlRootElement(name = "JiveSeriesAccessAttributes")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveSeriesAccessAttributes extends DatabaseBaseData {

  private static final long serialVersionUID = 8454872192326038052L;

  public static final String TABLE_NAME = "JiveSeriesAccessAttributes";

  public static final String SERIES_INSTANCE_UID = "seriesInstanceUID";
  public static final String IOCM_LEVEL_SERIES = "iocmLevelSeries";

  /**
   * Insertion order fixes the order used by toString and by the lookup in getCaseSensitiveName. A
   * column constant not added here is seen by neither.
   */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

  static {
    COLUMN_NAMES.add(SERIES_INSTANCE_UID);
    COLUMN_NAMES.add(IOCM_LEVEL_SERIES);
  }

  /**
   * Constructor.
   */
  public JiveSeriesAccessAttributes() {
    super();
    // Fresh objects start at level 0, the same value getIocmLevelSeries passes as its fallback.
    setIocmLevelSeries(0);
  }

  /**
   * Constructor.
   * @param copyFrom The DatabaseBaseData object.
   */
  public JiveSeriesAccessAttributes(JiveSeriesAccessAttributes copyFrom) {
    // This path does not apply the default above. The level is whatever super(copyFrom) carries
    // over.
    super(copyFrom);
  }

  /**
   * Set value.
   * Field: seriesInstanceUID
   * Type: String
   * Required: true
   * Length:   64
   *
   * @param seriesInstanceUID The seriesInstanceUID to set.
   */
  public void setSeriesInstanceUID(String seriesInstanceUID) {
    setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
  }

  /**
   * Set value.
   * Field: seriesInstanceUID
   * Type: String
   * Required: true
   * Length:   64
   *
   * @param seriesInstanceUID The seriesInstanceUID to set.
   * @throws IllegalArgumentException If the value is null or too long.
   */
  public void setSeriesInstanceUIDWithCheck(String seriesInstanceUID) throws IllegalArgumentException {
    // Length is counted in UTF-16 chars, so 64 chars pass and 65 throw. Both failures raise
    // IllegalArgumentException. An empty string passes.
    if ( seriesInstanceUID != null && seriesInstanceUID.length() > 64 ) {
      throw new IllegalArgumentException("Value too long for field seriesInstanceUID; limit = 64");
    }
    if ( seriesInstanceUID == null ) {
      throw new IllegalArgumentException("Value can't be null seriesInstanceUID");
    }
    setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
  }

  /**
   * Reads value.
   * Field: seriesInstanceUID
   * Type: String
   * Required: true
   * Length:   64
   *
   * @return The seriesInstanceUID to get.
   */
  public String getSeriesInstanceUID() {
    return getStringValue(SERIES_INSTANCE_UID);
  }

  /**
   * Set value.
   * Field: iocmLevelSeries
   * Type: int
   * Required: true
   *
   * @param iocmLevelSeries The iocmLevelSeries to set.
   */
  public void setIocmLevelSeries(int iocmLevelSeries) {
    setValue(IOCM_LEVEL_SERIES, iocmLevelSeries);
  }

  /**
   * Reads value.
   * Field: iocmLevelSeries
   * Type: int
   * Required: true
   *
   * @return The iocmLevelSeries to get.
   */
  public int getIocmLevelSeries() {
    return (Integer) getIntegerValue(IOCM_LEVEL_SERIES, 0);
  }

  public String getCaseSensitiveName(String columnName) {
    // Gives back the declared spelling for a case-insensitive match, so "SERIESINSTANCEUID" yields
    // "seriesInstanceUID". Unknown or null names yield null.
    for( String originalName : COLUMN_NAMES) {
      if ( originalName.equalsIgnoreCase( columnName )) {
        return originalName;
      }
    }
    return null;
  }

  public boolean isModified( JiveSeriesAccessAttributes compareTo ) {
    if ( compareTo == null ) {
      return true;
    }
    // Unlike equals, a difference in any column counts. Two equal objects can still report a
    // modification.
    if(!Objects.equals(getSeriesInstanceUID(), compareTo.getSeriesInstanceUID())) {
      return true;
    }
    if(getIocmLevelSeries() != compareTo.getIocmLevelSeries()) {
      return true;
    }
    return(false);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    String stringValue = getSeriesInstanceUID();
    // Only the UID feeds the hash, in step with equals. A UID of "A" hashes to 31 + 65 = 96.
    result = prime * result
        + ((stringValue == null) ? 0 : stringValue.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if ( !(obj instanceof JiveSeriesAccessAttributes) ) {
      return false;
    }
    JiveSeriesAccessAttributes compareTo = (JiveSeriesAccessAttributes) obj;

    // Two distinct objects without a UID are never equal, not even to each other. Only the same
    // instance is.
    if ( getSeriesInstanceUID() == null ) {
      return false;
    }
    if ( !getSeriesInstanceUID().equals(compareTo.getSeriesInstanceUID()) ) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("JiveSeriesAccessAttributes");
    sb.append("\n");
    for(String columnName : COLUMN_NAMES){
      sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
    }
    return sb.toString();
  }
}
