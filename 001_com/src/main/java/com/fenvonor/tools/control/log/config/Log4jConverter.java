/*
 * Rewrites a log4j 1.x style properties file in place as log4j 2 properties. convert builds a
 * fresh converter. Its fields mainId, hasConsoleAppender and hasFileAppender are filled while the
 * console and file appenders are translated, then read by addRootLoggerConfig, so the appender
 * steps must run before the root logger step. The file is rewritten only when log4j.rootCategory
 * is defined and at least one console or file appender was converted; otherwise it is left as it
 * was.
 */
package com.fenvonor.tools.control.log.config;

import com.fenvonor.tools.io.PropertiesFiles;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class Log4jConverter {

  /**
   * Taken from the layout.MainID key of the first converted appender that has one, console before
   * file, and written as the top-level "name" only when not null.
   */
  private String mainId;
  /**
   * Set by convertFile and read by addRootLoggerConfig to decide which appenderRef entries are
   * written.
   */
  private boolean hasConsoleAppender;
  private boolean hasFileAppender;

  Log4jConverter() {
    mainId = null;
    hasConsoleAppender = false;
    hasFileAppender = false;
  }

  /**
   * Each conversion gets its own instance because mainId is only filled while still null, so a
   * reused instance would keep the previous file's value.
   */
  static Log4jConverter create() {
    return new Log4jConverter();
  }

  public static void convert(final File file) throws IOException {
    create().convertFile( file );
  }

  void convertFile( final File file ) throws IOException {
    if( file == null ) {
      return;
    }
    final Properties oldProperties = PropertiesFiles.load( file );
    // exit if the new '#log4j.rootCategory=' was used and not active
    if( !StringTool.isDefined( oldProperties.getProperty( "log4j.rootCategory" ) ) ) {
      return;
    }
    // Names are the third dotted segment of each appender key, e.g. log4j.appender.R.File and
    // log4j.appender.R both yield R.
    final Set<String> names = findAppenderNames( oldProperties );
    final Properties newProperties = new Properties();
    // Console runs first, so its MainID wins over the file appender's when both define one.
    hasConsoleAppender = addConsoleAppender( oldProperties, names, newProperties );
    hasFileAppender = addFileAppender( oldProperties, names, newProperties );
    if( hasConsoleAppender || hasFileAppender ) {
      addRootLoggerConfig( oldProperties, newProperties );
      writeProperties( file, newProperties );
    }
  }

  protected void writeProperties( final File file, final Properties newProperties ) throws IOException {
    PropertiesFiles.save( newProperties, file );
  }

  private Set<String> findAppenderNames( final Properties oldProperties ) {
    final Set<String> rawNames = oldProperties.stringPropertyNames();
    final Set<String> names = new HashSet<String>();
    for( final String rawName : rawNames ) {
      if( rawName.startsWith( "log4j.appender." ) ) {
        // A key that is just "log4j.appender." splits into two parts because trailing empty
        // strings are dropped, and is skipped by the length check.
        final String[] parts = rawName.split( "\\." );
        if( parts.length > 2 ) {
          names.add( parts[ 2 ] );
        }
      }
    }
    return names;
  }

  private boolean addConsoleAppender( final Properties oldProperties,
                                      final Set<String> names,
                                      final Properties newProperties )
  {
    // appender: console
    // contained in variable names
    // -------------------------------------------------------
    // appender.console.type = Console
    // appender.console.name = ConsoleLogger
    // appender.console.layout.type = PatternLayout
    // appender.console.layout.pattern = %d{yyyy-MM-dd HH:mm:ss.SSS} [%t] %-5p %c - %m%n
    for( final String name : names ) {
      // The appender class is the value of the bare key and is matched by substring. Names come
      // from a HashSet, so with several console appenders the one converted is unspecified.
      final String type = oldProperties.getProperty( "log4j.appender." + name );
      if( type != null && type.contains( "ConsoleAppender" ) ) {
        newProperties.put( "appender.console.type", "Console" );
        newProperties.put( "appender.console.name", "ConsoleLogger" );
        newProperties.put( "appender.console.layout.type", "PatternLayout" );
        newProperties.put( "appender.console.layout.pattern", "%d{yyyy-MM-dd HH:mm:ss.SSS} [%t] %-5p %c - %m%n" );
        if( mainId == null ) {
          mainId = oldProperties.getProperty( "log4j.appender." + name + ".layout.MainID" );
        }
        // Only the first match is converted; later console appenders are ignored.
        return true;
      }
    }
    return false;
  }

  private boolean addFileAppender( final Properties oldProperties,
                                   final Set<String> names,
                                   final Properties newProperties )
  {
    // appender: file
    // contained in variable names
    // -------------------------------------------------------
    // appender.rolling.type = RollingFile
    // appender.rolling.name = LogToFile
    // appender.rolling.fileName = ${sys:user.home}/.jaxe30/log/jaxe.log
    // appender.rolling.filePattern = ${sys:user.home}/.jaxe30/log/jaxe-%i.log
    // appender.rolling.layout.type = PatternLayout
    // appender.rolling.layout.pattern = %d{yyyy-MM-dd HH:mm:ss.SSS} [%t] %-5p %c - %m%n
    // appender.rolling.policies.type = Policies
    // appender.rolling.policies.size.type = SizeBasedTriggeringPolicy
    // appender.rolling.policies.size.size = 5M
    // appender.rolling.strategy.type = DefaultRolloverStrategy
    // appender.rolling.strategy.max = 5
    for( final String name : names ) {
      final String type = oldProperties.getProperty( "log4j.appender." + name );
      final String file = oldProperties.getProperty( "log4j.appender." + name + ".File" );
      // Substring matching means RollingFileAppender and DailyRollingFileAppender also qualify,
      // but only if a .File path is present.
      if( type != null && file != null && type.contains( "FileAppender" ) ) {
        addRollingFileAppender( oldProperties, newProperties, name, file );
        return true;
      }
    }
    return false;
  }

  protected void addRollingFileAppender( final Properties oldProperties,
                                         final Properties newProperties,
                                         final String name,
                                         final String file )
  {
    // Values are copied unchanged into the new syntax; missing ones fall back to 500k and 4
    // backups.
    String maxFileSize = oldProperties.getProperty( "log4j.appender." + name + ".MaxFileSize" );
    String maxBackupIndex = oldProperties.getProperty( "log4j.appender." + name + ".MaxBackupIndex" );
    String fileName = file.trim();
    fileName = fixUserHomePath( fileName );
    if( maxFileSize == null ) {
      maxFileSize = "500k";
    }
    if( maxBackupIndex == null ) {
      maxBackupIndex = "4";
    }
    newProperties.put( "appender.rolling.type", "RollingFile" );
    newProperties.put( "appender.rolling.name", "LogToFile" );

    newProperties.put( "appender.rolling.layout.type", "PatternLayout" );
    newProperties.put( "appender.rolling.layout.pattern", "%d{yyyy-MM-dd HH:mm:ss.SSS} [%t] %-5p %c - %m%n" );
    // The old header text is not carried over; its presence only switches on a header read from
    // the product.info system property.
    if( StringTool.isDefined( oldProperties.getProperty( "log4j.appender." + name + ".layout.Header" ) ) ) {
      newProperties.put( "appender.rolling.layout.header", "${sys:product.info}" );
    }
    newProperties.put( "appender.rolling.fileName", fileName );
    newProperties.put( "appender.rolling.filePattern", rollingFilePattern( fileName ) );
    newProperties.put( "appender.rolling.policies.type", "Policies" );
    newProperties.put( "appender.rolling.policies.size.type", "SizeBasedTriggeringPolicy" );
    newProperties.put( "appender.rolling.policies.size.size", maxFileSize );
    newProperties.put( "appender.rolling.strategy.type", "DefaultRolloverStrategy" );
    newProperties.put( "appender.rolling.strategy.max", maxBackupIndex );
    // Only fills mainId if the console step did not already set it.
    if( mainId == null ) {
      mainId = oldProperties.getProperty( "log4j.appender." + name + ".layout.MainID" );
    }
  }

  /**
   * Only a leading prefix is replaced, e.g. "${user.home}/log/a.log" becomes
   * "${sys:user.home}/log/a.log"; the same text elsewhere stays untouched.
   */
  private String fixUserHomePath( final String fileName ) {
    String fixedFileName = fileName;
    final String oldPrefix = "${user.home}";
    final String newPrefix = "${sys:user.home}";
    if( fixedFileName.startsWith( oldPrefix ) ) {
      fixedFileName = newPrefix + fixedFileName.substring( oldPrefix.length() );
    }
    return fixedFileName;
  }

  private Object rollingFilePattern( final String fileName ) {
    int lastDotIndex = fileName.lastIndexOf( "." );
    // The name starts after the last '}', '/' or '\', so dots in directories or inside ${...} are
    // not taken as an extension.
    int nameStart = Math.max( fileName.lastIndexOf( '}' ), Math.max( fileName.lastIndexOf( '/' ), fileName.lastIndexOf( '\\' ) ) );
    // E.g. "${sys:user.home}/log/app.log" gives "${sys:user.home}/log/app-%i.log", while
    // "logs.d/app" has its dot at 4 before the slash at 6 and gives "logs.d/app.%i".
    if( lastDotIndex > nameStart ) {
      return fileName.substring( 0, lastDotIndex ) + "-%i" + fileName.substring( lastDotIndex );
    }
    return fileName + ".%i";
  }

  private void addRootLoggerConfig( final Properties oldProperties, final Properties newProperties ) {
    // status: optional: warn
    newProperties.put( "status", "warn" );
    if( mainId != null ) {
      newProperties.put( "name", mainId );
    }
    // level: required: debug,info,warn,error,fatal
    newProperties.put( "rootLogger.level", rootLevel( oldProperties ) );
    // appenderRef: optional
    if( hasConsoleAppender ) {
      // These refs must match the names ConsoleLogger and LogToFile set in the appender steps, or
      // log4j 2 cannot resolve them.
      newProperties.put( "rootLogger.appenderRef.stdout.ref", "ConsoleLogger" );
    }
    if( hasFileAppender ) {
      newProperties.put( "rootLogger.appenderRef.rolling.ref", "LogToFile" );
    }
    // adapt categories: cezanne
    // -----------------------------------------------
    // From:
    // log4j.category.de.centigrade.cezanne=INFO
    // log4j.category.de.pixopia.cezanne=INFO
    // To:
    // logger.pixopia.name = de.pixopia.cezanne
    // logger.pixopia.level = fatal
    // logger.pixopia.additivity = true
    if( StringTool.isDefined( oldProperties.getProperty( "log4j.category.de.centigrade.cezanne" ) ) ) {
      // <logger name="de.centigrade.cezanne" level="FATAL"/>
      newProperties.put( "logger.cezanne.name", "de.centigrade.cezanne" );
      newProperties.put( "logger.cezanne.level", "fatal" );
      newProperties.put( "logger.cezanne.additivity", "true" );
    }
    // Each category gets its own logger key. The level is always fatal, whatever the old value was.
    if( StringTool.isDefined( oldProperties.getProperty( "log4j.category.de.pixopia.cezanne" ) ) ) {
      // <logger name="de.pixopia.cezanne" level="FATAL"/>
      newProperties.put( "logger.pixopia.name", "de.pixopia.cezanne" );
      newProperties.put( "logger.pixopia.level", "fatal" );
      newProperties.put( "logger.pixopia.additivity", "true" );
    }
  }

  /**
   * The whole rootCategory value is scanned, appender names included, and the first hit in the
   * order DEBUG, INFO, WARN, ERROR, FATAL wins: "WARN, DEBUGFILE" yields debug. Matching is
   * case-sensitive, so "info, R" finds nothing and falls back to warn.
   */
  private Object rootLevel( final Properties properties ) {
    final String rootCategory = properties.getProperty( "log4j.rootCategory" );
    if( rootCategory.contains( "DEBUG" ) ) {
      return "debug";
    }
    if( rootCategory.contains( "INFO" ) ) {
      return "info";
    }
    if( rootCategory.contains( "WARN" ) ) {
      return "warn";
    }
    if( rootCategory.contains( "ERROR" ) ) {
      return "error";
    }
    if( rootCategory.contains( "FATAL" ) ) {
      return "fatal";
    }
    return "warn";
  }

}
