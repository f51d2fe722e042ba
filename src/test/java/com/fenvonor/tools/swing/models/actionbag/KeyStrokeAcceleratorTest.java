/*
 * Checks that KeyStrokeAccelerator binds the accelerators of an ActionBag's actions in a
 * component's WHEN_IN_FOCUSED_WINDOW input map under each action's command key, and puts the
 * actions into the component's action map. Bindings are made for actions already in the bag when
 * the bag is set, follow later additions, removals, enabled changes and accelerator changes, and
 * are removed by destructor().
 */
package com.fenvonor.tools.swing.models.actionbag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fenvonor.tools.swing.models.VisusAction;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class KeyStrokeAcceleratorTest {

	private static final KeyStroke CTRL_O = KeyStroke.getKeyStroke("control O");
	private static final KeyStroke CTRL_S = KeyStroke.getKeyStroke("control S");
	private static final KeyStroke F2 = KeyStroke.getKeyStroke("F2");

	private static VisusAction action(String key, KeyStroke accelerator) {
		VisusAction action = new VisusAction(key);
		action.setAccelerator(accelerator);
		return action;
	}

	@Test
	void bindsAcceleratorsOfBagActionsToTheComponent() {
		ActionBag bag = new ActionBag();
		bag.addAction(action("open", CTRL_O));
		JPanel panel = new JPanel();
		// The input map is fetched before the accelerator is attached, so the bindings must land
		// in this same map instance.
		InputMap keys = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

		KeyStrokeAccelerator accelerator = new KeyStrokeAccelerator();
		accelerator.setComponent(panel);
		// The component is set first; setting the bag then binds actions the bag already holds.
		accelerator.setActionBag(bag);
		assertEquals("open", keys.get(CTRL_O));
		assertNotNull(panel.getActionMap().get("open"));

		// An action added later is bound through the bag's listener, without any further call on
		// the accelerator.
		bag.addAction(action("save", CTRL_S));
		assertEquals("save", keys.get(CTRL_S));

		bag.removeAction("open");
		// Removing an action from the bag clears both its key binding and its action map entry.
		assertNull(keys.get(CTRL_O));
		assertNull(panel.getActionMap().get("open"));

		accelerator.destructor();
		// destructor() unbinds the actions still in the bag.
		assertNull(keys.get(CTRL_S));
	}

	@Test
	void followsEnabledStateAndAcceleratorChanges() {
		ActionBag bag = new ActionBag();
		VisusAction rename = action("rename", F2);
		bag.addAction(rename);
		JPanel panel = new JPanel();
		InputMap keys = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		KeyStrokeAccelerator accelerator = new KeyStrokeAccelerator();
		accelerator.setComponent(panel);
		accelerator.setActionBag(bag);

		// A disabled action loses its key binding, and enabling it binds the key again.
		rename.setEnabled(false);
		assertNull(keys.get(F2));
		rename.setEnabled(true);
		assertEquals("rename", keys.get(F2));

		// Changing the accelerator moves the binding from F2 to control S.
		rename.setAccelerator(CTRL_S);
		assertNull(keys.get(F2));
		assertEquals("rename", keys.get(CTRL_S));
	}
}
