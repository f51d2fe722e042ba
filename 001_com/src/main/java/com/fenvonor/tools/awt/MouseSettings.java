package com.fenvonor.tools.awt;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;
import com.fenvonor.tools.control.log.Logger;

/**
 * Reads the current user's mouse settings under "Control Panel\Mouse" of HKEY_CURRENT_USER; every
 * getter returns the raw string value, or "" if reading failed.
 */
public class MouseSettings {

	private final Logger logger;


	private final static String[] REGISTRY_PATH = { "Control Panel", "Mouse" };

	public MouseSettings(Logger logger) {
		this.logger = logger;
	}

	public String getBeep() {

		return readRegistryValue("Beep");
	}

	public String getDoubleClickHeight() {

		return readRegistryValue("DoubleClickHeight");
	}

	public String getDoubleClickWidth() {

		return readRegistryValue("DoubleClickWidth");
	}

	public String getExtendedSounds() {

		return readRegistryValue("ExtendedSounds");
	}

	public String getMouseHoverHeight() {

		return readRegistryValue("MouseHoverHeight");
	}

	public String getMouseHoverTime() {

		return readRegistryValue("MouseHoverTime");
	}

	public String getMouseHoverWidth() {

		return readRegistryValue("MouseHoverWidth");
	}

	public String getMouseSensitivity() {

		return readRegistryValue("MouseSensitivity");
	}

	public String getMouseSpeed() {

		return readRegistryValue("MouseSpeed");
	}

	public String getMouseThreshold1() {

		return readRegistryValue("MouseThreshold1");
	}

	public String getMouseThreshold2() {

		return readRegistryValue("MouseThreshold2");
	}

	public String getMouseTrails() {

		return readRegistryValue("MouseTrails");
	}

	public String getSnapToDefaultButton() {

		return readRegistryValue("SnapToDefaultButton");
	}

	public String getSwapMouseButtons() {

		return readRegistryValue("SwapMouseButtons");
	}

	/**
	 * Reads a value of the mouse settings from the registry.
	 *
	 * @param name the name of the registry value to read
	 * @return an empty string, iff a problem occurred.
	 */
	private String readRegistryValue(String name) {
		return readRegistryValueAt(name, REGISTRY_PATH, 0, Registry.HKEY_CURRENT_USER);
	}

	/**
	 * Descend downwards through a given registry path.<br>
	 * Then read out the current value at the last path found.
	 *
	 * @param valuename the name of the value to read
	 * @param path the path to descend
	 * @param index the index into the path that will be accessed next
	 * @param rootKey the root of the registry that is currently descended
	 */
	private String readRegistryValueAt(String valuename, String[] path, int index, RegistryKey rootKey) {
		RegistryKey key = null;
		try {
			if (index < path.length) {
				key = rootKey.openSubKey(path[index]);
				// Each level opens one sub key and closes it in its finally block after the deeper
				// call returns, so keys are released innermost first; the root key passed in is
				// never closed here.
				return readRegistryValueAt(valuename, path, index + 1, key);
			} else {
				// Reached once index equals the path length, e.g. index 2 for the two-element
				// path; key stays null at this level, so nothing is closed.
				return rootKey.getStringValue(valuename);
			}
		} catch (Exception e) {
			// A failure at any depth is logged once at that depth; the outer levels then simply
			// pass the "" upwards.
			logReadError(e);
		} finally {
			closeKey(key);
		}

		return "";
	}

	/**
	 * Logs an error in case an exception occurred while reading the mouse settings from the
	 * registry.
	 */
	private void logReadError(Exception e) {
		logger.warn("Cannot read mouse information from registry (error: {})", e);
	}

	/**
	 * Closes the given registry key iff it is not null.
	 */
	private void closeKey(RegistryKey key) {
		if (key != null) {
			key.closeKeyFinalize();
		}
	}
}
