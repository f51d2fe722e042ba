/*
 * Looks up a template value by name; TemplateFiller treats null as missing.
 */
package com.fenvonor.tools.text.document.template;

public interface ValueResolver
{
	Object resolve(String key);
}
