/*
 * Holds patient data and a scheduled presence window for a prefetching job, stored as strings
 * under string keys in storage inherited from the base job attribute. The job key is the patient
 * ID alone, so jobs for the same patient share a key whatever their dates. Cloning copies the base
 * attributes and then each of the five patient and date fields through its setter.
 */
package com.fenvonor.jiveX.general.data.job.prefetching;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

/**
 * 
 * JiveX attributes specific for the prefetching jobs specialisation.
 * 
 * 
 *
 */
public class PrefetchingJobAttribute extends JiveXJobAttribute implements Cloneable, JiveXJobAttributeKey
{

    private static final long serialVersionUID = -1453587895L;

    /**
     * login name used for prefetching jobs
     */
    public static final String JOB_LOGIN_NAME = "PrefetchingService";

    /**
     * patients ID
     */
    public static final String DB_PATIENTS_ID = "patientsID";
    
    /**
     * patients name
     */
    public static final String DB_PATIENTS_NAME = "patientsName";

    /**
     * patients birth date
     */
    public static final String DB_PATIENTS_BIRTH_DATE = "patientsBirthDate";

    /**
     * minimum scheduled presence date
     */
    public static final String DB_SCHEDULED_PRESENCE_MINIMUM_DATE = "scheduledPresenceMinimumDate";

    /**
     * maximum sceduled presence date
     */
    public static final String DB_SCHEDULED_PRESENCE_MAXIMUM_DATE = "scheduledPresenceMaximumDate";

    public PrefetchingJobAttribute()
    {
        super();
    }

    public PrefetchingJobAttribute(final String loginName, final JobProcessorDescription jobProcessorDescription)
    {
        super(loginName, jobProcessorDescription);
    }

    /* (non-Javadoc)
     * @see com.fenvonor.jiveX.general.data.job.JiveXJobAttribute#getJobSpecificKeyData()
     */
    @Override
    public StringBuilder getJobSpecificKeyData()
    {
        // A null patient ID is appended as the text "null", so all jobs without an ID share that
        // same key.
        final StringBuilder builder = new StringBuilder();

        builder.append(getPatientsID());        
        return builder;
    }

    //
    // getter setter implementation
    //
    public String getPatientsID() {
        return (String) values.get(DB_PATIENTS_ID);
    }

    public String getPatientsName() {
        return (String) values.get(DB_PATIENTS_NAME);
    }

    public String getPatientsBirthDate() {
        return (String) values.get(DB_PATIENTS_BIRTH_DATE);
    }

    /**
     * Presence dates are kept as raw strings; nothing here parses them or checks that the minimum
     * comes before the maximum.
     */
    public String getScheduledPresenceMinimumDate() {
        return (String) values.get(DB_SCHEDULED_PRESENCE_MINIMUM_DATE);
    }

    public String getScheduledPresenceMaximumDate() {
        return (String) values.get(DB_SCHEDULED_PRESENCE_MAXIMUM_DATE);
    }

    /**
     * A null argument removes the key rather than storing null, as in every setter of this class.
     */
    public void setPatientsID(final String patientsID) {
        if (patientsID != null) {
            values.put(DB_PATIENTS_ID, patientsID);
        } else {
            values.remove(DB_PATIENTS_ID);
        }
    }

    public void setPatientsName(final String patientsName) {
        if (patientsName != null) {
            values.put(DB_PATIENTS_NAME, patientsName);
        } else {
            values.remove(DB_PATIENTS_NAME);
        }
    }

    public void setPatientsBirthDate(final String patientsBirthDate) {
        if (patientsBirthDate != null) {
            values.put(DB_PATIENTS_BIRTH_DATE, patientsBirthDate);
        } else {
            values.remove(DB_PATIENTS_BIRTH_DATE);
        }
    }

    public void setScheduledPresenceMinimumDate(final String scheduledPresenceMinimumDate) {
        if (scheduledPresenceMinimumDate != null) {
            values.put(DB_SCHEDULED_PRESENCE_MINIMUM_DATE, scheduledPresenceMinimumDate);
        } else {
            values.remove(DB_SCHEDULED_PRESENCE_MINIMUM_DATE);
        }
    }

    public void setScheduledPresenceMaximumDate(final String scheduledPresenceMaximumDate) {
        if (scheduledPresenceMaximumDate != null) {
            values.put(DB_SCHEDULED_PRESENCE_MAXIMUM_DATE, scheduledPresenceMaximumDate);
        } else {
            values.remove(DB_SCHEDULED_PRESENCE_MAXIMUM_DATE);
        }
    }

    /**
     * Protected, so only this package and subclasses can call it. The fields are copied through
     * the setters, so any field absent here stays absent in the copy.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        final PrefetchingJobAttribute job = new PrefetchingJobAttribute();
        copyAttributes(job);
        job.setPatientsID(getPatientsID());
        job.setPatientsName(getPatientsName());
        job.setPatientsBirthDate(getPatientsBirthDate());
        job.setScheduledPresenceMinimumDate(getScheduledPresenceMinimumDate());
        job.setScheduledPresenceMaximumDate(getScheduledPresenceMaximumDate());
        return job;
    }
}
