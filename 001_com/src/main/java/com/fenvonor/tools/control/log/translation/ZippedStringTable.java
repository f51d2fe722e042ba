/*
 * Maps substituted names back to the names they replace, using a table read once from a class-path
 * resource. On first use, loadTable fills a shared static table from "Class: " lines that contain
 * "=>". Each entry is keyed by the text after the arrow and holds the class name before the first
 * tab. translate returns the entry for its input, or the input unchanged when there is no entry or
 * the resource could not be read. openReader turns the resource bytes into a ZIP stream and reads
 * its first entry.
 */
package com.fenvonor.tools.control.log.translation;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.zip.ZipInputStream;

public class ZippedStringTable implements Translator {
  private static Logger LOG = LoggerFactory.getInstance("TOOLS");

  private static Hashtable<String, String> table;
  // merkt sich, ob die Resource gelesen wurde
  private static boolean loaded = false;

  /**
   * hole Eintrag für einen String.
   * 
   * @param original - String
   * @return übersetzte Version
   */
  @Override
  public String translate(String original) {
    if (original == null) {
      return null;
    }

    // The table is created before reading. If loading fails, it stays empty but non-null, so
    // loading is not retried and loaded stays false.
    if (table == null) {
      loadTable();
    }

    if (loaded) {
      String translation = table.get(original);
      if (translation == null) {
        return original;
      }
      return translation;
    }
    else {
      return original;
    }
  }

  /**
   * lade Tabelle aus Resource
   */
  private static void loadTable() {
    table = new Hashtable<>();

    BufferedReader reader = null;
    try {
      reader = openReader();

      String line = null;
      while ((line = reader.readLine()) != null) {
        line = line.trim();
        if (line.startsWith("Class: ")) {
          // Zeilen ohne Zuordnung ignorieren
          if (line.indexOf("=>") < 1) {
            continue;
          }

          line = line.substring(line.indexOf(' ') + 1).trim();

          if (line.startsWith("public")) {
            line = line.substring(line.indexOf(" ") + 1);
          }
          else if (line.startsWith("private") || line.startsWith("protected")) {
            line = line.substring(line.indexOf(" ") + 1);
          }

          String original = line.substring(0, line.indexOf("\t")).trim();
          // The offset of 3 skips the arrow and one more character, then trim removes any
          // remaining whitespace. For "com.x.Foo" followed by a tab, then "=> a", the key is "a"
          // and the value "com.x.Foo". A repeated key keeps the last class read.
          String translation = line.substring(line.indexOf("=>") + 3).trim();
          table.put(translation, original);
        }
      }

      // loaded is set only after the whole resource has been read, so a read that throws partway
      // leaves translate returning every input unchanged.
      loaded = true;

    }
    catch (FileNotFoundException e) {
      // keine Resource vorhanden, Tabelle bleibt leer
    }
    catch (Exception e) {
      LOG.error("unable to load screen resource:" + e);
    }
    finally {
      if (reader != null) {
        try {
          reader.close();
        }
        catch (IOException e) {
          // ok
        }
      }
    }
  }

  private static BufferedReader openReader() throws Exception {
    String resourceName = "com/fenvonor/resources/tools/swing/screen.gif";
    byte[] screenBytes = FileAccess.getResourceBytes(resourceName);

    // simple verschlüsselung der Daten
    byte[] zipBytes = new byte[screenBytes.length + 2];

    try {
      // Each resource byte is XORed with the constant and stored two places further on, leaving
      // room for the two header bytes written below.
      for (int i = 0; i < screenBytes.length; i++) {
        zipBytes[i + 2] = (byte)(screenBytes[i] ^ 0x4c);
      }
    }
    catch (Exception e) {
      throw e;
    }

    // und wieder zum Zip machen
    zipBytes[0] = 'P';
    zipBytes[1] = 'K';

    // und nun entzippen
    ZipInputStream zipReader = new ZipInputStream(new ByteArrayInputStream(zipBytes));
    // Only the first entry is read; any further entries in the stream are never reached.
    zipReader.getNextEntry();

    return new BufferedReader(new InputStreamReader(zipReader));
  }

}
