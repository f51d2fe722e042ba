/*
 * Rewrites an old-style log4j properties file into the log4j 2 properties format, in place.
 * patchFile loads the file, collects appender names from the "log4j.appender." keys, and then lets
 * patchConsoleAppender and patchFileAppender each turn at most one matching appender into fixed
 * log4j 2 entries. Those two steps also set the instance fields that patchLogger reads afterwards,
 * so the order of calls matters. The file is only rewritten when a console or file appender was
 * found.
 */
package com.fenvonor.tools.control.log.util;

import com.fenvonor.tools.core.io.PropertyAccess;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Convert property file to new log4j 2 format.
 */
public class Log4jPropertiesUpdate {
    /**
     * Taken from the first matched appender's "layout.MainID" that is not null and written as the
     * configuration "name"; the console appender is checked before the file appender.
     */
    private String mainID = null;
    private boolean consoleAppender = false;
    private boolean fileAppender = false;

    /**
     * Each instance keeps state across one conversion, so of() and patch hand out a fresh instance
     * per file.
     */
    Log4jPropertiesUpdate() {
    }

    static Log4jPropertiesUpdate of() {
        return new Log4jPropertiesUpdate();
    }

    public static void patch(File file) throws IOException {
        Log4jPropertiesUpdate.of().patchFile(file);
    }

    /**
     * convert property file for a new log4j 2 version.
     *
     * @param file property file
     * @throws IOException thrown on any error
     */
    void patchFile(File file) throws IOException {

        if (file == null) {
            return;
        }

        // load by simple java Properties loader
        Properties prop = PropertyAccess.loadFile(file);

        // Without a root category there is nothing to convert, so the file is left untouched.
        String logCategory = prop.getProperty("log4j.rootCategory");
        if (!StringTool.isDefined(logCategory)) {
            return;
        }
        // log4j.rootCategory=INFO, stdout
        // log4j.rootLogger=INFO, stdout, tracefileAppender

        // get all appender names, we can then create out fixed configuration
        Set<String> appenderNames = getAppenderNames(prop);

        // The output starts empty, so every old key that is not mapped below is dropped from the
        // rewritten file.
        Properties newProperties = new Properties();
        consoleAppender = patchConsoleAppender(prop, appenderNames, newProperties);
        fileAppender    = patchFileAppender(prop, appenderNames, newProperties);

        // patchLogger must run after both appender steps, because it reads consoleAppender,
        // fileAppender and mainID as they set them.
        if (consoleAppender || fileAppender) {
            patchLogger(prop, newProperties);
            store(file, newProperties);
        }

    }

    /**
     * Protected so a subclass can capture the result instead of overwriting the file.
     */
    protected void store(File file, Properties newProperties) throws IOException {
        // write new property file
        PropertyAccess.store(newProperties, file);
    }

    /**
     * We can only guess the appenders we use in the property file,
     * but we want to create a correct after-patch-configuration.
     *
     * @param prop the loaded log4j properties
     * @return names of all appenders
     */
    private Set<String> getAppenderNames(Properties prop) {
        // go over all keys
        Set<String> keySet = prop.stringPropertyNames();
        Set<String> appenderNames = new HashSet<>();
        for (String key : keySet) {
            // log4j.appender.stdout
            if (key.startsWith("log4j.appender.")) {
                // For example "log4j.appender.stdout.layout" splits into four parts and yields
                // "stdout"; the set keeps each name only once.
                String[] split = key.split("\\."); // . is special!
                if (split.length > 2) {
                    appenderNames.add(split[2]);
                }
            }
        }
        return appenderNames;
    }

    private boolean patchConsoleAppender(Properties src, Set<String> appenderNames, Properties dest) {
        // Stops at the first name whose class mentions ConsoleAppender; with several such names,
        // the one taken follows the set's iteration order.
        for (String name : appenderNames) {
            // log4j.appender.stdout
            String property = src.getProperty("log4j.appender."+name);
            if (property != null && property.contains("ConsoleAppender")) {
                dest.put("appender.console.type", "Console");
                dest.put("appender.console.name", "ConsoleLogger");
                dest.put("appender.console.layout.type", "PatternLayout");
                dest.put("appender.console.layout.pattern", "%d{yyyy-MM-dd HH:mm:ss.SSS} [%t] %-5p %c - %m%n");
                if (mainID == null) {
                    mainID = src.getProperty("log4j.appender."+name+".layout.MainID");
                }
                return true;
            }
        }
        return false;
    }


    private boolean patchFileAppender(Properties src, Set<String> appenderNames, Properties dest) {
        for (String name : appenderNames) {
            // log4j.appender.tracefileAppender=org.apache.log4j.RollingFileAppender

            String type = src.getProperty("log4j.appender."+name);
            String fileName = src.getProperty("log4j.appender."+name+".File");

            // An appender counts only when its class mentions FileAppender and it also has a File
            // key.
            if (type != null && fileName != null && type.contains("FileAppender")) {
                patchFileAppender(src, dest, name, fileName);
                return true;
            }
        }
        return false;
    }

