package com.fenvonor.jiveX.general.rmi.workstationprofile;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;

/**
 * A handle for a JiveX client. This handle is used for identification of JiveX clients by the server. Requirement for
 * generating such a handle is the IP address of the client machine and the user login information.
 */
public class WorkstationProfileHandle implements Serializable {

	/**
	 * Serial version id.
	 */
	private static final long serialVersionUID = -789868042470134523L;

	/**
	 * The IP address of the client this handle is generated for.
	 */
	private String workStationIP = null;

	/**
	 * User login data of the user which is connected to the JiveX server via JiveX client.
	 */
	private String userLogin = null;

	/**
	 * Constructs a new work station profile handle with the given user login data of the used user at client machine and
	 * the IP address of the client machine. Client side shall never connect against the server without the mentioned
	 * information.
	 * 
	 * @param workStationIP
	 *            The IP address of the client machine.
	 * @param userLogin
	 *            User login information of the connecting JiveX client. Contains user name and user group.
	 */
	public WorkstationProfileHandle(String workStationIP, String userLogin) {

		// Both checks run before either field is assigned, so a constructed handle never holds a
		// value that StringTool.isDefined rejected.
		if (!StringTool.isDefined(workStationIP)) {
			throw new IllegalArgumentException("The workstation IP can't be null!");
		}

		if (!StringTool.isDefined(userLogin)) {
			throw new IllegalArgumentException("The user login information can't be null!");
		}

		this.userLogin = userLogin;
		this.workStationIP = workStationIP;
	}

	/**
	 * Returns the IP address of the client with this handle.
	 * 
	 * @return The IP address of the client
	 */
	public String getWorkStationIP() {
		return this.workStationIP;
	}

	/**
	 * Returns the user login information of the user which is connected with this handle.
	 * 
	 * @return the user login information of the user which is connected with this handle.
	 */
	public String getUserLogin() {
		return this.userLogin;
	}

	
	/**
	 * hashCode and equals use the same two fields, so equal handles always hash alike and handles
	 * can serve as keys in hash-based maps. Example: result = 31 * (31 + userLogin.hashCode()) +
	 * workStationIP.hashCode().
	 */
	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;
		// There is no null check here; this relies on the constructor having accepted both values
		// through StringTool.isDefined.
		result = prime * result + this.userLogin.hashCode();
		result = prime * result + this.workStationIP.hashCode();
		return result;
	}

	
	@Override
	public boolean equals(Object obj) {

		if (this == obj) return true;

		if (obj == null) return false;

		if (!(obj instanceof WorkstationProfileHandle)) {
			return false;
		}
		WorkstationProfileHandle other = (WorkstationProfileHandle)obj;
		if (userLogin == null) {
			if (other.userLogin != null) return false;
		} else
			if (!userLogin.equals(other.userLogin)) return false;
		if (workStationIP == null) {
			if (other.workStationIP != null) return false;
		} else
			if (!workStationIP.equals(other.workStationIP)) return false;
		return true;
	}
	
	
}
