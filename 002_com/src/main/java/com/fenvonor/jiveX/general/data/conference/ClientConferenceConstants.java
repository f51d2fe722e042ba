/*
 * Holds the string keys shared by conference client and server code: names for the remote
 * conference configuration, keys for request parameters sent by the client, and response keys
 * grouped under a session configuration entry with its MRM and view settings sub groups. Each KEY_
 * constant's value is the same text as its own name, while the three CFG_ names use a different
 * spelling, so renaming a constant does not change the key it stands for.
 */
package com.fenvonor.jiveX.general.data.conference;

/**
 * Only static constants live here, and the private constructor at the end blocks any instance.
 */
public class ClientConferenceConstants {
	/* ----------------------------------------------------------------------------------------------------------------------*/
	/* Configuration */
	/* ----------------------------------------------------------------------------------------------------------------------*/
	public static final String CFG_REMOTE_CONFERENCE_ENABLED = "RemoteConferenceEnabled";
	/**
	 * Names for the host and port entries that sit beside the enabled flag in the configuration.
	 */
	public static final String CFG_REMOTE_CONFERENCE_HOST = "RemoteConferenceHost";
	public static final String CFG_REMOTE_CONFERENCE_PORT = "RemoteConferencePort";
	
	/* Request parameters (client to Jive) */
	public static final String KEY_SESSION_TOKEN = "KEY_SESSION_TOKEN";
	/**
	 * Keys for the user name, IP address and message of a client request, next to the session
	 * token key above.
	 */
	public static final String KEY_USER = "KEY_USER";
	public static final String KEY_IP = "KEY_IP";
	public static final String KEY_MESSAGE = "KEY_MESSAGE";
	
	/* Responses */
	
	// For all commands
	public static final String KEY_HOLD_CONNECTION = "KEY_HOLD_CONNECTION";
	
	/* Groups */
	
	/* 1.) Configuration */
	public static final String KEY_SESSION_CONFIGURATION = "KEY_SESSION_CONFIGURATION";
	
	/* Sub groups of 1.) */
	public static final String KEY_SESSION_CONFIGURATION_MRM_SETTINGS = "KEY_SESSION_CONFIGURATION_MRM_SETTINGS";
	/**
	 * The view settings sub group holds the layout and panel keys listed below, and the MRM sub
	 * group holds the single annotation key.
	 */
	public static final String KEY_SESSION_CONFIGURATION_VIEW_SETTINGS = "KEY_SESSION_CONFIGURATION_VIEW_SETTINGS";

	// Parameter for KEY_SESSION_CONFIGURATION_MRM_SETTINGS
	public static final String KEY_MRM_SETTINGS_SHOW_ANNOTATIONS_IN_CC = "KEY_MRM_SETTINGS_SHOW_ANNOTATIONS_IN_CC";
	
	// Parameter for KEY_SESSION_CONFIGURATION_VIEW_SETTINGS
	public static final String KEY_VIEW_SETTINGS_MULTI_MONITOR_LAYOUT = "KEY_VIEW_SETTINGS_MULTI_MONITOR_LAYOUT";
	/**
	 * All of these except FUNCTIONPANEL_FIXED are visibility flags for one part of the client
	 * window.
	 */
	public static final String KEY_VIEW_SETTINGS_MENUBAR_VISIBLE = "KEY_VIEW_SETTINGS_MENUBAR_VISIBLE";
	public static final String KEY_VIEW_SETTINGS_TOOLBAR_VISIBLE = "KEY_VIEW_SETTINGS_TOOLBAR_VISIBLE";
	public static final String KEY_VIEW_SETTINGS_FUNCTIONPANEL_VISIBLE = "KEY_VIEW_SETTINGS_FUNCTIONPANEL_VISIBLE";
	public static final String KEY_VIEW_SETTINGS_FUNCTIONPANEL_FIXED = "KEY_VIEW_SETTINGS_FUNCTIONPANEL_FIXED";
	public static final String KEY_VIEW_SETTINGS_TNT_VISIBLE = "KEY_VIEW_SETTINGS_TNT_VISIBLE";
							
	/* ----------------------------------------------------------------------------------------------------------------------*/
	/* Private Constructor */
	/* ----------------------------------------------------------------------------------------------------------------------*/

	/** Private Constructor (not instantiation of class) **/
	private ClientConferenceConstants() {
		
	}

}
