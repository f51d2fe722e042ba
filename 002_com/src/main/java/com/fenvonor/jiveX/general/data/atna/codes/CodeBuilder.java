/*
 * Creates populated coded-value objects from plain strings for the audit code constant classes. It
 * builds three kinds of object: general coded values, participant object ID type codes and audit
 * source type codes. The DCM and RFC-3881 helpers fix both the code system and its name, then
 * delegate to the general four-argument builders.
 */
package com.fenvonor.jiveX.general.data.atna.codes;

import com.fenvonor.jiveX.features.atna.pojo.CodedValueType;

import com.fenvonor.jiveX.general.data.atna.pojo.AuditSourceIdentificationType;
import com.fenvonor.jiveX.general.data.atna.pojo.ParticipantObjectIdentificationType;

/**
 * Helper class for convenient code building.
 */
public class CodeBuilder {

	private CodeBuilder() {
	}
	

	/**
	 * Returns a new object on every call and stores the display name as the original text. For
	 * example, getDCMCode("110101", "Audit Log Used") yields code system DCM, system name DCM,
	 * code 110101 and original text Audit Log Used.
	 */
	public static CodedValueType getCode(String codeSystem, String codeSystemName, String code, String displayName) {
		CodedValueType result = new CodedValueType();
		result.setCodeSystem(codeSystem);
		result.setCodeSystemName(codeSystemName);
		result.setCode(code);
		result.setOriginalText(displayName);
		return result;

	}

	public static CodedValueType getDCMCode(String codeValue, String codeMeaning) {
		return getCode("DCM", "DCM", codeValue, codeMeaning);
	}


	public static ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode getDCM_POIdentTypeCode(String codeValue, String codeMeaning){
		return getPOIdentTypeCode("DCM", "DCM", codeValue, codeMeaning);
	}
	
	public static ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode getPOIdentTypeCode(String codeSystem, String codeSystemName, String code, String displayName) {
		ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode result = new ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode();
		result.setCodeSystem(codeSystem);
		result.setCodeSystemName(codeSystemName);
		result.setCode(code);
		result.setOriginalText(displayName);
		return result;

	}
	
	public static ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode getRFC_POIdentTypeCode(String code, String displayName){
		return getPOIdentTypeCode("RFC-3881", "RFC-3881", code, displayName);
	}
	
	/**
	 * Sets only the code and leaves every other field unset.
	 */
	public static AuditSourceIdentificationType.AuditSourceTypeCode getASTypeCode(String code){
		AuditSourceIdentificationType.AuditSourceTypeCode result = new AuditSourceIdentificationType.AuditSourceTypeCode();
		result.setCode(code);
		return result;
	}
	
}
