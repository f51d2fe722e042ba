package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action for handling popup of the multi function button menu.
 */
class PopupAction extends ActionBase
{
  final MultiFunctionButton owner;
  
  PopupAction(MultiFunctionButton owner, String actionCommand)
  {
    super(actionCommand);
    this.owner = owner;
  }
  
  /**
   * Forwards each action to the owning button, which opens its menu below the main button.
   */
  public void actionPerformed(ActionEvent ae)
  {
    owner.togglePopup();
  }
}
