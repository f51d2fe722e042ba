/*
 * Reads and writes study, series, instance and non-DICOM rows through DAOs, opening a fresh
 * DaoSession for each call and closing it in a finally block. Nothing is cached between calls, so
 * each method stands alone. Deletes cascade downward: a study's series go first, each taking its
 * instances with it, then the study's non-DICOM rows, then the study itself. A null argument makes
 * a mutator do nothing and makes a list method return an empty list; UID and id lookups pass their
 * argument straight to the DAO.
 */
package com.fenvonor.dicommail.dv.store;

import com.fenvonor.dicommail.dv.configuration.DicomMailConfigurationBase;
import com.fenvonor.dicommail.mail.database.DVMailDataStore;
import com.fenvonor.dicommail.mail.database.DaoSession;
import com.fenvonor.dicommail.mail.database.derby.DerbyDbAccessorFactory;
import com.fenvonor.jiveX.general.data.pojo.DVInstanceData;
import com.fenvonor.jiveX.general.data.pojo.DVNonDicomData;
import com.fenvonor.jiveX.general.data.pojo.DVSeriesData;
import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.jiveX.server.database.dao.DicomMailFilterDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailReceiverDao;
import com.fenvonor.jiveX.server.database.dao.DvNonDicomDataDao;
import com.fenvonor.tools.control.log.Logger;

import java.util.Collections;
import java.util.List;

public class StudyDataStore
{

  /**
   * Sole source of sessions; no session outlives the method that created it.
   */
  private final DVMailDataStore sessionFactory;

  /**
   * The Derby accessor factory comes from the configuration; any failure while building the data
   * store propagates to the caller.
   */
  public StudyDataStore(DicomMailConfigurationBase config, Logger logger) throws Exception
  {
    final DerbyDbAccessorFactory accesorFactory;
    accesorFactory = config.getDatabase();
    this.sessionFactory = new DVMailDataStore(accesorFactory, logger);
  }

  /**
   * Returns the list exactly as the study DAO's findAll produces it.
   */
  public final List<DVStudyData> listStudies() throws InterruptedException, Exception
  {

    // The session is created before the try block, so the finally block closes it even when open()
    // or the query throws.
    final DaoSession session = this.sessionFactory.createSession();
    final DicomMailFilterDao studies;
    try
    {
      session.open();
      studies = session.getStudyDao();
      return studies.findAll();
    }
    finally
    {
      session.close();
    }
  }

  /**
   * Looks the study up by its instance UID string; the result is whatever findByUid returns for
   * that UID.
   */
  public DVStudyData findStudy(String studyInstanceUID) throws InterruptedException, Exception
  {

    final DaoSession session = this.sessionFactory.createSession();
    try
    {
      session.open();
      return session.getStudyDao().findByUid(studyInstanceUID);
    }
    finally
    {
      session.close();
    }
  }

  /**
   * Same as findStudy, but it looks the study up by the numeric row id.
   */
  public DVStudyData findStudyById(long studyInstanceUIDRef) throws InterruptedException, Exception
  {

    final DaoSession session = this.sessionFactory.createSession();
    try
    {
      session.open();
      return session.getStudyDao().findById(studyInstanceUIDRef);
    }
    finally
    {
      session.close();
    }
  }

  /**
   * A null study is ignored. Otherwise children are removed before the parent row: series and
   * their instances first, then non-DICOM data, then the study.
   */
  public final void deleteStudy(DVStudyData study) throws InterruptedException, Exception
  {
    if (study != null)
    {
      // The id is read before any session opens; it is the parent key for both the series and the
      // non-DICOM rows.
      final long study_id;
      study_id = study.getJiveStudyDataID();

      final DaoSession session = this.sessionFactory.createSession();
      final DicomMailFilterDao studies;
      final DicomMailReceiverDao serieses;
      final DvNonDicomDataDao nonDicoms;
      try
      {
        session.open();

        studies = session.getStudyDao();
        serieses = session.getSeriesDao();
        nonDicoms = session.getNonDicomDao();
        final List<DVSeriesData> seriesList;
        seriesList = serieses.findByParentId(study_id);
        for (final DVSeriesData series : seriesList)
        {
          // deleteSeries opens and closes its own session while this one is still open, so two
          // sessions are live for each series deleted.
          deleteSeries(series);
        }

        // Non-DICOM rows hang directly off the study, so they are removed by the study id and not
        // per series.
        nonDicoms.deleteByParentId(study_id);

        studies.delete(study);

      }
      finally
      {
        session.close();
      }
    }
  }

