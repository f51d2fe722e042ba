package com.fenvonor.tools.util.class2packageimport;

import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.core.util.props.JiveXProperties;
import com.fenvonor.tools.core.util.props.ReadApplicationArguments;
import com.fenvonor.tools.util.props.ReadSystemProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

public class Class2PackageImport {

   /**
    * start directory to replace
    */
   public static final String PARAM_DIR = "dir";

   /**
    * start directory to replace
    */
   public File startDir;

   /**
    * Buffer to use when writing to file.
    */
   StringBuffer result;

   public Class2PackageImport() {
      result = new StringBuffer();
   }

   /**
    * print the syntax of the command line paramters
    */
   private static void printSyntax(PrintStream out) {
      out.println("Syntax: " + "Class2PackageImport" + " -" + PARAM_DIR +
         " <startdir>");
   }

   /**
    * get the parameter from properties
    */
   private void checkParams(JiveXProperties props) throws Exception {
      // DIR
      String src = props.getProperty(PARAM_DIR);
      // Any exception from here makes main print the syntax and exit with 1.
      if (src == null) throw new Exception("missing parameter " + PARAM_DIR);

      startDir = new File(src);
      // src does not exist
      if (!startDir.exists()) throw new FileNotFoundException(
         "not a valid directory:" + startDir);
   }

   /**
    * main() method without boiler plate
    */
   private void main2(JiveXProperties props) throws Exception {
      checkParams(props);
      replaceDir(startDir);
   }

   private void replaceDir(File startDir) throws IOException {

      int replaced = 0;
      boolean noDirs = true;
      boolean dontRecurse = false;
      FileIterator fileIterator = new FileIterator(startDir, noDirs,
         dontRecurse);
      try {
         while (fileIterator.hasNext()) {
            File file = fileIterator.nextFile();
            if (null != file && file.isFile()) {
               String fileName = file.getName();
               if (null != fileName && fileName.endsWith(".java") &&
                  replaceImport(file)) {
                  System.out.println("fixed import '" + file + "'");
                  replaced++;
               }
            }
         }
      } finally {
         // The count is printed even when an exception stops the walk early.
         System.out.println("replaced " + replaced + " files.");
      }
   }

   /**
    * Parse a Java Source-File for import statements and change them from
    * singly class in importing list to package import.<br>
    * replacing Statements like:
    * <ul>
    * <li>"import com.fenvonor.afriDataViewer.BarCodeHandler;"</li>
    * <li>"import com.fenvonor.afriDataViewer.xyz.BarCodeHandler2;"</li>
    * <li>"import com.fenvonor.afriDataViewer.abc.test.BarCodeHandler3;"</li>
    * </ul>
    * into:<br>
    * <ul>
    * <li>"import com.fenvonor.afriDataViewer.*;"</li>
    * <li>"import com.fenvonor.afriDataViewer.xyz.*;"</li>
    * <li>"import com.fenvonor.afriDataViewer.abc.test.*;"</li>
    * </ul>
    * be sure your SVN client doesn't change diffs\n to an other format like
    * \r\n.
    * 
    * @param javaFile
    *           to replace.
    */
   private boolean replaceImport(File javaFile) throws IOException {
      // The buffer is shared across files and reset for each one.
      result.setLength(0);
      boolean replaced = false;
      BufferedReader reader = new BufferedReader(new FileReader(javaFile));
      // This line starts with no import prefix, so the first import is never taken for a
      // duplicate.
      String lastLine = "xyzQWERTZ";
      try {
         boolean firstLine = true;
         String line;
         while ((line = reader.readLine()) != null) {
            // Only single-line imports of com.fenvonor classes ending in ";" are touched. "import
            // static" lines do not match the prefix.
            int n = line.indexOf("import com.fenvonor.");
            // fenvonor classes...
            if (-1 != n && line.trim().startsWith("import com.fenvonor.") &&
               // complete import statement line in one line
               line.trim().endsWith(";")) {
               // import is not .* - is a detailed import
               if (!line.trim().endsWith(".*;")) {
                  // find last ; and last . - positions
                  int lastPos = line.lastIndexOf(';');
                  // Cuts at the last dot before ';' and keeps the indentation. "import
                  // com.fenvonor.a.B;" becomes "import com.fenvonor.a.*;".
                  n = line.lastIndexOf('.', lastPos);
                  line = line.substring(0, n) + ".*;";
                  // if that line is not the same as before...
                  // so skip double lines with same import
                  if (line.equals(lastLine)) continue;
                  else {
                     lastLine = line;
                     replaced = true;
                  }
               } else {
                  // Existing wildcard imports join the duplicate check but never set replaced on
                  // their own.
                  if (line.trim().equals(lastLine.trim())) {
                     continue;
                  } else {
                     lastLine = line;
                  }
               }
            }
            // Lines are rejoined with "\n". The original line endings and any trailing newline are
            // not kept.
            if (!firstLine) {
               result.append("\n");
            } else firstLine = false;
            result.append(line);
         }
      } finally {
         reader.close();
      }
      // The file stays untouched unless at least one single-class import was rewritten.
      if (replaced) {
         // replace file: write new file
         File newFile = new File(javaFile.getAbsolutePath() + ".new");
         // remove if already exist
         if (newFile.exists()) newFile.delete();
         BufferedWriter writer = new BufferedWriter(new FileWriter(newFile),
            8192);
         try {
            writer.write(result.toString());
         } finally {
            writer.close();
         }
         // rename old file to *.bak because delete is not safe (Exception on
         // wrong file...)
         for (int n = 0; n != 1000; n++) {
            File bakFile;
            if (0 == n) bakFile = new File(javaFile.getAbsolutePath() + ".bak");
            else bakFile = new File(javaFile.getAbsolutePath() + n + ".bak");
            if (bakFile.exists()) continue;
            if (!javaFile.renameTo(bakFile))
               throw new IOException("failed to rename '" + javaFile +
                  "' to '" + bakFile + "'");
            break;
         }
         // The new content takes the original name only after the backup rename succeeded. If this
         // fails, the .new file is left behind.
         if (!newFile.renameTo(javaFile)) throw new IOException(
            "failed to rename '" + newFile + "' to '" + javaFile + "'");
      }
      return replaced;
   }

   /**
    * Use the Main-Class for converting all import statements in all java
    * source-files in one directory to package imports.
    */
   public static void main(String[] args) {
      // 0 = ok, everything else = error
      int exitcode = 1;
      // Both the command-line arguments and the system properties are registered as sources for
      // the dir parameter.
      try {
         JiveXProperties props = new JiveXProperties();
         props.addPropertyReadAccess(new ReadApplicationArguments(args));
         props.addPropertyReadAccess(new ReadSystemProperties());
         Class2PackageImport call = new Class2PackageImport();
         call.main2(props);
         exitcode = 0;
      } catch (Exception e) {
         e.printStackTrace(System.err);
      } finally {
         if (exitcode != 0) printSyntax(System.out);
         // The exit code is 0 only when main2 finished without an exception. Any failure also
         // prints the syntax.
         System.exit(exitcode);
      }
   }
}
