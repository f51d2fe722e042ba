package com.fenvonor.tools.awt.screen.edid;

import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.RegBinaryValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.OSVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Class to enumerate the monitors connected to this PC. The created list of monitors holds an EDID instance for
 * every display that we can get an EDID from. Some monitors seem to come without EDID information. VESA monitor name
 * will be also delivered if available.<br>
 * regedit shows for example:<br>
 * DISPLAY\ACR63BF\5&4979256&0&UID2_0 (SyncMaster 571S)<br>
 * DISPLAY\ACRC740\5&4979256&0&UID5_0<br>
 * <br>
 * Run with -v for detailed EDID data.
 */
public class EDIDEnumerator {
	private static final Logger LOGGER = LoggerFactory.getInstance("EDIDEnumerator");

	/**
	 * Singleton instance.
	 */
	private static EDIDEnumerator instance;

	/**
	 * Registry keys and values needed for detection.
	 */
	private static final String WIN_REG_DISPLAYS = "SYSTEM\\CurrentControlSet\\Enum\\DISPLAY";
	private static final String KEY_DEFAULT_MONITOR = "Default_Monitor";
	private static final String KEY_DEVICE_PARAMETERS = "Device Parameters";
	private static final String VALUE_EDID = "EDID";
	private static final String VALUE_DRIVER = "DRIVER";
	private static final String VALUE_HARDWARE_ID = "HardwareID";

	/**
	 * list of existing monitors and their EDIDs. This list will be sorted.
	 */
	private ArrayList<EDID> edidList;

	/**
	 * Fields 'pnpIDMap' and 'driverIDMap' will hold indexes of the entries in field 'edidList'. That makes it possible
	 * to rebuild them easily and fast after sorting the list.
	 */
	private Hashtable<String, Integer> pnpIDMap;

	/**
	 * Map to find an EDID entry via driver id.
	 */
	private Hashtable<String, Integer> driverIDMap;

	/**
	 * Private constructor. Read EDID values.
	 */
	private EDIDEnumerator() {
		// The constructor reads the registry at once. On systems other than Windows the list and
		// both maps stay null, so getEDIDList returns null there.
		this.updateListData();
	}

	/**
	 * Returns the singleton instance.
	 * 
	 * @return The EDIDEnumerator
	 */
	public static EDIDEnumerator getEDIDEnumerator() {
		// Created on first call. Later calls return the same instance and do not re-read the
		// registry unless updateListData is called.
		if (instance == null) {
			instance = new EDIDEnumerator();
		}
		return instance;
	}

	/**
	 * Read EDID values of connected displays.
	 */
	public void updateListData() {
		if (OSVersion.isWindows()) {
			// read data for windows
			this.createEDIDList();
		}
	}

	/**
	 * 
	 * @return The Collection of all supported monitors and its EDIDs.
	 */
	public Collection getEDIDList() {
		// Returns the internal sorted list itself, so callers see the entries rebuilt by the next
		// updateListData.
		return this.edidList;
	}

	/**
	 * Returns an EDID from its PNP ID. This is the name of the subkey DISPLAY\monitorID\pnpID.
	 * 
	 * @param pnpID The plug-and-play ID
	 * @return The EDID with matching PNP ID.
	 */
	public EDID getEDIDFromPnPID(String pnpID) {
		// The stored value is an index into the sorted edidList. It is valid only for the list
		// built in the same createEDIDList run.
		if (pnpIDMap != null && pnpIDMap.containsKey(pnpID)) {
			return edidList.get(pnpIDMap.get(pnpID).intValue());
		}

		return null;
	}

	/**
	 * Returns an EDID from its driver ID.
	 * 
	 * @param driverID Driver ID.
	 * @return The EDID with matching driver.
	 */
	public EDID getEDIDFromDriverID(String driverID) {
		if (driverIDMap != null && driverIDMap.containsKey(driverID)) {
			return edidList.get(driverIDMap.get(driverID).intValue());
		}

		return null;
	}

