package com.fenvonor.jiveX.installer.util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * crunches a number of lines (containing a specified text snippet) from a specified text file. These lines are removed from the Text File
 */
public class TextFileLineCruncher {

  /**
   * just the startup method of a Java Program
   * @param args String
   */
  public static void main(String[] args) {
    // With no arguments only the usage text is shown, and only outside Ant; the method then
    // returns without calling System.exit.
    if (args == null || args.length == 0) {
      printUsage();
      return;
    } // if
    else {
      String cruncherText = "";
      String applicationFilePath = "";
      int argsPos = 0;
      if (args[argsPos] != null) {
        cruncherText = args[argsPos];
        argsPos++;
      } // if
      // The second argument is the file path; the bounds check keeps a one-argument call from
      // indexing past the array.
      if (argsPos < args.length && args[argsPos] != null) {
        applicationFilePath = args[argsPos];
        argsPos++;
      } // if
      // check if at least 2 arguments are found
      if (argsPos > args.length) {
        printUsage();
        return;
      }
      if (applicationFilePath == null || applicationFilePath.length() == 0) {
        printUsage();
        return;
      }
      File inFile = new File(applicationFilePath);
      if (!inFile.exists()) {
        printUsage();
        return;
      }
      // it is OK, now we can crunch around
      if (crunchLines(applicationFilePath, cruncherText)) {
        System.out.println(applicationFilePath + " successfully crunched.");
      }
      //**** check for errors ? *****/
      int exitVal = (rest.length() > 0) ? 1 : 0;
      // if called from Ant with no current Property, to not end as error
      if (System.getProperty("ant.errorchecking", "no_val").equalsIgnoreCase("no_val")) {
        // Without ant.errorchecking the exit code is always 0. Only when that property is set, to
        // any value, can the run end with 1, which happens when kept non-empty lines were
        // collected in rest.
        exitVal = 0;
      }
      System.exit(exitVal);
    }
  }

  /**
   * one string to collect all the records that did not be crunched.
   *
   */
  private static String rest = "";


  /**
   * prints only to std.out if we are called as standalone tool
   *
   */
  private static void printUsage() {
    // only if we are not called by Ant (ant.errorchecking is set if Ant Build is running)
    if (System.getProperty("ant.errorchecking", "no_val").equalsIgnoreCase("no_val")) {
      System.out.println("\n*** Line Cruncher for Text Files ***");
      System.out.println("Copyright (C) 2017 Example Software Ltd.\n");
      System.out.println("\nUsage:\n------");
      System.out.println("TextFileLineCruncher [text to delete] [Textfile]");
      System.out.println("  special Property: \"ant.errorchecking=true\" ->");
      System.out.println("     exits with 1 if crunched file is not empty");
    }
  } // printUsage

  /**
   * Loads a file and removes all lines tegether with their line breaks that are containing the
   * given String textToCrunch and saves the textfile again with the same name
   * @param appFile String the application configuration file, that has to be patched
   * @param textToCrunch String
   * @return boolean success
   */
  public static boolean crunchLines(String appFile, String textToCrunch) {
    if (textToCrunch == null || textToCrunch.length() == 0) {
      // An empty search text or a missing file counts as success, and nothing is written.
      return true;
    }
    File readFile = new File(appFile);
    if (!readFile.exists()) {
      return true;
    }
    boolean success = true;

    // Output goes to a sibling ".tmp" file first. The original is only replaced after the whole
    // input was read and both streams were closed by try-with-resources.
    File saveFile = new File(appFile+".tmp");
    int line = 0;

    try {
      try (Reader reader = new FileReader(readFile);
      Writer writer = new FileWriter(saveFile.getPath(), false);) {
        String data = "";
        char[] buffer = new char[1024];
        int eof = 0;
        int eol = 0;
        String aLine = "";
        eof = reader.read(buffer, 0, 1024);
        while (eof > 0) {
          // Chunks of up to 1024 chars are appended, so a line split across two reads waits in
          // data until its '\n' arrives.
          data = data + new String(buffer, 0, eof);
          eol = data.indexOf("\n");
          while (eol >= 0) { // we have to analyse
            aLine = data.substring(0, eol);
            if (eol < data.length()) {
              data = data.substring(eol + 1); // go on with rest w/o first char
            }
            else {
              data = "";
            }
            // Drops the '\r' of CRLF endings.
            while ( (aLine.endsWith("\n")) || (aLine.endsWith("\r"))) {
              aLine = aLine.substring( 0, (aLine.length() - 1));
            }
            // Leading breaks in the remainder are skipped, so blank lines disappear. For example,
            // "a\r\n\r\nb\n" yields only "a" and "b".
            while ( (data.startsWith("\n")) || (data.startsWith("\r"))) {
              data = data.substring(1);
            }
            // The match is a case-insensitive substring test, so "Foo" removes a line containing
            // "FOO". Kept lines are always written with "\r\n" endings.
            if (aLine.toLowerCase().indexOf(textToCrunch.toLowerCase()) < 0) { // nicht gefunden
              writer.write(aLine + "\r\n");
              if (aLine.length() > 0) {
                // Kept non-empty lines accumulate here; main derives the exit code from this.
                rest = rest + aLine;
              }

            } // if
            // Counts processed lines so a failure message can report how far reading got.
            line++;
            eol = data.indexOf("\n");
          } // while eol
          eof = reader.read(buffer, 0, 1024);
        }
        // the last line may have no line break
        while (data.endsWith("\r")) {
          data = data.substring(0, data.length() - 1);
        }
        if (data.length() > 0) {
          if (data.toLowerCase().indexOf(textToCrunch.toLowerCase()) < 0) {
            writer.write(data + "\r\n");
            rest = rest + data;
          }
          line++;
        }
      }
      // delete the original one
      readFile.delete();
      if (!saveFile.renameTo(readFile)) {
        success = false;
      }
    } // try
    catch (Exception ioe) {
      System.err.println("Error Crunching Text File " + line);
      ioe.printStackTrace();
      success = false;
    }
    return success;

  }

}
