package com.fenvonor.jiveX.server.net;

import com.fenvonor.jiveX.database.job.job.JobProcessorDescription;
import com.fenvonor.jiveX.server.main.clientcommunicationhandlers.ImageUploadParameter;

import java.io.Serializable;

/**
 * A partner node's connection settings. Equality and hash code use only the name, so two nodes
 * with the same name but different addresses count as the same node.
 */
public class RemoteDBNode implements Serializable {
	/** local server */
	public static final String LOCAL_SERVER_NAME = "jiveXLocal";
	
	/** default port */
	public static final int DEFAULT_PORT = 1111;
	/** default local storage SCP port */
	public static final int DEFAULT_LOCAL_STORAGE_SCP_PORT = 4499;
	
	/**
	 * The default service name.
	 *
	 * @see #getRequestHandleServiceName() 
	 */
	public static final String DEFAULT_SERVICE_NAME = "JiveX";
	
    /**
     * The default ms connection timeout for Dicom AE Connections
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 5000;
    
    /**
     * The default ms socket read timeout for Dicom AE Connections
     */
    public static final int DEFAULT_READ_TIMEOUT = 18000;
	
	/** Does not change */
	public static final long serialVersionUID = -12725796786L;

	/** is node enabled for transfers */
	protected boolean enabled = true;
        
    /** images can be imported to the database */
    protected ImportReceivedImage importReceiveImages = ImportReceivedImage.NONE;
    
    /** node can be queried as a Dicom partner */
    protected boolean dicomNode;
    
    /** no check of the maximal Dicom query size */
    protected boolean suppressMaxDicomQuerySize;
    
	/** ip of the node (can also be a DNS name) */
	protected String ip;
	/** Optional parameters for local interface */
	protected String localAddress;
	/** port for remote connection */
	protected int port = DEFAULT_PORT;
	/** local storage SCP port */
	protected int localStorageSCPPort = DEFAULT_LOCAL_STORAGE_SCP_PORT;
    
    /** read timeout */
    protected int readTimeout = DEFAULT_READ_TIMEOUT;
    
    /** connection timeout */
    protected int connectTimeout = DEFAULT_CONNECTION_TIMEOUT;
	
	/** name of the remote server */
	protected String name;
	
	/** optional description */
	protected String description;
		
	/** optional location */
	protected String location;
	
	/** optional contact person */
	protected String contactPerson;

    /** parameters for importing received data */
    protected ImageUploadParameter importParameter;

    /**
     * Used as given; the retrieve name may instead have the form "name@server".
     */
    protected String requestHandleServiceName = DEFAULT_SERVICE_NAME;

    protected String retrieveHandleServiceName = DEFAULT_SERVICE_NAME;
    
    /**
     * Not part of equals or hashCode, like every field except name.
     */
    private boolean isMultiSiteNode;

	/**
	 * Default constructor
	 */
	public RemoteDBNode() {
		// do nothing 
	}
	
	/**
	 * Constructor.
	 *
	 * @param enabled is node enabled for queries and data transfer &amp; co
	 * @param ip ip of the node, can be a dns name or a ip address
	 *
	 * @param port port of the node
	 *
	 * @param name name of the node
	 */
	public RemoteDBNode(boolean enabled, String ip, int port, String name) {
		// The other fields keep their declared defaults: local SCP port 4499, a read timeout of
		// 18000 ms, a connect timeout of 5000 ms and import mode NONE.
		this.enabled = enabled;
		this.ip = ip;
		
		this.port = port;
		
		this.name = name;
	}
	
