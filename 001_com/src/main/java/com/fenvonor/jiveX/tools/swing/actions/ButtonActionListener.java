/*
 * Mirrors changes of an Action's properties onto an AbstractButton that is held only weakly
 * through WeakActionListener. Each event first reads the button: if it has been collected, the
 * listener unregisters from the event's source action. Events arriving off the event dispatch
 * thread are re-posted there, so all button updates run on that thread. The property name then
 * selects which button setter receives the new value, and names not matched below are ignored.
 */
package com.fenvonor.jiveX.tools.swing.actions;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class ButtonActionListener
    extends WeakActionListener
    implements ActionKeys
{
  /**
   * Used only to report accelerator values of an unsupported type.
   */
  Logger logger = LoggerFactory.getInstance("jx.gui.action");

  public ButtonActionListener(AbstractButton button, Action action)
  {
    super(button, action);
  }

  @Override
  public void propertyChange(final PropertyChangeEvent e)
  {
    final String propertyName = e.getPropertyName();
    AbstractButton button = (AbstractButton) getComponent();
    if (button == null)
    { // The button has been GC'ed, so remove the action
      ((Action) e.getSource()).removePropertyChangeListener(this);
      return;
    }
    if (!SwingUtilities.isEventDispatchThread())
    {
      // re-dispatch the change on the EDT
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          // The re-run reads the weak reference again, so a button collected in the meantime takes
          // the unregister path above.
          propertyChange(e);
        }
      });
      return;
    }

    // These literals equal the Swing Action and ActionKeys key names ("Name", "SmallIcon",
    // "visible" and so on), so they must change together with those keys.
    if (propertyName.equals("Name"))
    {
      String text = (String) e.getNewValue();
      // a "notext" client property suppresses the text
      if (button.getClientProperty("notext") == null)
      {
        button.setText(text);
      }
    }
    else if (propertyName.equals("ShortDescription"))
    {
      // The tooltip is rebuilt from the whole action, not just the new description, so accelerator
      // text can be included.
      com.fenvonor.jiveX.tools.swing.views.widgets.ActionConfigurator
          .configureTooltip(button, (Action) e.getSource());
    }
    else if (propertyName.equals("enabled"))
    {
      // AbstractAction fires "enabled" from setEnabled, so BaseAction locking and unlocking reach
      // the button through this branch.
      button.setEnabled(((Boolean) e.getNewValue()).booleanValue());
    }
    else if (propertyName.equals("SmallIcon"))
    {
      Icon icon = (Icon) e.getNewValue();
      button.setIcon(icon);
    }
    else if (propertyName.equals("SelectedIcon"))
    {
      Icon icon = (Icon) e.getNewValue();
      button.setSelectedIcon(icon);
    }
    else if (propertyName.equals("MnemonicKey"))
    {
      Integer mnemonic = (Integer) e.getNewValue();
      button.setMnemonic(mnemonic.intValue());
    }
    else if (propertyName.equals("visible"))
    {
      // Going through toString accepts both Boolean and String values; for example "TRUE" shows
      // the button, while "yes" hides it.
      button.setVisible(Boolean.valueOf(e.getNewValue().toString())
          .booleanValue());
    }
    else if (propertyName.equals("AcceleratorKey"))
    {
      // JMenu is excluded because Swing's JMenu.setAccelerator throws an Error.
      if (button instanceof JMenuItem && !(button instanceof JMenu))
      {
        Object accel = e.getNewValue();
        KeyStroke keyStroke = null;
        if (accel instanceof String)
        {
          // Parses forms such as "control S"; an unparseable string yields null and clears the
          // accelerator.
          keyStroke = KeyStroke.getKeyStroke((String) accel);
        }
        else if (accel instanceof KeyStroke)
        {
          keyStroke = (KeyStroke) accel;
        }
        else
        {
          // A null value clears the accelerator silently; any other type is logged and also clears
          // it.
          if (accel != null)
          {
            logger.error("unsupported class for keystroke:" +
                accel.getClass());
          }
        }
        ((JMenuItem) button).setAccelerator(keyStroke);
        // configure tooltip after installing an "keystroke"
        com.fenvonor.jiveX.tools.swing.views.widgets.ActionConfigurator
            .configureTooltip(button, (Action) e.getSource());

        // The accelerator text changes the item's preferred width, so layout is redone.
        button.revalidate();
      }
    }
    else if (propertyName.equals("SwingSelectedKey"))
    {
      // "SwingSelectedKey" matches Action.SELECTED_KEY, the checked state of toggle actions.
      button.setSelected(((Boolean) e.getNewValue()).booleanValue());
    }

  }
}
