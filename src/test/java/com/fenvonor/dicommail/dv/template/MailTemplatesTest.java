package com.fenvonor.dicommail.dv.template;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The info file of an exported study is filled from the template found in the configuration's
 * cfg folder.
 */
class MailTemplatesTest {

	@Test
	void aTemplateIsFoundUnderItsOwnName(@TempDir Path dir) throws Exception {
		final File template = Files.writeString(dir.resolve("Template.html"), "<p>${PatientName}</p>").toFile();

		assertEquals(template, MailTemplates.findTemplate(dir + File.separator));
		assertEquals(template, MailTemplates.findTemplate(dir.toString()));
	}
}
