package com.fenvonor.jiveX.viewer.components.sidebar;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.BooleanListener;
import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.ItemCallback;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Receives mouse-motion events from the whole application. It starts the hide timer when the
 * pointer is outside the active panel and stops it inside. While a popup is open it is suppressed,
 * which keeps the timer stopped.
 */
public class SidebarAutoHideListener implements AWTEventListener, BooleanListener {

	final SidebarAutoHider autoHider;

	private SideBarPaneModel sidebar;
	boolean suppressed;
	private ComponentController popupListener;

	/**
	 * Constructor
	 * @param autoHider SideBarAutoHider with whom SideBarAutoHideListener interacts.
	 */
	public SidebarAutoHideListener(SidebarAutoHider autoHider) {
		this.autoHider = autoHider;

		this.sidebar = autoHider.getSidebar();

		// A POPUP_CLOSED event reaches changed(false) and lifts the suppression.
		this.popupListener = new ComponentController(ComponentController.ComponentControlEventType.POPUP_CLOSED, this);

		EventRegistry.register(RVEventGroup.General, this.popupListener);
	}

	/*
	 * Event method for popup listener events
	 * @see com.fenvonor.jiveX.tools.BooleanListener#changed(boolean)
	 */
	@Override
	public void changed(boolean event) {
		// Popup has been closed.
		if(!event) {
			// Lifting suppression restarts the countdown; startTimer does nothing if the sidebar
			// cannot auto-hide.
			autoHider.startTimer();
			this.suppressed = false;
		}
	}

	/*
	 * Event method for AWT Event
	 * @see java.awt.event.AWTEventListener#eventDispatched(java.awt.AWTEvent)
	 */
	@Override
	public void eventDispatched(AWTEvent aevent) {
		// stop timer if popups previously have been added
		if(suppressed) {
			// While suppressed, every motion event keeps the timer stopped.
			autoHider.stopTimer();
		} else {
			Object source = aevent.getSource();
			if(source instanceof Component) {
				Component component = (Component)source;
				handleComponent(component);
			}
		}
	}

	/**
	 * Handle the component from the AWT Event
	 * @param component Component from the eventDispatched method.
	 */
	private void handleComponent(Component component) {
		int activeIndex = sidebar.getActiveIndex();
		boolean isGrouped = sidebar.getGroup().getModel().isFixated();
		JPanel panel = sidebar.getPanel(activeIndex);

		// Grouped sidebars and the no-active-panel state (-1) are ignored.
		if(isGrouped || -1 == activeIndex)
			return;

		// Check if the component is a popup or a popup toggle button.
		if(openPopupIfPopup(component)) {
			this.autoHider.stopTimer();
			// Stays set until a popup close arrives through changed(false).
			this.suppressed = true;
			return;
		}

		boolean insidePanel = isInsidePanel(panel);
		// mouse is inside panel, so no need for timer
		if(insidePanel) {
			autoHider.stopTimer();
		} else {
			autoHider.startTimer();
		}
	}

	/**
	 * Checks if the panel contains the displayed point location.
	 * @param panel panel that be checked.
	 */
	private boolean isInsidePanel(JComponent panel) {
		if(null == panel || !panel.isShowing())
			return false; // no panel displayed so no point inside it

		// getBounds is relative to the parent, so the location is replaced with screen coordinates
		// to match the screen-space pointer location.
		Rectangle bounds = new Rectangle(panel.getBounds());
		bounds.setLocation(panel.getLocationOnScreen());

		return bounds.contains(getPointerLocation());
	}

	/**
	 * Gets the pointer location.
	 * @return  Point containing the pointer location.
	 */
	protected Point getPointerLocation() {
		// Overridable so that a pointer location can be supplied without a real mouse.
		return MouseInfo.getPointerInfo().getLocation();
	}

	/**
	 * Adds a popup listener if the component is a popup.
	 * @param component Component that came from the eventDispatched method.
	 * @return true if the component is an ItemCallback or the popup listener has been added, otherwise false.
	 */
	private boolean openPopupIfPopup(Component component) {
		// ItemCallback components count as popups.
		if(component instanceof ItemCallback)
			return true;

		// Check for a popup menu and add a popup listener.
		JPopupMenu popupComponent = findPopupMenu(component);

		if(null != popupComponent) {
			// Only attached while not suppressed; once suppression is set, later motion events
			// over the same popup take the stopTimer branch and add no further listeners.
			PopupCloseListener popupCloseListener = new PopupCloseListener(this, popupComponent);
			popupComponent.addPopupMenuListener(popupCloseListener);
			return true;
		}

		return false;
	}

	/**
	 * Finds the popup menu.
	 * @param component Component from eventDispatched method.
	 * @return JPopupMenu if found, otherwise null.
	 */
	private JPopupMenu findPopupMenu(Component component) {

		if(component instanceof JPopupMenu)
			return (JPopupMenu)component;

		// Also matches components nested inside a popup, such as menu items.
		return (JPopupMenu)SwingUtilities.getAncestorOfClass(JPopupMenu.class, component);
	}

	/**
	 * Gets the supression of the SidebarAutoHideListener.
	 * @return true when the SidebarAutoHideListener is suppressed, otherwise false.
	 */
	protected boolean isSuppressed() {
		return this.suppressed;
	}
}
