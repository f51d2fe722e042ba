/*
 * Maps a drawing schema and sector name to a fixed coded anatomic location for breast imaging. The
 * table is filled once in the static initialiser and only read afterwards. getSectorCode joins its
 * two arguments into a single key.
 */
package com.fenvonor.dicomTk.sr.breastimaging;

import com.fenvonor.dicomTk.codes.DicomCode;

import java.util.Hashtable;

public class SRBreastImagingSectorCodes {

   /**
    * Raw Hashtable keyed by the schema name followed directly by the sector text, such as Clock7
    * or MLO2.
    */
   private static Hashtable sectorCodes;


   static {
      sectorCodes = new Hashtable();
      sectorCodes.put("Clock1", new DicomCode("F-01781", "1 o'clock position", "SRT"));
      sectorCodes.put("Clock2", new DicomCode("F-01782", "2 o'clock position", "SRT"));
      sectorCodes.put("Clock3", new DicomCode("F-01783", "3 o'clock position", "SRT"));
      sectorCodes.put("Clock4", new DicomCode("F-01784", "4 o'clock position", "SRT"));
      sectorCodes.put("Clock5", new DicomCode("F-01785", "5 o'clock position", "SRT"));
      sectorCodes.put("Clock6", new DicomCode("F-01786", "6 o'clock position", "SRT"));
      sectorCodes.put("Clock7", new DicomCode("F-01787", "7 o'clock position", "SRT"));
      sectorCodes.put("Clock8", new DicomCode("F-01788", "8 o'clock position", "SRT"));
      sectorCodes.put("Clock9", new DicomCode("F-01789", "9 o'clock position", "SRT"));
      sectorCodes.put("Clock10", new DicomCode("F-0178A", "10 o'clock position", "SRT"));
      sectorCodes.put("Clock11", new DicomCode("F-0178B", "11 o'clock position", "SRT"));
      sectorCodes.put("Clock12", new DicomCode("F-0178C", "12 o'clock position", "SRT"));
      // CC and MLO sectors 1 to 4 map to the same four quadrant codes, so both views resolve to
      // one location.
      sectorCodes.put("CC1", new DicomCode("T-04002", "Upper inner quadrant of breast", "SRT"));
      sectorCodes.put("CC2", new DicomCode("T-04004", "Upper outer quadrant of breast", "SRT"));
      sectorCodes.put("CC3", new DicomCode("T-04003", "Lower inner quadrant of breast", "SRT"));
      sectorCodes.put("CC4", new DicomCode("T-04005", "Lower outer quadrant of breast", "SRT"));
      sectorCodes.put("MLO1", new DicomCode("T-04002", "Upper inner quadrant of breast", "SRT"));
      sectorCodes.put("MLO2", new DicomCode("T-04004", "Upper outer quadrant of breast", "SRT"));
      sectorCodes.put("MLO3", new DicomCode("T-04003", "Lower inner quadrant of breast", "SRT"));
      sectorCodes.put("MLO4", new DicomCode("T-04005", "Lower outer quadrant of breast", "SRT"));
      // Sector 5 of CC and MLO, and Clock13, all stand for the nipple and use a different coding
      // scheme from the other entries.
      sectorCodes.put("CC5", new DicomCode("T-04100", "Nipple", "SNM3"));
      sectorCodes.put("MLO5", new DicomCode("T-04100", "Nipple", "SNM3"));
      sectorCodes.put("Clock13", new DicomCode("T-04100", "Nipple", "SNM3"));
   }


   /**
    * Keys are joined by plain concatenation: ("Clock", "10") looks up Clock10, while ("Clock",
    * "1") looks up Clock1. Any key not in the table returns null. That includes a null schema,
    * which concatenates to the text "null".
    */
   public static DicomCode getSectorCode(String schema, String sector) {
      if (sectorCodes.containsKey(schema+sector)) {
         return (DicomCode) sectorCodes.get(schema+sector);
      } else
         return null;
   }
}
