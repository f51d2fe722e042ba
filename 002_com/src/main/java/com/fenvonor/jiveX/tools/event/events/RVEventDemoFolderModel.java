/*
 * Demo-folder model event, sent through sendImmediately in its constructor, that carries a
 * container or its ID, a selected date and two flags as string-keyed properties. Each setter
 * stores its value with putProperty, and each getter reads it back with getValue and a target
 * class. The two boolean getters pass different fallbacks: calendar sync passes false, while
 * container deactivation passes true.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.demofolder.DemoListContainer;

import java.util.Calendar;

public class RVEventDemoFolderModel extends RVEventDemoFolder<RVEventDemoFolderModel.RVEventDemoFolderModelType> {

	public enum RVEventDemoFolderModelType implements RVEventDemoFolderType {
		ACTIVATION_CHANGED, SELECTED_DATE_CHANGED, CONTAINER_DELETED, CONTAINER_CHANGED, CONTAINER_ADDED, CONTAINER_REPLAY_STATE, CONTAINER_FREEZE_STATE, CONTAINER_ACTIVATE_NO_SEARCH, CONTAINER_DEACTIVATE_NO_SEARCH,
	}

	/**
	 * Keys into the property store; CONTAINER and CONTAINER_ID are separate keys, so one event can
	 * carry the container object, its ID, or both.
	 */
	private static final String CONTAINER = "CONTAINER";
	private static final String CONTAINER_ID = "CONTAINER_ID";
	private static final String SELECTED_DATE = "SELECTED_DATE";
	private static final String IS_CALENDAR_SYNC_SELECTED = "IS_CALENDAR_SYNC_SELECTED";
	private static final String DEACTIVATE_CONTAINERS = "DEACTIVATE_CONTAINERS";

	public RVEventDemoFolderModel(RVEventDemoFolderModelType type) {
		super(type);
		sendImmediately();
	}

	public void setContainer(DemoListContainer container) {
		putProperty(CONTAINER, container);
	}

	public DemoListContainer getContainer() {
		return getValue(CONTAINER, DemoListContainer.class);
	}

	public void setSelectedDate(Calendar selectedDate) {
		putProperty(SELECTED_DATE, selectedDate);
	}

	public Calendar getSelectedDate() {
		return getValue(SELECTED_DATE, Calendar.class);
	}

	public void setCalendarSyncSelected(boolean isCalendarSyncSelected) {
		putProperty(IS_CALENDAR_SYNC_SELECTED, isCalendarSyncSelected);
	}

	public boolean isCalendarSyncSelected() {
		return getValue(IS_CALENDAR_SYNC_SELECTED, Boolean.class, false);
	}

	public void setDeactivateContainers(boolean deactivateContainers) {
		putProperty(DEACTIVATE_CONTAINERS, deactivateContainers);
	}

	/**
	 * Passes true as the fallback, the opposite of isCalendarSyncSelected, so a caller that wants
	 * no deactivation has to set false explicitly.
	 */
	public boolean isDeactivateContainers() {
		return getValue(DEACTIVATE_CONTAINERS, Boolean.class, true);
	}

	public void setContainerID(JiveDataID containerID) {
		putProperty(CONTAINER_ID, containerID);
	}

	public JiveDataID getContainerID() {
		return getValue(CONTAINER_ID, JiveDataID.class);
	}

}
