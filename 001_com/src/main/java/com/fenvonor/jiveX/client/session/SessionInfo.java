package com.fenvonor.jiveX.client.session;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.user.UserRights;
import com.fenvonor.jiveX.tools.html.HtmlSource;

/**
 * Singleton class to hold Session details
 * 
 * @see HtmlSource
 */
public class SessionInfo implements HtmlSource
{
    /**
     * Created lazily by getInstance. The private constructor keeps this the only instance.
     */
    private static SessionInfo instance = null;

    private String userName;
    private String userId;
    private String displayName;
    private String email;
    private String phone;
    private String role;
    private String sessionToken;
    private ConfigurationElement settings;
    private ConfigurationElement preferences;
    private boolean loggedIn;
    /**
     * The password and the authenticated user name of the server login; the review client's start
     * fills them when it logs in, the remote connection hands them to its TCP connection.
     */
    private String loginPassword;
    private String authUserName;

    /**
     * Returns the single instance, creating it on first use
     * 
     * @return single instance of this class
     */
    public static SessionInfo getInstance()
    {
        if (instance == null)
        {
            instance = new SessionInfo();
        }
        return instance;
    }

    /**
     * Private constructor prevents instantiation from others
     */
    private SessionInfo()
    {
    	
    }

    /**
     * Gets the user name for the actual jiveX session
     *
     * @return user name as string
     */
    @Override
    public String getContent()
    {
        // The HtmlSource getters carry session fields: content is the user name, mime type the
        // user id, encoding the display name.
        return userName;
    }

    /**
     * Sets the user name for the actual htmlInformation
     * 
     * @param userName the user name for the actual htmlInformation
     */
    public void setUserName(String userName)
    {
    	if(userName != null)
    	{
    		// Only the user name is trimmed, so " admin " is stored as "admin". A null value stays
    		// null. The other setters store values as given.
    		this.userName = userName.trim();
    	}
    	else
    	{
    		this.userName = null;
    	}
    }

    /**
     * Gets the user id for the actual jiveX session
     *
     * @return user id as string
     */
    @Override
    public String getMimeType()
    {
        return userId;
    }

    /**
     * Sets the user id for the actual htmlInformation
     * 
     * @param userId the user id for the actual htmlInformation
     */
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    /**
     * Sets the user display name for the actual htmlInformation
     *
     * @param displayName full name for the actual htmlInformation
     */
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    /**
     * Gets the user display name for the actual jiveX session
     *
     * @return user display name as string
     */
    @Override
    public String getEncoding()
    {
        return displayName;
    }
    
    /**
     * Gets the email address for the actual jiveX session
     *
     * @return email user name as string
     */
    public String getEmail()
    {
        return email;
    }

    /**
     * Sets the email for the actual htmlInformation
     *
     * @param email the email address for the actual htmlInformation
     */
    public void setEmail(String email)
    {
        this.email = email;
    }

    /**
     * Gets the phone number for the actual jiveX session
     *
     * @return phone number as string
     */
    public String getPhone()
    {
        return phone;
    }

    /**
     * Sets the phone number for the actual htmlInformation
     *
     * @param phone the phone number for the actual htmlInformation
     */
    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    /**
     * Checks if the role of the actual jiveX session has admin rights
     *
     * @return boolean True, if the role has admin rights
     */
    @Override
    public boolean isValid()
    {
        // The result is derived from the current role on every call, so a later setRole takes
        // effect immediately. A null role is passed to UserRights unchanged.
        return UserRights.hasAdminRights(getRole());
    }

    /**
     * Checks if the role of the actual jiveX session has edit rights
     *
     * @return boolean True, if the user has permission for manual edit
     */
    public boolean canEdit()
    {
        // Like isValid, this follows the role at call time rather than a cached flag.
        return UserRights.hasEditRights(getRole());
    }
    
    /**
     * Checks if the role of the actual jiveX session has delete rights
     *
     * @return boolean True, if the user has permission for manual delete
     */
    public boolean canDelete()
    {
        return UserRights.hasDeleteRights(getRole());
    }

    /**
     * Gets the role for the actual jiveX session
     *
     * @return role as string
     */
    public String getRole()
    {
        return role;
    }

    /**
     * Sets the role for the actual htmlInformation
     *
     * @param role the role for the actual htmlInformation
     */
    public void setRole(String role)
    {
        this.role = role;
    }

    /**
     * Gets the session token for the actual jiveX session
     *
     * @return session token as string
     */
    public String getSessionToken()
    {
        return sessionToken;
    }

    /**
     * Sets the session token for the actual htmlInformation
     *
     * @param sessionToken the session token for the actual htmlInformation
     */
    public void setSessionToken(String sessionToken)
    {
        this.sessionToken = sessionToken;
    }

    public ConfigurationElement getSettings()
    {
        return settings;
    }

    public void setSettings(ConfigurationElement settings)
    {
        this.settings = settings;
    }

	public ConfigurationElement getPreferences()
	{
		return preferences;
	}

	public void setPreferences(ConfigurationElement preferences)
	{
		this.preferences = preferences;
	}

	/**
	 * loggedIn is independent of the token and role. Setting them does not change it.
	 */
	public void setLoggedIn(boolean loggedIn)
	{
		this.loggedIn = loggedIn;
	}

	public boolean isLoggedIn()
	{
		return loggedIn;
	}

	/**
	 * Gets the password of the server login of the actual jiveX session
	 *
	 * @return login password as string, null before the login
	 */
	public String getLoginPassword()
	{
		return loginPassword;
	}

	/**
	 * Sets the password of the server login of the actual jiveX session
	 *
	 * @param loginPassword the password the user logged in with
	 */
	public void setLoginPassword(String loginPassword)
	{
		this.loginPassword = loginPassword;
	}

	/**
	 * Sets the user name the server authenticated for the actual jiveX session
	 *
	 * @param authUserName the authenticated user name
	 */
	public void setAuthUserName(String authUserName)
	{
		this.authUserName = authUserName;
	}

	/**
	 * Gets the user name the server authenticated for the actual jiveX session
	 *
	 * @return authenticated user name as string, null before the login
	 */
	public String getAuthUserName()
	{
		return authUserName;
	}
	
	/**
	 * Resets the shared instance in place. Callers that kept the reference from getInstance see
	 * the cleared values, and loggedIn becomes false.
	 */
	public void clear()
	{
		this.userName = null;
		this.userId = null;
		this.displayName = null;
		this.email = null;
		this.phone = null;
		this.role = null;
		this.sessionToken = null;
		this.settings = null;
		this.preferences = null;
		this.loggedIn = false;
		this.loginPassword = null;
		this.authUserName = null;
	}
}
