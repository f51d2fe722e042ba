/*
 * Defines the fixed string keys under which CadConfigCommandRegistrar stores, looks up and removes
 * its actions; the private constructor prevents instances.
 */
package com.fenvonor.jiveX.viewer.features.cad.marker.config;

/**
 * Holds the ResourceActionRegistry keys. The registrar registers, removes and looks up actions only through
 * these constants, so each value must stay unique.
 */
class CadConfigCommands {

  private CadConfigCommands() {}

  /**
   * Each value serves both as the registry key and as the name given to the BaseAction
   * constructor, so changing one changes the command name callers must use.
   */
  static final String SELECT_FINDING_TYPE = "CMD_CADCFG_SELECT_FINDING_TYPE";
  static final String GRAPHIC_NEVER = "CMD_CADCFG_GRAPHIC_NEVER";
  static final String GRAPHIC_ALWAYS = "CMD_CADCFG_GRAPHIC_ALWAYS";
  static final String GRAPHIC_CONDITIONAL = "CMD_CADCFG_GRAPHIC_CONDITIONAL";
  static final String TEXT_NEVER = "CMD_CADCFG_TEXT_NEVER";
  static final String TEXT_ALWAYS = "CMD_CADCFG_TEXT_ALWAYS";
  static final String COLOR_FIXED = "CMD_CADCFG_COLOR_FIXED";
  static final String COLOR_DYNAMIC = "CMD_CADCFG_COLOR_DYNAMIC";
  static final String SELECT_ANNOTATION_TYPE = "CMD_CADCFG_SELECT_ANNOTATION_TYPE";
  static final String VISIBILITY_THRESHOLD = "CMD_CADCFG_VISIBLITY_THRESHOLD";
  static final String TEXT_PATTERN = "CMD_CADCFG_TEXT_PATTERN";
  static final String FIXED_COLOR_SELECTION = "CMD_CADCFG_FIXED_COLOR_SELECTION";
  static final String DYNAMIC_COLOR_ADAPTATION = "CMD_CADCFG_DYNAMIC_COLOR_ADAPTATION";

}
