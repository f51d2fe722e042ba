/*
 * Builds Log4j 2 configurations and applies them: built in code (console, rolling file, or both),
 * or parsed as properties from a file, a Properties object or a ConfigurationSource. It also has
 * static helpers that inspect or change the appenders of the root logger. Each public static
 * configure method makes a new instance through of() and calls the matching protected method,
 * which ends in configure(Configuration). That method fills the product.info system property,
 * reconfigures Log4j, then logs the product info and a dump of appenders and loggers on the "Init"
 * logger. The helpers take effect only when LogManager returns a Log4j core Logger; otherwise they
 * do nothing or return empty or false.
 */
package com.fenvonor.log;

import com.fenvonor.tools.core.io.PropertyAccess;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.util.jar.ManifestLocater;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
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

/**
 * The Class Log4JLoggerConfiguration.
 */
public class Log4JLoggerConfiguration {

	/**
	 * System property holding the startup banner; initProductInfo writes it at most once per JVM
	 * and printProductInfo logs it after every reconfiguration.
	 */
	static final String PRODUCT_INFO = "product.info";

	private Log4JLoggerConfiguration() {

	}

	public static Log4JLoggerConfiguration of() {
		return new Log4JLoggerConfiguration();
	}

	/**
	 * Adds one appender reference per name, in the order given; each name must match an appender
	 * added to the same builder, as "stdout" and "rolling" do in the newDefault methods below.
	 */
	private static RootLoggerComponentBuilder creatreRootLogger(Level rootLevel,
	      ConfigurationBuilder<BuiltConfiguration> builder, String... appenderRef) {
		RootLoggerComponentBuilder rootLogger = builder.newRootLogger(rootLevel);
		for (String ref : appenderRef) {
			rootLogger.add(builder.newAppenderRef(ref));
		}
		return rootLogger;
	}

	protected static LayoutComponentBuilder creatrePatternLayout(ConfigurationBuilder<BuiltConfiguration> builder) {
		LayoutComponentBuilder standard = builder.newLayout("PatternLayout");
		// Each line is a millisecond timestamp, the thread name in brackets, the level, the logger
		// name, the message and a line break.
		standard.addAttribute("pattern", "%d{yyyy-MM-dd HH:mm:ss.SSS} [%t] %p %c - %m%n");
		return standard;
	}

	private static AppenderComponentBuilder creatreConsoleAppender(String name,
	      ConfigurationBuilder<BuiltConfiguration> builder) {
		AppenderComponentBuilder console = builder.newAppender(name, "Console");
		console.add(creatrePatternLayout(builder));
		return console;
	}

	/**
	 * With filePrefix "logs/app" the active file is logs/app.log and rolled files are
	 * logs/app-1.log, logs/app-2.log and so on; a rollover happens when the file reaches 5 MB and
	 * at most 20 numbered files are kept.
	 */
	private static AppenderComponentBuilder creatreRollingFileAppender(String name, String filePrefix,
	      ConfigurationBuilder<BuiltConfiguration> builder) {
		AppenderComponentBuilder rolling = builder.newAppender(name, "RollingFile");
		rolling.addAttribute("fileName", filePrefix + ".log");
		rolling.addAttribute("filePattern", filePrefix + "-%i.log");
		// With ignoreExceptions set to false, write failures reach the logging caller instead of
		// being swallowed by the appender.
		rolling.addAttribute("ignoreExceptions", "false");
		rolling.add(creatrePatternLayout(builder));
		// 3.default triggering policy
		ComponentBuilder<?> sizeBasedTriggeringPolicy = builder.newComponent("SizeBasedTriggeringPolicy").addAttribute("size",
		      "5M");
		ComponentBuilder<?> triggeringPolicies = builder.newComponent("Policies").addComponent(sizeBasedTriggeringPolicy);
		rolling.addComponent(triggeringPolicies);
		// 4. Default rollover strategy
		ComponentBuilder<?> strategy = builder.newComponent("DefaultRolloverStrategy").addAttribute("max", "20");
		rolling.addComponent(strategy);
		return rolling;
	}

