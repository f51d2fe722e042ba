package com.fenvonor.jiveX.general.data.pojo;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Row of the DicomMailXTelemedicineSet table; values are stored by column name through the base
 * class. Field access makes JAXB bind the fields directly.
 */
@XmlRootElement(name = "DicomMailXTelemedicineSet")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailXTelemedicineSet
    extends DatabaseBaseData
{
  /**
   * Changing this value makes Java serialization reject instances written with the old one.
   */
  private static final long     serialVersionUID           = 8924202705918799631L;
  public static final String    TABLE_NAME                 = "DicomMailXTelemedicineSet";

  public static final String    JIVE_SET_ID                = "jiveSetID";
  public static final String    X_TELEMEDICINE_SET_ID      = "xTelemedicineSetID";
  public static final String    X_TELEMEDICINE_SET_TOTAL   = "xTelemedicineSetTotal";
  public static final String    START_TIMESTAMP            = "startTimestamp";
  public static final String    LAST_UPDATE_TIMESTAMP      = "lastUpdateTimestamp";
  public static final String    FROM_ADDRESS               = "fromAddress";
  public static final String    TO_ADDRESS                 = "toAddress";
  public static final String    PGP_SIGNATURE              = "pgpSignature";
  public static final String    STATUS                     = "status";

  /**
   * toString prints columns in this order. A column missing from this list is invisible to
   * getCaseSensitiveName and toString.
   */
  public static final List<String> COLUMN_NAMES              = new CopyOnWriteArrayList<String>();

  static {
    COLUMN_NAMES.add(JIVE_SET_ID);
    COLUMN_NAMES.add(X_TELEMEDICINE_SET_ID);
    COLUMN_NAMES.add(X_TELEMEDICINE_SET_TOTAL);
    COLUMN_NAMES.add(START_TIMESTAMP);
    COLUMN_NAMES.add(LAST_UPDATE_TIMESTAMP);
    COLUMN_NAMES.add(FROM_ADDRESS);
    COLUMN_NAMES.add(TO_ADDRESS);
    COLUMN_NAMES.add(PGP_SIGNATURE);
    COLUMN_NAMES.add(STATUS);
  }

  /**
   * Constructor for a new, empty row.
   */
  public DicomMailXTelemedicineSet()
  {
    // Unlike the sibling row classes, no defaults are set here, so every column starts unset.
    super();
  }

  /**
   * Constructor for an already existing row.
   */
  public DicomMailXTelemedicineSet(DicomMailXTelemedicineSet copyOf)
  {
    // All values come from copyOf.
    super(copyOf);
  }

  /**
   * Set the value of jiveSetID
   * @param jiveSetID New value of jiveSetID
   */
  public void setJiveSetID(long jiveSetID)
  {
    setValue(JIVE_SET_ID, jiveSetID);
  }

  /**
   * Get the value of jiveSetID
   * @return Value of jiveSetID
   */
  public long getJiveSetID()
  {
    return getLongValue(JIVE_SET_ID);
  }

  /**
   * Set the value of xTelemedicineSetID
   * @param xTelemedicineSetID New value of xTelemedicineSetID
   */
  public void setXTelemedicineSetID(String xTelemedicineSetID)
  {
    setValue(X_TELEMEDICINE_SET_ID, xTelemedicineSetID);
  }

  /**
   * Set the value of xTelemedicineSetID
   * @param xTelemedicineSetID New value of xTelemedicineSetID
   */
  public void setXTelemedicineSetIDWithCheck(String xTelemedicineSetID)
    throws IllegalArgumentException
  {
    // Length is checked before null, and both checks throw before anything is stored, so a
    // rejected value leaves the old one in place. 255 characters pass; 256 throw.
    if ((xTelemedicineSetID != null) && (xTelemedicineSetID.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field xTelemedicineSetID; limit = 255");
    }
    if (xTelemedicineSetID == null) {
      throw new IllegalArgumentException("Value can't be null xTelemedicineSetID");
    }
    setValue(X_TELEMEDICINE_SET_ID, xTelemedicineSetID);
  }

  /**
   * Get the value of xTelemedicineSetID
   * @return Value of xTelemedicineSetID
   */
  public String getXTelemedicineSetID()
  {
    return getStringValue(X_TELEMEDICINE_SET_ID);
  }

  /**
   * Set the value of xTelemedicineSetTotal
   * @param xTelemedicineSetTotal New value of xTelemedicineSetTotal
   */
  public void setXTelemedicineSetTotal(long xTelemedicineSetTotal)
  {
    setValue(X_TELEMEDICINE_SET_TOTAL, xTelemedicineSetTotal);
  }

  /**
   * Get the value of xTelemedicineSetTotal
   * @return Value of xTelemedicineSetTotal
   */
  public long getXTelemedicineSetTotal()
  {
    return getLongValue(X_TELEMEDICINE_SET_TOTAL);
  }

  /**
   * Set the value of startTimestamp
   * @param startTimestamp New value of startTimestamp
   */
  public void setStartTimestamp(long startTimestamp)
  {
    setValue(START_TIMESTAMP, startTimestamp);
  }

  /**
   * Set the value of startTimestamp
   * @param startTimestamp New value of startTimestamp
   */
  public void setStartTimestampAsDate(Date startTimestamp)
  {
    // This writes the same column as setStartTimestamp, so either form reads back through
    // getStartTimestamp or getStartTimestampAsDate.
    setTimestampValueAsDate(START_TIMESTAMP, startTimestamp);
  }

  /**
   * Get the value of startTimestamp
   * @return Value of startTimestamp
   */
  public long getStartTimestamp()
  {
    // Timestamp columns are read through getTimestampValue, not getLongValue like the other long
    // columns here.
    return getTimestampValue(START_TIMESTAMP);
  }

  /**
   * Get the value of startTimestamp
   * @return Value of startTimestamp
   */
  public Date getStartTimestampAsDate()
  {
    return getTimestampValueAsDate(START_TIMESTAMP);
  }

  /**
   * Set the value of lastUpdateTimestamp
   * @param lastUpdateTimestamp New value of lastUpdateTimestamp
   */
  public void setLastUpdateTimestamp(long lastUpdateTimestamp)
  {
    setValue(LAST_UPDATE_TIMESTAMP, lastUpdateTimestamp);
  }

  /**
   * Set the value of lastUpdateTimestamp
   * @param lastUpdateTimestamp New value of lastUpdateTimestamp
   */
  public void setLastUpdateTimestampAsDate(Date lastUpdateTimestamp)
  {
    // This writes the same column as setLastUpdateTimestamp.
    setTimestampValueAsDate(LAST_UPDATE_TIMESTAMP, lastUpdateTimestamp);
  }

  /**
   * Get the value of lastUpdateTimestamp
   * @return Value of lastUpdateTimestamp
   */
  public long getLastUpdateTimestamp()
  {
    return getTimestampValue(LAST_UPDATE_TIMESTAMP);
  }

  /**
   * Get the value of lastUpdateTimestamp
   * @return Value of lastUpdateTimestamp
   */
  public Date getLastUpdateTimestampAsDate()
  {
    return getTimestampValueAsDate(LAST_UPDATE_TIMESTAMP);
  }

  /**
   * Set the value of fromAddress
   * @param fromAddress New value of fromAddress
   */
  public void setFromAddress(String fromAddress)
  {
    setValue(FROM_ADDRESS, fromAddress);
  }

  /**
   * Set the value of fromAddress
   * @param fromAddress New value of fromAddress
   */
  public void setFromAddressWithCheck(String fromAddress)
    throws IllegalArgumentException
  {
    // Same rules as setXTelemedicineSetIDWithCheck: at most 255 characters and never null.
    if ((fromAddress != null) && (fromAddress.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field fromAddress; limit = 255");
    }
    if (fromAddress == null) {
      throw new IllegalArgumentException("Value can't be null fromAddress");
    }
    setValue(FROM_ADDRESS, fromAddress);
  }

  /**
   * Get the value of fromAddress
   * @return Value of fromAddress
   */
  public String getFromAddress()
  {
    return getStringValue(FROM_ADDRESS);
  }

  /**
   * Set the value of toAddress
   * @param toAddress New value of toAddress
   */
  public void setToAddress(String toAddress)
  {
    setValue(TO_ADDRESS, toAddress);
  }

  /**
   * Set the value of toAddress
   * @param toAddress New value of toAddress
   */
  public void setToAddressWithCheck(String toAddress)
    throws IllegalArgumentException
  {
    // Same rules as setXTelemedicineSetIDWithCheck: at most 255 characters and never null.
    if ((toAddress != null) && (toAddress.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field toAddress; limit = 255");
    }
    if (toAddress == null) {
      throw new IllegalArgumentException("Value can't be null toAddress");
    }
    setValue(TO_ADDRESS, toAddress);
  }

  /**
   * Get the value of toAddress
   * @return Value of toAddress
   */
  public String getToAddress()
  {
    return getStringValue(TO_ADDRESS);
  }

  /**
   * Set the value of pgpSignature
   * @param pgpSignature New value of pgpSignature
   */
  public void setPgpSignature(String pgpSignature)
  {
    setValue(PGP_SIGNATURE, pgpSignature);
  }

  /**
   * Set the value of pgpSignature
   * @param pgpSignature New value of pgpSignature
   */
  public void setPgpSignatureWithCheck(String pgpSignature)
    throws IllegalArgumentException
  {
    // Only the length is checked, so null is accepted and stored.
    if ((pgpSignature != null) && (pgpSignature.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field pgpSignature; limit = 255");
    }
    setValue(PGP_SIGNATURE, pgpSignature);
  }

  /**
   * Get the value of pgpSignature
   * @return Value of pgpSignature
   */
  public String getPgpSignature()
  {
    return getStringValue(PGP_SIGNATURE);
  }

  /**
   * Set the value of status
   * @param status New value of status
   */
  public void setStatus(String status)
  {
    setValue(STATUS, status);
  }

  /**
   * Set the value of status
   * @param status New value of status
   */
  public void setStatusWithCheck(String status)
    throws IllegalArgumentException
  {
    // Only the length is checked, so null is accepted and stored.
    if ((status != null) && (status.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field status; limit = 255");
    }
    setValue(STATUS, status);
  }

  /**
   * Get the value of status
   * @return Value of status
   */
  public String getStatus()
  {
    return getStringValue(STATUS);
  }

  /**
   * Case-insensitive lookup of a declared column name, e.g. "tOaddress" gives "toAddress". Returns
   * null when no column matches.
   */
  public String getCaseSensitiveName(String columnNameLowerCase)
  {
    for (String columnName : COLUMN_NAMES) {
      if (columnName.equalsIgnoreCase(columnNameLowerCase)) {
        return columnName;
      }
    }
    return null;
  }

  /**
   * Check if something has been modified in this object compared with the given original object
   */
  public boolean isModified(DicomMailXTelemedicineSet originalObject)
  {
    // A missing original always counts as modified. Strings are compared with Objects.equals, so
    // two nulls count as unchanged.
    if (originalObject == null) {
      return true;
    }
    if (getJiveSetID() != originalObject.getJiveSetID()) {
      return true;
    }
    if (!Objects.equals(getXTelemedicineSetID(), originalObject.getXTelemedicineSetID())) {
      return true;
    }
    if (getXTelemedicineSetTotal() != originalObject.getXTelemedicineSetTotal()) {
      return true;
    }
    // Timestamps go through timestampValueEquals instead of a plain != comparison. That helper,
    // not exact long equality, decides whether a timestamp change counts.
    if (!timestampValueEquals(getStartTimestamp(), originalObject.getStartTimestamp())) {
      return true;
    }
    if (!timestampValueEquals(getLastUpdateTimestamp(), originalObject.getLastUpdateTimestamp())) {
      return true;
    }
    if (!Objects.equals(getFromAddress(), originalObject.getFromAddress())) {
      return true;
    }
    if (!Objects.equals(getToAddress(), originalObject.getToAddress())) {
      return true;
    }
    if (!Objects.equals(getPgpSignature(), originalObject.getPgpSignature())) {
      return true;
    }
    if (!Objects.equals(getStatus(), originalObject.getStatus())) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Only jiveSetID feeds the hash, in line with equals. The long is folded to an int by XORing
    // its halves, e.g. ID 7 gives 31 * 1 + 7 = 38.
    result = prime * result + (int) (getJiveSetID() ^ (getJiveSetID() >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof DicomMailXTelemedicineSet)) {
      return false;
    }
    DicomMailXTelemedicineSet other = (DicomMailXTelemedicineSet) obj;
    // ID 0 marks a row with no assigned ID. Such a row equals only itself, even against another
    // row whose ID is also 0.
    if (0 == getJiveSetID()) {
      return false;
    }
    if (getJiveSetID() != other.getJiveSetID()) {
      return false;
    }
    return true;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(TABLE_NAME).append("\n");
    // getValue is read directly, so unset columns print whatever the base class returns for them.
    for (String columnName : COLUMN_NAMES) {
      sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
    }
    return sb.toString();
  }

}
