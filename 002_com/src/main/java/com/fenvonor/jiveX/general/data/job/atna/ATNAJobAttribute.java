/*
 * Describes an audit-trail job as entries in the inherited values map, keyed by the DB_ constants,
 * which hold a target string and an audit data ID alongside the base job fields. The constructor
 * first hands login, processor description and schedule date to the superclass, then stores the
 * two job-specific values. Each setter removes its key when given null, so the getters return null
 * for anything unset.
 */
package com.fenvonor.jiveX.general.data.job.atna;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

public class ATNAJobAttribute extends JiveXJobAttribute implements Cloneable, JiveXJobAttributeKey {

	static final long serialVersionUID = 8285481913206522865L;

	public static final String TYPE_ATNA = "AuditTrailNotificationService";
	
	public static final String DB_JIVE_AUDIT_DATA_ID = "jiveAuditDataID";
	public static final String DB_TARGET = "target";

	/** Default constructor **/
	public ATNAJobAttribute() {

	}

	/**
	 * Creates a new ATNAJobAttribute
	 *
	 */
	public ATNAJobAttribute(String target, Long jiveAuditDataID, String loginName,
							JobProcessorDescription jobProcessorDescription, Date scheduledDate) {


		super(loginName ,jobProcessorDescription, scheduledDate);

		setJiveAuditDataID(jiveAuditDataID);

		setTarget(target);

		
	}
	
	
	@Override
	public Object clone()  {
		// Fills a fresh instance through copyAttributes, then sets the audit data ID on it.
		ATNAJobAttribute job = new ATNAJobAttribute();
		copyAttributes(job);
		
		job.setJiveAuditDataID(getJiveAuditDataID());

		return job;
	}
	
	@Override
	public String toString() {
		StringBuffer returnString = new StringBuffer(super.toString() + "\ntarget: " + getTarget()
				+ "\njiveAuditDataID: " + getJiveAuditDataID());
		

		return returnString.toString();
	}



	public Long getJiveAuditDataID() {
		return (Long) this.values.get(DB_JIVE_AUDIT_DATA_ID);
	}

	public void setJiveAuditDataID(Long jiveAuditDataId) {
		if (jiveAuditDataId != null) {
			this.values.put(DB_JIVE_AUDIT_DATA_ID, jiveAuditDataId);
		} else {
			this.values.remove(DB_JIVE_AUDIT_DATA_ID);
		}
	}


	public String getTarget() {
		return (String) this.values.get(DB_TARGET);
	}

	public void setTarget(String target) {
		if (target != null) {
			this.values.put(DB_TARGET, target);
		} else {
			this.values.remove(DB_TARGET);
		}
	}
	
	@Override
	public StringBuilder getJobSpecificKeyData() {
		StringBuilder key = new StringBuilder();

		// Builds "|id|target": ID 42 and target "PACS" give "|42|PACS", and an unset value is
		// appended as the text null.
		key.append("|").append(getJiveAuditDataID());
		key.append("|").append(getTarget());

		return key;
	}
}
