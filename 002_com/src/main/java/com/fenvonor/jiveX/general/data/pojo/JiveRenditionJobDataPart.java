/*
 * Holds one row of the JiveRenditionJobDataPart table as a record keyed by column name, with each
 * typed accessor forwarding to the inherited store under a column-name constant. Identity combines
 * the double jiveJobDataID with the JiveDataID jiveJobDataPartID: both feed hashCode, and both
 * must match in equals. The WithCheck setters guard length or null before storing. isModified
 * compares all seven columns, and toString and getCaseSensitiveName follow COLUMN_NAMES order.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;


@XmlRootElement(name="JiveRenditionJobDataPart")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveRenditionJobDataPart extends DatabaseBaseData{

	private static final long serialVersionUID = -5531486780045142974L;
	public static final String TABLE_NAME = "JiveRenditionJobDataPart";

	public static final String JIVE_JOB_DATA_ID = "jiveJobDataID";
	public static final String JIVE_JOB_DATA_PART_ID = "jiveJobDataPartID";
	public static final String SERIES_INSTANCE_UID = "seriesInstanceUID";
	public static final String SOP_INSTANCE_UID = "sopInstanceUID";
	public static final String PAGES = "pages";
	public static final String SORT_ORDER = "sortOrder";
	public static final String VISIT_NUMBER = "visitNumber";

	/**
	 * The list order drives toString and getCaseSensitiveName, so a new column must be added both
	 * to the constants and to this list.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {

		COLUMN_NAMES.add(JIVE_JOB_DATA_ID);
		COLUMN_NAMES.add(JIVE_JOB_DATA_PART_ID);
		COLUMN_NAMES.add(SERIES_INSTANCE_UID);
		COLUMN_NAMES.add(SOP_INSTANCE_UID);
		COLUMN_NAMES.add(PAGES);
		COLUMN_NAMES.add(SORT_ORDER);
		COLUMN_NAMES.add(VISIT_NUMBER);

	}


	public JiveRenditionJobDataPart() {


	}


	public JiveRenditionJobDataPart(JiveRenditionJobDataPart copyFrom) {

		super(copyFrom);

	}



	/**
	 * The job ID is stored and returned as a double. equals and hashCode work on its bit pattern,
	 * while isModified works on its numeric value.
	 */
	public void setJiveJobDataID(double jiveJobDataID) {

		setValue(JIVE_JOB_DATA_ID, jiveJobDataID);

	}

	public double getJiveJobDataID() {

		return getDoubleValue(JIVE_JOB_DATA_ID);

	}

	public void setJiveJobDataPartID(JiveDataID jiveJobDataPartID) {

		setValue(JIVE_JOB_DATA_PART_ID, jiveJobDataPartID);

	}

	/**
	 * Rejects null before storing; the plain setter above does not check.
	 */
	public void setJiveJobDataPartIDWithCheck(JiveDataID jiveJobDataPartID) throws IllegalArgumentException {

		if (jiveJobDataPartID == null) {

			throw new IllegalArgumentException("Value can't be null jiveJobDataPartID");

		}

		setValue(JIVE_JOB_DATA_PART_ID, jiveJobDataPartID);

	}

	public JiveDataID getJiveJobDataPartID() {

		return getJiveDataIDValue(JIVE_JOB_DATA_PART_ID);

	}

	public void setSeriesInstanceUID(String seriesInstanceUID) {

		setValue(SERIES_INSTANCE_UID, seriesInstanceUID);

	}

	public void setSeriesInstanceUIDWithCheck(String seriesInstanceUID) throws IllegalArgumentException {

		if (seriesInstanceUID != null && seriesInstanceUID.length() > 64) {

			throw new IllegalArgumentException("Value too long for field seriesInstanceUID; limit = 64");

		}

		setValue(SERIES_INSTANCE_UID, seriesInstanceUID);

	}

	public String getSeriesInstanceUID() {

		return getStringValue(SERIES_INSTANCE_UID);

	}

	public void setSopInstanceUID(String sopInstanceUID) {

		setValue(SOP_INSTANCE_UID, sopInstanceUID);

	}

	public void setSopInstanceUIDWithCheck(String sopInstanceUID) throws IllegalArgumentException {

		if (sopInstanceUID != null && sopInstanceUID.length() > 64) {

			throw new IllegalArgumentException("Value too long for field sopInstanceUID; limit = 64");

		}

		setValue(SOP_INSTANCE_UID, sopInstanceUID);

	}

	public String getSopInstanceUID() {

		return getStringValue(SOP_INSTANCE_UID);

	}

	public void setPages(String pages) {

		setValue(PAGES, pages);

	}

	/**
	 * pages allows up to 255 characters, unlike the 64-character limit on the UID and visit-number
	 * columns. A null value is stored without error.
	 */
	public void setPagesWithCheck(String pages) throws IllegalArgumentException {

		if (pages != null && pages.length() > 255) {

			throw new IllegalArgumentException("Value too long for field pages; limit = 255");

		}

		setValue(PAGES, pages);

	}

	public String getPages() {

		return getStringValue(PAGES);

	}

	/**
	 * sortOrder has no WithCheck variant, so any int value is stored.
	 */
	public void setSortOrder(int sortOrder) {

		setValue(SORT_ORDER, sortOrder);

	}

	public int getSortOrder() {

		return getIntegerValue(SORT_ORDER);

	}

	public void setVisitNumber(String visitNumber) {

		setValue(VISIT_NUMBER, visitNumber);

	}

	public void setVisitNumberWithCheck(String visitNumber) throws IllegalArgumentException {

		if (visitNumber != null && visitNumber.length() > 64) {

			throw new IllegalArgumentException("Value too long for field visitNumber; limit = 64");

		}

		setValue(VISIT_NUMBER, visitNumber);

	}

	public String getVisitNumber() {

		return getStringValue(VISIT_NUMBER);

	}


	/**
	 * Returns the stored spelling of a column name matched case-insensitively, for example "PAGES"
	 * gives "pages". Unknown names and null give null.
	 */
	public String getCaseSensitiveName(String columnName) {

		for (String originalName : COLUMN_NAMES) {

			if (originalName.equalsIgnoreCase(columnName)) {

				return originalName;

			}

		}

		return null;

	}



	public boolean isModified(JiveRenditionJobDataPart compareTo) {

		if(compareTo == null) {

			return true;

		}

		// This uses a primitive !=, so 0.0 and -0.0 count as unchanged, while a NaN ID always
		// reports modified.
		if(getJiveJobDataID() != compareTo.getJiveJobDataID()) {

			return true;

		}

		if(!Objects.equals(getJiveJobDataPartID(),compareTo.getJiveJobDataPartID())) {

			return true;

		}

		if(!Objects.equals(getSeriesInstanceUID(),compareTo.getSeriesInstanceUID())) {

			return true;

		}

		if(!Objects.equals(getSopInstanceUID(),compareTo.getSopInstanceUID())) {

			return true;

		}

		if(!Objects.equals(getPages(),compareTo.getPages())) {

			return true;

		}

		if(getSortOrder() != compareTo.getSortOrder()) {

			return true;

		}

		if(!Objects.equals(getVisitNumber(),compareTo.getVisitNumber())) {

			return true;

		}

		return false;

	}


	@Override
	public int hashCode() {

		// Combines both key columns, in the order equals checks them. For jiveJobDataID 1.0 the
		// bits are 0x3FF0000000000000, which fold to 0x3FF00000 = 1072693248, so result becomes 31
		// + 1072693248 = 1072693279. That value is then multiplied by 31 and added to the part
		// ID's hash, or to 0 when the part ID is null.
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(getJiveJobDataID());
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((getJiveJobDataPartID() == null) ? 0 : getJiveJobDataPartID().hashCode());
		return result;

	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (!(obj instanceof JiveRenditionJobDataPart))
			return false;
		JiveRenditionJobDataPart compareTo = (JiveRenditionJobDataPart) obj;

		// Only the all-zero bit pattern of +0.0 counts as an unassigned ID and makes equals false.
		// Because the next line compares bit patterns rather than values, NaN matches NaN, while
		// 0.0 and -0.0 differ.
		if(Double.doubleToLongBits(getJiveJobDataID()) == 0) {
			return false;
		}
		if (Double.doubleToLongBits(getJiveJobDataID()) != Double.doubleToLongBits(compareTo.getJiveJobDataID()))
			return false;
		// A null part ID also makes this record unequal to everything but itself, including
		// another record whose part ID is null.
		if(getJiveJobDataPartID() == null){
			return false;
		}
		else
			if (!getJiveJobDataPartID().equals(compareTo.getJiveJobDataPartID()))
				return false;

		return true;

	}


	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("JiveRenditionJobDataPart\n");

		// Writes one "name: value" line per column, in COLUMN_NAMES order, below the class-name
		// header.
		for (String columnName : COLUMN_NAMES) {

			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");

		}

		return sb.toString();

	}

}