	/**
	 * Console-only setup; rootLevel becomes the root logger's level and so the level of every
	 * logger without its own setting.
	 */
	protected BuiltConfiguration newDefaultConsoleConfiguration(Level rootLevel) {
		ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
		builder.setConfigurationName("DefaultConsole");
		// 1.Consolenappender
		builder.add(creatreConsoleAppender("stdout", builder));
		// 2. Root-Logger
		builder.add(creatreRootLogger(rootLevel, builder, "stdout"));
		return builder.build();
	}

	protected BuiltConfiguration newDefaultFileConfiguration(Level rootLevel, String filePrefix) {
		ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
		builder.setConfigurationName("DefaultFile");
		// 1. Rolling-File-Appender
		builder.add(creatreRollingFileAppender("rolling", filePrefix, builder));
		// 2. Root-Logger
		builder.add(creatreRootLogger(rootLevel, builder, "rolling"));
		return builder.build();
	}

	/**
	 * Both appenders hang on the root logger, so each accepted event goes to the console and to
	 * the file.
	 */
	protected BuiltConfiguration newDefaultFileAndConsoleConfiguration(Level rootLevel, String filePrefix) {
		ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
		builder.setConfigurationName("DefaultFileAndConsole");
		// 1. Consolenappender
		builder.add(creatreConsoleAppender("stdout", builder));
		// 2. Rolling-File-Appender
		builder.add(creatreRollingFileAppender("rolling", filePrefix, builder));
		// 3. Root-Logger
		builder.add(creatreRootLogger(rootLevel, builder, "stdout", "rolling"));
		return builder.build();
	}

	/**
	 * A null configuration is ignored, with no reconfiguration and no banner. initProductInfo runs
	 * first so the property exists, and printProductInfo runs after reconfigure so its output
	 * already goes through the new appenders.
	 */
	public void configure(Configuration configuration) {
		if (configuration != null) {
			initProductInfo();
			Configurator.reconfigure(configuration);
			printProductInfo();
		}
	}

	protected void printProductInfo() {
		Logger log = getInitLogger();
		String productInfo = System.getProperty(PRODUCT_INFO);
		if (productInfo != null) {
			// always() bypasses the level check, so the banner is logged even when the Init logger
			// is set above INFO.
			log.always().log(productInfo);
		}
		// The appender and logger dump is only built when INFO is enabled, which avoids the string
		// work otherwise.
		if (log.isInfoEnabled()) {
			StringBuilder message = new StringBuilder();
			dumpAppenders(message);
			dumpLoggers(message);
			log.info(message.toString());
		}
	}

	protected Logger getInitLogger() {
		return LogManager.getLogger("Init");
	}

	public static void configureDefaultConsole(Level rootLevel) {
		of().defaultConsole(rootLevel);
	}

	protected void defaultConsole(Level rootLevel) {
		configure(newDefaultConsoleConfiguration(rootLevel));
	}

	public static void configureDefaultFile(Level rootLevel, String fileName) {
		of().defaultFile(rootLevel, fileName);
	}

	protected void defaultFile(Level rootLevel, String fileName) {
		configure(newDefaultFileConfiguration(rootLevel, fileName));
	}

	public static void configureDefaultFileAndConsole(Level rootLevel, String fileName) {
		of().defaultFileAndConsole(rootLevel, fileName);
	}

	protected void defaultFileAndConsole(Level rootLevel, String fileName) {
		configure(newDefaultFileAndConsoleConfiguration(rootLevel, fileName));
	}

	public static void configurePropertyFile(String configFile) throws IOException {
		of().propertyFile(configFile);
	}

	protected void propertyFile(String configFile) throws IOException {
		File file = new File(configFile);
		// The stream is opened read-only and stays open while propertySource parses it inside the
		// try block; the File tells the ConfigurationSource where the data came from.
		try (InputStream in = Files.newInputStream(file.toPath(), StandardOpenOption.READ)) {
			ConfigurationSource src = new ConfigurationSource(in, file);
			propertySource(src);
		}
	}

