/*
 * Holds level name strings and the names Loggers, Logger, name, level and Root, plus an array that
 * references two appender classes. Log4JLogger.getLog4JLevel(String) matches the level names.
 */
package com.fenvonor.tools.control.log;

import com.fenvonor.log.appender.BeepAppender;

import org.apache.logging.log4j.core.appender.RollingFileAppender;

public interface LogConst {
	/**
	 * force compiler to process val even if not in jar
	 */
	  public static final Class [] log4jClassByNameClasses4compiler = new Class [] {
		  RollingFileAppender.class, BeepAppender.class};

	 /**
	  * No case in getLog4JLevel(String) matches DEFAULT, so it maps to WARN there.
	  */
	 static final  String LEVEL_DEFAULT="DEFAULT";
	 static final   String LEVEL_FATAL="FATAL";
	 static final   String LEVEL_ERROR="ERROR";
	 static final   String LEVEL_WARN = "WARN"; 
	 static final   String LEVEL_INFO = "INFO";
	 static final   String LEVEL_DEBUG="DEBUG";
	 static final   String LOGGER_LEVEL="level";
	 static final   String LOGGERS = "Loggers";
	 static final   String LOGGER = "Logger";
	 static final   String LOGGER_NAME = "name";
	 static final String LOGGER_ROOT = "Root";
}
