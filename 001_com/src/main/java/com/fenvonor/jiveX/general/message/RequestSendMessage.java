/*
 * Describes a request to send data to a target. It holds a target name, compression, root and key
 * arrays, and a generic data type name, and optionally a host and port, a service name, custom
 * properties and a retrieve-before-send flag. The three constructors fill smaller and smaller
 * subsets; anything not given stays null, 0 or false until a setter changes it. target,
 * compression, keys and genericDataTypeName have no setters, so they are fixed at construction.
 */
package com.fenvonor.jiveX.general.message;

public class RequestSendMessage extends AbstractRedirectableMessage {
	private static final long serialVersionUID = -8000129618254503689L;
	
	public static final String id = "RequestSendMessage";
	
	private String target;
	private String compression;
	private String[] keys;
	private String genericDataTypeName;
	private String handleServiceName;
	private String customProperties;

	private String[]root;
	private String host;
	private int port;
	
	private boolean retrieveBeforeSend;

    public String getCustomProperties() {
		return customProperties;
	}

	public void setCustomProperties(String customProperties) {
		this.customProperties = customProperties;
	}

	/**
	 * Leaves host null and port 0; setHost and setPort can supply them later.
	 */
	public RequestSendMessage(
			String target, 
			String compression, 
			String[] root, 
			String[] keys,
			String genericDataTypeName) {
		this.target = target;
		this.compression = compression;
		this.genericDataTypeName = genericDataTypeName;
		this.keys = keys;
		this.root = root;
	}
	
	public RequestSendMessage(
			int port,
			String host,
			String target, 
			String compression, 
			String[] root, 
			String[] keys,
			String genericDataTypeName) {
		this.target = target;
		this.compression = compression;
		this.genericDataTypeName = genericDataTypeName;
		this.keys = keys;
		this.root = root;
		this.port = port;
		this.host = host;
	}
	
	/**
	 * Only target is set; every other field keeps its default.
	 */
	public RequestSendMessage(String target) {
		this.target = target;
	}
	
	public String getTarget() {
		return target;
	}

	public String getCompression() {
		return compression;
	}

	/**
	 * Returns the stored array itself, so changes the caller makes to it show in this message.
	 */
	public String[] getKeys() {
		return keys;
	}
	public String getGenericDataTypeName() {
		return genericDataTypeName;
	}
	
	public String toString()
	{ 
		// Each array element is followed by ", ", so the text ends with a separator: root {"x"}
		// adds ", root: x, ". An unset host shows as null and an unset port as 0.
		String sendMsg =  "RequestSendMessage Target: " + target + ", Host: " + host + ", Port: " + port + ", Compression: "  +compression + ", GenericDataTypeName: " + genericDataTypeName;
		if (keys!=null)
		{
			sendMsg += ", keys: ";
			for (int i=0;i < keys.length; i++)
				sendMsg += keys[i].toString()+", ";
		}
		if (root!=null)
		{
			sendMsg += ", root: ";
			for (int i=0;i < root.length; i++)
				sendMsg += root[i].toString()+", ";
		}
		return sendMsg;	
	}
	public String[] getRoot() {
		return root;
	}

	public void setRoot(String[] root) {
		this.root = root;
	}
	
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}

	public void setHandleServiceName(String handleServiceName) {
		this.handleServiceName = handleServiceName;
	}

	public String getHandleServiceName() {
		return handleServiceName;
	}

	public void setRetrieveBeforeSend(boolean retrieveBeforeSend) {
		this.retrieveBeforeSend = retrieveBeforeSend;
	}

	public boolean isRetrieveBeforeSend() {
		return retrieveBeforeSend;
	}
}