  /**
   * Ignores null; otherwise it hands the object to the study DAO's update in one session.
   */
  public final void updateStudy(DVStudyData study) throws InterruptedException, Exception
  {
    if (study != null)
    {
      final DaoSession session = this.sessionFactory.createSession();
      try
      {
        session.open();
        session.getStudyDao().update(study);
      }
      finally
      {
        session.close();
      }
    }
  }

  /**
   * Ignores null; otherwise it inserts the study in its own session.
   */
  public final void addStudy(DVStudyData study) throws InterruptedException, Exception
  {
    if (study != null)
    {
      final DaoSession session = this.sessionFactory.createSession();
      try
      {
        session.open();
        session.getStudyDao().insert(study);
      }
      finally
      {
        session.close();
      }
    }
  }

  /**
   * A null study yields Collections.emptyList(), which is immutable, so callers must not add to
   * the result.
   */
  public final List<DVSeriesData> listSeries(DVStudyData study) throws InterruptedException, Exception
  {
    final List<DVSeriesData> process;
    if (study != null)
    {
      final DaoSession session = this.sessionFactory.createSession();
      try
      {
        session.open();
        process = session.getSeriesDao().findByParentId(study.getJiveStudyDataID());
      }
      finally
      {
        session.close();
      }
    }
    else
    {
      process = Collections.emptyList();
    }
    return process;
  }

  /**
   * Looks a series up by its UID string through the series DAO.
   */
  public DVSeriesData findSeries(String seriesInstanceUID) throws InterruptedException, Exception
  {

    final DaoSession session = this.sessionFactory.createSession();
    try
    {
      session.open();
      return session.getSeriesDao().findByUid(seriesInstanceUID);
    }
    finally
    {
      session.close();
    }
  }

  /**
   * Looks a series up by its numeric row id.
   */
  public DVSeriesData findSeriesById(long seriesIDRef) throws InterruptedException, Exception
  {

    final DaoSession session = this.sessionFactory.createSession();
    try
    {
      session.open();
      return session.getSeriesDao().findById(seriesIDRef);
    }
    finally
    {
      session.close();
    }
  }

  /**
   * Null is ignored; otherwise one session performs one update.
   */
  public final void updateSeries(DVSeriesData series) throws InterruptedException, Exception
  {
    if (series != null)
    {
      final DaoSession session = this.sessionFactory.createSession();
      try
      {
        session.open();

        session.getSeriesDao().update(series);
      }
      finally
      {
        session.close();
      }
    }
  }

  /**
   * Null is ignored; otherwise one session performs one insert.
   */
  public final void addSeries(DVSeriesData series) throws InterruptedException, Exception
  {
    if (series != null)
    {
      final DaoSession session = this.sessionFactory.createSession();
      try
      {
        session.open();
        session.getSeriesDao().insert(series);
      }
      finally
      {
        session.close();
      }
    }
  }

  /**
   * Null is ignored; otherwise the instance is inserted in its own session.
   */
  public final void addInstance(DVInstanceData instance) throws InterruptedException, Exception
  {
    if (instance != null)
    {
      final DaoSession session = this.sessionFactory.createSession();
      try
      {
        session.open();
        session.getInstanceDao().insert(instance);
      }
      finally
      {
        session.close();
      }
    }
  }

  /**
   * Null is ignored; otherwise the non-DICOM row is inserted in its own session.
   */
  public final void addNonDicomData(DVNonDicomData nonDicom) throws InterruptedException, Exception
  {
    if (nonDicom != null)
    {
      final DaoSession session = this.sessionFactory.createSession();
      try
      {
        session.open();
        session.getNonDicomDao().insert(nonDicom);
      }
      finally
      {
        session.close();
      }
    }
  }