	/**
	 * Creates the list of connected monitors.
	 */
	private void createEDIDList() {
		// New containers on every run, so an update replaces earlier results instead of adding to
		// them.
		this.edidList = new ArrayList<EDID>();
		this.pnpIDMap = new Hashtable<String, Integer>();
		this.driverIDMap = new Hashtable<String, Integer>();

		RegistryKey displays = null;

		LOGGER.debug("Creating EDID list...");

		// try to get root registry key containing all the display settings.
		try {
			// If the DISPLAY key cannot be opened, displays stays null and the list ends up empty.
			displays = Registry.HKEY_LOCAL_MACHINE.openSubKey(WIN_REG_DISPLAYS, 1);
		} catch (RegistryException e) {
			LOGGER.info("No display connected.");
		}

		// flag for parser status
		boolean haveAllEDIDsBeenParsedCorrectly = true;

		try {
			// traverse through possible monitor connections.
			if (displays != null) {
				int displaySubKeyCount = displays.getNumberSubkeys();

				for (int i = 0; i < displaySubKeyCount; i++) {
					RegistryKey display = null;

					try {
						display = displays.openSubKey(displays.regEnumKey(i));

						// Default_Monitor is skipped, and so is every monitor key without at least
						// one PnP ID subkey.
						if ((display != null) && (display.getName().equalsIgnoreCase(KEY_DEFAULT_MONITOR) == false)
								&& (display.getNumberSubkeys() > 0)) {
							// traverse through pnpID subnodes.
							int pnpIDCount = display.getNumberSubkeys();

							for (int j = 0; j < pnpIDCount; j++) {
								RegistryKey pnpID = null;

								try {
									pnpID = display.openSubKey(display.regEnumKey(j));

									if (pnpID != null) {
										String driver = null;
										String hardwareID = null;
										RegistryKey deviceParameters = null;

										try {
											driver = pnpID.getStringValue(VALUE_DRIVER);
											hardwareID = pnpID.getStringValue(VALUE_HARDWARE_ID);
											deviceParameters = pnpID.openSubKey(KEY_DEVICE_PARAMETERS);

											if (deviceParameters != null) {
												readEDIDFromRegistry(display, pnpID, driver, hardwareID, deviceParameters);
											}
										} catch (NoSuchValueException nsve) {
											// no driver or hardwareID found, don't know how to continue...
											LOGGER.debug("Warning: No driver or hardwareID found: driver = " + driver + ", hardwareID = " + hardwareID);
											// The flag only triggers the warning at the end. This
											// PnP entry is skipped and the loop goes on with the
											// next one.
											haveAllEDIDsBeenParsedCorrectly = false;
										} catch (NoSuchKeyException nske) {
											// subkey does not exist
											LOGGER.debug("Warning: No device parameters found for " + driver + "!");
											haveAllEDIDsBeenParsedCorrectly = false;
										} finally {
											if (deviceParameters != null) {
												// Each key level is closed in its own finally block,
												// so keys are released even when an inner step
												// throws.
												deviceParameters.closeKeyFinalize();
											}
										}
									}
								} finally {
									if (pnpID != null) {
										pnpID.closeKeyFinalize();
									}
								}
							}
						}
					} finally {
						if (display != null) {
							display.closeKeyFinalize();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any other exception ends the whole traversal, but the EDIDs collected up to that
			// point are kept.
			LOGGER.error("Error getting display configuration.", e);
		} finally {
			if (displays != null) {
				try {
					displays.closeKeyFinalize();
				} catch (Exception ex) {
					LOGGER.error("Error closing registry key.", ex);
				}
			}
		}

		if (!haveAllEDIDsBeenParsedCorrectly) {
			LOGGER.warn("Could not determine valid EDID information for all displays.");
		}

		if (!this.edidList.isEmpty()) {
			LOGGER.debug("Sorting EDID list...");
			// The list must be sorted before the maps are filled, because the maps store list
			// positions.
			Collections.sort(this.edidList, new EDIDComparator());

			// rebuild the map with indexes in this sorted list.
			for (int i = 0; i < this.edidList.size(); i++) {
				EDID edid = edidList.get(i);
				// If two entries share a PnP ID or driver ID, the later index overwrites the
				// earlier one.
				pnpIDMap.put(edid.getPnpID(), i);
				driverIDMap.put(edid.getDriverID(), i);
			}
		}

		LOGGER.debug("Finished creating EDID list.");
	}

	/**
	 * Fetches EDID values from registry.
	 * 
	 * @param display The registry key for the display
	 * @param pnpID The plug-and-play ID
	 * @param driver The driver name
	 * @param hardwareID The hardware ID
	 * @param deviceParameters The device parameters
	 * @throws RegistryException Exception if any problems unlocking the keys.
	 */
	private void readEDIDFromRegistry(RegistryKey display, RegistryKey pnpID, String driver, String hardwareID,
			RegistryKey deviceParameters) throws RegistryException {
		try {
			LOGGER.debug("Fetching EDID values for driver " + driver + " and hardware ID " + hardwareID);

			// A missing EDID value is caught below and logged. No entry is added, and the
			// parse-status flag is not cleared.
			RegBinaryValue edid = (RegBinaryValue) deviceParameters.getValue(VALUE_EDID);

			if (edid != null) {
				LOGGER.debug("Parsing EDID values...");
				parseReadEdidValues(display, pnpID, driver, edid);
			}
		} catch (NoSuchValueException nsve) {
			// EDID not found
			LOGGER.debug("Warning: No EDID information found for " + driver + "!");
		}
	}

	/**
	 * Parses all bytes corresponding to EDID information.
	 * 
	 * @param display the (VESA -)display ID
	 * @param pnpID the pnpID of the display
	 * @param driver the driver id
	 * @param edid the internal EDID representation of the display
	 */
	private void parseReadEdidValues(RegistryKey display, RegistryKey pnpID, String driver, RegBinaryValue edid) {
		try {
			// A parse failure is logged and this display is left out. The other displays are not
			// affected.
			EDID value = EDID.createEDID(edid.getByteData());
			value.setVesaMonitorID(display.getName());
			value.setPnpID(pnpID.getName());
			value.setDriverID(driver);
			this.edidList.add(value);

			LOGGER.debug("EDID information added for " + display.getName());
		} catch (Exception e) {
			LOGGER.error("Error parsing EDID data.", e);
		}
	}

	/**
	 * Main program.
	 * 
	 * @param argv Command line parameters. To activate the verbose mode use the option '-v' or '-verbose'
	 */
	public static void main(String[] argv) {
		// Only the first argument is checked. It is lower-cased and trimmed, then compared with
		// "v" or "verbose" after StringTool.eraseString with "-".
		boolean verbose = (argv != null && argv.length > 0)
				&& ("verbose".equals(StringTool.eraseString(argv[0].toLowerCase().trim(), "-")) || "v".equals(StringTool.eraseString(argv[0].toLowerCase().trim(), "-")));

		Collection c = EDIDEnumerator.getEDIDEnumerator().getEDIDList();
		for (Iterator iterator = c.iterator(); iterator.hasNext();) {
			EDID edid = (EDID) iterator.next();
			if (verbose) {
				LOGGER.info("\n" + edid.toString());
			} else {
				LOGGER.info("\n" + edid.toShortString());
			}

			// The separator is printed only between entries, never after the last one.
			if (iterator.hasNext()) {
				LOGGER.info("----------------------------------------");
			}
		}
	}
}