	/**
	 * @return if the node is enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	
	/**
	 * The node is enabled as external Dicom node for query&retrieve
	 * 
	 * @param enable enable/disable node
	 */
	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}
	
    /**
     * @return remoteDBNode name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the DICOM Partner node.
     * 
     * @param name DICOM Partner node name
     */
    public void setName(String name) {
        this.name = name;
    }

	/**
	 * 
	 * @return ip of the node (can also be a DNS name)
	 */
	public String getIPAddress() {
		return ip;
	}

	/**
	 * Gets the port.
	 * 
	 * @return port of the remote machine
	 */
	public int getPort()
	{
		return port;
	}

	/**
	 * Gets the localAddress.
	 * 
	 * @return localAddress IP of the interface, to which this external database is administrated
	 */
	public String getLocalAddress()
	{
		return localAddress;
	}

	/**
     * Gets the default port to send images
     * 
     * @return port of the local machine
     */
    public int getLocalStorageSCPPort() {
        return localStorageSCPPort;
    }


    /**
     * Gets the read timeout for the Dicom network connections
     */
    public int getReadTimeout()
    {
        // In milliseconds; the default 18000 is 18 seconds.
        return readTimeout;
    }

    /**
     * Gets the connect timeout for the Dicom network connections
     */
    public int getConnectTimeout()
    {
        // In milliseconds; the default 5000 is 5 seconds.
        return connectTimeout;
    }
 
    /**
     * Gets how received images are imported.
     * 
     * @return importReceiveImages
     */
    public final ImportReceivedImage getImportReceiveImages()
    {
        return importReceiveImages;
    }

    /**
     * Creates the ImportParameter if not already created
     * 
     * @return importParameter Parameter for Importing data received from the 
     * 	defined external server
     */
    public ImageUploadParameter getImportParameter() {
        // For old setups, the parameter may be not present.
        if(this.importParameter==null)
            importParameter = new ImageUploadParameter();
        // Never returns null, because a missing parameter object is created and kept on first
        // access.
        return importParameter;
    }

    /**
     * Flag to suppress the check of the maximal DICOM query size.
     * 
     * @return if the query size limit is suppressed by the user.
     */
    public boolean isSuppressMaxDicomQuerySize() {
        return suppressMaxDicomQuerySize;
    }
   
    /**
     * Returns the jiveX service used to request this Dicom Partner node.
     * 
     * @return the serviceName. 
     */
    public String getRequestHandleServiceName() {
        return requestHandleServiceName;
    }

    /**
     * Returns the jiveX service used to retrieve from this Dicom Partner 
     * node. 
     * 
     * @return the serviceName.  
     * 
     * @see #DEFAULT_SERVICE_NAME
     */
    public String getRetrieveHandleServiceName() {
        return retrieveHandleServiceName;
    }    
    
    /**
     * Get the simple description of the DICOM Partner node
     * 
     * @return the description of the DICOM Partner node
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the short description of the DICOM Partner node.
     *
     * @param description the node description.
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * Get the location of the DICOM Partner node.
     * 
     * @return the location of the DICOM Partner node
     */
    public String getLocation() {
        return location;
    }
    
    /**
     * Get the name of the contact person for the DICOM Partner node.
     * 
     * @return the contact person of the DICOM Partner node
     */
    public String getContactPerson() {
        return contactPerson;
    }

    /**
     * Check, if this jiveX node can be queried as a Dicom Partner
     * 
     * @return if the node can received Dicom queries
     */
    public boolean isDicomNode() {
        return dicomNode;
    }

    /**
     * Sets if queries can be allowed/denied.
     *
     * @param dicomNode
     */
    public void setDicomNode(boolean dicomNode) {
        this.dicomNode = dicomNode;
    }

    /**
     * Returns the same value as {@link #getName()}.
     *
     * @return The value of {@link #name}.
     */
    public String getDicomNodeName() {
        return name;
    }

	/**
	 * 
	 * @return if this node is a jiveX system with multiple sites
	 */
	public final boolean isMultiSiteNode() {
		return isMultiSiteNode;
	}
	
	/**
	 * Sets if the node should be marked as a jiveX node with multiple sites
	 * 
	 * @param isMultiSiteNode true if this is a jiveX node that manages multiple sites
	 */
	public final void setMultiSiteNode(boolean isMultiSiteNode) {
		this.isMultiSiteNode = isMultiSiteNode;
	}
    
    /**
     * Builds the retrieve job target. For "Svc@host" with AET "DEST" the result is application
     * "Svc" on server "host". For "Svc" alone it is application "Svc" on server "DEST". A null
     * retrieve service name throws NullPointerException.
     */
    public JobProcessorDescription getRetrieveJobProcessorDescription(String moveDestinationAET) {
        String retrieveServiceName = this.getRetrieveHandleServiceName();
        String applicationName = retrieveServiceName;
        String applicationServer = moveDestinationAET;
        // a service name of the form "name@server" overrides the server
        if (applicationName.indexOf('@') != -1) {
            // Splits at the first '@' only, so "a@b@c" gives application "a" and server "b@c".
            // "@host" gives an empty application name.
            applicationName = retrieveServiceName.substring(0, retrieveServiceName.indexOf('@'));
            applicationServer = retrieveServiceName.substring(retrieveServiceName.indexOf('@') + 1);
        }

        // The processor type is fixed; only the server and application vary.
        JobProcessorDescription jpd = new JobProcessorDescription("RetrieveJobService", applicationServer, applicationName); 
        return jpd;
    }
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Must stay consistent with equals, so only the name is hashed. A null name hashes to 31.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		}
		
		final RemoteDBNode other = (RemoteDBNode) obj;
		
		// Only the name decides equality. Two null names are equal.
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		
		return true;
	}
				
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Description, location, contact person and service names are left out of this text.
		return "RemoteDBNode [enabled=" + enabled + ", name=" + name + ", "
				+ "ip=" + ip + ", port=" + port + ", " +
				"localAddress=" + localAddress + ", localStorageSCPPort=" 
				+ localStorageSCPPort + ", readTimeout=" + readTimeout + 
				", connectTimeout=" + connectTimeout + ", isDicomNode=" + dicomNode
				+ ", importReceivedImages=" + importReceiveImages + ", " +
						"importParameter=" + importParameter
				+ ", isMultiSiteNode=" + isMultiSiteNode + "]";
	}
}
