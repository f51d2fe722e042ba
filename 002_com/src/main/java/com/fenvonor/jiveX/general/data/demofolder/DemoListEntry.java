package com.fenvonor.jiveX.general.data.demofolder;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One of the companion POJOs that hold the data of a patient-study-series object structure.
 * <br>
 * Contains all data to identify and select one studies from the WS.<br>
 * Additionally the order of this study in the simple WS is managed by this class.
 *
 */
public class DemoListEntry implements Serializable, Comparable<DemoListEntry> {

	/**
	 * unique serial version UID
	 */
	public static final long serialVersionUID = 1233985432L;

	/**
	 * holds the demo folder description fields as names and objects
	 */
	private Map<String, Object> fields = new HashMap<String, Object>();


	/**
	 * Creates a new, empty DemoListEntry
	 */
	public DemoListEntry() {}

	/**
	 * Creates a new DemoListEntry and copies all values from the given 
	 * DemoListEntry object.
	 */
	public DemoListEntry(DemoListEntry pattern) {
	    this();
	    // A null pattern yields an empty entry.
	    if (pattern == null || pattern.fields == null) {
	        return;
	    }

	    // Shallow copy: mutable values such as Date objects are shared with the pattern.
	    fields.putAll(pattern.fields);
	}
	
    
    /**
	 * Creates a new DemoListEntry that is initialized with the entry
	 * referencing the study given with the study instance UID and the sort order.
	 *
	 * @param studyID
	 * @param sortOrder
	 */
	public DemoListEntry(String studyID, int sortOrder) {
		this();
		// Stored as an Integer under "sortOrder", which getSortOrder reads back.
		setSortOrder(sortOrder);
		setStudyInstanceUID(studyID);
	}


	/**
	 * @param instanceUID the instance UID of the Study object
	 */
	public void setStudyInstanceUID(String instanceUID) {
		put("studyInstanceUID", instanceUID);
	}

	public boolean contains(String key) {
		return fields == null ? false : fields.containsKey(key);
	}

	public void put(String key, Object value) {
		// create field table if necessary
		if (fields == null) {fields = new HashMap<String, Object>();}

		fields.put(key, value);
	}

	public String getString(String key) {
		Object value = get(key);
		if (value instanceof String) {
			return (String)value;
		}
		else if (value != null) {
			return value.toString();
		}
		else {
			// Unlike DemoListContainer.getString, a missing key gives null, not "".
			return null;
		}
	}

    /**
     * Convenience method: Returns the boolean value of the specified property.
     * Supported property types are Boolean, String or Integer values.
     *
     * @param property a String object denoting the desired property.
     * Must not be null.
     * @return the boolean value of the property.
     * Returns false if the property value is null or not convertable to a boolean value.
     * (An Integer value is true only if it is 1.)
     */
    public boolean getBoolean(String property) {
        if (contains(property)) {
            Object value = get(property);
            if (value instanceof Boolean) {
                return (Boolean)value;
            } else if (value instanceof String) {
                return Boolean.parseBoolean((String)value);
            } else if (value instanceof Integer) {
                // Only the value 1 counts as true; 0, 2 and -1 are false.
                return ((Integer)value) == 1 ? true : false;
            }
        }
        return false;
    }
	
	/**
     * @param property the property key
     * @param defValue the value returned if the property is not defined or not parsable
     * @return the int value of the property
     */
    public int getIntProperty(String property, int defValue) {
        if (!contains(property)) {
            return defValue;
        } else if (get(property) instanceof Integer) {
            return (Integer)get(property);
        } else if (get(property) instanceof String) {
            // A non-numeric String falls back to defValue. The container's version throws instead.
            try {
                return Integer.parseInt((String)get(property));
            } catch (NumberFormatException ex) {
                return defValue;
            }
        }
        return defValue;
    }

	public Object get(String key) {
		if (fields == null) {return null;}
		return fields.get(key);
	}

	public JiveDataID getStudyDataID() {
		if (contains("jiveStudyDataID")) {
			// The stored value must be a JiveDataID, or the cast throws ClassCastException.
			return (JiveDataID)get("jiveStudyDataID");
		}
		return null;
	}

	public void setStudyDataID(JiveDataID studyID) {
		put("jiveStudyDataID", studyID);
	}


	/**
	 * @return the sort order of this entry
	 */
	public int getSortOrder() {
		// An entry without a sort order ranks as 1, the same value addListEntry gives the first
		// entry of an empty container.
		return getIntProperty("sortOrder", 1);
	}

