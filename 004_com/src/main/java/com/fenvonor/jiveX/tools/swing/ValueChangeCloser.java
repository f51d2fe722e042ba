package com.fenvonor.jiveX.tools.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

/**
 * Hides the dialog as soon as the value of its option pane
 * is set to a real value while the dialog is visible.
 * 
 **/
class ValueChangeCloser
implements PropertyChangeListener
{
	/**
	 * The dialog this listener hides; it is fixed at construction even if the pane later builds
	 * another dialog.
	 */
	final ScalingDialog d;
	final VisusOptionPane owner;

	ValueChangeCloser( VisusOptionPane c, ScalingDialog d )
	{
		owner = c;
		this.d = d;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) 
	{
		// Hides only a visible dialog, and only for a value change on its own pane. null and
		// UNINITIALIZED_VALUE are resets, not answers.
		if (d.isVisible() && (e.getSource() == owner)
			&& e.getPropertyName().equals(JOptionPane.VALUE_PROPERTY) &&
			(e.getNewValue() != null) &&
			(e.getNewValue() != JOptionPane.UNINITIALIZED_VALUE))
		{
			d.setVisible(false);
		}
	}	
}
// end of class
// end of file
