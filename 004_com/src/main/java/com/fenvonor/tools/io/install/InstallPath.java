package com.fenvonor.tools.io.install;

import com.fenvonor.tools.util.property.ConfigStore;

import java.io.File;

/**
 * The installation directory of the application, below which its bundled programs lie
 * (e.g. bin/video/...).
 */
public final class InstallPath {

	/** The configuration key of the application directory. */
	public static final String APP_DIRECTORY = "PROP_APP_DIRECTORY";

	private InstallPath() {
	}

	/**
	 * @return the application directory of the configuration (PROP_APP_DIRECTORY) if set, else the
	 *         working directory the application was started in
	 */
	public static File getDirectory() {
		final String configured = ConfigStore.instance().getProperty(APP_DIRECTORY);
		if (configured != null && configured.trim().length() > 0) {
			return new File(configured.trim());
		}
		return new File(System.getProperty("user.dir"));
	}
}
