/*
 * A JCheckBox that keeps a VisusAction's selected flag in step with the box. Every instance
 * registers one shared ItemListener, which copies SELECTED and DESELECTED item events to the
 * button's action. Properties are taken from the action through ButtonConfigurator, and action
 * property changes reach the box through a VisusButtonActionPropertyChangeListener.
 */
package com.fenvonor.jiveX.tools.swing.views;

import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.actions.VisusButtonActionPropertyChangeListener;
import com.fenvonor.jiveX.tools.swing.actions.VisusViewsPropertyNames;
import com.fenvonor.jiveX.tools.swing.views.util.ButtonConfigurator;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class VisusCheckBox extends JCheckBox implements VisusViewsPropertyNames {

  /**
   * One listener is shared by every VisusCheckBox; it finds the box from each event's source, so
   * it holds no per-instance state.
   */
  private static ItemListener itemListener = null;

	/**
	 * Creates an initially unselected checkbox button
	 * with no text and no icon.
	 */
	@Deprecated
	public VisusCheckBox() {
		this.registerItemStateListener();
		
		// With no previous action, setAction(null) still calls configurePropertiesFromAction, here
		// with null.
		this.setAction(null);
	}
	
	/**
	 * Creates an initially unselected checkbox with
	 * text and icon and uses the specified icon.
	 */
	@Deprecated
	public VisusCheckBox(String text, Icon icon) {
		super(text, icon);

		this.registerItemStateListener();
		
		this.setAction(null);
	}

	public VisusCheckBox(Action a) {
		this.registerItemStateListener();
		
		this.setAction(a);
	}
	
	private void registerItemStateListener() {
	  this.addItemListener(getItemListener());
	}
	
	@SuppressWarnings("serial")
  private ItemListener getItemListener() {
	  if(itemListener == null) {
	    itemListener = new ItemListener() {
	      
	      @Override
	      public void itemStateChanged(ItemEvent e) {
	        Action action = ((AbstractButton) e.getSource()).getAction();
	        
	        // Events from boxes without a VisusAction are ignored, and the action's flag is set
	        // only when it differs from the new item state.
	        if(action instanceof VisusAction) {
	          int stateChange = e.getStateChange(); 
	          VisusAction vaction = (VisusAction) action;
	          if(stateChange == ItemEvent.SELECTED) {
	            
	            if(!vaction.isSelected()) {
	              vaction.setSelected(true);
	            } 
	          } else if(stateChange == ItemEvent.DESELECTED) {
	            if(vaction.isSelected()) {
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
	 * {@inheritDoc}
	 */
	@Override
  protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
		return new VisusButtonActionPropertyChangeListener(this, a);
	}
	
	/**
	 * The listener array holds class and listener in pairs, so the loop steps by 2 from the last
	 * pair; with two listeners the length is 4 and i takes 2, then 0. Matching is by identity, and
	 * the result is true if any pair matches.
	 */
	protected boolean isListener(Class cls, ActionListener action) {
		boolean isListener = false;
		Object[] listeners = listenerList.getListenerList();
		// Scan the listener list last to first for the class/listener pair

		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==cls && listeners[i+1]==action) {
				isListener = true;
			}
		}
		return isListener;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
  protected void configurePropertiesFromAction(Action a) {
		ButtonConfigurator.configurePropertiesFromAction(this, a);
	}
	  
}
