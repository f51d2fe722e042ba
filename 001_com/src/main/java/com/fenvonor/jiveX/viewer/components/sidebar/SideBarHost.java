package com.fenvonor.jiveX.viewer.components.sidebar;

import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.function.FunctionSideBar;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * The button column of one sidebar pane. Its buttons come from the pane model; the panel of the current
 * (hovered, else active) button is shown in the current layer: beside the buttons in the detached mode (the
 * layer over the workspace), at the top of the sidebar's own fixed layer in the fixed mode.
 */
public class SideBarHost extends JPanel {

	private static final long serialVersionUID = 1L;

	private SideBarPaneModel model;

	/** layer the panels of this pane are shown in */
	private JLayeredPane currentLayer;

	/** fade-in effects of the panels, by panel name */
	private Map<String, PanelFadeEffect> fadeEffects = new HashMap<String, PanelFadeEffect>();

	public SideBarHost(SideBarPaneModel model, JLayeredPane layer) {
		super(new SideBarLayout());
		this.model = model;
		this.currentLayer = layer;
		setName(model.getName2());
		setBackground(model.getButtonPanelBackground());
	}

	public JLayeredPane getCurrentLayer() {
		return currentLayer;
	}

	public void setCurrentLayer(JLayeredPane layer) {
		this.currentLayer = layer;
	}

	public Map<String, PanelFadeEffect> getFadeEffects() {
		return fadeEffects;
	}

	/** Shows the buttons of the model, in its order. */
	public void refresh() {
		removeAll();
		Vector<AbstractButton> buttons = model.getButtons();
		for (int i = 0; i < buttons.size(); i++) {
			add(buttons.elementAt(i));
		}
		revalidate();
		repaint();
	}

	/** After the panes were cleared: no buttons and no fade effects remain. */
	public void resetLayers() {
		fadeEffects.clear();
		refresh();
		currentLayer.revalidate();
		currentLayer.repaint();
	}

	/**
	 * Applies the model's selection: buttons colored and selected after the active and hovered index, the panel
	 * of the current index shown (faded in when animate is set), all others hidden.
	 */
	public void updateLayout(boolean animate) {
		Vector<AbstractButton> buttons = model.getButtons();
		Vector<JPanel> panels = model.getPanels();
		int current = model.getCurrentIndex();
		for (int i = 0; i < buttons.size(); i++) {
			AbstractButton button = buttons.elementAt(i);
			if (i == model.getHoverIndex()) {
				button.setBackground(model.getButtonHovered());
			} else if (i == model.getActiveIndex()) {
				button.setBackground(model.getButtonActivated());
			} else {
				button.setBackground(model.getButtonBackground());
			}
			if (button instanceof JToggleButton) {
				button.setSelected(i == model.getActiveIndex());
			}
			JPanel panel = panels.elementAt(i);
			if (panel == null) {
				continue;
			}
			if (i != current) {
				panel.setVisible(false);
				continue;
			}
			if (panel.getParent() != currentLayer) {
				currentLayer.add(panel, model.getLayerLevel());
			}
			placePanel(panel);
			PanelFadeEffect fadeEffect = fadeEffects.get(panel.getName());
			if (animate && fadeEffect != null && !panel.isVisible()) {
				new Thread(fadeEffect, "sidebar fade " + panel.getName()).start();
			} else {
				panel.setVisible(true);
			}
		}
		currentLayer.revalidate();
		currentLayer.repaint();
		repaint();
	}

	/** After a change of the sidebar side: buttons laid out again, the shown panel moved to the new side. */
	public void updateSpacer() {
		revalidate();
		int current = model.getCurrentIndex();
		if (current != SideBarPaneModel.NO_INDEX && model.getPanel(current) != null) {
			placePanel(model.getPanel(current));
		}
		repaint();
	}

	/** Expands (and, with keepState, collapses again) the items of the pane's function panels. */
	public void updateCollapse(boolean keepState) {
		Vector<JPanel> panels = model.getPanels();
		for (int i = 0; i < panels.size(); i++) {
			if (panels.elementAt(i) instanceof FunctionPanel) {
				((FunctionPanel) panels.elementAt(i)).updateCollapse(keepState);
			} else if (panels.elementAt(i) instanceof FunctionSideBar) {
				((FunctionSideBar) panels.elementAt(i)).applyCollapse(keepState);
			}
		}
	}

	private void placePanel(JPanel panel) {
		int width = Math.max(panel.getPreferredSize().width, model.getFixedPanelWidth());
		if (getParent() != null && !SwingUtilities.isDescendingFrom(currentLayer, SwingUtilities.getAncestorOfClass(SideBarPanel.class, this))) {
			// detached (the layer lies outside the sidebar, over the workspace): beside the buttons, on the side away
			// from the window edge the sidebar is attached to
			Point location = SwingUtilities.convertPoint(getParent(), getLocation(), currentLayer);
			int x = model.getOrientation() == SidebarLayers.Side.EAST ? location.x - width : location.x + getWidth();
			int height = Math.min(panel.getPreferredSize().height, currentLayer.getHeight() - location.y);
			panel.setBounds(x, location.y, width, height);
		} else {
			panel.setBounds(0, 0, currentLayer.getWidth(), Math.min(panel.getPreferredSize().height, currentLayer.getHeight()));
		}
	}
}