    protected void patchFileAppender(Properties src, Properties dest, String name, String fileName) {
        // rolling appender
        String maxFileSize = src.getProperty("log4j.appender."+name+".MaxFileSize");
        String maxBackupIndex = src.getProperty("log4j.appender."+name+".MaxBackupIndex");

        // ${user.home} ==> ${sys:user.home}
        String fixedName = fixSystProp(fileName.trim());

        // a) set default when unknown, as property value is required
        if (maxFileSize == null) {
            // log4j 2 needs a value for the size policy and the rollover maximum, so defaults fill
            // in when the old file left them out.
            maxFileSize = "500k";
        }
        if (maxBackupIndex == null) {
            // If we set the MaxBackupIndex to 4, the log4j will keep the original
            // file plus 4 archived files, storing 5 files in total.
            // The archived files will have a number appended to the file name.
            // e.g testFile.log.2, testFile.log.3
            maxBackupIndex = "4";
        }

        dest.put("appender.rolling.type", "RollingFile");
        dest.put("appender.rolling.name", "LogToFile");
        dest.put("appender.rolling.layout.type", "PatternLayout");
        dest.put("appender.rolling.layout.pattern", "%d{yyyy-MM-dd HH:mm:ss.SSS} [%t] %-5p %c - %m%n");
        // The header is not copied; when any header was defined, it becomes a reference to the
        // system property product.info.
        if (StringTool.isDefined(src.getProperty("log4j.appender."+name+".layout.Header"))) {
            dest.put("appender.rolling.layout.header", "${sys:product.info}");
        }
        dest.put("appender.rolling.fileName", fixedName);
        // e.g. myapp-%i.log
        dest.put("appender.rolling.filePattern", fixFilePattern(fixedName));
        dest.put("appender.rolling.policies.type", "Policies");
        dest.put("appender.rolling.policies.size.type", "SizeBasedTriggeringPolicy");
        dest.put("appender.rolling.policies.size.size", maxFileSize);
        dest.put("appender.rolling.strategy.type", "DefaultRolloverStrategy");
        dest.put("appender.rolling.strategy.max", maxBackupIndex);
        if (mainID == null) {
            mainID = src.getProperty("log4j.appender."+name+".layout.MainID");
        }
    }

    private String fixSystProp(String fileName) {
        // For example "${user.home}/app.log" becomes "${sys:user.home}/app.log"; other paths pass
        // through unchanged.
        if (fileName.startsWith("${user.home}")) {
            return "${sys:user.home}"+fileName.substring("${user.home}".length());
        }
        return fileName;
    }

    private Object fixFilePattern(String fileName) {
        int suffixIndex = fileName.lastIndexOf(".");
        // The file name starts after the last '}', '/' or '\', so a dot inside a folder or a
        // variable such as "user.home" is not taken as a suffix.
        int nameStart = Math.max(fileName.lastIndexOf('}'), Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')));
        if (suffixIndex > nameStart) {
            // For example "${sys:user.home}/app.log" gives "${sys:user.home}/app-%i.log", while
            // "logs/trace" gives "logs/trace.%i".
            return fileName.substring(0,suffixIndex) + "-%i" + fileName.substring(suffixIndex);
        }

        return fileName+".%i";
    }


    private void patchLogger(Properties src, Properties dest) {
        // Sets the level of log4j's own status messages.
        dest.put("status", "warn"); // keep everything quiet during the app start!
        if (mainID != null) {
            dest.put("name", mainID);
        }
        dest.put("rootLogger.level", this.getRootLevel(src));
        if (consoleAppender) {
            // The refs name the appenders written above, "ConsoleLogger" and "LogToFile", and have
            // to match them.
            dest.put("rootLogger.appenderRef.stdout.ref", "ConsoleLogger");
        }
        if (fileAppender) {
            dest.put("rootLogger.appenderRef.rolling.ref", "LogToFile");
        }
        // log4j.category.de.centigrade.cezanne=fatal, tracefileAppender
        if (StringTool.isDefined(src.getProperty("log4j.category.de.centigrade.cezanne"))) {
            dest.put("logger.cezanne.name", "de.centigrade.cezanne");
            dest.put("logger.cezanne.level", "fatal");
            dest.put("logger.cezanne.additivity", "true");
        }
        //de.pixopia.cezanne=fatal
        if (StringTool.isDefined(src.getProperty("log4j.category.de.pixopia.cezanne"))) {
            dest.put("logger.pixopia.name", "de.pixopia.cezanne");
            dest.put("logger.pixopia.level", "fatal");
            dest.put("logger.pixopia.additivity", "true");
        }
    }

    private Object getRootLevel(Properties src) {
        // log4j.rootCategory=INFO, stdout
        String value = src.getProperty("log4j.rootCategory");
        // The level names are matched case-sensitively in the order DEBUG to FATAL anywhere in the
        // value, so "INFO, stdout" gives "info"; when none matches, "warn" is used.
        if (value.contains("DEBUG"))  return "debug";
        if (value.contains("INFO"))   return "info";
        if (value.contains("WARN"))   return "warn";
        if (value.contains("ERROR"))  return "error";
        if (value.contains("FATAL"))  return "fatal";
        return "warn";
    }

}
