/*
 * Integer codes that an EmailConfigEvent carries to name which email setting changed.
 */
package com.fenvonor.jiveX.installer.components.email;

public interface EmailConfigConstants {

	int EMAIL_CONFIG_CHANGED =   100;
	int SMTP_CONFIG_CHANGED  =   200;
	int MAIL_FATAL_STATUS_CHANGED  = 300;
	int MAIL_ERROR_STATUS_CHANGED  = 400;
	int FROM_CONFIG_CHANGED  =   500;
	
}
