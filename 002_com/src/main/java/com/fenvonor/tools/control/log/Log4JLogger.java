/*
 * Adapts the program's own Logger interface onto a log4j2 logger: a null or empty category gets
 * the root logger, and any other category gets the named logger. A static block runs once per
 * class load. It configures the framework, routes java.util.logging records into log4j, and
 * publishes the first file appender's path as a system property. Each logging call checks the
 * per-instance switch and the delegate's level before building any text. Throwables are appended
 * as stack trace text, and pattern, parameter or supplier arguments are expanded by the formatter.
 * Integer levels 0 to 6 map to log4j levels, and 6 means off.
 */
package com.fenvonor.tools.control.log;

import com.fenvonor.log.Log4JLoggerConfiguration;
import com.fenvonor.log.appender.BeepAppender;
import com.fenvonor.tools.control.log.deobfus.StackTraceDeObfuscator;
import com.fenvonor.tools.control.log.util.LambdaTool;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.apache.logging.log4j.spi.StandardLevel;

/**
 * log4j2
 */

public class Log4JLogger implements Logger
{
	/**
	 * Per-instance switch, set to false only by setLevel(6). While it is false every log method
	 * and every xxxIsEnabled check returns early, whatever level the delegate has.
	 */
	private boolean isOn = true;
	
	/**
	 * Read by Log4jFrameworkConfig.initialize as a file path, class path resource name or URL, and
	 * it falls back to log4j.properties when the property is unset.
	 */
	public static final String PROP_LOG4J_CONFIG = "log4j.configuration";
	
	/**
	 * force compiler to process val even if not in jar
	 */
	static final Class [] log4jClassByNameClasses4compiler = new Class [] {
		RollingFileAppender.class, PatternLayout.class, BeepAppender.class};
	
	// delegate
	org.apache.logging.log4j.Logger cat;

	/**
	 * Used only by the pattern, parameter and supplier overloads; the plain Object overloads pass
	 * their message straight to log4j.
	 */
	LoggerMessageFormatter logMessageFormatter;
	
	/**
	 * Create a new <code>Log4J</code> logger
	 * @param pCategory
	 */
	Log4JLogger(String pCategory)
	{
	    // The check runs before the lookup, so both null and "" resolve to the same root logger
	    // instance.
	    if (isRootLogger(pCategory))
	    {
	       cat = LogManager.getRootLogger();    
	    }
	    else
	    {
	       cat = LogManager.getLogger(pCategory);
	    }
		logMessageFormatter = new LoggerMessageFormatter();
	}
	
	/**
	 * Check if it is a root logger
	 * @param pCategory
	 * @return true is an empty name or null is given
	 */
	protected static boolean isRootLogger(String pCategory){
		return (pCategory == null) || (pCategory.length() == 0);
	}

	// initialize the logging framework once
	static 
	{	
		// Configuration runs first because initSetLogfileProperty reads the appenders that the
		// configuration created. Any Exception from the three steps is caught and printed, so a
		// logging setup failure does not stop the class from loading.
		try
		{
			initLogginFrameworkConfig();
			initRedirectJavaLogging();
			initSetLogfileProperty();
		}
		catch (Exception e) 
		{
				System.err.println("FAILED to initialize log4j logging framework:" + e);
				e.printStackTrace();
		}
	}
	
	private static void initRedirectJavaLogging() {
		// Attaching to the JUL root logger "" means records from every JUL logger that propagates
		// to the root reach the redirect handler.
		java.util.logging.Logger.getLogger("").addHandler(new Log4jRedirectHandler());
	}

	private static void initLogginFrameworkConfig() throws IOException {
		// initialize returns without changing anything when running under a web server or when
		// log4j already has a non-default configuration.
		Log4jFrameworkConfig.of().initialize();
	}
    

