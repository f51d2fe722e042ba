/*
 * Job attribute that keeps seven String properties (study UID, DICOM level, key, action, result,
 * result description, flavor) as entries in the inherited values map, under the DB_ names. Both
 * value constructors pass login name, processor description and scheduled date to the superclass,
 * set the level to Study and use the study UID as key. clone and toString walk the same seven
 * properties, and getJobSpecificKeyData joins level and key into one string.
 */
package com.fenvonor.jiveX.processor.studycheck;

import com.fenvonor.jiveX.database.job.job.JiveXJobAttribute;
import com.fenvonor.jiveX.database.job.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.database.job.job.JobProcessorDescription;

import java.util.Date;

public class StudyCheckJobAttribute extends JiveXJobAttribute
		implements Cloneable, JiveXJobAttributeKey {
	static final long serialVersionUID = -5819283121337821511L;

	public static final String ALL_DICOM_FLAVORS = "ALL_DICOM_FLAVORS";

	/**
	 * Map keys for the properties: each getter reads and each setter writes the entry under one of
	 * these names, so renaming a value changes which entry is used.
	 */
	public static final String DB_action = "action";
	public static final String DB_flavor = "flavor";
	public static final String DB_result = "result";
	public static final String DB_resultDescription = "resultDescription";
	public static final String DB_studyInstanceUID = "studyInstanceUID";
	public static final String DB_dicomLevel = "dicomLevel";
	/**
	 * The key property lives under dicomKey, not under key.
	 */
	public static final String DB_key = "dicomKey";

	public StudyCheckJobAttribute() {
		super();
	}

	/**
	 * The study UID is stored twice, as StudyInstanceUID and as key, so for UID 1.2.3
	 * getJobSpecificKeyData gives Study|1.2.3; the reason argument ends up as the result
	 * description.
	 */
	public StudyCheckJobAttribute(String studyInstanceUID, String action,
			String result, String reason, String loginName, String flavor,
			JobProcessorDescription jobProcessorDescription, Date sceduledDate) {
		super(loginName, jobProcessorDescription, sceduledDate);
		setStudyInstanceUID(studyInstanceUID);
		setDicomLevel("Study");
		setKey(studyInstanceUID);
		setAction(action);
		setResult(result);
		setResultDescription(reason);
		setFlavor(flavor);
	}

	/**
	 * Same as the longer constructor but leaves result and result description unset, so their
	 * getters return null until they are set.
	 */
	public StudyCheckJobAttribute(String studyInstanceUID, String action,
			String loginName, String flavor,
			JobProcessorDescription jobProcessorDescription, Date sceduledDate) {
		super(loginName, jobProcessorDescription, sceduledDate);
		setStudyInstanceUID(studyInstanceUID);
		setKey(studyInstanceUID);
		setDicomLevel("Study");
		setAction(action);
		setFlavor(flavor);
	}

	/**
	 * Builds a new instance with the no-argument constructor, hands it to copyAttributes for the
	 * inherited part, then copies all seven properties through the setters, so entries missing
	 * here stay missing in the copy; Object.clone is not used.
	 */
	@Override
	public Object clone() {
		StudyCheckJobAttribute job = new StudyCheckJobAttribute();
		copyAttributes(job);
		job.setStudyInstanceUID(this.getStudyInstanceUID());
		job.setDicomLevel(this.getDicomLevel());
		job.setKey(this.getKey());
		job.setAction(this.getAction());
		job.setResult(this.getResult());
		job.setResultDescription(this.getResultDescription());
		job.setFlavor(this.getFlavor());

		return job;
	}

	/**
	 * Missing properties print as null, since StringBuffer.append(String) writes null for a null
	 * argument.
	 */
	@Override
	public String toString() {

		StringBuffer returnString = new StringBuffer();

		returnString.append(super.toString());

		returnString.append("\nStudyInstanceUID: ");
		returnString.append(getStudyInstanceUID());
		returnString.append(", DicomLevel: ");
		returnString.append(getDicomLevel());
		returnString.append(", DicomKey: ");
		returnString.append(getKey());
		returnString.append(", Action: ");
		returnString.append(getAction());
		returnString.append(", Result: ");
		returnString.append(getResult());
		returnString.append(", Result description: ");
		returnString.append(getResultDescription());
		returnString.append(", Flavor: ");
		returnString.append(getFlavor());

		return returnString.toString();
	}

	/**
	 * Method getDicomLevel
	 * 
	 * @return String
	 */
	public String getDicomLevel() {
		return (String) values.get(DB_dicomLevel);
	}

	/**
	 * Every setter here follows the same rule: null removes the entry instead of storing it, so
	 * these setters never put a null into the map and the getter returns null either way.
	 */
	public void setDicomLevel(String dicomLevel) {
		if (dicomLevel != null) {
			values.put(DB_dicomLevel, dicomLevel);
		} else {
			values.remove(DB_dicomLevel);
		}
	}

	/**
	 * Method getAction
	 * 
	 * @return String
	 */
	public String getAction() {
		return (String) values.get(DB_action);
	}

	/**
	 * Method setAction
	 * 
	 * @param action
	 *            The action to set
	 */
	public void setAction(String action) {
		if (action != null) {
			values.put(DB_action, action);
		} else {
			values.remove(DB_action);
		}
	}

	/**
	 * Method getResultDescription
	 * 
	 * @return String
	 */
	public String getResultDescription() {
		return (String) values.get(DB_resultDescription);
	}

	/**
	 * Method setResultDescription
	 * 
	 * @param resultDescription
	 *            The resultDescription to set
	 */
	public void setResultDescription(String resultDescription) {
		if (resultDescription != null) {
			values.put(DB_resultDescription, resultDescription);
		} else {
			values.remove(DB_resultDescription);
		}
	}

	public String getKey() {
		return (String) values.get(DB_key);
	}

	public void setKey(String key) {
		if (key != null) {
			values.put(DB_key, key);
		} else {
			values.remove(DB_key);
		}
	}

	public String getFlavor() {
		return (String) values.get(DB_flavor);
	}

	public void setFlavor(String flavor) {
		if (flavor != null) {
			values.put(DB_flavor, flavor);
		} else {
			values.remove(DB_flavor);
		}
	}

	/**
	 * Method getStudyInstanceUID
	 * 
	 * @return String
	 */
	public String getStudyInstanceUID() {
		return (String) values.get(DB_studyInstanceUID);
	}

	/**
	 * Method setStudyInstanceUID
	 * 
	 * @param studyInstanceUID
	 *            The studyInstanceUID to set
	 */
	public void setStudyInstanceUID(String studyInstanceUID) {
		if (studyInstanceUID != null) {
			values.put(DB_studyInstanceUID, studyInstanceUID);
		} else {
			values.remove(DB_studyInstanceUID);
		}
	}

	public String getResult() {
		return (String) values.get(DB_result);
	}

	public void setResult(String result) {
		if (result != null) {
			values.put(DB_result, result);
		} else {
			values.remove(DB_result);
		}
	}

	/**
	 * Final, so subclasses cannot change the format. A missing level or key is written as null by
	 * StringBuilder.append, e.g. Study|null after setKey(null).
	 */
	@Override
	public final StringBuilder getJobSpecificKeyData() {
		StringBuilder builder = new StringBuilder();
		builder.append(getDicomLevel()).append("|")
				.append(getKey());
		return builder;
	}
}
