/*
 * Keeps a button in step with its action. Each property change on the action updates the matching
 * button property. The event's property name picks which setter runs. Events that arrive off the
 * Swing event thread are re-posted to that thread. If the target button is gone, the listener
 * removes itself from the action that fired the event.
 */
package com.fenvonor.tools.swing.models;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.views.util.ButtonConfigurator;

import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class VisusButtonActionPropertyChangeListener extends VisusAbstractActionPropertyChangeListener
		implements VisusViewsPropertyNames {

	Logger logger = LoggerFactory.getInstance("jx.gui.action");

	/**
	 * Constructs a VisusButtonActionPropertyChangeListener
	 */
	public VisusButtonActionPropertyChangeListener(AbstractButton b, Action a) {
		super(b,a);
	}

	/** on change update the property of the target */
	@Override
	public void propertyChange(final PropertyChangeEvent e) {
		String propertyName = e.getPropertyName();
		AbstractButton button = (AbstractButton) getTarget();
		if (button == null) {
			// the target is no longer available:
			Action action = (Action) e.getSource();
			action.removePropertyChangeListener(this);
			return;
		}

		// Every button update below must run on the event dispatch thread. So the same event is
		// queued with invokeLater, and this call returns without touching the button.
		if(!SwingUtilities.isEventDispatchThread()){
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					propertyChange(e);
				}
			});
			return;
		}
		if (propertyName.equals(Action.NAME)) {
			String text = (String) e.getNewValue();
			// A button with the "notext" client property keeps its current text. This lets a
			// button show only its icon while the action still has a name.
			if (button.getClientProperty("notext")==null)		//$NON-NLS-1$
					button.setText(text);
		} else if (propertyName.equals(Action.SHORT_DESCRIPTION)) {
			ButtonConfigurator.setToolTipText(button, (Action) e.getSource());

		} else if (propertyName.equals("enabled")) {
			Boolean enabledState = (Boolean) e.getNewValue();
			button.setEnabled(enabledState.booleanValue());

		} else if (propertyName.equals(Action.SMALL_ICON)) {
			Icon icon = (Icon) e.getNewValue();
			button.setIcon(icon);

		} else if (propertyName.equals(SELECTED_ICON)) {
			Icon icon = (Icon) e.getNewValue();
			button.setSelectedIcon(icon);


		} else if (propertyName.equals(MNEMONIC_KEY)) {
			Integer mn = (Integer) e.getNewValue();
			button.setMnemonic(mn.intValue());

		} else if (propertyName.equals(VISIBILITY_PROPERTY)) {
			// Going through toString accepts either a Boolean or a String value. Any text other
			// than "true" (case ignored) hides the button.
			Boolean visibleState = Boolean.valueOf(e.getNewValue().toString());
			button.setVisible(visibleState.booleanValue());

		} else if (propertyName.equals(ACCELERATOR_KEY)) {
			// Only plain menu items show accelerators; a JMenu is skipped, even though it is also
			// a JMenuItem.
			if ((button instanceof JMenuItem) && !(button instanceof JMenu)) {
				Object value=e.getNewValue();
				KeyStroke keyStroke=null;
				// A String value is parsed with KeyStroke.getKeyStroke, e.g. "control S". A null
				// value, or any other type (which is logged), clears the accelerator.
				if (value instanceof String){
					keyStroke = KeyStroke.getKeyStroke((String)value);
				} else 	if (value instanceof KeyStroke)
					keyStroke = (KeyStroke)value;
				else if (value!=null) logger.error(
						"unsupported class for keystroke:"+value.getClass());	//$NON-NLS-1$
				((JMenuItem) button).setAccelerator(keyStroke);
				// The tooltip is built again and the layout revalidated, because the accelerator
				// text changes what the item shows.
				ButtonConfigurator.setToolTipText(button, (Action) e.getSource());
				button.revalidate();
			}
		} else if (propertyName.equals(SELECTED_KEY)) {
			boolean selected = (Boolean) e.getNewValue();
			button.setSelected(selected);
		}

	}

}
