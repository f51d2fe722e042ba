/*
 * Shared names for log4j configuration handling: a default name, level strings, element and
 * attribute names of a configuration, and the RollingFileAppender and BeepAppender classes.
 */
package com.fenvonor.tools.control.log;

import com.fenvonor.log.appender.BeepAppender;

import org.apache.logging.log4j.core.appender.RollingFileAppender;

public interface LogConstants {
  String DEFAULT_NAME = "DEFAULT";

  String LEVEL_FATAL = "FATAL";
  String LEVEL_ERROR = "ERROR";
  String LEVEL_WARN = "WARN";
  String LEVEL_INFO = "INFO";
  String LEVEL_DEBUG = "DEBUG";

  String TAG_LOGGERS = "Loggers";
  String ATTR_LEVEL = "level";

  String TAG_LOGGER = "Logger";
  String ATTR_NAME = "name";
  String TAG_ROOT = "Root";

  Class[] APPENDER_CLASSES = {RollingFileAppender.class, BeepAppender.class};
}
