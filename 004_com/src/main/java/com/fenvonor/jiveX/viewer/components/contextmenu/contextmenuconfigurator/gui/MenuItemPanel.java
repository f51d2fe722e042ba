/*
 * Component that wraps exactly one button for a menu slot. Installing a button clears the previous
 * one, turns off its focus, rollover and border, and attaches a DragStarter so pressing the button
 * drags the whole panel. The transfer handler and the slot map are not stored here; they are taken
 * from the owning ButtonPanel on each call.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels.ButtonPanel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuSlotMap;

import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class MenuItemPanel extends JComponent {
    private AbstractButton button;
    private int index;
    private ButtonPanel owner;
    private String command;


    /**
     * Constructor.
     */
    public MenuItemPanel(final ButtonPanel owner, final AbstractButton button, final int index) {
        super();
        setLayout(new CezanneFlowLayout(FlowLayout.CENTER, 0, 0));
        this.index = index;
        this.owner = owner;
        setButton(button);
        setTransferHandler(getTransferHandler());
    }


    public int getIndex() {
        return index;
    }


    public AbstractButton getButton() {
        return button;
    }


    public void setButton(final AbstractButton button) {
        removeAll();
        this.button = button;

        // Each call adds a new DragStarter, so installing the same button instance again adds
        // another listener.
        button.setFocusable(false);
        button.setRolloverEnabled(false);
        button.setBorderPainted(false);
        button.addMouseListener(new DragStarter(this));
        add(button);
        repaint();
    }
    
    
    public void setCommandButton(final String key) {
        setCommand(key);
        // Built with ButtonFactory defaults (no custom model, not text-only), so the button gets a
        // NoOpButtonModel.
        final AbstractButton command = ButtonFactory.getInstance().createButton(key);
        setButton(command);
    }


    /* (non-Javadoc)
     * @see javax.swing.JComponent#getTransferHandler()
     */
    @Override
    public TransferHandler getTransferHandler() {
        // Delegates to the owner, so the owner must be set before the first call; the constructor
        // assigns it first.
        return owner.getTransferHandler();
    }


    public MenuSlotMap getItem() {
        return owner.getConfig();
    }
    
    
    public String getCommand() {
        return command;
    }


    public void setCommand(final String command) {
        this.command = command;
    }
}
