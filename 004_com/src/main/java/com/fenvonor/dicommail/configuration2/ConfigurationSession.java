/*
 * Hands out database access objects for the mail configuration, all built on the JDBC connection
 * of one accessor borrowed from a ConfigurationStore. A caller constructs the session, calls
 * open() to borrow the accessor, uses the getters, then calls close() to return it. Each getter
 * creates its DAO on first use and caches it under a fixed string key, so repeated calls within
 * one open/close cycle return the same instance. The cache and the accessor are the only state the
 * getters share, and clearing the cache on close keeps DAOs from outliving the connection they
 * were built with.
 */
package com.fenvonor.dicommail.configuration2;

import com.fenvonor.jiveX.server.dao.AddressDao;
import com.fenvonor.jiveX.server.dao.CertificateAssignmentDao;
import com.fenvonor.jiveX.server.dao.ConnectionDao;
import com.fenvonor.jiveX.server.dao.ContactDao;
import com.fenvonor.jiveX.server.dao.ContactDataAccess;
import com.fenvonor.jiveX.server.dao.ExtendedContactDao;
import com.fenvonor.jiveX.server.dao.MailAccountDao;
import com.fenvonor.jiveX.server.dao.MailAccountDao2;
import com.fenvonor.jiveX.server.dao.MailAddressDao;
import com.fenvonor.jiveX.server.dao.MailRecordDao;
import com.fenvonor.jiveX.server.dao.MailServerAssignmentDao;
import com.fenvonor.jiveX.server.dao.NetworkCertificateAssignmentDao;
import com.fenvonor.jiveX.server.dao.ParticipantAddressDao;
import com.fenvonor.jiveX.server.dao.ParticipantDao;
import com.fenvonor.jiveX.server.dao.ParticipantInformationDao;
import com.fenvonor.jiveX.server.dao.TelemedicineSetDao;
import com.fenvonor.jiveX.server.dao.TelemedicineSetMessageContentDao;
import com.fenvonor.jiveX.server.dao.TelemedicineSetPartDao;
import com.fenvonor.jiveX.server.dao.TestDataSetDao;
import com.fenvonor.jiveX.server.dao.UserMappingDao;
import com.fenvonor.jiveX.server.jdbc.JdbcDao;
import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.tools.control.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration Session.
 */
public class ConfigurationSession {
    /**
     * Source of the accessor in open() and the place it is returned to in close().
     */
    private final ConfigurationStore store;
    /**
     * Maps a fixed key per getter to the DAO that getter created; the key alone decides which
     * object comes back, so each key must belong to one getter and one DAO class, or the cast in a
     * getter throws a ClassCastException.
     */
    private final Map<String, JdbcDao<?>> daoCache;
    /**
     * Passed to every DAO this session creates, so all of them log through the logger given to the
     * constructor rather than the store's own.
     */
    private final Logger logger;
    /**
     * Stays null until open() runs; a getter called before then throws a NullPointerException when
     * it asks for the JDBC connection on a cache miss.
     */
    private DbAccessorInterface dbAccessor;

    /**
     * Create new ConfigurationSession.
     *
     * @param store  Defined ConfigurationStore.
     * @param logger the logger of the session
     */
    public ConfigurationSession(ConfigurationStore store, Logger logger) {
        this.store = store;
        // Starts with room for eight entries; with the default load factor the map resizes once a
        // seventh DAO is cached, which happens whenever more than six of the twenty getters are
        // used.
        this.daoCache = new HashMap<String, JdbcDao<?>>(8);
        this.logger = logger;
    }

    /**
     * Open a new session.
     *
     * @exception InterruptedException Error Message
     */
    public final void open() throws InterruptedException, Exception {
        // Borrows an accessor from the store's pool under the configuration name; an exception
        // from the store propagates and leaves dbAccessor as it was.
        dbAccessor = store.getDbAccessor();
    }

    /**
     * Close the session and release the dbAccessor.
     *
     */
    public final void close() {
        // Gives the accessor back to the store's pool first, then empties the cache.
        this.store.releaseDbAccessor(dbAccessor);
        // Dropping the cached DAOs means that a later open() followed by a getter builds fresh
        // DAOs on the newly borrowed accessor's connection instead of reusing ones tied to the
        // released accessor.
        this.daoCache.clear();
    }

