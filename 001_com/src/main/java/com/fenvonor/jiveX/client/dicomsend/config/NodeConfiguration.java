/*
 * Immutable node settings: the user profile access element, the connection registry used as node
 * source, and optional local node details. The factory chosen decides the local node flag. The
 * two-argument create sets addLocalNode to false and leaves the local configuration null. The
 * three-argument create always sets it to true and stores whatever configuration it receives,
 * including null. DicomSendConfigurator reads the flag and the configuration together.
 */
package com.fenvonor.jiveX.client.dicomsend.config;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.net.ConnectionRegistry;

public class NodeConfiguration {
	
	private final ConfigurationElement userProfileAccessConfig;
	private final ConnectionRegistry nodeSource;
	private final boolean addLocalNode;
	private final LocalNodeConfiguration localNodeConfiguration;
	
	/**
	 * Use when no local node should be added.
	 */
	public static NodeConfiguration create(ConfigurationElement userProfileAccessConfig, ConnectionRegistry nodeSource) {
		
		return new NodeConfiguration(userProfileAccessConfig, nodeSource);
	}
	
	/**
	 * Any call to this form makes isAddLocalNode true, even when localNodeConfiguration is null.
	 */
	public static NodeConfiguration create(ConfigurationElement userProfileAccessConfig, 
	                                       ConnectionRegistry nodeSource, LocalNodeConfiguration localNodeConfiguration) {
		
		return new NodeConfiguration(userProfileAccessConfig, nodeSource, localNodeConfiguration);
	}
	
	private NodeConfiguration(ConfigurationElement userProfileAccessConfig, ConnectionRegistry nodeSource) {
		
		this.userProfileAccessConfig = userProfileAccessConfig;
		this.nodeSource = nodeSource;
		// The flag and the null configuration are set together, so callers find no local node
		// details.
		addLocalNode = false;
		localNodeConfiguration = null;
	}
	
	private NodeConfiguration(ConfigurationElement userProfileAccessConfig, 
							  ConnectionRegistry nodeSource, LocalNodeConfiguration localNodeConfiguration) {
		
		this.userProfileAccessConfig = userProfileAccessConfig;
		this.nodeSource = nodeSource;
		addLocalNode = true;
		this.localNodeConfiguration = localNodeConfiguration;
	}
	
	public ConfigurationElement getUserProfileAccessConfig() {
		return userProfileAccessConfig;
	}
	
	public ConnectionRegistry getNodeSource() {
		return nodeSource;
	}
	
	public boolean isAddLocalNode() {
		return addLocalNode;
	}
	
	public LocalNodeConfiguration getLocalNodeConfiguration() {
		return localNodeConfiguration;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("NodeConfiguration [userProfileAccessConfig=");
		builder.append(userProfileAccessConfig);
		builder.append(", nodeSource=");
		builder.append(nodeSource);
		builder.append(", isAddLocalNode=");
		builder.append(addLocalNode);
		builder.append(", localNodeConfiguration=");
		builder.append(localNodeConfiguration);
		builder.append("]");
		return builder.toString();
	}
}
