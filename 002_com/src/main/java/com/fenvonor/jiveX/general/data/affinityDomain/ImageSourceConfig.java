package com.fenvonor.jiveX.general.data.affinityDomain;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A data structure object containing the configuration values for an image source.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImagingSource")
public class ImageSourceConfig extends DefaultNodeConfiguration
{
	/**
	 * Keep this value unchanged while serialized instances must still deserialize; a different
	 * value makes Java serialization reject them.
	 */
	private static final long serialVersionUID = -1680908541472868193L;

	@XmlAttribute(name = "retrieveLocationUID")
    private String retrieveLocationUID;

	@XmlAttribute(name = "homeCommunityId")
    private String homeCommunityId;

	@XmlAttribute(name = "iheHeaderEnabled")
	private boolean iheHeaderEnabled;

	@XmlAttribute(name = "retrieveImagingEndpoint")
	private String retrieveImagingEndpoint;

	/**
	 * Used when the XML has no readTimeoutPerImage attribute; a value from the XML replaces it.
	 */
	@XmlAttribute(name = "readTimeoutPerImage")
	private int readTimeoutPerImage = 30000;

	/**
	 * Has no annotation, so field access maps it as an element rather than an attribute. The
	 * getter hands out this same list object, so adding to it changes this configuration.
	 */
	private List<String> transferSyntaxList = new ArrayList<>();

	/**
	 * Seeds four transfer syntax UIDs in a fixed insertion order; setTransferSyntaxList replaces
	 * the whole list rather than adding to it.
	 */
	public ImageSourceConfig()
	{
		// Explicit VR Little Endian
		transferSyntaxList.add("1.2.840.10008.1.2.1");
		// Implicit VR Little Endian
		transferSyntaxList.add("1.2.840.10008.1.2");
		// JPEG Lossless
		transferSyntaxList.add("1.2.840.10008.1.2.4.57");
		// JPEG Lossless, first-order prediction
		transferSyntaxList.add("1.2.840.10008.1.2.4.70");
	}
	public String getRetrieveImagingEndpoint()
    {
	    return retrieveImagingEndpoint;
    }

	public void setRetrieveImagingEndpoint(String retrieveImagingDSEndpoint)
    {
	    this.retrieveImagingEndpoint = retrieveImagingDSEndpoint;
    }
	
	
	/**
	 * Get the retrieveLocationUID
	 *
	 * @return the retrieveLocationUID
	 */
	public String getRetrieveLocationUID()
	{
		return retrieveLocationUID;
	}

	/**
	 * Set the retrieveLocationUID
	 *
	 * @param retrieveLocationUID
	 *            the retrieveLocationUID to set
	 */
	public void setRetrieveLocationUID(String retrieveLocationUID)
	{
		this.retrieveLocationUID = retrieveLocationUID;
	}

	/**
	 * Whether the IHE communication header is enabled.
	 *
	 * @return <code>true</code> if enabled, otherwise<code>false</code>
	 */
	public boolean isIHEHeaderEnabled()
	{
		return iheHeaderEnabled;
	}

	/**
	 * Set the IHE communication header as enabled.
	 *
	 * @param enabled
	 *            <code>true</code> to enable it, otherwise <code>false</code>
	 */
	public void setIHEHeaderEnabled(boolean enabled)
	{
		this.iheHeaderEnabled = enabled;
	}

	public int getReadTimeoutPerImage()
	{
		return readTimeoutPerImage;
	}

	public void setReadTimeoutPerImage(int readTimeoutPerImage)
	{
		this.readTimeoutPerImage = readTimeoutPerImage;
	}

	@Override
	public String toString()
	{
		StringBuilder buffer = new StringBuilder();
		
		buffer.append("ImageSourceConfig [");

		// The base fields are written first. timeout and readTimeout below are not declared here;
		// they come from DefaultNodeConfiguration.
		super.appendString(buffer);

		buffer.append(", retrieveLocationUID=");
		buffer.append(retrieveLocationUID);
		buffer.append(", homeCommunityId=");
		buffer.append(homeCommunityId);
		buffer.append(", retrieveImagingDSEndpoint=");
		buffer.append(retrieveImagingEndpoint);
		buffer.append(", timeout=");
		buffer.append(timeout);
		buffer.append(", readTimeout=");
		buffer.append(readTimeout);
		buffer.append(", readTimeoutPerImage=");
		buffer.append(readTimeoutPerImage);
		
		buffer.append("]");

		return buffer.toString();
	}
	
	public List<String> getTransferSyntaxList() {
		return transferSyntaxList;
	}
	
	public void setTransferSyntaxList(List<String> transferSyntaxList) {
		this.transferSyntaxList = transferSyntaxList;
	}
}
