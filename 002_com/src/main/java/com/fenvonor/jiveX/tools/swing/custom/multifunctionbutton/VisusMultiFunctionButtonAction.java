package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.resources.actions.VisusStateAction;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractButton;

/**
 * Managing Action for button menu . Implements of VisusStateAction
 */
public class VisusMultiFunctionButtonAction extends VisusStateAction
{

	/**
	 * Vector designed for VisusMultiFunctionButton, this vector can store more
	 * than one VisusMultiFunctionButton.
	 */
	private Vector<VisusMultiFunctionButton> buttons = null;

	/**
	 * Public constructor. Accpets the name of the action
	 * 
	 * @param name
	 */
	public VisusMultiFunctionButtonAction(String name)
	{
		super(name);

		buttons = new Vector<VisusMultiFunctionButton>();
	}

	/**
	 * Overriding the abstract action performed . Function preformed when
	 * clicked.
	 * 
	 * @see com.fenvonor.jiveX.tools.resources.actions.VisusStateAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// One action can be shared by several buttons. Only the button whose action button fired
		// the event opens its popup, using the current selected state.
		for (int i = 0; i < buttons.size(); i++)
		{

			AbstractButton actionButton = buttons.elementAt(i).getActionButton();
			if (actionButton == e.getSource())
			{
				buttons.elementAt(i).showPopupMenu(isSelected());
			}

		}
	}

	/**
	 * Used to set multifunction button. Adds the button to the buttons vector
	 * list.
	 * 
	 * @param vmfb
	 */
	public void setMultiFunctionButton(VisusMultiFunctionButton vmfb)
	{

		// Buttons are only ever added, never removed, and duplicates are not checked.
		buttons.add(vmfb);

	}

}
