/*
 * Makes the about-dialog logo act as a link: a click reads the "login.web" resource, takes the
 * first http address in it, and opens that in a browser. A "???" lookup result opens nothing.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.tools.system.browser.BrowserLauncher;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LogoMouseListener extends MouseAdapter {

	final IconResourceManager resources;
	final InfoDialog dialog;

	LogoMouseListener( final InfoDialog dialog, final IconResourceManager resources) {
		super();
		this.dialog = dialog;
		this.resources = resources;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		String webUrl;
		String format;
		int pos;

		webUrl = this.resources.lookup( "login.web");
		if ( ! "???".equals( webUrl)) {
			pos = webUrl.indexOf( "http");
			if ( pos > -1) {
				format = webUrl + " ";
				webUrl = format.substring( pos,
						format.indexOf( ' ', pos));
			} else {
				webUrl = "http://www.vendor.example";
			}

			BrowserLauncher.openUrl( webUrl, null);
		}
	}

	@Override
	public void mouseEntered( final MouseEvent e) {
		e.getComponent().setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
