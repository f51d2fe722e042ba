/*
 * Checks EncodingDetector on files and byte arrays: an encoding attribute in the XML declaration
 * wins, a byte order mark decides when there is no declaration, UTF-16 text is recognised before
 * its declaration is read, and a declaration without an encoding gives the platform default.
 * getXMLEncoding is tested alone on declaration strings.
 */
package com.fenvonor.tools.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncodingDetectorTest {

	@TempDir
	Path dir;

	@Test
	void readsEncodingFromXmlDeclarationOfFile() throws IOException {
		File f = Files.write(dir.resolve("a.xml"),
			"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>\u00e4</a>".getBytes(StandardCharsets.ISO_8859_1)).toFile();

		assertEquals("ISO-8859-1", EncodingDetector.detectEncoding(f));
	}

	@Test
	void readsSingleQuotedEncoding() throws IOException {
		byte[] bytes = "<?xml version='1.0' encoding='ISO-8859-1'?><a/>".getBytes(StandardCharsets.ISO_8859_1);
		File f = Files.write(dir.resolve("b.xml"), bytes).toFile();

		assertEquals("ISO-8859-1", EncodingDetector.detectEncoding(f));
		// The byte-array overload must give the same answer as the File overload for the same
		// bytes.
		assertEquals("ISO-8859-1", EncodingDetector.detectEncoding(bytes));
	}

	@Test
	void byteOrderMarkDecidesWithoutDeclaration() {
		byte[] utf8Bom = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a' };
		byte[] utf16le = { (byte) 0xFF, (byte) 0xFE, 'a', 0x00 };

		// The results are Java charset names, UTF8 and UnicodeLittleUnmarked, rather than the
		// names written in XML declarations.
		assertEquals("UTF8", EncodingDetector.detectEncoding(utf8Bom));
		assertEquals("UnicodeLittleUnmarked", EncodingDetector.detectEncoding(utf16le));
	}

	@Test
	void declarationInUtf16BigEndianIsDecodedWithTheGuessedCharset() {
		// Without a byte order mark the bytes begin 00 3C 00 3F, so the declaration can only be
		// read after decoding them as big-endian UTF-16.
		byte[] bytes = "<?xml version=\"1.0\" encoding=\"UTF-16BE\"?><a/>".getBytes(StandardCharsets.UTF_16BE);

		assertEquals("UTF-16BE", EncodingDetector.detectEncoding(bytes));
	}

	@Test
	void xmlDeclarationWithoutEncodingGivesPlatformDefault() {
		byte[] bytes = "<?xml version=\"1.0\"?><a/>".getBytes(StandardCharsets.US_ASCII);

		// With no encoding attribute the result follows the file.encoding property of the running
		// JVM.
		assertEquals(System.getProperty("file.encoding"), EncodingDetector.detectEncoding(bytes));
	}

	@Test
	void getXMLEncodingReadsQuotedValueOrNothing() {
		assertEquals("UTF-8", EncodingDetector.getXMLEncoding("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		assertNull(EncodingDetector.getXMLEncoding("<?xml version=\"1.0\"?>"));
		// An opening quote with no closing quote makes getXMLEncoding throw instead of returning
		// null.
		assertThrows(RuntimeException.class, () -> EncodingDetector.getXMLEncoding("<?xml encoding=\"UTF-8?>"));
	}
}
