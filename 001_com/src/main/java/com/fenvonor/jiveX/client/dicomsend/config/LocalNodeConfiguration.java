/*
 * Immutable details of a local node: host, port, name and description. Instances are built only
 * through create, which passes the values through without checking the port range or nulls.
 * toString labels each field with a localNode prefix.
 */
package com.fenvonor.jiveX.client.dicomsend.config;

public class LocalNodeConfiguration {
	
	private final String host;
	private final int port;
	private final String name;
	private final String description;
	
	public static LocalNodeConfiguration create(String host, int port, String name, String description) {
		
		return new LocalNodeConfiguration(host, port, name, description);
	}
	
	private LocalNodeConfiguration(String host, int port, String name, String description) {
		
		this.host = host;
		this.port = port;
		this.name = name;
		this.description = description;
	}
	
	public String getHost() {
		return host;
	}
	
	public int getPort() {
		return port;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LocalNodeConfiguration [localNodeHost=");
		builder.append(host);
		builder.append(", localNodePort=");
		builder.append(port);
		builder.append(", localNodeName=");
		builder.append(name);
		builder.append(", localNodeDescription=");
		builder.append(description);
		builder.append("]");
		return builder.toString();
	}
}
