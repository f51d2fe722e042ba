package com.fenvonor.jiveX.general.data.pojo;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * In this table the rules are stored related to a container. Each rule has a
 * dicom level (e.g. study or series) and its conditions stored as XML data.
 */

@XmlRootElement(name = "JiveContainerRulesData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveContainerRulesData extends DatabaseBaseData {

	/**
	 * Java serialization checks this value when reading objects back. Changing it makes instances
	 * written under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -8048728000632731423L;
	/**
	 * The table's name
	 */
	public static final String TABLE_NAME = "JiveContainerRulesData";
	/**
	 * The ID of this rule
	 */
	public static final String JIVE_CONTAINER_RULES_DATA_ID = "JiveContainerRulesDataID";
	/**
	 * The assigned container ID
	 */
	public static final String JIVE_CONTAINER_DATA_ID = "jiveContainerDataID";
	/**
	 * Study level, series level etc. for this rule
	 */
	public static final String DICOM_LEVEL = "dicomLevel";
	/**
	 * The rule's conditions of this row expressed as XML data
	 */
	public static final String CONDITIONS_DATA = "conditionsData";

	/**
	 * List of all containers column names of this table
	 */
	// CHECKSTYLE:OFF
	@SuppressWarnings("java:S5164")
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	/**
	 * Initializes the list of columns used in this table
	 */
	static { // NOSONAR
		// The ID column is spelled with a capital J, unlike jiveContainerDataID.
		// getCaseSensitiveName returns exactly this spelling for any casing of it.
		COLUMN_NAMES.add(JIVE_CONTAINER_RULES_DATA_ID);
		COLUMN_NAMES.add(JIVE_CONTAINER_DATA_ID);
		COLUMN_NAMES.add(DICOM_LEVEL);
		COLUMN_NAMES.add(CONDITIONS_DATA);
	}

	/**
	 * Default constructor for JiveContainerRulesData
	 */
	public JiveContainerRulesData() {
		// This must match the fallback in getDicomLevel, so a new rule and one read without this
		// column both report "study".
		setDicomLevel("study");
	}

	/**
	 * Default copy constructor for JiveContainerRulesData
	 */
	public JiveContainerRulesData(JiveContainerRulesData copyFrom) {
		super(copyFrom);
	}

	/**
	 * Sets the jiveContainerRulesDataID of the JiveContainerRulesData object to
	 * the specified value
	 *
	 * @param jiveContainerRulesDataID
	 *            The new jiveContainerRulesDataID value
	 */
	public void setJiveContainerRulesDataID(long jiveContainerRulesDataID) {
		setValue(JIVE_CONTAINER_RULES_DATA_ID, jiveContainerRulesDataID);
	}

	/**
	 * returns the jiveContainerRulesDataID of the JiveContainerRulesData object
	 *
	 * @return This JiveContainerRulesData's jiveContainerRulesDataID
	 */
	public long getJiveContainerRulesDataID() {
		return getLongValue(JIVE_CONTAINER_RULES_DATA_ID);
	}

	/**
	 * Sets the jiveContainerDataID of the JiveContainerRulesData object to the
	 * specified value
	 *
	 * @param jiveContainerDataID
	 *            The new jiveContainerDataID value
	 */
	public void setJiveContainerDataID(long jiveContainerDataID) {
		setValue(JIVE_CONTAINER_DATA_ID, jiveContainerDataID);
	}

	/**
	 * returns the jiveContainerDataID of the JiveContainerRulesData object
	 *
	 * @return This JiveContainerRulesData's jiveContainerDataID
	 */
	public long getJiveContainerDataID() {
		return getLongValue(JIVE_CONTAINER_DATA_ID);
	}

	/**
	 * Sets the dicomLevel of the JiveContainerRulesData object to the
	 * specified value
	 *
	 * @param dicomLevel
	 *            The new dicomLevel value
	 */
	public void setDicomLevel(String dicomLevel) {
		setValue(DICOM_LEVEL, dicomLevel);
	}

	/**
	 * Sets the dicomLevel of the JiveContainerRulesData object to the
	 * specified value after checking for allowed size.
	 *
	 * @param dicomLevel
	 *            The new dicomLevel value
	 * @throws IllegalArgumentException
	 *             if the submitted string value is too long
	 */
	public void setDicomLevelWithCheck(String dicomLevel)
			throws IllegalArgumentException {
		// The limit is 15 characters: 15 passes, 16 throws. Null and empty strings are accepted.
		if (dicomLevel != null && dicomLevel.length() > 15) {
			throw new IllegalArgumentException(
					"Value too long for field dicomLevel; limit = 15");
		}
		setValue(DICOM_LEVEL, dicomLevel);
	}

	/**
	 * returns the dicomLevel of the JiveContainerRulesData object
	 *
	 * @return This JiveContainerRulesData's dicomLevel
	 */
	public String getDicomLevel() {
		return getStringValue(DICOM_LEVEL, "study");
	}

	/**
	 * Sets the conditionsData of the JiveContainerRulesData object to the
	 * specified value
	 *
	 * @param conditionsData
	 *            The new conditionsData value
	 */
	public void setConditionsData(byte[] conditionsData) {
		setValue(CONDITIONS_DATA, conditionsData);
	}

	/**
	 * returns the conditionsData of the JiveContainerRulesData object
	 *
	 * @return This JiveContainerRulesData's conditionsData
	 */
	public byte[] getConditionsData() {
		return getByteArrayValue(CONDITIONS_DATA);
	}

	/**
	 * Returns the original spelling of a field, looked up ignoring the case of
	 * the given name.
	 * 
	 * @param columnName
	 *            The field name to return
	 * @return The original field name, or null if there is no such column
	 */
	public String getCaseSensitiveName(String columnName) {
		// As this list is only 4 items long we can use a simple linear search
		for (String originalName : COLUMN_NAMES) {
			// A null columnName never matches and yields null. The first match in list order wins.
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}

		// Not found so no value is present
		return null;
	}

	// CHECKSTYLE:ON
	@SuppressWarnings("null")
        public boolean isModified(JiveContainerRulesData compareTo) {
        if (compareTo == null) {
            return true;
        }

        // Every column in COLUMN_NAMES needs a check here, or changes to it go unnoticed.
        if (this.getJiveContainerRulesDataID() != compareTo.getJiveContainerRulesDataID()) {
            return true;
        }
        if (this.getJiveContainerDataID() != compareTo.getJiveContainerDataID()) {
            return true;
        }
        if (Objects.equals(this.getDicomLevel(), compareTo.getDicomLevel()) == false) {
            return true;
        }
        // The conditions are compared by content. Two null arrays are equal, while null and an
        // empty array are not.
        if (Arrays.equals(this.getConditionsData(), compareTo.getConditionsData()) == false) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
	public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the rule ID is hashed, matching equals. ID 5 gives 31 + 5 = 36.
        long longValue = getJiveContainerRulesDataID();
        result = prime * result + (int) (longValue ^ (longValue >>> 32));
        return result;
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
    	if (this == obj) {
			return true;
		}
		if (!(obj instanceof JiveContainerRulesData)) {
			return false;
		}
        JiveContainerRulesData compareTo = (JiveContainerRulesData) obj;
        // An unsaved rule with ID 0 equals only itself, while all such rules share hash 31.
        if (getJiveContainerRulesDataID() == 0L) {
        	return false;
        }
		return getJiveContainerRulesDataID() == compareTo.getJiveContainerRulesDataID();
	}

    /**
     * Converts this object to a printable string representation: the class
     * name followed by one line per column holding the column name and its
     * value.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("JiveContainerRulesData\n");
        for (String columnName : COLUMN_NAMES) {
            sb.append(columnName);
            sb.append(": ");
            sb.append(getValue(columnName));
            sb.append("\n");
        }
        return sb.toString();
    }

}
