package com.fenvonor.jiveX.general.rmi.jiveresource;

import com.fenvonor.tools.system.FilesystemProperties;

import java.io.Serializable;

public class JiveResourceURL implements Serializable, JiveResourceConstants {

	protected static final long serialVersionUID = -4669224359566642643L;
	private String resource;
	private long resourceTimestamp;

	public JiveResourceURL(String jiveResourceURL) {
		this.setJiveResourceURL(jiveResourceURL);
	}

	public void setJiveResourceURL(String jiveResourceURL) {
		if (jiveResourceURL == null || !jiveResourceURL.toLowerCase().startsWith("jrl://")) {
			throw new IllegalArgumentException("Illegal JiveResourceURL: \""
					+ jiveResourceURL + "\". Didn't start with "
					+ "jrl://");
		}
		jiveResourceURL.substring("jrl://".length());

		this.resource = jiveResourceURL.substring("jrl://".length()).trim();
	}

	public String getResourcePath() {
		return this.resource;
	}

	@Override
	public String toString() {
		return "jrl://" + resource;
	}

	@Override
	public int hashCode() {
		// Paths are lowercased exactly when equals ignores case, so URLs that compare equal also
		// hash alike.
		return (FilesystemProperties.isFSCaseSensitive() ? this.resource : resource.toLowerCase()).hashCode();
	}

	@Override
	public boolean equals(Object url) {
		if(url instanceof JiveResourceURL) {
			String other = ((JiveResourceURL) url).resource;
			return FilesystemProperties.isFSCaseSensitive() ? resource.equals(other) : resource.toLowerCase().equals(other.toLowerCase());
		} else {
			return false;
		}
	}

	public final long getResourceTimestamp() {
		return this.resourceTimestamp;
	}

	public final void setResourceTimestamp(long resourceTimestamp) {
		this.resourceTimestamp = resourceTimestamp;
	}
}
