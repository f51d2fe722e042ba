package com.fenvonor.jiveX.viewer.components.template.model;

/**
 * Visibility of template to specific user scopes.
 */
public enum TemplateVisibility {
  USER,
  GROUP,
  /**
   * JAXB marks a template left by the no-arg constructor, and isValid rejects it.
   */
  ALL, HISTORY, CONFIGURATION_VALUE, JAXB
}
