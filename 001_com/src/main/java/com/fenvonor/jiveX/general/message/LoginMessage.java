/*
 * Carries a login request: user name, password, system login name and flags, plus the client's
 * host name, host address and version text, which are captured when the object is built. The first
 * constructor forwards to the second with requestProfile false. The second fills the host data
 * from Localhost, so those values describe the machine that created the message, not one that
 * later reads it. Every instance field except clientHostName and clientVersion has a setter, so it
 * can be changed after construction.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.net.Localhost;

import java.util.UUID;

public class LoginMessage implements JiveMessage {
	private static final long serialVersionUID = -4440867050063472344L;
    private String name;
    private String systemLoginName;
    private String password;
    private boolean forceUserCheck=true;
    private boolean requestProfile=false;
    private boolean sentThroughLoginConnection = false;
    private final String clientHostName;
    private String clientHostAddress;
    private final String clientVersion;
    
    private boolean impersonateUser;
    private boolean assertUserExists;
    /**
     * Null after construction; only setSessionID gives it a value.
     */
    private UUID sessionID;
	
    public LoginMessage(String name, String password, String systemLoginName,boolean forceUserCheck,VisusVersionString clientVersion) {
    	this(false, name, password, systemLoginName,forceUserCheck, clientVersion);
    }
    
    public LoginMessage(boolean requestProfile, String name, String password, String systemLoginName,boolean forceUserCheck,VisusVersionString clientversion) {
        this.name = name;
        this.systemLoginName=systemLoginName;
        this.requestProfile = requestProfile;
        // Goes through setPassword, so a subclass that overrides that setter also sees the
        // constructor's value.
        setPassword(password);
        this.forceUserCheck=forceUserCheck;
    	clientHostName = Localhost.getLocalHostName();
    	// When no non-loopback IPv4 address comes back (null), the next line falls back to
    	// getLocalHostIP.
    	this.clientHostAddress = Localhost.getFirstNonLoopbackIP4();
		if(clientHostAddress == null) clientHostAddress = Localhost.getLocalHostIP();
		sentThroughLoginConnection = false;
		// Kept as the version's toString text, and null stays null; getClientVersion rebuilds an
		// object from this text.
		this.clientVersion = clientversion != null ? clientversion.toString() : null;
		impersonateUser = false;
		assertUserExists = false;
    }

    public boolean getForceUserCheck() {
        return forceUserCheck;
    }
    
    public void setForceUserCheck(boolean check) {
    	this.forceUserCheck = check;
    }
    
    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public boolean getRequestProfile() {
        return requestProfile;
    }
    
    public void setRequestProfile(boolean request){
    	this.requestProfile = request;
    }

    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password){
    	this.password = password;
    }
    
	/**
	 * The password, sentThroughLoginConnection, the impersonation flags and the session ID are
	 * left out of this text.
	 */
	public String toString() {
		StringBuilder buf = new StringBuilder(256);
		buf.append("LoginMessage - Name: ").append(name);
		buf.append(", forceUserCheck: ").append(forceUserCheck);
		buf.append(", systemLoginName: ").append(systemLoginName);
		buf.append(", requestProfile: ").append(requestProfile);
		buf.append(", clientHostName: ").append(clientHostName);
		buf.append(", clientHostAddress: ").append(clientHostAddress);
		buf.append(", clientVersion: ").append(clientVersion);
		return buf.toString();
	}

	public boolean isSentThroughLoginConnection() {
		return sentThroughLoginConnection;
	}

	public void setSentThroughLoginConnection(boolean sentThroughLoginConnection) {
		this.sentThroughLoginConnection = sentThroughLoginConnection;
	}

	public String getClientHostName() {
		return clientHostName;
	}

	public String getClientHostAddress() {
		return clientHostAddress;
	}
	
	public String getSystemLoginName() {
		return systemLoginName;
	}

	/**
	 * Writes systemLoginName, the field that the constructor's systemLoginName argument fills and
	 * getSystemLoginName returns.
	 */
	public void setAuthenticationUserName(String systemLoginName) {
		this.systemLoginName = systemLoginName;
	}

	public VisusVersionString getClientVersion() {
		// Builds a new VisusVersionString from the stored text on every call, so two calls return
		// different objects; returns null when no version was given.
		return clientVersion != null ?  new VisusVersionString(clientVersion) : null;
	}
	
	@Deprecated
	public void setClientHostAddress(String clientHostAddress) {
		// Replaces the address detected in the constructor.
		this.clientHostAddress = clientHostAddress;
	}

	public boolean isImpersonateUser() {
		return impersonateUser;
	}

	public void setImpersonateUser(boolean impersonateUser) {
		this.impersonateUser = impersonateUser;
	}

	public boolean isAssertUserExists() {
		return assertUserExists;
	}

	public void setAssertUserExists(boolean assertUserExists) {
		this.assertUserExists = assertUserExists;
	}
	
	public UUID getSessionID() {
		return sessionID;
	}

	public void setSessionID(UUID sessionID) {
		this.sessionID = sessionID;
	}

	
	
	
}
