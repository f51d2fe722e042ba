/*
 * Holds one shared set of session values (page title, footer, body, session URL, user name, id and
 * role, and the login and user configuration elements) and exposes them through HtmlContent.
 * getInstance creates the single instance on first use. The rights checks do not use a stored
 * flag: each call passes the current user id to UserRights. clear empties the session fields but
 * keeps the instance, so callers must set userId again before relying on the rights checks.
 */
package com.fenvonor.jiveX.viewer.model.session;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.user.UserRights;
import com.fenvonor.jiveX.tools.html.HtmlContent;

public class UserSession implements HtmlContent
{
	/**
	 * Created by the first getInstance call; the private constructor keeps other code from making
	 * a second instance.
	 */
	private static UserSession instance = null;	
	private String title;
	private String footer;
	private String body;
	private String sessionUrl;
	private String userName;
	private String userId;
	private String userRole;
	private ConfigurationElement loginElement;
	private ConfigurationElement userElement;


	/**
	 * @return the instance
	 */
	public static UserSession getInstance()
	{
		if (UserSession.instance == null)
		{
			UserSession.instance = new UserSession();
		}

		return UserSession.instance;
	}

	private UserSession()
	{
		super();
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	/**
	 * Trims surrounding blanks, so "  Report  " is stored as "Report"; a null title stays null.
	 */
	public void setTitle(String title)
	{
		if (title != null)
		{
			this.title = title.trim();
		}
		else
		{
			this.title = null;
		}
	}

	@Override
	public String getFooter()
	{
		return footer;
	}

	public void setFooter(String footer)
	{
		this.footer = footer;
	}

	/**
	 * @param body
	 *            the body to set
	 */
	public void setBody(String body)
	{
		this.body = body;
	}

	/**
	 * @return the body
	 */
	@Override
	public String getBody()
	{
		return body;
	}

	public String getSessionUrl()
	{
		return sessionUrl;
	}

	public void setSessionUrl(String sessionUrl)
	{
		this.sessionUrl = sessionUrl;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * The HtmlContent enabled state is the admin right of the current userId, asked from
	 * UserRights on every call.
	 */
	@Override
	public boolean isEnabled()
	{
		return UserRights.hasAdminRights(getUserId());
	}
	
	/**
	 * Like canDelete, this asks UserRights on each call with whatever userId is set at that
	 * moment.
	 */
	public boolean canEdit()
	{
		return UserRights.hasEditRights(getUserId());
	}
	
	public boolean canDelete()
	{
		return UserRights.hasDeleteRights(getUserId());
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getUserRole()
	{
		return userRole;
	}

	public void setUserRole(String userRole)
	{
		this.userRole = userRole;
	}

	public ConfigurationElement getLoginElement()
	{
		return loginElement;
	}

	public void setLoginElement(ConfigurationElement loginElement)
	{
		this.loginElement = loginElement;
	}

	public ConfigurationElement getUserElement()
	{
		return userElement;
	}

	public void setUserElement(ConfigurationElement userElement)
	{
		this.userElement = userElement;
	}

	/**
	 * body is left as it is; every other field is set back to null.
	 */
	public void clear()
	{
		this.title = null;
		this.footer = null;
		this.sessionUrl = null;
		this.userName = null;
		this.userId = null;
		this.userRole = null;
		this.loginElement = null;
		this.userElement = null;
	}
}
