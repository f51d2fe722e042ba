package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Row of the DicomMailServerAssignment table; values are stored by column name through the base
 * class. Field access makes JAXB bind the fields directly rather than these getters.
 */
@XmlRootElement(name = "DicomMailServerAssignment")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailServerAssignment
    extends DatabaseBaseData
{
  /**
   * Changing this value makes Java serialization reject instances written with the old one.
   */
  private static final long         serialVersionUID                 = -1257985932260118826L;
  public static final String        TABLE_NAME                       = "DicomMailServerAssignment";

  public static final String        JIVE_DICOM_MAIL_SERVER_ASSIGNMENT_ID = "jiveDicomMailServerAssignmentID";
  public static final String JIVE_NETWORK_ID = "jiveNetworkID";
  public static final String        JIVE_MAIL_SERVER_ID              = "jiveMailServerID";
  public static final String ORDER_NUMBER = "orderNumber";
  public static final String ENABLED = "enabled";

  /**
   * toString prints columns in this order. A column missing from this list is invisible to
   * getCaseSensitiveName and toString.
   */
  public static final List<String>  COLUMN_NAMES                    = new CopyOnWriteArrayList<String>();

  static {
    COLUMN_NAMES.add(JIVE_DICOM_MAIL_SERVER_ASSIGNMENT_ID);
    COLUMN_NAMES.add(JIVE_NETWORK_ID);
    COLUMN_NAMES.add(JIVE_MAIL_SERVER_ID);
    COLUMN_NAMES.add(ORDER_NUMBER);
    COLUMN_NAMES.add(ENABLED);
  }

  /**
   * Constructor for a new, empty row.
   * Will create a row with all default values set.
   */
  public DicomMailServerAssignment()
  {
    super();
    //----- DEFAULT VALUES --------------------
    setEnabled(true);
    //-----------------------------------------
  }

  /**
   * Constructor for an already existing row.
   */
  public DicomMailServerAssignment(DicomMailServerAssignment copyOf)
  {
    // All values come from copyOf, so the enabled default from the no-argument constructor is not
    // applied here.
    super(copyOf);
  }

  /**
   * Set the value of jiveDicomMailServerAssignmentID
   * @param jiveDicomMailServerAssignmentID New value of jiveDicomMailServerAssignmentID
   */
  public void setJiveDicomMailServerAssignmentID(long jiveDicomMailServerAssignmentID)
  {
    setValue(JIVE_DICOM_MAIL_SERVER_ASSIGNMENT_ID, jiveDicomMailServerAssignmentID);
  }

  /**
   * Get the value of jiveDicomMailServerAssignmentID
   * @return Value of jiveDicomMailServerAssignmentID
   */
  public long getJiveDicomMailServerAssignmentID()
  {
    return getLongValue(JIVE_DICOM_MAIL_SERVER_ASSIGNMENT_ID);
  }

  /**
   * Set the value of jiveNetworkID
   * @param jiveNetworkID New value of jiveNetworkID
   */
  public void setJiveNetworkID(long jiveNetworkID)
  {
    setValue(JIVE_NETWORK_ID, jiveNetworkID);
  }

  /**
   * Get the value of jiveNetworkID
   * @return Value of jiveNetworkID
   */
  public long getJiveNetworkID()
  {
    return getLongValue(JIVE_NETWORK_ID);
  }

  /**
   * Set the value of jiveMailServerID
   * @param jiveMailServerID New value of jiveMailServerID
   */
  public void setJiveMailServerID(long jiveMailServerID)
  {
    setValue(JIVE_MAIL_SERVER_ID, jiveMailServerID);
  }

  /**
   * Get the value of jiveMailServerID
   * @return Value of jiveMailServerID
   */
  public long getJiveMailServerID()
  {
    return getLongValue(JIVE_MAIL_SERVER_ID);
  }

  /**
   * Set the value of orderNumber
   * @param orderNumber New value of orderNumber
   */
  public void setOrderNumber(int orderNumber)
  {
    setValue(ORDER_NUMBER, orderNumber);
  }

  /**
   * Get the value of orderNumber
   * @return Value of orderNumber
   */
  public int getOrderNumber()
  {
    return getIntegerValue(ORDER_NUMBER);
  }

  /**
   * Set the value of enabled
   * @param enabled New value of enabled
   */
  public void setEnabled(boolean enabled)
  {
    setValue(ENABLED, enabled);
  }

  /**
   * Get the value of enabled
   * @return Value of enabled
   */
  public boolean isEnabled()
  {
    // An unset enabled value reads as true, matching the constructor default.
    return getBooleanValue(ENABLED, true);
  }

  /**
   * Maps a column name in any letter case to its declared spelling, e.g. "ordernumber" gives
   * "orderNumber". Returns null when no column matches.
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
  public boolean isModified(DicomMailServerAssignment originalObject)
  {
    // A missing original always counts as modified.
    if (originalObject == null) {
      return true;
    }
    if (getJiveDicomMailServerAssignmentID() != originalObject.getJiveDicomMailServerAssignmentID()) {
      return true;
    }
    if (getJiveNetworkID() != originalObject.getJiveNetworkID()) {
      return true;
    }
    if (getJiveMailServerID() != originalObject.getJiveMailServerID()) {
      return true;
    }
    if (getOrderNumber() != originalObject.getOrderNumber()) {
      return true;
    }
    if (isEnabled() != originalObject.isEnabled()) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Only the ID feeds the hash, in line with equals. The long is folded to an int by XORing its
    // halves, e.g. ID 5 gives 31 * 1 + 5 = 36.
    result = prime * result + (int) (getJiveDicomMailServerAssignmentID() ^ (getJiveDicomMailServerAssignmentID() >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof DicomMailServerAssignment)) {
      return false;
    }
    DicomMailServerAssignment other = (DicomMailServerAssignment) obj;
    // ID 0 marks a row with no assigned ID. Such a row equals only itself, even against another
    // row whose ID is also 0.
    if (0 == getJiveDicomMailServerAssignmentID()) {
      return false;
    }
    if (getJiveDicomMailServerAssignmentID() != other.getJiveDicomMailServerAssignmentID()) {
      return false;
    }
    return true;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(TABLE_NAME).append("\n");
    for (String columnName : COLUMN_NAMES) {
      sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
    }
    return sb.toString();
  }

}
