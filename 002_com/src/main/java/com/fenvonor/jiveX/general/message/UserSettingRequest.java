/*
 * Request to act on user settings, carrying an action, a setting type, a query name, query values
 * and a data ID. It can be built empty, with only an action, or with all four query fields; ID and
 * setting type can also be set later.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.rmi.html.shared.UserSettingAction;
import com.fenvonor.jiveX.general.rmi.html.shared.UserSettingType;

public class UserSettingRequest implements JiveMessage{

	private JiveDataID id;
	private UserSettingAction action;
	private UserSettingType settingType;
	private String queryName;
	private String queryValues;
	
	public UserSettingRequest() {
		
	}

	public JiveDataID getID() {
		return this.id;
	}
	
	public void setID(JiveDataID jiveDataID) {
		this.id = jiveDataID;
	}
	/**
	 * Leaves setting type, query name and values null; only the type can be added afterwards,
	 * since the query fields have no setters.
	 */
	public UserSettingRequest(UserSettingAction action) {
		this.action = action;
	}

	public UserSettingRequest(UserSettingAction action, UserSettingType settingType, String queryName, String queryValues) {
		this.action = action;
		this.settingType = settingType;
		this.queryName = queryName;
		this.queryValues = queryValues;
	}
	

	public UserSettingAction getAction() {
		return this.action;
	}
	
	public String getQueryName() {
		return this.queryName;
	}
	
	public String getQueryValues() {
		return this.queryValues;
	}
	
	public UserSettingType getSettingType() {
		return this.settingType;
	}
	
	public void setSettingType(UserSettingType settingType) {
		this.settingType = settingType;
	}
}
