package com.fenvonor.jiveX.general.message;

/**
 * <p/>
 * This Message is send by a client to request that the server sends certain Object(s)
 * to a destination client or a destination server.
 */
public class RequestSendMessage extends AbstractRedirectableMessage
{

	private static final long serialVersionUID = -8000129618254503689l;
    public static final String id = "RequestSendMessage";

	private String target;

    private String compression;

    private String[] keys;

    private String genericDataTypeName;

	/**
	 * No constructor sets this. It is null unless setHandleServiceName is called.
	 */
	private String handleServiceName;

    /**
     * A single free-form string that is null unless set.
     */
    private String customProperties;

	private String[] root;

	private String host;

	/**
	 * Stays 0, and host stays null, when a constructor without host and port is used.
	 */
	private int port;
	
    /**
     * False unless setRetrieveBeforeSend(true) is called.
     */
    private boolean retrieveBeforeSend;

    public String getCustomProperties() {
        return customProperties;
    }

    public void setCustomProperties(String customProperties) {
        this.customProperties = customProperties;
    }

    /**
     * Creates a new RequestSendMessage
     */
    public RequestSendMessage(String target, String compression,
                              String[] root, String[] keys,
                              String genericDataTypeName) {

        // Host and port are left unset here, as null and 0. The arrays are stored by reference.
        this.target = target;
        this.compression = compression;
        this.genericDataTypeName = genericDataTypeName;
        this.keys = keys;
        this.root = root;
    }

    /**
     * Creates a new RequestSendMessage with the specified target host and port, a specified
     * compression mode, a list of study UIDs to be sent and the GenericDataTypeName which
     * relates to a valid Connex partner
     */
    public RequestSendMessage(int port, String host, 
			String target, String compression,
                              String[] root, String[] keys,
                              String genericDataTypeName) {

        // Port comes before host in this parameter list.
        this.target = target;
        this.compression = compression;
        this.genericDataTypeName = genericDataTypeName;
        this.keys = keys;
        this.root = root;
		this.port = port;
		this.host = host;
    }


    /**
     * Creates a new RequestSendMessage
     */
    public RequestSendMessage(String target) {
        this.target = target;
    }

    /**
     * Returns the Target
     *
     * @return
     */
    public String getTarget() {
        return target;
    }

    /**
     * Returns the compression mode
     *
     * @return
     */
    public String getCompression() {
        return compression;
    }

    /**
     * Returns the List of Study IDs
     *
     * @return
     */
    public String[] getKeys() {
        return keys;
    }


    /**
     * Returns the genericDataTypeName
     * <p/>
     * The GenericDataTypeName is needed to connect properly to the remote IOS
     *
     * @return the GenericDataTypeName
     */
    public String getGenericDataTypeName() {
        return genericDataTypeName;
    }

    @Override
    public String toString() {
        String returnString = "RequestSendMessage " +
                "Target: " + target +
                ", Host: " + host +
                ", Port: " + this.port +
                ", Compression: " + compression +
                ", GenericDataTypeName: " + genericDataTypeName;
        // Every key is followed by ", ". For example, keys {"k1", "k2"} add ", keys: k1, k2, ". A
        // null array is skipped entirely.
        if (keys != null) {
            returnString += ", keys: ";
            for (int i = 0; i < keys.length; i++) {
                returnString += keys[i].toString() + ", ";
            }
        }
        if (root != null) {
            returnString += ", root: ";
            for (int i = 0; i < root.length; i++) {
                returnString += root[i].toString() + ", ";
            }
        }
        return returnString;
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

	public void setHandleServiceName(String name)
	{
		this.handleServiceName = name;
	}
	public String getHandleServiceName()
	{
		return handleServiceName;
	}

    public void setRetrieveBeforeSend(boolean retrieveBeforeSend) {
        this.retrieveBeforeSend = retrieveBeforeSend;
    }

    public boolean isRetrieveBeforeSend() {
        return retrieveBeforeSend;
    }
}
