/*
 * Moves series names by drag and drop between a slot list and the merged-series tree table. A drag
 * from the JList carries the selected slot's name in a MergedSeriesTransferable. canImport refuses
 * a drop on the tree table when a top-level node already has that label. A completed drop only
 * tells the owner panel to start or stop dragging, depending on the target, and does not read the
 * data.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui;

import com.fenvonor.jiveX.tools.swing.treetable.ListTreeTable;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolSlot;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Support drag and drop from a {@link JList} to a {@link ListTreeTable} and
 * reverse to fill out the merge series hanging protocol.
 *
 */
public class ProtocolTransferHandler extends TransferHandler
{
	private HangingProtocolPanel owner;

	/**
	 * Creates a new TransferHandler.
	 * @param owner panel that owns this TransferHandler.
	 */
	public ProtocolTransferHandler (HangingProtocolPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean canImport(TransferSupport support)
	{
		// Paste and any other transfer that is not a drop is refused.
		if (!support.isDrop())
			return false;
		
		if (!support.isDataFlavorSupported(MergedSeriesTransferable.FLAVOR))
			return false;
		
		// test if this series hangs already
		Component comp = support.getComponent();
		if (comp instanceof ListTreeTable)
		{
			// get the dragged series name
			Transferable t = support.getTransferable();
			
			try
			{
				MergedSeriesTransferable trans = (MergedSeriesTransferable)t.getTransferData(MergedSeriesTransferable.FLAVOR);
				String name = trans.getSeriesName();
				
				ListTreeTable table = (ListTreeTable)comp;
				// Only the root's direct children are compared, by exact label match; deeper nodes
				// are not checked.
				int count = table.getTree().getRootNode().getChildCount(); 
				for (int i = 0; i < count; ++i)
				{
					if (((SeriesTreeNode)table.getTree().getRootNode().getChildAt(i)).getLabel().equals(name))
						return false;
				}
			}
			catch (UnsupportedFlavorException | IOException e)
			{
				// If the data cannot be read, the drop is allowed rather than blocked.
				return true;
			}
		}
		
		return true;
	}
	
	@Override
	public int getSourceActions (JComponent c)
	{
		// MOVE is the only action offered, so copy drags are not started from these components.
		return MOVE;
	}
	
	@Override
	protected Transferable createTransferable (JComponent c) 
	{
		if (c instanceof JList<?>)
		{
			// pos is -1 when nothing is selected, and the model must be a DefaultListModel for the
			// cast below to hold.
			@SuppressWarnings("unchecked")
			int pos = ((JList<HangingProtocolSlot>)c).getSelectedIndex();
			@SuppressWarnings("unchecked")
			HangingProtocolSlot slot = ((DefaultListModel<HangingProtocolSlot>)((JList<HangingProtocolSlot>)c).getModel()).getElementAt(pos);
			String name = slot.getName();
			return new MergedSeriesTransferable(name);
		}
		else if (c instanceof ListTreeTable)
		{
			// A drag from the tree table uses the no-argument constructor, with no series name
			// given.
			return new MergedSeriesTransferable();
		}
		
		return super.createTransferable(c);
	}
	
	@Override
	public boolean importData(TransferSupport support)
	{
		Component comp = support.getComponent();
		// A drop on the tree table calls startDrag and a drop on the list calls stopDrag; any
		// other target reports failure.
		if (comp instanceof ListTreeTable)
		{
			owner.startDrag();
			return true;
		}
		else if (comp instanceof JList<?>)
		{
			owner.stopDrag();
			return true;
		}
		else
			return false;
	}
}
