package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * 
 * a panel that can be folded/unfolded by a button
 */
public class CollapsiblePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final JComponent content;
	private final JToggleButton toggleButton;
	/**
	 * Backs isExpandable and setExpandable. The expanded state itself is the content's visibility.
	 */
	private boolean expanded = true;
	private ToggleAction action;
	private boolean locked;

	private static class ToggleAction extends AbstractAction {

		private static final long serialVersionUID = 1L;
		private CollapsiblePanel panel;
		private ActionListener listener;

		public ToggleAction(CollapsiblePanel panel) {
			super();
			this.panel = panel;
			this.listener = null;
		}

		/**
		 * Holds a single listener. A later call replaces the earlier one.
		 */
		public void setListener(ActionListener listener) {
			this.listener = listener;
		}

		/**
		 * Decides the direction from content visibility. The listener is called after the change,
		 * and also when a non-expandable panel did not change.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {

			if (panel.isExpanded()) {
				panel.collapse();
			} else {
				panel.expand();
			}
			putSelected(panel.isExpanded());

			if (listener != null) {
				listener.actionPerformed(e);
			}
		}

		/**
		 * SELECTED_KEY keeps the toggle button's selected state in step with the content's
		 * visibility.
		 */
		public void putSelected(boolean selected) {
			putValue(SELECTED_KEY, selected);
		}

	}

	/**
	 * Instantiates a new collapsible panel.
	 * 
	 * @param title
	 *            the title
	 * @param content
	 *            the content
	 */
	public CollapsiblePanel(String title, JComponent content) {
		super(new CezanneBorderLayout());
		this.content = content;
		// Must run before setTitle, which writes to the toggle button.
		toggleButton = createToggleButton(title);

		setTitle(title);

		VisusLafControl.get().setStyle(content, ":visuslaf:CollapsiblePanel");
		VisusLafControl.get().setStyle(toggleButton, ":visuslaf:CollapsiblePanel");

		content.setBorder(CezanneBorderFactory.createEmptyBorder(8, 0, 8, 0)); // why is it necessary to set border?
		setBorder(CezanneBorderFactory.createEmptyBorder(0, 5, 3, 5));

		add(toggleButton, BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);
	}

	private JToggleButton createToggleButton(String title) {

		action = new ToggleAction(this);

		JToggleButton toggle = new JToggleButton(action);
		ComponentNames.nameButton(toggle, title);
		// Starts selected because the content starts visible.
		toggle.setSelected(true);
		toggle.setHorizontalAlignment(SwingConstants.LEADING);
		return toggle;

	}

	/**
	 * Returns the JToggleButton that determines the visibility of the panel.
	 * @return toggle button
	 */
	public JToggleButton getToggleButton() {
		return toggleButton;
	}

	/**
	 * Returns the JComponent contained in this panel.
	 * @return content component
	 */
	public JComponent getContent() {
		return content;
	}

	/**
	 * Sets the panel's title.
	 * @param title the panel's title.
	 */
	public final void setTitle(String title) {
		toggleButton.setText(title);
	}

	/**
	 * Only the header gets the tooltip. The panel itself keeps none.
	 */
	@Override
	public final void setToolTipText(String text) {
		toggleButton.setToolTipText(text);
	}

	/**
	 * Sets the header alignment. See {@link SwingConstants}.
	 * 
	 * @param alignment
	 *            the horizontal alignment of the header button.
	 */
	public void setHeaderAlignment(int alignment) {
		toggleButton.setHorizontalAlignment(alignment);
	}

	/**
	 * Returns the header alignment. See {@link SwingConstants}.
	 * 
	 * @return the horizontal alignment of the header button.
	 */
	public int getHeaderAlignment() {
		return toggleButton.getHorizontalAlignment();
	}

	/**
	 * @param expandable whether the panel may be expanded or collapsed
	 */
	public final void setExpandable(boolean expandable) {
		// With false, expand and collapse become no-ops and the current state stays as it is.
		this.expanded = expandable;
	}

	/**
	 * @return the expandable state.
	 */
	public final boolean isExpandable() {
		return expanded;
	}

	/**
	 * Expands this panel.
	 */
	public void expand() {
		if (isExpandable() && !isExpanded()) {
			content.setVisible(true);
			action.putSelected(true);
			updateParentLayout();
		}
	}

	/**
	 * Collapses this panel.
	 */
	public void collapse() {
		if (isExpandable() && isExpanded()) {
			content.setVisible(false);
			action.putSelected(false);
			updateParentLayout();
		}
	}

	/**
	 * @return true if the panel is visible (expanded) otherwise false.
	 */
	public boolean isExpanded() {
		return content.isVisible();
	}

	/**
	 * Replaces any listener set before; see ToggleAction.setListener.
	 */
	public void addToggleListener(ActionListener listener) {
		action.setListener(listener);
	}

	/**
	 * The parent is revalidated so its other children reflow when the content height changes.
	 * Without a parent nothing happens.
	 */
	private void updateParentLayout() {
		if (getParent() != null) {
			getParent().revalidate();
			getParent().repaint();
		}
	}

	public boolean fitsIn(Dimension maxSize) {
		return SwingTool.truncateButtonText(toggleButton, maxSize);
	}

	/**
	 * @return the locked state
	 */
	public boolean isLocked() {
		return this.locked;
	}

	/**
	 * @param locked the locked state
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

}
