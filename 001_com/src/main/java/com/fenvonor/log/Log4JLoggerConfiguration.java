package com.fenvonor.log;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.io.PropertiesFiles;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.jar.ManifestLocater;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.api.LayoutComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.RootLoggerComponentBuilder;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;
import org.apache.logging.log4j.core.config.properties.PropertiesConfigurationFactory;
import org.apache.logging.log4j.core.config.xml.XmlConfigurationFactory;

/**
 * Log4J logger configuration helper methods
 * 
 */
public class Log4JLoggerConfiguration {

	/**
	 * Instances come only from of(), so the static entry points always run this class's hooks,
	 * never a subclass's overrides.
	 */
	private Log4JLoggerConfiguration() {
		// hide
	}
	
	static Log4JLoggerConfiguration of() {
		return new Log4JLoggerConfiguration();
	}
	
	
	private static RootLoggerComponentBuilder creatreRootLogger(
			Level level, ConfigurationBuilder<BuiltConfiguration> builder, String... componentNames) {
		// Every name must match an appender added to the same builder.
		RootLoggerComponentBuilder rootLogger = builder.newRootLogger(level);
		for (String componentName : componentNames) {
			rootLogger.add(builder.newAppenderRef(componentName));
		}
		return rootLogger;
	}

	/**
	 * create a {@link PatternLayout}
	 * 
	 * @param builder
	 * @return the layout component builder
	 */
	protected static LayoutComponentBuilder creatrePatternLayout(
	        ConfigurationBuilder<BuiltConfiguration> builder) {
	    LayoutComponentBuilder patternLayout = builder.newLayout("PatternLayout");
	    // Each line holds a timestamp to the millisecond, the thread, the level, the logger name
	    // and the message.
	    patternLayout.addAttribute("pattern", "%d{yyyy-MM-dd HH:mm:ss.SSS} [%t] %p %c - %m%n");
	    return patternLayout;
	}
	
	/**
	 * create a console appender
	 * 
	 * @param name
	 * @param builder
	 * @return the appender component builder
	 */
	private static AppenderComponentBuilder creatreConsoleAppender(
	        String name, ConfigurationBuilder<BuiltConfiguration> builder) {
	    AppenderComponentBuilder consoleAppender = builder.newAppender(name, "Console");
	    consoleAppender.add(creatrePatternLayout(builder));
	    return consoleAppender;
	}
	
	/**
	 * create a rolling file appender
	 * 
	 * @param name
	 * @param pathname
	 * @param builder
	 * @return the AppenderComponent
	 */
	private static AppenderComponentBuilder creatreRollingFileAppender(
	        String name, String pathname, ConfigurationBuilder<BuiltConfiguration> builder) {
	    AppenderComponentBuilder rollingFileAppender = builder.newAppender(name, "RollingFile");
	    // A pathname of "logs/app" writes "logs/app.log" and rolls over to "logs/app-1.log",
	    // "logs/app-2.log" and so on.
	    rollingFileAppender.addAttribute("fileName", pathname + ".log");
	    rollingFileAppender.addAttribute("filePattern", pathname + "-%i.log");
	    // Errors while writing are passed up to the logging caller instead of being swallowed.
	    rollingFileAppender.addAttribute("ignoreExceptions", "false");
	    rollingFileAppender.add(creatrePatternLayout(builder));
	    // A file rolls over once it passes 5 MB, and at most 20 rolled files are kept.
	    ComponentBuilder<?> triggeringPolicy = builder.newComponent("SizeBasedTriggeringPolicy")
	            .addAttribute("size", "5M");
	    rollingFileAppender
	            .addComponent(builder.newComponent("Policies").addComponent(triggeringPolicy));
	    rollingFileAppender
	            .addComponent(builder.newComponent("DefaultRolloverStrategy").addAttribute("max", "20"));
	    return rollingFileAppender;
	}

