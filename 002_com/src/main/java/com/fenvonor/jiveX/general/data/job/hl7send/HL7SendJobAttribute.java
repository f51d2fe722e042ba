/*
 * Job attributes for sending one HL7 message: the message bytes plus its type, description and
 * source name, each kept in the inherited values map under one of the DB_ keys. The setters store
 * a non-null value or remove the key for null, so the getters return null for a field that was
 * never set. clone builds a new instance, copies the inherited attributes into it and then sets
 * the four message fields.
 */
package com.fenvonor.jiveX.general.data.job.hl7send;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

/**
 * The job for sending an HL7 message.
 */
public class HL7SendJobAttribute extends JiveXJobAttribute implements Cloneable {

	static final long serialVersionUID = 2222281913206532855L;

	public final static String TYPE_HL7 = "HL7";
	public static final String DB_messageType = "messageType";
	public static final String DB_messageDescription = "messageDescription";
	public static final String DB_sourceName = "sourceName";
	public static final String DB_message = "message";

	public HL7SendJobAttribute() {
		super();
	}

	/**
	 * Constructs a new job.
	 * 
	 * @param aLoginName
	 *                               the login name
	 * @param aJobProcessorData
	 *                               the job processor data
	 * @param aScheduledDate
	 *                               the scheduled date
	 */
	public HL7SendJobAttribute(final String aLoginName, final JobProcessorDescription aJobProcessorData, final Date aScheduledDate) {
		super(aLoginName, aJobProcessorData, aScheduledDate);
	}

	@Override
	public Object clone() {
		final HL7SendJobAttribute job = new HL7SendJobAttribute();
		// Inherited attributes are copied first, and the four message fields are then set through
		// the setters, so a field that is null in this job stays absent in the copy.
		this.copyAttributes(job);
		job.setMessageType(this.getMessageType());
		// The byte array is handed over by reference, so the clone and the original share one
		// array and a change to its bytes shows in both.
		job.setMessage(this.getMessage());
		job.setMessageDescription(this.getMessageDescription());
		job.setSourceName(this.getSourceName());
		return job;
	}

	public String getMessageType() {
		return (String) this.values.get(HL7SendJobAttribute.DB_messageType);
	}

	/**
	 * A null value removes the entry instead of storing null; the other three setters follow the
	 * same rule.
	 */
	public void setMessageType(final String messageType) {
		if (messageType != null) {
			this.values.put(HL7SendJobAttribute.DB_messageType, messageType);
		} else {
			this.values.remove(HL7SendJobAttribute.DB_messageType);
		}
	}

	public byte[] getMessage() {
		return (byte[]) this.values.get(HL7SendJobAttribute.DB_message);
	}

	public void setMessage(final byte[] message) {
		if (message != null) {
			this.values.put(HL7SendJobAttribute.DB_message, message);
		} else {
			this.values.remove(HL7SendJobAttribute.DB_message);
		}
	}

	public String getMessageDescription() {
		return (String) this.values.get(HL7SendJobAttribute.DB_messageDescription);
	}

	public void setMessageDescription(final String messageDescription) {
		if (messageDescription != null) {
			this.values.put(HL7SendJobAttribute.DB_messageDescription, messageDescription);
		} else {
			this.values.remove(HL7SendJobAttribute.DB_messageDescription);
		}
	}

	@Override
	public String toString() {
		// The message bytes are left out; only the description, source name and type follow the
		// inherited text, starting on a new line.
		final StringBuffer returnString = new StringBuffer(super.toString() + "\nmessageDescription: " + this.getMessageDescription() + ", sourceName: "
				+ this.getSourceName() + ", messageType: " + this.getMessageType());
		return returnString.toString();
	}

	public String getSourceName() {
		return (String) this.values.get(HL7SendJobAttribute.DB_sourceName);
	}

	public void setSourceName(final String sourceName) {
		if (sourceName != null) {
			this.values.put(HL7SendJobAttribute.DB_sourceName, sourceName);
		} else {
			this.values.remove(HL7SendJobAttribute.DB_sourceName);
		}
	}
}
