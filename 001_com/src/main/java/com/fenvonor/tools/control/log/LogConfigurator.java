/*
 * Sets up log4j logging for a standalone process from the log4j.configuration system property,
 * which defaults to log4j.properties. configure tries three sources in turn: a file at that path,
 * the first class-path resource of that name, and a URL written as that text. If none succeeds, it
 * falls back to a WARN console configuration. It returns at once when running in a web container
 * unless forced, or when logging is no longer the default configuration. The protected methods are
 * where each source is handed to Log4JLoggerConfiguration, so a subclass can replace a single
 * step.
 */
package com.fenvonor.tools.control.log;

import com.fenvonor.log.Log4JLoggerConfiguration;
import com.fenvonor.tools.control.log.config.Log4jConverter;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.net.ProxySelectorFix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Enumeration;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.ConfigurationSource;

public class LogConfigurator {

  private LogConfigurator() {
  }

  public static LogConfigurator create() {
    return new LogConfigurator();
  }

  public void configure() throws IOException {
    if (isWebApplication()) {
      // no own logging in web applications
      return;
    }

    if (!isDefaultConfiguration()) {
      // logging already configured
      return;
    }

    String property = System.getProperty("log4j.configuration", "log4j.properties");
    boolean configured = false;

    if (property != null) {

      File propertyFile = new File(property);
      // A failure while converting or applying the file is only printed to stderr and leaves
      // configured false, so the resource and URL attempts still run.
      try {
        if (propertyFile.exists() && propertyFile.isFile()) {
          configureFile(propertyFile);
          configured = true;
        }
      }
      catch (Exception ex) {
        System.err.println(ex);
      }
    }

    if (!configured) {
      // no property file, try resource name
      configured = configureFromResource(property);
    }

    if (!configured) {
      // For a plain name such as log4j.properties, new URL throws MalformedURLException, which is
      // an IOException, so this step ends quietly. An unreachable URL is ignored the same way and
      // falls through to the console default.
      try {
        URL url = new URL(property);
        try (InputStream inputStream = ProxySelectorFix.openStream(url)) {
          configureStream(url, inputStream);
          configured = true;
        }
      }
      catch (IOException e) {
        // ok
      }
    }

    if (!configured) {
      configureDefaultConsole();
    }
  }

  protected boolean isDefaultConfiguration() {
    return Log4JLoggerConfiguration.istDefaultConfiguration();
  }

  private boolean isWebApplication() {
    // A set catalina.base property counts as running in a web container; setting
    // jivexweb.forceLogging to true turns this check off.
    return System.getProperty("catalina.base", null) != null
        && !Boolean.getBoolean("jivexweb.forceLogging");
  }

  protected void configureFile(File propertyFile) throws IOException {
    // Log4jConverter.convert runs on the file before it is applied, so both file paths, direct and
    // resource, pass through it.
    Log4jConverter.convert(propertyFile);
    configurePropertyFile(propertyFile);
  }

  protected void configureStream(URL sourceLocation, InputStream inputStream) {
    ConfigurationSource source = new ConfigurationSource(inputStream, sourceLocation);
    configurePropertySource(source);
  }

  protected void configureDefaultConsole() {
    Log4JLoggerConfiguration.configureDefaultConsole(Level.WARN);
  }

  protected void configurePropertyFile(File propertyFile) throws IOException {
    Log4JLoggerConfiguration.configurePropertyFile(propertyFile.getAbsolutePath());
  }

  protected void configurePropertySource(ConfigurationSource source) {
    Log4JLoggerConfiguration.configurePropertySource(source);
  }

  /**
   * Only the first match returned by the class loader is used, and any further copies on the class
   * path are ignored. An empty enumeration returns false so the caller tries the URL next.
   */
  private boolean configureFromResource(String propertyResourceName) throws IOException {

    Enumeration<URL> resources = findResources(propertyResourceName);
    if (resources.hasMoreElements()) {
      URL resourceLocation = resources.nextElement();
      configureUrl(resourceLocation);
      return true;
    }
    return false;
  }

  protected Enumeration<URL> findResources(String propertyResourceName) throws IOException {
    ClassLoader loader = LogConfigurator.class.getClassLoader();
    return loader.getResources(propertyResourceName);
  }

  protected void configureUrl(URL resourceLocation) throws IOException {
    // file URLs are configured as file
    if (FileAccess.isFileURL(resourceLocation)) {
      try {
        // Going through configureFile lets a file resource pass through Log4jConverter, which the
        // stream path below skips.
        configureFile(Paths.get(resourceLocation.toURI()).toFile());
        return;
      }
      catch (URISyntaxException ex) {
        throw new IOException("Failed to access logging configuration URL!", ex);
      }
    }

    try (InputStream inputStream = resourceLocation.openStream()) {
      configureStream(resourceLocation, inputStream);
    }
  }
}
