/*
 * Split button whose drop-down holds one menu item for each action command key, each item created
 * through the ResourceActionRegistry. Choosing a menu item makes its action the button's main
 * action and marks it selected, through SyncActionListener. Each later setAction with a BaseAction
 * is reported by its command key to an optional PairListener. Mouse events pass through
 * MouseEvents.rightToLeftClick before normal processing, and execute() removes the button from an
 * optional ButtonTracker.
 */
package com.fenvonor.jiveX.tools.swing.custom.splitbutton;

import com.fenvonor.jiveX.tools.MouseEvents;
import com.fenvonor.jiveX.tools.PairListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.tracking.ButtonTracker;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Task;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;

public abstract class ActionListSplitButton extends SelectableSplitButton implements Task {

    static final Logger logger = LoggerFactory.getInstance("jx.vb.JideMultiFunctionButton");

    private ResourceActionRegistry actionManager;
    /**
     * Copy of the caller's list, so later changes to that list do not change which menu items were
     * built.
     */
    private CopyOnWriteArrayList<String> actionCommands;
    private ButtonTracker buttonActionSync;
    protected PairListener pairListener;

    public ActionListSplitButton(ResourceActionRegistry actionManager, List<String> actionCommands, Action action) {
        // create with mainAction
        super(action);
        // Must be assigned before initialize(), which reads this field to build the menu items.
        this.actionCommands = new CopyOnWriteArrayList<>(actionCommands);
        this.actionManager = actionManager;
        this.initialize();
    }

    @Override
    public void setText(String text) {
    }

    @Override
    public void setAction(Action a) {
        super.setAction(a);
        // During construction the superclass sets the action before pairListener can be assigned,
        // so the first action is never reported; only later calls are.
        if (this.pairListener != null
                && a instanceof BaseAction) {
            this.pairListener.handle(this, ((BaseAction) a).getActionCommandKey());
        }
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(convertMouseEvent(e));
    }

    /**
     * Protected hook through which subclasses can change or skip the conversion of right clicks to
     * left clicks.
     */
    protected MouseEvent convertMouseEvent(MouseEvent mouseEvent) {
        return MouseEvents.rightToLeftClick(mouseEvent);
    }

    public void setButtonActionSync(ButtonTracker buttonActionSync) {
        this.buttonActionSync = buttonActionSync;
    }

    private void initialize() {
        this.setFocusable(false);
        this.addButtons();
    }

    private void addButtons() {
        for (String actionCommand : actionCommands) {
            addActionButton(actionCommand);
        }
    }

    /**
     * Null or empty keys are skipped with a debug message, so the menu can have fewer items than
     * the list has entries.
     */
    private void addActionButton(String actionCommand) {
        if (actionCommand != null
                && !actionCommand.isEmpty()) {
            AbstractButton menuItem = this.actionManager.createMenuItem(actionCommand);
            // Arguments are (target, source): this split button takes on the action of the clicked
            // menu item.
            menuItem.addActionListener(new SyncActionListener(this, menuItem));
            add(menuItem);
        } else {
            logger.debug("Empty ActionCommandKey in List");
        }
    }

    @Override
    public void execute() {
        // Without a tracker this does nothing.
        if (this.buttonActionSync != null) {
            this.buttonActionSync.removeButton(this);
        }
    }

    public void setPairListener(PairListener pairListener) {
        this.pairListener = pairListener;
    }
}
