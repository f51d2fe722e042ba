/*
 * Lists the modules a language plugin can translate, each with the exact name used in manifests,
 * and checks comma-separated name lists against them. isValidModuleNameList accepts null and skips
 * blank entries. getMissingModuleNames compares a required list with a contained list as sets of
 * trimmed names.
 */
package com.fenvonor.tools.util.resource.locale.localization_plugin;

import com.fenvonor.tools.collection.Sets;

import java.util.Set;

public enum LocalizationModule {


  COMMUNICATIONSERVER("CommunicationServer"),
  DICOM_IMPORT_GATEWAY("DICOMImportGateway"),
  DICOMViewer("DICOMViewer"),
  OfflineStorageService("OfflineStorageService"),
  RestoreClient("RestoreClient"),
  Review("Review"),
  Web("Web"),
  Mobile("Mobile"),
  MammoReportManager("MammoReportManager");


  private final String moduleName;

  private LocalizationModule(String moduleName) {
    this.moduleName = moduleName;
  }

  public String getModuleName() {
    return moduleName;
  }


  public static boolean isValidModuleNameList(String moduleNameList) {
    if (moduleNameList == null) {
      return true;
    }
    // Blank entries are skipped, but the others are compared untrimmed: in 'Web, Mobile' the entry
    // ' Mobile' does not match, so the list is invalid.
    String[] moduleNames = moduleNameList.split(",");
    for (String moduleName : moduleNames) {
      if (moduleName.trim().length() == 0) {
        continue;
      }
      if (!isValidModuleName(moduleName)) {
        return false;
      }
    }
    return true;
  }

  private static boolean isValidModuleName(String moduleName) {
    if (moduleName == null || moduleName.trim().length() == 0) {
      return false;
    }
    for (LocalizationModule module : values()) {
      if (module.getModuleName().equals(moduleName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * gibt es die geforderten module
   * @param requiredModules
   * @param containsModules
   * @return a comma separated list that contains the names of the missing required modules
   */
  public static String getMissingModuleNames(String requiredModules, String containsModules) {
    // A plugin whose contained list is exactly 'MammoReportManager' misses nothing, whatever is
    // required; 'MammoReportManager, Web' does not take this path.
    if (MammoReportManager.getModuleName().equals(containsModules)) {
      // Ausnahme: einem Sprachpaket, das nur MammoReportManager enthält, fehlt kein Modul
      return "";
    }
    Set<String> gewünschtSet = listToSet(requiredModules);
    Set<String> enthalteneSet = listToSet(containsModules);
    String result = "";
    // Names come out in HashSet order: for required 'A, B, C' and contained 'B' the result is 'A,
    // C' or 'C, A', and it is empty when nothing is missing.
    for (String gewünscht : gewünschtSet) {
      if (!enthalteneSet.contains(gewünscht)) {
        if (result.length() != 0) {
          result += ", ";
        }
        result += gewünscht;
      }
    }
    return result;
  }

  private static Set<String> listToSet(String stringList) {
    Set<String> result = Sets.newHashSet();
    // Null gives an empty set, so a null required list means no module is missing.
    if (stringList == null) {
      return result;
    }
    String[] entries = stringList.split(",");
    for (String entry : entries) {
      entry = entry.trim();
      if (entry.length() != 0)
        result.add(entry);
    }
    return result;
  }

}
