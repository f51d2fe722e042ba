/*
 * Shared string constants: the keys for three GUI entries and for login user and password, plus
 * the popup event and mode keys and the plain values they take.
 */
package com.fenvonor.jiveX.general.data.archiving;

public interface ArchiveStarterConst {
	public static final String PATIENT_CD_GUI = "ar.gui.patientcd";
	public static final String ARCHIVE_GUI = "ar.gui.archive";
	public static final String INSPECTOR_GUI = "ar.inspector.gadget";
	public static final String LOGIN_USER = "user";
	public static final String LOGIN_PWD = "pwd";
	
	public static final String ARCHIVE_OSC_POPUP_EVENT = "archiveOSCPopUpEvent";
	public static final String ARCHIVE_OSC_POPUP_MODE = "archiveOSCPopUpMode"; //possible value: aggressive, normal
	public static final String IMAGE_REPORT_OSC_POPUP_EVENT = "imageReportOSCPopUpEvent";
	public static final String IMAGE_REPORT_OSC_POPUP_MODE = "imageReportOSCPopUpMode";
	
	public static final String OSC_POPUP_EVENT_SERIES = "series";
	public static final String OSC_POPUP_EVENT_STUDY = "study";
	public static final String OSC_POPUP_EVENT_JOB = "job";
	public static final String OSC_POPUP_EVENT_MEDIUM = "medium";
	public static final String OSC_POPUP_EVENT_NONE = "none";
	
	/**
	 * These two mode values are the same words listed beside ARCHIVE_OSC_POPUP_MODE.
	 */
	public static final String OSC_POPUP_MODE_NORMAL = "normal";
	public static final String OSC_POPUP_MODE_AGGRESSIVE = "aggressive";
}