	public static void configureProperties(Properties log4jProperties) throws IOException {
		of().properties(log4jProperties);
	}

	protected void properties(Properties log4jProperties) throws IOException {
		// The Properties are turned into bytes and parsed as if read from a file; this source has
		// no location.
		byte[] byteArray = PropertyAccess.toByteArray(log4jProperties);
		try (InputStream in = new ByteArrayInputStream(byteArray)) {
			ConfigurationSource src = new ConfigurationSource(in);
			propertySource(src);
		}
	}

	public static void configurePropertySource(ConfigurationSource src) {
		of().propertySource(src);
	}

	protected void propertySource(ConfigurationSource src) {
		// The input is always parsed as Log4j properties format, whatever the file name or
		// content.
		Configuration configuration = new PropertiesConfigurationFactory().getConfiguration(null, src);
		configure(configuration);
	}

	/**
	 * Appends one line per logger of the root logger's context (name, level, additivity), each
	 * followed by that logger's own appenders at a deeper indent; it appends nothing when the root
	 * logger is not a core Logger.
	 */
	public static void dumpLoggers(StringBuilder sb) {
		Logger rootLogger = LogManager.getRootLogger();
		if (rootLogger instanceof org.apache.logging.log4j.core.Logger) {
			LoggerContext context = ((org.apache.logging.log4j.core.Logger) rootLogger).getContext();
			Collection<org.apache.logging.log4j.core.Logger> loggers = context.getLoggers();
			for (org.apache.logging.log4j.core.Logger logger : loggers) {
				sb.append(
				      "\n\tName: " + logger.getName() + "; Level: " + logger.getLevel() + "; Additive: " + logger.isAdditive());
				Map<String, Appender> appenders = logger.getAppenders();
				dumpAppenders(appenders, sb);
			}
		}
	}

	private static void dumpAppenders(Map<String, Appender> appenders, StringBuilder sb) {
		Set<Map.Entry<String, Appender>> entrySet = appenders.entrySet();
		for (Map.Entry<String, Appender> appender : entrySet) {
			sb.append("\n\t\tAppender: " + appender.getKey() + " " + appender.toString());
		}
	}

	public static void dumpAppenders(StringBuilder sb) {
		dumpAppenders(getAppenders(), sb);
	}

	/**
	 * Returns at once when product.info is already defined, whether set by an earlier call or from
	 * outside, so the banner is built only once. The parts are, in order: manifest product, host,
	 * jvm, os, current_dir and the optional shared folder, ended by " *\n". The three java values
	 * and the three os values are joined without separators.
	 */
	void initProductInfo() {
		if (StringTool.isDefined(System.getProperty(PRODUCT_INFO))) {
			return;
		}
		StringBuilder productInfo = new StringBuilder();
		appendManifestInfo(productInfo);
		appendHostInfo(productInfo);
		productInfo.append(", jvm=");
		productInfo.append(System.getProperty("java.version", ""));
		productInfo.append(System.getProperty("java.vm.name", ""));
		productInfo.append(System.getProperty("java.vm.version", ""));
		productInfo.append(", os=");
		productInfo.append(System.getProperty("os.name", ""));
		productInfo.append(System.getProperty("os.version", ""));
		productInfo.append(System.getProperty("os.arch", ""));
		productInfo.append(", current_dir=");
		// Doubles every backslash in the working directory path; for example C:\data becomes
		// C:\\data.
		productInfo.append(StringTool.replaceAllString(new File("").getAbsolutePath(), "\\", "\\\\"));

		String sharedConfig = System.getProperty("jx.cs.sharedConfigurationFolder", "");
		if (StringTool.isDefined(sharedConfig)) {
			productInfo.append(", shared configuration folder=");
			productInfo.append(sharedConfig);
		}
		productInfo.append(" *\n");
		System.setProperty("product.info", productInfo.toString());
	}

