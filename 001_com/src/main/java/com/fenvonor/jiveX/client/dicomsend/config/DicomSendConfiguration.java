/*
 * Mutable holder for send settings: compression values, the select-first flag, the current
 * connection name and local node details. DicomSendConfigurator fills these fields through the
 * setters. After register subscribes the instance to the StudyManager event group, propertyChange
 * keeps currentConnectionName current. It does so only for DatabaseEvents of type
 * CONNECTION_CHANGED that refer to the Jive database.
 */
package com.fenvonor.jiveX.client.dicomsend.config;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventBus;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.messages.DatabaseEvent;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;

public class DicomSendConfiguration implements NamedPropertyListener {
	
	/**
	 * Taken from the EventBus singleton when the instance is constructed; register uses it to
	 * subscribe.
	 */
	EventBus eventManager = EventBus.getInstance();
	
	private boolean setSelectedToFirst;
	private String[] compressionConfiguration;
	private String currentConnectionName;
	/**
	 * Stays false until a setter changes it.
	 */
	private boolean addLocalNode = false;
	private LocalNodeConfiguration localNodeConfiguration;
	
	public String[] getCompressionConfiguration() {
		return compressionConfiguration;
	}
	
	public void setCompressionConfiguration(String[] compressionConfiguration) {
		
		this.compressionConfiguration = compressionConfiguration;
	}
	
	public boolean isSetSelectedToFirst() {
		return setSelectedToFirst;
	}
	
	public void setSetSelectedToFirst(boolean setSelectedToFirst) {
		
		this.setSelectedToFirst = setSelectedToFirst;
	}
	
	public String getCurrentConnectionName() {
		return currentConnectionName;
	}
	
	public void setCurrentConnectionName(String currentConnectionName) {
		
		this.currentConnectionName = currentConnectionName;
	}
	
	public boolean isAddLocalNode() {
		return addLocalNode;
	}
	
	public void setAddLocalNode(boolean addLocalNode) {
		
		this.addLocalNode = addLocalNode;
	}
	
	public LocalNodeConfiguration getLocalNodeConfiguration() {
		return localNodeConfiguration;
	}
	
	public void setLocalNodeConfiguration(LocalNodeConfiguration localNodeConfiguration) {
		
		this.localNodeConfiguration = localNodeConfiguration;
	}
	
	/**
	 * Connection changes are tracked only after this call.
	 */
	public void register() {

		eventManager.register(RVEventGroup.StudyManager, this);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		
		// A matching event overwrites whatever name the configurator set earlier.
		if (isConnectionChanged(event)) {
			setCurrentConnectionName(((DatabaseEvent) event).getDatabaseName());
		}
	}
	
	private boolean isConnectionChanged(PropertyChangeEvent event) {
		
		// The && chain short-circuits, so the instanceof test guards both casts, and other event
		// types return false.
		return event instanceof DatabaseEvent &&
		       DatabaseEvent.DatabaseEventType.CONNECTION_CHANGED.equals(((DatabaseEvent) event).getType()) &&
		       ((DatabaseEvent) event).isJiveDatabase();
	}
	
	@Override
	public String getName() {

		// Fixed identifier returned for this listener, independent of its state.
		return "DicomSendConfiguration";
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DicomSendConfiguration [isSetSelectedNodeToFirst=");
		builder.append(setSelectedToFirst);
		builder.append(", compressionConfiguration=");
		// Arrays.toString prints the elements, or "null" if no array has been set.
		builder.append(Arrays.toString(compressionConfiguration));
		builder.append(", currentConnectionName=");
		builder.append(currentConnectionName);
		builder.append(", isAddLocalNode=");
		builder.append(addLocalNode);
		builder.append(", localNodeConfiguration=");
		builder.append(localNodeConfiguration);
		builder.append("]");
		return builder.toString();
	}
}
