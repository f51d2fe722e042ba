/*
 * Wraps one flow panel entry in a panel holding a single borderless, transparent, left-aligned
 * button built from that entry as its action, so a click runs the entry's action, which asks its
 * registered flow panel to select it. Selection colours are applied to both the button and the
 * panel, and mouse listeners, key listeners, tooltip and focus requests are passed through to the
 * button, so callers can treat the panel as the clickable header.
 */
package com.fenvonor.jiveX.tools.swing.flowpanel;

import com.fenvonor.jiveX.tools.swing.util.GridBagUtil;
import com.fenvonor.tools.awt.VisusUIConstants;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Color;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class FlowActionPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final JButton button;

	FlowActionPanel(FlowPanelEntry<?> floatingEntry) {
		// The entry is a Swing Action, so the button takes its text, icon and tooltip from the
		// entry's action values.
		button = new JButton(floatingEntry);
		button.setBorder(CezanneBorderFactory.createEmptyBorder(5, 5, 5, 5));
		// With the content area and border unpainted, the panel background set in setSelected is
		// what shows behind the button text.
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		button.setHorizontalAlignment(SwingConstants.LEFT);
		setLayout(new CezanneGridBagLayout());
		add(button, GridBagUtil.createFillConstraintsWithoutInsets(0, 0));
	}

	protected void setSelected(boolean selected) {
		Color bg = VisusUIConstants.COMPONENT_BACKGROUND_NORMAL;
		Color fg = VisusUIConstants.COMPONENT_FOREGROUND_NORMAL;
		if (selected) {
			bg = VisusUIConstants.COMPONENT_BACKGROUND_SELECTED;
			fg = VisusUIConstants.COMPONENT_FOREGROUND_SELECTED;
		}
		// Both the button and the panel get the same colour pair, either the normal pair or the
		// selected pair.
		button.setSelected(selected);
		button.setBackground(bg);
		button.setForeground(fg);
		setBackground(bg);
		setForeground(fg);
	}

	public final void setButtonName(String name) {
		GuiTestID.setButtonID(button, name);
	}

	@Override
	public synchronized void addMouseListener(MouseListener l) {
		// The button sits on top of the panel and receives mouse events over its area itself, so
		// listeners are added to both.
		super.addMouseListener(l);
		button.addMouseListener(l);
	}

	@Override
	public synchronized void addKeyListener(KeyListener l) {
		super.addKeyListener(l);
		button.addKeyListener(l);
	}

	@Override
	public String getToolTipText() {
		// The tooltip is the button's, which comes from the entry's SHORT_DESCRIPTION value.
		return button.getToolTipText();
	}

	@Override
	public boolean requestFocusInWindow() {
		return button.requestFocusInWindow();
	}
}
