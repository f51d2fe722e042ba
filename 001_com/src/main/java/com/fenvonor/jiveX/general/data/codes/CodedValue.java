/*
 * Holds one code together with the code system it belongs to and an optional system version, plus
 * a default language tag and a list of Translation entries. Instances are plain mutable holders.
 * The translation list is created on first read, so callers can add to it without checking for
 * null.
 */
package com.fenvonor.jiveX.general.data.codes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CodedValue implements Serializable
{

	private static final long serialVersionUID = -8119446658290051762L;

	private String code;

	private String codeSystem;

	private String codeSystemVersion;

	private String defaultLanguage;

	private List<Translation> availableLanguages;

	public CodedValue(String code, String codeSystem, String codeSystemVersion)
	{
		this.code = code;
		this.codeSystem = codeSystem;
		this.codeSystemVersion = codeSystemVersion;
	}

	/**
	 * The version stays null with this constructor, and it remains null until setCodeSystemVersion
	 * is called.
	 */
	public CodedValue(String code, String codeSystem)
	{
		this.code = code;
		this.codeSystem = codeSystem;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getCodeSystem()
	{
		return codeSystem;
	}

	public void setCodeSystem(String codeSystem)
	{
		this.codeSystem = codeSystem;
	}

	public String getCodeSystemVersion()
	{
		return codeSystemVersion;
	}

	public void setCodeSystemVersion(String codeSystemVersion)
	{
		this.codeSystemVersion = codeSystemVersion;
	}

	public void setDefaultLanguage(String defaultLanguage)
	{
		this.defaultLanguage = defaultLanguage;
	}

	public String getDefaultLanguage()
	{
		return this.defaultLanguage;
	}

	public void setAvailableLanguages(List<Translation> availableLanguages)
	{
		this.availableLanguages = availableLanguages;
	}

	/**
	 * Returns the stored list itself, creating and keeping an empty ArrayList on the first call
	 * when none was set, so additions made through the returned list persist. Calling
	 * setAvailableLanguages(null) returns the field to that lazy state.
	 */
	public List<Translation> getAvailableLanguages()
	{
		if (this.availableLanguages == null)
			this.availableLanguages = new ArrayList<Translation>();

		return this.availableLanguages;
	}
}
