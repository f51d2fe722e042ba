/*
 * Holds back repaints of the viewer while component-moved events keep arriving. Each move starts
 * or restarts one shared one-shot Swing timer, so a burst of moves ends in a single repaint, delay
 * milliseconds after the last move.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractAction;
import javax.swing.Timer;

public class DelayedRepaintListener extends ComponentAdapter {
	private ImageViewerPanel viewer;
	private int delay;
	private Timer repaintTimer;
	
	public DelayedRepaintListener(ImageViewerPanel viewer, int delay) {
		this.viewer = viewer;
		this.delay = delay;
	}
	
	@Override
	public void componentMoved(ComponentEvent e) {
		scheduleRepaint();
	}
	
	void scheduleRepaint() {
		if (repaintTimer == null) {
			// The timer is built on the first move only; later moves just restart it.
			repaintTimer = new Timer(delay, new AbstractAction() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.repaint();
				}
			});

			// As a one-shot timer, it fires once per quiet period rather than repeating.
			repaintTimer.setRepeats(false);
			repaintTimer.start();
		} else {
			repaintTimer.restart();
		}
	}
}