	private static void initSetLogfileProperty()
	{
		// publish the log file of the first file appender as system property jx.log.file
		try {
			// Appenders are visited in the map's iteration order, and the first one with a
			// non-blank file name wins. If none has a file, jx.log.file stays unset. Failures are
			// printed and never rethrown.
			Map<String, Appender> appenders = Log4JLoggerConfiguration.getAppenders();
			Set<Map.Entry<String, Appender>> entrySet = appenders.entrySet();
			for (Iterator<Map.Entry<String, Appender>> iterator =
					entrySet.iterator();
					iterator.hasNext();) {
				Map.Entry<String, Appender> entry = iterator
						.next();
				Appender appender = entry.getValue();
				String file = getFileName(appender);
				if ((file != null) && (file.trim().length() != 0)) {
					System.setProperty("jx.log.file", file);
					// only first
					break;
				}
			}
				
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	protected static String getFileName(Appender appender) {
        // RollingFileAppender is tested before FileAppender. Any other appender type returns null,
        // which the caller treats as having no file.
        if (appender instanceof RollingFileAppender) {
        	return ((RollingFileAppender) appender).getFileName();
        }
		if (appender instanceof FileAppender) {
			return ((FileAppender)appender).getFileName();
		}
		return null;
	}

	
	@Override
	public void debug(Object pMessage){
		if(isOn){
			// Unlike the throwable overloads, this passes the object unchanged and leaves the
			// level check to log4j itself.
			cat.debug(pMessage);
		}
	}
	/**
	 * With both arguments the result is the message text, a newline, then the stack trace text;
	 * for example, "load failed" plus an exception gives "load failed\n" followed by its trace.
	 * When both are null the literal "null" is returned.
	 */
	protected static String getDeobfuscated(Object pMessage, Throwable pThrowable)	{
	    if (pMessage != null && pThrowable  != null ) {

	    	StringBuilder sb = new StringBuilder(pMessage.toString());
	    	sb.append("\n");
	    	sb.append(StackTraceDeObfuscator.getDeObfuscatedStackTrace(pThrowable));
	    	return sb.toString();
	    }
	    else if (pMessage != null) {
	    	return pMessage.toString();
	    }
	    else if (pThrowable != null) {
	    	return StackTraceDeObfuscator.getDeObfuscatedStackTrace(pThrowable);
	    }
	    else {
	    	return "null";
	    }
	}
	@Override
	public void debug(Object pMessage, Throwable pThrowable){
		// The enabled check comes first so the stack trace is not rendered into text when debug is
		// disabled.
		if ( debugIsEnabled() )
		{
		    cat.debug(getDeobfuscated(pMessage, pThrowable));
		}
	}
	@Override
	public boolean debugIsEnabled(){
		if(isOn){
			return cat.isDebugEnabled();
		}else{
			return false;
		}
	}
	@Override
	public void info(Object pMessage){
		if(isOn){
			cat.info(pMessage);
		}
	}
	@Override
	public void info(Object pMessage, Throwable pThrowable){
		if ( infoIsEnabled() )
		{
			cat.info(getDeobfuscated(pMessage, pThrowable));		    
		}
	}
	@Override
	public boolean infoIsEnabled(){
		if(isOn){
			return cat.isInfoEnabled();
		}else{
			return false;
		}
	}
	
	@Override
	public void warn(Object pMessage){
		if(isOn){
			cat.warn(pMessage);
		}
	}
	
	@Override
	public void warn(Object pMessage, Throwable pThrowable){
		if ( warnIsEnabled() )
		{
			cat.warn(getDeobfuscated(pMessage, pThrowable));
		}
	}
	@Override
	public boolean warnIsEnabled(){
		if(isOn){
			return cat.isWarnEnabled();
		}else{
			return false;
		}
	}
	@Override
	public void error(Object pMessage){
		if(isOn){
			cat.error(pMessage);
		}
	}
	@Override
	public void error(Object pMessage, Throwable pThrowable){
		if (errorIsEnabled())
		{
		    cat.error(getDeobfuscated(pMessage, pThrowable));		    
		}
	}	
	@Override
	public boolean errorIsEnabled(){
		if(isOn){
			return cat.isErrorEnabled();
		}else{
			return false;
		}
	}
	@Override
	public void fatal(Object pMessage){
		if(isOn){
			cat.fatal(pMessage);
		}
	}
	@Override
	public void fatal(Object pMessage, Throwable pThrowable){
		if (fatalIsEnabled())
		{
			cat.fatal(getDeobfuscated(pMessage, pThrowable));
		}
	}
	@Override
	public boolean fatalIsEnabled(){
		if(isOn){
			return cat.isFatalEnabled();	
		}else{
			return false;
		}
	}
	
	@Override
	public int getLevel()
	{
		// Mapping: switched off gives 6, no own level gives 0, and DEBUG, INFO, WARN and ERROR
		// give 1 to 4. Every other log4j level falls through to 5, including TRACE, ALL and OFF.
		if (!isOn)
		{
			// off
			return 6;
		}
		Level priority = cat.getLevel();
		if (priority == null)
		{
		    // no level set: default
			return 0;
		}
		int prio = priority.intLevel();
		if ( prio == StandardLevel.DEBUG.intLevel())
		{
			return 1;
		}

		if ( prio == StandardLevel.INFO.intLevel())
		{
			return 2;
		}

		if ( prio == StandardLevel.WARN.intLevel())
		{
			return 3;
		}

		if ( prio == StandardLevel.ERROR.intLevel())
		{
			return 4;
		}
		
		// fatal
		return 5;
		
	}
	@Override
	public void setLevel(int level)
	{
		Level log4jLevel = getLog4JLevel(level);
		String name = cat.getName();
		// level 6 switches the logger off
		isOn = level != 6;
		
		// The root logger's name is "", so isRootLogger routes it to Configurator.setRootLevel
		// instead of setting a level by name.
		if (isRootLogger(name))
		{
			setRootLevel(log4jLevel);
		}
		else
		{
			// invoked even if isOn is false!
		   Configurator.setLevel(name, log4jLevel);
		}
	}

	protected static void setRootLevel(Level log4jLevel) {
		Configurator.setRootLevel(log4jLevel);
	}
	
	public static Level getLog4JLevel(int level)
	{
		switch (level)
		{
		// Level 0 copies the root's level at call time, so later root changes are not followed.
		// Unknown values give WARN; for example, setLevel(9) sets WARN and leaves the logger on.
		case 0: // default: level of the root logger
			return LogManager.getRootLogger().getLevel();
		case 1: 
			return Level.DEBUG;
		case 2: 
			return Level.INFO;
		case 3: 
			return Level.WARN;
		case 4: 
			return Level.ERROR;
		case 5: 
			return Level.FATAL;
		case 6: 
			return Level.OFF;
		default: return Level.WARN;
		}
	}

	public static Level getLog4JLevel(String logLevel)
	{
		// A null argument throws NullPointerException from the string switch. DEFAULT has no case,
		// so it and any unknown name map to WARN.
		switch (logLevel)
		{
		case LogConst.LEVEL_DEBUG: 
			return Level.DEBUG;
		case LogConst.LEVEL_INFO: 
			return Level.INFO;
		case LogConst.LEVEL_WARN: 
			return Level.WARN;
		case LogConst.LEVEL_ERROR: 
			return Level.ERROR;
		case LogConst.LEVEL_FATAL: 
			return Level.FATAL;
		default: return Level.WARN;
		}
	}
	
	@Override
	public boolean levelIsEnabled(int level)
	{
        // off is tracked by the isOn flag
        if (level == 6)
        {
            // For every other value the switch is not consulted, and the answer comes only from
            // the delegate's own level check.
            return ! isOn;
        }
	    Level log4jLevel = getLog4JLevel(level);
		return cat.isEnabled(log4jLevel);
	}

	@Override
	public String getName() {
		return cat.getName();
	}
	
	@Override
	public String toString()
	{
	   // For example, "Log4JLogger(app)L=2" for a logger named app at INFO level.
	   return "Log4JLogger(" + getName() + ")L="+getLevel();
	}

	// formatter
	private String getDeobfuscatedFormatter(String pMessage, Throwable pThrowable, Object... parameterValues)	{
	    if (pMessage != null && pThrowable  != null ) {

	    	StringBuilder sb = new StringBuilder(logMessageFormatter.format(pMessage, parameterValues));
	    	sb.append("\n");
	    	sb.append(StackTraceDeObfuscator.getDeObfuscatedStackTrace(pThrowable));
	    	return sb.toString();
	    }
	    else if (pMessage != null) {
	    	return logMessageFormatter.format(pMessage, parameterValues);
	    }
	    else if (pThrowable != null) {
	    	return StackTraceDeObfuscator.getDeObfuscatedStackTrace(pThrowable);
	    }
	    else {
	    	return "null";
	    }
	}

	
	@Override
	public void fatal(String pMessage, Object... parameterValues) {
		fatal(pMessage, null, parameterValues);
	}

	@Override
	public void fatal(String pMessage, Throwable pThrowable, Object... parameterValues) {
		if (fatalIsEnabled())
		{
			cat.fatal(getDeobfuscatedFormatter(pMessage, pThrowable, parameterValues));
		}
	}

	@Override
	public void error(String pMessage, Object... parameterValues) {
		if (errorIsEnabled())
		{
			cat.error(logMessageFormatter.format(pMessage, parameterValues));
		}
	}

	@Override
	public void error(String pMessage, Throwable pThrowable, Object... parameterValues) {
		if (errorIsEnabled())
		{
			cat.error(getDeobfuscatedFormatter(pMessage, pThrowable, parameterValues));
		}
		
	}

	@Override
	public void warn(String pMessage, Object... parameterValues) {
		if(warnIsEnabled()) {
			cat.warn(logMessageFormatter.format(pMessage, parameterValues));
		}
	}

	@Override
	public void warn(String pMessage, Throwable pThrowable, Object... parameterValues) {
		if(warnIsEnabled()) {
			cat.warn(getDeobfuscatedFormatter(pMessage, pThrowable, parameterValues));
		}
	}

	@Override
	public void info(String pMessage, Object... parameterValues) {
		if(infoIsEnabled()) {
			cat.info(logMessageFormatter.format(pMessage, parameterValues));
		}
	}

	@Override
	public void info(String pMessage, Throwable pThrowable, Object... parameterValues) {
		if(infoIsEnabled()) {
			cat.info(getDeobfuscatedFormatter(pMessage, pThrowable, parameterValues));
		}
	}

	@Override
	public void debug(String pMessage, Object... parameterValues) {
		if (debugIsEnabled()) {
			cat.debug(logMessageFormatter.format(pMessage, parameterValues));
		}
		
	}

	@Override
	public void debug(String pMessage, Throwable pThrowable, Object... parameterValues) {
		if (debugIsEnabled()) {
			cat.debug(getDeobfuscatedFormatter(pMessage, pThrowable, parameterValues));
		}
		
	}	

	@Override
	public void fatal(String pMessage, Supplier<?>... msgSupplier) {
		if (fatalIsEnabled()) {
			// LambdaTool.getAll runs only inside the enabled check, so no supplier is invoked when
			// fatal is disabled.
			cat.fatal(logMessageFormatter.format(pMessage, LambdaTool.getAll(msgSupplier)));
		}
	}

	@Override
	public void fatal(String pMessage, Throwable pThrowable, Supplier<?>... msgSupplier) {
		if (fatalIsEnabled()) {
			cat.fatal(getDeobfuscated(logMessageFormatter.format(pMessage, LambdaTool.getAll(msgSupplier)), pThrowable));
		}
	}

	@Override
	public void error(String pMessage, Supplier<?>... msgSupplier) {
		if (errorIsEnabled()) {
			cat.error(logMessageFormatter.format(pMessage, LambdaTool.getAll(msgSupplier)));
		}
		
	}

	@Override
	public void error(String pMessage, Throwable pThrowable, Supplier<?>... msgSupplier) {
		if (errorIsEnabled()) {
			cat.error(getDeobfuscated(logMessageFormatter.format(pMessage, LambdaTool.getAll(msgSupplier)), pThrowable));
		}
		
	}

	@Override
	public void warn(String pMessage, Supplier<?>... msgSupplier) {
		if (warnIsEnabled()) {
			cat.warn(logMessageFormatter.format(pMessage, LambdaTool.getAll(msgSupplier)));
		}
		
	}

	@Override
	public void warn(String pMessage, Throwable pThrowable, Supplier<?>... msgSupplier) {
		if (warnIsEnabled()) {
			cat.warn(getDeobfuscated(logMessageFormatter.format(pMessage, LambdaTool.getAll(msgSupplier)), pThrowable));
		}
		
	}

	@Override
	public void info(String pMessage, Supplier<?>... msgSupplier) {
		if (infoIsEnabled()) {
			cat.info(logMessageFormatter.format(pMessage, LambdaTool.getAll(msgSupplier)));
		}
		
	}

	@Override
	public void info(String pMessage, Throwable pThrowable, Supplier<?>... msgSupplier) {
		if (infoIsEnabled()) {
			cat.info(getDeobfuscated(logMessageFormatter.format(pMessage, LambdaTool.getAll(msgSupplier)), pThrowable));
		}
		
	}

	@Override
	public void debug(String pMessage, Supplier<?>... msgSupplier) {
		if (debugIsEnabled()) {
			cat.debug(logMessageFormatter.format(pMessage, LambdaTool.getAll(msgSupplier)));
		}	
	}

	@Override
	public void debug(String pMessage, Throwable pThrowable, Supplier<?>... msgSupplier) {
		if (debugIsEnabled()) {
			cat.debug(getDeobfuscated(logMessageFormatter.format(pMessage, LambdaTool.getAll(msgSupplier)), pThrowable));
		}		
	}

	// single supplier versions
	
	@Override
	public void debug(final Supplier<?> msgSupplier)
	{
	if (debugIsEnabled()) {
		// The supplier runs only when debug is enabled, and its value becomes the single
		// parameter. The (String) cast selects the String-pattern overload of format for the null
		// pattern.
		cat.debug(logMessageFormatter.format((String) null, msgSupplier.get()));
	}
	}

	@Override
	public void info(final Supplier<?> msgSupplier)
	{
	if (infoIsEnabled()) {
		cat.info(logMessageFormatter.format((String) null, msgSupplier.get()));
	}
	}
	@Override
	public void warn(final Supplier<?> msgSupplier)
	{
		if (warnIsEnabled()) {
			cat.warn(logMessageFormatter.format((String) null, msgSupplier.get()));
		}
	}
	
	@Override
	public void fatal(final Supplier<?> msgSupplier)
	{
		if (fatalIsEnabled()) {
			cat.fatal(logMessageFormatter.format((String) null, msgSupplier.get()));
		}
	}
	
	@Override
	public void error(final Supplier<?> msgSupplier)
	{
		if (errorIsEnabled()) {
			cat.error(logMessageFormatter.format((String) null, msgSupplier.get()));
		}
	}

	@Override
	public void debug(final Throwable pThrowable, final Supplier<?> msgSupplier)
	{
    if (debugIsEnabled()) {
		// The supplier's formatted value comes first, then the stack trace; a null throwable
		// leaves only the formatted value.
		cat.debug(getDeobfuscated(logMessageFormatter.format((String) null, msgSupplier.get()), pThrowable));
	}
	}


	@Override
	public void info(final Throwable pThrowable, final Supplier<?> msgSupplier)
	{
	if (infoIsEnabled()) {
		cat.info(getDeobfuscated(logMessageFormatter.format((String) null, msgSupplier.get()), pThrowable));
	}
	}

	@Override
	public void warn(final Throwable pThrowable, final Supplier<?> msgSupplier)
	{
	if (warnIsEnabled()) {
		cat.warn(getDeobfuscated(logMessageFormatter.format((String) null, msgSupplier.get()), pThrowable));
	}
	}

	@Override
	public void fatal(final Throwable pThrowable, final Supplier<?> msgSupplier)
	{
	if (fatalIsEnabled()) {
		cat.fatal(getDeobfuscated(logMessageFormatter.format((String) null, msgSupplier.get()), pThrowable));
	}
	}

	@Override
	public void error(final Throwable pThrowable, final Supplier<?> msgSupplier)
	{
	if (errorIsEnabled()) {
		cat.error(getDeobfuscated(logMessageFormatter.format((String) null, msgSupplier.get()), pThrowable));
	}
	}
}
