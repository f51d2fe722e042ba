package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name ="JiveStudyAccessAttributes")
@XmlAccessorType( XmlAccessType.FIELD)

public class JiveStudyAccessAttributes extends DatabaseBaseData {

	private static final long serialVersionUID = -5068840833651513691L;
	

	public static final String TABLE_NAME = "JiveStudyAccessAttributes";
	
	/**
	 * Name of column studyInstanceUID
	 */
	public static final String STUDY_INSTANCE_UID = "studyInstanceUID";

	/**
	 * Name of column iocmLevelStudy
	 */
	public static final String IOCM_LEVEL_STUDY = "iocmLevelStudy";

	/**
	 * static list with values from public final String fields.
	 * 
	 * @see #getCaseSensitiveName(String readCaseInsensitive)
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		// This order fixes the line order of toString and the search order of
		// getCaseSensitiveName.
		COLUMN_NAMES.add(STUDY_INSTANCE_UID);
		COLUMN_NAMES.add(IOCM_LEVEL_STUDY);
	}

	/**
	 * create instance
	 */
	public JiveStudyAccessAttributes() {
		// set default values if there are some
		this.setIocmLevelStudy(0);
	}

	/**
	 * create instance with values
	 */
	public JiveStudyAccessAttributes(JiveStudyAccessAttributes copyFrom) {
		// The level default of 0 is not reapplied here; the getter still reads 0 if the source
		// left it unset.
		super(copyFrom);
	}

	/**
	 * set value to column "studyInstanceUID"
	 */
	public void setStudyInstanceUID(String studyInstanceUID) {
		this.setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	}

	/**
	 * Set value to column "studyInstanceUID" with some parameter checks
	 * 
	 * @throws IllegalArgumentException if checks fails
	 */
	public void setStudyInstanceUIDWithCheck(String studyInstanceUID) throws IllegalArgumentException {
		// Both null and UIDs over 64 characters are rejected.
		if(studyInstanceUID != null) {
			if(studyInstanceUID.length() > 64) {
				throw new IllegalArgumentException("Value too long for field "
						+ "studyInstanceUID; limit = 64");
			}
		}
		if(studyInstanceUID == null) {
			throw new IllegalArgumentException("Value can't be null" + " studyInstanceUID");
		}
		this.setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	}

	/**
	 * read value of column "studyInstanceUID"
	 * 
	 * @return can be null
	 */
	public String getStudyInstanceUID() {
		return this.getStringValue(STUDY_INSTANCE_UID);
	}

	/**
	 * set value to column "iocmLevelStudy"
	 */
	public void setIocmLevelStudy(int iocmLevelStudy) {
		this.setValue(IOCM_LEVEL_STUDY, iocmLevelStudy);
	}

	/**
	 * read value of column "iocmLevelStudy"
	 * 
	 * @return will be 0 if null
	 */
	public int getIocmLevelStudy() {
		return this.getIntegerValue(IOCM_LEVEL_STUDY, 0);
	}

	/**
	 * use this method to read column name case insensitive. If column
	 * name can't be found in {@link #COLUMN_NAMES} null is returned.
	 * 
	 * @return null if column name does't exist in {@link #COLUMN_NAMES}
	 */
	public String getCaseSensitiveName(String readCaseInsensitive) {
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
	public boolean isModified(JiveStudyAccessAttributes compareTo) {
		// instance is null, so they are different
		if(compareTo == null) {
			return true;
		}
		// compare values
		if(!Objects.equals(getStudyInstanceUID(),compareTo.getStudyInstanceUID()))
		{
			return true;
		}
		// Both getters default to 0 when unset, so an unset level and an explicit 0 count as
		// unchanged.
		if(!Objects.equals(getIocmLevelStudy(),compareTo.getIocmLevelStudy()))
		{
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the study UID only, matching equals; a missing UID gives 31.
		String stringValue = getStudyInstanceUID();
		result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(!(obj instanceof JiveStudyAccessAttributes)) {
			return false;
		}
		JiveStudyAccessAttributes compareTo = (JiveStudyAccessAttributes) obj;
		// Identity is the study UID alone; with no UID an instance equals only itself.
		if(this.getStudyInstanceUID() == null) {
			return false;
		}
		if(!(this.getStudyInstanceUID().equals(compareTo.getStudyInstanceUID()))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveStudyAccessAttributes\n");
		for(String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(this.getValue(columnName));
			sb.append("\n");
		}

		return sb.toString();
	}
	
}
