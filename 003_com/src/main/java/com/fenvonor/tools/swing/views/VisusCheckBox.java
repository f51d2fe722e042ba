package com.fenvonor.tools.swing.views;

import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.models.VisusButtonActionPropertyChangeListener;
import com.fenvonor.tools.swing.models.VisusViewsPropertyNames;
import com.fenvonor.tools.swing.views.util.ButtonConfigurator;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * Check box that keeps a VisusAction's selected state in step with its own, through one listener
 * shared by all instances.
 */
public class VisusCheckBox
   extends JCheckBox
   implements VisusViewsPropertyNames
{
   /**
    * Shared safely because the listener reads the action from the event source. It is created
    * lazily, without locking.
    */
   private static ItemListener itemListener = null;

   /**
    * Creates a checkbox with no set text or icon and deselected.
    */
   public VisusCheckBox() {
      registerItemStateListener();
      // AbstractButton.setAction still configures the box through configurePropertiesFromAction,
      // even for null.
      setAction(null);
   }

   /**
    * Creates a checkbox with text and icon.
    *
    * @param text the text for the checkbox.
    * @param icon the icon for the checkbox.
    */
   public VisusCheckBox(String text, Icon icon) {
      super(text, icon);
      registerItemStateListener();
      setAction(null);
   }

   /**
    * Creates a checkbox where properties are taken from the Action supplied.
    *
    * @param a the Action used to specify the label for the checkbox.
    */
   public VisusCheckBox(Action a) {
      registerItemStateListener();
      setAction(a);
   }

   private void registerItemStateListener() {
      addItemListener(getItemListener());
   }

   private ItemListener getItemListener() {
      if (itemListener == null) {
         // shared listener keeping the selection state of a VisusAction in sync with the checkbox
         itemListener =
            new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
               Action action = ((AbstractButton)e.getSource()).getAction();
               // Actions of any other type are left untouched.
               if (action instanceof VisusAction) {
                  int stateChange = e.getStateChange();
                  VisusAction vaction = (VisusAction)action;
                  if (stateChange == ItemEvent.SELECTED) {
                     // Writes only when the states differ, so a change echoed back from the action
                     // cannot loop.
                     if (!vaction.isSelected()) {
                        vaction.setSelected(true);
                     }
                  } else if (stateChange == ItemEvent.DESELECTED) {
                     if (vaction.isSelected()) {
                        vaction.setSelected(false);
                     }
                  }
               }
            }
         };
      }
      return itemListener;
   }


   protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
      return new VisusButtonActionPropertyChangeListener(this, a);
   }

   /**
    * @param c
    * @param a
    * @return true if listener is already attached
    */
   protected boolean isListener(Class c, ActionListener a) {
      boolean isListener = false;
      Object[]
      listeners = listenerList.getListenerList();
      // Process the listeners last to first
      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (listeners[i] == c) {
            if (listeners[i + 1] == a) {
               isListener = true;
            }
         }
      }
      return isListener;
   }

   /**
    * Sets the identified properties from the given action.
    * <p>
    * Subclasses should override if they need to customize what is updated when a <code>Action</code> changes in
    * <code> setAction </code>.
    * </p>
    *
    * @param action the <code>Action</code> from which to configure this instance, will be <b>null</b> or <code>Action</code>
    */
   protected void configurePropertiesFromAction(Action action) {
      ButtonConfigurator.configurePropertiesFromAction(this, action);
   }
}
