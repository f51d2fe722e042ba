/*
 * Supplies the audit trail codes of one vendor code system: fixed event IDs, active participant
 * role IDs and participant object ID type codes built once by CodeBuilder, plus a factory method
 * for event type codes supplied at run time. All of them pass VISUS_CODE_SYSTEM as the first
 * argument. The fixed constants use VISUS_CODE_SYSTEM_NAME, while getEventTypeCode uses
 * VISUS_EVENT_TYPE_CODE_SYSTEM_NAME.
 */
package com.fenvonor.jiveX.general.data.atna.codes;

import com.fenvonor.jiveX.features.atna.pojo.CodedValueType;

import com.fenvonor.jiveX.general.data.atna.pojo.ParticipantObjectIdentificationType;

public class VisusAuditTrailCodes {

	private static final String VISUS_CODE_SYSTEM = "VISUS";
	private static final String VISUS_CODE_SYSTEM_NAME = "VISUS Audit Trail Codes";
	private static final String VISUS_EVENT_TYPE_CODE_SYSTEM_NAME = "VISUS Audit Trail Event Type Codes";
	
	public static final CodedValueType EVENT_ID_ITEM_DELETED			= CodeBuilder.getCode(VISUS_CODE_SYSTEM, VISUS_CODE_SYSTEM_NAME, "E_ITEM_DELETED", "Item Deleted");
	public static final CodedValueType EVENT_ID_SOFTWARE_CONFIGURATION	= CodeBuilder.getCode(VISUS_CODE_SYSTEM, VISUS_CODE_SYSTEM_NAME, "E_SOFTWARE_CONFIGURATION", "Software Configuration");
	
	public static final CodedValueType AP_ROLE_ID_DELETE_USER			= CodeBuilder.getCode(VISUS_CODE_SYSTEM, VISUS_CODE_SYSTEM_NAME, "AP_DELETE_USER", "Delete User");
	public static final CodedValueType AP_ROLE_ID_DELETE_SERVER			= CodeBuilder.getCode(VISUS_CODE_SYSTEM, VISUS_CODE_SYSTEM_NAME, "AP_DELETE_SERVER", "Delete Server");
	public static final CodedValueType AP_ROLE_ID_MODIFYING_USER		= CodeBuilder.getCode(VISUS_CODE_SYSTEM, VISUS_CODE_SYSTEM_NAME, "AP_MODIFYING_USER", "Modifying User");
	public static final CodedValueType AP_ROLE_ID_MODIFIED_SYSTEM		= CodeBuilder.getCode(VISUS_CODE_SYSTEM, VISUS_CODE_SYSTEM_NAME, "AP_MODIFIED_SYSTEM", "Modified System");
	
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode PO_DELETE_HISTORY_ITEM	= CodeBuilder.getPOIdentTypeCode(VISUS_CODE_SYSTEM, VISUS_CODE_SYSTEM_NAME, "PO_DELETE_HISTORY_ITEM", "Delete History Item");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode PO_OLD_CFG				= CodeBuilder.getPOIdentTypeCode(VISUS_CODE_SYSTEM, VISUS_CODE_SYSTEM_NAME, "PO_OLD_CONFIG", "Old Configuration");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode PO_NEW_CFG				= CodeBuilder.getPOIdentTypeCode(VISUS_CODE_SYSTEM, VISUS_CODE_SYSTEM_NAME, "PO_NEW_CONFIG", "New Configuration");
	
	/**
	 * Passes the given string as both the code and the display text under the event-type system
	 * name, so an argument of "LOGIN" yields code LOGIN with display LOGIN. The method keeps no
	 * cache of its own, so each call goes to CodeBuilder again.
	 */
	public static CodedValueType getEventTypeCode(String eventTypeCode) {
		return CodeBuilder.getCode(VISUS_CODE_SYSTEM, VISUS_EVENT_TYPE_CODE_SYSTEM_NAME, eventTypeCode, eventTypeCode);
	}
	
	/**
	 * Private, so the class cannot be instantiated and serves only through its static members.
	 */
	private VisusAuditTrailCodes() {}
	
}