    /**
     * return mail account dao.
     *
     * @return Mail Account Dao
     */
    public final MailAccountDao getMailAccountDao() {
        // Cache lookup first: a hit returns the instance made earlier in this session; a miss
        // yields null, which triggers creation below.
        MailAccountDao dao = (MailAccountDao) daoCache.get("DicomMailAccount");

        if (dao == null) {
            // The DAO is bound to the connection of the accessor borrowed in open(), together with
            // the session logger.
            dao = new MailAccountDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailAccount", dao);
        }

        return dao;
    }

    /**
     * return mail server assignment dao.
     *
     * @return Mail Server Assignment Dao
     */
    public final MailServerAssignmentDao getServerAssignmentDao() {
        // Same lazy pattern as the mail account getter, keyed by "DicomMailServerAssignment"; only
        // the key and the DAO class differ from getter to getter.
        MailServerAssignmentDao dao = (MailServerAssignmentDao) daoCache
                .get("DicomMailServerAssignment");

        if (dao == null) {
            dao = new MailServerAssignmentDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailServerAssignment", dao);
        }

        return dao;
    }

    /**
     * return account certificate assignment dao.
     *
     * @return Account Certificate Assignment Dao
     */
    public final ConnectionDao getAccountCertificateAssignmentDao() {
        // The instance cached here is a ConnectionDao; the key is what ties it to this getter, so
        // renaming either must keep the key unique across the class.
        ConnectionDao dao = (ConnectionDao) daoCache
                .get("DicomMailAccountCertficateAssignment");

        if (dao == null) {
            dao = new ConnectionDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailAccountCertficateAssignment", dao);
        }

        return dao;
    }

