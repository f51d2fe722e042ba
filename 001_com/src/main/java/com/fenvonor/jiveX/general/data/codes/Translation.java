package com.fenvonor.jiveX.general.data.codes;

import java.io.Serializable;
import java.util.Locale;

/** Class for a translated information to a specific language
 * 
 */
public class Translation implements Serializable
{

	/**
	 * A display name in one language, kept both as a Locale and as a language tag string.
	 */
	private static final long serialVersionUID = -8119446658290051763L;
	
	/** The displayed name of the corresponding entry*/
	private String displayName;
	
	/** the language of the displayname*/
	private Locale locale;

	private String languageTag;
	
	
	/**
	 * Locale and language tag both stay null.
	 */
	public Translation(String displayName)
	{
		this.displayName = displayName;
	}
	
	public Translation(String displayName, Locale locale)
	{
		this.displayName = displayName;
		this.locale = locale;
		// The locale must not be null, because the tag is derived from it.
		this.languageTag = locale.toLanguageTag();
	}
	
	public Translation(String displayName, String languageTag)
	{
		this.displayName = displayName;
		this.languageTag = languageTag;
		try
		{
			// The whole tag is passed as a language code, so a tag with a region part is not
			// split. The tag string itself is kept unchanged.
			this.locale = new Locale(languageTag);
		}
		catch (Exception ex)
		{
			// locale stays unset if it cannot be created
		}
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	/**Method to cahnge the value of the displayname
	 * 
	 * @param displayName the value to be set
	 */
	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	/**
	 * @return the locale
	 */
	public Locale getLocale() {
		return locale;
	}
	/**
	 * @param locale the locale to set
	 */
	public void setLocale(Locale locale) {
		// Does not update languageTag, so the two can disagree afterwards.
		this.locale = locale;
	}

	public String getLanguageTag()
	{
		return languageTag;
	}	
}