	/**
	 * create a default configuration that logs to the console.
	 * 
	 * @param globalLevel
	 *            level to use
	 * @return configuration
	 */
	@SuppressWarnings("unchecked")
	protected BuiltConfiguration newDefaultConsoleConfiguration(
			Level globalLevel) {
		ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory
				.newConfigurationBuilder();
		builder.setConfigurationName("DefaultConsole");
		final String stdout = "stdout";
		builder.add(creatreConsoleAppender(stdout, builder));
		builder.add(creatreRootLogger(globalLevel, builder, stdout));
		return builder.build();
	}

	/**
	 * create a default configuration that logs to a file.
	 * 
	 * @param globalLevel
	 *            level to use
	 * @param pathname to the file used to log
	 * @return configuration
	 */
	@SuppressWarnings("unchecked")
	protected BuiltConfiguration newDefaultFileConfiguration(Level globalLevel, String pathname) {
		ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory
				.newConfigurationBuilder();
		builder.setConfigurationName("DefaultFile");
		final String rollingFile = "rolling";
		builder.add(creatreRollingFileAppender(rollingFile, pathname, builder));
		builder.add(creatreRootLogger(globalLevel, builder, rollingFile));
		return builder.build();
	}


	/**
	 * create a default configuration that logs to a file and the console.
	 * 
	 * @param globalLevel
	 *            level to use
	 * @return configuration
	 */
	@SuppressWarnings("unchecked")
	protected BuiltConfiguration newDefaultFileAndConsoleConfiguration(
	        Level globalLevel, String pathname) {
	    ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory
	            .newConfigurationBuilder();
	    builder.setConfigurationName("DefaultFileAndConsole");
	    final String stdout = "stdout";
	    builder.add(creatreConsoleAppender(stdout, builder));
	    final String rollingFile = "rolling";
	    builder.add(creatreRollingFileAppender(rollingFile, pathname, builder));
	    builder.add(creatreRootLogger(globalLevel, builder, stdout, rollingFile));
	    return builder.build();
	}

	
  /**
   * configure Logging,
   * 
   * @param configuration
   */
  protected void configure(Configuration configuration) {
    // A null configuration, for example from a factory that could not use its source, leaves the
    // current logging setup unchanged.
    if (configuration != null) {
      // Product info is gathered before reconfiguring and printed afterwards, so it goes to the
      // new appenders.
      this.initProductInfo();
      Configurator.reconfigure(configuration);
      this.printProductInfo();
    }
  }
	
  protected void printProductInfo() {
    org.apache.logging.log4j.Logger logger =  getInitLogger();
    final String productInfo = PRODUCT_INFO;
    String info = System.getProperty(productInfo);
    if (info!=null) {
      // always() logs regardless of the configured level, so the product line is written even when
      // INFO is off.
      logger.always().log(info);
    }
    if (logger.isInfoEnabled()) {
      StringBuilder logMsg = new StringBuilder();
      dumpAppenders(logMsg);
      dumpLoggers(logMsg);
      logger.info(logMsg.toString());
    }
  }

  /**
   * This is the first time the (Log4J-Logger)
   * is explicitly called to log something (except documentation).
   * With this we initialize Logging.<br/><br/>
   * This is a hook to allow derived classes to create loggers
   * via their overridden method.<br/>
   * So when overriding be aware of <b>not disabling Logging</b>
   * 
   * @return Init-Logger
   */
  protected Logger getInitLogger() {
    // Override hook for the logger that writes the startup information.
    return LogManager.getLogger("Init");
  }
	
  //
  //
  // Creater and Configurers
  //
  //
  
	/**
	 * use a default configuration which logs to the default console
	 * 
	 * @param globalLevel
	 */
	public static void configureDefaultConsole(Level globalLevel) {
		Log4JLoggerConfiguration.of().defaultConsole(globalLevel);
	}

	protected void defaultConsole(Level globalLevel) {
		BuiltConfiguration configuration = newDefaultConsoleConfiguration(globalLevel);
		configure(configuration);
	}

