package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.persistance.RootElementPersistanceHelper;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.io.directories.ApplicationDirUser;

import java.io.File;

/**
 * The hanging protocols in the user's settings (the .jivex folder in the user's home): the protocols the editor
 * accepted are written in the form HangingProtocolConfigParser builds and reads, and read into the viewer's protocol
 * list when the viewer opens.
 */
public class HangingProtocolSettings extends RootElementPersistanceHelper {

	/** the file of the user's protocols (without the .xml the helper adds) */
	private static final String FILE_NAME = "hangingprotocols";

	/**
	 * Reads the user's protocols into the list (nothing without a file).
	 */
	public static void load(HangingProtocolList protocols) {
		HangingProtocolSettings settings = new HangingProtocolSettings();
		if (settings.createFile(FILE_NAME, false) == null) {
			return;
		}
		try {
			HangingProtocolList read = HangingProtocolConfigParser.parseHangingProtocols(settings.read(FILE_NAME));
			for (HangingProtocol protocol : read.getProtocols()) {
				protocols.addProtocol(protocol);
			}
		} catch (ConfigurationException e) {
			settings.getLogger().error("Reading the hanging protocols failed: " + e, e);
		}
	}

	/**
	 * Writes the list's protocols into the user's settings.
	 */
	public static void save(HangingProtocolList protocols) {
		new HangingProtocolSettings().store(new RootElement(HangingProtocolConfigParser.buildProtocolListElement(protocols)), FILE_NAME);
	}

	@Override
	protected String getLoggerSuffix() {
		return "HangingProtocols";
	}

	@Override
	protected File getStorageFolder() {
		return new File(System.getProperty(ApplicationDirUser.PROP_USER_HOME), ApplicationDirUser.DIRECTORY_JIVEX);
	}

	@Override
	protected RootElement getDefault() {
		return null;
	}
}
