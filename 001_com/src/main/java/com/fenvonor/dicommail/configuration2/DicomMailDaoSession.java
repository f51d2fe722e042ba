/*
 * Groups the DAOs used for one unit of work on the DICOM mail configuration so they run on one
 * pooled accessor. open borrows the accessor from the store, each getter builds its DAO over the
 * accessor's JDBC connection on first use and caches it under a fixed string key, and close
 * returns the accessor and empties the cache. Calls must go open, then any getters, then close; a
 * getter called before open dereferences a null accessor and throws NullPointerException.
 */
package com.fenvonor.dicommail.configuration2;

import com.fenvonor.jiveX.server.database.dao.DicomMailAccountSettingDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailAccountDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailAccountUserMappingDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailAddressDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailConfigurationChangeHistoryDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailContactDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailGeneralSettingsDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailNetworkDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailNetworkCertificateAssignmentDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailPGPCertificateInformationDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailParticipantAddressDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailParticipantDao;
import com.fenvonor.jiveX.server.database.dao.MailServerAssignmentDao;
import com.fenvonor.jiveX.server.database.dao.MailServerDao;
import com.fenvonor.jiveX.server.database.dao.MailTestDataSetDao;
import com.fenvonor.jiveX.server.database.dao.ParticipantInformationDao;
import com.fenvonor.jiveX.server.database.dao.MailParticipantDao;
import com.fenvonor.jiveX.server.database.dao.TelemedicineSetDao;
import com.fenvonor.jiveX.server.database.dao.TelemedicineSetAddressDao;
import com.fenvonor.jiveX.server.database.dao.TelemedicineSetMessageContentDao;
import com.fenvonor.jiveX.server.database.dao.base.BaseDao;
import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.tools.control.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class DicomMailDaoSession
{
	/**
	 * Maps each getter's fixed key to the DAO it built; keys must stay unique across getters,
	 * because each getter casts what it finds to its own DAO type and a shared key would throw
	 * ClassCastException. Only close empties it.
	 */
	private final Map<String, BaseDao<?>> daoCache;

	private final DicomMailConfigurationStore configuration;
	private final Logger logger;

	/**
	 * Null until open runs, and replaced by each later open.
	 */
	private DbAccessorInterface dbAccessor;

	/**
	 * Borrows nothing yet; the logger given here goes to every DAO built, while open borrows
	 * through the store's no-argument getConnection.
	 */
	public DicomMailDaoSession(DicomMailConfigurationStore configuration, Logger logger)
	{
		this.configuration = configuration;
		// 8 is only the starting capacity; the map grows past it, and the twenty getters here can
		// fill up to twenty entries.
		this.daoCache = new HashMap<String, BaseDao<?>>(8);
		this.logger = logger;
	}

	public void open() throws Exception
	{
		// Each open should be paired with close, because a second open overwrites the reference
		// and close then releases only the newer accessor.
		dbAccessor = configuration.getConnection();
	}

	public void close()
	{
		// Returns the accessor first, then clears the cache so DAOs built on that connection are
		// not handed out again; after a new open the getters build fresh DAOs on the new accessor.
		configuration.releaseConnection(dbAccessor);

		daoCache.clear();
	}

	public DicomMailAccountDao getDicomMailAccount()
	{
		// Lazy build: the first call after open finds no entry under DicomMailAccount, builds the
		// DAO and stores it; a second call before close returns that same instance.
		DicomMailAccountDao mailAccountDao = (DicomMailAccountDao) daoCache.get("DicomMailAccount");

		if (mailAccountDao == null)
		{
			// The JDBC connection is read at build time, so the DAO stays tied to the accessor
			// that was open then.
			mailAccountDao = new DicomMailAccountDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailAccount", mailAccountDao);
		}

		return mailAccountDao;
	}

	/**
	 * Declared final, like several getters here, so a subclass cannot change how this DAO is built
	 * or keyed; the others may be overridden.
	 */
	public final MailServerAssignmentDao getDicomMailServerAssignment()
	{
		MailServerAssignmentDao mailServerAssignmentDao = (MailServerAssignmentDao) daoCache.get("DicomMailServerAssignment");

		if (mailServerAssignmentDao == null)
		{
			mailServerAssignmentDao = new MailServerAssignmentDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailServerAssignment", mailServerAssignmentDao);
		}

		return mailServerAssignmentDao;
	}

	public final DicomMailAccountSettingDao getDicomMailAccountCertificateAssignment()
	{
		// The lookup key must match the put below character for character, or every call builds a
		// new DAO instead of reusing the cached one.
		DicomMailAccountSettingDao mailAccountCertificateAssignmentDao = (DicomMailAccountSettingDao) daoCache.get("DicomMailAccountCertficateAssignment");

		if (mailAccountCertificateAssignmentDao == null)
		{
			mailAccountCertificateAssignmentDao = new DicomMailAccountSettingDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailAccountCertficateAssignment", mailAccountCertificateAssignmentDao);
		}

		return mailAccountCertificateAssignmentDao;
	}

	public final MailServerDao getDicomMailServer()
	{
		// A missing entry, whether right after construction or after close, leads to a fresh
		// MailServerDao on the current accessor.
		MailServerDao mailServerDao = (MailServerDao) daoCache.get("DicomMailServer");

		if (mailServerDao == null)
		{
			mailServerDao = new MailServerDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailServer", mailServerDao);
		}

		return mailServerDao;
	}

	public DicomMailContactDao getDicomMailContact()
	{
		DicomMailContactDao mailContactDao = (DicomMailContactDao) daoCache.get("DicomMailContact");

		if (mailContactDao == null)
		{
			mailContactDao = new DicomMailContactDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailContact", mailContactDao);
		}

		return mailContactDao;
	}

	public final DicomMailGeneralSettingsDao getDicomMailGeneralSettings()
	{
		DicomMailGeneralSettingsDao mailGeneralSettingsDao = (DicomMailGeneralSettingsDao) daoCache.get("DicomMailGeneralSettings");

		if (mailGeneralSettingsDao == null)
		{
			mailGeneralSettingsDao = new DicomMailGeneralSettingsDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailGeneralSettings", mailGeneralSettingsDao);
		}

		return mailGeneralSettingsDao;
	}

	public DicomMailParticipantDao getDicomMailParticipant()
	{
		// Participant, participant address, participant information and participant reference each
		// have their own key, so all four can sit in the cache at once.
		DicomMailParticipantDao mailParticipantDao = (DicomMailParticipantDao) daoCache.get("DicomMailParticipant");

		if (mailParticipantDao == null)
		{
			mailParticipantDao = new DicomMailParticipantDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailParticipant", mailParticipantDao);
		}

		return mailParticipantDao;
	}

	public DicomMailAddressDao getDicomMailAddress()
	{
		DicomMailAddressDao mailAddressDao = (DicomMailAddressDao) daoCache.get("DicomMailAddress");

		if (mailAddressDao == null)
		{
			mailAddressDao = new DicomMailAddressDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailAddress", mailAddressDao);
		}

		return mailAddressDao;
	}

	public final DicomMailPGPCertificateInformationDao getDicomMailPGPCertificateInformation()
	{
		DicomMailPGPCertificateInformationDao pgpCertificateInformationDao = (DicomMailPGPCertificateInformationDao) daoCache.get("DicomMailPGPCertificateInformation");

		if (pgpCertificateInformationDao == null)
		{
			pgpCertificateInformationDao = new DicomMailPGPCertificateInformationDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailPGPCertificateInformation", pgpCertificateInformationDao);
		}

		return pgpCertificateInformationDao;
	}

	public final DicomMailNetworkDao getDicomMailNetwork()
	{
		DicomMailNetworkDao mailNetwrkDao = (DicomMailNetworkDao) daoCache.get("DicomMailNetwork");

		if (mailNetwrkDao == null)
		{
			mailNetwrkDao = new DicomMailNetworkDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailNetwork", mailNetwrkDao);
		}

		return mailNetwrkDao;
	}

	public final MailTestDataSetDao getDicomMailTestDataSet()
	{
		MailTestDataSetDao mailTestDataSetDao = (MailTestDataSetDao) daoCache.get("DicomMailTestDataSet");

		if (mailTestDataSetDao == null)
		{
			mailTestDataSetDao = new MailTestDataSetDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailTestDataSet", mailTestDataSetDao);
		}

		return mailTestDataSetDao;
	}

	public DicomMailParticipantAddressDao getDicomMailParticipantAddress()
	{
		DicomMailParticipantAddressDao mailParticipantAddressDao = (DicomMailParticipantAddressDao) daoCache.get("DicomMailParticipantAddress");

		if (mailParticipantAddressDao == null)
		{
			mailParticipantAddressDao = new DicomMailParticipantAddressDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailParticipantAddress", mailParticipantAddressDao);
		}

		return mailParticipantAddressDao;
	}

	public ParticipantInformationDao getDicomMailParticipantInformation()
	{
		// The key, not the DAO class or method name, decides cache identity; here a
		// ParticipantInformationDao is stored under a DicomMail-prefixed key.
		ParticipantInformationDao participantInformationDao = (ParticipantInformationDao) daoCache.get("DicomMailParticipantInformation");

		if (participantInformationDao == null)
		{
			participantInformationDao = new ParticipantInformationDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailParticipantInformation", participantInformationDao);
		}

		return participantInformationDao;
	}

	public MailParticipantDao getDicomMailParticipantReference()
	{
		MailParticipantDao participantReferenceDao = (MailParticipantDao) daoCache.get("DicomMailParticipantReference");

		if (participantReferenceDao == null)
		{
			participantReferenceDao = new MailParticipantDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailParticipantReference", participantReferenceDao);
		}

		return participantReferenceDao;
	}

	public DicomMailAccountUserMappingDao getDicomMailAccountUserMapping()
	{
		DicomMailAccountUserMappingDao mailAccountUserMappingDao = (DicomMailAccountUserMappingDao) daoCache.get("DicomMailAccountUserMapping");

		if (mailAccountUserMappingDao == null)
		{
			mailAccountUserMappingDao = new DicomMailAccountUserMappingDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailAccountUserMapping", mailAccountUserMappingDao);
		}

		return mailAccountUserMappingDao;
	}

	public final DicomMailNetworkCertificateAssignmentDao getDicomMailNetworkCertificateAssignment()
	{
		DicomMailNetworkCertificateAssignmentDao networkCertificateAssignmentDao = (DicomMailNetworkCertificateAssignmentDao) daoCache.get("DicomMailNetworkCertificateAssignment");

		if (networkCertificateAssignmentDao == null)
		{
			networkCertificateAssignmentDao = new DicomMailNetworkCertificateAssignmentDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailNetworkCertificateAssignment", networkCertificateAssignmentDao);
		}

		return networkCertificateAssignmentDao;
	}

	public DicomMailConfigurationChangeHistoryDao getDicomMailConfigurationChangeHistory()
	{
		// Built with the session's logger like the other DAOs, not with the store's logger.
		DicomMailConfigurationChangeHistoryDao configurationChangeHistoryDao = (DicomMailConfigurationChangeHistoryDao) daoCache.get("DicomMailConfigurationChangeHistory");

		if (configurationChangeHistoryDao == null)
		{
			configurationChangeHistoryDao = new DicomMailConfigurationChangeHistoryDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailConfigurationChangeHistory", configurationChangeHistoryDao);
		}

		return configurationChangeHistoryDao;
	}
	
	public TelemedicineSetDao getDicomMailXTelemedicineSet()
	{
		// The three telemedicine keys extend one another, but a HashMap matches whole keys only,
		// so this lookup never returns the message or content DAO.
		TelemedicineSetDao telemedicineSetDao = (TelemedicineSetDao) daoCache.get("DicomMailXTelemedicineSet");
		
		if (telemedicineSetDao == null)
		{
			telemedicineSetDao = new TelemedicineSetDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailXTelemedicineSet", telemedicineSetDao);
		}
		
		return telemedicineSetDao;
	}
	
	public TelemedicineSetAddressDao getDicomMailXTelemedicineSetMessage()
	{
		TelemedicineSetAddressDao telemedicineSetMessageDao = (TelemedicineSetAddressDao) daoCache.get("DicomMailXTelemedicineSetMessage");
		
		if (telemedicineSetMessageDao == null)
		{
			telemedicineSetMessageDao = new TelemedicineSetAddressDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailXTelemedicineSetMessage", telemedicineSetMessageDao);
		}
		
		return telemedicineSetMessageDao;
	}
	
	public TelemedicineSetMessageContentDao getDicomMailXTelemedicineSetMessageContent()
	{
		// A new DAO type added to the session should follow the same get, build, put steps with a
		// key no other getter uses.
		TelemedicineSetMessageContentDao telemedicineSetMessageContentDao = (TelemedicineSetMessageContentDao) daoCache.get("DicomMailXTelemedicineSetMessageContent");
		
		if (telemedicineSetMessageContentDao == null)
		{
			telemedicineSetMessageContentDao = new TelemedicineSetMessageContentDao(dbAccessor.getJdbcConnection(), logger);
			daoCache.put("DicomMailXTelemedicineSetMessageContent", telemedicineSetMessageContentDao);
		}
		
		return telemedicineSetMessageContentDao;
	}
}
