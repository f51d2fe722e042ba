package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name ="JiveStudyTag")
@XmlAccessorType( XmlAccessType.FIELD)

public class JiveStudyTag extends DatabaseBaseData {

	private static final long serialVersionUID = 8960447416922215716L;
	

	public static final String TABLE_NAME = "JiveStudyTag";
	
	/**
	 * Name of column jiveStudyTagID
	 */
	public static final String JIVE_STUDY_TAG_ID = "jiveStudyTagID";

	/**
	 * Name of column jiveStudyDataID
	 */
	public static final String JIVE_STUDY_DATA_ID = "jiveStudyDataID";

	/**
	 * Name of column valueset1
	 */
	public static final String VALUESET1 = "valueset1";

	/**
	 * Name of column valueset2
	 */
	public static final String VALUESET2 = "valueset2";

	/**
	 * Name of column valueset3
	 */
	public static final String VALUESET3 = "valueset3";

	/**
	 * Name of column valueset4
	 */
	public static final String VALUESET4 = "valueset4";

	/**
	 * static list with values from public final String fields.
	 * 
	 * @see #getCaseSensitiveName(String readCaseInsensitive)
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		// This order fixes the line order of toString and the search order in
		// getCaseSensitiveName. A new column must be added here as well.
		COLUMN_NAMES.add(JIVE_STUDY_TAG_ID);
		COLUMN_NAMES.add(JIVE_STUDY_DATA_ID);
		COLUMN_NAMES.add(VALUESET1);
		COLUMN_NAMES.add(VALUESET2);
		COLUMN_NAMES.add(VALUESET3);
		COLUMN_NAMES.add(VALUESET4);
	}

	/**
	 * create instance
	 */
	public JiveStudyTag() {
	}

	/**
	 * create instance with values
	 */
	public JiveStudyTag(JiveStudyTag copyFrom) {
		super(copyFrom);
	}

	/**
	 * set value to column "jiveStudyTagID"
	 */
	public void setJiveStudyTagID(JiveDataID jiveStudyTagID) {
		this.setValue(JIVE_STUDY_TAG_ID, jiveStudyTagID);
	}

	/**
	 * Set value to column "jiveStudyTagID" with some parameter checks
	 * 
	 * @throws IllegalArgumentException if checks fails
	 */
	public void setJiveStudyTagIDWithCheck(JiveDataID jiveStudyTagID) throws IllegalArgumentException {
		// Only the two ID columns have checked setters, and those reject null only.
		if(jiveStudyTagID == null) {
			throw new IllegalArgumentException("Value can't be null" + " jiveStudyTagID");
		}
		this.setValue(JIVE_STUDY_TAG_ID, jiveStudyTagID);
	}

	/**
	 * read value of column "jiveStudyTagID"
	 * 
	 * @return can be null
	 */
	public JiveDataID getJiveStudyTagID() {
		return this.getJiveDataIDValue(JIVE_STUDY_TAG_ID);
	}

	/**
	 * set value to column "jiveStudyDataID"
	 */
	public void setJiveStudyDataID(JiveDataID jiveStudyDataID) {
		this.setValue(JIVE_STUDY_DATA_ID, jiveStudyDataID);
	}

	/**
	 * Set value to column "jiveStudyDataID" with some parameter checks
	 * 
	 * @throws IllegalArgumentException if checks fails
	 */
	public void setJiveStudyDataIDWithCheck(JiveDataID jiveStudyDataID) throws IllegalArgumentException {
		if(jiveStudyDataID == null) {
			throw new IllegalArgumentException("Value can't be null" + " jiveStudyDataID");
		}
		this.setValue(JIVE_STUDY_DATA_ID, jiveStudyDataID);
	}

	/**
	 * read value of column "jiveStudyDataID"
	 * 
	 * @return can be null
	 */
	public JiveDataID getJiveStudyDataID() {
		return this.getJiveDataIDValue(JIVE_STUDY_DATA_ID);
	}

	/**
	 * set value to column "valueset1"
	 */
	public void setValueset1(long valueset1) {
		// The valuesets have no checked setter, so any long is stored as given.
		this.setValue(VALUESET1, valueset1);
	}

	/**
	 * read value of column "valueset1"
	 */
	public long getValueset1() {
		return this.getLongValue(VALUESET1);
	}

	/**
	 * set value to column "valueset2"
	 */
	public void setValueset2(long valueset2) {
		this.setValue(VALUESET2, valueset2);
	}

	/**
	 * read value of column "valueset2"
	 */
	public long getValueset2() {
		return this.getLongValue(VALUESET2);
	}

	/**
	 * set value to column "valueset3"
	 */
	public void setValueset3(long valueset3) {
		this.setValue(VALUESET3, valueset3);
	}

	/**
	 * read value of column "valueset3"
	 */
	public long getValueset3() {
		return this.getLongValue(VALUESET3);
	}

	/**
	 * set value to column "valueset4"
	 */
	public void setValueset4(long valueset4) {
		this.setValue(VALUESET4, valueset4);
	}

	/**
	 * read value of column "valueset4"
	 */
	public long getValueset4() {
		return this.getLongValue(VALUESET4);
	}

	/**
	 * use this method to read column name case insensitive. If column
	 * name can't be found in {@link #COLUMN_NAMES} null is returned.
	 * 
	 * @return null if column name does't exist in {@link #COLUMN_NAMES}
	 */
	public String getCaseSensitiveName(String readCaseInsensitive) {
		// A null argument never matches and yields null.
		for(String originalName : COLUMN_NAMES) {
			if(originalName.equalsIgnoreCase(readCaseInsensitive)) {
				return originalName;
			}
		}
		return null;
	}

	/**
	 * Are values in this instance not equal to values in compareTo?
	 * 
	 * @return true if it is not equal
	 */
	public boolean isModified(JiveStudyTag compareTo) {
		// instance is null, so they are different
		if(compareTo == null) {
			// A null comparand always counts as modified.
			return true;
		}
		// compare values
		if(!Objects.equals(getJiveStudyTagID(),compareTo.getJiveStudyTagID())) {
			return true;
		}
		if(!Objects.equals(getJiveStudyDataID(),compareTo.getJiveStudyDataID()))
		{
			return true;
		}
		// Valuesets are primitive longs, so they are compared with != instead of Objects.equals.
		if(getValueset1() != compareTo.getValueset1()) {
			return true;
		}
		if(getValueset2() != compareTo.getValueset2()) {
			return true;
		}
		if(getValueset3() != compareTo.getValueset3()) {
			return true;
		}
		if(getValueset4() != compareTo.getValueset4()) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the tag ID only, to match equals; an unset ID gives 31 * 1 + 0 = 31.
		result = prime * result + ((getJiveStudyTagID() == null) ? 0 : getJiveStudyTagID().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(!(obj instanceof JiveStudyTag)) {
			// Insertion order here sets the line order of toString and the search order of
			// getCaseSensitiveName. A column left out of this list is missing from both.
			return false;
		}
		JiveStudyTag compareTo = (JiveStudyTag) obj;
		// Identity rests on jiveStudyTagID only. Tags with the same tag ID are equal even if
		// jiveStudyDataID or the valuesets differ. A tag with no ID equals only itself.
		if(this.getJiveStudyTagID() == null) {
			return false;
		}
		if(!(this.getJiveStudyTagID().equals(compareTo.getJiveStudyTagID()))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveStudyTag\n");
		for(String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(this.getValue(columnName));
			sb.append("\n");
		}

		return sb.toString();
	}
	
}
