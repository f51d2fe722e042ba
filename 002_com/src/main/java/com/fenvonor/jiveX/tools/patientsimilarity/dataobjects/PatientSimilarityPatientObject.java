package com.fenvonor.jiveX.tools.patientsimilarity.dataobjects;

import com.fenvonor.jiveX.general.data.JiveDataID;

/**
 * Class to group patientname and the Object to compare in one easy to loop object
 */
public class PatientSimilarityPatientObject {
	
	/** Normalized patientname */
	private NormalizedPatientName normPatientName;
	
	/** PATIENT DATA ID */
	private long jivePatientDataID;
	
	/** ISSUER OF PATIENT ID */
	private long jiveIssuerOfPatientID;

	/** PATIENTS ID */
	private String patientsID;

	/** PATIENTS BIRTH DATE */
	private String patientsBirthDate;

	/** PATIENTS SEX */
	private String patientsSex;
	
	/** DICOM PATIENTS NAME */
	private String patientsName;

	/** OTHER PATIENTS ID */
	private String otherPatientsID;
	
	/** PATIENT VERIFICATION FLAG */
	private String patientVerificationFlag;

	/** UID OF PACSNODE */
	private String nodeUID;

	/**
	 * Public constructor to create the instance.
	 * @param jivePatientDataID
	 * @param patientsID
	 * @param patientsName
	 * @param patientsBirthDate
	 * @param patientsSex
	 * @param otherPatientsID
	 */
	public PatientSimilarityPatientObject(JiveDataID jivePatientDataID, String patientsID, String patientsName,
			String patientsBirthDate, String patientsSex, String otherPatientsID) {
		super();
		//jivePatientDataID is a primitive long, so a missing id is stored as 0
		this.jivePatientDataID = jivePatientDataID != null ? jivePatientDataID.longValue() : 0;
		// The issuer id starts at 0 and only changes through its setter.
		this.jiveIssuerOfPatientID = 0;
		this.patientsID = patientsID;
		this.patientsName = patientsName;
		this.patientsBirthDate = patientsBirthDate;
		this.patientsSex = patientsSex;
		this.otherPatientsID = otherPatientsID;
		this.normPatientName = new NormalizedPatientName();
	}

	/**
	 * Default constructor
	 */
	public PatientSimilarityPatientObject() {
		// Leaves both ids at 0 and all strings null; only the normalized name holder is created.
		normPatientName = new NormalizedPatientName();
	}
	
	
	/**
	 * requesting method for NormalizedPatientName
	 * @return NormalizedPatientName for current patient
	 */
	public NormalizedPatientName getNormalizedPatientName() {
		// Returns the same mutable instance every time, and the normalizer fills it in place.
		return normPatientName;
	}

	
	/**
	 * @return the jivePatientDataID
	 */
	public long getJivePatientDataID() {
		return jivePatientDataID;
	}

	
	/**
	 * @param jivePatientDataID the jivePatientDataID to set
	 */
	public void setJivePatientDataID(long jivePatientDataID) {
		this.jivePatientDataID = jivePatientDataID;
	}

	
	/**
	 * @return the jiveIssuerOfPatientID
	 */
	public long getJiveIssuerOfPatientID() {
		return jiveIssuerOfPatientID;
	}

	
	/**
	 * @param jiveIssuerOfPatientID the jiveIssuerOfPatientID to set
	 */
	public void setJiveIssuerOfPatientID(long jiveIssuerOfPatientID) {
		this.jiveIssuerOfPatientID = jiveIssuerOfPatientID;
	}

	/**
	 * @return the patientsID
	 */
	public String getPatientsID() {
		return patientsID;
	}


	/**
	 * @param patientsID the patientsID to set
	 */
	public void setPatientsID(String patientsID) {
		this.patientsID = patientsID;
	}


	/**
	 * @return the patientsBirthDate
	 */
	public String getPatientsBirthDate() {
		return patientsBirthDate;
	}


	/**
	 * @param patientsBirthDate the patientsBirthDate to set
	 */
	public void setPatientsBirthDate(String patientsBirthDate) {
		this.patientsBirthDate = patientsBirthDate;
	}


	/**
	 * @return the patientsSex
	 */
	public String getPatientsSex() {
		return patientsSex;
	}


	/**
	 * @param patientsSex the patientsSex to set
	 */
	public void setPatientsSex(String patientsSex) {
		this.patientsSex = patientsSex;
	}


