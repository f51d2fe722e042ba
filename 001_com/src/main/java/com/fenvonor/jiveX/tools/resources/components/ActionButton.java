/*
 * A JButton that follows its action's "visible" and "repaint" property notifications. When the
 * action is an ActionCollection, it also draws overlays on top of the normal button painting. The
 * visibility and repaint handling always runs on the event dispatch thread and is queued there
 * when the change arrives from another thread.
 */
package com.fenvonor.jiveX.tools.resources.components;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.actions.ActionCollection;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.overlay.OverlayUtil;

public class ActionButton extends JButton {

    private static final long serialVersionUID = 1L;

    public ActionButton(BaseAction action) {
        super(action);
    }

    public ActionButton(ActionBase action) {
        super(action);
    }

    @Override
    protected void actionPropertyChanged(final Action action, final String propertyName) {
        // The standard Swing update runs on the calling thread. Only the extra handling is moved
        // to the event dispatch thread.
        super.actionPropertyChanged(action, propertyName);

        if (SwingUtilities.isEventDispatchThread()) {
            ActionBinder.syncVisible(this, action, propertyName);
            ActionBinder.handleRepaint(this, propertyName);
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ActionBinder.syncVisible(ActionButton.this, action, propertyName);
                    ActionBinder.handleRepaint(ActionButton.this, propertyName);
                }
            });
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        Action action = getAction();

        // Overlays are painted after super so they appear above the button's own rendering.
        if (action != null && action instanceof ActionCollection) {
            OverlayUtil.paintAll(g, this, (ActionCollection) action);
        }
    }
}
