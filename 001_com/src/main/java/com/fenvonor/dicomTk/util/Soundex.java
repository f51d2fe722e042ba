package com.fenvonor.dicomTk.util;

/**
 * Builds Soundex based search keys.
 */
public class Soundex {

   /**
    * Private Constructor (only static functionality)
    */
   private Soundex() {
      // Throwing here also stops instantiation through reflection.
      throw new UnsupportedOperationException("Not instantiable class.");
   }

   /**
    * This method concatenates the building blocks required for soundex searching (focus in patient name); the soundex
    * part of the key is always in upper case characters
    *
    * @param dicomTemplate optional prefix placed in front of the key
    * @param rawPatientName raw name of the patient
    * @param patientId value appended at the end of the key
    * @return the complete key of soundex search for the patient
    */
   public static String buildKey(String dicomTemplate, String rawPatientName, String patientId) {
      // Remove extra keywords from search value
      String patientName = rawPatientName.trim();
      // Only one trailing " *" wildcard is removed, and only after trimming.
      if (patientName.endsWith(" *")) {
         patientName = patientName.substring(0, patientName.length() - 2);
      }

      // rawPatientName must not be null, and the trimmed name must not be empty, because soundex()
      // reads the first character.
      StringBuilder key = new StringBuilder(soundex(patientName));

      if (dicomTemplate != null) {
         // The result is "template:CODE:patientId", or "CODE:patientId" without a template. A null
         // patientId is appended as "null".
         key.insert(0, dicomTemplate + ":");
      }
      key.append(":");
      key.append(patientId);

      return key.toString();
   }

   /**
    * Creates a four character string representing the sounds a word makes.
    */
   private static String soundex(String string) {
      char scratchArray[] = string.toUpperCase().toCharArray();
      // The first letter is kept as a letter rather than coded.
      char firstChar = scratchArray[0];
      for (int index = 0; index < scratchArray.length; index++) {
         switch (scratchArray[index]) {
            case 'B':
               scratchArray[index] = '1';
               break;
            case 'F':
               scratchArray[index] = '1';
               break;
            case 'P':
               scratchArray[index] = '1';
               break;
            case 'V':
               scratchArray[index] = '1';
               break;
            case 'C':
               scratchArray[index] = '2';
               break;
            case 'G':
               scratchArray[index] = '2';
               break;
            case 'J':
               scratchArray[index] = '2';
               break;
            case 'K':
               scratchArray[index] = '2';
               break;
            case 'Q':
               scratchArray[index] = '2';
               break;
            case 'S':
               scratchArray[index] = '2';
               break;
            case 'X':
               scratchArray[index] = '2';
               break;
            case 'Z':
               scratchArray[index] = '2';
               break;
            case 'D':
               scratchArray[index] = '3';
               break;
            case 'T':
               scratchArray[index] = '3';
               break;
            case 'L':
               scratchArray[index] = '4';
               break;
            case 'M':
               scratchArray[index] = '5';
               break;
            case 'N':
               scratchArray[index] = '5';
               break;
            case 'R':
               scratchArray[index] = '6';
               break;
            // Vowels, H, W, Y and non-letters become '0'. A '0' between two equal codes keeps both
            // of them.
            default:
               scratchArray[index] = '0';
               break;
         }
      }

      StringBuilder output = new StringBuilder(Character.toString(firstChar));
      for (int i = 1; i < scratchArray.length; i++) {
         // Adjacent equal codes collapse, including a second letter coded like the first. For
         // example, "SCHOOL" codes to 2 2 0 0 0 4 and yields "S4".
         if (scratchArray[i] != scratchArray[i - 1] && scratchArray[i] != '0') {
            output.append(Character.toString(scratchArray[i]));
         }
      }

      output.append("0000");

      // Padding and then cutting always gives four characters, e.g. "TREE" gives "T600".
      return output.toString().substring(0, 4);
   }
}
