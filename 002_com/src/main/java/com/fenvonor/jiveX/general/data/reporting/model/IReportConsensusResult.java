package com.fenvonor.jiveX.general.data.reporting.model;

/**
 * Interface which has to be used to connect partner reporting systems to Itisa
 */
public interface IReportConsensusResult extends IReportResult
{
    /**
     * Returns the PVA intervention.
     * 
     * @return if PVA intervention needed
     */
    public boolean isPVAIntervention();

    /**
     * adds the given attending user to the consensus result
     * 
     * @param attendee
     *            the Attendee object
     */
    public void addAttendingUser(IReportConsensusAttendee attendee);

    /**
     * removes the given attending user from the consensus result
     * 
     * @param attendee
     *            the Attendee object
     */
    public void removeAttendingUser(IReportConsensusAttendee attendee);

    /**
     * 
     * @return the array containing all consensus raps and reasons for attendings
     */
    public IReportConsensusAttendee[] getAttendingUsers();

    /**
     * Sets the attending users.
     * 
     * @param attendingUsers
     */
    public void setAttendingsUsers(IReportConsensusAttendee[] attendingUsers);
}
