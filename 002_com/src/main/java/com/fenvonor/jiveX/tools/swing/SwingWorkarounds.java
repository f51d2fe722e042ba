package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.OSVersion;

/**
 * Collection of workarounds for Swing bugs.
 * 
 */
public class SwingWorkarounds {
	private static final String PROP_SUPPRESS_SWING_DROP_SUPPORT = "suppressSwingDropSupport";
	private static Logger logger = LoggerFactory.getInstance("SwingWorkarounds");

	/**
	 * DnD: Controls not accepting drops.
	 * On Linux, sets the system property that suppresses Swing drop support.
	 */
	public static void fixSwingDropSupportBugLinux() {
		if (OSVersion.isLinux()) {
			// The message is logged at info level, but only when debug logging is enabled.
			if (logger.debugIsEnabled()) {
				logger.info("Linux Swing Drop Support Bugfix activated");
			}

			// On other systems the property is never set.
			System.setProperty(PROP_SUPPRESS_SWING_DROP_SUPPORT, "true");

		}
	}

}
