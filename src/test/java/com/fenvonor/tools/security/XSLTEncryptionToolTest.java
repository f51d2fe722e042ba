package com.fenvonor.tools.security;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XSLTEncryptionToolTest
{
	@TempDir
	Path dir;

	private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"/>";

	@Test
	void encodesAndDecodesAStylesheetDirectory() throws Exception
	{
		Path src = Files.createDirectory(dir.resolve("src"));
		Path enc = Files.createDirectory(dir.resolve("enc"));
		Path dec = Files.createDirectory(dir.resolve("dec"));
		Files.writeString(src.resolve("a.xsl"), XSL);
		Files.writeString(src.resolve("readme.txt"), "not a stylesheet");

		XSLTEncryptionTool.main(new String[] { "enc", "-s:" + src, "-d:" + enc });
		assertTrue(Files.exists(enc.resolve("a.xsl")));
		assertFalse(Files.exists(enc.resolve("readme.txt")));
		assertTrue(XSLTEncryptionTool.isEncoded(enc.resolve("a.xsl").toFile()));
		assertFalse(XSLTEncryptionTool.isEncoded(src.resolve("a.xsl").toFile()));
		assertNotEquals(XSL, Files.readString(enc.resolve("a.xsl"), StandardCharsets.ISO_8859_1));

		XSLTEncryptionTool.main(new String[] { "dec", "-s:" + enc, "-d:" + dec });
		assertEquals(XSL, Files.readString(dec.resolve("a.xsl")));
	}

	@Test
	void plainFilesAreNotDecoded() throws Exception
	{
		Path src = Files.createDirectory(dir.resolve("plain"));
		Path dec = Files.createDirectory(dir.resolve("out"));
		Files.writeString(src.resolve("b.xslt"), XSL);

		XSLTEncryptionTool.main(new String[] { "dec", "-s:" + src, "-d:" + dec });
		assertFalse(Files.exists(dec.resolve("b.xslt")));
	}
}
