package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * POJO class for table DicomMailParticipantInformation.
 */
@XmlRootElement(name = "DicomMailParticipantInformation")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailParticipantInformation extends DatabaseBaseData
{

	/**
	 * Serial Version ID
	 */
	private static final long serialVersionUID = 1700051069496298852L;

	/**
	 * TABLE_NAME = DicomMailParticipantInformation
	 */
	public static final String TABLE_NAME = "DicomMailParticipantInformation";

	/**
	 * Column name for the database field jiveParticipantInformationID
	 */
	public static final String JIVE_PARTICIPANT_INFORMATION_ID = "jiveParticipantInformationID";

	/**
	 * Column name for the database field participantID
	 */
	public static final String PARTICIPANT_ID = "participantID";

	/**
	 * Column name for the database field orderNumber
	 */
	public static final String ORDER_NUMBER = "orderNumber";

	/**
	 * Column name for the database field realLifeEmailAddress
	 */
	public static final String REAL_LIFE_EMAIL_ADDRESS = "realLifeEmailAddress";

	/**
	 * Column name for the database field fax
	 */
	public static final String FAX = "fax";

	/**
	 * Column name for the database field mobile
	 */
	public static final String MOBILE = "mobile";

	/**
	 * Column name for the database field phone
	 */
	public static final String PHONE = "phone";

	/**
	 * Column name for the database field pager
	 */
	public static final String PAGER = "pager";

	/**
	 * Column name for the database field website
	 */
	public static final String WEBSITE = "website";

	/**
	 * Column name for the database field comment
	 */
	public static final String COMMENT = "comment";

	/**
	 * List of all column names
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	/**
	 * The add order fixes the order toString prints and the order getCaseSensitiveName scans. Each
	 * entry is spelled exactly like its constant above, so renaming a column means changing both.
	 */
	static
	{
		COLUMN_NAMES.add("jiveParticipantInformationID");
		COLUMN_NAMES.add("participantID");
		COLUMN_NAMES.add("orderNumber");
		COLUMN_NAMES.add("realLifeEmailAddress");
		COLUMN_NAMES.add("fax");
		COLUMN_NAMES.add("mobile");
		COLUMN_NAMES.add("phone");
		COLUMN_NAMES.add("pager");
		COLUMN_NAMES.add("website");
		COLUMN_NAMES.add("comment");
	}

	/**
	 * Default constructor, creates empty class
	 */
	public DicomMailParticipantInformation()
	{
		super();
		// Stores orderNumber as 0 explicitly rather than leaving it absent. The copy constructor
		// skips this and takes whatever copyFrom holds.
		setOrderNumber(0);
	}

	/**
	 * Creates class and copies values from the copyFrom object
	 * 
	 * @param copyFrom
	 *            DicomMailParticipantInformation instance to copy from
	 */
	public DicomMailParticipantInformation(DicomMailParticipantInformation copyFrom)
	{
		// Values come from copyFrom through the base class, so orderNumber is not reset to 0 here.
		super(copyFrom);
	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.jiveParticipantInformationID
	 */
	public void setJiveParticipantInformationID(long jiveParticipantInformationID)
	{

		setValue(JIVE_PARTICIPANT_INFORMATION_ID, jiveParticipantInformationID);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.jiveParticipantInformationID
	 */
	public long getJiveParticipantInformationID()
	{

		return getLongValue(JIVE_PARTICIPANT_INFORMATION_ID);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.participantID
	 */
	public void setParticipantID(String participantID)
	{

		// No length or null check here. setParticipantIDWithCheck enforces the non-null,
		// 36-character rule.
		setValue(PARTICIPANT_ID, participantID);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.participantID
	 *
	 * @throws IllegalArgumentException
	 *             if the given value violates the column constraint
	 */
	public void setParticipantIDWithCheck(String participantID) throws IllegalArgumentException
	{

		// Length is tested before null, but both cases throw, so a null never reaches setValue. An
		// empty string passes. The limit counts String.length() chars, so 36 pass and 37 throw.
		if (participantID != null && participantID.length() > 36)
			throw new IllegalArgumentException("Value too long for field participantID; limit = 36");
		if (participantID == null) throw new IllegalArgumentException("Value can't be null participantID");

		setValue(PARTICIPANT_ID, participantID);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.participantID
	 */
	public String getParticipantID()
	{

		return getStringValue(PARTICIPANT_ID);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.orderNumber
	 */
	public void setOrderNumber(int orderNumber)
	{

		setValue(ORDER_NUMBER, orderNumber);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.orderNumber
	 */
	public int getOrderNumber()
	{

		// An absent value reads as 0, the same value the default constructor stores.
		return getIntegerValue(ORDER_NUMBER, 0);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.realLifeEmailAddress Property description: real-life e-mail address
	 */
	public void setRealLifeEmailAddress(String realLifeEmailAddress)
	{

		setValue(REAL_LIFE_EMAIL_ADDRESS, realLifeEmailAddress);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.realLifeEmailAddress Property description: real-life e-mail address
	 *
	 * @throws IllegalArgumentException
	 *             if the given value violates the column constraint
	 */
	public void setRealLifeEmailAddressWithCheck(String realLifeEmailAddress) throws IllegalArgumentException
	{

		// Null is allowed for this column; only a length over 255 is rejected. The fax, mobile,
		// phone, pager, website and comment checks below follow the same rule.
		if (realLifeEmailAddress != null && realLifeEmailAddress.length() > 255)
			throw new IllegalArgumentException("Value too long for field realLifeEmailAddress; limit = 255");

		setValue(REAL_LIFE_EMAIL_ADDRESS, realLifeEmailAddress);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.realLifeEmailAddress Property description: real-life e-mail address
	 */
	public String getRealLifeEmailAddress()
	{

		return getStringValue(REAL_LIFE_EMAIL_ADDRESS);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.fax
	 */
	public void setFax(String fax)
	{

		setValue(FAX, fax);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.fax
	 *
	 * @throws IllegalArgumentException
	 *             if the given value violates the column constraint
	 */
	public void setFaxWithCheck(String fax) throws IllegalArgumentException
	{

		if (fax != null && fax.length() > 255) throw new IllegalArgumentException("Value too long for field fax; limit = 255");

		setValue(FAX, fax);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.fax
	 */
	public String getFax()
	{

		return getStringValue(FAX);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.mobile
	 */
	public void setMobile(String mobile)
	{

		setValue(MOBILE, mobile);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.mobile
	 *
	 * @throws IllegalArgumentException
	 *             if the given value violates the column constraint
	 */
	public void setMobileWithCheck(String mobile) throws IllegalArgumentException
	{

		if (mobile != null && mobile.length() > 255) throw new IllegalArgumentException("Value too long for field mobile; limit = 255");

		setValue(MOBILE, mobile);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.mobile
	 */
	public String getMobile()
	{

		return getStringValue(MOBILE);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.phone
	 */
	public void setPhone(String phone)
	{

		setValue(PHONE, phone);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.phone
	 *
	 * @throws IllegalArgumentException
	 *             if the given value violates the column constraint
	 */
	public void setPhoneWithCheck(String phone) throws IllegalArgumentException
	{

		if (phone != null && phone.length() > 255) throw new IllegalArgumentException("Value too long for field phone; limit = 255");

		setValue(PHONE, phone);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.phone
	 */
	public String getPhone()
	{

		return getStringValue(PHONE);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.pager
	 */
	public void setPager(String pager)
	{

		setValue(PAGER, pager);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.pager
	 *
	 * @throws IllegalArgumentException
	 *             if the given value violates the column constraint
	 */
	public void setPagerWithCheck(String pager) throws IllegalArgumentException
	{

		if (pager != null && pager.length() > 255) throw new IllegalArgumentException("Value too long for field pager; limit = 255");

		setValue(PAGER, pager);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.pager
	 */
	public String getPager()
	{

		return getStringValue(PAGER);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.website
	 */
	public void setWebsite(String website)
	{

		setValue(WEBSITE, website);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.website
	 *
	 * @throws IllegalArgumentException
	 *             if the given value violates the column constraint
	 */
	public void setWebsiteWithCheck(String website) throws IllegalArgumentException
	{

		if (website != null && website.length() > 255) throw new IllegalArgumentException("Value too long for field website; limit = 255");

		setValue(WEBSITE, website);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.website
	 */
	public String getWebsite()
	{

		return getStringValue(WEBSITE);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.comment
	 */
	public void setComment(String comment)
	{

		setValue(COMMENT, comment);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.comment
	 *
	 * @throws IllegalArgumentException
	 *             if the given value violates the column constraint
	 */
	public void setCommentWithCheck(String comment) throws IllegalArgumentException
	{

		if (comment != null && comment.length() > 255) throw new IllegalArgumentException("Value too long for field comment; limit = 255");

		setValue(COMMENT, comment);

	}

	/**
	 * Property DBNAME.DicomMailParticipantInformation.comment
	 */
	public String getComment()
	{

		return getStringValue(COMMENT);

	}

	/**
	 * Returns the column name as declared in COLUMN_NAMES, matched case-insensitively, or null if unknown.
	 */
	public String getCaseSensitiveName(String columnName)
	{
		// Linear scan in declaration order. A null columnName never matches, because
		// equalsIgnoreCase(null) is false, so null is returned.
		for (String originalName : COLUMN_NAMES)
			if (originalName.equalsIgnoreCase(columnName)) return originalName;
		return null;

	}

	/**
	 * Returns true if any column value differs from compareTo, or compareTo is null.
	 */
	public boolean isModified(DicomMailParticipantInformation compareTo)
	{

		// A missing comparison object counts as a change.
		if (compareTo == null) return true;

		// PK is of type long
		if (this.getJiveParticipantInformationID() != compareTo.getJiveParticipantInformationID()) return true;

		// Normal Attributes
		if (!Objects.equals(this.getParticipantID(), compareTo.getParticipantID())) return true;
		if (this.getOrderNumber() != compareTo.getOrderNumber()) return true;
		// Objects.equals treats two nulls as equal, but null and an empty string as different.
		if (!Objects.equals(this.getRealLifeEmailAddress(), compareTo.getRealLifeEmailAddress())) return true;
		if (!Objects.equals(this.getFax(), compareTo.getFax())) return true;
		if (!Objects.equals(this.getMobile(), compareTo.getMobile())) return true;
		if (!Objects.equals(this.getPhone(), compareTo.getPhone())) return true;
		if (!Objects.equals(this.getPager(), compareTo.getPager())) return true;
		if (!Objects.equals(this.getWebsite(), compareTo.getWebsite())) return true;
		if (!Objects.equals(this.getComment(), compareTo.getComment())) return true;

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;

		// uses PK
		long longValue;
		longValue = this.getJiveParticipantInformationID();
		// The >>> binds tighter than ^, so the high 32 bits fold into the low ones, as in
		// Long.hashCode. For example, ID 5 gives 31 + 5 = 36, and ID 4294967296 (2^32) folds to 1,
		// giving 32.
		result = result * prime + (int) (longValue ^ longValue >>> 32);

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (!(obj instanceof DicomMailParticipantInformation)) return false;
		// Equality rests on the primary key alone, which keeps it consistent with hashCode. An
		// instance whose ID is 0 equals only itself, by the reference check above, so two such
		// instances never merge in a set.
		DicomMailParticipantInformation compareTo = (DicomMailParticipantInformation) obj;

		// uses PK
		if (this.getJiveParticipantInformationID() == 0) return false;
		if (this.getJiveParticipantInformationID() != compareTo.getJiveParticipantInformationID()) return false;

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("DicomMailParticipantInformation\n");
		// Columns print in COLUMN_NAMES order, one per line.
		for (String columnName : COLUMN_NAMES)
		{
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}
}