  /**
   * Null is ignored. Instances are deleted by the series id before the series row itself, in the
   * same session.
   */
  public final void deleteSeries(DVSeriesData series) throws InterruptedException, Exception
  {
    if (series != null)
    {
      final long seriesID;
      seriesID = series.getJiveSeriesDataID();

      final DaoSession session = this.sessionFactory.createSession();
      final DicomMailReceiverDao seriess;
      try
      {
        session.open();
        seriess = session.getSeriesDao();
        session.getInstanceDao().deleteByParentId(seriesID);

        seriess.delete(series);
      }
      finally
      {
        session.close();
      }
    }
  }

  /**
   * Matches rows by the study's data id; a null study gives the immutable empty list.
   */
  public final List<DVNonDicomData> listNonDicomData(DVStudyData study) throws InterruptedException, Exception
  {
    final List<DVNonDicomData> process;
    if (study != null)
    {
      final DaoSession session = this.sessionFactory.createSession();
      try
      {
        session.open();
        process = session.getNonDicomDao().findByParentId(study.getJiveStudyDataID());
      }
      finally
      {
        session.close();
      }
    }
    else
    {
      process = Collections.emptyList();
    }
    return process;
  }

  /**
   * Removes one non-DICOM row only and leaves its study untouched.
   */
  public final void deleteNonDicomData(DVNonDicomData nonDicom) throws InterruptedException, Exception
  {
    if (nonDicom != null)
    {
      final DaoSession session = this.sessionFactory.createSession();
      try
      {
        session.open();
        session.getNonDicomDao().delete(nonDicom);
      }
      finally
      {
        session.close();
      }
    }
  }

  /**
   * Null is ignored; otherwise the row is updated in its own session.
   */
  public void updateNonDicomData(DVNonDicomData nonDicom) throws InterruptedException, Exception
  {
    if (nonDicom != null)
    {
      final DaoSession session = this.sessionFactory.createSession();
      try
      {
        session.open();
        session.getNonDicomDao().update(nonDicom);
      }
      finally
      {
        session.close();
      }
    }
  }

  /**
   * Takes the raw study id, so no study object is needed; the count comes from the DAO's
   * countByParentId.
   */
  public long countNonDicomData(long studyRef) throws InterruptedException, Exception
  {
    final DaoSession session = this.sessionFactory.createSession();
    try
    {
      session.open();
      return session.getNonDicomDao().countByParentId(studyRef);
    }
    finally
    {
      session.close();
    }
  }

  /**
   * Matches instances by the series data id; a null series gives the immutable empty list.
   */
  public final List<DVInstanceData> listInstances(DVSeriesData series) throws InterruptedException, Exception
  {
    final List<DVInstanceData> resuls;
    if (series != null)
    {
      final DaoSession session = this.sessionFactory.createSession();
      try
      {
        session.open();
        resuls = session.getInstanceDao().findByParentId(series.getJiveSeriesDataID());
      }
      finally
      {
        session.close();
      }
    }
    else
    {
      resuls = Collections.emptyList();
    }
    return resuls;
  }

  /**
   * Null is ignored; otherwise the instance is updated in its own session.
   */
  public final void updateInstance(DVInstanceData instance) throws InterruptedException, Exception
  {
    if (instance != null)
    {
      final DaoSession session = this.sessionFactory.createSession();
      try
      {
        session.open();
        session.getInstanceDao().update(instance);
      }
      finally
      {
        session.close();
      }
    }
  }

  /**
   * Looks the instance up by its SOP instance UID string.
   */
  public final DVInstanceData findInstance(String sOPInstanceUID) throws InterruptedException, Exception
  {
    final DaoSession session = this.sessionFactory.createSession();
    try
    {
      session.open();
      return session.getInstanceDao().findByUid(sOPInstanceUID);
    }
    finally
    {
      session.close();
    }
  }

  /**
   * The parameter is a series row id, not a series object, and it is passed straight to
   * countByParentId.
   */
  public final long countInstances(long series) throws InterruptedException, Exception
  {
    final DaoSession session = this.sessionFactory.createSession();
    try
    {
      session.open();
      return session.getInstanceDao().countByParentId(series);
    }
    finally
    {
      session.close();
    }
  }


}
