package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Class DicomMailParticipantAddress.
 */
@XmlRootElement(name = "DicomMailParticipantAddress")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailParticipantAddress extends DatabaseBaseData {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = -6495651660510507975L;

  /** The Constant TABLE_NAME. */
  public static final String TABLE_NAME = "DicomMailParticipantAddress";

  /** The Constant JIVE_PARTICIPANT_ADDRESS_ID. */
  public static final String JIVE_PARTICIPANT_ADDRESS_ID = "jiveParticipantAddressID";

  /** The Constant PARTICIPANT_ID. */
  public static final String PARTICIPANT_ID = "participantID";

  /** The Constant ORDER_NUMBER. */
  public static final String ORDER_NUMBER = "orderNumber";

  /** The Constant COMMENT. */
  public static final String COMMENT = "comment";

  /** The Constant STREET1. */
  public static final String STREET1 = "street1";

  /** The Constant STREET2. */
  public static final String STREET2 = "street2";

  /** The Constant ZIP_CODE. */
  public static final String ZIP_CODE = "zipCode";

  /** The Constant CITY. */
  public static final String CITY = "city";

  /** The Constant STATE. */
  public static final String STATE = "state";

  /** The Constant COUNTRY. */
  public static final String COUNTRY = "country";

  /** The Constant COLUMN_NAMES. */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

  static {
    // The order of this list is the order toString prints columns and the order
    // getCaseSensitiveName searches. The string values are the keys passed to setValue and
    // getValue, so renaming a constant's value changes which entry its getter and setter use.
    COLUMN_NAMES.add(JIVE_PARTICIPANT_ADDRESS_ID);
    COLUMN_NAMES.add(PARTICIPANT_ID);
    COLUMN_NAMES.add(ORDER_NUMBER);
    COLUMN_NAMES.add(COMMENT);
    COLUMN_NAMES.add(STREET1);
    COLUMN_NAMES.add(STREET2);
    COLUMN_NAMES.add(ZIP_CODE);
    COLUMN_NAMES.add(CITY);
    COLUMN_NAMES.add(STATE);
    COLUMN_NAMES.add(COUNTRY);
  }

  /**
   * Instantiates a new dicom mail participant address.
   */
  public DicomMailParticipantAddress() {
    super();

    // New instances start with order number 0, the same 0 that getOrderNumber passes to
    // getIntegerValue.
    setOrderNumber(0);
  }

  /**
   * Instantiates a new dicom mail participant address.
   * 
   * @param dicomMailParticipantAddress the dicom mail participant address
   */
  public DicomMailParticipantAddress(final DicomMailParticipantAddress dicomMailParticipantAddress) {
    // Unlike the no-argument constructor, this one does not call setOrderNumber. The order number
    // comes only from what the superclass constructor takes from the source.
    super(dicomMailParticipantAddress);
  }

  /**
   * Sets the jive participant address id.
   * 
   * @param jiveParticipantAddressID the new jive participant address id
   */
  public void setJiveParticipantAddressID(final long jiveParticipantAddressID) {
    setValue(JIVE_PARTICIPANT_ADDRESS_ID, jiveParticipantAddressID);
  }

  /**
   * Gets the jive participant address id.
   * 
   * @return the jive participant address id
   */
  public long getJiveParticipantAddressID() {
    return getLongValue(JIVE_PARTICIPANT_ADDRESS_ID);
  }

  /**
   * Sets the participant id.
   * 
   * @param participantID the new participant id
   */
  public void setParticipantID(final String participantID) {
    setValue(PARTICIPANT_ID, participantID);
  }

  /**
   * Sets the participant id.
   * 
   * @param participantID the new participant id with check
   */
  public void setParticipantIDWithCheck(final String participantID) throws IllegalArgumentException {
    // participantID is limited to 36 characters, while the other text fields allow 255. The null
    // test here only keeps length() from being called on null. Null is then rejected by the next
    // check, so nothing is stored unless both checks pass.
    if ((participantID != null) && (participantID.length() > 36)) {
      throw new IllegalArgumentException("Value too long for field participantID; limit = 36");
    }

    if (participantID == null) {
      throw new IllegalArgumentException("Value can't be null participantID");
    }

    setValue(PARTICIPANT_ID, participantID);
  }

  /**
   * Gets the participant id.
   * 
   * @return the participant id
   */
  public String getParticipantID() {
    return getStringValue(PARTICIPANT_ID);
  }

  /**
   * Sets the order number.
   * 
   * @param orderNumber the new order number
   */
  public void setOrderNumber(final int orderNumber) {
    setValue(ORDER_NUMBER, orderNumber);
  }

  /**
   * Gets the order number.
   * 
   * @return the order number
   */
  public int getOrderNumber() {
    return getIntegerValue(ORDER_NUMBER, 0);
  }

  /**
   * Sets the comment.
   * 
   * @param comment the new comment
   */
  public void setComment(final String comment) {
    setValue(COMMENT, comment);
  }

  /**
   * Sets the comment.
   * 
   * @param comment the new comment with check
   */
  public void setCommentWithCheck(final String comment) throws IllegalArgumentException {
    // Null passes this check and is stored. Only lengths over 255 throw: 255 is accepted and 256
    // is rejected. length() counts UTF-16 units, so a character outside the Basic Multilingual
    // Plane counts as 2.
    if ((comment != null) && (comment.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field comment; limit = 255");
    }

    setValue(COMMENT, comment);
  }

  /**
   * Gets the comment.
   * 
   * @return the comment
   */
  public String getComment() {
    return getStringValue(COMMENT);
  }

  /**
   * Sets the street1.
   * 
   * @param street1 the new street1
   */
  public void setStreet1(final String street1) {
    setValue(STREET1, street1);
  }

  /**
   * Sets the street1.
   * 
   * @param street1 the new street1 with check
   */
  public void setStreet1WithCheck(final String street1) throws IllegalArgumentException {
    if ((street1 != null) && (street1.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field street1; limit = 255");
    }

    setValue(STREET1, street1);
  }

  /**
   * Gets the street1.
   * 
   * @return the street1
   */
  public String getStreet1() {
    return getStringValue(STREET1);
  }

  /**
   * Sets the street2.
   * 
   * @param street2 the new street2
   */
  public void setStreet2(final String street2) {
    setValue(STREET2, street2);
  }

  /**
   * Sets the street2.
   * 
   * @param street2 the new street2 with check
   */
  public void setStreet2WithCheck(final String street2) throws IllegalArgumentException {
    if ((street2 != null) && (street2.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field street2; limit = 255");
    }

    setValue(STREET2, street2);
  }

  /**
   * Gets the street2.
   * 
   * @return the street2
   */
  public String getStreet2() {
    return getStringValue(STREET2);
  }

  /**
   * Sets the zip code.
   * 
   * @param zipCode the new zip code
   */
  public void setZipCode(final String zipCode) {
    setValue(ZIP_CODE, zipCode);
  }

  /**
   * Sets the zip code.
   * 
   * @param zipCode the new zip code with check
   */
  public void setZipCodeWithCheck(final String zipCode) throws IllegalArgumentException {
    if ((zipCode != null) && (zipCode.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field zipCode; limit = 255");
    }

    setValue(ZIP_CODE, zipCode);
  }

  /**
   * Gets the zip code.
   * 
   * @return the zip code
   */
  public String getZipCode() {
    return getStringValue(ZIP_CODE);
  }

  /**
   * Sets the city.
   * 
   * @param city the new city
   */
  public void setCity(final String city) {
    setValue(CITY, city);
  }

  /**
   * Sets the city.
   * 
   * @param city the new city with check
   */
  public void setCityWithCheck(final String city) throws IllegalArgumentException {
    if ((city != null) && (city.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field city; limit = 255");
    }

    setValue(CITY, city);
  }

  /**
   * Gets the city.
   * 
   * @return the city
   */
  public String getCity() {
    return getStringValue(CITY);
  }

  /**
   * Sets the state.
   * 
   * @param state the new state
   */
  public void setState(final String state) {
    setValue(STATE, state);
  }

  /**
   * Sets the state.
   * 
   * @param state the new state with check
   */
  public void setStateWithCheck(final String state) throws IllegalArgumentException {
    if ((state != null) && (state.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field state; limit = 255");
    }

    setValue(STATE, state);
  }

  /**
   * Gets the state.
   * 
   * @return the state
   */
  public String getState() {
    return getStringValue(STATE);
  }

  /**
   * Sets the country.
   * 
   * @param country the new country
   */
  public void setCountry(final String country) {
    setValue(COUNTRY, country);
  }

  /**
   * Sets the country.
   * 
   * @param country the new country with check
   */
  public void setCountryWithCheck(final String country) throws IllegalArgumentException {
    if ((country != null) && (country.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field country; limit = 255");
    }

    setValue(COUNTRY, country);
  }

  /**
   * Gets the country.
   * 
   * @return the country
   */
  public String getCountry() {
    return getStringValue(COUNTRY);
  }

  /**
   * Gets the case sensitive name.
   * 
   * @param column_Name the column_ name
   * @return the case sensitive name
   */
  public String getCaseSensitiveName(final String column_Name) {
    // This matches column names case-insensitively and returns the spelling defined in
    // COLUMN_NAMES, e.g. "ZIPCODE" gives "zipCode". It returns null when nothing matches, which
    // includes a null argument, since equalsIgnoreCase(null) is false.
    for (String name : COLUMN_NAMES) {
      if (name.equalsIgnoreCase(column_Name)) {
        return name;
      }
    }

    return null;
  }

  /**
   * Checks if is modified.
   * 
   * @param dicomMailParticipantAddress the dicom mail participant address
   * @return true, if is modified
   */
  public boolean isModified(final DicomMailParticipantAddress dicomMailParticipantAddress) {
    // A null argument counts as modified. Every column in COLUMN_NAMES is compared, the ID
    // included, so an otherwise identical copy with another ID counts as modified. String fields
    // use Objects.equals, so two nulls count as unchanged. A new column needs its own check here.
    if (dicomMailParticipantAddress == null) {
      return true;
    }

    if (getJiveParticipantAddressID() != dicomMailParticipantAddress.getJiveParticipantAddressID()) {
      return true;
    }

    if (!Objects.equals(getParticipantID(), dicomMailParticipantAddress.getParticipantID())) {
      return true;
    }

    if (getOrderNumber() != dicomMailParticipantAddress.getOrderNumber()) {
      return true;
    }

    if (!Objects.equals(getComment(), dicomMailParticipantAddress.getComment())) {
      return true;
    }

    if (!Objects.equals(getStreet1(), dicomMailParticipantAddress.getStreet1())) {
      return true;
    }

    if (!Objects.equals(getStreet2(), dicomMailParticipantAddress.getStreet2())) {
      return true;
    }

    if (!Objects.equals(getZipCode(), dicomMailParticipantAddress.getZipCode())) {
      return true;
    }

    if (!Objects.equals(getCity(), dicomMailParticipantAddress.getCity())) {
      return true;
    }

    if (!Objects.equals(getState(), dicomMailParticipantAddress.getState())) {
      return true;
    }

    if (!Objects.equals(getCountry(), dicomMailParticipantAddress.getCountry())) {
      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    // The hash uses only the ID, which keeps it consistent with equals. The long is folded by XOR
    // of its high and low 32 bits. For example, ID 5 gives 31 + 5 = 36, and ID 4294967296 (2^32)
    // folds to 1 and gives 32.
    final int prime = 31;
    int result = 1;

    long temp = getJiveParticipantAddressID();
    result = prime * result + (int) (temp ^ (temp >>> 32));

    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }

    // instanceof also accepts subclasses of this class.
    if (!(obj instanceof DicomMailParticipantAddress)) {
      return false;
    }

    DicomMailParticipantAddress other = (DicomMailParticipantAddress) obj;

    // An instance whose ID is 0 equals only itself, through the same-reference check above. Two
    // separate instances with ID 0 are never equal, even when every field matches. They still
    // share hash code 31, which the equals/hashCode contract allows.
    if (getJiveParticipantAddressID() == 0) {
      return false;
    }

    if (getJiveParticipantAddressID() != other.getJiveParticipantAddressID()) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();

    builder.append("DicomMailParticipantAddress\n");
    for (String columnName : COLUMN_NAMES) {
      // The loop runs over a snapshot of the CopyOnWriteArrayList, so an add to COLUMN_NAMES
      // during the loop cannot throw ConcurrentModificationException. A null value prints as the
      // text null.
      builder.append(columnName + ": " + getValue(columnName) + "\n");
    }

    return builder.toString();
  }

}
