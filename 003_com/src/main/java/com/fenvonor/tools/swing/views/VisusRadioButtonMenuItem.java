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
import javax.swing.JRadioButtonMenuItem;

/**
 * JX swing radio menu element for GUI that can be separated from all user function
 * specific settings.
 *
 */
public class VisusRadioButtonMenuItem extends JRadioButtonMenuItem implements VisusViewsPropertyNames {

	/**
	 * performer
	 */
	private Action action = null;
	/**
	 * Kept so this exact listener can be removed from the old action.
	 */
	private PropertyChangeListener actionPropertyChangeListener;
	
	/**
	 * Shared ItemListener that keeps the selected state of a
	 * <code>VisusAction</code> in line with the item state.
	 */
	private static ItemListener itemListener = null;
	
	/**
	 * Constructor
	 */
	public VisusRadioButtonMenuItem() {
	   // No action is linked; only the shared item listener is added.
	   registerItemStateListener();
	}

	/**
	 * Construction
	 * 
	 * @param text	the button's text	
	 */
	public VisusRadioButtonMenuItem(String text) {
		super(text);
	    registerItemStateListener();
	}

	/**
	 * Creates menu item with specified Action.
	 *
	 * @param newAction the <code>Action</code> for the <code>AbstractButton</code>, or <code>null</code>
	 */
	public VisusRadioButtonMenuItem(VisusAction newAction) {
	    registerItemStateListener();
	    setAction(newAction);
	}

      /**
       * Returns the <code>Action</code> for the <code>actionCommand</code>
       * property.
       *
       * @return	the <code>Action</code> for this <code>AbstractButton</code>,
       *			or <code>null</code>
       * @see #setAction
       */
      public Action getAction() {
         return action;
      }

      /**
       * Sets the <code>Action</code> for the <code>actionCommand</code> property
       * of this button, and sets properties on this button that are taken
       * from <code>newAction</code>.
       *
       * @param newAction 	the <code>Action</code> for the <code>VisusRadioButtonMenuItem</code>,
       *                	or <code>null</code>
       */
      public void setAction(VisusAction newAction) {
         // Takes only VisusAction. A call with a plain Action resolves to the inherited
         // setAction(Action), which does not set the field read by getAction here.
         Action oldAction = getAction();

         // Take no action if action is already in effect
         if (oldAction != null && oldAction.equals(newAction)) return;

         // Detach the old action before linking the new one, so it no longer gets clicks.
         if (oldAction != null) {
             listenerList.remove(ActionListener.class, oldAction);
             oldAction.removePropertyChangeListener(actionPropertyChangeListener);
             actionPropertyChangeListener = null;
         }
         action = newAction;
         configurePropertiesFromAction(action);
         if (action != null) {
             // Don't add if it is already a listener
        	 	if (!isListener(ActionListener.class, action)) {
                addActionListener(action);
        	 	}

             // Reverse linkage:
             actionPropertyChangeListener = createActionPropertyChangeListener(action);
             action.addPropertyChangeListener(actionPropertyChangeListener);
         }
         // Fired only after the new action is fully linked.
         firePropertyChange("action", oldAction, action);
         revalidate();
         repaint();
      }

      /**
       * Subclasses that want to handle <code>JComponent</code> properties
       * differently than the <code>Action</code> the button is linked
       * to should override this.
       *
       * @param newAction the <code>Action</code> the button is to be linked to
       * @see Action
       */
		protected PropertyChangeListener createActionPropertyChangeListener(Action newAction) {
         return new VisusButtonActionPropertyChangeListener(this, newAction);
     }

      /**
       * Checks if specified action is already in listener list
       *
       * @param listenerClass listener class to look for
       * @param listener Action to be tested
       * @return true if this listener exists in list
       */
      private boolean isListener(Class listenerClass, ActionListener listener) {
      	boolean isListener = false;
          Object[] listeners = listenerList.getListenerList();
          // Process the listeners last to first
          for (int i = listeners.length-2; i>=0; i-=2) {
              // Pairs of class and listener at even/odd indices; compared by reference.
              if (listeners[i]== listenerClass && listeners[i+1]== listener) {
              	isListener = true;
              }
          }
          return isListener;
      }

      /**
       * Factory method which sets the <code>JComponent</code> properties which
       * are taken from this <code>Action</code>.
       *
       * @param action the <code>Action</code> from which to get the properties,
       *		                or <code>null</code>
    @see Action
       */
      protected void configurePropertiesFromAction(Action action) {
   		ButtonConfigurator.configurePropertiesFromAction(this, action);
      }
      
	   /**
	    * Returns the single <code>ItemListener</code>.
	    * 
	    * @return	<code>ItemListener</code>. This listener passes the item state
	    *           on to the selected state of a <code>VisusAction</code>
	    */
		private static ItemListener getItemListener() {
			// Created on first use and then shared by every item, so each item holds the same
			// listener.
			if (itemListener == null) {
			
				itemListener = new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						// getAction() returns this class's field, so only actions set through
						// setAction(VisusAction) are seen.
						Action action = ((AbstractButton)e.getSource()).getAction();
						// Any other action type, or no action, is ignored.
						if (action instanceof VisusAction) {							
							int stateChange = e.getStateChange();
							VisusAction vaction = (VisusAction) action;
							if (stateChange == ItemEvent.SELECTED) {					
								// Sets the action only when it differs, so a change the action
								// feeds back to the item ends here instead of looping.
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

	/**
	 * Called by every constructor.
	 */
	private void registerItemStateListener() {
		addItemListener(getItemListener());
	}
}