	/**
	 * use a default configuration which logs to a file
	 * 
	 * @param globalLevel
	 */
	public static void configureDefaultFile(Level globalLevel, String pathname) {
		Log4JLoggerConfiguration.of().defaultFile(globalLevel, pathname);
	}
	
	protected void defaultFile(Level globalLevel, String pathname) {
	  BuiltConfiguration configuration = newDefaultFileConfiguration(globalLevel, pathname);
		configure(configuration);
	}	
	
	/**
	 * use a default configuration which logs to a  file and the default console
	 * 
	 * @param globalLevel
	 */
	public static void configureDefaultFileAndConsole(Level globalLevel,
	        String pathname) {
	    Log4JLoggerConfiguration.of().defaultFileAndConsole(globalLevel, pathname);
	}
	
	protected void defaultFileAndConsole(Level globalLevel,
	        String pathname) {
	    BuiltConfiguration configuration = newDefaultFileAndConsoleConfiguration(globalLevel, pathname);
	    configure(configuration);
	}
	
	/**
	 * create the Properties-Configuration via properties-file
	 * 
	 * @param filePath
	 * @throws IOException
	 */
	public static void configurePropertyFile(String filePath) throws IOException {
		Log4JLoggerConfiguration.of().propertyFile(filePath);
	}

	protected void propertyFile(String filePath) throws IOException {
		File file = new File(filePath);
		// The file goes to the ConfigurationSource along with the stream so the configuration has
		// a location. The stream is closed once configuring returns.
		try (InputStream is = Files.newInputStream(file.toPath(),
				StandardOpenOption.READ)) {
		  ConfigurationSource configSourc = new ConfigurationSource(is, file);
			propertySource(configSourc);
		}
	}

  /**
   * create the Properties-Configuration via properties from memory
   * 
   * @param properties
   * @throws IOException
   */
  public static void configureProperties(Properties properties) throws IOException {
    Log4JLoggerConfiguration.of().properties(properties);
  }
	
	protected void properties(Properties properties) throws IOException {
    byte [] propertyBytes =
      PropertiesFiles.toBytes(properties);
    try (InputStream is = new ByteArrayInputStream(propertyBytes)) {
      // An in-memory source has no file or location.
      ConfigurationSource configSourc = new ConfigurationSource(is);
      propertySource(configSourc);
    }
	}

	/**
	 * configure the Log4J loggers with the given configuration source
	 * 
	 * @param configurationSource
	 *          - the configurationSource
	 * 
	 */
	public static void configurePropertySource(ConfigurationSource configurationSource) {
		Log4JLoggerConfiguration.of().propertySource(configurationSource);
	}

  protected void propertySource(ConfigurationSource configurationSource) {
    ConfigurationFactory factory = new PropertiesConfigurationFactory();
    Configuration configuration = factory.getConfiguration(null, configurationSource);
    configure(configuration);
  }

  /**
   * configure Logging via XML-Config-Element tree
   * 
   * @param root
   * @param pathname of the file associated with the configuration source
   * @throws IOException
   */
  public static void configureXML(ConfigurationElement root, String pathname) throws IOException {
    Log4JLoggerConfiguration.of().xml(root, pathname);
  }
	
  protected void xml(ConfigurationElement root, String pathname) throws IOException {
    // The XML content comes from the element tree. The pathname only names the source; the file
    // itself is not read.
    byte [] xmlBytes =
      RootElement.getXMLBytes(root, true, false, false, false);
    
    try ( InputStream inputStream = new ByteArrayInputStream(xmlBytes) ) {
      ConfigurationSource configSourc =
          new ConfigurationSource(inputStream, new File(pathname)); 
      ConfigurationFactory factory = XmlConfigurationFactory.getInstance();
      Configuration configuration = factory.getConfiguration(null, configSourc);
      configure(configuration);
    }
  }
	
  //
  //
  // Dumper
  //
  //
  
	/*
	 * Dump
	 */

