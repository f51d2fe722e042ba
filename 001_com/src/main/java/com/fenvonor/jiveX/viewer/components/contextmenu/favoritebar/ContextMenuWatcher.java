package com.fenvonor.jiveX.viewer.components.contextmenu.favoritebar;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.BooleanListener;
import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.components.PopupStateful;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Closes the toggle and the favorite bars in reaction to global mouse and focus events. As a
 * BooleanListener, it is told when a popup closes.
 */
public class ContextMenuWatcher implements AWTEventListener, BooleanListener {
    private boolean menuOpen;
    /**
     * Registered in the constructor. It stays registered until unregister() is called, which
     * disposeAll does.
     */
    private NamedPropertyListener popupListener = new ComponentController(ComponentController.ComponentControlEventType.POPUP_CLOSED, this);

    public ContextMenuWatcher() {
        EventRegistry.register(RVEventGroup.General, popupListener);
    }

    /**
     * The function being called on mouse press, mouse release and window focus lost events.
     * Depending on the event and its source the context menu may be closed.
     *
     * @param evt The AWT event received.
     */
    @Override
    public void eventDispatched(AWTEvent evt) {
        // Because && binds tighter than ||, only presses, releases and focus loss get through, and
        // none of them while the pointer is over the toggle.
        if ((MouseEvent.MOUSE_PRESSED != evt.getID()) && (MouseEvent.MOUSE_RELEASED != evt.getID()) &&
                (WindowEvent.WINDOW_LOST_FOCUS != evt.getID()) ||
                ContextMenuToggle.isMouseOver()) {
            return;
        }
        Component src = (Component) evt.getSource();
        boolean isOnContextDisplay = isInsideFavoriteBar(src);

        if (MouseEvent.MOUSE_PRESSED == evt.getID()) {
            // A right-button press never closes the menu.
            if (evt instanceof MouseEvent && ((MouseEvent) evt).getButton() == MouseEvent.BUTTON3)
                return;
            onMousePressed(isOnContextDisplay);
        } else if (MouseEvent.MOUSE_RELEASED == evt.getID()) {
            onMouseReleased(isOnContextDisplay, src);
        } else if (WindowEvent.WINDOW_LOST_FOCUS == evt.getID()) {
            closeOnEvent();
        }
    }

    @Override
    public void changed(boolean changed) {
        // A popup closing while one opened from a bar was active closes the whole menu.
        if (!changed) {
            if (menuOpen) {
                closeMenu();
            }
        }
    }

    protected void closeMenu() {
        menuOpen = false;
        // menuOpen is cleared at once. The windows are hidden later on the event dispatch thread,
        // after the current event has been handled.
        SwingUtilities.invokeLater(() -> {
            ContextMenuToggle.hide();
            FavoriteBar.disposeAll();
        });
    }

    private void closeOnEvent() {
        closeMenu();
    }

    /**
     * Evaluates if a PopupMenu is open.
     *
     * @param isOnContextMenu True if the passed component is on the ContextMenu,
     *                        false otherwise.
     * @param comp            The component the ContextMenu action happend on.
     */
    private void onMouseReleased(boolean isOnContextMenu, Component comp) {
        // While a popup opened from a bar is active, clicks are ignored. Only changed(false) ends
        // this state.
        if (menuOpen)
            return;
        // A release inside a bar keeps the menu open only if the source's popup is now active. Any
        // other click on a bar closes everything. A release outside a bar does nothing; the
        // matching press has already closed the menu.
        if (isOnContextMenu) {
            if (comp instanceof PopupStateful) {
                if (((PopupStateful) comp).isPopupActive()) {
                    menuOpen = true;
                    return;
                }
            }
            closeMenu();
        }
    }

    private void onMousePressed(boolean isOnContextMenu) {
        if (menuOpen)
            return;
        if (!isOnContextMenu)
            closeMenu();
    }

    /**
     * Evaluates if the component that triggered an event is inside the context menu or outside.
     * Search is done by searching for the parent of the component.
     *
     * @param comp The Component (widget) that the event was detected on.
     * @return true if the component is owned by one of the FavoriteBar frames, false otherwise.
     */
    private boolean isInsideFavoriteBar(Component comp) {
        // The nearest VisusJFrame ancestor is compared by identity with the stored bar frames. The
        // toggle frame is not among them, but its events are already filtered out.
        Container bar = SwingUtilities.getAncestorOfClass(VisusJFrame.class, comp);
        if (bar != null) {
            for (VisusJFrame frame : FavoriteBar.getOrCreateFrames()) {
                if (bar == frame) {
                    return true;
                }
            }
        }
        return false;
    }

    public void unregister() {
        EventRegistry.unregister(RVEventGroup.General, popupListener);
    }
}