    /**
     * return mail server dao.
     *
     * @return Mail Server Dao
     */
    public final MailAccountDao2 getMailServerDao() {
        MailAccountDao2 dao = (MailAccountDao2) daoCache.get("DicomMailServer");

        if (dao == null) {
            dao = new MailAccountDao2(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailServer", dao);
        }

        return dao;
    }

    /**
     * return mail contact dao.
     *
     * @return MailContact Dao
     */
    public final ContactDao getMailContactDao() {
        ContactDao dao = (ContactDao) daoCache.get("DicomMailContact");

        if (dao == null) {
            dao = new ContactDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailContact", dao);
        }

        return dao;
    }

    /**
     * return general settings dao.
     *
     * @return General Settings Dao
     */
    public final ContactDataAccess getGeneralSettingsDao() {
        // The object built and cached here is a ContactDataAccess, and that type, not the getter's
        // name, defines what the caller can do with it.
        ContactDataAccess dao = (ContactDataAccess) daoCache.get("DicomMailGeneralSettings");

        if (dao == null) {
            dao = new ContactDataAccess(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailGeneralSettings", dao);
        }

        return dao;
    }

    /**
     * return participant dao.
     *
     * @return Participant`s Dao
     */
    public final ParticipantDao getParticipantDao() {
        ParticipantDao dao = (ParticipantDao) daoCache.get("DicomMailParticipant");

        if (dao == null) {
            dao = new ParticipantDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailParticipant", dao);
        }

        return dao;
    }

    /**
     * return mail address dao.
     *
     * @return Mail Address Dao
     */
    public final MailAddressDao getMailAddressDao() {
        MailAddressDao dao = (MailAddressDao) daoCache.get("DicomMailAddress");

        if (dao == null) {
            dao = new MailAddressDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailAddress", dao);
        }

        return dao;
    }

    /**
     * return PGP certificate information dao.
     *
     * @return PGP Certificate Information Dao
     */
    public final CertificateAssignmentDao getPgpCertificateInformationDao() {
        // Cast and constructor must name the same class: a miss stores a CertificateAssignmentDao,
        // and a later hit casts back to it.
        CertificateAssignmentDao dao = (CertificateAssignmentDao) daoCache
                .get("DicomMailPGPCertificateInformation");

        if (dao == null) {
            dao = new CertificateAssignmentDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailPGPCertificateInformation", dao);
        }

        return dao;
    }

    /**
     * return mail network dao.
     *
     * @return Network Dao
     */
    public final ExtendedContactDao getNetworkDao() {
        ExtendedContactDao dao = (ExtendedContactDao) daoCache.get("DicomMailNetwork");

        if (dao == null) {
            dao = new ExtendedContactDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailNetwork", dao);
        }

        return dao;
    }

    /**
     * return mail TestDataSet dao.
     *
     * @return TestDataSet
     */
    public final TestDataSetDao getTestDataSetDao() {
        TestDataSetDao dao = (TestDataSetDao) daoCache.get("DicomMailTestDataSet");

        if (dao == null) {
            dao = new TestDataSetDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailTestDataSet", dao);
        }

        return dao;
    }

    /**
     * return participant Address Dao.
     *
     * @return ParticipantAddress
     */
    public final ParticipantAddressDao getParticipantAddressDao() {
        // Two calls in the same open cycle return the identical object, so any state kept inside
        // the DAO is shared by every caller of this session.
        ParticipantAddressDao dao = (ParticipantAddressDao) daoCache.get("DicomMailParticipantAddress");

        if (dao == null) {
            dao = new ParticipantAddressDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailParticipantAddress", dao);
        }

        return dao;
    }

    /**
     * return participant Information Dao.
     *
     * @return ParticipantInformation
     */
    public final ParticipantInformationDao getParticipantInformationDao() {
        ParticipantInformationDao dao = (ParticipantInformationDao) daoCache
                .get("DicomMailParticipantInformation");

        if (dao == null) {
            dao = new ParticipantInformationDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailParticipantInformation", dao);
        }

        return dao;
    }

    /**
     * return participant Reference Dao.
     *
     * @return ParticipantReference
     */
    public final MailRecordDao getParticipantReferenceDao() {
        MailRecordDao dao = (MailRecordDao) daoCache.get("DicomMailParticipantReference");

        if (dao == null) {
            dao = new MailRecordDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailParticipantReference", dao);
        }

        return dao;
    }

    /**
     * return mail account user mapping dao.
     *
     * @return accountUserMapping
     */
    public final UserMappingDao getAccountUserMappingDao() {
        UserMappingDao dao = (UserMappingDao) daoCache.get("DicomMailAccountUserMapping");

        if (dao == null) {
            dao = new UserMappingDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailAccountUserMapping", dao);
        }

        return dao;
    }

    /**
     * return network certificate assignment dao.
     *
     * @return NetworkCertificateAssignmentDao
     */
    public final NetworkCertificateAssignmentDao getNetworkCertificateAssignmentDao() {
        // Nothing removes a single entry; the cache only grows during a session until close()
        // clears it.
        NetworkCertificateAssignmentDao dao = (NetworkCertificateAssignmentDao) daoCache
                .get("DicomMailNetworkCertificateAssignment");

        if (dao == null) {
            dao = new NetworkCertificateAssignmentDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailNetworkCertificateAssignment", dao);
        }

        return dao;
    }

    /**
     * return mail change configuration history dao.
     *
     * @return ConfigurationChangeHistoryDao
     */
    public final AddressDao getConfigurationChangeHistoryDao() {
        AddressDao dao = (AddressDao) daoCache.get("DicomMailConfigurationChangeHistory");

        if (dao == null) {
            dao = new AddressDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailConfigurationChangeHistory", dao);
        }

        return dao;
    }

    /**
     * return XTelemedicine set dao.
     *
     * @return XTelemedicineSetDao
     */
    public final TelemedicineSetDao getXTelemedicineSetDao() {
        // The three telemedicine getters use distinct keys sharing the "DicomMailXTelemedicineSet"
        // prefix; since HashMap matches whole strings, the overlap does not mix up their entries.
        TelemedicineSetDao dao = (TelemedicineSetDao) daoCache.get("DicomMailXTelemedicineSet");
        
        if (dao == null) {
            dao = new TelemedicineSetDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailXTelemedicineSet", dao);
        }
        
        return dao;
    }

    /**
     * return XTelemedicine set message dao.
     *
     * @return XTelemedicineSetMessageDao
     */
    public final TelemedicineSetPartDao getXTelemedicineSetMessageDao() {
        TelemedicineSetPartDao dao = (TelemedicineSetPartDao) daoCache.get("DicomMailXTelemedicineSetMessage");
        
        if (dao == null) {
            dao = new TelemedicineSetPartDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailXTelemedicineSetMessage", dao);
        }

        return dao;
    }

    /**
     * return XTelemedicine set message content dao.
     *
     * @return XTelemedicineSetMessageContentDao
     */
    public final TelemedicineSetMessageContentDao getXTelemedicineSetMessageContentDao() {
        TelemedicineSetMessageContentDao dao = (TelemedicineSetMessageContentDao) daoCache
                .get("DicomMailXTelemedicineSetMessageContent");
        
        if (dao == null) {
            // If the constructor throws, the exception propagates before put runs, so nothing is
            // cached and the next call tries again.
            dao = new TelemedicineSetMessageContentDao(this.dbAccessor.getJdbcConnection(), logger);
            daoCache.put("DicomMailXTelemedicineSetMessageContent", dao);
        }
        
        return dao;
    }
}
