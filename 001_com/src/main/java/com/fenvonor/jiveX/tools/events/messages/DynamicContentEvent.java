/*
 * Carries dynamic content to the VB_Client_Connection group and is sent immediately. Unlike the
 * property-map events, it keeps plain fields: a list of Setting items, an action name and a button
 * index. Each is set after construction and returned as stored.
 */
package com.fenvonor.jiveX.tools.events.messages;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.tools.events.state.Setting;

import java.util.ArrayList;

public class DynamicContentEvent extends RVEvent<DynamicContentEvent.DynamicContentEventType> {

	private ArrayList<Setting> contentItems;

	private String actionName;

	/**
	 * Stays 0 until setButtonIndex is called, so an unset index cannot be told apart from index 0.
	 */
	private int buttonIndex;

	public enum DynamicContentEventType implements RVEventType {
		DYNAMIC_CONTENT, ACTION_TRIGGERED, BUTTON_INITIALIZED
	}

	public DynamicContentEvent(final DynamicContentEventType type) {
		super(RVEventGroup.VB_Client_Connection, type);
		sendImmediately();
	}

	public void setContentItems(final ArrayList<Setting> contentItems) {
		this.contentItems = contentItems;
	}

	public ArrayList<Setting> getContentItems() {
		return contentItems;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(final String actionName) {
		this.actionName = actionName;
	}

	public void setButtonIndex(final int buttonIndex) {
		this.buttonIndex = buttonIndex;
	}

	public int getButtonIndex() {
		return buttonIndex;
	}

}
