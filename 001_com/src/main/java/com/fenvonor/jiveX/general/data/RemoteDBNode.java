/*
 * Serializable configuration record for a remote server node. It holds connection settings (name,
 * ip, port and timeouts), a local address and storage SCP port, descriptive metadata, DICOM import
 * options, and the service names used for query and retrieve. Fields start at the DEFAULT_
 * constants and change only through setters; setLocalAddress also computes definedLocalAddress,
 * which stays null until it is called. Identity in equals and hashCode rests on name alone, so two
 * nodes with the same name but different ip or port compare equal.
 * getRetrieveJobProcessorDescription turns the retrieve service name into a job processor
 * description.
 */
package com.fenvonor.jiveX.general.data;

import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.Localhost;

import java.io.Serializable;

public class RemoteDBNode implements Serializable
{
	public static final String	LOCAL_SERVER_NAME				= "jiveXLocal";
	public static final int		DEFAULT_PORT					= 1111;
	public static final int		DEFAULT_LOCAL_STORAGE_SCP_PORT	= 4499;
	public static final String	DEFAULT_SERVICE_NAME			= "JiveX";
	/**
	 * Multiplied out, the connection timeout default is 5,000 and the read timeout default on the
	 * next line is 180,000.
	 */
	public static final int		DEFAULT_CONNECTION_TIMEOUT		= 5 * 1000;
	public static final int		DEFAULT_READ_TIMEOUT			= 3 * 60 * 1000;
	public static final int		DEFAULT_PRIORITY_WEIGHT			= 1;
	public static final long	serialVersionUID				= -12725796786l;

	protected boolean			enabled							= true;

	/** for connecting to the remote node **/
	protected String			name;
	protected String			ip;
	/** for connecting to the remote node **/
	protected int				port							= DEFAULT_PORT;

	/** for local storage SCP **/
	protected String			localAddress;

	/** for local storage SCP **/
	protected int				localStorageSCPPort				= DEFAULT_LOCAL_STORAGE_SCP_PORT;

	/** for connecting to the remote node **/
	protected int				readTimeout						= DEFAULT_READ_TIMEOUT;

	/** for connecting to the remote node **/
	protected int				connectTimeout					= DEFAULT_CONNECTION_TIMEOUT;

	/* meta data */
	protected String			description;
	protected String			location;
	protected String			contactPerson;
	/**
	 * Held as a double although its default comes from the int DEFAULT_PRIORITY_WEIGHT, so
	 * setPriorityWeight can store fractional weights.
	 */
	protected double			priorityWeight					= DEFAULT_PRIORITY_WEIGHT;

	protected boolean			dicomNode;
	/**
	 * Starts at ImportReceivedImage.NONE rather than null, so getImportReceiveImages returns a
	 * value unless a setter stores null.
	 */
	protected ImportReceivedImage importReceiveImages			= ImportReceivedImage.NONE;
	/**
	 * May stay null here; getImportParameter creates a default instance on first read.
	 */
	protected ImageUploadParameter importParameter;

	/** suppress max dicom query size parameter in order to get the maximum result rows in case of the size >
	 * maxDicomQuerySize **/
	protected boolean			suppressMaxDicomQuerySize;

	/** unique handle name of the server query service */
	protected String			requestHandleServiceName		= DEFAULT_SERVICE_NAME;

	/**
	 * unique handle name of the image retrieve service
	 */
	protected String			retrieveHandleServiceName		= DEFAULT_SERVICE_NAME;

	/**
	 * Resolved form of localAddress, filled only by setLocalAddress; neither constructor sets it
	 * and toString does not print it.
	 */
	private String				definedLocalAddress;

	public RemoteDBNode() {}

