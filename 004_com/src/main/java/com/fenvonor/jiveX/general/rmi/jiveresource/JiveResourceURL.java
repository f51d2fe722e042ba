package com.fenvonor.jiveX.general.rmi.jiveresource;

import com.fenvonor.tools.system.FilesystemProperties;

import java.io.Serializable;

/**
 * This class is a little replacement for the java.net.URL().
 */
public class JiveResourceURL implements Serializable , JiveResourceConstants {

	protected final static long serialVersionUID = -4669224359566642643L;

	private String resource;

	private long		resourceTimestamp;

	/**
	 * This constructor sets the resource path. The stored resource path does
	 * not contain the jrl://-part of the URL.
	 * 
	 * @param resourceURL
	 *            has the form jrl://path
	 * @throws IllegalArgumentException
	 *             iff the given resourceURL does not start with jrl://
	 */
	public JiveResourceURL(String resourceURL) {
		this.setJiveResourceURL(resourceURL);
	}

	/**
	 * This method sets the URL and tests it.
	 * 
	 * @throws IllegalArgumentException
	 *             if the resource is null or not started with jrl://
	 */
	public void setJiveResourceURL(String resourceURL) {
		if (resourceURL == null
				|| !resourceURL.toLowerCase().startsWith("jrl://")) {
			throw new IllegalArgumentException("Illegal JiveResourceURL: \""
					+ resourceURL + "\". Didn't start with "
					+ "jrl://");
		}
		resource = resourceURL.substring("jrl://".length());
		resource = resourceURL.substring("jrl://".length()).trim();
	}

	/**
	 * returns the resource path without the prefix
	 */
	public String getResourcePath() {
		return resource;
	}

	@Override
	public String toString() {
		return "jrl://" + resource;
	}

	@Override
	public int hashCode() {
		return (FilesystemProperties.isFSCaseSensitive()) ? resource.hashCode()
				: resource.toLowerCase().hashCode();
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof JiveResourceURL))
			return false;
		String other = ((JiveResourceURL) object).resource;
		return (FilesystemProperties.isFSCaseSensitive()) ? resource.equals(other)
				: resource.toLowerCase().equals(other.toLowerCase());
	}

	public final long getResourceTimestamp() {
		return resourceTimestamp;
	}

	public final void setResourceTimestamp(long resourceTimestamp) {
		this.resourceTimestamp = resourceTimestamp;
	}

}