	/**
	 * dump all loggers to the given StringBuilder
	 * 
	 * @param baos
	 *            - where to dump to
	 */
	public static void dumpLoggers(StringBuilder baos) {
		org.apache.logging.log4j.Logger logger =  LogManager.getRootLogger();
		// The dump needs the Log4j core implementation; with any other logger implementation
		// nothing is appended.
		if (logger instanceof org.apache.logging.log4j.core.Logger) {
			org.apache.logging.log4j.core.Logger loggerImpl = (org.apache.logging.log4j.core.Logger) logger;
			LoggerContext context = loggerImpl.getContext();
			for (org.apache.logging.log4j.core.Logger loggerImp : context.getLoggers()) {
				baos.append("\n\tName: " + loggerImp.getName() + "; Level: " + loggerImp.getLevel() + "; Additive: "
						+ loggerImp.isAdditive());
				dumpAppenders(loggerImp.getAppenders(), baos);
			}
		}
	}

	private static void dumpAppenders(Map<String, Appender> appenders, StringBuilder baos) {
		for (Entry<String, Appender> entry: appenders.entrySet()) {
			baos.append("\n\t\tAppender: " + entry.getKey() + " " + entry.toString());
		}
	}

	/**
	 * dump all Appenders to the given StringBuilder
	 * 
	 * @param baos
	 *            - where to dump to
	 */
	public static void dumpAppenders(StringBuilder baos) {
		dumpAppenders(getAppenders(), baos);
	}

	
	private static final String PROP_PRODUCT_NAME = "PROP_PRODUCT_NAME";
	private static final String PROP_PRODUCT_VERSION = "PROP_PRODUCT_VERSION";
	private static final String PROP_PRODUCT_RC = "PROP_PRODUCT_RC";
	private static final String PROP_RELEASE_DATE = "PROP_RELEASE_DATE";


	static final String PRODUCT_INFO = "product.info";
	
  void initProductInfo() {
    // Computed at most once per JVM and kept as a system property; later configurations reuse it.
    String productInfo = System.getProperty(PRODUCT_INFO);
    if (StringTool.isDefined(productInfo)) {
      return; // has already been set.
    }

    StringBuilder prodsts = new StringBuilder();
    appendManifestInfo(prodsts);
    appendHostInfo(prodsts);
    prodsts.append(", jvm=");
    // Version and name values are joined without separators.
    prodsts.append(System.getProperty("java.version",""));
    prodsts.append(System.getProperty("java.vm.name",""));
    prodsts.append(System.getProperty("java.vm.version",""));
    prodsts.append(", os=");
    prodsts.append(System.getProperty("os.name",""));
    prodsts.append(System.getProperty("os.version",""));
    prodsts.append(System.getProperty("os.arch",""));
    prodsts.append(", current_dir=");
    // Backslashes are doubled, so "C:\work" is written as "C:\\work".
    prodsts.append(StringTool.replaceAllString(new File("").getAbsolutePath(), "\\", "\\\\"));
    String sharedConfigurationFolder =
        System.getProperty("jx.cs.sharedConfigurationFolder", "");
    if (StringTool.isDefined(sharedConfigurationFolder)) {
      prodsts.append(", shared configuration folder=");
      prodsts.append(sharedConfigurationFolder);
    }
    prodsts.append(" *\n");
    System.setProperty(PRODUCT_INFO, prodsts.toString());
    
  }

