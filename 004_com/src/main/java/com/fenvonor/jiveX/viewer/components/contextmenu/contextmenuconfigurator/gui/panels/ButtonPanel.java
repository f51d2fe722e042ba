/*
 * Shows one group of buttonCount slot buttons, each a MenuItemPanel built from the slot names in a
 * MenuSlotMap, and rebuilds them when the model or the drag handler reports a change. The
 * constructor registers the panel as a listener on the menu panel's ConfiguratorModel and its
 * MenuTransferHandler, then calls addButtons, which subclasses override to set a layout first.
 * While the model reports a favorite set, buttons are disabled and no transfer handler is offered;
 * paint rechecks that flag on each repaint, so a change that fires no event still shows.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuSlotMap;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ButtonFactory;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.MenuItemPanel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.transfer.MenuTransferHandler;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.TransferHandler;

/**
 * Klasse, erbt von JPanel. Diese Klasse stellt eine Button-Gruppe dar.
 */
public abstract class ButtonPanel extends JPanel implements PropertyChangeListener {
    /**
     * Number of slots per group; createButton reads slot positions 0 to buttonCount - 1 from the
     * active slot list. It is static and non-final, so a change applies to every group.
     */
    protected static int buttonCount = 8;

    private MenuSlotMap config;

    private MenuPanel menuPanel;

    public ButtonPanel(MenuPanel menuPanel, MenuSlotMap slots) {
        this.config = slots;
        this.menuPanel = menuPanel;

        // The cast requires the view's transfer handler to be a MenuTransferHandler. Listening on
        // both sources lets propertyChange rebuild the buttons after a standard set is applied or
        // after a drop changes slots.
        this.menuPanel.getState().addChangeListener(this);
        ((MenuTransferHandler) this.menuPanel.getTransferHandler()).addChangeListener(this);
        // Called only after config and menuPanel are set, because createButton and the enable
        // check read both.
        addButtons();
    }

    /**
     * Liefert die konfiguration der Buttons
     */
    public MenuSlotMap getConfig () {
        return this.config;
    }

    public void addButtons() {
        setOpaque(false);

        for(int i = 0; i < buttonCount; i++) {
            MenuItemPanel item = createButton(i);
            // Button aktivieren oder deaktivieren, abhängig davon, ob es sich um ein Favoriten-Set handelt oder nicht.
            item.getButton().setEnabled(!this.menuPanel.getState().isFavorite());
            add(item);
        }
    }

    private MenuItemPanel createButton(int i) {
        // Position i maps straight to a slot, e.g. i = 3 takes the fourth active slot; the same
        // name becomes the button's command, which the drag handler reads back.
        String name = (String) this.config.getActiveSlots().get(i);

        AbstractButton button = ButtonFactory.getInstance().createButton(name);
        MenuItemPanel item =  new MenuItemPanel(this, button, i);
        item.setCommand(name); // und das command setzen
        return item;
    }


    /**
     * Falls es sich um ein Favoriten-Set handelt, darf man nichts verschieben.
     * @see javax.swing.JComponent#getTransferHandler()
     */
    @Override
    public TransferHandler getTransferHandler() {
        if (!this.menuPanel.getState().isFavorite()) {
            return menuPanel.getTransferHandler();
        }
        return null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Names are compared ignoring case, and any other property is ignored. Order matters:
        // removeAll drops the old items, invalidate marks the layout stale, addButtons rereads the
        // slot map, and validate lays out the new children.
        if (evt.getPropertyName().equalsIgnoreCase("PROPERTY_APPLY_STANDARD")
                || evt.getPropertyName().equalsIgnoreCase("FAVORITES_CHANGED")) {
            removeAll();
            invalidate();
            addButtons();
            validate();
        }
    }


    /**
     * Overwrite render method of JComponent to enable or disable buttons.
     * 
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    @Override
    public void paint (Graphics g) {
        for (Component c: getComponents()) {
            if (c instanceof MenuItemPanel) {
                MenuItemPanel item = (MenuItemPanel) c;
                // The favorite flag is read for each child, and a button is only written to when
                // its state differs, so repeated paints make no redundant setEnabled calls.
                boolean enabled = !this.menuPanel.getState().isFavorite();
                if (enabled != item.getButton().isEnabled()) {
                    item.getButton().setEnabled(enabled);
                }
            }
        }
        super.paint(g);
    }
}
