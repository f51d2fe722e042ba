/*
 * Opens activated hyperlinks from the product info pane in the system browser. Other event types
 * are ignored, nothing happens without desktop support, and failures are printed.
 */
package com.fenvonor.jiveX.tools.appinfo;

import java.awt.Desktop;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkOpener implements HyperlinkListener {

	final ProductInfoPane pane;

	HyperlinkOpener( final ProductInfoPane pane) {
		super();

		this.pane = pane;
	}

	public void hyperlinkUpdate( final HyperlinkEvent e) {
		if ( HyperlinkEvent.EventType.ACTIVATED.equals( e.getEventType())) {
			if (!Desktop.isDesktopSupported()) {
				return;
			}

			try {
				Desktop.getDesktop().browse( e.getURL().toURI());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
