/*
 * Turns clicks on the notify toggle into one of two callbacks: a right click runs the second
 * callback and any other click runs the first, after the toggle's selection is cleared.
 * NotifyController passes loading all studies as the first and building the popup as the second.
 */
package com.fenvonor.jiveX.viewer.features.studyload.actions;

import com.fenvonor.jiveX.tools.resources.actions.RepeatableToggleAction;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

public class NotifyAction extends RepeatableToggleAction {

    private transient Consumer<Void> onCancel;
    private transient Consumer<Void> onOk;

    public NotifyAction(Consumer<Void> onCancel, Consumer<Void> onOk) {
        super(DauCommands.NOTIFY);
        this.onCancel = onCancel;
        this.onOk = onOk;
    }

    @Override
    public boolean isLicenseValid() {
        return true;
    }

    @Override
    protected void handleClick(boolean selection) {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource() instanceof JToggleButton toggleButton) {
            ButtonModel model = toggleButton.getModel();
            // Resetting the model on every click means the toggle does not stay in the selected
            // state after being pressed.
            model.setSelected(false);
        }
        if (isRightClick(actionEvent)) {
            onOk.accept(null);
        } else {
            onCancel.accept(null);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
