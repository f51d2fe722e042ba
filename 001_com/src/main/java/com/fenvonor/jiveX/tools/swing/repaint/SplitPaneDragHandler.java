package com.fenvonor.jiveX.tools.swing.repaint;

import com.fenvonor.jiveX.tools.swing.split.ScalingSplitPane;
import com.fenvonor.tools.awt.event.MouseButtonTracker;

import java.awt.Component;

import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A splitter pane drag handler: The drag handler moves the pane divider if
 * double clicked and repaints components accordingly if "moved to anther
 * screen".
 * 
 */

public class SplitPaneDragHandler extends SplitterDragHandler {

	/**
	 * The handled scaling split-pane.
	 */
	protected ScalingSplitPane splitPane;

	/**
	 * Constructor
	 * 
	 * @param t
	 *            handled split-pane
	 */
	public SplitPaneDragHandler(ScalingSplitPane t) {
		super(t);
		this.splitPane = t;
	}

	@Override
	protected void attachDividerListener() {
		// Register listener on divider that handles workspace move event
		if (splitPane.getUI() instanceof BasicSplitPaneUI) {
			// The divider is fetched again on every show, so a UI change while hidden is picked
			// up. A UI that is not a BasicSplitPaneUI gets no listener.
			divider = ((BasicSplitPaneUI) splitPane.getUI()).getDivider();
			// The listener is added only when the UI supplies a divider component.
			if (divider != null) {
				// add mouse listening:
				MouseButtonTracker.addMouseListener(dragListener);
			}
		}
	}

	@Override
	protected void moveDividerTo(int location) {
		splitPane.setDividerLocation(location);
	}

	@Override
	protected int getDividerLocation() {
		return splitPane.getDividerLocation();
	}

	@Override
	protected Component getRightComponent() {
		return splitPane.getRightComponent();
	}

	@Override
	protected Component getLeftComponent() {
		return splitPane.getLeftComponent();
	}

	@Override
	protected int getDividerSize() {
		return splitPane.getDividerSize();
	}

}
