package com.fenvonor.tools.control.log.translation;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.management.LockInfo;
import java.lang.management.MonitorInfo;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.ZipInputStream;

/**
 * Maps substituted class and method names in stack traces, lock infos and monitor infos back to
 * real names, using a table loaded from a bundled resource. Without a table, inputs come back
 * unchanged.
 */
public class StackTraceTranslator {

  private static final String NEWLINE = "\n";
  private static final String JAVA_EXTENSION = ".java";
  private static Logger log = LoggerFactory.getInstance("TOOLS");

  // substituierter Klassen-Name => ClassMapping
  private static Map<String, ClassMapping> classMappings;

  // merkt sich, ob ein screen-File gefunden wurde oder nicht
  private static boolean loaded = false;

  private static class ClassMapping {
    // vollständiger Klassen-Name
    final String realName;
    // substituierte Methoden Name => Methoden Name
    final Map<String, String> methodNames;

    ClassMapping(String realName) {
      this.realName = realName;
      methodNames = new Hashtable<>();
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder("\"");
      sb.append(realName);
      sb.append("\"\n\tMethods:\n");
      sb.append(StringTool.createString(methodNames));
      sb.append("\n");
      return sb.toString();
    }
  }

  /**
   * Gib String-Repräsentation des Throwables zurück. Substituiere dabei unlesbare Namen und Stack-Trace-Zeilen.
   * 
   * @return Stack-Trace des Throwables
   */
  public static synchronized String translateThrowable(Throwable t) {
    // Every public entry point loads the default table on first use, and reset forces a reload.
    if (classMappings == null) {
      loadDefaultMappings();
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // The trace is printed and decoded with the platform charset.
    t.printStackTrace(new PrintStream(baos));

    // loaded is false when the resource was missing or unreadable, and the trace is then returned
    // as printed.
    if (!loaded) {
      return baos.toString();
    }
    return translateStackTrace(baos.toString());
  }

  /**
   * reset translation table
   */
  public static synchronized void reset() {
    classMappings = null;
    loaded = false;
  }

  public static synchronized int mappingCount() {
    if (classMappings == null) {
      loadDefaultMappings();
    }

    return classMappings.size();
  }

  /**
   * Substituiere ggf. Klassen in einem Stack-Trace-String
   * 
   */
  public static synchronized String translateStackTrace(String trace) {
    if (classMappings == null) {
      loadDefaultMappings();
    }

    // StringTokenizer skips empty lines, so blank lines are dropped. An empty trace gives an
    // empty result.
    StringTokenizer button = new StringTokenizer(trace, NEWLINE, false);
    // The header line is translated like the other lines.
    String translated = "";

    while (button.hasMoreTokens()) {
      String line = button.nextToken();

      // z.B.: "at pkg.Button.method(Button.java:112)"
      if (line.trim().startsWith("at ")) {
        line = translateStackLine(line);
      }
      // und z.B.: pkg.Button: abc
      else if (line.indexOf(": ") != -1) {
        // Ersetze den Klassennamen, falls vorhanden
        int start = line.startsWith("Caused by: ") ? "Caused by: ".length() : 0;
        int end = line.indexOf(": ", start);
        if (end == -1) {
          end = line.length();
        }
        String className = line.substring(start, end);
        // Matches only when the whole text before the next ": " after an optional "Caused by: "
        // is a substituted name.
        if (classMappings.containsKey(className)) {
          ClassMapping mapping = classMappings.get(className);
          line = line.substring(0, start) + mapping.realName + line.substring(end);
        }

        // ersetze also caused by <szClassName> <text>
        final String CAUSED_BY = "(caused by ";
        int pos = line.indexOf(CAUSED_BY);
        if (pos != -1 && line.indexOf(": ", pos) != -1) {
          // Schau, ob die Klasse in der Liste ist
          className = line.substring(pos + CAUSED_BY.length(), line.indexOf(": ", pos));
          if (classMappings.containsKey(className)) {
            ClassMapping mapping = classMappings.get(className);

            String z_aus_class = mapping.realName;

            // Klassenname hinter "(caused by " ersetzen
            line = line.substring(0, pos + CAUSED_BY.length()) + z_aus_class
            // Rest ab dem Doppelpunkt hinter der Klasse
                + line.substring(line.indexOf(": ", pos));
          }
        }
      }
      else if (classMappings.containsKey(line)) {
        line = classMappings.get(line).realName;
      }

      // Every line, the last one included, ends with a newline.
      translated += line + NEWLINE;
    }
    return translated;
  }

  /**
   * Suche und ersetze den Klassennamen einer einzelnen Stack-Trace-Zeile
   * 
   * @param original - zu untersuchende Zeile
   * @return veränderte oder unveränderte Zeile
   */
  public static synchronized String translateStackLine(String original) {
    if (classMappings == null) {
      loadDefaultMappings();
    }

    // Expects "at " at the start after trimming, since the first three characters are cut off as
    // that prefix.
    String line = original.trim();
    int posJava = line.toLowerCase().lastIndexOf(JAVA_EXTENSION);
    if (posJava == -1) {
      // Nur Java Zeilen werden übersetzt
      return original;
    }
    int posPara = line.indexOf('(');
    if (posPara == -1) {
      // Nur Java Zeilen mit Parameterklammer werden übersetzt
      return original;
    }
    // The last dot before "(" separates the class from the method.
    int posPunkt = line.substring(0, posPara).lastIndexOf('.');
    if (posPunkt == -1) {
      // Nur etwas mit einer Paketbeschreibung und der Methode
      return original;
    }
    // Jetzt den Namen der Klasse bestimmen
    String szClassName = line.substring(3, posPunkt).trim();
    if (classMappings.containsKey(szClassName)) {
      // Den Namen der Methode bestimmen, Namen dann ändern.
      String szOldMethodName = line.substring(posPunkt + 1, posPara);
      ClassMapping mapping = classMappings.get(szClassName);
      String realName = mapping.realName;
      // Example: "at a.b(a.java:12)" with a mapped to com.x.Real and b to run gives "\tat
      // com.x.Real.run(Real.java:12)". Everything from ".java" on is kept, and the result is
      // always tab-indented.
      realName = realName.substring(realName.lastIndexOf('.') + 1);
      String szMethod = mapping.methodNames.get(szOldMethodName);
      // Methods without an entry keep their substituted name.
      if (szMethod == null) {
        szMethod = szOldMethodName;
      }
      // Hier die Klasse und Methode zusammen setzen.
      return "\tat " + mapping.realName + "." + szMethod + "(" + realName + line.substring(posJava);
    }

    return original;
  }

  public static synchronized StackTraceElement translateElement(StackTraceElement element) {
    if (classMappings == null) {
      loadDefaultMappings();
    }

    if (classMappings.containsKey(element.getClassName())) {
      ClassMapping mapping = classMappings.get(element.getClassName());
      String szOldMethodName = element.getMethodName();
      String szMethod = szOldMethodName;
      if (mapping.methodNames.containsKey(szOldMethodName)) {
        szMethod = mapping.methodNames.get(szOldMethodName);
      }
      String fileName = element.getFileName();
      // The file name is replaced only when the substituted class name contains the file name up
      // to its first dot, e.g. "a.java" in class "a" becomes "Real.java".
      if (fileName != null && fileName.toLowerCase().endsWith(JAVA_EXTENSION)) {
        fileName = StringTool.getStringBeforeFirst(fileName, '.');
        if (element.getClassName().indexOf(fileName) != -1) {
          fileName = StringTool.getStringAfterLast(mapping.realName, '.') + ".java";
        }
      }
      return new StackTraceElement(mapping.realName, szMethod, fileName, element.getLineNumber());
    }

    return element;
  }

  public static synchronized LockInfo translateLockInfo(LockInfo info) {
    if (classMappings == null) {
      loadDefaultMappings();
    }

    String className = info.getClassName();
    if (classMappings.containsKey(className)) {
      ClassMapping mapping = classMappings.get(className);
      // Only the class name is replaced, and the identity hash code is kept.
      return new LockInfo(mapping.realName, info.getIdentityHashCode());
    }

    return info;
  }

  public static synchronized MonitorInfo translateMonitorInfo(MonitorInfo info) {
    if (classMappings == null) {
      loadDefaultMappings();
    }

    String className = info.getClassName();
    if (classMappings.containsKey(className)) {
      ClassMapping mapping = classMappings.get(className);
      // Only monitors of a mapped class are rebuilt. Otherwise the locked frame is not translated
      // either.
      StackTraceElement ste = translateElement(info.getLockedStackFrame());
      return new MonitorInfo(mapping.realName, info.getIdentityHashCode(), info.getLockedStackDepth(), ste);
    }

    return info;
  }

  /**
   * Lade die Standard-Mappingdatei
   */
  public static void loadDefaultMappings() {
    String mappingFileName1 = "com/fenvonor/resources/tools/swing/screen.gif";

    loadMappings(mappingFileName1);
  }

  /**
   * Lade eine Mappingdatei (siehe ClassMapping.toString)
   * 
   * @param fileName - datei mit Mapping Tabelle
   */
  public static synchronized void loadMappings(String fileName) {
    // The table is replaced before reading, so a null name or a failed read leaves it empty or
    // partly filled. loaded is set only after the whole file has been read.
    classMappings = new Hashtable<>();
    if (fileName == null) {
      return;
    }

    try (BufferedReader reader = openMappingReader(fileName)) {
      String line = null;
      boolean class_change = false;
      // class_change means line already holds the next "Class: " header, so it is reprocessed
      // without a new read.
      while (class_change || ((line = reader.readLine()) != null)) {
        class_change = false;

        line = line.trim();
        if (!line.startsWith("Class: ")) {
          continue;
        }

        // Drops "Class: ", then one visibility word and "abstract" if present. Expects the real
        // name before the first tab and the substituted name after the last tab.
        line = line.substring(line.indexOf(' ') + 1).trim();

        if (line.startsWith("public")) {
          line = line.substring(line.indexOf(" ") + 1);
        }
        else if (line.startsWith("private") || line.startsWith("protected")) {
          line = line.substring(line.indexOf(" ") + 1);
        }

        if (line.startsWith("abstract")) {
          line = line.substring(line.indexOf(" ") + 1);
        }

        // Klassenname vor dem ersten Tab, substituierter Name nach dem letzten Tab
        String original = line.substring(0, line.indexOf("\t")).trim();
        String translation = line.substring(line.lastIndexOf("\t") + 1).trim();

        // NameNotChanged steht für einen unveränderten Klassennamen
        if (translation.equals("NameNotChanged")) {
          // The key is then the real name itself.
          translation = original;
        }

        // Klassenzeile zu Ende, nun Methodenzeilen
        ClassMapping mapping = new ClassMapping(original);
        // A class ends at end of file, at an empty line, at a new "Class: " header, or at the end
        // of its method block.
        while (true) {
          boolean end = false;
          line = reader.readLine();
          if (line == null) {
            break;
          }
          else if (line.startsWith("Class: ")) {
            // Neue Klasse kommt an, Schleife abbrechen
            class_change = true;
            break;
          }
          else if ("".equals(line.trim())) {
            // Leerzeile beendet die Klasse
            break;
          }
          else if (line.trim().startsWith("MethodsOf:")) {
            // nun die eingerückten Methodenzeilen
            while (true) {
              line = reader.readLine();
              if (line == null) {
                end = true;
                break;
              }
              // Method lines start with two tabs. The first other line ends the block, and a
              // "Class: " header there is reprocessed.
              if (!line.startsWith("\t\t")) {
                // keine Methodenzeile mehr, Klasse beenden
                class_change = line.startsWith("Class: ");
                end = true;
                break;
              }

              // Expects "name(params)\t=>\tsubstituted", and pos + 4 skips the tab, arrow and tab.
              // For example, "\t\tpublic void run(int)\t=>\ta" maps a to run.
              int pos = line.indexOf("\t=>\t");
              if (pos == -1) {
                // Wenn es keine Veränderung gibt, dann Methode ohne Eintrag
              }
              else {
                // Die substituierten abziehen
                String substitutedName = line.substring(pos + 4).trim();
                // Vorderer Teil verwerfen
                String method_name = line.substring(0, line.lastIndexOf('('));
                // Wir brauchen den Namen, nicht die Parameter
                method_name = method_name.substring(method_name.lastIndexOf(" ") + 1);

                // doppelter substituierter Name wird auf sich selbst abgebildet
                if (!mapping.methodNames.containsKey(substitutedName)) {
                  mapping.methodNames.put(substitutedName, method_name);
                }
                else {
                  mapping.methodNames.put(substitutedName, substitutedName);
                }
              }
            }
          }

          if (end) {
            break;
          }
        }
        // The key is the substituted name, or the real name for NameNotChanged. A repeated key
        // overwrites the earlier class.
        classMappings.put(translation, mapping);
      }
      loaded = true;
    }
    catch (FileNotFoundException e) {
      // keine Mappingdatei vorhanden
    }
    catch (Exception e) {
      log.error("unable to load screen resource:" + e);
    }
  }

  private static BufferedReader openMappingReader(String fileName) throws Exception {

    byte[] mapBytes = FileAccess.getResourceBytes(fileName);

    InputStream zipReader;
    // Names ending in change.log are read as plain text. All others are XORed, prefixed with "PK"
    // and unzipped, and only the first entry is read.
    if (fileName.endsWith("change.log")) {
      // Die Datei ist unverschlüsselt
      zipReader = new ByteArrayInputStream(mapBytes);
    }
    else {
      // simple verschlüsselung der Daten
      byte[] zipBytes = new byte[mapBytes.length + 2];

      try {
        for (int i = 0; i < mapBytes.length; i++) {
          zipBytes[i + 2] = (byte)(mapBytes[i] ^ 0x4c);
        }
      }
      catch (Exception e) {
        throw e;
      }

      // und wieder zum Zip machen
      zipBytes[0] = 'P';
      zipBytes[1] = 'K';

      // und nun entzippen
      ZipInputStream unzippedStream = new ZipInputStream(new ByteArrayInputStream(zipBytes));
      unzippedStream.getNextEntry();
      zipReader = unzippedStream;
    }
    return new BufferedReader(new InputStreamReader(zipReader));
  }
}
