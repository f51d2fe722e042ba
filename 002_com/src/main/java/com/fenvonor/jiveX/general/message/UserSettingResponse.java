/*
 * Reply carrying a list of user settings; the no-argument constructor starts with an empty list.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.pojo.JiveUserSetting;

import java.util.ArrayList;
import java.util.List;

public class UserSettingResponse implements JiveMessage{


	private List<JiveUserSetting> queries = new ArrayList<>();
			
	public UserSettingResponse() {
		
		
	}
	
	/**
	 * Stores the given list by reference, so passing null makes getQueries return null.
	 */
	public UserSettingResponse(List<JiveUserSetting> userSettingList) {
		this.queries = userSettingList;
	}
	
	public List<JiveUserSetting> getQueries() {
		return this.queries;
	}
	
}
