package com.fenvonor.tools.control.log;

import com.fenvonor.tools.net.UrlStreamOpener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Factory class for the logging framework.
 * Use this class as follows:
 * <pre>
 * {@link Logger} logger = {@link #getInstance(String)};
 * logger.info("Hello World");
 * </pre>
 */
public abstract class LoggerFactory {

	/**
	 * Indicates whether log4j is available
	 */
	private static boolean log4jAvailable = false;

	/**
	 * Stays null until the static block reaches getInstance("jx.util.log"), and dumpConfig relies
	 * on it being set by then.
	 */
	private static Logger logger = null;

	/**
	 * instance cache: instances key = {@link String}
	 */
	private final static Map<String,Logger> instances = new HashMap<String,Logger>();

	/**
	 * Array of strings that correspond to Log4J levels possible
	 */
	private static final String[] levelNames = {"DEFAULT","DEBUG","INFO","WARN","ERROR","FATAL","OFF"};

	/**
	 * The once only static initializer
	 */
	static {
		// Skip initialization if the jx.log4j.disabled system property is set to true
		if (!Boolean.getBoolean("jx.log4j.disabled")) {
			// Check for present Log4J by attempting to load a single class
			initLog4jAvailable();
			// Initialize the logging framework using the loggerlevel configuration file (given through the "loggerlevel.configuration" system property, or use the default)
			try {
				// A failing configuration is only reported, so class initialisation still
				// completes and loggers keep their constructor levels.
				initLoggerLevelConfig();
			} catch (Exception e1) {
				System.err.println("FAILED to initialize logging framework:" + e1);
				e1.printStackTrace();
			}
			/*
			 * Log the current configuration
			 */
			try {
				// Fetched after configuration, so the dump lists the loggers the configuration
				// created.
				logger = LoggerFactory.getInstance("jx.util.log");
				dumpConfig();
			} catch (Exception e) {
				System.err.println("dumpConfig failed:"+e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs only from the static block. When jx.log4j.disabled is true it never runs,
	 * log4jAvailable stays false and getInstance hands out ConsoleLogger only.
	 */
	private static void initLog4jAvailable() {
		// A missing log4j leaves the flag false without output. Other failures are printed and
		// also leave it false. ExceptionInInitializerError has to be caught ahead of LinkageError,
		// its superclass.
		try {
			log4jAvailable = false;
			Class.forName ("org.apache.log4j.Category");
			log4jAvailable = true;
		} catch (ClassNotFoundException ex) {
		} catch (java.lang.Exception e) {   // Oops, problem
			System.err.println("Failed to initialize log4j:" + e);
			e.printStackTrace();
		} catch (java.lang.ExceptionInInitializerError e) {   // Oops, big problem
			System.err.println("Failed to initialize log4j:"+e);
			e.printStackTrace();
		} catch (java.lang.LinkageError e) {   // Oops, big problem
			System.err.println("Failed to initialize log4j:"+e);
			e.printStackTrace();
		}
	}


	/**
	 * Initializes the logging framework.<p>
	 * The logging configuration is searched in a file with given (optional) system "loggerlevel.configuration" property or {@code "loggerlevel.properties"} as default.
	 * <p>
	 * Every resource of that name found by {@link java.lang.ClassLoader#getResources(String)} of this class's ClassLoader is loaded as a standard java properties file.
	 * If none is found, the name is tried as a file in the working directory and then as a URL.
	 * @throws IOException if reading a configuration fails.
	 */
	private static void initLoggerLevelConfig() throws IOException {
		final String configFile = getProperty(PROP_LOGGERLEVEL_CONFIG, "loggerlevel.properties");
		// first attempt to locate the named config file as a resource to support packaged configurations in a jar
		// Note: the resource is assumed to be a standard java properties file.
		boolean configured = false;
		final ClassLoader classLoader = LoggerFactory.class.getClassLoader();
		final Enumeration<URL> enumeration = classLoader.getResources(configFile);

		// Every resource of that name on the class path is applied in enumeration order, so a
		// later file overrides levels an earlier one set for the same key.
		while (enumeration.hasMoreElements()) {
			final URL url = enumeration.nextElement();
			final InputStream inputStream = UrlStreamOpener.open(url);
			try {
				configure(inputStream);
				configured = true;
			} finally {
				inputStream.close();
			}
		}
		// The working-directory file is tried only when no resource was found.
		if (!configured) {//try to find the resource as a file in the working directory
			final File config = new File(configFile);
			if (config.exists() && config.isFile()) {
				final InputStream inputStream = new FileInputStream(config);
				try {
					configure(inputStream);
					configured = true;
				} finally {
					inputStream.close();
				}
			}
		}
		if (!configured) {//try the configFile as a fully formed URL
			try {
				// A plain name like "loggerlevel.properties" throws MalformedURLException, an
				// IOException, and is ignored, as is an unreachable URL.
				final URL url = new URL(configFile);
				try (final InputStream inputStream = UrlStreamOpener.open(url)) {
					configure(inputStream);
					configured = true;
				}
			} catch (final IOException ignored) {
			}
		}
		// Runs last, so level entries among the system properties override every file.
		configureLevelFromSystemProperties();
	}


	/**
	 * Sets the loggers' level with all the system properties, if "LOGPROP" is set.
	 */
	private static void configureLevelFromSystemProperties() {
		// Boolean.getBoolean is true only for the text "true", ignoring case.
		if (Boolean.getBoolean("LOGPROP")) {
			configureLevel (System.getProperties());
		}
	}

	/**
	 * Returns a system property or the default value
	 * @param propertyName name of the System property
	 * @param defaultValue default if there is no given property name
	 * @return value or default
	 */
	private static String getProperty (final String propertyName, final String defaultValue) {
		try {   // sandbox security measure
			return System.getProperty (propertyName, defaultValue);
		} catch(final SecurityException accessDeniedException) {
			return defaultValue;
		}
	}

	private static void configure(final InputStream inputStream) throws IOException {
		final BufferedInputStream stream = new BufferedInputStream(inputStream);
		final Properties properties = new Properties();
		properties.load(stream);
		configureLevel(properties);
	}


	/**
	 * Configures the level of every logger named by a {@code *.level} property key.
	 * @param properties Properties whose keys ending in {@code .level} set logger levels
	 */
	private static void configureLevel(final Properties properties) {
		// Sorting only fixes the order. It isn't parent-first: "a.b.level" sorts before "a.level".
		final List keys = new ArrayList<>(properties.keySet());
		Collections.sort(keys);
		for (final ListIterator iterator = keys.listIterator(); iterator.hasNext();) {
			String key = null;
			try {
				// A non-String key, possible among system properties, throws ClassCastException,
				// which is reported and skipped.
				key = (String) iterator.next();
				if (!key.toLowerCase().endsWith(".level")) {
					continue;
				}
				// skip os.patch.level
				if (key.endsWith("os.patch.level")) {
					continue;
				}
				
				final String value = properties.getProperty(key, null);
				// getProperty returns null when the stored value isn't a String.
				if (value == null) {
					throw new Exception("failed to read property value for key=" + key);
				}
				// Strips the six characters of ".level" whatever their case: "com.x.Level=debug"
				// sets logger "com.x" to 1. A bare ".level" targets the root logger "".
				final Logger logger = LoggerFactory.getInstance(key.substring(0,key.length()-6));
				logger.setLevel(getLevel(value));
			} catch (final Exception exception) {
				// One bad entry is reported, and the remaining keys are still applied.
				System.err.println("error configuring logger " + key + ": "+exception);
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Translates the name of the log level to its integer value
	 * @param level name of the level
	 * @return integer value of the level
	 */
	private static int getLevel (String level) {
		// Blank means 0, the DEFAULT level that follows the root. Other names are trimmed and
		// matched ignoring case.
		if (level == null || level.trim ().length () == 0) {
			return 0;
		} else {
			level = level.trim ().toUpperCase ();
			if ("DEFAULT".equals (level)) return 0;
			else if ("DEBUG".equals (level)) return 1;
			else if ("INFO".equals (level)) return 2;
			else if ("WARN".equals (level)) return 3;
			else if ("ERROR".equals (level)) return 4;
			else if ("FATAL".equals (level)) return 5;
			else if ("OFF".equals (level)) return 6;
			else throw new IllegalArgumentException ("Unknown logging level:" + level);
		}
	}


	/**
	 * Converts a given log level into a string.
	 * @param level the log level.
	 * @return The log level as string.
	 */
	private static String getLevelName (final int level) {
		// Levels 7 and above give a readable placeholder such as "UnknownLevelName(7)" instead of
		// failing.
		if (level < LoggerFactory.levelNames.length) {
			return LoggerFactory.levelNames[level];
		} else {
			return "UnknownLevelName(" + level + ")";
		}
	}


	/**
	 * Indicates whether log4j is available.
	 * @return true when log4j is available
	 */
	private static boolean isLog4JAvailable () {
		return LoggerFactory.log4jAvailable;
	}

	/**
	 * Logs the current configuration to the jx logger.
	 */
	private static void dumpConfig() {
		if ( !logger.infoIsEnabled() )   // don't waste time if it is not going to be logged
		{
			return;
		}

		final StringBuilder sb = new StringBuilder(1024);
		sb.append( LoggerFactory.class.getSimpleName() );
		sb.append( '\n' );
		sb.append( "\n\tconfigured Logger instances:" );
		final List<String> loggerNames = new ArrayList<>( LoggerFactory.instances.keySet() );
		Collections.sort( loggerNames );
		for ( final ListIterator<String> iterator = loggerNames.listIterator(); iterator.hasNext(); )
		{
			final String loggerName = iterator.next();
			// The names come from instances itself, so this lookup never creates a logger.
			final Logger aLogger = getInstance( loggerName );
			sb.append( "\n\t\t" ).append( (loggerName.length() == 0? "<Root>" : loggerName) ).append( '=' ).append( getLevelName( aLogger.getLevel() ) );
		}
		sb.append( "\n\tisLog4jAvailable:" ).append( LoggerFactory.isLog4JAvailable() ).append( '\n' );
		logger.info( sb );
	}


	/**
	 * Gets all the registered loggers.
	 * @return A set of logger names.
	 */
	public static Set<String> getRegisteredLoggerNames() {
		synchronized (instances) {
			final HashSet<String> names = new HashSet<>();

			final Set<String> keys = LoggerFactory.instances.keySet();
			for (String key : keys) {
				// Adds the name and each dotted ancestor: "a.b.c" yields "a.b.c", "a.b" and "a".
				do {
					names.add(key);
					final int pos = key.lastIndexOf('.');
					if (pos == -1) {
						key = null;
					} else {
						key = key.substring(0, pos);//trim off the last . part
					}
				} while (key != null);
			}

			// A fresh set built under the lock, so callers can keep it while loggers are added.
			return names;
		}
	}


	/**
	 * Returns the cached logger of the given name, creating a {@link Log4jLogger} or {@link ConsoleLogger} if needed.
	 *
	 * @param loggerName The name of the logger.
	 * @return the logger instance
	 */
	public static Logger getInstance(String loggerName) {
		Logger logger = null;
		synchronized (instances) {
			logger = (Logger)instances.get(loggerName);
			if (logger == null) {
				// The logger type is fixed when it is first created, and the cache keeps one
				// instance per name.
				if (log4jAvailable) {
					logger = new Log4jLogger(loggerName);
				} else {
					logger = new ConsoleLogger(loggerName);
				}
				instances.put(loggerName,logger);
			}

		}
		return logger;
	}

	/**
	 * Property name of the loggerlevel configuration to be loaded when this class is first initialised (static).
	 */
	public final static String PROP_LOGGERLEVEL_CONFIG = "loggerlevel.configuration";
}
