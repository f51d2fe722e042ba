/*
 * Holds one unit of work against the mail database. open() borrows an accessor from
 * MailDataManager. Each getter builds its study, series, non-DICOM or instance DAO on that
 * accessor's JDBC connection the first time it is asked for, and close() returns the accessor.
 * Calls must go open, then any getters, then close.
 */
package com.fenvonor.dicommail.dv.cache;

import com.fenvonor.jiveX.server.dao.DicomInstanceDataDao;
import com.fenvonor.jiveX.server.dao.NonDicomDataDao;
import com.fenvonor.jiveX.server.dao.SeriesDataDao;
import com.fenvonor.jiveX.server.dao.StudyDataDao;
import com.fenvonor.jiveX.server.jdbc.JdbcDao;
import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.tools.control.log.Logger;

import java.util.HashMap;

/**
 * Holds one database accessor and caches the DAOs created on it by table name.
 */
public class MailDataSession {

    private final MailDataManager manager;
    private final Logger logger;
	/**
	 * Keyed by table name, and each key is only ever put by its own getter, so every key maps to
	 * the DAO type that getter casts to.
	 */
	private final HashMap<String, JdbcDao<?>> sessions;

    /**
     * Null until open() runs; a getter called before that throws NullPointerException when it
     * reads the connection.
     */
    private DbAccessorInterface accessor;

    public MailDataSession(MailDataManager manager, Logger logger) {

        this.manager = manager;
        this.sessions = new HashMap<String, JdbcDao<?>>(8);

        this.logger = logger;
    }

    public final void open() throws InterruptedException, Exception {
        this.accessor = manager.getAccessor();
    }

    public final void close() {
    	manager.releaseAccessor(accessor);
    	// Clearing the cache makes a later open() build new DAOs on the new connection instead of
    	// reusing ones bound to the released accessor.
    	sessions.clear();
    }
    
	public final StudyDataDao getStudyData() {

		StudyDataDao dao = (StudyDataDao) sessions.get("DVStudyData");

		if (dao == null) {
			dao = new StudyDataDao(accessor.getJdbcConnection(), logger);
			sessions.put("DVStudyData", dao);
		}

		return dao;
	}
    
	public final SeriesDataDao getSeriesData() {

		SeriesDataDao dao = (SeriesDataDao) sessions.get("DVSeriesData");

		if (dao == null) {
			dao = new SeriesDataDao(accessor.getJdbcConnection(), logger);
			sessions.put("DVSeriesData", dao);
		}

		return dao;
	}

	public final NonDicomDataDao getNonDicomData() {

		NonDicomDataDao dao = (NonDicomDataDao) sessions.get("DVNonDicomData");

		if (dao == null) {
			dao = new NonDicomDataDao(accessor.getJdbcConnection(), logger);
			sessions.put("DVNonDicomData", dao);
		}

		return dao;
	}

	public final DicomInstanceDataDao getInstanceData() {

		DicomInstanceDataDao dao = (DicomInstanceDataDao) sessions.get("DVInstanceData");

		if (dao == null) {
			dao = new DicomInstanceDataDao(accessor.getJdbcConnection(), logger);
			sessions.put("DVInstanceData", dao);
		}

		return dao;
	}

}
