/*
 * Gives callers study, series, instance and non-DICOM data stored in the mail cache database.
 * Every method asks the MailDataManager for a new session, opens it, works through one of its DAOs
 * and closes it in a finally block, so no session outlives a call. Methods that take a data object
 * do nothing or return an empty list for null. Deletions run child-first: instances before their
 * series, series and non-DICOM data before their study.
 */
package com.fenvonor.dicommail.dv.service;

import com.fenvonor.dicommail.dv.cache.MailDataManager;
import com.fenvonor.dicommail.dv.cache.MailDataSession;
import com.fenvonor.dicommail.dv.cache.derby.DerbyAccessorFactory;
import com.fenvonor.dicommail.dv.configuration.ConfigurationBase;
import com.fenvonor.jiveX.general.data.pojo.DVInstanceData;
import com.fenvonor.jiveX.general.data.pojo.DVNonDicomData;
import com.fenvonor.jiveX.general.data.pojo.DVSeriesData;
import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.jiveX.server.dao.NonDicomDataDao;
import com.fenvonor.jiveX.server.dao.SeriesDataDao;
import com.fenvonor.jiveX.server.dao.StudyDataDao;
import com.fenvonor.tools.control.log.Logger;

import java.util.Collections;
import java.util.List;

public class DicomDataService {
	
	/**
	 * Built once from the configured Derby factory; hands out a separate session for each call.
	 */
	private final MailDataManager dataSource;
	
	/**
	 * Throws whatever getting the database or building the data manager throws, so a failed setup
	 * yields no service.
	 */
	public DicomDataService(ConfigurationBase configuration, Logger logger) throws Exception {
		DerbyAccessorFactory database = configuration.getDatabase();
		this.dataSource = new MailDataManager(database, logger);
	}
	
	/**
	 * Returns all studies the DAO finds; the session is closed before the caller sees the list.
	 */
	public final List<DVStudyData> getStudies() throws InterruptedException, Exception {
		MailDataSession session = dataSource.newSession();
		try {
			session.open();
			StudyDataDao dao = session.getStudyData();
			return dao.findAll();
		} finally {
			session.close();
		}
	}

	/**
	 * The uid is passed on as given; its null handling is left to the DAO.
	 */
	public DVStudyData findStudyByUid(String uid) throws InterruptedException, Exception {
		MailDataSession session = dataSource.newSession();
		try {
			session.open();
			return session.getStudyData().findByUid(uid);
		} finally {
			session.close();
		}
	}
	
	public DVStudyData getStudyById(long studyDataId) throws InterruptedException, Exception {
		MailDataSession session = dataSource.newSession();
		try {
			session.open();
			return session.getStudyData().findById(studyDataId);
		} finally {
			session.close();
		}
	}

	/**
	 * A null study is ignored; otherwise its id drives removal of series, then non-DICOM data,
	 * then the study itself.
	 */
	public final void deleteStudy(DVStudyData study) throws InterruptedException, Exception {
		if (study != null) {
			long id = study.getJiveStudyDataID();
			MailDataSession session = dataSource.newSession();
			try {
				session.open();
				StudyDataDao studyDao = session.getStudyData();
				SeriesDataDao seriesDao = session.getSeriesData();
				NonDicomDataDao nonDicomDao = session.getNonDicomData();
				// Series are looked up in this session and each is then deleted through
				// deleteSeries.
				List<DVSeriesData> seriesList = seriesDao.findSeriesByStudyId(id);
				for (DVSeriesData seriesData : seriesList) {
					// Each series delete opens its own session while this one is still open and
					// closes it before the next series.
					deleteSeries(seriesData);
				}
				// Non-DICOM data goes after the series and before the study row.
				nonDicomDao.deleteByStudyDataId(id);
				studyDao.delete(study);
			} finally {
				session.close();
			}
		}
	}

	/**
	 * A null study is ignored; the update runs in its own session.
	 */
	public final void updateStudy(DVStudyData study) throws InterruptedException, Exception {
		if (study != null) {
			MailDataSession session = dataSource.newSession();
			try {
				session.open();
				StudyDataDao dao = session.getStudyData();
				dao.update(study);
			} finally {
				session.close();
			}
		}
	}

	public final void saveStudy(DVStudyData study) throws InterruptedException, Exception {
		if (study != null) {
			MailDataSession session = dataSource.newSession();
			try {
				session.open();
				StudyDataDao dao = session.getStudyData();
				dao.save(study);
			} finally {
				session.close();
			}
		}
	}

	/**
	 * Returns the series listed for the study's id; a null study gives an empty list and opens no
	 * session.
	 */
	public final List<DVSeriesData> getSeriesOfStudy(DVStudyData study) throws InterruptedException, Exception {
		if (study != null) {
			MailDataSession session = dataSource.newSession();
			try {
				session.open();
				SeriesDataDao dao = session.getSeriesData();
				return dao.findSeriesByStudyId(study.getJiveStudyDataID());
			} finally {
				session.close();
			}
		}
		// Collections.emptyList is immutable, so callers must not add to it.
		return Collections.emptyList();
	}

