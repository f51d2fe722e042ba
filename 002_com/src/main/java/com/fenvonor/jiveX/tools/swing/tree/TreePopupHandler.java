package com.fenvonor.jiveX.tools.swing.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Mouse listener that shows the popup menu of a TreePopupBuilder for the node under the pointer.
 */
public class TreePopupHandler extends MouseAdapter
{
	private final JTree				tree;
	private final TreePopupBuilder	popupBuilder;

	public TreePopupHandler(final JTree tree, final TreePopupBuilder popupBuilder)
	{
		this.tree = tree;
		this.popupBuilder = popupBuilder;
	}

	@Override
	public void mousePressed(final MouseEvent e)
	{
		showPopup(e);
	}

	@Override
	public void mouseReleased(final MouseEvent e)
	{
		showPopup(e);
	}

	/**
	 * A trigger outside every node shows no menu; otherwise that node is selected first.
	 */
	private void showPopup(final MouseEvent e)
	{
		if (!e.isPopupTrigger())
		{
			return;
		}
		final TreePath path = this.tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
		{
			return;
		}
		this.tree.setSelectionPath(path);
		this.popupBuilder.createPopup(path).show(this.tree, e.getX(), e.getY());
	}
}
