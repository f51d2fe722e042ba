/*
 * Holds the element and attribute names used in extraction configuration, plus the TEXT and NUM
 * column type strings; the private constructor keeps the class from being instantiated.
 */
package com.fenvonor.jiveX.tools.sr.extraction;

public class SRExtractionDefinitionConst {
  public static final String ELEM_PATH_DEFINITIONS = "PathDefinitions";
  public static final String ELEM_PATH_DEFINITION = "PathDefinition";
  public static final String ELEM_CONDITIONS = "Conditions";

  public static final String ATTR_ALIAS = "Alias";
  public static final String ATTR_DESCRIPTION = "Description";
  public static final String ATTR_COLUMN = "Column";
  public static final String ATTR_TYPE = "Type";
  public static final String ATTR_PATH = "Path";

  public static final String COL_TYPE_TEXT = "TEXT";
  public static final String COL_TYPE_NUM = "NUM";

  private SRExtractionDefinitionConst() {
    // prevent instantiation
  }
}