	/**
	 * Writes "* product=" and then each manifest attribute that is present, each followed by a
	 * space; missing keys are skipped. An exception is printed to stderr and may leave this part
	 * half written.
	 */
	protected void appendManifestInfo(StringBuilder productInfo) {
		try {
			Manifest manifest = locateManifestThatContainsMainValue();
			if (manifest != null) {
				Attributes mainAttributes = manifest.getMainAttributes();
				productInfo.append("* product=");
				appendValue(productInfo, "PROP_PRODUCT_NAME", mainAttributes);
				appendValue(productInfo, "PROP_PRODUCT_VERSION", mainAttributes);
				appendValue(productInfo, "PROP_PRODUCT_RC", mainAttributes);
				appendValue(productInfo, "PROP_RELEASE_DATE", mainAttributes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses this class's loader and the "com.fenvonor." prefix; any exception yields null, so
	 * appendManifestInfo then adds no product part.
	 */
	protected Manifest locateManifestThatContainsMainValue() {
		try {
			return ManifestLocater.locateManifestThatContainsMainValue(Log4JLoggerConfiguration.class.getClassLoader(),
			      "com.fenvonor.");
		} catch (Exception e) {
			return null;
		}
	}

	private static void appendValue(StringBuilder productInfo, String key, Attributes mainAttributes) {
		Object value = mainAttributes.getValue(key);
		if (value != null) {
			productInfo.append(value);
			productInfo.append(" ");
		}
	}

	/**
	 * If the local host cannot be resolved, the stack trace goes to stderr and the host part is
	 * left out.
	 */
	protected static void appendHostInfo(StringBuilder productInfo) {
		try {
			InetAddress localHost = InetAddress.getLocalHost();
			if (localHost != null) {
				productInfo.append(", host=");
				productInfo.append(localHost.getHostAddress());
				productInfo.append(" (");
				productInfo.append(localHost.getHostName());
				productInfo.append(")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * False both when the root logger has no appenders and when it is not a Log4j core Logger.
	 */
	public static boolean hasAppender() {
		Map<String, Appender> appenders = getAppenders();
		return !appenders.isEmpty();
	}

	public static Map<String, Appender> getAppenders() {
		Logger rootLogger = LogManager.getRootLogger();
		if (rootLogger instanceof org.apache.logging.log4j.core.Logger) {
			return ((org.apache.logging.log4j.core.Logger) rootLogger).getAppenders();
		}
		return Collections.<String, Appender>emptyMap();
	}

	/**
	 * The appender is started before it is attached so it can take events at once; a null appender
	 * or a non-core root logger makes this a no-op.
	 */
	public static void registerAppender(Appender appender) {
		if (appender == null) {
			return;
		}
		Logger rootLogger = LogManager.getRootLogger();
		if (rootLogger instanceof org.apache.logging.log4j.core.Logger) {
			appender.start();
			((org.apache.logging.log4j.core.Logger) rootLogger).addAppender(appender);
		}
	}

	public static void removeAppender(Appender appender) {
		if (appender == null) {
			return;
		}
		Logger rootLogger = LogManager.getRootLogger();
		if (rootLogger instanceof org.apache.logging.log4j.core.Logger) {
			((org.apache.logging.log4j.core.Logger) rootLogger).removeAppender(appender);
		}
	}

	/**
	 * True only while the active configuration is Log4j's built-in DefaultConfiguration; false for
	 * any installed configuration and for non-core loggers.
	 */
	public static boolean istDefaultConfiguration() {
		Logger rootLogger = LogManager.getRootLogger();
		if (rootLogger instanceof org.apache.logging.log4j.core.Logger) {
			LoggerContext context = ((org.apache.logging.log4j.core.Logger) rootLogger).getContext();
			return context.getConfiguration() instanceof DefaultConfiguration;
		}
		return false;
	}
}
