/*
 * Describes one registered extension: the bundle name and version that contribute it, the
 * extension point ID and its configuration element. isValid requires each of the three strings to
 * pass StringTool.isDefined and does not look at the configuration. toString lists the three
 * strings through getAttributes, which subclasses can extend.
 */
package com.fenvonor.jiveX.tools.extension;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.lang.StringTool;

public class Extension
{
	protected final String bundleName;
	protected final String bundleVersion;
	protected final String extensionID;
	protected final ConfigurationElement configuration;
	
	/**
	 * This copy constructor lets subclasses such as CreatableExtension wrap an existing extension;
	 * it copies the configuration reference, not the object.
	 */
	public Extension(Extension extension)
	{
		this(extension.bundleName, extension.bundleVersion, extension.extensionID, extension.configuration);
	}
	
	public Extension( String bundleName, String bundleVersion, String extensionID, ConfigurationElement configuration)
	{
		this.bundleName = bundleName;
		this.bundleVersion = bundleVersion;
		this.extensionID = extensionID;
		this.configuration = configuration;
	}

	public final String getBundleName()
	{
		return bundleName;
	}

	public final String getBundleVersion()
	{
		return bundleVersion;
	}

	public final String getExtensionID()
	{
		return extensionID;
	}
	
	public final ConfigurationElement getConfiguration()
	{
		return configuration;
	}
	
	public boolean isValid()
	{
		return StringTool.isDefined( this.bundleName)
				&& StringTool.isDefined( this.bundleVersion)
				&& StringTool.isDefined( this.extensionID);
	}
	
	@Override
	public String toString()
	{
		final StringBuilder sb = getAttributes();
		return sb.toString();
	}
	
	protected StringBuilder getAttributes()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append( "Bundle name: ");
		sb.append( bundleName);
		sb.append( "\nBundle version: ");
		sb.append( bundleVersion);
		sb.append( "\nExtension ID: ");
		sb.append( extensionID);
		
		// The builder is returned unfinished so an override can append further lines before
		// toString converts it.
		return sb;
	}
	
}
