/*
 * Holds the values of a postprocessing job, namely its event type and source, DICOM level and
 * study and series UIDs, in string-keyed storage inherited from the base job attribute. The full
 * constructor puts a new job into status NEW with no failures, and status changes are checked
 * against the current status through DefaultJobStatusTransactions. The job key is built from the
 * UIDs and the level, so two jobs for the same study, or for the same series at series level,
 * produce the same key.
 */
package com.fenvonor.jiveX.general.data.job.postprocessing;

import com.fenvonor.jiveX.general.data.job.DefaultJobStatusTransactions;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeStatus;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

/**
 * 
 * JiveX job attributes implementation used in the postprocesing jobs.
 * 
 * 
 *
 */
public class PostprocessingJobAttribute extends JiveXJobAttribute implements Cloneable, JiveXJobAttributeKey, JiveXJobAttributeStatus {

    private static final long serialVersionUID = 689549991863212532L;

    /**
     * field name
     */
    public static final String DB_EVENT_TYPE = "eventType";

    /**
     * field name
     */
    public static final String DB_EVENT_SOURCE = "eventSource";

    /**
     * field name
     */
    public static final String DB_STUDY_INSTANCE_UID = "studyInstanceUID";

    /**
     * field name
     */
    public static final String DB_SERIES_INSTANCE_UID = "seriesInstanceUID";

    /**
     * field name
     */
    public static final String DB_DICOM_LEVEL = "dicomLevel";
    
    public PostprocessingJobAttribute()
    {
        super();
    }

    /**
     * Sets every field through its own setter instead of passing arguments to a super constructor.
     */
    public PostprocessingJobAttribute(final String evntType, 
                                      final String eventSource, 
                                      final String dicomLevel, 
                                      final String studyInstanceUID, 
                                      final String seriesInstanceUID, 
                                      final String loginName, 
                                      final JobProcessorDescription jobProcessorDescription)
    {
        // One Date object serves as creation, scheduled and next scheduled date, so all three
        // start equal to the moment of construction.
        final Date date = new Date();
        setCreationDate(date);
        setSceduledDate(date);
        setNextSceduledDate(date);

        setNumOfFailures(0);
        setStatus("NEW");
        setSubStatus("");
        setLoginName(loginName);
        setJobProcessorDescription(jobProcessorDescription);
        setEventType(evntType);
        setEventSource(eventSource);
        setDicomLevel(dicomLevel);
        setStudyInstanceUID(studyInstanceUID);
        setSeriesInstanceUID(seriesInstanceUID);
    }
    
    /**
     * Copies every entry of the value map into the new instance, so the stored values are shared
     * objects. Then, when a processor description exists, it is replaced with its own clone.
     * Declares no checked exception and returns this type, so callers need no cast.
     */
    @Override
    public PostprocessingJobAttribute clone()
    {
        final PostprocessingJobAttribute job = new PostprocessingJobAttribute();
        job.values.putAll(getValues());
        final JobProcessorDescription jpd = getJobProcessorDescription();
        if(jpd != null)
        {
            job.setJobProcessorDescription((JobProcessorDescription) jpd.clone());
        }
        return job;
    }

    /**
     * Lets DefaultJobStatusTransactions decide whether moving from the current status to
     * nextStatus is allowed.
     */
    @Override
    public boolean isNextStatusAllowed(final String nextStatus) {
        final String status = getStatus();
	return DefaultJobStatusTransactions.isNextStatusAllowed(status, nextStatus);
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.jiveX.general.data.job.JiveXJobAttribute#getJobSpecificKeyData()
     */
    @Override
    public StringBuilder getJobSpecificKeyData()
    {
        // Example: level "Series", series UID 1.2.3 and study UID 1.2 give "1.2.3|1.2|Series",
        // while level "Study" gives "1.2|Study". The match is case-sensitive, so "series" leaves
        // out the series UID, and a missing UID is appended as the text "null".
        final StringBuilder key = new StringBuilder();
        
        final String dicomLevel = getDicomLevel();
        if("Series".equals(dicomLevel))
        {
            key.append(getSeriesInstanceUID());
            key.append("|");
        }
        key.append(getStudyInstanceUID());
        key.append("|");
        key.append(dicomLevel);
        
        return key;
    }
    
    /**
     * @return the eventType
     */
    public final String getEventType() {
        return (String) values.get(DB_EVENT_TYPE);
    }

    /**
     * @param value the eventType to set
     */
    public final void setEventType(final String value) {
        // Null removes the key so the getter returns null; every setter below follows the same
        // rule.
        if (value == null) {
            values.remove(DB_EVENT_TYPE);
        } else {
            values.put(DB_EVENT_TYPE, value);
        }
    }

    /**
     * @return the eventSource
     */
    public final String getEventSource() {
        return (String) values.get(DB_EVENT_SOURCE);
    }

    /**
     * @param value the eventSource to set
     */
    public final void setEventSource(final String value) {
        if (value == null) {
            values.remove(DB_EVENT_SOURCE);
        } else {
            values.put(DB_EVENT_SOURCE, value);
        }
    }

    /**
     * @return the studyInstanceUID
     */
    public final String getStudyInstanceUID() {
        return (String) values.get(DB_STUDY_INSTANCE_UID);
    }

    /**
     * @param value the studyInstanceUID to set
     */
    public final void setStudyInstanceUID(final String value) {
        if (value == null) {
            values.remove(DB_STUDY_INSTANCE_UID);
        } else {
            values.put(DB_STUDY_INSTANCE_UID, value);
        }
    }

    /**
     * @return the seriesInstanceUID
     */
    public final String getSeriesInstanceUID() {
        return (String) values.get(DB_SERIES_INSTANCE_UID);
    }

    /**
     * @param value the seriesInstanceUID to set
     */
    public final void setSeriesInstanceUID(final String value) {
        if (value == null) {
            values.remove(DB_SERIES_INSTANCE_UID);
        } else {
            values.put(DB_SERIES_INSTANCE_UID, value);
        }
    }

    /**
     * @return the dicomLevel
     */
    public final String getDicomLevel() {
        return (String) values.get(DB_DICOM_LEVEL);
    }

    /**
     * @param value the dicomLevel to set
     */
    public final void setDicomLevel(final String value) {
        if (value == null) {
            values.remove(DB_DICOM_LEVEL);
        } else {
            values.put(DB_DICOM_LEVEL, value);
        }
    }
}
