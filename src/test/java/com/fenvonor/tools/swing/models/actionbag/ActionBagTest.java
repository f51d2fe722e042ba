/*
 * Checks ActionBag, which keeps VisusAction objects under string keys and tells listeners about
 * each addition and removal. The tests cover duplicate and missing keys, blank keys, moving an
 * action to a new key, and emptying the bag, and they check the exact order of events and their
 * action ids.
 */
package com.fenvonor.tools.swing.models.actionbag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.tools.swing.models.VisusAction;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ActionBagTest {

	/**
	 * Records events in the order they arrive, as "+id" for an added action and "-id" for a
	 * removed one.
	 */
	private static List<String> record(ActionBag bag) {
		List<String> events = new ArrayList<>();
		bag.addActionBagListener(new ActionBagListener() {
			public void actionAdded(ActionBagEvent e) {
				events.add("+" + e.getActionID());
			}

			public void actionRemoved(ActionBagEvent e) {
				events.add("-" + e.getActionID());
			}
		});
		return events;
	}

	@Test
	void registersActionsByKeyAndRejectsDuplicates() {
		ActionBag bag = new ActionBag();
		List<String> events = record(bag);
		VisusAction open = new VisusAction("open");

		bag.addAction(open);
		// The explicit key "save" is used instead of the action's own command key "saveAs".
		bag.addAction("save", new VisusAction("saveAs"));

		assertSame(open, bag.getAction("open"));
		// The names are compared as a list, so they must come back in insertion order.
		assertEquals(List.of("open", "save"), bag.getActionNames());
		assertThrows(ActionBagException.class, () -> bag.addAction(new VisusAction("open")));
		assertThrows(ActionNotFoundException.class, () -> bag.getAction("close"));
		assertNull(bag.getActionNoCheckOrNull("close"));
		assertThrows(IllegalArgumentException.class, () -> bag.containsAction(" "));
		// The failed calls above fire no events: only the two successful additions appear.
		assertEquals(List.of("+open", "+save"), events);
	}

	@Test
	void changeCommandKeyMovesTheActionAndRenamesMatchingKey() {
		ActionBag bag = new ActionBag();
		VisusAction open = new VisusAction("open");
		bag.addAction(open);
		// The listener is attached after setup, so only the key change is recorded.
		List<String> events = record(bag);

		// The change shows up as a removal followed by an addition, and because the action's
		// command key equals the old key, the command key is renamed too.
		bag.changeCommandKey("open", "load");

		assertFalse(bag.containsAction("open"));
		assertSame(open, bag.getAction("load"));
		assertEquals("load", open.getActionCommandKey());
		assertEquals(List.of("-open", "+load"), events);
	}

	@Test
	void removeAllEmptiesTheBagWithEvents() {
		ActionBag bag = new ActionBag();
		bag.addAction(new VisusAction("a"));
		bag.addAction(new VisusAction("b"));
		List<String> events = record(bag);

		bag.removeAllActions();

		assertTrue(bag.getActionNames().isEmpty());
		// One removal event per action, in insertion order; after that, removing again throws
		// because the key is gone.
		assertEquals(List.of("-a", "-b"), events);
		assertThrows(ActionNotFoundException.class, () -> bag.removeAction("a"));
	}

	@Test
	void changeCommandKeyToATakenKeyKeepsTheAction() {
		ActionBag bag = new ActionBag();
		VisusAction open = new VisusAction("open");
		bag.addAction(open);
		bag.addAction(new VisusAction("load"));

		// Moving to a key that is already taken throws, and neither the bag entry nor the action's
		// command key changes.
		assertThrows(ActionBagException.class, () -> bag.changeCommandKey("open", "load"));

		assertSame(open, bag.getAction("open"));
		assertEquals("open", open.getActionCommandKey());
	}
}
