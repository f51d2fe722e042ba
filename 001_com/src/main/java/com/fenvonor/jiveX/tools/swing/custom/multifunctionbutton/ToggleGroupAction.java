/*
 * Check action shared by several MultiFunctionButtons: when the main button of one of them fires
 * it, that button's popup is shown or hidden according to the action's isSelected3() state.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;

import java.awt.event.ActionEvent;
import java.util.Vector;

public class ToggleGroupAction extends CheckAction {
						private Vector<MultiFunctionButton> buttons = null;

						public ToggleGroupAction(String actionCommandKey) {
									super(actionCommandKey);
									buttons = new Vector<MultiFunctionButton>();
						}

            @Override
            public void actionPerformed(ActionEvent e) {
                        // Buttons are matched by identity of the event source against each
                        // registered main button; an event from any other source does nothing, and
                        // a button added twice gets showPopup twice.
                        for (int i = 0; i < buttons.size(); i++) {
                                    if (buttons.elementAt(i).getMainButton() == e.getSource()) {
						buttons.elementAt(i)
								.showPopup(isSelected3());
                                    }
                        }
            }

            public void addButton(MultiFunctionButton mfb) {
                        buttons.add(mfb);
            }

}
