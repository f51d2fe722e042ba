package com.fenvonor.jiveX.tools.swing.text.sql;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

/**
 * SQLEditorKit
 * Bietet die Darstellungs Factory für alle Controls, welche SQL darstellen
 */
public class  SQLEditorKit extends StyledEditorKit
{
  private static final long serialVersionUID = 1L;
  /**
   * One factory is created per kit and returned unchanged on every getViewFactory call, so all
   * views of this kit share it.
   */
  private ViewFactory sqlViewFactory;

  {
    sqlViewFactory = new SQLViewFactory();
  }

  @Override
  public ViewFactory getViewFactory()
  {
    return sqlViewFactory;
  }
}
