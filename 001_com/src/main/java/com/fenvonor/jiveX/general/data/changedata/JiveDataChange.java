/*
 * Record of one change to DICOM data: the level, the study, series and SOP UIDs, descriptions,
 * login name, a timestamp string, and the old and new payloads as byte arrays. The state is stored
 * as a raw string. The string accessors pass it through unchanged, while the enum accessors
 * convert it to and from JiveDataChangeState. createDate fills the timestamp from the current
 * time. toString includes the inherited JiveDataID.
 */
package com.fenvonor.jiveX.general.data.changedata;

import com.fenvonor.jiveX.general.data.JiveDataObject;
import com.fenvonor.tools.text.SyncSimpleDateFormat;

import java.io.Serializable;
import java.util.Date;

public class JiveDataChange extends JiveDataObject implements Serializable {
	private static final long serialVersionUID = 6317523066106225597L;
	public static final String LOGIN_NAME_MOVE_CORRECT = "DICOM MOVE CORRECT";

	/**
	 * Kept as a string so that values outside the enum survive a round trip through
	 * setChangeStatus and getChangeStatus.
	 */
	private String changeState;
	private String dicomLevel;
	private String studyInstanceUID;
	private String seriesInstanceUID;
	private String sopInstanceUID;

	private String studyDescription;
	private String changeDescription;
	private String loginName;
	private String changeDate;

	private byte[] oldData;
	private byte[] newData;

	// ==============================================================================
	// Getter \ Setter
	// ==============================================================================
	public String getChangeStatus() {
		return changeState;
	}

	public void setChangeStatus(final String changeState) {
		this.changeState = changeState;
	}

	/**
	 * Stores the constant's name, which valueOf in getChangeState parses back. A null argument
	 * throws NullPointerException.
	 */
	public void setChangeState(final JiveDataChangeState changeState) {
		this.changeState = changeState.toString();
	}

	/**
	 * valueOf is case-sensitive and throws on null or unknown names; both cases are caught. For
	 * example, "DB_OK" gives DB_OK, while "db_ok" or null gives UNKNOWN.
	 */
	public JiveDataChangeState getChangeState() {
		try {
			return JiveDataChangeState.valueOf(changeState);
		} catch (Exception e) {
			return JiveDataChangeState.UNKNOWN;
		}
	}

	public String getDicomLevel() {
		return dicomLevel;
	}

	public void setDicomLevel(final String dicomLevel) {
		this.dicomLevel = dicomLevel;
	}

	public String getStudyInstanceUID() {
		return studyInstanceUID;
	}

	public void setStudyInstanceUID(final String studyInstanceUID) {
		this.studyInstanceUID = studyInstanceUID;
	}

	public String getSeriesInstanceUID() {
		return seriesInstanceUID;
	}

	public void setSeriesInstanceUID(final String seriesInstanceUID) {
		this.seriesInstanceUID = seriesInstanceUID;
	}

	public String getSopInstanceUID() {
		return sopInstanceUID;
	}

	public void setSopInstanceUID(final String sopInstanceUID) {
		this.sopInstanceUID = sopInstanceUID;
	}

	public String getStudyDescription() {
		return studyDescription;
	}

	public void setStudyDescription(final String studyDescription) {
		this.studyDescription = studyDescription;
	}

	public String getChangeDescription() {
		return changeDescription;
	}

	public void setChangeDescription(final String changeDescription) {
		this.changeDescription = changeDescription;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(final String loginName) {
		this.loginName = loginName;
	}

	public String getChangeDate() {
		return changeDate;
	}

	public void setChangeDate(final String changeDate) {
		this.changeDate = changeDate;
	}

	public byte[] getOldData() {
		return oldData;
	}

	/**
	 * The array is kept by reference, so later changes to the caller's array show up here. The
	 * same applies to setNewData.
	 */
	public void setOldData(final byte[] oldData) {
		this.oldData = oldData;
	}

	public byte[] getNewData() {
		return newData;
	}

	public void setNewData(final byte[] newData) {
		this.newData = newData;
	}

	// ==============================================================================
	// Operations
	// ==============================================================================
	public void createDate() {
		// A new formatter is built on each call. Every call overwrites any value set earlier
		// through setChangeDate.
		SyncSimpleDateFormat df = new SyncSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
		setChangeDate(df.format3(new Date()));
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(512);
		b.append("JiveDataChange (JiveDataID=\"").append(getJiveDataID()).append("\"");
		b.append(", ChangeState=\"").append(changeState).append("\"");
		b.append(", DicomLevel=\"").append(dicomLevel).append("\"");
		b.append(", StudyInstanceUID=\"").append(studyInstanceUID).append("\"");
		b.append(", SeriesInstanceUID=\"").append(seriesInstanceUID).append("\"");
		b.append(", SOPInstanceUID=\"").append(sopInstanceUID).append("\"");
		b.append(", StudyDescription=\"").append(studyDescription).append("\"");
		b.append(", ChangeDescription=\"").append(changeDescription).append("\"");
		b.append(", LoginName=\"").append(loginName).append("\"");
		b.append(", ChangeDate=\"").append(changeDate).append("\"");
		// Payloads are shown only by length to keep the output short. For example, a 3-byte
		// oldData prints OldData="byte[3]", and a null one prints byte[null].
		b.append(", OldData=\"byte[").append(oldData == null ? "null" : String.valueOf(oldData.length)).append("]\"");
		b.append(", NewData=\"byte[").append(newData == null ? "null" : String.valueOf(newData.length)).append("]\")");
		return b.toString();
	}
}
