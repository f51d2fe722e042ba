/*
 * Splits a name string whose parts are separated by ^ into family, given, middle, prefix and
 * suffix, trimming each part. Missing parts, null input and empty input become empty strings, and
 * parts after the fifth are ignored.
 */
package com.fenvonor.tools.core.text;

public class PersonNameParser {

  static final String COMPONENT_DELIMITER = "^";

  public static PersonNameData parse(String patientName) {
    String lastName = "";
    String firstName = "";
    String patMiddleName = "";
    String namePrefix = "";
    String nameSuffix = "";
    if (patientName != null && !patientName.isEmpty()) {
      // The backslash escapes ^, which split would otherwise read as a regex anchor. The -1 limit
      // keeps empty parts, so "Doe^^Ann" puts Ann in the middle name.
      String[] cpns = patientName.split("\\" + COMPONENT_DELIMITER, -1);
      if (cpns.length > 0) {
        lastName = cpns[0].trim();
      }
      if (cpns.length > 1) {
        firstName = cpns[1].trim();
      }
      if (cpns.length > 2) {
        patMiddleName = cpns[2].trim();
      }
      if (cpns.length > 3) {
        namePrefix = cpns[3].trim();
      }
      if (cpns.length > 4) {
        nameSuffix = cpns[4].trim();
      }
      return new PersonNameData(lastName, firstName, patMiddleName, namePrefix, nameSuffix);
    } else {
      return new PersonNameData(lastName, firstName, patMiddleName, namePrefix, nameSuffix);
    }
  }

  public record PersonNameData(String familyName, String givenName, String middleName,
      String namePrefix, String nameSuffix) {
  }
}
