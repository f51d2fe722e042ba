/*
 * Extends a coded value with an optional value set, a translation and a concept mapping ID, and
 * compares two such values field by field through equalContent. toString shows the translation's
 * display name when a translation is set and the raw code otherwise.
 */
package com.fenvonor.jiveX.general.data.codes;

import java.io.Serializable;
import java.util.Objects;

public class ExtendedCodedValue extends CodedValue implements Serializable {
	private static final long serialVersionUID = -8119446658290051768L;
	private ValueSet valueSet;
	private Translation translation;
	private long conceptMappingID;
	
	public ExtendedCodedValue(String code, String codeSystem) {
		super(code, codeSystem);
	}
	
	public ExtendedCodedValue(String code, String codeSystem, String codeSystemVersion) {
		super(code, codeSystem, codeSystemVersion);
	}
	
	public ValueSet getValueSet() {
		return valueSet;
	}
	
	public void setValueSet(ValueSet valueSet) {
		this.valueSet = valueSet;
	}
	
	public Translation getCodeTranslation() {
		return translation;
	}

	public void setCodeTranslation(Translation codeTranslation) {
		this.translation = codeTranslation;
	}
	
	public void setJiveConceptMappingID(long conceptMappingID) {
		this.conceptMappingID = conceptMappingID;
	}
	
	public long getConceptMappingID() {
		return conceptMappingID;
	}
	
	@Override
	public String toString() {
		return (getCodeTranslation() != null ? getCodeTranslation().getDisplayName() : getCode());
	}
	
	/**
	 * Compares code, code system and version null-safely, then the value sets through
	 * ValueSet.equalContent, where two null value sets count as equal, then the mapping ID. The
	 * translation is not compared, and a null argument gives false.
	 */
	public boolean equalContent(ExtendedCodedValue code) {
		if (null != code) {
			return (  Objects.equals(getCode(), code.getCode())
					&& Objects.equals(getCodeSystem(), code.getCodeSystem())
					&& Objects.equals(getCodeSystemVersion(), code.getCodeSystemVersion())
					&& (valueSet == null ? code.getValueSet() == null : valueSet.equalContent(code.getValueSet()))
					&& this.conceptMappingID == code.getConceptMappingID());
		}
		else {
			return false;
		}
	}
}
