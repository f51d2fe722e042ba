/*
 * Holds one attendee of a consensus conference as independent mutable fields behind
 * IReportConsensusAttendee. No setter checks or changes any other field. For example,
 * setIsPresent(true) leaves an earlier absent reason in place, and participating online is stored
 * apart from being present.
 */
package com.fenvonor.jiveX.general.data.reporting.model.impl;

import com.fenvonor.jiveX.general.data.reporting.model.IReportConsensusAttendee;
import com.fenvonor.jiveX.general.data.reporting.model.IReportUser;

/**
 * A user invited to a consensus conference, with the role, whether the user was there (and why
 * not) and whether the user's attendance is mandatory.
 */
public class ReportConsensusAttendee implements IReportConsensusAttendee, java.io.Serializable {

	private static final long serialVersionUID = 239082340280403L;

	private IReportUser user;
	private boolean present;
	private String absentReason;
	/**
	 * Starts as ROLE_UNKNOWN rather than zero, so an attendee whose role was never set reports the
	 * unknown role. present, mandatory and participatedOnline start as false, and the text fields
	 * start as null.
	 */
	private int role = ROLE_UNKNOWN;
	private String comment;
	private boolean mandatory;
	private boolean participatedOnline;

	@Override
	public IReportUser getUser() {
		return user;
	}

	public void setUser(IReportUser user) {
		this.user = user;
	}

	@Override
	public void setIsPresent(final boolean isPresent) {
		this.present = isPresent;
	}

	@Override
	public boolean isPresent() {
		return present;
	}

	@Override
	public void setAbsentReason(final String reason) {
		this.absentReason = reason;
	}

	@Override
	public String getAbsentReason() {
		return absentReason;
	}

	@Override
	public int getRole() {
		return role;
	}

	@Override
	public void setRole(final int role) {
		this.role = role;
	}

	@Override
	public void setComment(final String comment) {
		this.comment = comment;
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	@Override
	public void setParticipatedOnline(boolean onlineParticipation) {
		this.participatedOnline = onlineParticipation;
	}

	@Override
	public boolean hasParticipatedOnline() {
		return participatedOnline;
	}
}
