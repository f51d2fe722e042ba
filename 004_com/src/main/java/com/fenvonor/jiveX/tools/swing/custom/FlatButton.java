/*
 * Gives an action-driven button a plain basic UI with no border, and updateUI reinstalls that UI
 * so a look-and-feel change does not replace it.
 */
package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicButtonUI;

public class FlatButton extends JButton
{
  public FlatButton(BaseAction action)
  {
    super(action);
  }

  public void setFlatLook(JPanel jPanel)
  {
    this.setBorder(null);

    super.setUI(new FlatButtonUI());
  }  
  
  public void updateUI()
  {
    super.setUI(new FlatButtonUI());
  }
  
  private static class FlatButtonUI extends BasicButtonUI
  {
  }
}
