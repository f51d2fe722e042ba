package com.fenvonor.jiveX.general.rmi.jiveresource;

import com.fenvonor.tools.system.FilesystemProperties;

import java.io.Serializable;

/**
 * Defines a resource on a jive remote provider. The
 * JRL is the starting point for getting actual resources from a JRP.
 * 
 * Example:
 * 
 * 		jrl://name/of/the/resource
 * 
 * The part after <code>jrl://</code> is a resource string.
 */
public class JiveResourceURL implements Serializable, JiveResourceConstants {

	protected static final long serialVersionUID = -4669224359566642643L;

	private String resource;
	
	private long resourceTimestamp;
	
	
	public JiveResourceURL (String resourcePath){
		setJiveResourceURL(resourcePath);
	}

	public void setJiveResourceURL(String resourcePath){
		if (resourcePath == null || !resourcePath.toLowerCase().startsWith(JRL_URL_PREFIX)){
			throw new IllegalArgumentException ("Illegal JiveResourceURL: \""+resourcePath+"\". Didn't start with "+JRL_URL_PREFIX);
		}
		
		resource = resourcePath.substring(JRL_URL_PREFIX.length()).trim();
	}
	

	public String getResourcePath(){
		return resource;
	}
	
	
	public String toString(){
		return JRL_URL_PREFIX + resource;
	}



	/**
	 * Lower-casing in both hashCode and equals keeps equal URLs hashing alike on case-insensitive
	 * file systems.
	 */
	public int hashCode(){		
		if (FilesystemProperties.isFSCaseSensitive()){
			return resource.hashCode();
		}else{
			return resource.toLowerCase().hashCode();
		}
	}
	
	
	public boolean equals(Object arg0){
		if (!(arg0 instanceof JiveResourceURL)){
			return false;
		}
		
		String other = ((JiveResourceURL) arg0).resource;
		if (FilesystemProperties.isFSCaseSensitive()){
			return resource.equals(other);
		}else{
			return resource.toLowerCase().equals(other.toLowerCase());
		}
	}


	public final long getResourceTimestamp() {
		return resourceTimestamp;
	}


	public final void setResourceTimestamp(long resourceTimestamp) {
		this.resourceTimestamp = resourceTimestamp;
	}
	
}
