/*
 * Holds one set of patient demographic values, two JiveDataID references and a verification flag
 * as a mutable bean. The setters for age, birth time and size check their input, and the full
 * constructor sends those three through the setters, so a malformed value raises
 * IllegalArgumentException while the object is being built; all other fields are stored as given.
 * The two shorter constructors delegate to the full one, filling in an issuer ID wrapped from 0L
 * and the flag "N". equals, hashCode and toString each cover all twelve fields, so two instances
 * are equal only when every field matches.
 */
package com.fenvonor.jiveX.tools.changehandler;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.text.ParseException;

public class UpdatePatientDemographics {

	private JiveDataID jivePatientDataID;
	private String patientsID;
	private String patientsName;
	private String patientsBirthDate;
	private String patientsSex;
	private String otherPatientsID;
	private String patientsAge;
	private String patientsBirthTime;
	private String patientsSize;
	private JiveDataID jiveIssuerOfPatientID;
	private String patientVerificationFlag;
	/**
	 * No constructor sets this field, so it stays null until setMasterPatientsID is called.
	 */
	private String masterPatientsID;

	public UpdatePatientDemographics() {
	}

	/**
	 * Delegates with a null patient data ID, an issuer ID wrapped from 0L and the flag "N"; age,
	 * birth time and size are checked there, so bad values throw IllegalArgumentException.
	 */
	public UpdatePatientDemographics(String patientsID, String patientsName,
			String patientsBirthDate, String patientsSex,
			String otherPatientsID, String patientsAge,String patientsBirthTime,
			String patientsSize) {
		// The arguments are reordered to fit the full constructor, which takes birth time and age
		// before sex; swapping them would send the age into the birth-time format check.
		this(null, patientsID, patientsName, patientsBirthDate,patientsBirthTime,
				 patientsAge,	patientsSex, otherPatientsID,
				patientsSize, new JiveDataID(0L), "N");
	}

	public UpdatePatientDemographics(JiveDataID jivePatientDataID,
			String patientsID, String patientsName, String patientsBirthDate,
			String patientsSex, String otherPatientsID) {
		// Passes null for birth time, age and size, and the setters store null without checking
		// it; the issuer is wrapped from 0L and the flag is "N".
		this(jivePatientDataID, patientsID, patientsName, patientsBirthDate,
				null, null, patientsSex, otherPatientsID,
				null, new JiveDataID(0L), "N");
	}
	

	/**
	 * Plain fields are assigned directly, and only the last three calls validate; if any of them
	 * throws IllegalArgumentException, construction is abandoned.
	 */
	public UpdatePatientDemographics(JiveDataID jivePatientDataID,
			String patientsID, String patientsName, String patientsBirthDate,
			String patientsBirthTime, String patientsAge, String patientsSex,
			String otherPatientsID, String patientsSize,
			JiveDataID jiveIssuerOfPatientID, String patientVerificationFlag) {
		super();
		this.jivePatientDataID = jivePatientDataID;
		this.patientsID = patientsID;
		this.patientsName = patientsName;
		this.patientsBirthDate = patientsBirthDate;
		this.patientsSex = patientsSex;
		this.otherPatientsID = otherPatientsID;
		this.jiveIssuerOfPatientID = jiveIssuerOfPatientID;
		this.patientVerificationFlag = patientVerificationFlag;
		setPatientsAge(patientsAge);
		setPatientsBirthTime(patientsBirthTime);
		setPatientsSize(patientsSize);
	}

	public JiveDataID getJivePatientDataID() {
		return jivePatientDataID;
	}

	public void setJivePatientDataID(JiveDataID jivePatientDataID) {
		this.jivePatientDataID = jivePatientDataID;
	}

	/**
	 * Overload that wraps a raw long in a new JiveDataID, the same way the shorter constructors
	 * build the issuer from 0L.
	 */
	public void setJivePatientDataID(long jivePatientDataID) {
		this.jivePatientDataID = new JiveDataID(jivePatientDataID);
	}

	public String getPatientsID() {
		return patientsID;
	}

	public void setPatientsID(String patientsID) {
		this.patientsID = patientsID;
	}

	public String getPatientsName() {
		return patientsName;
	}

	public void setPatientsName(String patientsName) {
		this.patientsName = patientsName;
	}

	public String getPatientsBirthDate() {
		return patientsBirthDate;
	}

