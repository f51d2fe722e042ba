/*
 * Action that shows a popup menu, built by the subclass, when any component passed to setParent is
 * right-clicked.
 */
package com.fenvonor.jiveX.tools.swing.actions;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public abstract class VisusPopupAction extends VisusAction {

    public VisusPopupAction(String actionCommandKey) {
        super(actionCommandKey);

    }

    public VisusPopupAction(String actionCommandKey, Icon smallIcon) {
        super(actionCommandKey, smallIcon);
    }

    public void setParent(Component parent) {
        // Each call adds another mouse listener to the given component.
        parent.addMouseListener(new MouseAdapter() {

            public void mouseClicked(final MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    // A new menu is created on every right click.
                    JPopupMenu pop = createPopupMenu();
                    // The menu opens at the component's left edge, just below it (y equals its
                    // height), not where the click happened.
                    pop.show(parent, 0, parent.getHeight());
                }
            }
        });
    }

    public abstract JPopupMenu createPopupMenu();

}
