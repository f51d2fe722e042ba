package com.fenvonor.tools.swing;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The application icon shown in the title bar and task bar of the JX windows.
 */
public class VisusApplicationIcon {

	/**
	 * Class path resource of the icon.
	 */
	public static final String RESOURCE = "/com/fenvonor/resources/tools/swing/appicon.gif";

	private static ImageIcon icon = null;

	/**
	 * @return the application icon, loaded on first use; null if the resource is missing
	 */
	public static synchronized ImageIcon getIcon() {
		if (icon == null) {
			URL url = VisusApplicationIcon.class.getResource(RESOURCE);
			if (url != null) {
				icon = new ImageIcon(url);
			}
		}
		return icon;
	}
}
