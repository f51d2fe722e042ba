/*
 * Checks that an eleven-digit attribute of a Study element comes out of XMLDocumentContext under
 * study.accession as the same text once createContext has run.
 */
package com.fenvonor.jiveX.tools.documents.context;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

class XMLDocumentContextTest
{
	@Test
	void longDigitAttributeIsKeptAsText() throws Exception
	{
		ConfigurationElement study = new ConfigurationElement("Study");
		study.addAttribute("accession", "12345678901");
		XMLDocumentContext context = new XMLDocumentContext(study);
		context.createContext();

		assertEquals("12345678901", context.get("study.accession"));
	}
}
