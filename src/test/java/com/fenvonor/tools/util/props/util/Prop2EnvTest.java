/*
 * Runs Prop2Env's main on a properties file and checks the batch file it writes: one set line per
 * property, slashes turned into backslashes, and an optional third argument used as a name prefix.
 */
package com.fenvonor.tools.util.props.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Prop2EnvTest
{
	@TempDir
	Path dir;

	private Set<String> lines(Path file) throws Exception
	{
		// Collecting the lines into a set makes the check independent of the order the properties
		// are written in.
		return new HashSet<>(Arrays.asList(Files.readString(file).split("\n")));
	}

	@Test
	void writesOneSetLinePerPropertyWithBackslashes() throws Exception
	{
		Path props = Files.writeString(dir.resolve("in.properties"), "HOME=c:/jx/home\nPORT=104\n");
		Path batch = dir.resolve("out.bat");

		Prop2Env.main(new String[] { props.toString(), batch.toString() });
		assertEquals(Set.of("set HOME=c:\\jx\\home", "set PORT=104"), lines(batch));

		// The second run writes to the same file, and only prefixed lines are expected, so the
		// file is replaced rather than appended to.
		Prop2Env.main(new String[] { props.toString(), batch.toString(), "JX_" });
		assertEquals(Set.of("set JX_HOME=c:\\jx\\home", "set JX_PORT=104"), lines(batch));
	}
}
