package com.fenvonor.jiveX.tools.swing.combo;

/**
 * Label provider interface that retrieves the label for an object contained in the combo model.
 * 
 */
public interface VisusComboLabelProvider {

  /**
   * Gets the label for the given object.
   * 
   * @param object the object for which the GUI label is to be created.
   * @return the GUI label as string
   */
  String getLabel(Object object);
}
