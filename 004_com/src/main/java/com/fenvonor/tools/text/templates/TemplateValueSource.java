package com.fenvonor.tools.text.templates;

import java.util.Set;

/**
 * Supplies the values of the placeholders of a text template.
 */
public interface TemplateValueSource {

	/**
	 * The value for the placeholder name, or null if the source has none.
	 */
	public String getValue(String key);

	/**
	 * All placeholder names the source knows.
	 */
	public Set getKeys();
}
