/*
 * Static helpers that Visus buttons and menu items call from actionPropertyChanged to copy action
 * properties onto a component: the "visible" property sets visibility, "repaint" triggers a
 * repaint, and "SwingSelectedKey" sets selection. A single shared item listener sends the button's
 * selection back into a VisusAction, so selection flows both ways.
 */
package com.fenvonor.jiveX.tools.resources.components;

import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;

class VisusEventUtils {

	private static SelectionItemListener itemListener; 

	static void updateVisibility(JComponent component, Action action,
			String propertyName) {
			if (propertyName=="visible") { 

				// A VisusAction supplies visibility through isVisible(). For any other Action the
				// "visible" value is applied only when it is a Boolean, so a missing value leaves
				// visibility unchanged.
				if(action instanceof VisusAction){
					component.setVisible(((VisusAction)action).isVisible());
				} else { 
					
					Object value = action.getValue("visible");
					if (value instanceof Boolean) {
						component.setVisible(((Boolean)value).booleanValue());
					}
				} // /if
			} // /if
	} 
	
	static void updatePainting(JComponent component, String propertyName){
			if (propertyName=="repaint"){ 
				component.repaint();
			}
	}
	
	static void updateSelection(AbstractButton button, Action action, String propertyName){
		if(propertyName=="SwingSelectedKey"){
			Object value = action.getValue("SwingSelectedKey");
			if(value instanceof Boolean){
				boolean b = ((Boolean)value).booleanValue();
				// Selection is set only when it differs. Together with the listener's matching
				// check, this stops the button and the action from updating each other in a loop.
				if(b!=button.isSelected())
					button.setSelected(b);
			}
		}
	}
	
	static void addSelectionItemListener(AbstractButton button){
		// Every button shares one listener, created on the first call.
		if(itemListener==null)
			itemListener = new SelectionItemListener();
		button.addItemListener(itemListener);
	}
	
	private static class SelectionItemListener implements ItemListener{

		@Override
		public void itemStateChanged(ItemEvent e) {
			Object source = e.getSource();
			Action action = ((AbstractButton)source).getAction();
			// Items whose action is not a VisusAction are ignored.
			if(action!=null && action instanceof VisusAction){
				switch(e.getStateChange()){
				case ItemEvent.SELECTED:
					VisusAction vaction = (VisusAction)action;
					if(!vaction.isSelected())
						vaction.setSelected(true);
					break;
				case ItemEvent.DESELECTED:
					vaction = (VisusAction)action;
					if(vaction.isSelected())
						vaction.setSelected(false);
					break;
				}
				
			}//if
		}
		
		
	}
}
