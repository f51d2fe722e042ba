/*
 * Checks that an EventInspector closed through its window-closing event registers its listener
 * again when it is shown anew. Listener names are read from EventRegistry for the first value of
 * RVEventGroup. All window work runs on the event thread. The finally block closes and disposes
 * the inspector even when the assertion fails.
 */
package com.fenvonor.jiveX.tools.ad.inspector;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class EventInspectorTest
{
	private static List<String> listenerNames()
	{
		List<String> names = new ArrayList<>();
		for (NamedPropertyListener listener : EventRegistry.getListeners(RVEventGroup.values()[0]))
			names.add(listener.getName());
		return names;
	}

	@Test
	void aClosedInspectorListensAgainWhenShownAgain() throws Exception
	{
		// A one-element array lets the lambda store the inspector, since a lambda may not assign a
		// local variable.
		EventInspector[] inspector = new EventInspector[1];
		SwingUtilities.invokeAndWait(() -> {
			inspector[0] = new EventInspector(null);
			inspector[0].setVisible(true);
			// the user closes the window, then opens the inspector again
			inspector[0].dispatchEvent(new WindowEvent(inspector[0], WindowEvent.WINDOW_CLOSING));
			inspector[0].setVisible(true);
		});
		try
		{
			// The list is fetched a second time to build the failure message.
			assertTrue(listenerNames().contains("RVEventInspector"), listenerNames().toString());
		}
		finally
		{
			SwingUtilities.invokeAndWait(() -> {
				inspector[0].dispatchEvent(new WindowEvent(inspector[0], WindowEvent.WINDOW_CLOSING));
				inspector[0].dispose();
			});
		}
	}
}
