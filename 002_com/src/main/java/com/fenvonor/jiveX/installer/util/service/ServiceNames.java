/*
 * Holds three constant service names, read through the interface or any class implementing it.
 */
package com.fenvonor.jiveX.installer.util.service;

public interface ServiceNames {

    public final static String SERVICENAME_JIVEXSERVER= "JiveXServer";
	public final static String SERVICENAME_JIVEXMYSQL= "JiveXMySQL";

	public final static String SERVICENAME_JIVEXRVWEB= "JiveXHTML";
}