	/** 
	 * @return the patientsName in DICOM format
	 */
	public String getPatientsName() {
		return patientsName;
	}

	
	/**
	 * @param patientsName the patientsName to set
	 */
	public void setPatientsName(String patientsName) {
		this.patientsName = patientsName;
	}

	
	/**
	 * @param otherPatientsID the otherPatientsID to set
	 */
	public void setOtherPatientsID(String otherPatientsID) {
		this.otherPatientsID = otherPatientsID;
	}

	
	/**
	 * @param patientVerificationFlag the patientVerificationFlag to set
	 */
	public void setPatientVerificationFlag(String patientVerificationFlag) {
		this.patientVerificationFlag = patientVerificationFlag;
	}

	
	/**
	 * @return the otherPatientsID
	 */
	public String getOtherPatientsID() {
		return otherPatientsID;
	}


	public String getPatientVerificationFlag() {
		return patientVerificationFlag;
	}
	

	/**
	 * Set node uid where from the patient comes from
	 * @param nodeUID
	 */
	public void setNodeUID(String nodeUID) {
		// nodeUID takes part in equals and hashCode, so the same patient data from two nodes
		// compares unequal.
		this.nodeUID = nodeUID;
	}
	
	public String getNodeUID() {
		return nodeUID;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PatientSimilarityPatientObject [normPatientName=");
		builder.append(normPatientName);
		builder.append(", jivePatientDataID=");
		builder.append(jivePatientDataID);
		builder.append(", jiveIssuerOfPatientID=");
		builder.append(jiveIssuerOfPatientID);
		builder.append(", patientsID=");
		builder.append(patientsID);
		builder.append(", patientsBirthDate=");
		builder.append(patientsBirthDate);
		builder.append(", patientsSex=");
		builder.append(patientsSex);
		builder.append(", patientsName=");
		builder.append(patientsName);
		builder.append(", otherPatientsID=");
		builder.append(otherPatientsID);
		builder.append(", patientVerificationFlag=");
		builder.append(patientVerificationFlag);
		builder.append(", nodeUID=");
		builder.append(nodeUID);
		builder.append("]");
		return builder.toString();
	}

	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// normPatientName is left out of both hashCode and equals, so normalizing a name never
		// changes equality or hash. All other fields are mutable, so changing one while the object
		// sits in a hash-based collection loses it there.
		final int prime = 31;
		int result = 1;
		// Folds a long into an int by XOR of its high and low halves. For example, 4294967297
		// (high 1, low 1) folds to 0, so different ids can share a hash.
		result = prime * result + (int) (jiveIssuerOfPatientID ^ (jiveIssuerOfPatientID >>> 32));
		result = prime * result + (int) (jivePatientDataID ^ (jivePatientDataID >>> 32));
		result = prime * result + ((otherPatientsID == null) ? 0 : otherPatientsID.hashCode());
		result = prime * result + ((patientVerificationFlag == null) ? 0 : patientVerificationFlag.hashCode());
		result = prime * result + ((patientsBirthDate == null) ? 0 : patientsBirthDate.hashCode());
		result = prime * result + ((patientsID == null) ? 0 : patientsID.hashCode());
		result = prime * result + ((patientsName == null) ? 0 : patientsName.hashCode());
		result = prime * result + ((patientsSex == null) ? 0 : patientsSex.hashCode());
		result = prime * result + ((nodeUID == null) ? 0 : nodeUID.hashCode());
		return result;
	}

	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match is required, so a subclass instance never equals an instance of
		// this class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		PatientSimilarityPatientObject other = (PatientSimilarityPatientObject) obj;
		if (jiveIssuerOfPatientID != other.jiveIssuerOfPatientID) {
			return false;
		}
		if (jivePatientDataID != other.jivePatientDataID) {
			return false;
		}
		// String fields compare case-sensitively here, and null equals only null.
		if (otherPatientsID == null) {
			if (other.otherPatientsID != null) {
				return false;
			}
		} else if (!otherPatientsID.equals(other.otherPatientsID)) {
			return false;
		}
		if (patientVerificationFlag == null) {
			if (other.patientVerificationFlag != null) {
				return false;
			}
		} else if (!patientVerificationFlag.equals(other.patientVerificationFlag)) {
			return false;
		}
		if (patientsBirthDate == null) {
			if (other.patientsBirthDate != null) {
				return false;
			}
		} else if (!patientsBirthDate.equals(other.patientsBirthDate)) {
			return false;
		}
		if (patientsID == null) {
			if (other.patientsID != null) {
				return false;
			}
		} else if (!patientsID.equals(other.patientsID)) {
			return false;
		}
		if (patientsName == null) {
			if (other.patientsName != null) {
				return false;
			}
		} else if (!patientsName.equals(other.patientsName)) {
			return false;
		}
		if (patientsSex == null) {
			if (other.patientsSex != null) {
				return false;
			}
		} else if (!patientsSex.equals(other.patientsSex)) {
			return false;
		}
		if (nodeUID == null) {
			if (other.nodeUID != null) {
				return false;
			}
		} else if (!nodeUID.equals(other.nodeUID)) {
			return false;
		}
		return true;
	}

	
}
