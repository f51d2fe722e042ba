package com.fenvonor.jiveX.general.data.reporting.model.impl;

import com.fenvonor.jiveX.general.data.reporting.model.IReportConsensusAttendee;
import com.fenvonor.jiveX.general.data.reporting.model.IReportConsensusResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The result of a consensus conference (task "CC"): a report result with the users attending the
 * conference and whether a PVA intervened.
 */
public class ReportConsensusResult extends ReportResult implements IReportConsensusResult {

	private static final long serialVersionUID = 239082340280402L;

	private boolean pvaIntervention;
	private final List<IReportConsensusAttendee> attendingUsers = new ArrayList<IReportConsensusAttendee>();

	public ReportConsensusResult() {
		super();
	}

	@Override
	public boolean isPVAIntervention() {
		return pvaIntervention;
	}

	public void setPVAIntervention(boolean pvaIntervention) {
		this.pvaIntervention = pvaIntervention;
	}

	@Override
	public void addAttendingUser(IReportConsensusAttendee attendee) {
		attendingUsers.add(attendee);
	}

	@Override
	public void removeAttendingUser(IReportConsensusAttendee attendee) {
		attendingUsers.remove(attendee);
	}

	/**
	 * @return A copy of the attendees, in the order they were added.
	 */
	@Override
	public IReportConsensusAttendee[] getAttendingUsers() {
		return attendingUsers.toArray(new IReportConsensusAttendee[attendingUsers.size()]);
	}

	/**
	 * Replaces the attendees by the given ones; null leaves none.
	 */
	@Override
	public void setAttendingsUsers(IReportConsensusAttendee[] users) {
		attendingUsers.clear();
		if (users != null) {
			attendingUsers.addAll(Arrays.asList(users));
		}
	}
}
