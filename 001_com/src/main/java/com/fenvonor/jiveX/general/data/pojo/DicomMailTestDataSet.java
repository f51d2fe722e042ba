package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Row of the DicomMailTestDataSet table; values are stored by column name through the base class.
 * Field access makes JAXB bind the fields directly.
 */
@XmlRootElement(name = "DicomMailTestDataSet")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailTestDataSet
    extends DatabaseBaseData
{
  /**
   * Changing this value makes Java serialization reject instances written with the old one.
   */
  private static final long     serialVersionUID   = 1091788612617051793L;
  public static final String    TABLE_NAME         = "DicomMailTestDataSet";

  public static final String    JIVE_TEST_DATA_SET_ID = "jiveTestDataSetID";
  public static final String    SET_ID             = "setID";
  public static final String    DICOM_LEVEL        = "dicomLevel";
  public static final String    KEY_UID            = "keyUID";
  public static final String    ANONYMIZE          = "anonymize";

  /**
   * toString prints columns in this order. A column missing from this list is invisible to
   * getCaseSensitiveName and toString.
   */
  public static final List<String> COLUMN_NAMES       = new CopyOnWriteArrayList<String>();

  static {
    COLUMN_NAMES.add(JIVE_TEST_DATA_SET_ID);
    COLUMN_NAMES.add(SET_ID);
    COLUMN_NAMES.add(DICOM_LEVEL);
    COLUMN_NAMES.add(KEY_UID);
    COLUMN_NAMES.add(ANONYMIZE);
  }

  /**
   * Constructor for a new, empty row.
   * Will create a row with all default values set.
   */
  public DicomMailTestDataSet()
  {
    super();
    //----- DEFAULT VALUES --------------------
    setAnonymize(false);
    //-----------------------------------------
  }

  /**
   * Constructor for an already existing row.
   */
  public DicomMailTestDataSet(DicomMailTestDataSet copyOf)
  {
    // All values come from copyOf, so the anonymize default is not applied here.
    super(copyOf);
  }

  /**
   * Set the value of jiveTestDataSetID
   * @param jiveTestDataSetID New value of jiveTestDataSetID
   */
  public void setJiveTestDataSetID(long jiveTestDataSetID)
  {
    setValue(JIVE_TEST_DATA_SET_ID, jiveTestDataSetID);
  }

  /**
   * Get the value of jiveTestDataSetID
   * @return Value of jiveTestDataSetID
   */
  public long getJiveTestDataSetID()
  {
    return getLongValue(JIVE_TEST_DATA_SET_ID);
  }

  /**
   * Set the value of setID
   * @param setID New value of setID
   */
  public void setSetID(String setID)
  {
    setValue(SET_ID, setID);
  }

  /**
   * Set the value of setID
   * @param setID New value of setID
   */
  public void setSetIDWithCheck(String setID)
    throws IllegalArgumentException
  {
    // Length is checked before null, and both checks throw before anything is stored, so a
    // rejected value leaves the old one in place. 255 characters pass; 256 throw.
    if ((setID != null) && (setID.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field setID; limit = 255");
    }
    // Unlike setSetID, this variant rejects null.
    if (setID == null) {
      throw new IllegalArgumentException("Value can't be null setID");
    }
    setValue(SET_ID, setID);
  }

  /**
   * Get the value of setID
   * @return Value of setID
   */
  public String getSetID()
  {
    return getStringValue(SET_ID);
  }

  /**
   * Set the value of dicomLevel
   * @param dicomLevel New value of dicomLevel
   */
  public void setDicomLevel(String dicomLevel)
  {
    setValue(DICOM_LEVEL, dicomLevel);
  }

  /**
   * Set the value of dicomLevel
   * @param dicomLevel New value of dicomLevel
   */
  public void setDicomLevelWithCheck(String dicomLevel)
    throws IllegalArgumentException
  {
    // Same rules as setSetIDWithCheck: at most 255 characters and never null.
    if ((dicomLevel != null) && (dicomLevel.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field dicomLevel; limit = 255");
    }
    if (dicomLevel == null) {
      throw new IllegalArgumentException("Value can't be null dicomLevel");
    }
    setValue(DICOM_LEVEL, dicomLevel);
  }

  /**
   * Get the value of dicomLevel
   * @return Value of dicomLevel
   */
  public String getDicomLevel()
  {
    return getStringValue(DICOM_LEVEL);
  }

  /**
   * Set the value of keyUID
   * @param keyUID New value of keyUID
   */
  public void setKeyUID(String keyUID)
  {
    setValue(KEY_UID, keyUID);
  }

  /**
   * Set the value of keyUID
   * @param keyUID New value of keyUID
   */
  public void setKeyUIDWithCheck(String keyUID)
    throws IllegalArgumentException
  {
    // Same rules as setSetIDWithCheck: at most 255 characters and never null.
    if ((keyUID != null) && (keyUID.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field keyUID; limit = 255");
    }
    if (keyUID == null) {
      throw new IllegalArgumentException("Value can't be null keyUID");
    }
    setValue(KEY_UID, keyUID);
  }

  /**
   * Get the value of keyUID
   * @return Value of keyUID
   */
  public String getKeyUID()
  {
    return getStringValue(KEY_UID);
  }

  /**
   * Set the value of anonymize
   * @param anonymize New value of anonymize
   */
  public void setAnonymize(boolean anonymize)
  {
    setValue(ANONYMIZE, anonymize);
  }

  /**
   * Get the value of anonymize
   * @return Value of anonymize
   */
  public boolean isAnonymize()
  {
    // An unset anonymize value reads as false, the same as the constructor default.
    return getBooleanValue(ANONYMIZE, false);
  }

  /**
   * Case-insensitive lookup of a declared column name, e.g. "keyuid" gives "keyUID". Returns null
   * when no column matches.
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
  public boolean isModified(DicomMailTestDataSet originalObject)
  {
    // A missing original always counts as modified. Strings are compared with Objects.equals, so
    // two nulls count as unchanged.
    if (originalObject == null) {
      return true;
    }
    if (getJiveTestDataSetID() != originalObject.getJiveTestDataSetID()) {
      return true;
    }
    if (!Objects.equals(getSetID(), originalObject.getSetID())) {
      return true;
    }
    if (!Objects.equals(getDicomLevel(), originalObject.getDicomLevel())) {
      return true;
    }
    if (!Objects.equals(getKeyUID(), originalObject.getKeyUID())) {
      return true;
    }
    if (isAnonymize() != originalObject.isAnonymize()) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Only the ID feeds the hash. For example, ID 4294967296 (2^32) folds to 1 because its high
    // and low halves are XORed, giving 31 * 1 + 1 = 32.
    result = prime * result + (int) (getJiveTestDataSetID() ^ (getJiveTestDataSetID() >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof DicomMailTestDataSet)) {
      return false;
    }
    DicomMailTestDataSet other = (DicomMailTestDataSet) obj;
    // ID 0 marks a row with no assigned ID. Such a row equals only itself, even against another
    // row whose ID is also 0.
    if (0 == getJiveTestDataSetID()) {
      return false;
    }
    if (getJiveTestDataSetID() != other.getJiveTestDataSetID()) {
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