	public void setPatientsBirthDate(String patientsBirthDate) {
		this.patientsBirthDate = patientsBirthDate;
	}

	public String getPatientsSex() {
		return patientsSex;
	}

	public void setPatientsSex(String patientsSex) {
		this.patientsSex = patientsSex;
	}

	public String getOtherPatientsID() {
		return otherPatientsID;
	}

	public void setOtherPatientsID(String otherPatientsID) {
		this.otherPatientsID = otherPatientsID;
	}

	public String getPatientsAge() {
		return patientsAge;
	}

	public String getPatientsBirthTime() {
		return patientsBirthTime;
	}

	public String getPatientsSize() {
		return patientsSize;
	}

	public String getPatientVerificationFlag() {
		return patientVerificationFlag;
	}

	public void setPatientsAge(String patientsAge) {
		// When StringTool.isNullOrEmpty reports true, the check is skipped and the value is stored
		// as passed, which clears the age.
		if (!StringTool.isNullOrEmpty(patientsAge)) {
			// matches needs the whole string to fit: one to three digits followed by one unit
			// letter D, W, M or Y. So "045Y" and "3W" pass, while "45", "1234Y" and "45y" throw.
			if (!patientsAge.matches("\\d{1,3}[DWMY]")) {
				throw new IllegalArgumentException(
						"Specified patient's age has wrong data format.");
			}
		}
		this.patientsAge = patientsAge;
	}

	public void setPatientsBirthTime(String patientsBirthTime) {
		if (!StringTool.isNullOrEmpty(patientsBirthTime)) {
			try {
				// The parse result is discarded and the call serves only as a format check against
				// "HH:mm:ss.SSSSSS", such as "13:45:07.000000"; the original string is stored
				// unchanged.
				DateUtils.parse(patientsBirthTime, "HH:mm:ss.SSSSSS");
			} catch (ParseException e) {
				throw new IllegalArgumentException(
						"Specified patients birth time has wrong format.");
			}
		}
		this.patientsBirthTime = patientsBirthTime;
	}

	public void setPatientsSize(String patientsSize) {
		if (!StringTool.isNullOrEmpty(patientsSize)) {
			// Length is checked first, so a 17-character string is rejected as too long even if it
			// is numeric.
			if (patientsSize.length() > 16) {
				throw new IllegalArgumentException(
					"Specified patients size is too long.");
			}
			try {
				// Only tests that Double.parseDouble accepts the text, such as "1.75". The string,
				// not the parsed double, is stored, so "1.750" and "1.75" stay distinct for
				// equals.
				Double.parseDouble(patientsSize);
			} catch (Exception e) {
				throw new IllegalArgumentException(
						"Specified patients size has wrong format.");
			}
		}
		this.patientsSize = patientsSize;
	}
	
	public void setPatientVerificationFlag(String patientVerificationFlag) {
		this.patientVerificationFlag = patientVerificationFlag;
	}

	public JiveDataID getJiveIssuerOfPatientID() {
		return jiveIssuerOfPatientID;
	}

	public void setJiveIssuerOfPatientID(JiveDataID jiveIssuerOfPatientID) {
		this.jiveIssuerOfPatientID = jiveIssuerOfPatientID;
	}

	public void setJiveIssuerOfPatientID(long jiveIssuerOfPatientID) {
		this.jiveIssuerOfPatientID = new JiveDataID(jiveIssuerOfPatientID);
	}

	public String getMasterPatientsID() {
		return masterPatientsID;
	}

	public void setMasterPatientsID(String masterPatientsID) {
		this.masterPatientsID = masterPatientsID;
	}

