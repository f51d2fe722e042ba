/*
 * An ActionEvent for code that needs one without a real component. The source is a fresh Object
 * and the id is 0, and getModifiers returns whatever setModifiers stored, 0 by default.
 */
package com.fenvonor.jiveX.tools.swing.views;

import java.awt.event.ActionEvent;

public class DummyActionEvent
  extends ActionEvent
{

  private int modifiers = 0;

  public DummyActionEvent()
  {
    super(new Object(), 0, "");
  }

  public DummyActionEvent(String anActionCommand)
  {
    super(new Object(), 0, anActionCommand);
  }

  public void setModifiers(int i)
  {
    this.modifiers = i;
  }

  @Override
  public int getModifiers()
  {
    return this.modifiers;
  }

}
