/*
 * Maps key presses to HighlightManager calls: Ctrl+F1 calls showHighlights, F1 alone calls
 * showNextHighlight, Escape calls hideHighlights and one extended key code calls
 * refreshHighlights. A handled press is timestamped and consumed. A press arriving within the
 * repeat delay is ignored and left unconsumed.
 */
package com.fenvonor.jiveX.viewer.features.highlight;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class HighlightKeyListener extends KeyAdapter {

	private HighlightManager manager;
	private static final long repeatDelayMillis = 500;
	private long lastKeyTime = 0; 

	public HighlightKeyListener(HighlightManager manager) {
		this.manager = manager;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (isHighlightKey(e) && isRepeatDelayElapsed(e)) {
			switch (e.getKeyCode()) {
				case KeyEvent.VK_F1 :
						if (e.isControlDown())
							manager.showHighlights();
						else
							manager.showNextHighlight();
					break;
				case KeyEvent.VK_ESCAPE :
						manager.hideHighlights();
					break;
			}
			if (e.getExtendedKeyCode() == extendedHelpKeyCode) {
				manager.refreshHighlights();
			}

			lastKeyTime = e.getWhen();
			e.consume();
		}
	}

	boolean isRepeatDelayElapsed(KeyEvent e) {
		// The absolute gap must exceed 500 ms. If the last handled press was at 1000, a press at
		// 1300 is dropped and one at 1600 passes.
		return Math.abs(lastKeyTime - e.getWhen()) > repeatDelayMillis;
	}

	private boolean isHighlightKey(KeyEvent e) {
		return e.getID() == KeyEvent.KEY_PRESSED &&
				(e.getKeyCode() == KeyEvent.VK_F1 ||
				 e.getKeyCode() == KeyEvent.VK_ESCAPE ||
				 e.getExtendedKeyCode() == extendedHelpKeyCode);
	}

	private static final int extendedHelpKeyCode = 16777439;
}
