/*
 * Holds one report result: who wrote it, the patient, anamnesis, study and request it belongs to,
 * status flags, and the lists of findings, parenchym entries and image quality entries. A result
 * is built in one of two ways. createFromRequest starts it from an IReportRequest, and the copy
 * constructor starts a new version from an existing result by raising resultVersion by one and
 * copying each list entry while sharing the patient, study and anamnesis objects. The Date fields
 * other than priorImagesStudyDate are copied on set and get, but the list getters hand out the
 * internal lists themselves, so callers that add to or remove from them change this result.
 * Equality combines id, patient, version, task, user and date.
 */
package com.fenvonor.jiveX.general.data.reporting.model.impl;

import com.fenvonor.dicomTk.sr.breastimaging.IReportFinding;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.reporting.model.IReportAnamnesis;
import com.fenvonor.jiveX.general.data.reporting.model.IReportImageQuality;
import com.fenvonor.jiveX.general.data.reporting.model.IReportParenchym;
import com.fenvonor.jiveX.general.data.reporting.model.IReportPatient;
import com.fenvonor.jiveX.general.data.reporting.model.IReportRequest;
import com.fenvonor.jiveX.general.data.reporting.model.IReportResult;
import com.fenvonor.jiveX.general.data.reporting.model.IReportStudy;
import com.fenvonor.jiveX.general.data.reporting.model.IReportUser;
import com.fenvonor.tools.text.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportResult implements Serializable, IReportResult {

	private static final long serialVersionUID = -123443483487434L;
	/**
	 * Stays null until setID is called; the copy constructor sets it to null, so a new version is
	 * not given the prototype's ID.
	 */
	protected JiveDataID id = null;

	private IReportUser user;
	private IReportUser verificationUser;
	private IReportPatient patient;
	private IReportAnamnesis anamnesisData;
	private IReportStudy study;
	private IReportRequest request;
	private Date date;
	private Date lastChangeDate;
	private Date priorImagesStudyDate;
	private Date verificationDate;
	private String state;
	private String comment;
	private String errorMessage;
	private String instanceUID;
	private String applicationName;
	/**
	 * Task code checked by isConsensus ("CC"), isInterpretation ("IP"), isSupervision ("SV") and
	 * isVerification ("VF"); the default "UN" makes all four return false.
	 */
	private String task = "UN";
	private String externalTask;
	private String reportCaseNumber;
	private boolean priorImagesUsed;
	private boolean priorImagesAvailable;
	private boolean inviteOnClinicalFindings;
	private boolean readOnly = false;
	/**
	 * Set by createFromRequest to the opposite of readOnly, and otherwise changed only through
	 * setDirty.
	 */
	private boolean dirty = false;
	/**
	 * The three lists are final and are never replaced; the getters return these same instances.
	 */
	private final List<IReportFinding> findingsList = new ArrayList<IReportFinding>();
	private final List<IReportParenchym> parenchymList = new ArrayList<IReportParenchym>();
	private final List<IReportImageQuality> qualityList = new ArrayList<IReportImageQuality>();
	private String priorImagesUsedComment = "";
	private boolean priorImagesOrdered;
	/**
	 * Starts at 1, goes up by one in the copy constructor, and setResultVersion refuses lower
	 * values.
	 */
	private int resultVersion = 1;

	/**
	 * Transient, so it is not serialized and reads false again after deserialization.
	 */
	private transient boolean priorImagesLoaded;

	public ReportResult() {
		super();
	}

	/**
	 * Initializes this Result by using the given ReportResult as a prototype for new insertions.
	 * 
	 * @param prototype
	 */
	public ReportResult(final ReportResult prototype) {
		// user, verificationUser, request, instanceUID, lastChangeDate, priorImagesStudyDate and
		// verificationDate are not taken from the prototype, and readOnly and dirty keep their
		// default of false. anamnesisData, study, patient and date refer to the prototype's own
		// objects, not to copies.
		id = null;
		reportCaseNumber = prototype.reportCaseNumber;
		// For example, a prototype at version 3 gives a copy at version 4.
		resultVersion = prototype.resultVersion + 1;
		anamnesisData = prototype.anamnesisData;
		study = prototype.study;
		patient = prototype.patient;
		applicationName = prototype.applicationName;
		comment = prototype.comment;
		date = prototype.date;
		errorMessage = prototype.errorMessage;
		externalTask = prototype.externalTask;
		inviteOnClinicalFindings = prototype.inviteOnClinicalFindings;
		priorImagesAvailable = prototype.priorImagesAvailable;
		priorImagesOrdered = prototype.priorImagesOrdered;
		priorImagesUsed = prototype.priorImagesUsed;
		priorImagesUsedComment = prototype.priorImagesUsedComment;
		state = prototype.state;
		task = prototype.task;
		parenchymList.clear();
		// Each entry is cast to the concrete class before it is copied, so a prototype list
		// holding another implementation of the interface makes this throw ClassCastException; the
		// same holds for the quality and findings loops below.
		for (int i = 0; i < prototype.parenchymList.size(); i++) {
			parenchymList.add(new ReportParenchym((ReportParenchym) prototype.parenchymList.get(i)));
		}
		qualityList.clear();
		for (int i = 0; i < prototype.qualityList.size(); i++) {
			qualityList.add(new ReportImageQuality((ReportImageQuality) prototype.qualityList.get(i)));
		}
		findingsList.clear();
		for (int i = 0; i < prototype.findingsList.size(); i++) {
			findingsList.add(new ReportFinding((ReportFinding) prototype.findingsList.get(i)));
		}
	}

	/**
	 * Returns null for a null request; otherwise the result takes over the request's identifiers,
	 * state, task, case number and prior-image availability, and wraps the anamnesis, patient and
	 * study in new copies.
	 */
	public static IReportResult createFromRequest(IReportRequest request) {
		if (request == null) {
			return null;
		}
		ReportResult res = null;
		// A request with task "CC" gets the ReportConsensusResult subclass; every other task,
		// including null, gets a plain ReportResult.
		if ("CC".equals(request.getTask())) {
			res = new ReportConsensusResult();
		} else {
			res = new ReportResult();

		}
		res.setInstanceUID(request.getInstanceUID());
		res.setApplication(request.getApplication());
		res.setAnamnesisData(new ReportAnamnesis(request.getAnamnesisData()));
		res.setPatient(new ReportPatient(request.getPatient()));
		res.setState(request.getState());
		res.setTask(request.getTask());
		// The result date is the moment of creation, not a date taken from the request.
		res.setDate(new Date());
		res.setInviteOnClinicalFindings(false);
		res.setStudy(new ReportStudy(request.getStudyInformation()));
		res.setPriorImagesUsed(false);
		res.setPriorImagesAvailable(request.isPriorImagesAvailable());
		res.setExternalTask(request.getExternalTask());
		res.setReportCaseNumber(request.getReportCaseNumber());
		// Needs a non-null study on the request, or this throws NullPointerException. When that
		// study reports that it is not available, the result becomes read-only.
		if (!request.getStudyInformation().isStudyAvailable()) {
			res.setReadOnly(true);
		}
		// An editable new result starts dirty, because it has not been stored yet; a read-only one
		// starts clean.
		res.setDirty(!res.isReadOnly());
		return res;
	}

	/**
	 * Sets the database ID for this report result.
	 * 
	 * @param id
	 */
	public void setID(final JiveDataID id) {
		this.id = id;
	}

	public void setReportCaseNumber(final String reportCaseNumber) {
		this.reportCaseNumber = reportCaseNumber;
	}

	@Override
	public String getReportCaseNumber() {
		return reportCaseNumber;
	}

	public void setUser(final IReportUser user) {
		this.user = user;
	}

	public void setPatient(final IReportPatient patient) {
		this.patient = patient;
	}

	public void setAnamnesisData(final IReportAnamnesis anamnesisData) {
		this.anamnesisData = anamnesisData;
	}

	public void setStudy(final IReportStudy study) {
		this.study = study;
	}

	public void setExternalTask(final String externalTask) {
		this.externalTask = externalTask;
	}

	/**
	 * Keeps its own copy, so a caller changing its Date afterwards does not change this result.
	 */
	public void setDate(final Date date) {
		if (date != null) {
			this.date = new Date(date.getTime());
		} else {
			this.date = null;
		}
	}

	public void setInstanceUID(final String instanceUID) {
		this.instanceUID = instanceUID;
	}

	public void setLastChangeDate(final Date lastChangeDate) {
		if (lastChangeDate != null) {
			this.lastChangeDate = new Date(lastChangeDate.getTime());
		} else {
			this.lastChangeDate = null;
		}
	}

	public void setState(final String state) {
		this.state = state;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public void setPriorImagesUsed(final boolean priorImagesUsed) {
		this.priorImagesUsed = priorImagesUsed;
	}

	public void setPriorImagesUsedComment(final String priorImagesUsedComment) {
		this.priorImagesUsedComment = priorImagesUsedComment;
	}

	public void setPriorImagesAvailable(final boolean priorImagesAvailable) {
		this.priorImagesAvailable = priorImagesAvailable;
	}

	public void setPriorImagesOrdered(final boolean priorImagesOrdered) {
		this.priorImagesOrdered = priorImagesOrdered;
	}

	@Override
	public void setPriorImagesLoaded(final boolean loaded) {
		priorImagesLoaded = loaded;
	}

	public void setInviteOnClinicalFindings(final boolean inviteOnClinicalFindings) {
		this.inviteOnClinicalFindings = inviteOnClinicalFindings;
	}

	public void setErrorMessage(String errorMessage) {
		// Limits the message to 255 characters: a 300-character message keeps its first 252
		// characters plus "...", which is 255 in all. Messages of 255 characters or fewer, and
		// null, are stored unchanged.
		if (errorMessage != null && errorMessage.length() > 255) {
			errorMessage = errorMessage.substring(0, 252) + "...";
		}
		this.errorMessage = errorMessage;
	}

	/**
	 * A null finding is skipped; addParenchym and addImageQuality have no such check.
	 */
	public void addFinding(final IReportFinding finding) {
		if (finding != null) {
			findingsList.add(finding);
		}
	}

	public void removeFinding(final IReportFinding finding) {
		// Removes the first entry that is equal to the argument by equals, and does nothing if
		// there is none.
		findingsList.remove(finding);
	}

	public void setReadOnly(final boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void addParenchym(final IReportParenchym parenchym) {
		parenchymList.add(parenchym);
	}

	public void removeParenchym(final IReportParenchym parenchym) {
		parenchymList.remove(parenchym);
	}

	public void addImageQuality(final IReportImageQuality imageQuality) {
		qualityList.add(imageQuality);
	}

	public void removeImageQuality(final IReportImageQuality imageQuality) {
		qualityList.remove(imageQuality);
	}

	public void setTask(final String task) {
		this.task = task;
	}

	public void setApplication(final String applicationName) {
		this.applicationName = applicationName;
	}

	public void setRequest(final IReportRequest request) {
		this.request = request;
	}

	public void setPriorImagesStudyDate(final Date priorImagesStudyDate) {
		// Unlike the other dates, this one is stored and returned without a copy, so the caller
		// and this object share one Date.
		this.priorImagesStudyDate = priorImagesStudyDate;
	}

	@Override
	public Date getPriorImagesStudyDate() {
		return priorImagesStudyDate;
	}

	@Override
	public int getResultVersion() {
		return resultVersion;
	}

	public void setResultVersion(final int version) {
		// The same version is allowed and a lower one throws: at version 2, setting 2 or 5 works
		// and setting 1 fails.
		if (version < resultVersion) {
			throw new IllegalArgumentException("The version number must be greater as the actual version number.");
		}
		resultVersion = version;
	}

	public void setVerificationUser(final IReportUser verificationUser) {
		this.verificationUser = verificationUser;
	}

	@Override
	public IReportUser getVerificationUser() {
		return verificationUser;
	}

	public void setVerificationDate(final Date verificationDate) {
		if (verificationDate != null) {
			this.verificationDate = new Date(verificationDate.getTime());
		} else {
			this.verificationDate = null;
		}
	}

	@Override
	public Date getVerificationDate() {
		// Returns a copy so callers cannot change the stored verification date.
		if (verificationDate != null) {
			return new Date(verificationDate.getTime());
		}
		return null;
	}

	// ============================ getter methods
	// ===================================================
	@Override
	public String getTask() {
		return task;
	}

	@Override
	public JiveDataID getID() {
		return id;
	}

	@Override
	public String getInstanceUID() {
		return instanceUID;
	}

	@Override
	public IReportAnamnesis getAnamnesisData() {
		return anamnesisData;
	}

	@Override
	public String getExternalTask() {
		return externalTask;
	}

	@Override
	public IReportRequest getRequest() {
		return request;
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public List<IReportFinding> getFindings() {
		// The live internal list; changes made to it show up in getOverallAssessment,
		// containsFinding and toString.
		return findingsList;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public boolean containsFinding(final IReportFinding finding) {
		return findingsList.contains(finding);
	}

	@Override
	public boolean isInviteOnClinicalFindings() {
		return inviteOnClinicalFindings;
	}

	@Override
	public Date getLastChangedDate() {
		if (lastChangeDate != null) {
			return new Date(lastChangeDate.getTime());
		}
		return null;
	}

	@Override
	public List<IReportParenchym> getParenchyms() {
		return parenchymList;
	}

	@Override
	public IReportStudy getStudyInformation() {
		return study;
	}

	@Override
	public IReportPatient getPatient() {
		return patient;
	}

	@Override
	public boolean isPriorImagesUsed() {
		return priorImagesUsed;
	}

	@Override
	public boolean isPriorImagesAvailable() {
		return priorImagesAvailable;
	}

	@Override
	public boolean isPriorImagesOrdered() {
		return priorImagesOrdered;
	}

	@Override
	public boolean arePriorImagesLoaded() {
		return priorImagesLoaded;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public String getApplication() {
		return applicationName;
	}

	@Override
	public String getPriorImagesUsedComment() {
		return priorImagesUsedComment;
	}

	@Override
	public Date getDate() {
		if (date != null) {
			return new Date(date.getTime());
		}
		return null;
	}

	@Override
	public int getOverallAssessment() {
		// Returns -1 when there are no findings. Otherwise each finding whose isBiradGreater
		// answers true for the running value replaces it with its own birad value, so the result
		// is the highest value found that way.
		int overall = -1;
		IReportFinding finding = null;
		for (int i = 0; i < findingsList.size(); i++) {
			finding = findingsList.get(i);
			// A null entry added through getFindings().add would throw NullPointerException here;
			// addFinding never adds one.
			if (finding.isBiradGreater(overall)) {
				overall = finding.getBiradValue();
			}
		}
		return overall;
	}

	@Override
	public List<IReportImageQuality> getImageQualities() {
		return qualityList;
	}

	@Override
	public String getState() {
		return state;
	}

	@Override
	public IReportUser getUser() {
		return user;
	}

	@Override
	public boolean isConsensus() {
		// The task code alone decides the kind of result, not the concrete class chosen in
		// createFromRequest.
		return "CC".equals(getTask());
	}

	@Override
	public boolean isInterpretation() {
		return "IP".equals(getTask());
	}

	@Override
	public boolean isSupervision() {
		return "SV".equals(getTask());
	}

	@Override
	public boolean isVerification() {
		return "VF".equals(getTask());
	}

	public void setDirty(final boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the same fields as equals except date. Results that are equal therefore still
		// get the same hash.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((patient == null) ? 0 : patient.hashCode());
		result = prime * result + resultVersion;
		result = prime * result + ((task == null) ? 0 : task.hashCode());
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares exact classes, so a ReportResult is never equal to a ReportConsensusResult,
		// even with identical fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ReportResult other = (ReportResult) obj;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		if (patient == null) {
			if (other.patient != null) {
				return false;
			}
		} else if (!patient.equals(other.patient)) {
			return false;
		}
		if (resultVersion != other.resultVersion) {
			return false;
		}
		if (task == null) {
			if (other.task != null) {
				return false;
			}
		} else if (!task.equals(other.task)) {
			return false;
		}
		if (user == null) {
			if (other.user != null) {
				return false;
			}
		} else if (!user.equals(other.user)) {
			return false;
		}
		if (date == null) {
			if (other.date != null) {
				return false;
			}
		} else if (!DateUtils.areSameDate(date, other.date)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Lists only the id, the date and the counts of findings and parenchym entries, not their
		// contents.
		StringBuffer sb = new StringBuffer();
		sb.append("[ReportResult:");
		sb.append("id=" + (getID() != null ? getID().toString() : null));
		sb.append(",Date=" + getDate());
		sb.append(",Findings=" + getFindings().size());
		sb.append(",Parenchyms=" + getParenchyms().size());
		return sb.toString();
	}
}
