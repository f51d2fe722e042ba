package com.fenvonor.jiveX.viewer.components.contextmenu.favoritebar;

import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.contextmenu.ViewerContextMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ButtonFactory;
import com.fenvonor.tools.awt.event.MousePositionHandler;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Color;
import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JRootPane;

/**
 * There is only one toggle window, held in a static field. Every instance reuses it until hide()
 * disposes it.
 */
public class ContextMenuToggle {
    // Shared for the single ContextMenu
    protected static VisusJFrame sharedFrame;
    private VisusJFrame frame;
    private ViewerContextMenu anchor;

    /**
     * Shows a JButton next to the top left of the currently active context menu.
     * The button can be clicked to hide open context menu elements while point and click interaction.
     *
     * @param reference The context menu.
     */
    public void show(ViewerContextMenu reference) {
        anchor = reference;
        // A reused frame is not moved or made visible again.
        if (sharedFrame != null) {
            frame = sharedFrame;
        } else {
            createFrame();
            frame.pack();
            frame.setVisible(true);
            // Bars placed after this call are laid out relative to the toggle's upper left corner
            // instead of the mouse position.
            ContextMenuController.getInstance().setMouseLocation(frame.getLocation());
        }
    }

    /**
     * Creates the JFrame to hold the Button with the corresponding settings.
     * For size information {@link JFrame#pack()} is needed before use.
     *
     * @return The created frame.
     */
    protected JFrame createFrame() {
        frame = new VisusJFrame();
        frame.setAlwaysOnTop(true);
        frame.setHasUIScalingAdapter(true);
        frame.setUndecorated(true);
        frame.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        frame.setFocusableWindowState(false);

        // The button is added before computeLocation, because the location is derived from the
        // frame's preferred size.
        AbstractButton contextMenuButton = ButtonFactory.getInstance().createPopupButton("CMD_HIDESHOWCONTEXTMENU", true);
        frame.add(contextMenuButton);
        // Fully transparent, so only the button shows.
        frame.setBackground(new Color(0, 0, 0, 0));
        frame.setLocation(computeLocation());
        frame.pack();
        ComponentNames.nameWindow(frame, "visibilityButton");
        sharedFrame = frame;
        return frame;
    }

    /**
     * Computes the desired location of the upper left corner of the toggleVisibility button.<br>
     * The point is located so that the button lies above and to the left of the anchor Context Menu.
     *
     * @return The computed location.
     */
    protected Point computeLocation() {
        Point retValue = (Point) anchor.getLocationOnScreen().clone();
        Monitor currentMonitor = ScreenProperties.getMonitorAtScreenPosition(retValue);
        float scale = 1;
        // The scale falls back to 1 when no monitor is found or its factor is not positive.
        // Example: a 24x24 button at scale 1.5 lands 36 + 5 = 41 px left of and above the menu
        // corner.
        if (currentMonitor != null && currentMonitor.getScalingFactor() > 0) {
            scale = currentMonitor.getScalingFactor();
        }
        retValue.x = (int) (retValue.x - frame.getPreferredSize().getWidth() * scale - FavoriteBar.GAP);
        retValue.y = (int) (retValue.y - frame.getPreferredSize().getHeight() * scale - FavoriteBar.GAP);
        return retValue;
    }

    /**
     * Hides and disposes the sharedFrame.
     */
    public static void hide() {
        if (sharedFrame != null) {
            sharedFrame.setVisible(false);
            sharedFrame.dispose();
            // Cleared so the next show() builds a new frame.
            sharedFrame = null;
        }
    }

    /**
     * @return True if the mouse is hovering above the context menu Shared Frame (e.g. the toggle visibility button).
     */
    public static boolean isMouseOver() {
        // The watcher uses this to ignore every event while the pointer is over the toggle.
        return sharedFrame != null && sharedFrame.getBounds().contains(MousePositionHandler.getMousePosition());
    }
}
