package com.fenvonor.jiveX.tools.resources.actions;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The class <code>VisusActionAcceleratorMap</code> manages the currently set accelerators.
 * This is done by storing the accelerators in a map and providing methods to modify and query it.
 * It specifies, which accelerator belongs to which commandKey.
 * The so called commandkey is identical to the VisusAction.ACTION_COMMAND_KEY.
 * 
 *
 */
public class VisusActionAcceleratorMap {
	
	private static final Logger LOGGER = LoggerFactory.getInstance("jx.acceleratorMap");

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static VisusActionAcceleratorMap instance = null;
	
	/**
	 * Accelerator string to commandKey. Only addAccelerator writes to it, so every value is a
	 * String.
	 */
	private Map acceleratorMap = null;	

	private VisusActionAcceleratorMap() {
		super();
		// synchronized map in order to ensure map cohesion
		this.acceleratorMap = Collections.synchronizedMap(new HashMap());
	}
	
	/**
	 * @return an instance of VisusActionAcceleratorMap
	 */
	public static VisusActionAcceleratorMap getInstance() {
		if (instance == null) {
			instance = new VisusActionAcceleratorMap();
		}		
		return instance;
	}
	
	/**
	 * Clears the accelerator map.
	 */
	public void clear() {
		// synchronized on the object!!! to ensure map cohesion
		synchronized (acceleratorMap) {
			acceleratorMap.clear();		
			LOGGER.debug("Accelerators cleared.");
		}
		
	}

	/**
	 * Inserts the accelerator string and the commandKey to the internal map.
	 * One can add just one accelerator - no duplicates allowed!
	 * 
	 * @param	accelerator			String containing the accelerator.
	 * @param	commandKey			String containing the commandKey of the action the accelerator belongs to.
	 */
	public void addAccelerator(String accelerator, String commandKey) {
		// synchronized on the object!!! to ensure map cohesion
		synchronized (acceleratorMap) {
			// The map is locked explicitly because the containsKey check and the put must happen
			// as one step. The first registration wins: a second add for the same accelerator is
			// refused and only logged, so rebinding needs removeAccelerator first. Null keys and
			// values are refused even though HashMap would take them.
			if ((accelerator != null)&&(commandKey != null)&&(!acceleratorMap.containsKey(accelerator))) {
				acceleratorMap.put(accelerator, commandKey);
				LOGGER.debug("Added accelerator " + accelerator + " for key " + commandKey + ".");
			} else {
				if (accelerator == null) {
					LOGGER.debug("Adding failed: NULL accelerator found.");
				} else {
					if (commandKey == null) {
						LOGGER.debug("Adding failed: NULL key found.");
					} else {
						LOGGER.debug("Adding failed: accelerator " + accelerator + " is already contained.");						
					}
				}
			}
		}
		
	}
	
	/**
	 * Removes the accelerator from the internal map.
	 * 
	 * @param	accelerator			String containing the accelerator.
	 */
	public void removeAccelerator(String accelerator) {
		// synchronized on the object!!! to ensure map cohesion
		synchronized (acceleratorMap) {
			// Removing a null or unknown accelerator only logs and does nothing else.
			if ((accelerator != null)&&(acceleratorMap.containsKey(accelerator))) {
				acceleratorMap.remove(accelerator);
				LOGGER.debug("Removed accelerator " + accelerator + ".");
			} else {
				if (accelerator == null) {
					LOGGER.debug("Removal failed: NULL accelerator found.");
				} else {
					LOGGER.debug("Removal failed: accelerator " + accelerator + " is NOT contained.");	
				}
			}
		}
		
	}

	/**
	 * Checks whether the accelerator has already been set.
	 * 
	 * @param	accelerator			String containing the accelerator.
	 * @return	boolean				true if accelerator has already been set.
	 */
	public boolean isAcceleratorSet(String accelerator) {
		// synchronized on the object!!! to ensure map cohesion
		synchronized (acceleratorMap) {
			// A null accelerator gives false rather than an exception.
			if (accelerator != null) {
				boolean isContained = acceleratorMap.containsKey(accelerator);
				LOGGER.debug("Query accelerator " + accelerator + " = " + isContained + ".");
				return isContained;
			} else {
				LOGGER.debug("Query failed: NULL accelerator found.");
				return false;
			}
		}
	}

	/**
	 * Returns the commandKey of the action the accelerator belongs to.
	 * 
	 * @param	accelerator 	String that identifies an accelerator
	 * @return	the commandKey 		String with the action's commandKey
	 * 						if no accelerator can be found, NULL is returned.
	 */
	public String getCommandKeyForAccelerator(String accelerator) {
		// synchronized on the object!!! to ensure map cohesion
		synchronized (acceleratorMap) {
			// Null and unknown accelerators both give null and the same log message.
			if ((accelerator != null)&&(acceleratorMap.containsKey(accelerator))) {
				String key = (String) acceleratorMap.get(accelerator);
				LOGGER.debug("Key for accelerator " + accelerator + " = " + key + ".");
				return key;
			} else {
				LOGGER.debug("Query failed: NULL accelerator found.");
				return null;
			}
		}
	}

	/**
	 * Returns the number of accelerators set.
	 * 
	 * @return the number of accelerators set as int
	 */
	public int getNumberOfAcceleratorsSet() {
		// Read through the synchronized map's own lock, without the explicit block.
		return this.acceleratorMap.size();
	}
	
}
