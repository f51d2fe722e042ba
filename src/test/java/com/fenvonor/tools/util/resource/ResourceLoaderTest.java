/*
 * Checks that ResourceLoader reads a file URL as text in a named charset and as raw bytes, and
 * that a missing file or an unknown charset name is reported as an IOException.
 */
package com.fenvonor.tools.util.resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourceLoaderTest {

	@TempDir
	Path dir;

	@Test
	void loadsTextInTheGivenCharsetAndRawBytes() throws IOException {
		// ü and ß are single bytes in ISO-8859-1 that are not valid UTF-8 on their own, so the
		// text only round-trips if the given charset is used; 600 repeats of six characters make
		// 3600 bytes.
		String text = "Gr\u00fc\u00dfe ".repeat(600);
		URL url = Files.write(dir.resolve("t.txt"), text.getBytes(StandardCharsets.ISO_8859_1)).toUri().toURL();

		assertEquals(text, ResourceLoader.loadText(url, "ISO-8859-1"));
		assertArrayEquals(text.getBytes(StandardCharsets.ISO_8859_1), ResourceLoader.loadByteArray(url));
	}

	@Test
	void missingResourceOrUnknownCharsetFail() throws IOException {
		URL url = Files.writeString(dir.resolve("a.txt"), "a").toUri().toURL();

		// The one-argument loadText is the call that must fail here, on a file that was never
		// written.
		assertThrows(IOException.class, () -> ResourceLoader.loadText(dir.resolve("none.txt").toUri().toURL()));
		assertThrows(IOException.class, () -> ResourceLoader.loadText(url, "no-such-charset"));
	}
}
