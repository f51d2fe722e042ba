package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.transfer;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ButtonSlot;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels.AbstractButtonPanel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuEntry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Handles drag-and-drop operations of context menu entries.
 */
public class ContextMenuTransferHandler extends TransferHandler {

	/**
	 * Whether the dragged item was imported by the drop operation.
	 */
	private boolean imported = false;

   private String draggedName;

   private int sourceIndex;

	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	private static final Logger logger = LoggerFactory.getInstance("ContextMenu TransferHandler");

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Transferable createTransferable(JComponent component) {
		// Each new drag starts as not imported. exportDone reads this flag to decide between
		// writing back to the source and removing from it.
		imported = false;
		if (component instanceof JList) {
			JList list = (JList) component;

			int index = list.getSelectedIndex();
			MenuEntry entry = (MenuEntry) list.getModel().getElementAt(index);
			if (entry.getCommand() == null) {
				// entries without a command cannot be dragged
				return null;
			}
			String command = entry.getCommand();
			// Entries from the list have no slot position, so index and level are both -1.
			return new ContextMenuEntryTransferable(command, -1, -1);
		} else if (component instanceof ButtonSlot) {
		   // drag from panel
			ButtonSlot panel = (ButtonSlot) component;
			int index = panel.getPosition();
			int level = panel.getBarConfig().getGroup();

			// precondition:
			// button has an icon or a command attached
			if (panel.getButton().getAction() == null && panel.getButton().getIcon() == null) {
				return null;
			}
			String command = panel.getCommandId();

			// Keeps the source slot's index and level so importData can detect a drop onto the
			// same slot.
			return new ContextMenuEntryTransferable(command, index,level);
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canImport(JComponent component, DataFlavor[] flavors) {
	   if(component instanceof ButtonSlot){
	      return true;
	   }
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canImport(TransferHandler.TransferSupport support) {
		if (support.getComponent() instanceof ButtonSlot) {
			return true;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean importData(TransferHandler.TransferSupport support) {
	   ButtonSlot target = (ButtonSlot)support.getComponent();
		Transferable transferable = support.getTransferable();
		try {
			ContextMenuEntryTransferable item = (ContextMenuEntryTransferable) transferable.getTransferData(ContextMenuEntryTransferable.flavor);
			ButtonSlot receiver = (ButtonSlot) support.getComponent();
			int level = item.getLevel();
			// Remembers the command currently in the target slot. exportDone puts it into the drag
			// source, which swaps the two slots.
			draggedName = receiver.getBarConfig().getCommandByPosition().get(receiver.getPosition());
			this.sourceIndex = item.getIndex();
			String newCommand = item.getName();
			// A drop counts as onto the same slot only if both level and index match. The same
			// index on a different level is still a move.
			if (level == target.getBarConfig().getGroup()) {
				// the item was dropped onto the slot it was dragged from,
	            // nothing has to be changed
				if (item.getIndex() == receiver.getPosition()) {
					imported = true;
					return true;
				}
			}
			// Both the slot and the parent panel's model are updated, so the button and the stored
			// list agree.
			target.setCommand(newCommand);
			((AbstractButtonPanel) target.getParent()).getModel().putCommand(newCommand, target.getPosition());
			changeSupport.firePropertyChange(new PropertyChangeEvent(this, "FAVORITES_CHANGED", null, null));
			imported = true;
			return true;
		} catch (UnsupportedFlavorException e) {
			logger.warn("Error beim importieren von Daten" + e, e);
		} catch (IOException e) {
			logger.warn("Error beim importieren von Daten" + e, e);
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getSourceActions(JComponent c) {
		// Only MOVE is offered, so a completed drag always arrives in exportDone as a move.
		return TransferHandler.MOVE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void exportDone(JComponent source, Transferable transferable, int action) {
		// Only slot sources are written back. Drags that start in the list leave the list
		// unchanged.
		if (source instanceof ButtonSlot) {
			// After a drop handled here, the source slot receives the target's previous command.
			// Otherwise the dragged entry is removed from its level model at the stored index.
			if (imported && draggedName != null) {
				// put the command replaced by the drop into the drag source
				ButtonSlot slotSource = (ButtonSlot) source;
				if (draggedName != null) {
				   slotSource.getBarConfig().putCommand(draggedName, sourceIndex);
					slotSource.setCommand(draggedName);
				}
			} else {
				// remove the entry, since the drop was not imported here
				ContextMenuEntryTransferable entry = (ContextMenuEntryTransferable) transferable;
				if (entry != null) {
					int srcIndex = entry.getIndex();
					ButtonSlot slot = (ButtonSlot) source;
					slot.getBarConfig().removeCommand(srcIndex);
				}
			}
			// Fired in both branches, so listeners see the swap as well as the removal.
			changeSupport.firePropertyChange(new PropertyChangeEvent(this, "FAVORITES_CHANGED", null, null));
		}
	}

	/**
	 * Add a change listener.
	 * 
	 * @param listener PropertyChangeListener to be informed on changes.
	 */
	public void addChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Reset the transfer handler.
	 */
	public void reset() {
		// Remove old listeners
		for (PropertyChangeListener listener : changeSupport.getPropertyChangeListeners()) {
			// getPropertyChangeListeners returns an array, so removing listeners inside the loop
			// does not disturb the iteration.
			changeSupport.removePropertyChangeListener(listener);
		}
		// Clearing draggedName keeps exportDone from writing back a command left over from an
		// earlier drag.
		this.draggedName = null;
	}
	
}
