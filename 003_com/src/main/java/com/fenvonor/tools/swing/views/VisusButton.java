package com.fenvonor.tools.swing.views;

import com.fenvonor.tools.swing.VisusToolTipManager;
import com.fenvonor.tools.swing.models.VisusButtonActionPropertyChangeListener;
import com.fenvonor.tools.swing.models.VisusViewsPropertyNames;
import com.fenvonor.tools.swing.views.util.ButtonConfigurator;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * JButton that keeps its icon and tooltip in separate stores, so both can be hidden and shown
 * again without being lost. It tracks its action in its own field.
 */
public class VisusButton
   extends JButton
   implements VisusViewsPropertyNames
{
   /**
    * The action that is currently assigned to the Button.
    */
   private Action action = null;
   /**
    * PropertyChangeListener listening for property changes on the assigned {@link Action}.
    */
   private PropertyChangeListener actionPropertyChangeListener;
   /**
    * the icon visibility state
    */
   private boolean iconVisible;
   /**
    * store for the button icon
    */
   private Icon iconStore;
   /**
    * the tooltip visibility state
    */
   private boolean tooltipVisible;
   /**
    * store for the button tooltip
    */
   private String tooltipStore;


   /**
    * Default constructor.
    */
   public VisusButton() {
      this(null, null);
   }

   public VisusButton(Icon icon) {
      this(null, icon);
   }

   public VisusButton(String text) {
      this(text, null);
   }

   /**
    * Constructor setting text and icon for the Button
    *
    * @param text
    * @param icon
    */
   public VisusButton(String text, Icon icon) {
      // The super constructor calls the overridden setIcon while iconVisible is still false, which
      // stores the icon without showing it. It reaches JButton only through setIconVisible below.
      super(text, icon);
      iconStore = icon;
      iconVisible = true;
      setIconVisible(true);
      tooltipVisible = true;
      setToolTipVisible(true);
   }

   /**
    * Constructor creating the button from the given action.
    *
    * @param action
    */
   public VisusButton(Action action) {
      // Starts empty; text, icon and tooltip then come from the action.
      this(null, null);
      setAction(action);
   }

   /**
    * Returns the current action.
    *
    * @return the current action
    */
   public Action getAction() {
      return action;
   }

   /**
    * Sets the action for this button.
    *
    * @param a the action to set
    */
   public void setAction(Action a) {
      Action oldAction = getAction();
      if (oldAction != null) {
         // Setting an equal action again returns early and fires no event.
         if (oldAction.equals(a)) {
            return;
         }
      }

      // The old action is detached both as an action listener and from property changes. Otherwise
      // it would still run on clicks and keep updating this button.
      if (oldAction != null) {
         listenerList.remove(ActionListener.class, oldAction);
         oldAction.removePropertyChangeListener(actionPropertyChangeListener);
         actionPropertyChangeListener = null;
      }

      action = a;
      // Also runs for null, so ButtonConfigurator receives null when the action is removed.
      configurePropertiesFromAction(action);
      if (action != null) {
         // Prevents a second registration, which would run the action twice per click.
         if (!isListener(ActionListener.class, action)) {
            addActionListener(action);
         }

         actionPropertyChangeListener = createActionPropertyChangeListener(action);
         action.addPropertyChangeListener(actionPropertyChangeListener);
      } // (action != null)

      firePropertyChange("action", oldAction, action);
      revalidate();
      repaint();
   }

   /**
    * Stores the icon; it is shown only while the icon is visible.
    *
    * @param icon
    */
   public void setIcon(Icon icon) {
      // Always stored, so a later setIconVisible(true) restores it.
      iconStore = icon;
      if (iconVisible) {
         super.setIcon(icon);
      }
   }

   /**
    * Stores the tooltip; it is shown only while the tooltip is visible.
    *
    * @param tooltipText
    */
   public void setToolTipText(String tooltipText) {
      tooltipStore = tooltipText;
      if (tooltipVisible) {
         // Goes through VisusToolTipManager, whereas setToolTipVisible passes the stored text
         // straight to JButton.
         VisusToolTipManager.sharedInstance().setToolTipText(this, tooltipText);
      }
   }

   public void setIconVisible(boolean visible) {
      iconVisible = visible;
      // Hiding passes null to JButton but keeps iconStore.
      super.setIcon(iconVisible ? iconStore : null);
   }

   public boolean getIconVisible() {
      return iconVisible;
   }

   public void setToolTipVisible(boolean visible) {
      tooltipVisible = visible;
      super.setToolTipText(tooltipVisible ? tooltipStore : null);
   }

   public boolean getToolTipVisible() {
      return tooltipVisible;
   }

   /**
    * Creates and returns an instance of ActionPropertyChangeListener
    *
    * @param action
    * @return the listener for the given action
    */
   protected PropertyChangeListener createActionPropertyChangeListener(
      Action action)
   {
      return new VisusButtonActionPropertyChangeListener(this, action);
   }

   /**
    * Returns true if an ActionListener is already set.
    *
    * @param c class to be found in List
    * @param a
    * @return true if an ActionListener is already set
    */
   private boolean isListener(Class c, ActionListener a) {
      // The listener array alternates class and listener, hence the step of 2 starting at length -
      // 2. Listeners are compared by identity, not equals.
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
