/*
 * Names the mail service and its stored job data: one table name plus the column names that
 * MailServiceJobAttribute uses as keys for sender config, target address, subject, content, MIME
 * type and attachment ID.
 */
package com.fenvonor.jiveX.general.data.job.mailnotification;

public interface MailServiceConst {
	
	String SERVICE_TYPE						= "MailService";
	
	String SERVICE_CFG_NAME					= "MailServices";
	
	String SERVICE_CLASS_NAME				= "Mail Service";
	
	String DEFAULT_SERVICE_NAME				= "JiveX";
	
	String TABLE_NAME						= "JiveMailJobData";
	
	String COLUMN_SENDER_CONFIG				= "senderConfig";
	
	String COLUMN_TARGET_ADDRESS			= "targetAddress";
	
	String COLUMN_MESSAGE_SUBJECT			= "messageSubject";
	
	String COLUMN_MESSAGE_CONTENT			= "messageContent";
	
	String COLUMN_MIME_TYPE					= "mimeType";
	
	String COLUMN_JIVE_ATTACHMENT_ID		= "jiveAttachmentID";

}