	/**
	 * Sets only the four connection fields; all others keep their declared defaults, and
	 * definedLocalAddress stays null.
	 */
	public RemoteDBNode(boolean enabled, String ip, int port, String name)
	{
		this.enabled = enabled;
		this.ip = ip;
		this.port = port;
		this.name = name;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getIPAddress()
	{
		return ip;
	}

	public int getPort()
	{
		return port;
	}

	public String getLocalAddress()
	{
		return localAddress;
	}

	public int getLocalStorageSCPPort()
	{
		return localStorageSCPPort;
	}

	public int getReadTimeout()
	{
		return readTimeout;
	}

	public int getConnectTimeout()
	{
		return connectTimeout;
	}

	public double getPriorityWeight()
	{
		return priorityWeight;
	}

	public final ImportReceivedImage getImportReceiveImages()
	{
		return importReceiveImages;
	}

	public ImageUploadParameter getImportParameter()
	{
		// Lazy creation means the first read mutates this node, and later calls return that same
		// instance until setImportParameter replaces it.
		if (importParameter == null)
		{
			importParameter = new ImageUploadParameter();
		}
		return importParameter;
	}

	public boolean isSuppressMaxDicomQuerySize()
	{
		return suppressMaxDicomQuerySize;
	}

	public String getRequestHandleServiceName()
	{
		return requestHandleServiceName;
	}

	public String getRetrieveHandleServiceName()
	{
		return retrieveHandleServiceName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getContactPerson()
	{
		return contactPerson;
	}

	public boolean isDicomNode()
	{
		return dicomNode;
	}

	public void setDicomNode(boolean dicomNode)
	{
		this.dicomNode = dicomNode;
	}

	/**
	 * Returns the same name field as getName.
	 */
	public String getDicomNodeName()
	{
		return name;
	}

	/**
	 * A retrieve handle service name of the form "service@host" overrides the given host.
	 */
	public JobProcessorDescription getRetrieveJobProcessorDescription(String host)
	{
		String retrieveHandleServiceName = getRetrieveHandleServiceName();
		String serviceName = retrieveHandleServiceName;
		// Only the first '@' splits the value: "JiveX@hostA" gives service "JiveX" and host
		// "hostA", replacing the host argument. Without '@' the whole value is the service name
		// and the given host is used. A null service name throws NullPointerException here.
		if (serviceName.indexOf('@') != -1)
		{
			serviceName = retrieveHandleServiceName.substring(0, retrieveHandleServiceName.indexOf('@'));
			host = retrieveHandleServiceName.substring(retrieveHandleServiceName.indexOf('@') + 1);
		}
		return new JobProcessorDescription("RetrieveJobService", host, serviceName);

	}

	public void setContactPerson(String contactPerson)
	{
		this.contactPerson = contactPerson;
	}

	public void setIPAddress(String ip)
	{
		this.ip = ip;
	}

	public void setReadTimeout(int readTimeout)
	{
		this.readTimeout = readTimeout;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public void setConnectTimeout(int connectTimeout)
	{
		this.connectTimeout = connectTimeout;
	}

	public void setPriorityWeight(double priorityWeight)
	{
		this.priorityWeight = priorityWeight;
	}

	public void setImportParameter(ImageUploadParameter importParameter)
	{
		this.importParameter = importParameter;
	}

	public void setImportReceiveImages(ImportReceivedImage importReceiveImages)
	{
		this.importReceiveImages = importReceiveImages;
	}

	public void setRetrieveHandleServiceName(String retrieveHandleServiceName)
	{
		this.retrieveHandleServiceName = retrieveHandleServiceName;
	}

	public void setLocalAddress(String localAddress)
	{
		this.localAddress = localAddress;
		// An undefined value, as judged by StringTool.isDefined, falls back to
		// Localhost.getFirstNonLoopbackIP4(), while localAddress keeps the raw argument, so
		// getLocalAddress and getDefinedLocalAddress can differ.
		definedLocalAddress = StringTool.isDefined(localAddress)
																? localAddress
																: Localhost.getFirstNonLoopbackIP4();
	}

	public void setLocalStorageSCPPort(int localStorageSCPPort)
	{
		this.localStorageSCPPort = localStorageSCPPort;
	}

	public void setRequestHandleServiceName(String requestHandleServiceName)
	{
		this.requestHandleServiceName = requestHandleServiceName;
	}

	public void setSuppressMaxDicomQuerySize(boolean suppressMaxDicomQuerySize)
	{
		this.suppressMaxDicomQuerySize = suppressMaxDicomQuerySize;
	}

	public String getDefinedLocalAddress()
	{
		return definedLocalAddress;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Only name contributes, matching equals; a null name gives 31 * 1 + 0 = 31.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a plain RemoteDBNode
		// even with the same name.
		if (getClass() != obj.getClass())
			return false;
		RemoteDBNode other = (RemoteDBNode) obj;
		// Two null names count as equal; every other field, including ip and port, is ignored.
		if (name == null)
		{
			if (other.name != null)
				return false;
		}
		else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		return "RemoteDBNode ["
				+ "enabled="
				+ enabled
				+ ", name="
				+ name
				+ ", ip="
				+ ip
				+ ", port="
				+ port
				+ ", localAddress="
				+ localAddress
				+ ", localStorageSCPPort="
				+ localStorageSCPPort
				+ ", readTimeout="
				+ readTimeout
				+ ", connectTimeout="
				+ connectTimeout
				+ ", isDicomNode="
				+ dicomNode
				+ ", importReceivedImages="
				+ importReceiveImages
				+ ", importParameter="
				+ importParameter
				+ "]";
	}
}
