package com.fenvonor.tools.control.log;

import com.fenvonor.log.Log4JLoggerConfiguration;
import com.fenvonor.tools.control.log.util.Java15ProxySelectorFix;
import com.fenvonor.tools.control.log.util.Log4jPropertiesUpdate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.ConfigurationSource;

/**
 * Register Log4J
 *
 */
public class Log4jFrameworkConfig 
{
	/**
	 * Instances are only created through of().
	 */
	private Log4jFrameworkConfig()
	{}
	
	public static Log4jFrameworkConfig of()
	{
		return new Log4jFrameworkConfig();
	}
	
	// navigate config file
	public void initialize() throws IOException
	{	

			// The sources are tried in order: outside configuration, existing configuration, local
			// file, class path, URL and then console. Each later step runs only if the earlier
			// ones configured nothing.
			if (isLoggingConfigredByWebServer())
			{
				// configured from outside by the web server
				return;
			}
			if (!istDefaultConfiguration()) {
				// already configured!
				return;
			}
			boolean configured = false;
			// 1) try local file named by the property %PROP_LOG4J_CONFIG%
			String resourceName = System.getProperty(Log4JLogger.PROP_LOG4J_CONFIG, "log4j.properties");
			if (resourceName != null)
			{
				File file = new File(resourceName);
				try
				{
				   // A relative name resolves against the working directory. If patching or
				   // configuring fails, the error is printed and the class path lookup follows.
				   if (file.exists() && file.isFile() )
					{
					   configurePropertyFile(file);
					   configured = true;
						
					}
				}
				catch (Exception e)
				{
					System.err.println(e);
				}
			}


			// 2) try class path resources
			if (!configured && initPropertiesConfigurationFileResources(resourceName))
			{
				configured = true;
			}
			
			// 3) try the resource name as URL
			if (!configured)
			{
				try
				{
					// A name without a scheme, such as the default "log4j.properties", throws
					// MalformedURLException here. That is an IOException, so it leads on to the
					// console fallback.
					URL url = new URL(resourceName);
					// The stream closes when this block ends, so the configuration must be read
					// from it within configurePropertySource.
					try (InputStream in = 	Java15ProxySelectorFix.openStream(url)) {
						configurePropertySource(url, in);
						configured = true;
					}
				}
				catch (IOException e)
				{
					// not a usable URL, fall back to console
				}
			}
			// 4) nothing found: default console configuration
			if (!configured) {
				// The console configuration logs at WARN and above.
				configureDefaultConsole();
			}
	}

	/**
	 * see if default log4j configuration.
	 * @return true initially when there was none!
	 */
	protected boolean istDefaultConfiguration() {
		// if default then initialize from properties script/file
		return Log4JLoggerConfiguration.istDefaultConfiguration();
	}

	/**
	 * The catalina.base property is taken to mean Tomcat. Setting jivexweb.forceLogging to "true"
	 * makes this class configure logging anyway.
	 */
	private boolean isLoggingConfigredByWebServer() {
		// see if running in a Tomcat web server
		return (System.getProperty("catalina.base", null) != null) &&
				// see if forced then jivexweb takes over in any case
				!Boolean.getBoolean("jivexweb.forceLogging")
				;
	}
	/**
	 * Patch the property file and configure from it.
	 * @param file
	 * @throws IOException 
	 */
	protected void configurePropertyFile(File file) throws IOException
	{
		// Patching comes first, so the configuration reads the patched file.
		Log4jPropertiesUpdate.patch(file);
		configure(file);		
	}
	protected void configurePropertySource(final URL url, InputStream in) 
	{
		final ConfigurationSource src = new ConfigurationSource(in, url);
		configure(src);		
	}
	/**
	 * default config console .
	 */
	protected void configureDefaultConsole() 
	{
		Log4JLoggerConfiguration.configureDefaultConsole(Level.WARN);
	}

	/**
	 * Configure the Log4j property framework by a configuration
	 * file.
	 * 
	 * @param file The file with the configuration.
	 * @throws IOException 
	 */
	protected void configure(final File file) throws IOException
	{
		Log4JLoggerConfiguration.configurePropertyFile(file.getAbsolutePath());
	}

	/**
	 * Configure the Log4j property framework by reading a configuration
	 * script from an input stream.
	 * 
	 * @param src The configurationSource as input stream or any other source.
	 */
	protected void configure(final ConfigurationSource src)
	{
		Log4JLoggerConfiguration.configurePropertySource(src);
	}

	/**
	 * Try to initialize from the first class path resource with the given name.
	 */
	private boolean initPropertiesConfigurationFileResources(String resourceName) throws IOException {
		// Only the first matching resource is used, and any others are ignored. An IOException
		// here is not caught in initialize.
		Enumeration<URL> resources = getResources(resourceName);
		if (resources.hasMoreElements())
		{
			URL url = resources.nextElement();
			initPropertiesConfiguration(url);
			return true;
		}
		return false;
	}

	protected Enumeration<URL> getResources(String resourceName) throws IOException {
		return Log4jFrameworkConfig.class.getClassLoader().getResources(resourceName);
	}

	/**
	 * Initialize property configuration framework by making use of the URL.
	 * 
	 * @param url The URL for configuration file or source.
	 * @throws IOException 
	 */
	protected void initPropertiesConfiguration(final URL url)
			throws IOException
	{
		// first check file that is not within a jar resource.
		// fast path by using java IO
		if (isFileURL(url))
		{
			try {
				// A URL that is no valid URI, such as one with unencoded spaces, throws
				// URISyntaxException, which is rethrown as IOException.
				Path path = Paths.get(url.toURI());
				File file = path.toFile();
				configurePropertyFile(file);
			} catch (URISyntaxException e) {
				throw new IOException("Failed to access logging configuration URL!",
						e);
			}
		}
		else
		{
			// Other protocols like "vfs" that do not use java.io.File!
			try (InputStream in = url.openStream()) {
				// Used for jar: and other URLs that have no java.io.File behind them.
				configurePropertySource(url,  in);
			}
		}
	}

	/**
	 * Check if the URL is a file: URL
	 *
	 * @param url the URL that may reference a file
	 * @return true if and only if the protocol is file:
	 */
	private static boolean isFileURL(URL url) {
		if (url == null) {
			return false;
		}
		String protocol = url.getProtocol();
		// The protocol is compared ignoring case, so "FILE" also counts.
		return (protocol.equalsIgnoreCase("file"));
	}

}
