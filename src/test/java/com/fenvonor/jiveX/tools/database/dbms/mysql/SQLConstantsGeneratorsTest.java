/*
 * Runs the two generator main methods on small input files in a JUnit temporary directory and
 * compares their whole output. SQLErrorCodesGenerator turns brace entries of name, number and
 * message into int constants with the message as Javadoc. SQLStatesGenerator turns entries of name
 * and state into String constants. In both, lines that are not entries are skipped, and each
 * constant is followed by a blank line.
 */
package com.fenvonor.jiveX.tools.database.dbms.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SQLConstantsGeneratorsTest {

	@TempDir
	Path dir;

	@Test
	void errorCodesBecomeCommentedIntConstantsAndOtherLinesAreSkipped() throws Exception {
		Path in = dir.resolve("mysqld_error.txt");
		// The header comment and the trailing declaration produce no output. The second entry's
		// message keeps its apostrophe and format specifier unchanged in the Javadoc.
		Files.write(in, ("/* header */\n"
				+ "{ \"ER_HASHCHK\", 1000, \"hashchk\" },\n"
				+ "{ \"ER_DUP_KEY\", 1022, \"Can't write; duplicate key in table '%-.192s'\" },\n"
				+ "static const char *x;\n").getBytes(StandardCharsets.UTF_8));
		Path out = dir.resolve("ErrorCodes.java");

		SQLErrorCodesGenerator.main(new String[] { in.toString(), out.toString() });

		assertEquals("    /** hashchk */\n    public static final int ER_HASHCHK = 1000;\n\n"
				+ "    /** Can't write; duplicate key in table '%-.192s' */\n"
				+ "    public static final int ER_DUP_KEY = 1022;\n\n",
				new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
	}

	@Test
	void sqlStatesBecomeStringConstants() throws Exception {
		Path in = dir.resolve("sql_state.h");
		Files.write(in, ("{ ER_DUP_KEY, \"23000\", \"\" },\n"
				+ "  not an entry\n"
				+ "{ ER_BAD_DB_ERROR, \"42000\", \"\" },\n").getBytes(StandardCharsets.UTF_8));
		Path out = dir.resolve("States.java");

		SQLStatesGenerator.main(new String[] { in.toString(), out.toString() });

		assertEquals("    public static final String ER_DUP_KEY = \"23000\";\n\n"
				+ "    public static final String ER_BAD_DB_ERROR = \"42000\";\n\n",
				new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
	}
}
