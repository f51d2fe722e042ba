package com.fenvonor.jiveX.tools.swing.flowpanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * 
 * Base class for a panels that wants to be managed by a {@link FlowPanel}. A
 * {@link FlowPanelEntry} is capable of showing/hiding its content and is
 * shown in different colors when selected, changes are notified so the
 * content can adapt its own behavior.
 * 
 * 
 * @param <T>
 *            The type of the panels content.
 */
public abstract class FlowPanelEntry<T> extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/**
	 * The action panel.
	 */
	private FlowActionPanel actionPanel;

	/**
	 * Callback to the flowPanel. Entries must not be used by different
	 * {@link FlowPanel}s.
	 */
	private FlowPanel<?> flowPanel;

	/**
	 * @return The content component.
	 */
	protected abstract JComponent getContentComponent();

	/**
	 * @return If the content is always visible.
	 */
	protected abstract boolean isContentAlwaysVisible();

	/**
	 * @return If the content is currently visible.
	 */
	protected abstract boolean isContentCurrentlyVisible();

	/**
	 * Either flag keeps the content shown when rows are rebuilt and when the entry is deselected.
	 */
	boolean isContentVisible() {
		return isContentAlwaysVisible() || isContentCurrentlyVisible();
	}

	/**
	 * Notifies the entry about a change of its selection state.
	 * 
	 * @param selected
	 *            If the entry is selected or not.
	 */
	protected abstract void setSelected(final boolean selected);

	/**
	 * Adds a mouse listener to the {@link FlowActionPanel}.
	 * 
	 * @param mouseListener
	 *            The mouse listener to add.
	 */
	public void addActionMouseListener(final MouseListener mouseListener) {
		getFlowActionPanel().addMouseListener(mouseListener);
	}

	/**
	 * Adds a key listener to the {@link FlowActionPanel}.
	 * 
	 * @param keyListener
	 *            The key listener to add.
	 */
	public void addActionKeyListener(final KeyListener keyListener) {
		getFlowActionPanel().addKeyListener(keyListener);
	}

	/**
	 * Getter for the flow action panel.
	 * 
	 * @return The action panel.
	 */
	public final FlowActionPanel getFlowActionPanel() {
		// Created once and reused, so every rebuild adds the same header and its listeners are
		// kept.
		if (actionPanel == null) {
			actionPanel = new FlowActionPanel(this);
		}
		return actionPanel;
	}

	/**
	 * Shows the content panel.
	 */
	void showContentPanel() {
		updateContentSelection(true);
	}

	/**
	 * Hides the content panel.
	 */
	void hideContentPanel() {
		updateContentSelection(false);
	}

	/**
	 * Selects the content.
	 * 
	 * @param select
	 *            If the content should be selected or not.
	 */
	private void updateContentSelection(final boolean select) {
		// Deselecting hides the content only when isContentVisible is false, so always-visible
		// content stays shown.
		getContentComponent().setVisible(select || isContentVisible());
		getFlowActionPanel().setSelected(select);
		// Runs last, after the content visibility and header colours are updated, so the subclass
		// sees the final state.
		FlowPanelEntry.this.setSelected(select);
	}

	/**
	 * Registers a FlowPanel to this entry.
	 * 
	 * @param flowPanel
	 *            The flow panel managing this entry.
	 */
	void registerFlowPanel(final FlowPanel<?> flowPanel) {
		// Set on every rebuild, so the last panel to lay out this entry receives its clicks.
		this.flowPanel = flowPanel;
	}

	/**
	 * Action.NAME is the text the header button shows.
	 */
	protected final void setActionText(final String text) {
		putValue(Action.NAME, text);
	}

	/**
	 * Action.SHORT_DESCRIPTION is the button's tooltip, which the header panel also returns.
	 */
	protected final void setActionToolTipText(final String toolTipText) {
		putValue(Action.SHORT_DESCRIPTION, toolTipText);
	}

	protected final void setActionIcon(final Icon icon) {
		putValue(Action.SMALL_ICON, icon);
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Clicks before any FlowPanel has laid out this entry do nothing.
		if (flowPanel != null) {
			flowPanel.actionSelect(FlowPanelEntry.this);
		}
	}
}
