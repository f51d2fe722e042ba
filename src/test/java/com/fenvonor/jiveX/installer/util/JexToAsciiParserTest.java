/*
 * Runs JexToAsciiParser.main on small project files and checks the decoded text it writes. With
 * -c, a cfg file of key=value lines supplies replacement values. A line whose key appears there
 * gets the configured value and a CR LF ending, while other lines keep their LF ending. Without an
 * output argument, the result goes beside the input with .temp appended to its name.
 */
package com.fenvonor.jiveX.installer.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JexToAsciiParserTest
{
	@TempDir
	Path dir;

	@Test
	void decodesProjectFileAndSubstitutesConfiguredValues() throws Exception
	{
		// Plus signs are expected to become spaces, and the escaped colon and doubled backslash
		// are expected to lose their escapes.
		Path jex = Files.writeString(dir.resolve("setup.jex"),
				"packageName=My+App%2C+Demo\n"
				+ "applicationDirectory=C\\:\\\\Program+Files\n"
				+ "packageVersion=1.0\n");
		Path cfg = Files.writeString(dir.resolve("vars.cfg"), "packageVersion=4.2\n");
		Path out = dir.resolve("setup.txt");

		JexToAsciiParser.main(new String[] { "-c", cfg.toString(), jex.toString(), out.toString() });

		assertEquals("packageName=My App| Demo\n"
				+ "applicationDirectory=C:\\Program Files\n"
				+ "packageVersion=4.2\r\n", Files.readString(out));
	}

	@Test
	void substitutesTheLastConfigLineWithoutLineBreak() throws Exception
	{
		Path jex = Files.writeString(dir.resolve("setup.jex"), "productName=Demo\n");
		// The cfg file has no final line break, and its only line must still be applied.
		Path cfg = Files.writeString(dir.resolve("vars.cfg"), "productName=Viewer");
		Path out = dir.resolve("setup.txt");

		JexToAsciiParser.main(new String[] { "-c", cfg.toString(), jex.toString(), out.toString() });

		assertEquals("productName=Viewer\r\n", Files.readString(out));
	}

	@Test
	void writesTheDefaultOutputBesideTheInputAndKeepsOtherText() throws Exception
	{
		Path jex = Files.writeString(dir.resolve("setup.jex"), "title=Setup+%25252C+done\n");

		JexToAsciiParser.main(new String[] { jex.toString() });

		// leading %25 pairs are skipped, the next pair is taken as it is
		assertEquals("title=Setup , done\n", Files.readString(dir.resolve("setup.jex.temp")));
	}
}
