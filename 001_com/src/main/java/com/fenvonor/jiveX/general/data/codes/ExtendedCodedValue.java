/*
 * Extends a coded value with the value set it came from, one display translation and a numeric
 * concept mapping id. toString prefers the translation's display name over the raw code.
 * equalContent compares every field except the translation.
 */
package com.fenvonor.jiveX.general.data.codes;

import java.io.Serializable;
import java.util.Objects;

/**Class to connect a translation to a specific coded value. 
 */
public class ExtendedCodedValue extends CodedValue implements Serializable
{
	private static final long serialVersionUID = -8119446658290051768L;

	private ValueSet valueSet;
	
	private Translation translation;

	/**
	 * Stays 0 until setJiveConceptMappingID is called.
	 */
	private long conceptMappingID;

	public ExtendedCodedValue(String code, String codeSystem)
	{
		super(code, codeSystem);
	}

	public ExtendedCodedValue(String code, String codeSystem, String codeSystemVersion)
	{
		super(code, codeSystem, codeSystemVersion);
	}

	public ValueSet getValueSet()
	{
		return valueSet;
	}

	public void setValueSet(ValueSet valueSet)
	{
		this.valueSet = valueSet;
	}

	public Translation getCodeTranslation()
	{
		return translation;
	}

	public void setCodeTranslation(Translation translation)
	{
		this.translation = translation;
	}
	
	public void setJiveConceptMappingID(long id)
	{
		conceptMappingID = id;
	}
	
	public long getConceptMappingID()
	{
		return conceptMappingID;
	}
	
	@Override
	public String toString()
	{
		if(getCodeTranslation() != null)
		{
			return getCodeTranslation().getDisplayName();
		}
		else return getCode();
	}

	/**
	 * Compares code, system, version, mapping id and the value set, the last through
	 * ValueSet.equalContent, which looks only at id and version. Each comparison tolerates nulls.
	 * Translations and language fields are not compared, and a null argument gives false.
	 */
	public boolean equalContent(ExtendedCodedValue other) 
	{
		if (null != other) 
		{
			return Objects.equals(getCode(), other.getCode()) && Objects.equals(getCodeSystem(), other.getCodeSystem())
					 && Objects.equals(getCodeSystemVersion(), other.getCodeSystemVersion()) 
					 && (valueSet == null ? other.getValueSet() == null : valueSet.equalContent(other.getValueSet()))
					 && conceptMappingID == other.getConceptMappingID();
		}

		return false;
	}
	
}