	@Override
	public int hashCode() {
		// A 31-multiplier chain over the same twelve fields that equals compares, with null adding
		// 0, so equal objects get equal hash codes; a field added to equals must be added here as
		// well.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((jiveIssuerOfPatientID == null) ? 0 : jiveIssuerOfPatientID
						.hashCode());
		result = prime
				* result
				+ ((jivePatientDataID == null) ? 0 : jivePatientDataID
						.hashCode());
		result = prime * result
				+ ((otherPatientsID == null) ? 0 : otherPatientsID.hashCode());
		result = prime
				* result
				+ ((patientVerificationFlag == null) ? 0
						: patientVerificationFlag.hashCode());
		result = prime * result
				+ ((patientsAge == null) ? 0 : patientsAge.hashCode());
		result = prime * result
				+ ((patientsBirthDate == null) ? 0 : patientsBirthDate.hashCode());
		result = prime * result
				+ ((patientsBirthTime == null) ? 0 : patientsBirthTime.hashCode());
		result = prime * result
				+ ((patientsID == null) ? 0 : patientsID.hashCode());
		result = prime * result
				+ ((patientsName == null) ? 0 : patientsName.hashCode());
		result = prime * result
				+ ((patientsSex == null) ? 0 : patientsSex.hashCode());
		result = prime * result
				+ ((patientsSize == null) ? 0 : patientsSize.hashCode());
		result = prime * result
				+ ((masterPatientsID == null) ? 0 : masterPatientsID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass means an instance never equals a subclass instance, even when all
		// fields match.
		if (getClass() != obj.getClass())
			return false;
		UpdatePatientDemographics other = (UpdatePatientDemographics) obj;
		// Each field is compared null-safely: both null counts as equal, otherwise the field's own
		// equals decides, and the first mismatch returns false.
		if (jiveIssuerOfPatientID == null) {
			if (other.jiveIssuerOfPatientID != null)
				return false;
		} else if (!jiveIssuerOfPatientID.equals(other.jiveIssuerOfPatientID))
			return false;
		if (jivePatientDataID == null) {
			if (other.jivePatientDataID != null)
				return false;
		} else if (!jivePatientDataID.equals(other.jivePatientDataID))
			return false;
		if (otherPatientsID == null) {
			if (other.otherPatientsID != null)
				return false;
		} else if (!otherPatientsID.equals(other.otherPatientsID))
			return false;
		if (patientVerificationFlag == null) {
			if (other.patientVerificationFlag != null)
				return false;
		} else if (!patientVerificationFlag
				.equals(other.patientVerificationFlag))
			return false;
		if (patientsAge == null) {
			if (other.patientsAge != null)
				return false;
		} else if (!patientsAge.equals(other.patientsAge))
			return false;
		if (patientsBirthDate == null) {
			if (other.patientsBirthDate != null)
				return false;
		} else if (!patientsBirthDate.equals(other.patientsBirthDate))
			return false;
		if (patientsBirthTime == null) {
			if (other.patientsBirthTime != null)
				return false;
		} else if (!patientsBirthTime.equals(other.patientsBirthTime))
			return false;
		if (patientsID == null) {
			if (other.patientsID != null)
				return false;
		} else if (!patientsID.equals(other.patientsID))
			return false;
		if (patientsName == null) {
			if (other.patientsName != null)
				return false;
		} else if (!patientsName.equals(other.patientsName))
			return false;
		if (patientsSex == null) {
			if (other.patientsSex != null)
				return false;
		} else if (!patientsSex.equals(other.patientsSex))
			return false;
		if (patientsSize == null) {
			if (other.patientsSize != null)
				return false;
		} else if (!patientsSize.equals(other.patientsSize))
			return false;
		if (masterPatientsID == null) {
			if (other.masterPatientsID != null)
				return false;
		} else if (!masterPatientsID.equals(other.masterPatientsID))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Lists all twelve fields; StringBuilder.append prints null fields as "null".
		StringBuilder builder = new StringBuilder();
		builder.append("UpdatePatientDemographics [jivePatientDataID=");
		builder.append(jivePatientDataID);
		builder.append(", patientsID=");
		builder.append(patientsID);
		builder.append(", patientsName=");
		builder.append(patientsName);
		builder.append(", patientsBirthDate=");
		builder.append(patientsBirthDate);
		builder.append(", patientsSex=");
		builder.append(patientsSex);
		builder.append(", otherPatientsID=");
		builder.append(otherPatientsID);
		builder.append(", patientsAge=");
		builder.append(patientsAge);
		builder.append(", patientsBirthTime=");
		builder.append(patientsBirthTime);
		builder.append(", patientsSize=");
		builder.append(patientsSize);
		builder.append(", jiveIssuerOfPatientID=");
		builder.append(jiveIssuerOfPatientID);
		builder.append(", patientVerificationFlag=");
		builder.append(patientVerificationFlag);
		builder.append(", masterPatientsID=");
		builder.append(masterPatientsID);
		builder.append("]");
		return builder.toString();
	}

}