	public DVSeriesData getSeriesByUid(String seriesInstanceUid) throws InterruptedException, Exception {
		MailDataSession session = dataSource.newSession();
		try {
			session.open();
			return session.getSeriesData().findByUid(seriesInstanceUid);
		} finally {
			session.close();
		}
	}
	
	public DVSeriesData getSeriesById(long seriesDataId) throws InterruptedException, Exception {
		MailDataSession session = dataSource.newSession();
		try {
			session.open();
			return session.getSeriesData().findById(seriesDataId);
		} finally {
			session.close();
		}
	}

	/**
	 * A null series is ignored; otherwise it is saved in its own session.
	 */
	public final void saveSeries(DVSeriesData series) throws InterruptedException, Exception {
		if (series != null) {
			MailDataSession session = dataSource.newSession();
			try {
				session.open();
				SeriesDataDao dao = session.getSeriesData();
				dao.save(series);
			} finally {
				session.close();
			}
		}
	}

	public final void updateSeries(DVSeriesData series) throws InterruptedException, Exception {
		if (series != null) {
			MailDataSession session = dataSource.newSession();
			try {
				session.open();
				SeriesDataDao dao = session.getSeriesData();
				dao.update(series);
			} finally {
				session.close();
			}
		}
	}

	/**
	 * Deletes the series' instances by series id first, then the series, within one session.
	 */
	public final void deleteSeries(DVSeriesData series) throws InterruptedException, Exception {
		if (series != null) {
			long id = series.getJiveSeriesDataID();
			MailDataSession session = dataSource.newSession();
			try {
				session.open();
				SeriesDataDao seriesDao = session.getSeriesData();
				session.getInstanceData().deleteBySeriesDataId(id);
				seriesDao.delete(series);
			} finally {
				session.close();
			}
		}
	}

	/**
	 * Returns non-DICOM data for the study's id, or an empty immutable list for a null study.
	 */
	public final List<DVNonDicomData> getNonDicomOfStudy(DVStudyData study) throws InterruptedException, Exception {
		if (study != null) {
			MailDataSession session = dataSource.newSession();
			try {
				session.open();
				NonDicomDataDao dao = session.getNonDicomData();
				return dao.findByStudyDataId(study.getJiveStudyDataID());
			} finally {
				session.close();
			}
		}
		return Collections.emptyList();
	}

	/**
	 * A null object is ignored; otherwise it is saved in its own session.
	 */
	public final void saveNonDicom(DVNonDicomData nonDicom) throws InterruptedException, Exception {
		if (nonDicom != null) {
			MailDataSession session = dataSource.newSession();
			try {
				session.open();
				NonDicomDataDao dao = session.getNonDicomData();
				dao.save(nonDicom);
			} finally {
				session.close();
			}
		}
	}

	public void deleteNonDicom(DVNonDicomData nonDicom) throws InterruptedException, Exception {
		if (nonDicom != null) {
			MailDataSession session = dataSource.newSession();
			try {
				session.open();
				NonDicomDataDao dao = session.getNonDicomData();
				dao.delete(nonDicom);
			} finally {
				session.close();
			}
		}
	}

	/**
	 * Counts by id alone, so it needs no loaded study object.
	 */
	public long countNonDicomData(long studyDataId) throws InterruptedException, Exception {
		MailDataSession session = dataSource.newSession();
		try {
			session.open();
			NonDicomDataDao dao = session.getNonDicomData();
			return dao.countByStudyDataId(studyDataId);
		} finally {
			session.close();
		}
	}

	/**
	 * Returns instances for the series' id, or an empty immutable list for a null series.
	 */
	public final List<DVInstanceData> getInstancesOfSeries(DVSeriesData series) throws InterruptedException, Exception {
		if (series != null) {
			MailDataSession session = dataSource.newSession();
			try {
				session.open();
				return session.getInstanceData().findBySeriesDataId(series.getJiveSeriesDataID());
			} finally {
				session.close();
			}
		}
		return Collections.emptyList();
	}

	/**
	 * A null instance is ignored; otherwise it is saved in its own session.
	 */
	public final void saveInstance(DVInstanceData instance) throws InterruptedException, Exception {
		if (instance != null) {
			MailDataSession session = dataSource.newSession();
			try {
				session.open();
				session.getInstanceData().save(instance);
			} finally {
				session.close();
			}
		}
	}

	public final DVInstanceData getInstanceByUid(String sopInstanceUid) throws InterruptedException, Exception {
		MailDataSession session = dataSource.newSession();
		try {
			session.open();
			return session.getInstanceData().findByUid(sopInstanceUid);
		} finally {
			session.close();
		}
	}
	
	/**
	 * Counts instances by series id without loading them.
	 */
	public final long countInstances(long seriesDataId) throws InterruptedException, Exception {
		MailDataSession session = dataSource.newSession();
		try {
			session.open();
			return session.getInstanceData().countBySeriesDataId(seriesDataId);
		} finally {
			session.close();
		}
	}
}
