/*
 * Converts a text file of brace-wrapped error entries (path in args[0]) into Java int constant
 * declarations written to args[1]. Each constant is preceded by a Javadoc line built from the
 * entry's message. Lines that do not start with "{ " are skipped. Any exception is printed and the
 * method ends.
 */
package com.fenvonor.jiveX.tools.database.dbms.mysql;

import com.fenvonor.tools.lang.StringTool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class SQLErrorCodesGenerator {

    public static void main(String[] args) {
        try (BufferedReader in = new BufferedReader(new FileReader(new File(args[0])));
                BufferedWriter out = new BufferedWriter(new FileWriter(new File(args[1])))) {

            String line = null;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("{ ")) {
                    // Drops the opening brace and the last two characters, e.g. '{
                    // ER_X,1000,"text"},' becomes ' ER_X,1000,"text"', and then loses its quotes
                    // on the next line.
                    line = line.substring(1, line.length() - 2);
                    line = StringTool.replaceAllString(line, "\"", "");

                    String[] tokens = StringTool.createStringArray(line, ",");
                    // The rest of the line after the second comma, with backslashes removed, becomes the constant's comment.
                    String message = line.substring(line.indexOf(',', line.indexOf(',') + 1) + 1);
                    out.write("    /** " + StringTool.replaceString(message, "\\", "").trim() + " */\n");
                    // The first two comma-separated tokens become the constant's name and its
                    // value, e.g. ER_X = 1000.
                    out.write("    public static final int " + tokens[0].trim() + " = " + tokens[1].trim() + ";\n\n");
                }
            }

            out.close();
            in.close();

            System.out.println("OK!");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
