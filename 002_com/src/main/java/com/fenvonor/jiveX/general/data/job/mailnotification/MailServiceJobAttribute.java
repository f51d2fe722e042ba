/*
 * Carries the data of one mail job (sender config, target address, subject, content, MIME type and
 * attachment ID) on top of the base job data. Each value is stored under its MailServiceConst
 * column name. The setters write through the inherited setValue, and the getters read the values
 * map directly.
 */
package com.fenvonor.jiveX.general.data.job.mailnotification;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

public class MailServiceJobAttribute extends JiveXJobAttribute {
	
	/** 
	 * For Serialization. 
	 */
	private static final long serialVersionUID = 8930102963790717238L;
	
	/**
	 * Default constructor for MailServiceJobAttribute.
	 */
	public MailServiceJobAttribute() {
		super();
	}
	
	/**
	 * Create a new mail service job.
	 * 
	 * @param loginName
	 * @param jobProcessorDescription
	 * @param sceduledDate
	 */
	public MailServiceJobAttribute( final String loginName, 
									final JobProcessorDescription jobProcessorDescription, final Date sceduledDate ) {
		
		super( loginName, jobProcessorDescription, sceduledDate );
	}

	public final String getSenderConfig() {
		return (String)values.get(MailServiceConst.COLUMN_SENDER_CONFIG);
	}
	
	public final void setSenderConfig(final String originElement) {
		setValue( MailServiceConst.COLUMN_SENDER_CONFIG, originElement );
	}
	
	public final String getTargetAddress() {
		return (String)values.get(MailServiceConst.COLUMN_TARGET_ADDRESS);
	}
	
	public final void setTargetAddress(final String targetAddress) {
		setValue( MailServiceConst.COLUMN_TARGET_ADDRESS, targetAddress );
	}
	
	public final String getMessageSubject() {
		return (String)values.get(MailServiceConst.COLUMN_MESSAGE_SUBJECT);
	}
	
	public final void setMessageSubject(final String messageSubject) {
		setValue( MailServiceConst.COLUMN_MESSAGE_SUBJECT, messageSubject );
	}
	
	public final String getMessageContent() {
		return (String)values.get(MailServiceConst.COLUMN_MESSAGE_CONTENT);
	}
	
	public final void setMessageContent(final String messageSubject) {
		setValue( MailServiceConst.COLUMN_MESSAGE_CONTENT, messageSubject );
	}
	
	public final String getMIMEType() {
		return (String)values.get(MailServiceConst.COLUMN_MIME_TYPE);
	}
	
	/**
	 * Unlike most accessors here, this setter and setJiveAttachmentID are not final, so a subclass
	 * can override them.
	 */
	public void setMIMEType(final String mimeType) {
		setValue( MailServiceConst.COLUMN_MIME_TYPE, mimeType );
	}

	/**
	 * Returns 0 when no ID is stored or the stored value is not a Long, such as an Integer, so a
	 * missing ID cannot be told apart from 0.
	 */
	public final long getJiveAttachmentID() {
		final Object object = values.get(MailServiceConst.COLUMN_JIVE_ATTACHMENT_ID);
		if( object instanceof Long ) {
			return ((Long) object).longValue();
		}
		return 0;
	}
		
	public void setJiveAttachmentID(final long jiveAttachmentID) {
		// The long is autoboxed to Long, the type that getJiveAttachmentID checks for.
		setValue( MailServiceConst.COLUMN_JIVE_ATTACHMENT_ID, jiveAttachmentID );
	}
}
