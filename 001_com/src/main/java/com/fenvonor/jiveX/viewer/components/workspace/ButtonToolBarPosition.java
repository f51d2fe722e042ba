package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.swing.VisusToolBar;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * The button tool bar of a workspace, at the position the workspace model gives it.
 */
public class ButtonToolBarPosition {

	private final ButtonToolBar toolBar = new ButtonToolBar();

	public ButtonToolBar getToolBar() {
		return toolBar;
	}

	/**
	 * The tool bar of the workspace's tool buttons.
	 */
	public static class ButtonToolBar extends VisusToolBar {

		private static final long serialVersionUID = 1L;

		/**
		 * Brings the buttons back to the state of their actions (enabled, selected), e.g. when
		 * another viewport got the focus.
		 */
		public void reset() {
			for (Component component : getComponents()) {
				if (component instanceof AbstractButton button && button.getAction() != null) {
					Action action = button.getAction();
					button.setEnabled(action.isEnabled());
					button.setSelected(Boolean.TRUE.equals(action.getValue(Action.SELECTED_KEY)));
				}
			}
		}
	}
}
