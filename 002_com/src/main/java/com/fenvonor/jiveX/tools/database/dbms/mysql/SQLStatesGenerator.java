/*
 * Reads the file named by args[0] line by line and, for each line starting with "{ ", writes a
 * String constant declaration to the file named by args[1]. Any exception, including a missing
 * argument, only prints a stack trace.
 */
package com.fenvonor.jiveX.tools.database.dbms.mysql;

import com.fenvonor.tools.lang.StringTool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class SQLStatesGenerator {

	public static void main(String[] args) {
		try (BufferedReader reader = new BufferedReader(new FileReader(new File(args[0])));
				BufferedWriter writer = new BufferedWriter(new FileWriter(new File(args[1])))) {

			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("{ ")) {
					// Drops the leading "{" and the last two characters. For example, { "A", "1"
					// }, becomes a line whose quotes are then stripped.
					line = line.substring(1, line.length() - 2);
					line = StringTool.replaceAllString(line, "\"", "");
					String[] tokens = StringTool.createStringArray(line, ",");
					writer.write("    public static final String " + tokens[0].trim() + " = \"" + tokens[1].trim() + "\";\n\n");
				}
			}
			writer.close();
			reader.close();
			System.out.println("OK!");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
