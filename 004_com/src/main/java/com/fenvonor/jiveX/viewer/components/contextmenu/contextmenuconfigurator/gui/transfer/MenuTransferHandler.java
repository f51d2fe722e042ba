/*
 * Moves menu commands by drag and drop from a list of entries or from slot buttons onto slot
 * buttons. createTransferable packs the dragged label or command, importData writes it into the
 * target slot and keeps the slot's previous text, and exportDone then writes that text into the
 * source slot or clears the source slot. Both import and export fire FAVORITES_CHANGED, which the
 * registered ButtonPanels answer by rebuilding. The dropped flag and the kept text are shared
 * between the calls, so exportDone relies on importData of the same drag having run first.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.transfer;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuEntry;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.MenuItemPanel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels.ButtonPanel;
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

public class MenuTransferHandler extends TransferHandler {
    

    /**
     * Text the target slot held before the drop; exportDone writes it into the source slot, so a
     * drop between two buttons swaps their entries.
     */
    private String originalText;
    
    /**
     * Slot index of the dragged source, taken from the transferable.
     */
    private int originalIndex;

    /**
     * Set once a drop on a menu item has been handled.
     */
    private boolean dropped = false;
    
    /**
     * Listeners are the ButtonPanels that registered in their constructors; reset removes every
     * one.
     */
    private PropertyChangeSupport changes = new PropertyChangeSupport(this);

    private static final Logger log = LoggerFactory.getInstance("ContextMenu TransferHandler");
    
    @Override
    protected Transferable createTransferable(JComponent c) {
        // Cleared at each drag start so a true left from an earlier drag does not turn this export
        // into a swap.
        dropped = false;

        if (c instanceof JList) {
            JList list = (JList) c;
            int index = list.getSelectedIndex();

            MenuEntry entry = (MenuEntry) list.getModel().getElementAt(index);

            if (entry.getLabel() == null) return null;

            String command = entry.getLabel();

            // List entries have no slot or group, so index and panelId are 0.
            Transferable transferable = new MenuItemTransferable(command, 0, 0);
            return transferable;
        } else if (c instanceof MenuItemPanel) {
            MenuItemPanel item = (MenuItemPanel)c;
            int index = item.getIndex();
            // Group id of the source, compared with the target's group in importData to detect a
            // drop onto the same slot.
            int panelId = item.getItem().getGroup();
            /**
             * Do not transfer buttons, that are empty.
             */
            if (item.getButton().getAction() != null || item.getButton().getIcon() != null) {              
                String command = item.getCommand();
                Transferable transferable = new MenuItemTransferable(command, index, panelId);
                return transferable;
            }
        }
        return null;
    }

    @Override
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        // Drops are accepted on any MenuItemPanel whatever the flavors; every other component
        // refuses.
        if (c instanceof MenuItemPanel) {
            return true;
        }
        return false;
    }

    
    @Override
    public boolean canImport(TransferSupport support) {
    
        if (support.getComponent() instanceof MenuItemPanel) {
            return true;
        }

        return false;
    }

    @Override
    public boolean importData(TransferSupport support) {
        // drop target
        MenuItemPanel menuItemPanel = (MenuItemPanel) support.getComponent();

        // Transferable object. data-information
        Transferable t = support.getTransferable();

        try {
            // For this flavor getTransferData returns the MenuItemTransferable itself.
            MenuItemTransferable mit = (MenuItemTransferable)t.getTransferData(MenuItemTransferable.FLAVOR);

            MenuItemPanel dropPanel = (MenuItemPanel) support.getComponent();

            int panelId = mit.getPanelId();

            // Read before the target is overwritten, so exportDone can still move it into the
            // source slot.
            originalText = (String)dropPanel.getItem().getActiveSlots().get(dropPanel.getIndex());
            originalIndex = mit.getIndex();

            String text = mit.getText();

            // Drop onto its own slot, e.g. group 2 slot 5 onto group 2 slot 5: nothing is written,
            // but dropped is set, so exportDone writes the slot's own text back instead of
            // clearing it.
            if (panelId == menuItemPanel.getItem().getGroup() && mit.getIndex() == dropPanel.getIndex()) {
                dropped = true;
                return true;
            }
            
            menuItemPanel.setCommandButton(text); // Text zum Button hinzufügen
            
            // The target's parent is taken to be a ButtonPanel; updating its slot map lets the
            // rebuild after the event show the new command.
            ButtonPanel buttonPanel = (ButtonPanel)menuItemPanel.getParent();
            
            buttonPanel.getConfig().setSlot(text, menuItemPanel.getIndex());         
            // PropertyChangeSupport fires even with both values null, so listeners always see this
            // event.
            changes.firePropertyChange(new PropertyChangeEvent(this, "FAVORITES_CHANGED", null, null));
            
            dropped = true;
            return true;
        }
        catch (UnsupportedFlavorException e) {
            log.warn("Error beim importieren von Daten" + e, e);
        } 
        catch (IOException e) {
            log.warn("Error beim importieren von Daten" + e, e);
        }
        // A failed import leaves dropped false, so exportDone goes on to clear the source slot.
        return false;
    }

    /**
     * The element maybe must be removed.
     * 
     * @see javax.swing.TransferHandler#getSourceActions(javax.swing.JComponent)
     */
    @Override
    public int getSourceActions(JComponent c) {
        // Only moves are offered, which is why exportDone changes the source slot.
        return MOVE;
    }
   
    @Override
    protected void exportDone (JComponent c, Transferable t, int action) {
        // Only button sources are changed; a drag from the list leaves the list as it is.
        if (c instanceof MenuItemPanel) {
   
            // Swap case: the source slot at the dragged index gets the text the target held.
            if (dropped && originalText != null) {
                MenuItemPanel menuItemPanel = (MenuItemPanel) c;
                
                if (originalText != null) {
                    menuItemPanel.getItem().setSlot(originalText, originalIndex);
                
                    menuItemPanel.setCommandButton(originalText);
                }

            } else {
                // No handled drop on a button, or no earlier target text kept: the source slot at
                // the dragged index is cleared.
                MenuItemTransferable mi = (MenuItemTransferable)t;
                if (mi != null) {
                    int slot = mi.getIndex();
                    // remove from menuItem
                    ((MenuItemPanel)c).getItem().removeSlot(slot);
                }
            }

            // Fired after each export from a button, so the groups rebuild from their slot maps.
            changes.firePropertyChange(new PropertyChangeEvent(this, "FAVORITES_CHANGED", null, null ));
        }
    }
    

    public void addChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    /**
     * Unregisters every listener and forgets the kept text; groups created afterwards register
     * again in the ButtonPanel constructor.
     */
    public void reset() {
        for(PropertyChangeListener listener : changes.getPropertyChangeListeners()) {
            changes.removePropertyChangeListener(listener);
        }
        originalText = null;
    }
}
