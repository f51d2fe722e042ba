package com.fenvonor.jiveX.general.message;

import java.util.UUID;

/**
 * The load profile request message is send to the JIVe server to retrieve the profile XML (byte array) of a given user
 * name.
 * 
 * @see LoadProfileResponseMessage
 */
public class LoadProfileRequestMessage implements JiveMessage
{

	public static final String id = "LoadProfileRequestMessage";
	public static final long serialVersionUID = -6854984654L;

	private final String messageToken;
	private boolean requestProfile;
	private boolean requestGlobalValues;
	private boolean requestDicomNodes;
	private boolean requestDicomPrinterConfig;
	private boolean requestDynamicColumns;

	/**
	 * Creates a new request message. No piece of profile data is requested by default.
	 * 
	 * @see #setRequestProfile(boolean)
	 * @see #setRequestGlobalValues(boolean)
	 * @see #setRequestDicomNodes(boolean)
	 * @see #setRequestDicomPrinterConfig(boolean)
	 */
	public LoadProfileRequestMessage()
	{
		// Every instance gets a fresh random UUID in upper case. This is the only state that
		// equals and hashCode look at.
		messageToken = UUID.randomUUID().toString().toUpperCase();
	}

	/**
	 * Creates a new request message which will request the different pieces if profile data as set according to the
	 * given boolean values.
	 * 
	 * @param requestProfile
	 *            - if true and if a profile.xml file is available it will be attached to the response
	 * @param requestGlobalValues
	 *            - if true and if a default global values property file is available it will be attached to the
	 *            response
	 * @param requestDicomNodes
	 *            - if true and if pre-configured Dicom nodes are available, they will be attached to the response
	 * @param requestDicomPrinterConfig
	 *            - if true and if a Dicom printer configuration is available, the active configuration will be attached
	 *            to the response
	 * @param requestDynamicColumns
	 *            - if true and if dynamic columns are available, the dynamic columns table data will be attached to the
	 *            response
	 */
	public LoadProfileRequestMessage(boolean requestProfile, boolean requestGlobalValues, boolean requestDicomNodes,
			boolean requestDicomPrinterConfig, boolean requestDynamicColumns)
	{
		// The no-argument constructor runs first, so the token exists before the flags are set.
		this();
		this.requestProfile = requestProfile;
		this.requestGlobalValues = requestGlobalValues;
		this.requestDicomNodes = requestDicomNodes;
		this.requestDicomPrinterConfig = requestDicomPrinterConfig;
		this.requestDynamicColumns = requestDynamicColumns;
	}

	/**
	 * Returns a token unique to this request message. The returned response contains the same token.
	 * 
	 * @return
	 */
	public String getMessageToken()
	{
		return messageToken;
	}

	public boolean isRequestProfile()
	{
		return requestProfile;
	}

	public void setRequestProfile(boolean requestProfile)
	{
		this.requestProfile = requestProfile;
	}

	public boolean isRequestGlobalValues()
	{
		return requestGlobalValues;
	}

	public void setRequestGlobalValues(boolean requestGlobalValues)
	{
		this.requestGlobalValues = requestGlobalValues;
	}

	public boolean isRequestDicomNodes()
	{
		return requestDicomNodes;
	}

	public void setRequestDicomNodes(boolean requestDicomNodes)
	{
		this.requestDicomNodes = requestDicomNodes;
	}

	/**
	 * Returns whether to include the active Dicom printer configuration.
	 * 
	 * @return
	 */
	public boolean isRequestDicomPrinterConfig()
	{
		return requestDicomPrinterConfig;
	}

	/**
	 * Sets whether to include a DicomPrinterConfig into the response message.
	 * 
	 * @param requestDicomPrinterConfig
	 *            - if true and if a Dicom printer configuration is available (will feature if a profile.xml file or an
	 *            explicit Dicom printer configuration xml file is available at JiveXServer side)
	 */
	public void setRequestDicomPrinterConfig(boolean requestDicomPrinterConfig)
	{
		this.requestDicomPrinterConfig = requestDicomPrinterConfig;
	}

	public boolean isRequestDynamicColumns()
	{
		return requestDynamicColumns;
	}

	public void setRequestDynamicColumns(boolean requestDynamicColumns)
	{
		this.requestDynamicColumns = requestDynamicColumns;
	}

	/**
	 * The hash depends on the token alone: 31 * 1 + token.hashCode(). This keeps it in step with
	 * equals.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((messageToken == null) ? 0 : messageToken.hashCode());
		return result;
	}

	/**
	 * Two requests with identical flags but different tokens are not equal. Two objects with the
	 * same token are equal whatever their flags. The getClass check keeps a response with the same
	 * token from being equal to the request.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LoadProfileRequestMessage other = (LoadProfileRequestMessage) obj;
		// The constructors always set a token, but the null branch keeps equals total if the field
		// is ever null.
		if (messageToken == null)
		{
			if (other.messageToken != null)
				return false;
		} else if (!messageToken.equals(other.messageToken))
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		// In this output requestDicomPrinterConfig is labelled requestPrinterConfig, which matters
		// when searching logs for it.
		return "LoadProfileRequestMessage [requestProfile=" + requestProfile + ", requestGlobalValues="
				+ requestGlobalValues + ", requestDicomNodes=" + requestDicomNodes + ", requestPrinterConfig="
				+ requestDicomPrinterConfig + ", requestDynamicColumns=" + requestDynamicColumns + ", messageToken="
				+ messageToken + "]";
	}
}