	/**
	 * Sets the sort order of this entry
	 *
	 * Attention: sort order is by name when sort order is equal
	 *
	 * @param sortOrder the sort order
	 */
	public void setSortOrder(int sortOrder) {
		put("sortOrder", sortOrder);
	}

	public String getPatientsName() {
		if (contains("patientsName")) {
			return (String)get("patientsName");
		}
		return null;
	}

	public void setPatientsName(String patientsName) {
		put("patientsName", patientsName);
	}

	public Date getPatientsBirthday() {
		if (contains("patientsBirthDate")) {
			return (Date)get("patientsBirthDate");
		}
		return null;
	}

	public void setPatientsBirthday(Date patientsBirthday) {
		put("patientsBirthDate", patientsBirthday);
	}

	public String getStudyDescription() {
		if (contains("studyDescription")) {
			return (String)get("studyDescription");
		}
		return null;
	}

	public void setStudyDescription(String studyDescription) {
		put("studyDescription", studyDescription);
	}

	public String getModality() {
		if (contains("modalitiesInStudy")) {
			return (String)get("modalitiesInStudy");
		}
		return null;
	}

	public void setModality(String modality) {
		put("modalitiesInStudy", modality);
	}

	/**
	 * @param jiveDataID the patient data ID to set
	 */
	public void setJivePatientDataID(JiveDataID jiveDataID) {
		put("jivePatientDataID", jiveDataID);
	}

	/**
	 * @return the Jive patient data ID
	 */
	public JiveDataID getJivePatientDataID() {
		if (contains("jivePatientDataID")) {
			return (JiveDataID)get("jivePatientDataID");
		}
		return null;
	}

	@Override
	public String toString() {
		return "DemoListEntry ["
							   + "patientsName=" + getPatientsName()
							   + ", sortOrder=" + getSortOrder()
							   + ", study=" + getString("studyDescription")
							   + ", capture=" + getString("JiveContainerContentData.JiveSavedViewID")
							   + "]";
	}


	/**
	 * A DemoListEntry is "equal" if the studies (StudyInstanceUIDs) are equal. All other properties are not taken into account for equality.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the study instance UID is hashed, consistent with equals.
		result = prime * result + ((getStudyInstanceUID() == null) ? 0 : getStudyInstanceUID().hashCode());
		return result;
	}


	/**
	 * A DemoListEntry is "equal" if the studies (StudyInstanceUIDs) are equal. All other properties are not taken into account for equality.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {return true;}
		if (obj == null) {return false;}
		// Exact class match: an instance of a subclass never equals a DemoListEntry.
		if (getClass() != obj.getClass()) {return false;}
		final DemoListEntry other = (DemoListEntry)obj;
		if (getStudyInstanceUID() == null) {
			if (other.getStudyInstanceUID() != null) {return false;}
		} else if (!getStudyInstanceUID().equals(other.getStudyInstanceUID())) {
			return false;
		}
		return true;
	}

	/**
	 * A DemoListEntry is ordered only according to the entry's sort order and then according to
	 * the name of the patient.
	 */
	@Override
	public int compareTo(DemoListEntry other) {
		// Ordering is not consistent with equals. Entries with different UIDs but the same sort
		// order and name compare as 0, and equal entries with different sort orders do not. Sorted
		// sets or maps keyed on entries will follow this ordering.
		if (other == null) {
			return -1;
		} else if (getSortOrder() < other.getSortOrder()) {
			return -1;
		} else if (getSortOrder() == other.getSortOrder()) { // fall back to sort via patient name
			// Entries without a patient name sort after named ones with the same sort order.
			if (getPatientsName() == null && other.getPatientsName() == null) {
				return 0;
			} else if (getPatientsName() == null) {
				return 1;
			} else if (other.getPatientsName() == null) {
				return -1;
			}
			// String.compareTo is case-sensitive, so "Zed" sorts before "adam".
			return getPatientsName().compareTo(other.getPatientsName());
		} else {
			return 1;
		}
	}

	/**
	 * Returns the fields Map of this DemoListEntry
	 * @return the fields Map of this DemoListEntry. Is never null but may be an empty Map.
	 */
	public Map<String, Object> getFields() {return fields;}

	/**
	 * @return the studyInstanceUID
	 */
	public String getStudyInstanceUID() {
		// The stored value must be a String, or the cast throws ClassCastException.
		if (contains("studyInstanceUID")) {
			return (String)get("studyInstanceUID");
		}
		return null;
	}

}
