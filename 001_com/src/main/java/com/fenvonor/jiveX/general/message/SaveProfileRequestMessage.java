package com.fenvonor.jiveX.general.message;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

import java.util.Date;

/**
 * Signal message that is send to the server to save the client's user profile.
 * 
 */
public class SaveProfileRequestMessage implements JiveMessage
{
	public static final String id = "SaveProfileRequestMessage";
	private static final long serialVersionUID = 8166982728256984713L;
	/**
	 * Kept only for the deprecated getter; no constructor assigns it, so it stays null.
	 */
	@Deprecated
	private ConfigurationElement config;
	
	/**
	 * The array is stored as passed in, not copied, so later changes by the caller show up here.
	 */
	private byte[] configBytes;
	
	private Date profileDate;
	/**
	 * True unless setLogout(false) is called.
	 */
	private boolean logout = true;

	/**
	 * Constructor
	 * @param config The configuration bytes
	 * @param profileDate The date of the profile. Can be null
	 */
	public SaveProfileRequestMessage(byte[] config, Date profileDate)
	{
		// Null is accepted for both arguments.
		this.configBytes = config;
		this.profileDate = profileDate;
	}
	
	@Deprecated
	public ConfigurationElement getConfigurationElement()
	{
		return config;
	}
	
	public byte[] getConfigBytes()
	{
		return configBytes;
	}
	
	public String toString()
	{
		return "SaveProfileRequestMessage";
	}

	/**
	 * Return the date and time when the profile was last changed on the client
	 * @return
	 */
	public Date getProfileDate() 
	{
		return profileDate;
	}

	/**
	 * Does nothing; the profile date is only set by the constructor.
	 * @param profileDate
	 */
	public void setProfileDate(Date profileDate)
	{
	}

	/**
	 * Return if the Profile will be written on logout
	 * @return
	 */
	public boolean isLogout()
	{
		return logout;
	}

	/**
	 * Set if the Profile will be written on logout.
	 * default is true.
	 * @param logout
	 */
	public void setLogout(boolean logout)
	{
		this.logout = logout;
	}
}
