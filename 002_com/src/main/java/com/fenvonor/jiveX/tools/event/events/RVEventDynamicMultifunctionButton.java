/*
 * Multifunction-button event in the VB_Client_Connection group, sent through sendImmediately at
 * construction. It keeps its content list, command key and selected index in plain fields, read
 * and written directly rather than through putProperty.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.tools.event.data.DynamicMultiFunctionContent;

import java.util.ArrayList;

public class RVEventDynamicMultifunctionButton extends RVEvent<RVEventDynamicMultifunctionButton.RVEventDynamicMultifunctionButtonType> {

	public enum RVEventDynamicMultifunctionButtonType implements RVEventType {
		DYNAMIC_CONTENT, ACTION_TRIGGERED, BUTTON_INITIALIZED
	}

	private ArrayList<DynamicMultiFunctionContent> contentList;
	private String commandKey;
	/**
	 * Starts at 0 when never set, which is also a valid first index.
	 */
	private int selectedIndex;

	public RVEventDynamicMultifunctionButton(RVEventDynamicMultifunctionButtonType type) {
		super(RVEventGroup.VB_Client_Connection, type);
		sendImmediately();
	}

	public void setContentList(ArrayList<DynamicMultiFunctionContent> contentList) {
		// Keeps the caller's list reference itself, so later changes to that list show through
		// getContentList.
		this.contentList = contentList;
	}

	public ArrayList<DynamicMultiFunctionContent> getContentList() {
		return contentList;
	}

	public String getCommandKey() {
		return commandKey;
	}

	public void setCommandKey(String commandKey) {
		this.commandKey = commandKey;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

}
