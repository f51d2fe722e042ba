package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Class DicomMailParticipantInformation.
 */
@XmlRootElement(name = "DicomMailParticipantInformation")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailParticipantInformation extends DatabaseBaseData {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1700051069496298852L;

  /** The Constant TABLE_NAME. */
  public static final String TABLE_NAME = "DicomMailParticipantInformation";

  /** The Constant JIVE_PARTICIPANT_INFORMATION_ID. */
  public static final String JIVE_PARTICIPANT_INFORMATION_ID = "jiveParticipantInformationID";

  /** The Constant PARTICIPANT_ID. */
  public static final String PARTICIPANT_ID = "participantID";

  /** The Constant ORDER_NUMBER. */
  public static final String ORDER_NUMBER = "orderNumber";

  /** The Constant REAL_LIFE_EMAIL_ADDRESS. */
  public static final String REAL_LIFE_EMAIL_ADDRESS = "realLifeEmailAddress";

  /** The Constant FAX. */
  public static final String FAX = "fax";

  /** The Constant MOBILE. */
  public static final String MOBILE = "mobile";

  /** The Constant PHONE. */
  public static final String PHONE = "phone";

  /** The Constant PAGER. */
  public static final String PAGER = "pager";

  /** The Constant WEBSITE. */
  public static final String WEBSITE = "website";

  /** The Constant COMMENT. */
  public static final String COMMENT = "comment";

  /** The Constant COLUMN_NAMES. */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

  static {
    // This order drives both toString output and the search in getCaseSensitiveName. Each string
    // value is the key given to setValue and getValue. The values "participantID", "orderNumber"
    // and "comment" are spelled the same as in DicomMailParticipantAddress.
    COLUMN_NAMES.add(JIVE_PARTICIPANT_INFORMATION_ID);
    COLUMN_NAMES.add(PARTICIPANT_ID);
    COLUMN_NAMES.add(ORDER_NUMBER);
    COLUMN_NAMES.add(REAL_LIFE_EMAIL_ADDRESS);
    COLUMN_NAMES.add(FAX);
    COLUMN_NAMES.add(MOBILE);
    COLUMN_NAMES.add(PHONE);
    COLUMN_NAMES.add(PAGER);
    COLUMN_NAMES.add(WEBSITE);
    COLUMN_NAMES.add(COMMENT);
  }

  /**
   * Instantiates a new dicom mail participant information.
   */
  public DicomMailParticipantInformation() {
    super();

    // A fresh instance holds order number 0, the same 0 that getOrderNumber passes to
    // getIntegerValue.
    setOrderNumber(0);
  }

  /**
   * Instantiates a new dicom mail participant information.
   * 
   * @param dicomMailParticipantInformation the dicom mail participant information
   */
  public DicomMailParticipantInformation(final DicomMailParticipantInformation dicomMailParticipantInformation) {
    // No setOrderNumber call here, unlike the no-argument constructor. The order number comes only
    // from what the superclass constructor takes from the source.
    super(dicomMailParticipantInformation);
  }

  /**
   * Sets the jive participant information id.
   * 
   * @param jiveParticipantInformationID the new jive participant information id
   */
  public void setJiveParticipantInformationID(final long jiveParticipantInformationID) {
    setValue(JIVE_PARTICIPANT_INFORMATION_ID, jiveParticipantInformationID);
  }

  /**
   * Gets the jive participant information id.
   * 
   * @return the jive participant information id
   */
  public long getJiveParticipantInformationID() {
    return getLongValue(JIVE_PARTICIPANT_INFORMATION_ID);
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
    // The limit is 36 characters for participantID and 255 for every other text field of this
    // class. Null skips this length test only to be rejected just below. A valid value must be
    // non-null and 1 to 36 characters long, or empty.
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
   * Sets the real life email address.
   * 
   * @param realLifeEmailAddress the new real life email address
   */
  public void setRealLifeEmailAddress(final String realLifeEmailAddress) {
    setValue(REAL_LIFE_EMAIL_ADDRESS, realLifeEmailAddress);
  }

  /**
   * Sets the real life email address.
   * 
   * @param realLifeEmailAddress the new real life email address with check
   */
  public void setRealLifeEmailAddressWithCheck(final String realLifeEmailAddress) throws IllegalArgumentException {
    // Null is allowed and stored. Any string up to 255 characters passes, and 256 or more throws
    // before setValue runs, so a rejected value leaves the old one in place. length() counts
    // UTF-16 units, not code points.
    if ((realLifeEmailAddress != null) && (realLifeEmailAddress.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field realLifeEmailAddress; limit = 255");
    }

    setValue(REAL_LIFE_EMAIL_ADDRESS, realLifeEmailAddress);
  }

  /**
   * Gets the real life email address.
   * 
   * @return the real life email address
   */
  public String getRealLifeEmailAddress() {
    return getStringValue(REAL_LIFE_EMAIL_ADDRESS);
  }

  /**
   * Sets the fax.
   * 
   * @param fax the new fax
   */
  public void setFax(final String fax) {
    setValue(FAX, fax);
  }

  /**
   * Sets the fax.
   * 
   * @param fax the new fax with check
   */
  public void setFaxWithCheck(final String fax) throws IllegalArgumentException {
    if ((fax != null) && (fax.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field fax; limit = 255");
    }

    setValue(FAX, fax);
  }

  /**
   * Gets the fax.
   * 
   * @return the fax
   */
  public String getFax() {
    return getStringValue(FAX);
  }

  /**
   * Sets the mobile.
   * 
   * @param mobile the new mobile
   */
  public void setMobile(final String mobile) {
    setValue(MOBILE, mobile);
  }

  /**
   * Sets the mobile.
   * 
   * @param mobile the new mobile with check
   */
  public void setMobileWithCheck(final String mobile) throws IllegalArgumentException {
    if ((mobile != null) && (mobile.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field mobile; limit = 255");
    }

    setValue(MOBILE, mobile);
  }

  /**
   * Gets the mobile.
   * 
   * @return the mobile
   */
  public String getMobile() {
    return getStringValue(MOBILE);
  }

  /**
   * Sets the phone.
   * 
   * @param phone the new phone
   */
  public void setPhone(final String phone) {
    setValue(PHONE, phone);
  }

  /**
   * Sets the phone.
   * 
   * @param phone the new phone with check
   */
  public void setPhoneWithCheck(final String phone) throws IllegalArgumentException {
    if ((phone != null) && (phone.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field phone; limit = 255");
    }

    setValue(PHONE, phone);
  }

  /**
   * Gets the phone.
   * 
   * @return the phone
   */
  public String getPhone() {
    return getStringValue(PHONE);
  }

  /**
   * Sets the pager.
   * 
   * @param pager the new pager
   */
  public void setPager(final String pager) {
    setValue(PAGER, pager);
  }

  /**
   * Sets the pager.
   * 
   * @param pager the new pager with check
   */
  public void setPagerWithCheck(final String pager) throws IllegalArgumentException {
    if ((pager != null) && (pager.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field pager; limit = 255");
    }

    setValue(PAGER, pager);
  }

  /**
   * Gets the pager.
   * 
   * @return the pager
   */
  public String getPager() {
    return getStringValue(PAGER);
  }

  /**
   * Sets the website.
   * 
   * @param website the new website
   */
  public void setWebsite(final String website) {
    setValue(WEBSITE, website);
  }

  /**
   * Sets the website.
   * 
   * @param website the new website with check
   */
  public void setWebsiteWithCheck(final String website) throws IllegalArgumentException {
    if ((website != null) && (website.length() > 255)) {
      throw new IllegalArgumentException("Value too long for field website; limit = 255");
    }

    setValue(WEBSITE, website);
  }

  /**
   * Gets the website.
   * 
   * @return the website
   */
  public String getWebsite() {
    return getStringValue(WEBSITE);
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
   * Gets the case sensitive name.
   * 
   * @param column_Name the column_ name
   * @return the case sensitive name
   */
  public String getCaseSensitiveName(final String column_Name) {
    // The lookup ignores case and returns the name as defined in COLUMN_NAMES, e.g.
    // "REALLIFEEMAILADDRESS" gives "realLifeEmailAddress". Unknown names and null both give null,
    // because equalsIgnoreCase(null) returns false.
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
   * @param dicomMailParticipantInformation the dicom mail participant information
   * @return true, if is modified
   */
  public boolean isModified(final DicomMailParticipantInformation dicomMailParticipantInformation) {
    // Comparing with null reports a change. All ten columns are checked, the ID among them, so two
    // records with equal content but different IDs count as modified. Objects.equals treats two
    // null strings as equal. Adding a column to COLUMN_NAMES needs a matching check here.
    if (dicomMailParticipantInformation == null) {
      return true;
    }

    if (getJiveParticipantInformationID() != dicomMailParticipantInformation.getJiveParticipantInformationID()) {
      return true;
    }

    if (!Objects.equals(getParticipantID(), dicomMailParticipantInformation.getParticipantID())) {
      return true;
    }

    if (getOrderNumber() != dicomMailParticipantInformation.getOrderNumber()) {
      return true;
    }

    if (!Objects.equals(getRealLifeEmailAddress(), dicomMailParticipantInformation.getRealLifeEmailAddress())) {
      return true;
    }

    if (!Objects.equals(getFax(), dicomMailParticipantInformation.getFax())) {
      return true;
    }

    if (!Objects.equals(getMobile(), dicomMailParticipantInformation.getMobile())) {
      return true;
    }

    if (!Objects.equals(getPhone(), dicomMailParticipantInformation.getPhone())) {
      return true;
    }

    if (!Objects.equals(getPager(), dicomMailParticipantInformation.getPager())) {
      return true;
    }

    if (!Objects.equals(getWebsite(), dicomMailParticipantInformation.getWebsite())) {
      return true;
    }

    if (!Objects.equals(getComment(), dicomMailParticipantInformation.getComment())) {
      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    // Only the ID feeds the hash, in step with equals. The long is folded by XOR of its upper and
    // lower halves. For example, ID 12 gives 31 + 12 = 43, while ID -1 folds to 0 and gives 31,
    // the same as ID 0.
    final int prime = 31;
    int result = 1;

    long temp = getJiveParticipantInformationID();
    result = prime * result + (int) (temp ^ (temp >>> 32));

    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }

    // Subclass instances pass this check as well.
    if (!(obj instanceof DicomMailParticipantInformation)) {
      return false;
    }

    DicomMailParticipantInformation other = (DicomMailParticipantInformation) obj;

    // With ID 0, this instance equals only itself, through the reference check above. Two distinct
    // instances with ID 0 are never equal, even with identical fields. Their shared hash code 31
    // does not break the equals/hashCode contract.
    if (getJiveParticipantInformationID() == 0) {
      return false;
    }

    if (getJiveParticipantInformationID() != other.getJiveParticipantInformationID()) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();

    builder.append("DicomMailParticipantInformation\n");
    for (String columnName : COLUMN_NAMES) {
      // This iterates a snapshot of the CopyOnWriteArrayList, so concurrent adds to COLUMN_NAMES
      // cannot throw ConcurrentModificationException here. Null values appear as the text null.
      builder.append(columnName + ": " + getValue(columnName) + "\n");
    }

    return builder.toString();
  }

}