  /**
   * override to add further info about the product based on Manifest attributes.
   * @param prodsts
   */
  protected void appendManifestInfo( StringBuilder prodsts) {
    // Failures go to stderr, not to a logger, because this runs before the new configuration is in
    // place.
    try {
      Manifest manifest = locateManifestThatContainsMainValue();
      if (manifest != null) {
        Attributes ownAttr = manifest.getMainAttributes();
        prodsts.append("* product=");
        appendValue(prodsts, PROP_PRODUCT_NAME, ownAttr);
        appendValue(prodsts, PROP_PRODUCT_VERSION, ownAttr);
        appendValue(prodsts, PROP_PRODUCT_RC, ownAttr);
        appendValue(prodsts, PROP_RELEASE_DATE, ownAttr);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * find a manifest in the current classloader hierarchy that contains
   * a qualifying main value
   * 
   * @return the manifest - if it exists or null if the ManifestLocater does
   *     not work
   */
  protected Manifest locateManifestThatContainsMainValue() {
    Manifest manifest = null;
    try {
      // Returns null on any failure. Only manifests matching the "com.fenvonor." main value are
      // considered.
      manifest =
          ManifestLocater.locateManifestThatContainsMainValue(
              Log4JLoggerConfiguration.class.getClassLoader(), "com.fenvonor.");
    } catch (Exception e) {
      // ignore
    }
    return manifest;
  }

  private static void appendValue( StringBuilder prodsts, String key, Attributes ownAttr) {
    // Missing attributes are skipped, and each present value is followed by a space.
    Object value = ownAttr.getValue(key);
    if (value != null) {
      prodsts.append(value);
      prodsts.append(" ");
    }
  }
	
  protected static void appendHostInfo( StringBuilder prodsts) {
    // Detection of Host name
    try {
      // getLocalHost can throw when the host name does not resolve; the host part is then left out
      // and the trace goes to stderr.
      InetAddress inetAddress = InetAddress.getLocalHost();
      try {
        if (inetAddress != null) {
          prodsts.append(", host=");
          prodsts.append(inetAddress.getHostAddress());
          prodsts.append(" (");
          prodsts.append(inetAddress.getHostName());
          prodsts.append(")");
        }
      } catch (Exception e) {
        // Rethrows to the outer handler so both failure paths end in the same report.
        throw passThrough(e);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static Exception passThrough( Exception e) {
    return e;
  }

  //
  //
  // Helper 
  //
  //

  /**
   * Has the root logger (at least one) appender configured
   * 
   * @return has one
   */
  public static boolean hasAppender() {
    // Only the root logger's own appenders count, not those of other loggers.
    return !getAppenders().isEmpty();
  }

  @SuppressWarnings("unchecked")
  public static Map<String, Appender> getAppenders() {
    org.apache.logging.log4j.Logger logger = LogManager.getRootLogger();
    return (logger instanceof org.apache.logging.log4j.core.Logger)
        ? ((org.apache.logging.log4j.core.Logger) logger).getAppenders()
        : Collections.emptyMap();
  }

  /**
   * registers the given appender to the log4j2 Logger context and
   * starts the appender.
   * 
   * @param appender
   *          - without existence check
   */
  public static void registerAppender(Appender appender) {
    if (appender == null) {
      return;
    }
    org.apache.logging.log4j.Logger logger = LogManager.getRootLogger();
    if (logger instanceof org.apache.logging.log4j.core.Logger) {
      // Started before it is attached, so it can take events at once. Registering the same
      // appender twice is not checked.
      appender.start();
      ((org.apache.logging.log4j.core.Logger) logger).addAppender(appender);
    }
  }

  /**
   * removes the given appender from the log4j2 Logger context
   * 
   * @param appender
   *          - existence check
   */
  public static void removeAppender(Appender appender) {
    if (appender == null) {
      return;
    }
    org.apache.logging.log4j.Logger logger = LogManager.getRootLogger();
    if (logger instanceof org.apache.logging.log4j.core.Logger) {
      ((org.apache.logging.log4j.core.Logger) logger).removeAppender(appender);
    }
  }

  public static boolean istDefaultConfiguration() {
    org.apache.logging.log4j.Logger logger = LogManager.getRootLogger();
    if (logger instanceof org.apache.logging.log4j.core.Logger) {
      // True when Log4j has fallen back to its built-in DefaultConfiguration, that is, when no
      // configuration has been applied.
      return ((org.apache.logging.log4j.core.Logger) logger).getContext().getConfiguration() instanceof DefaultConfiguration;
    }
    return false;
  }

}
