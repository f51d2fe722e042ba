/*
 * Builds a fresh popup menu for a tree path, with one item per configured action key in list
 * order, each item created by the ModelViewAccess. Every item is tagged with the node the menu was
 * opened for.
 */
package com.fenvonor.jiveX.tools.swing.tree;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;

import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Helping class to create popup menu for a given tree. 
 *
 */
public class TreePopupBuilder
{
	private final ModelViewAccess					mva;
	private final List<String>						actionCommandKeys;
	private static final String						PATH	= "PATH";

	public TreePopupBuilder(final ModelViewAccess mva, final List<String> actionCommandKeys)
	{
		this.mva = mva;
		this.actionCommandKeys = actionCommandKeys;
	}

	public JPopupMenu createPopup(final TreePath path)
	{
		final JPopupMenu menu = new JPopupMenu();
		for (final String actionCommandKey : this.actionCommandKeys)
		{
			final JMenuItem menuItem = this.mva.createMenuItem(actionCommandKey);
			// Stores only the last path element, the target node, under the "PATH" client property
			// so the item's handler can find it; path must not be null.
			menuItem.putClientProperty(PATH, path.getLastPathComponent());
			menu.add(menuItem);
		}
		return menu;
	}
}
