package com.fenvonor.dicommail.configuration2;

import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * ConfigurationStore provides all functionality to
 * obtain the database accessor interface from a <tt>com.fenvonor.jiveX.tools.database.general.DbAccessorPool</tt>.
 */
public class ConfigurationStore {

    /**
     * The name of the Configuration DB.
     */
    public static final String CONFIG_NAME = "DICOMMailConfiguration";

    /**
     * the Configuration logger.
     */
    protected final Logger logger;

    /**
     * the pool to the database.
     */
    protected com.fenvonor.jiveX.tools.database.general.DbAccessorPool<? extends DbAccessorInterface> dbManager;

    /**
     * Create new ConfigurationStore.
     *
     * @param dbPool Set Database Pool
     * @exception Exception Error message
     */
    public ConfigurationStore(com.fenvonor.jiveX.tools.database.general.DbAccessorPool<? extends DbAccessorInterface> dbPool) throws Exception {
        // The pool is registered under CONFIG_NAME here, and getDbAccessor looks accessors up by
        // the same name, so both must use this constant.
        this.dbManager = dbPool;
        this.logger = LoggerFactory.getInstance("DicomMailService.Configuration.db");
        // Any failure while creating the pool propagates out of the constructor, so no store is
        // handed out without its pool.
        dbPool.createPool(CONFIG_NAME, 3);
    }

    /**
     * Get database Accessor for configuration.
     *
     * @return DbAccessorInterface
     * @exception Exception Error message
     */
    public DbAccessorInterface getDbAccessor() throws Exception {
        // Accessors fetched this way log through the store's own configuration logger.
        return getDbAccessor(logger);
    }

    /**
     * Get database Accessor for configuration.
     *
     * @param logger set Logger
     * @return DbAccessorInterface
     * @exception Exception Error message
     */
    public DbAccessorInterface getDbAccessor(Logger logger) throws Exception {
        return dbManager.getAccessor(CONFIG_NAME, logger);
    }

    /**
     * Release Database Accessor.
     *
     * @param dbAccessor the DbAccessorInterface for re-return.
     * @see #getDbAccessor()
     */
    public void releaseDbAccessor(DbAccessorInterface dbAccessor) {
        dbManager.releaseAccessor(dbAccessor);
    }

    /**
     * Open Configuration Session.
     *
     * @return ConfigurationSession
     */
    public final ConfigurationSession openSession() {
        // Only builds the session object; no accessor is taken until ConfigurationSession.open()
        // is called.
        return openSession(logger);
    }

    /**
     * Open Configuration Session.
     *
     * @param logger the logger of the session
     * @return ConfigurationSession
     */
    public final ConfigurationSession openSession(Logger logger) {
        return new ConfigurationSession(this, logger);
    }

}
