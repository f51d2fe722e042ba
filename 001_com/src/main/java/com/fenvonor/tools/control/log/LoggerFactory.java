package com.fenvonor.tools.control.log;

import com.fenvonor.tools.net.ProxySelectorFix;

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
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * <p>
 * Title:LoggerFactory
 * Description:
 * This LoggerFactory allows the user to have a common interface
 * for interacting with a selected API to perform logging.
 * If Log4J is available then log4j is used for logging,
 * otherwise output goes to the console (standard error).
 * </p><p>
 * Typical usage:<br/>
 * Create a logger and call some logging methods<br/>
 *
 *       public class MyApp{
 *
 *              private static final Logger logger = LoggerFactory.getInstance("my.class.name");
 *
 *              public static void main(String[] args){
 *                   ...
 *                   if( logger.levelIsEnabled(DEBUG) ) logger.debug("My debug message")
 *                   ...
 *                   if( logger.levelIsEnabled(ERROR) ) logger.error("My error message", myThrowable)
 *                   ...
 *              }
 *         }
 * </p>
 */
public abstract class LoggerFactory{

private static boolean log4jAvailable = false;

private static Logger logger;

private static final Map<String,Logger> instances = new HashMap<>();

private static final String[] LEVEL_NAMES = {"DEFAULT","DEBUG","INFO","WARN","ERROR","FATAL","OFF"};

public static final String PROP_LOGGERLEVEL_CONFIG = "loggerlevel.configuration";

static {

    /* This property can be used to disable the initialization / configuration of the
    * logging framework.
    */
    boolean bDisableLog4j = Boolean.getBoolean("jx.log4j.disabled");

    // With "jx.log4j.disabled" set, log4jAvailable stays false, so every logger is a ConsoleLogger
    // and no level file is read.
    if( ! bDisableLog4j ) {
        // Must run before the level configuration, because getInstance picks the implementation
        // from log4jAvailable and caches it per name.
        initLog4jAvailable();
        try{
            initLoggerLevelConfig();
        }catch(Exception e){
            System.err.println("FAILED to initialize logging framework:"+e);
            e.printStackTrace();
        }

        try {
            // Assigned here so that dumpConfig has a logger; it stays null when log4j setup is
            // disabled.
            logger = getInstance("jx.util.log");
            dumpConfig();
        }catch(Exception e){
            System.err.println("dumpConfig failed:"+e);
            e.printStackTrace();
        }
    }
}

private LoggerFactory(){/* empty */}

private static void initLog4jAvailable(){
    try {
        // Class.forName also initializes the class, so a failing static initializer in log4j is
        // reported here instead of at first use.
        log4jAvailable = false;
        Class.forName( "org.apache.logging.log4j.core.Logger");
        log4jAvailable = true;
    }catch(ClassNotFoundException e) {
        //ignored no log4j
    }catch(Exception e) {
        System.err.println("Failed to initialize log4j:"+e);
        e.printStackTrace();
    }catch(ExceptionInInitializerError e) {
        System.err.println("Failed to initialize log4j:"+e);
        e.printStackTrace();
    }catch(LinkageError e) {
        System.err.println("Failed to initialize log4j:"+e);
        e.printStackTrace();
    }
}


private static void initLoggerLevelConfig() throws IOException {
    String prop = getProperty(PROP_LOGGERLEVEL_CONFIG, "loggerlevel.properties");

    InputStream is;
    boolean hasConfig = false;

    java.net.URL loggerLevelURL = null;

    // Every classpath resource with this name is applied in turn; for a repeated key the later
    // resource wins.
    Enumeration<URL> resources = LoggerFactory.class.getClassLoader().getResources(prop);

    while (resources.hasMoreElements()) {
        URL res = resources.nextElement();
        is = ProxySelectorFix.openStream(res);

        try{
            configure( is );
            hasConfig = true;
        }finally{
            is.close();
        }
    }

    // The file path is tried only when no classpath resource was found.
    if(!hasConfig) {
        File f = new File( prop );
        if( f.exists() && f.isFile()) {
            is = new FileInputStream(f);
            try {
                configure( is );
                hasConfig = true;
            } finally {
                is.close();
            }
        }
    }
    // Last fallback treats the setting as a URL; a plain file name is not a valid URL and throws
    // MalformedURLException, an IOException that is ignored.
    if(!hasConfig) {
        try {
            loggerLevelURL = new URL(prop);
            try (InputStream urlStream = ProxySelectorFix.openStream(loggerLevelURL)) {
                configure(urlStream);
            }
        }catch( IOException e ) {
            // ignore
        }
    }
    // Runs last, so with -DLOGPROP=true system properties override any level read from a file.
    configureLevelFromSystemProperties();
}

private static void configureLevelFromSystemProperties(){
    boolean readLoggerLevelsFromSystem = Boolean.getBoolean("LOGPROP");
    if(readLoggerLevelsFromSystem) {
        configureLevel( System.getProperties() );
    }
}

private static String getProperty(String key, String defaultVal) {
    // Under a security manager the read may be refused; the default is used then.
    try{
      return System.getProperty(key, defaultVal);
    }catch(SecurityException e){
      // fall back to the default value
    }
    return defaultVal;
}

private static void configure(InputStream is) throws IOException{
    BufferedInputStream bis = new BufferedInputStream(is);
    Properties props = new Properties();
    props.load( bis );
    configureLevel(props);
}

private static void configureLevel(Properties props){
    // Keys are sorted so loggers are configured in a repeatable order. A non-String key fails the
    // cast below, is reported, and the loop goes on.
    List loggerNames = new ArrayList<>(props.keySet());
    Collections.sort(loggerNames);
    ListIterator iter = loggerNames.listIterator();

    while(iter.hasNext()){
        String loggerName = null;
        try{
            loggerName = (String) iter.next();
            if(
                loggerName.toLowerCase().endsWith(".level") &&
                !loggerName.endsWith("os.patch.level")
            ){
                String levelName = props.getProperty(loggerName,null);

                if(levelName == null) throw new Exception("failed to read property value for key="+loggerName);

                // Strips the 6-character ".level" suffix, e.g. "com.foo.level" gives logger
                // "com.foo"; a bare ".level" key gives "", the root logger.
                Logger log = getInstance(loggerName.substring(0,loggerName.length()-6));
                // An unknown level name throws here and is reported for this key alone.
                int level = getLevel(levelName);
                log.setLevel(level);
            }
        }catch (Exception e) {
            System.err.println("error configuring logger "+loggerName+": "+e);
            e.printStackTrace();
        }
    }
}

/**
 * Returns the logging level number for the given logging level string
 * Valid input values are : "DEFAULT","DEBUG","INFO","WARN","ERROR","FATAL","OFF"
 * ( case insensitive )
 *
 * @param levelName - the string representing the desired logging level
 * @return - the integer value for the given logging level
 */
public static int getLevel(String levelName){

    // Null or blank input maps to DEFAULT, so the logger follows the root level.
    if(levelName == null || levelName.trim().length() == 0 ) return Logger.DEFAULT;

    levelName = levelName.trim().toUpperCase();

    if("DEFAULT".equals(levelName)){
        return Logger.DEFAULT;
    }else if("DEBUG".equals(levelName)){
        return Logger.DEBUG;
    }else if("INFO".equals(levelName)){
        return Logger.INFO;
    }else if("WARN".equals(levelName)){
        return Logger.WARN;
    }else if("ERROR".equals(levelName)){
        return Logger.ERROR;
    }else if("FATAL".equals(levelName)){
        return Logger.FATAL;
    }else if("OFF".equals(levelName)){
        return Logger.OFF;
    }else{
        throw new IllegalArgumentException("Unknown logging level:"+levelName);
    }
}

/**
 * @return - the name of the logging level for the given level integer value.
 */
static String getLevelName(int level){
    // The index equals the Logger constant, e.g. WARN (3) gives "WARN"; 7 gives
    // "UnknownLevelName(7)".
    if((level < 0) || (level >= LEVEL_NAMES.length)){
        return "UnknownLevelName("+level+")";
    }else{
        return LEVEL_NAMES[level];
    }
}

/**
 * @return - true if an instance of log4j was available, false if not and console logging is used.
 */
static boolean isLog4JAvailable() {
    return log4jAvailable;
}

private static void dumpConfig(){
    //if the logger is at info we will output information about the current logging setup or
    //Logging interface
    if(logger.infoIsEnabled()){
        StringBuilder sb = new StringBuilder(1024);
        sb.append("LoggerFactory\n");
        sb.append("\n\tconfigured Logger instances:");

        List<String> loggerNames = new ArrayList<>(instances.keySet());
        Collections.sort(loggerNames);
        ListIterator<String> iter = loggerNames.listIterator();
        while(iter.hasNext()){
            String name = iter.next();
            Logger log = getInstance(name);
            // The root logger is registered under the empty name.
            if(name.length() == 0){
                name = "<Root>";
            }
            sb.append("\n\t\t").append(name).append("=").append(getLevelName(log.getLevel()));
        }
        sb.append("\n\tisLog4jAvailable:").append(isLog4JAvailable()).append("\n");
        logger.info(sb);
    }
}

public static Set<String> getRegisteredLoggerNames(){

    Set<String> result;
    String name;

    synchronized(instances){
        result = new HashSet<>();
        Iterator<String> it = instances.keySet().iterator();
        int idx;
        while(it.hasNext()){
            name = it.next();
            // Every dotted ancestor is added too, e.g. "a.b.c" adds "a.b.c", "a.b" and "a". The
            // caller gets a new set.
            do{
                result.add(name);
                idx = name.lastIndexOf('.');
                name = idx == -1 ? null : name.substring(0,idx);
            }while(name != null);
        }
    }

    return result;
}




/**
 * Returns a Logger for the given name
 *
 * @param name - the desired name of the logger
 */
public static Logger getInstance(String name){
    Logger log = null;
    // One instance per name; the implementation chosen at creation is kept even if log4jAvailable
    // changes later.
    synchronized(instances){
        log = instances.get(name);
        if(log == null){
            if( log4jAvailable ){
                log = new Log4jLogger(name);
            }else{
                log = new ConsoleLogger(name);
            }
            instances.put(name,log);
        }
    }
    return log;
}

/**
 * @return - a list of possible priority levels that can be set for logger instances
 */
public static String[] getAllPossiblePriorities() {
    return LEVEL_NAMES;
}

}
