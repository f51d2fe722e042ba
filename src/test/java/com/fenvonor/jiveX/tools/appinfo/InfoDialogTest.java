/*
 * Builds an InfoDialog with an empty property map on the Swing event thread. It calls
 * makeBasicDialog before showInfoDialog, in the order the clients use. It then checks the title
 * and the tabs, finding the JTabbedPane by a depth-first search of the info panel's component
 * tree.
 */
package com.fenvonor.jiveX.tools.appinfo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Opens the application information dialog (on the virtual display) the way the clients do:
 * build the tabs, then show it.
 */
class InfoDialogTest
{
	/**
	 * Returns the first JTabbedPane in depth-first order, testing the component itself before its
	 * children, or null when the tree holds none. Only Containers are searched further.
	 */
	private static JTabbedPane findTabs(Component component)
	{
		if (component instanceof JTabbedPane)
		{
			return (JTabbedPane) component;
		}
		if (component instanceof java.awt.Container)
		{
			for (Component child : ((java.awt.Container) component).getComponents())
			{
				JTabbedPane tabs = findTabs(child);
				if (tabs != null)
				{
					return tabs;
				}
			}
		}
		return null;
	}

	@Test
	void showsSystemPropertiesAndProductTabs() throws Exception
	{
		// A one-element array lets the lambda run by invokeAndWait hand the dialog back to the
		// test thread.
		InfoDialog[] dialog = new InfoDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new InfoDialog(new HashMap<String, Vector<String>>(), null, false, InfoDialog.ServerReleaseStatus.RELEASED);
			try
			{
				dialog[0].makeBasicDialog();
			}
			catch (Exception e)
			{
				// The Runnable cannot throw the checked exception of makeBasicDialog, so it is
				// wrapped, and invokeAndWait reports it to the test as an
				// InvocationTargetException.
				throw new IllegalStateException(e);
			}
			dialog[0].showInfoDialog();
		});
		try
		{
			assertTrue(dialog[0].isShowing());
			assertEquals("Information", dialog[0].getTitle());
			JTabbedPane tabs = findTabs(dialog[0].getInfoPanel());
			assertNotNull(tabs);
			assertTrue(tabs.getTabCount() >= 3, "tabs: " + tabs.getTabCount());
			assertEquals("System", tabs.getTitleAt(0));
		}
		finally
		{
			// Disposing also happens on the event thread, and it happens even when an assertion
			// failed.
			SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
		}
	}
}
