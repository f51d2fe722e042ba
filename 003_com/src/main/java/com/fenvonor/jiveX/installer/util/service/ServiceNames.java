/*
 * Holds service name constants; interface fields are implicitly public, static and final, so every
 * implementer shares them.
 */
package com.fenvonor.jiveX.installer.util.service;

public interface ServiceNames {
    String SERVICENAME_JIVEXSERVER = "JiveXServer";
    String SERVICENAME_JIVEXMYSQL = "JiveXMySQL";
    String SERVICENAME_JIVEXRVWEB = "JiveXHTML";
    String SERVICENAME_JIVEXAPACHE = "JiveXWebServer";
}
