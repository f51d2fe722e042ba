/*
 * Adds to the button listener: when the selected state changes, the check box menu item is
 * selected, its UI updated and it is repainted at once. Every event, selection included, is then
 * also handled by the parent.
 */
package com.fenvonor.tools.swing.models;

import com.fenvonor.tools.swing.views.VisusCheckBoxMenuItem;

import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;

public class VisusCheckBoxItemChangeListener extends VisusButtonActionPropertyChangeListener
		implements VisusViewsPropertyNames {

	public VisusCheckBoxItemChangeListener(AbstractButton b, Action a)
	{
		super(b,a);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent e) {
		VisusCheckBoxMenuItem button = (VisusCheckBoxMenuItem) getTarget();
		if(button!=null && e.getPropertyName().equals(SELECTED_KEY)){
			boolean val = ((Boolean) e.getNewValue()).booleanValue();
			button.setSelected(val);
			button.updateUI();
			button.repaint();
		}
		super.propertyChange(e);
	}

}
