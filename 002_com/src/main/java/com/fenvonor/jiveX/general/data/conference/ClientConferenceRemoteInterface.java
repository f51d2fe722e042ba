package com.fenvonor.jiveX.general.data.conference;

import com.fenvonor.jiveX.general.message.ClientConferenceRequestMessage;
import com.fenvonor.jiveX.general.message.ClientConferenceResponseMessage;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * RMI remote interface, so every method declares RemoteException and all arguments and results
 * must be serializable to cross the connection. getConferenceList and getConferenceParticipants
 * return raw Map and List types, so the element types are not checked at compile time.
 */
public interface ClientConferenceRemoteInterface extends Remote, Serializable {
	
	/**
	 * Starts the conference mode for the given user
	 * @param userName String containing the Name of the Conference Leader who starts the conference mode
	 * @return a String describing the started conference
	 * @throws RemoteException
	 */
	public String startConferenceMode(String userName) throws RemoteException;
	
	/**
	 * Ends the conference mode of the given conference leader
	 * @param userName String containing the Name of the Conference Leader who stops the conference mode
	 * @param hostName String containing the IP-Address of the Host of the Conference Leader
	 * @return true, if conference mode successfully ended
	 * @throws RemoteException
	 */
	public boolean endConferenceMode(String userName, String hostName) throws RemoteException;
	
	
	/**
	 * @return A map containing infos for each running conference
	 * @throws RemoteException
	 */
	public Map getConferenceList() throws RemoteException;

	/**
	 * @param userName UserName of the conference leader of which you want to know the participants
	 * @return A list of the participants of the conference
	 * @throws RemoteException
	 */
	public List getConferenceParticipants(String userName) throws RemoteException;

	/**
	 * @param user user name of a Participant who wants to join the Conference
	 * @param conferenceUID uid of the conference to be joined
	 * @return True on success, otherwise false
	 * @throws RemoteException
	 */
	public boolean participateConference(String user, String conferenceUID) throws RemoteException;
	
	/**
	 * Overload that also passes a callback host and port. The two-argument form takes neither.
	 */
	public boolean participateConference(String user, String conferenceUID, String callbackHost, int callbackPort) throws RemoteException;
	
	/**
	 * Returns the Timestamp (system time) of the OS the remote object is running on
	 * @return a Date containing the system time
	 * @throws RemoteException
	 */
	public Date getTimestamp() throws RemoteException;
	
	/**
	 * A Method for handling an incoming request for the Conference Server
	 * @param request the ClientConferenceRequestMessage containing the relevant data to what happened at conferenceLeaders side
	 * @return A list of ClientConferenceResponseMessages
	 * @throws RemoteException
	 */
	public List<ClientConferenceResponseMessage> handleRequestMessage(ClientConferenceRequestMessage request) throws RemoteException;

}
