package com.fenvonor.tools.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;

/**
 * Shows the tooltips of the components registered here (in place of Swing's ToolTipManager,
 * from which SwingTool unregisters them). The tip text is kept as the component's tooltip
 * client property, so setting it here does not register the component with Swing's manager.
 * Tips open after the initial delay once the mouse rests on a component, follow the text at
 * the mouse position, and close on leaving, pressing or after the dismiss delay. Heavyweight
 * popups (own windows) are used when lightweight popups are switched off, e.g. over
 * heavyweight components.
 */
public class VisusToolTipManager extends MouseAdapter {

	private static final VisusToolTipManager sharedInstance = new VisusToolTipManager();

	private final Timer enterTimer;
	private final Timer dismissTimer;

	private boolean lightWeightPopupEnabled = true;

	private JComponent insideComponent;
	private MouseEvent lastMouseEvent;
	private Popup tipWindow;
	private String shownText;

	private VisusToolTipManager() {
		enterTimer = new Timer(750, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showTipWindow();
			}
		});
		enterTimer.setRepeats(false);
		dismissTimer = new Timer(4000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hideTipWindow();
			}
		});
		dismissTimer.setRepeats(false);
	}

	public static VisusToolTipManager sharedInstance() {
		return sharedInstance;
	}

	/**
	 * Lets this manager show the tooltips of the component; registering twice has no effect.
	 */
	public void registerComponent(JComponent component) {
		component.removeMouseListener(this);
		component.removeMouseMotionListener(this);
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
	}

	public void unregisterComponent(JComponent component) {
		component.removeMouseListener(this);
		component.removeMouseMotionListener(this);
		if (component == insideComponent) {
			hideTipWindow();
			insideComponent = null;
		}
	}

	/**
	 * Sets the tooltip text of the component and registers it here; null removes the tooltip
	 * and unregisters it.
	 */
	public void setToolTipText(JComponent component, String text) {
		component.putClientProperty(JComponent.TOOL_TIP_TEXT_KEY, text);
		if (text != null) {
			registerComponent(component);
		} else {
			unregisterComponent(component);
		}
	}

	public void setLightWeightPopupEnabled(boolean enabled) {
		lightWeightPopupEnabled = enabled;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (!(e.getSource() instanceof JComponent)) {
			return;
		}
		hideTipWindow();
		insideComponent = (JComponent) e.getSource();
		lastMouseEvent = e;
		enterTimer.restart();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		enterTimer.stop();
		hideTipWindow();
		insideComponent = null;
		lastMouseEvent = null;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		enterTimer.stop();
		hideTipWindow();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (e.getSource() != insideComponent) {
			mouseEntered(e);
			return;
		}
		lastMouseEvent = e;
		if (tipWindow == null) {
			enterTimer.restart();
			return;
		}
		// A shown tip is replaced when the text at the mouse position changes.
		String text = insideComponent.getToolTipText(e);
		if (text == null || !text.equals(shownText)) {
			hideTipWindow();
			if (text != null) {
				showTipWindow();
			}
		}
	}

	private void showTipWindow() {
		JComponent component = insideComponent;
		MouseEvent event = lastMouseEvent;
		if (component == null || event == null || !component.isShowing()) {
			return;
		}
		String text = component.getToolTipText(event);
		if (text == null || text.length() == 0) {
			return;
		}
		hideTipWindow();

		JToolTip tip = component.createToolTip();
		tip.setTipText(text);
		Dimension size = tip.getPreferredSize();

		Point location = component.getToolTipLocation(event);
		Point screenLocation = component.getLocationOnScreen();
		if (location != null) {
			location.translate(screenLocation.x, screenLocation.y);
		} else {
			// below the mouse cursor
			location = new Point(screenLocation.x + event.getX(), screenLocation.y + event.getY() + 20);
		}

		// keep the tip on the screen of the component
		GraphicsConfiguration gc = component.getGraphicsConfiguration();
		if (gc != null) {
			Rectangle screen = gc.getBounds();
			if (location.x + size.width > screen.x + screen.width) {
				location.x = screen.x + screen.width - size.width;
			}
			if (location.y + size.height > screen.y + screen.height) {
				location.y = screenLocation.y + event.getY() - size.height - 2;
			}
			location.x = Math.max(location.x, screen.x);
			location.y = Math.max(location.y, screen.y);
		}

		if (lightWeightPopupEnabled) {
			tipWindow = PopupFactory.getSharedInstance().getPopup(component, tip, location.x, location.y);
		} else {
			tipWindow = new HeavyWeightPopup(component, tip, location.x, location.y);
		}
		tipWindow.show();
		shownText = text;
		dismissTimer.restart();
	}

	private void hideTipWindow() {
		dismissTimer.stop();
		if (tipWindow != null) {
			tipWindow.hide();
			tipWindow = null;
		}
		shownText = null;
	}

	/**
	 * A popup in its own window, so it is shown above heavyweight components too.
	 */
	private static class HeavyWeightPopup extends Popup {
		HeavyWeightPopup(Component owner, Component contents, int x, int y) {
			super(owner, contents, x, y);
		}
	}
}
