package com.fenvonor.jiveX.tools.log.gui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/********************************************************************************
 * Helper Class to set, increase , decrease Loglevel for given
 * categories
 ********************************************************************************/
class LogChangeHandler {
	
	/**
	 * Order runs from least to most verbose: increasing moves toward DEBUG, decreasing toward
	 * FATAL, and both stop at the ends.
	 */
	private static final List<String> LEVELS = Arrays.asList("FATAL", "ERROR",
			"WARN", "INFO", "DEBUG");

	private final EventListenerList list = new EventListenerList();
	/**
	 * Maps category to level name. "DEFAULT" is a valid value even though it is not in LEVELS.
	 */
	Map<String, String> logLevel = new HashMap<String, String>();

	/********************************************************************************
	 * Simple Constructor
	 ********************************************************************************/
	public LogChangeHandler() {
	}

	/********************************************************************************
	 * Add given ChangeListener to the internal listener list
	 * 
	 * @param Handler
	 *            the ChangeListener
	 ********************************************************************************/
	public void addListener(ChangeListener Handler) {
		if (Handler != null)
			list.add(ChangeListener.class, Handler);
	}

	/********************************************************************************
	 * Broadcast ChangeEvent
	 * 
	 * @param Change
	 *            the ChangeEvent
	 ********************************************************************************/
	public void fireEvent(ChangeEvent Change) {
		Object[] listeners = list.getListenerList();
		// Entries come in (class, listener) pairs, walked backwards, so the most recently added
		// listener is notified first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				((ChangeListener) listeners[i + 1]).stateChanged(Change);
			}
		}
	}

	/********************************************************************************
	 * Set LogLevel for given Category
	 * 
	 * @param Category
	 *            the category
	 * @param Level
	 *            the Loglevel (DEFAULT, FATAL, ERROR, WARN, INFO, DEBUG)
	 * @return the new Loglevel
	 ********************************************************************************/
	public String setLevel(String Category, String Level) {
		// Root has no DEFAULT level and gets WARN instead. Other levels are stored unchecked.
		if ("Root".equals(Category) && "DEFAULT".equals(Level)) {
			logLevel.put(Category, "WARN");
			return "WARN";
		}

		logLevel.put(Category, Level);
		return Level;
	}

	/********************************************************************************
	 * Get LogLevel
	 * 
	 * @return the current Loglevel
	 ********************************************************************************/
	public String getLevel(String Category) {
		return logLevel.get(Category);
	}

	/********************************************************************************
	 * Category exists in the collection
	 * 
	 * @return - True Category exists
	 *         - False Category does not exist
	 ********************************************************************************/
	public boolean hasCategory(String Category) {
		return logLevel.containsKey(Category);
	}

	/********************************************************************************
	 * Remove Category from the collection
	 * 
	 * @param Category
	 *            the Category
	 ********************************************************************************/
	public void removeCategory(String Category) {
		logLevel.remove(Category);
	}

	public Set<Map.Entry<String, String>> entrySet() {
		return logLevel.entrySet();
	}

	public Set<String> keySet() {
		return logLevel.keySet();
	}

	/**
	 * A reset (incOrDec 0) of Root yields WARN, consistent with setLevel.
	 */
	public boolean changeLevelRoot(int incOrDec) {
		return changeLevel(incOrDec, "Root", "WARN");
	}

	/********************************************************************************
	 * adjust Loglevel according to above mentioned parameters
	 * 
	 * @param incOrDec
	 *            the direction for changing the Level
	 *            - greater than 0: Level Increased (FATAL, ERROR, WARN, INFO, DEBUG)
	 *            - less than 0: Level Decreased
	 *            - 0: Level set to DEFAULT
	 * @return - True Level has been changed
	 *         - False Level remained untouched
	 ********************************************************************************/
	protected boolean changeLevel(int incOrDec, String category) {
		return changeLevel(incOrDec, category, "DEFAULT");
	}

	protected boolean changeLevel(int incOrDec, String category,
			String levelDefault) {
		String oldLevel = logLevel.get(category);

		// Unknown categories are never added here, and the result is false.
		if (oldLevel != null) {
			if (incOrDec > 0) {
				String newLevel = increaseLevel(oldLevel);

				logLevel.put(category, newLevel);
				// False when already at the limit, e.g. DEBUG increased stays DEBUG.
				return !newLevel.equals(oldLevel);
			} else if (incOrDec < 0) {
				String newLevel = decreaseLevel(oldLevel);

				logLevel.put(category, newLevel);
				return !newLevel.equals(oldLevel);
			} else {
				logLevel.put(category, levelDefault);
				return !levelDefault.equals(oldLevel);
			}
		}
		return false;
	}

	////////////////////////////////////////////////////////////////////////////////
	private String increaseLevel(String oldLevel) {
		// DEFAULT goes to INFO upward and to ERROR downward, skipping WARN either way.
		if ("DEFAULT".equals(oldLevel))
			return "INFO";

		// An unknown level gives index -1: min(0, 4) = 0, so it becomes FATAL.
		int ix = LEVELS.indexOf(oldLevel);
		int next = Math.min(ix + 1, LEVELS.size() - 1);
		return LEVELS.get(next);
	}

	////////////////////////////////////////////////////////////////////////////////
	private String decreaseLevel(String OldLevel) {
		if ("DEFAULT".equals(OldLevel))
			return "ERROR";

		// An unknown level gives max(-2, 0) = 0, so decreasing also yields FATAL.
		int ix = LEVELS.indexOf(OldLevel);
		int next = Math.max(ix - 1, 0);
		return LEVELS.get(next);
	}

	////////////////////////////////////////////////////////////////////////////////
	void resetLevel() {
		// Values are changed through the entries in place, and no ChangeEvent is fired.
		Set<Map.Entry<String, String>> entrySet = logLevel.entrySet();
		Iterator<Map.Entry<String, String>> set = entrySet.iterator();

		while (set.hasNext()) {
			Map.Entry<String, String> entry = set.next();
			String name = entry.getKey();

			// Names are compared ignoring case here, unlike the exact "Root" check in setLevel.
			// ClientAccess keeps its current level.
			if ("ClientAccess".equalsIgnoreCase(name)) {
				continue;
			} else if ("Root".equalsIgnoreCase(name)) {
				entry.setValue("WARN");
			} else if ("LicenseInformation".equalsIgnoreCase(name)) {
				entry.setValue("INFO");
			} else {
				entry.setValue("DEFAULT");
			}
		}
	}

}
