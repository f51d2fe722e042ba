/*
 * Checks that a new UrlShareTemplateMappings gives an empty string from toString.
 */
package com.fenvonor.jiveX.general.data.urlShare;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UrlShareTemplateMappingsTest
{
	@Test
	void freshInstanceGivesEmptyText()
	{
		assertEquals("", new UrlShareTemplateMappings().toString());
	}
}
