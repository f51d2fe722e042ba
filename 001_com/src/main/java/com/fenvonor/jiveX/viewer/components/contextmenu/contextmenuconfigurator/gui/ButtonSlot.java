/*
 * Holds the one button in one numbered position of a button bar and lets that button start drags.
 * setCommand records a command id and replaces the button with a fresh one from ButtonFactory,
 * while setButton swaps the child directly. Drags and transfer handling go through the owning
 * bar's transfer handler. getBarConfig exposes the bar's model.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels.AbstractButtonPanel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuGroupPositions;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Component holding the button of one slot in a button bar.
 *
 */
public class ButtonSlot extends JComponent {

    private AbstractButton button;
    /**
     * Fixed at construction; it is also part of the component name, for example "ButtonBar" +
     * group + "_Pos3".
     */
    private int position;
    private AbstractButtonPanel bar;
    /**
     * Stays null until setCommand or setCommandId is called; the constructor only receives a
     * button.
     */
    private String commandId;

    public ButtonSlot(final AbstractButtonPanel bar, AbstractButton button, final int position) {
        setLayout(new CezanneFlowLayout(FlowLayout.CENTER, 0, 0));
        this.position = position;
        this.bar = bar;
        ComponentNames.nameComponent(this, new StringBuilder("ButtonBar").append(bar.getModel().getGroup()).append("_Pos").append(position).toString());

        setButton(button);
        setTransferHandler(getTransferHandler());
    }

    public int getPosition() {
        return position;
    }

    public AbstractButton getButton() {
        return button;
    }

    public void setButton(AbstractButton button) {
        // Removes the previous button first, so the slot never holds more than one child.
        removeAll();
        this.button = button;
        this.button.setFocusable(false);
        this.button.setRolloverEnabled(false);
        this.button.setBorderPainted(false);
        // The drag is exported with the slot, not the button, as its source, so the handler can
        // read the position and bar config from the slot. The handler is fetched at press time,
        // and no drag starts while it is null.
        this.button.addMouseListener( new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (getTransferHandler() != null) {
                    getTransferHandler().exportAsDrag(ButtonSlot.this, e, TransferHandler.MOVE);
                }
            }
        });
        add(button);
        repaint();
    }

    public void setCommand(String command) {
        setCommandId(command);
        // Uses the non-interactive createButton path, so the new button gets the
        // NoHighlightButtonModel and never the popup variant.
        setButton(ButtonFactory.getInstance().createButton(command));
    }

    @Override
    public TransferHandler getTransferHandler() {
        return bar.getTransferHandler();
    }

    public MenuGroupPositions getBarConfig() {
        return bar.getModel();
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }
}
