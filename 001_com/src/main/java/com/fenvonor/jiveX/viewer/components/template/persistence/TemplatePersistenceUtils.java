package com.fenvonor.jiveX.viewer.components.template.persistence;

import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.util.OptionalLong;

/**
 * Utils for template persistence service.
 */
public class TemplatePersistenceUtils {

    /**
     * Prefix to used in log msg.
     */
    private static final String LOG_PREFIX = "TemplatePersistenceUtils: ";
    /**
     * Logging facility.
     */
    Logger logger;

    /**
     * Constructor.
     *
     * @param config Template configuration used to determine log instance name.
     */
    public TemplatePersistenceUtils(TextAnnotationConfig config) {
        this.logger = LoggerFactory.getInstance(config.getTypeId());
    }


    /**
     * Get last modified date for the directory path.
     *
     * @param directory Find last modified date.
     * @return Long value describing modification date. Empty if not valid directory or an error occurred.
     */
    public OptionalLong getDirectoryLastModified(File directory) {
        // A missing path or a regular file yields empty, logged only at debug level.
        if (!directory.isDirectory()) {
            this.logger.debug(LOG_PREFIX + "getDirectoryLastModified: parameter was not a directory");
            return OptionalLong.empty();
        }
        try {
            // File.lastModified returns 0 when the file is missing or an I/O error occurs, so 0 is
            // treated as unknown rather than as a real time.
            long directoryLastModified = directory.lastModified();
            if (0 == directoryLastModified) {
                this.logger.debug(LOG_PREFIX + "getDirectoryLastModified: I/Exceptions occurred during determination of last modified dates.");
                return OptionalLong.empty();
            }
            return OptionalLong.of(directoryLastModified);
        } catch (SecurityException e) {
            this.logger.debug(LOG_PREFIX + "getDirectoryLastModified: File access rights insufficient", e);
            return OptionalLong.empty();
        }
    }

}
