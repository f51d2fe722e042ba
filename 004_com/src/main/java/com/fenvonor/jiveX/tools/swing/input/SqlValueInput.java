package com.fenvonor.jiveX.tools.swing.input;

import com.fenvonor.jiveX.general.data.sql.SQLValueField;

/**
 * AbstractInputField implements this together with InputComponent, so a single isEditable serves
 * both interfaces.
 */
public interface SqlValueInput {

  /**
   * Returns true if the field is editable.
   *
   * @return true if the field is editable
   */
  public boolean isEditable();

  /**
   * Returns the field name of the field.
   *
   * @return the field name of the field
   */
  public String getFieldName();

  /**
   * Returns the SQLValueField of the field.
   *
   * @return the SQLValueField of the field
   */
  public SQLValueField getSqlValueField();
}
