/*
 * Holds the connection settings for one PIX manager node, which JAXB binds to XML attributes
 * through field access, so unmarshalling writes the fields directly and skips the setters.
 * Timeouts stay as the raw strings read from XML and are parsed only when a getter is called, with
 * a fixed millisecond fallback when parsing fails. The charset string is likewise turned into a
 * Charset on each read, and UTF-8 is used when none is defined.
 */
package com.fenvonor.jiveX.general.data.affinityDomain;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.number.DurationNumberConverter;

import java.io.Serializable;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PIXManager")
public class PIXManagerConfig implements Serializable
{
	private static final long serialVersionUID = -8549853121178182227L;

	/**
	 * Fallback that parseTimeout returns when a timeout string cannot be parsed, so the timeout
	 * getters never throw for bad text.
	 */
	private static int defaultTimeoutMs = 10000;

	@XmlAttribute(name = "name")
	private String name;

	@XmlAttribute(name = "queryEndpoint")
	private URI queryEndpoint;

	@XmlAttribute(name = "receivingFacility")
	private String receivingFacility;

	@XmlAttribute(name = "receivingApplication")
	private String receivingApplication;

	@XmlAttribute(name = "charset")
	private String charset;

	/**
	 * Raw duration text, left unparsed until getConnectionTimeout is called; readTimeout starts
	 * from the same default text.
	 */
	@XmlAttribute(name = "connectionTimeout")
	private String connectionTimeout = "10s";

	@XmlAttribute(name = "readTimeout")
	private String readTimeout = "10s";

	@XmlAttribute(name = "maxNumberOfThreads")
	private int maxNumberOfThreads = 1;

	@XmlAttribute(name = "sslConfigurationName")
	private String sslConfigurationName;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public URI getQueryEndpoint()
	{
		return queryEndpoint;
	}

	public void setQueryEndpoint(URI queryEndpoint)
	{
		this.queryEndpoint = queryEndpoint;
	}

	public String getReceivingFacility()
	{
		return receivingFacility;
	}

	public void setReceivingFacility(String receivingFacility)
	{
		this.receivingFacility = receivingFacility;
	}

	public String getReceivingApplication()
	{
		return receivingApplication;
	}

	public void setReceivingApplication(String receivingApplication)
	{
		this.receivingApplication = receivingApplication;
	}

	/**
	 * Field access lets XML leave charset null or set it to any text, so this fallback also covers
	 * values that never went through setCharset; an unknown or malformed name still makes
	 * Charset.forName throw.
	 */
	public Charset getCharset()
	{
		if (StringTool.isDefined(charset))
		{
			return Charset.forName(charset);
		}
		else
		{
			return StandardCharsets.UTF_8;
		}
	}

	public void setCharset(String charset)
	{
		// Storing the UTF-8 name instead of an undefined value keeps the field consistent with
		// what getCharset returns.
		if (StringTool.isDefined(charset))
		{
			this.charset = charset;
		}
		else
		{
			this.charset = StandardCharsets.UTF_8.name();
		}
	}

	public int getConnectionTimeout()
	{
		return parseTimeout(connectionTimeout);
	}

	public void setConnectionTimeout(String connectionTimeout)
	{
		this.connectionTimeout = connectionTimeout;
	}

	public int getReadTimeout()
	{
		return parseTimeout(readTimeout);
	}

	public void setReadTimeout(String readTimeout)
	{
		this.readTimeout = readTimeout;
	}

	public int getMaxNumberOfThreads()
	{
		return maxNumberOfThreads;
	}

	public void setMaxNumberOfThreads(int maxNumberOfThreads)
	{
		this.maxNumberOfThreads = maxNumberOfThreads;
	}

	public String getSSLConfigurationName()
	{
		return sslConfigurationName;
	}

	public void setSSLConfigurationName(String sslConfigurationName)
	{
		this.sslConfigurationName = sslConfigurationName;
	}

	/**
	 * Parsing is handed to the shared duration parser and the result is narrowed to int; only
	 * NumberFormatException is caught, so text the parser rejects in that way, such as "abc",
	 * yields 10000.
	 */
	private static int parseTimeout(String timeout)
	{
		try
		{
			return (int) DurationNumberConverter.parseDurationString(timeout);
		}
		catch (NumberFormatException e)
		{
			return defaultTimeoutMs;
		}
	}

	@Override
	public String toString()
	{
		return "PIXManagerConfig [name=" + name + ", queryEndpoint=" + queryEndpoint + ", receivingFacility=" + receivingFacility + ", receivingApplication="
				+ receivingApplication + ", charset=" + charset + ", connectionTimeout=" + connectionTimeout + ", readTimeout=" + readTimeout + ", sslConfigurationName="
				+ sslConfigurationName + "]";
	}
}
