/*
 * Encodes a directory through XSLTEncryptionTool.main and decodes the result with the same class.
 * Only the .xsl file reaches the target. Its bytes must no longer contain the stylesheet text.
 * isEncoded must tell encoded files from source files, and decode must return the original UTF-8
 * text.
 */
package com.fenvonor.tools.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XSLTEncryptionToolTest
{
	@TempDir
	Path dir;

	@Test
	void encodesStylesheetsOfADirectoryAndDecodesThemBack() throws Exception
	{
		String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"/>\n";
		Path src = Files.createDirectory(dir.resolve("src"));
		Files.writeString(src.resolve("report.xsl"), xsl);
		Files.writeString(src.resolve("notes.txt"), "not a stylesheet");
		String to = Files.createDirectory(dir.resolve("enc")).toString();

		// The command enc comes first, followed by the source and target folders as -s: and -d:
		// options.
		XSLTEncryptionTool.main(new String[] { "enc", "-s:" + src, "-d:" + to });

		File encoded = new File(to, "report.xsl");
		assertTrue(XSLTEncryptionTool.isEncoded(encoded));
		// ISO-8859-1 maps every byte to one character, so the plain word would be found if it were
		// still there.
		assertFalse(new String(Files.readAllBytes(encoded.toPath()), StandardCharsets.ISO_8859_1).contains("stylesheet"));
		// The text file is not a stylesheet and is not copied.
		assertFalse(new File(to, "notes.txt").exists());
		assertEquals(xsl, new String(XSLTEncryptionTool.decode(encoded), StandardCharsets.UTF_8));
		assertFalse(XSLTEncryptionTool.isEncoded(src.resolve("report.xsl").toFile()));
	}
}
