/*
 * ButtonActionListener for an ActionCheckBoxMenuItem: on selection changes it sets the item's
 * state, refreshes its UI delegate and repaints it, then hands every event to the normal dispatch.
 */
package com.fenvonor.jiveX.tools.swing.actions;

import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;

public class SelectedButtonActionListener
    extends ButtonActionListener
    implements ActionKeys
{

  public SelectedButtonActionListener(AbstractButton button, Action action)
  {
    super(button, action);
  }

  @Override
  public void propertyChange(PropertyChangeEvent event)
  {
    // workaround: the check box icon doesn't update on its own
    com.fenvonor.jiveX.tools.swing.views.ActionCheckBoxMenuItem mi = (com.fenvonor.jiveX.tools.swing.views.ActionCheckBoxMenuItem)
        getComponent();
    // The weakly held item may already be collected; in that case the superclass handles
    // unregistering.
    if (mi != null && event.getPropertyName().equals("SwingSelectedKey"))
    {
      mi.setSelected(((Boolean) event.getNewValue()).booleanValue());
      mi.updateUI();
      mi.repaint();
    }
    // Runs for every event, so selection is also set again there and other properties are handled
    // as usual.
    super.propertyChange(event);
  }
}
