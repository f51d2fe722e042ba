package com.fenvonor.tools.control.log;

import com.fenvonor.tools.control.log.util.Java15ProxySelectorFix;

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
 * Logging Facade, gathers information from different input loglevels (log4j-config,
 * java.logging) to call them in correspondent level for logging with the quoted logger
 */

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class LoggerFactory {

	private LoggerFactory() {
		// is never instantiated
	}

    /**
     * a Logger instance for internal logging
     */
    private static Logger logger;

    /**
     * flag: is log4j available on classpath
     */
    private static boolean log4jAvailable = false;

    /**
     * configured Logger instances (mapped on logger name)
     */
    private static final Map<String, Logger> instances = new HashMap<>();

    /**
     * configuration
     */
	private static final String[] LEVEL_NAMES = {"DEFAULT", "DEBUG", "INFO",
			"WARN", "ERROR", "FATAL", "OFF"};

    /**
     * name of system property for loglevel configuration file
     */
    public static final String PROP_LOGGERLEVEL_CONFIG = "loggerlevel.configuration";

	static // initialize
    {
        // Setting jx.log4j.disabled skips all setup: log4jAvailable stays false, no levels are
        // read and the internal logger stays null.
        if (! Boolean.getBoolean("jx.log4j.disabled")) {
            // Must run before any getInstance call, because each logger's implementation is picked
            // once on creation and then cached.
            initLog4jAvailable();
            try {
                initLoggerLevelConfig();
            } catch (Exception e)
            {
                System.err.println("FAILED to initialize logging framework:" + e);
                e.printStackTrace();
            }
            try {
            	// Fetched after the levels are read, so a configured "jx.util.log.level" is
            	// already set on this logger.
            	logger = getInstance("jx.util.log");
                dumpConfig();
            } catch (Exception e)
            {
                System.err.println("dumpConfig failed:" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * activate log4j support if available
     */
    private static void initLog4jAvailable() {
        try {
            log4jAvailable = false;
            Class.forName("org.apache.logging.log4j.core.Logger");
            log4jAvailable = true;
        } catch (ClassNotFoundException cnfe) {
            // log4j is not on the classpath -> the flag stays false
        } catch (Exception e) {
            System.err.println("Failed to initialize log4j:" + e);
            e.printStackTrace();
        } catch (ExceptionInInitializerError e) {
            System.err.println("Failed to initialize log4j:" + e);
            e.printStackTrace();
        } catch (LinkageError e) {
            System.err.println("Failed to initialize log4j:" + e);
            e.printStackTrace();
        }
    }

	/**
	 * reads the loggerlevel configuration from classpath resources, a local file
	 * or a URL named by the property {@link #PROP_LOGGERLEVEL_CONFIG}
	 */
    private static void initLoggerLevelConfig() throws IOException {
        // try the props from the resource with name "loggerlevel.properties" first
        String resourceName = getProperty(PROP_LOGGERLEVEL_CONFIG, "loggerlevel.properties");
        // Every matching resource on the classpath is applied in turn, and a later file overrides
        // keys set by an earlier one. An IOException from one file leaves this method, which skips
        // the remaining sources and the system properties.
        Enumeration<URL> resources = LoggerFactory.class.getClassLoader().getResources(resourceName);
        boolean configured = false;
        while (resources.hasMoreElements()) {
            URL url = resources.nextElement();
            InputStream in = Java15ProxySelectorFix.openStream(url);
            try {
                configure(in);
                configured = true;
            } finally {
				in.close();
			}
        }
        // The local file is tried only when no classpath resource was found.
        if (! configured) {
            // try to find locally - the resourceName might contain a meaningful local filename as well
            final File file = new File(resourceName);
            if (file.exists() && file.isFile()) {
                final InputStream in = new FileInputStream(file);
                try {
                    configure(in);
                    configured = true;
                } finally {
					in.close();
				}
            }
        }
        if (! configured) {
            // try it remotely - the resourceName might contain a meaningful URL
            try {
                // A plain name like "loggerlevel.properties" is not a URL. The
                // MalformedURLException is an IOException and is ignored below.
                final URL url = new URL(resourceName);
                try (InputStream in = Java15ProxySelectorFix.openStream(url)) {
                    configure(in);
                    configured = true;
                }
            } catch (IOException e) {
                // nop - no logger available at that moment
            }
        }
        // Runs last so that system properties override every file source.
        configureLevelFromSystemProperties();
    }

	/**
	 * configure loglevels by system properties, i.e. we search for all plain properties with
	 * property name <b>ending</b> with "<code>.level</code>"
	 * <li>this includes "<code>loggerlevel.configuration.level</code>" (since it does end with ".level")
	 * <li>only done if the system property "<code>LOGPROP</code>" is true
	 */
	private static void configureLevelFromSystemProperties() {
		if (! Boolean.getBoolean("LOGPROP")) {
			return;
		}
		configureLevel(System.getProperties());
	}

	/**
	 * security manager may throw SecurityException if this operation is denied
	 */
	private static String getProperty(String key, String defaultValue) {
		try {
			return System.getProperty(key, defaultValue);
		} catch (SecurityException e) {
			// use the default value
			return defaultValue;
		}
	}

	/**
	 * loads properties from the stream and applies the loglevels found there
	 */
	private static void configure(InputStream ins) throws IOException {
		BufferedInputStream in = new BufferedInputStream(ins);
		Properties properties=new Properties();
		properties.load(in);
		configureLevel(properties);
	}

	/**
	 * applies all properties ending with ".level" as loglevel of the logger
	 * named by the rest of the key
	 */
	private static void configureLevel(Properties properties) {

		/*
		 *  In order to ensure that a configuration like
		 * 	jx.graphics=DEFAULT
		 * 	jx=DEBUG
		 * 
		 * is applied correctly (other way round, parent logger "x.y.z" configured and
		 * than the children logger "x.y.z.a"), we need to sort the keys first (by natural order)!
		 * 
		 * -> e.g. logger "jx" should NOT be able to override previously configured 
		 * 		logger "jx.graphics" (because it was configure at first)
		 */
		List list = new ArrayList(properties.keySet());
		// Sorting by natural string order makes the order of application stable and independent of
		// hash order. For example, "jx.graphics.level" sorts before "jx.level".
		Collections.sort(list);
		ListIterator iterator = list.listIterator();
		
        while (iterator.hasNext()) {
            String key = null;
			try {
				// reading loglevel configurations
				key = (String) iterator.next();
				// The suffix check ignores case, so "jx.LEVEL" also counts. The cut below removes
				// six characters either way.
				if (! (key.toLowerCase().endsWith(".level"))) {
					// ignore other properties
					continue;
				}
				if (key.endsWith("os.patch.level")) {
					// typical environment variable - would be selected as an invalid loglevel configuration
					continue;
				}
				String logLevel = properties.getProperty(key, null);
				// Properties.getProperty returns null for non-String values, which System
				// properties can contain.
				if (logLevel == null) {
					throw new Exception("failed to read property value for key=" + key);
				}

				// Example: "jx.graphics.level" gives "jx.graphics". A bare ".level" gives "", the
				// name shown as "<Root>".
				String instanceName = key.substring(0, key.length() - ".level".length());

				// configure the logger
				getInstance(instanceName).setLevel(LoggerFactory.getLevel(logLevel));

			} catch (Exception e) { // also catch invalid configurations
                System.err.println("error configuring logger " + key + ": " + e);
                e.printStackTrace();
            }
		}
	}

	/**
	 * parses and converts the string into the level number, i.e. its index
	 * in the list of level names; throws IllegalArgumentException for
	 * unknown names
	 */
	public static int getLevel(String levelName) {
		// Null or blank means DEFAULT (0).
		if (levelName == null || levelName.trim().length() == 0) {
			return 0;
		}
		// Names are trimmed and case-insensitive, so " warn" gives 3. Each returned number must
		// equal the index in LEVEL_NAMES and the key used by VisusJavaLoggerAdapter.
		levelName = levelName.trim().toUpperCase();
		if ("DEFAULT".equals(levelName)) {
			return 0;
		}
		if ("DEBUG".equals(levelName)) {
			return 1;
		}
		if ("INFO".equals(levelName)) {
			return 2;
		}
		if ("WARN".equals(levelName)) {
			return 3;
		}
		if ("ERROR".equals(levelName)) {
			return 4;
		}
		if ("FATAL".equals(levelName)) {
			return 5;
		}
		if ("OFF".equals(levelName)) {
			return 6;
		}
        throw new IllegalArgumentException("Unknown logging level:" + levelName);
	}
	
	/**
	 * returns the levelname as string
	 */
	static String getLevelName(int level) {
		// Example: 7 gives "UnknownLevelName(7)".
		if (level < 0 || level >= LEVEL_NAMES.length) {
			return "UnknownLevelName(" + level + ")";
		}
		return LEVEL_NAMES[level];
	}
	
	
	/**
	 * returns true if log4j is available for this logger 
	 */
	static boolean isLog4JAvailable() {
		return log4jAvailable;
	}
	
	/**
	 * logs the current configuration of all registered loggers via the internal logger
	 */
	private static void dumpConfig() {
		if (logger.infoIsEnabled()) {
			StringBuilder sb = new StringBuilder(1024);
			sb.append("LoggerFactory\n");
			sb.append("\n\tconfigured Logger instances:");

			// Copy and sort the names so the dump is alphabetical. getInstance on these keys only
			// returns loggers that already exist.
			final List<String> list = new ArrayList<>(instances.keySet());
			Collections.sort(list);
			ListIterator<String> iterator = list.listIterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Logger myLogger = getInstance(key);

				// The empty logger name is printed as "<Root>".
				if (key.length() == 0) {
					key = "<Root>";
				}

				sb.append("\n\t\t").append(key).append("=").append(getLevelName(myLogger.getLevel()));
			}
			sb.append("\n\tisLog4jAvailable:").append(isLog4JAvailable()).append("\n");
			logger.info(sb);
		}
	}

	/**
	 * returns the names of all registered loggers together with all their
	 * dot-separated prefixes
	 */
	public static Set<String> getRegisteredLoggerNames() {
		Set<String> result;
		synchronized (instances) {
			result = new HashSet<>();
			for (String logger : instances.keySet()) {

				// add the name and all its prefixes
                do {
                    // Adds the name and each dot-separated prefix: "a.b.c" yields "a.b.c", "a.b"
                    // and "a". A name without dots yields only itself.
                    result.add(logger);

					// find prefix removing components separated by .
					int ix = logger.lastIndexOf('.');
					if (ix == -1) {
						logger = null;
					} else {
						logger = logger.substring(0, ix);
					}
                } while (logger != null);
			}
		}
		return result;
	}

	/**
	 * gets a Logger instance with the specified name, creating and
	 * registering it on first use
	 * 
	 * @param name the name of the logger instance
	 */
	public static Logger getInstance(String name) {
		Logger resultLogger = null;
		// Lookup and creation share one lock, so each name gets exactly one Logger instance.
		synchronized (instances) {
			resultLogger = instances.get(name);
			if (resultLogger == null) {
				// The implementation is fixed at creation, so later changes to log4jAvailable do
				// not affect cached loggers.
				if (log4jAvailable) {
					resultLogger = new Log4JLogger(name);
				} else {
					resultLogger = new BasicLogger(name);
				}
				instances.put(name, resultLogger);
			}
		}
		return resultLogger;
	}
	
	/**
	 * returns the names of all available loglevels
	 */
	public static String[] getAllPossiblePriorities() {
		// Returns the internal array itself, in level-number order.
		return LEVEL_NAMES;
	}
}
