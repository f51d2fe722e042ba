package com.fenvonor.jiveX.general.data.reporting.model;

/**
 * Consensus attendee information of a defined user
 * 
 */
public interface IReportConsensusAttendee
{
	/**
	 * role unknown
	 */
	int ROLE_UNKNOWN = 0;

	/**
	 * role reader
	 */
	int ROLE_READER = 1;

	/**
	 * role second reader (which receives a copy of the consensus conference report)
	 */
	int ROLE_SECOND_READER = 2;

	/**
	 * role supervision reader
	 */
	int ROLE_SUPERVISION_READER = 3;

	/**
	 * role conference leader (optional)
	 */
	int ROLE_CONFERENCE_LEADER = 4;

	/**
	 * role deputized conference leader (optional)
	 */
	int ROLE_DEPUTIZED_CONFERENCE_LEADER = 5;

	/**
	 * Returns the user information of the attendee
	 * 
	 * @return IReportUser
	 */
	IReportUser getUser();

	/**
	 * Setter for the present flag
	 * 
	 * @param isPresent
	 *            flag, whether the user is present
	 */
	void setIsPresent(final boolean isPresent);

	/**
	 * Getter for the present flag
	 * 
	 * @return flag, whether the user is present
	 */
	boolean isPresent();

	/**
	 * Setter for the absent reason
	 * 
	 * @param reason
	 *            the reason for the absence of the user
	 */
	void setAbsentReason(final String reason);

	/**
	 * Getter for the absent reason
	 * 
	 * @return the reason for the absence of the user
	 */
	String getAbsentReason();

	/**
	 * Getter for the role
	 * 
	 * @return the role of the attendee
	 */
	int getRole();

	/**
	 * Setter for the role
	 * 
	 * @param role
	 *            the role of the attendee
	 */
	void setRole(final int role);

	/**
	 * Setter for the comment
	 * 
	 * @param comment
	 *            the comment text
	 */
	void setComment(final String comment);

	/**
	 * Getter for the comment
	 * 
	 * @return the comment text
	 */
	String getComment();

	/**
	 * Check if attendee is marked as mandatory
	 * 
	 * @return flag; true if mandatory
	 */
	boolean isMandatory();
	
	/**
	 * Setzt, ob der Benutzer (der Konferenzteilnehmer) online teilgenommen hat.
	 * @param onlineParticipation
	 */
	void setParticipatedOnline(boolean onlineParticipation);
	
	/**
	 * Gibt zurück, ob der Benutzer online an einer Konferenz teilgenommen hat.
	 * @return
	 */
	boolean hasParticipatedOnline();
	
}
