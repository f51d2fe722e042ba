/*
 * Holds nine shared audit-source type code objects. Each is built once, when the class loads, by
 * passing a digit string from "1" to "9" to the code builder.
 */
package com.fenvonor.jiveX.general.data.atna.codes;

import com.fenvonor.jiveX.general.data.atna.pojo.AuditSourceIdentificationType;

public class AuditSourceTypeCode {

	/**
	 * Only the code is set on these objects. No code system or display text is stored, so the
	 * field name is the only readable label.
	 */
	public static final AuditSourceIdentificationType.AuditSourceTypeCode END_USER_DISPLAY = CodeBuilder.getASTypeCode("1");
	public static final AuditSourceIdentificationType.AuditSourceTypeCode DATA_ACQUISITION_DEVICE = CodeBuilder.getASTypeCode("2");
	public static final AuditSourceIdentificationType.AuditSourceTypeCode WEB_SERVER_PROCESS = CodeBuilder.getASTypeCode("3");
	public static final AuditSourceIdentificationType.AuditSourceTypeCode APPLICATION_SERVER_PROCESS = CodeBuilder.getASTypeCode("4");
	public static final AuditSourceIdentificationType.AuditSourceTypeCode DATABASE_SERVER_PROCESS = CodeBuilder.getASTypeCode("5");
	public static final AuditSourceIdentificationType.AuditSourceTypeCode SECURITY_SERVER = CodeBuilder.getASTypeCode("6");
	public static final AuditSourceIdentificationType.AuditSourceTypeCode ISO_LEVEL_1_3_NETWORK_COMPONENT = CodeBuilder.getASTypeCode("7");
	public static final AuditSourceIdentificationType.AuditSourceTypeCode ISO_LEVEL_4_6_OPERATING_SOFTWARE = CodeBuilder.getASTypeCode("8");
	public static final AuditSourceIdentificationType.AuditSourceTypeCode EXTERNAL_OR_UNKNOWN = CodeBuilder.getASTypeCode("9");
	/**
	 * Private so that the class serves only as a holder of constants.
	 */
	private AuditSourceTypeCode() {
	}
}
