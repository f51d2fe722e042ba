/*
 * Holds the RT display options as nullable wrapper fields and reports some changes to registered
 * PropertyChangeListeners. Plain setters only store a value. setColorTable, when asked, and
 * setDisplayValuesInUnit fire an event named from RtEventNames through firePropertyChange, which
 * reads the lazily created listenerList. setPattern turns a comma separated filter into a trimmed
 * list, and matchesPattern later turns that list into regular expressions to test names against.
 * toDetailString renders every option, and hashCode is derived from that text.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.event.EventListenerList;

/**
 * Every option field is transient, so Java serialization writes none of them and a deserialized
 * instance has all options null. The no-arg constructor does not run on deserialization, so the
 * default of 4 is not restored either.
 */
public class RtConfig implements Serializable {

	private static final long serialVersionUID = -8918463874863640625L;

	/**
	 * In every option field, null means "not set", and toDetailString prints it as "undefined".
	 */
	private transient Integer colorTable = null;

	private transient Integer referenceValueAcquisitionType = null;

	private transient String referenceValueAcquisitionParam = null;
	private transient Integer displayValuesInUnit = null;
	private transient Boolean showLocalMax = null;
	private transient Color localMaxColor = null;
	private transient Boolean showGlobalMax = null;
	private transient Color globalMaxColor = null;
	private transient Boolean showRefPoint = null;
	private transient Color refPointColor = null;
	private transient Boolean showContentAfterLoading = null;
	private transient Boolean dontDisplayDescriptionIfEqualToName = null;
	private transient Boolean dontDisplayNameAndDescriptionIfPatternMatches = null;

	// list of patterns delimited by ","
	private transient String pattern = null;

	// Flag, if not null, ignore case when comparing with pattern.
	private transient Boolean ignoreCaseInPattern = null;

	private transient Boolean dontDisplayRoiNameIfNotReferencedInCurrentCt = null;

	public RtConfig() {
		// This is the only option given a default; all others start null.
		referenceValueAcquisitionType = 4;
	}

	/**
	 * Copies each option reference; Color, String and the wrapper types are immutable.
	 * listenerList is not copied, so the new instance starts with no listeners and fires to no one
	 * until some are added.
	 */
	public RtConfig(RtConfig other) {
		colorTable = other.getColorTable();
		referenceValueAcquisitionType = other
				.getReferenceValueAcquisitionType();
		referenceValueAcquisitionParam = other
				.getReferenceValueAcquisitionParam();
		displayValuesInUnit = other.getDisplayValuesInUnit();
		showLocalMax = other.getShowLocalMax();
		localMaxColor = other.getLocalMaxColor();
		showGlobalMax = other.getShowGlobalMax();
		globalMaxColor = other.getGlobalMaxColor();
		showRefPoint = other.getShowRefPoint();
		refPointColor = other.getRefPointColor();
		showContentAfterLoading = other.getShowContentAfterLoading();
		dontDisplayDescriptionIfEqualToName = other
				.getDontDisplayDescriptionIfEqualToName();
		dontDisplayNameAndDescriptionIfPatternMatches = other
				.getDontDisplayNameAndDescriptionIfPatternMatches();
		pattern = other.getPattern();
		ignoreCaseInPattern = other.getIgnoreCaseInPattern();
		dontDisplayRoiNameIfNotReferencedInCurrentCt = other
				.getDontDisplayRoiNameIfNotReferencedInCurrentCt();
	}

	/**
	 * @return the colorTable
	 */
	public Integer getColorTable() {
		return colorTable;
	}

	/**
	 * @param colorTable
	 *            the colorTable to set
	 */
	public void setColorTable(Integer colorTable, boolean notify) {
		// The old value is captured before the assignment so the event carries both. The event
		// fires even when old and new are equal, and only if notify is true.
		Integer oldValue = this.colorTable;
		this.colorTable = colorTable;
		if (notify) {
			this.firePropertyChange(new PropertyChangeEvent(this,
					RtEventNames.CONFIG_COLOR_TABLE_EVENT, oldValue,
					this.colorTable));
		}
	}

	/**
	 * @return the showLocalMax
	 */
	public Boolean getShowLocalMax() {
		return showLocalMax;
	}

	/**
	 * @param showLocalMax
	 *            the showLocalMax to set
	 */
	public void setShowLocalMax(Boolean showLocalMax) {
		this.showLocalMax = showLocalMax;
	}

	/**
	 * @return the showGlobalMax
	 */
	public Boolean getShowGlobalMax() {
		return showGlobalMax;
	}

	/**
	 * @param showGlobalMax
	 *            the showGlobalMax to set
	 */
	public void setShowGlobalMax(Boolean showGlobalMax) {
		this.showGlobalMax = showGlobalMax;
	}

	/**
	 * @return the showRefPoint
	 */
	public Boolean getShowRefPoint() {
		return showRefPoint;
	}

	/**
	 * @param showRefPoint
	 *            the showRefPoint to set
	 */
	public void setShowRefPoint(Boolean showRefPoint) {
		this.showRefPoint = showRefPoint;
	}

	/**
	 * @return the referenceValueAcquisitionType
	 */
	public Integer getReferenceValueAcquisitionType() {
		return referenceValueAcquisitionType;
	}

	/**
	 * @param referenceValueAcquisitionType
	 *            the referenceValueAcquisitionType to set
	 */
	public void setReferenceValueAcquisitionType(
			Integer referenceValueAcquisitionType) {
		this.referenceValueAcquisitionType = referenceValueAcquisitionType;
	}

	/**
	 * @return the referenceValueAcquisitionParam
	 */
	public String getReferenceValueAcquisitionParam() {
		return referenceValueAcquisitionParam;
	}

	/**
	 * @param referenceValueAcquisitionParam
	 *            the referenceValueAcquisitionParam to set
	 */
	public void setReferenceValueAcquisitionParam(
			String referenceValueAcquisitionParam) {
		this.referenceValueAcquisitionParam = referenceValueAcquisitionParam;
	}

	/**
	 * @return the displayValuesInUnit
	 */
	public Integer getDisplayValuesInUnit() {
		return displayValuesInUnit;
	}

	/**
	 * @param displayValuesInUnit
	 *            the displayValuesInUnit to set
	 */
	public void setDisplayValuesInUnit(Integer displayValuesInUnit) {
		// Unlike the other plain setters, this one always fires
		// CONFIG_DISPLAY_VALUE_IN_UNITS_EVENT, whether or not the value changed.
		Integer oldValue = this.displayValuesInUnit;
		this.displayValuesInUnit = displayValuesInUnit;
		firePropertyChange(new PropertyChangeEvent(this,
				RtEventNames.CONFIG_DISPLAY_VALUE_IN_UNITS_EVENT, oldValue,
				this.displayValuesInUnit));
	}

	/**
	 * @return the localMaxColor
	 */
	public Color getLocalMaxColor() {
		return localMaxColor;
	}

	/**
	 * @param localMaxColor
	 *            the localMaxColor to set
	 */
	public void setLocalMaxColor(Color localMaxColor) {
		this.localMaxColor = localMaxColor;
	}

	public void setLocalMaxColorHex(String propColor) {
		// Color.decode parses via Integer.decode, so "#FF8000" or "0xFF8000" gives (255,128,0).
		// Unparsable text throws NumberFormatException and leaves the field unchanged.
		this.localMaxColor = Color.decode(propColor);
	}

	/**
	 * @return the globalMaxColor
	 */
	public Color getGlobalMaxColor() {
		return globalMaxColor;
	}

	/**
	 * @param globalMaxColor
	 *            the globalMaxColor to set
	 */
	public void setGlobalMaxColor(Color globalMaxColor) {
		this.globalMaxColor = globalMaxColor;
	}

	public void setGlobalMaxColorHex(String propColor) {
		// Same parsing as setLocalMaxColorHex.
		this.globalMaxColor = Color.decode(propColor);
	}

	/**
	 * @return the refPointColor
	 */
	public Color getRefPointColor() {
		return refPointColor;
	}

	/**
	 * @param refPointColor
	 *            the refPointColor to set
	 */
	public void setRefPointColor(Color refPointColor) {
		this.refPointColor = refPointColor;
	}

	public void setRefPointColorHex(String propColor) {
		// Same parsing as setLocalMaxColorHex.
		this.refPointColor = Color.decode(propColor);
	}

	/**
	 * @return the showContentAfterLoading
	 */
	public Boolean getShowContentAfterLoading() {
		return showContentAfterLoading;
	}

	/**
	 * @param showContentAfterLoading
	 *            the showContentAfterLoading to set
	 */
	public void setShowContentAfterLoading(Boolean showContentAfterLoading) {
		this.showContentAfterLoading = showContentAfterLoading;
	}

	/**
	 * @return the dontDisplayDescriptionIfEqualToName
	 */
	public Boolean getDontDisplayDescriptionIfEqualToName() {
		return dontDisplayDescriptionIfEqualToName;
	}

	/**
	 * @param dontDisplayDescriptionIfEqualToName
	 *            the dontDisplayDescriptionIfEqualToName to set
	 */
	public void setDontDisplayDescriptionIfEqualToName(
			Boolean dontDisplayDescriptionIfEqualToName) {
		this.dontDisplayDescriptionIfEqualToName = dontDisplayDescriptionIfEqualToName;
	}

	/**
	 * @return the dontDisplayNameAndDescriptionIfPatternMatches
	 */
	public Boolean getDontDisplayNameAndDescriptionIfPatternMatches() {
		return dontDisplayNameAndDescriptionIfPatternMatches;
	}

	/**
	 * @param dontDisplayNameAndDescriptionIfPatternMatches
	 *            the dontDisplayNameAndDescriptionIfPatternMatches to set
	 */
	public void setDontDisplayNameAndDescriptionIfPatternMatches(
			Boolean dontDisplayNameAndDescriptionIfPatternMatches) {
		this.dontDisplayNameAndDescriptionIfPatternMatches = dontDisplayNameAndDescriptionIfPatternMatches;
	}

	/**
	 * @return the pattern
	 */
	public String getPattern() {
		return pattern;
	}

	/**
	 * Tests whether the given string matches one of the comma separated
	 * patterns ('*' as wildcard).
	 */
	public boolean matchesPattern(String s) {
		// pattern starts null, so setPattern must have run (or the copy source must have had a
		// pattern) before this call. Each '*' becomes '.*'; other regex characters pass through as
		// regex, so '.' matches any character.
		String tPattern = pattern.replaceAll("\\*", ".*");

		// Only Boolean.TRUE turns on case folding; null or FALSE compare case-sensitively.
		// Lowercasing runs before the space substitution, so the inserted \p{Blank} keeps its
		// capital letter.
		if (ignoreCaseInPattern != null && ignoreCaseInPattern) {
			tPattern = tPattern.toLowerCase();
			s = s.toLowerCase();
		}

		// Each literal space becomes \p{Blank}, which matches a space or a tab.
		tPattern = tPattern.replaceAll("\\ ", "\\\\p{Blank}");

		// String.matches needs the whole string to match one entry. For example, "gtc *" with
		// ignore case becomes "gtc\p{Blank}.*", so "GTC 1" matches but "GTC1" does not. An empty
		// pattern yields the single entry "", which matches only "".
		String[] patternList = tPattern.split(",");
		for (int i = 0; i < patternList.length; i++) {
			if (s.matches(patternList[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * main for test
	 */
	public static void main(String[] args) {
		// The last line prints true, because "* ptv" becomes ".*\p{Blank}ptv" and ".*" matches the
		// empty prefix before " ptv".
		RtConfig config = new RtConfig();
		config.setPattern("");
		System.out.println("" + config.getPattern());
		config.setPattern("IsoCenter*");
		System.out.println("" + config.getPattern());
		config.setPattern("IsoCenter*, Iso2, iso3");
		System.out.println("" + config.getPattern());
		config.setPattern("   IsoCenter*   , Iso2      , is   o3** ");
		System.out.println("" + config.getPattern());
		config.setPattern("        Iso  Center* Iso2 iso3        ");
		System.out.println("" + config.getPattern());

		// test matches pattern
		config.setIgnoreCaseInPattern(Boolean.TRUE);
		config.setPattern("IsoCenter*,* ptv,gtc *,ctv *,* itv *");
		System.out.println("" + config.matchesPattern(" ptv"));

	}

	/**
	 * @param pattern
	 *            the pattern to set
	 */
	public void setPattern(String pattern) {
		// A null pattern is stored as "", so matchesPattern then matches only the empty string.
		if (pattern == null) {
			pattern = "";
		}
		// Each entry is trimmed and blank entries are dropped, while spaces inside an entry are
		// kept. For example, "  IsoCenter* , Iso2 " is stored as "IsoCenter*,Iso2".
		String[] split = pattern.split(",");
		String filterList = "";
		for (int i = 0; i < split.length; i++) {
			split[i] = split[i].trim();
			if (!split[i].equals("")) {
				filterList = filterList + split[i];
				if (i + 1 < split.length) {
					filterList += ",";
				}
			}
		}
		this.pattern = filterList;
	}

	public Boolean getIgnoreCaseInPattern() {
		return ignoreCaseInPattern;
	}

	public void setIgnoreCaseInPattern(Boolean ignoreCaseInPattern) {
		this.ignoreCaseInPattern = ignoreCaseInPattern;
	}

	public Boolean getDontDisplayRoiNameIfNotReferencedInCurrentCt() {
		return dontDisplayRoiNameIfNotReferencedInCurrentCt;
	}

	public void setDontDisplayRoiNameIfNotReferencedInCurrentCt(
			Boolean dontDisplayRoiNameIfNotReferencedInCurrentCt) {
		this.dontDisplayRoiNameIfNotReferencedInCurrentCt = dontDisplayRoiNameIfNotReferencedInCurrentCt;
	}

	@Override
	public String toString() {
		return toDetailString(false);
	}

	public String toDetailString(boolean verbose) {
		// The short form is just "RTConfig ". The verbose form appends " Options:[" followed by
		// ";name:value" for every option and a closing "]".
		StringBuffer sb = new StringBuffer("RTConfig ");
		if (verbose) {
			sb.append(" Options:[");

			sb.append(";rtColorTable:");
			sb.append(valueOrUndefined(colorTable));
			sb.append(";rtReferenceValueAcquisitionType:");
			sb.append(valueOrUndefined(referenceValueAcquisitionType));
			sb.append(";rtReferenceValueAcquisitionParam:");
			sb.append(valueOrUndefined(referenceValueAcquisitionParam));
			sb.append(";rtDisplayValuesInUnit:");
			sb.append(valueOrUndefined(displayValuesInUnit));
			sb.append(";rtShowLocalMax:");
			sb.append(valueOrUndefined(showLocalMax));
			sb.append(";rtLocalMaxColor:");
			sb.append(valueOrUndefined(localMaxColor));
			sb.append(";rtShowGlobalMax:");
			sb.append(valueOrUndefined(showGlobalMax));
			sb.append(";rtGlobalMaxColor:");
			sb.append(valueOrUndefined(globalMaxColor));
			sb.append(";rtShowRefPoint:");
			sb.append(valueOrUndefined(showRefPoint));
			sb.append(";rtRefPointColor:");
			sb.append(valueOrUndefined(refPointColor));
			sb.append(";rtShowContentAfterLoading:");
			sb.append(valueOrUndefined(showContentAfterLoading));
			sb.append(";rtDontDisplayDescriptionIfEqualToName:");
			sb.append(valueOrUndefined(dontDisplayDescriptionIfEqualToName));
			sb.append(";rtDontDisplayNameAndDescriptionIfPatternMatches:");
			sb.append(valueOrUndefined(dontDisplayNameAndDescriptionIfPatternMatches));
			sb.append(";rtPattern:");
			sb.append(valueOrUndefined(pattern));
			sb.append(";rtIgnoreCaseInPattern:");
			sb.append(valueOrUndefined(ignoreCaseInPattern));
			sb.append(";rtDontDisplayROINameIfNotReferencedInCurrentCT:");
			sb.append(valueOrUndefined(dontDisplayRoiNameIfNotReferencedInCurrentCt));

			sb.append("]");
		}
		return sb.toString();
	}

	private String valueOrUndefined(Object value) {

		if (value == null) {
			return "undefined";
		} else {
			return value.toString();
		}

	}
	
	
	@Override
	public int hashCode() {
		// Two configs with the same option values hash alike, and the hash changes whenever any
		// option changes. Listeners do not take part.
		return toDetailString(true).hashCode();

	}

	/**
	 * Created on the first addPropertyChangeListener; null means no listener was ever registered.
	 * Not transient, so serialization includes it.
	 */
	private EventListenerList listenerList;

	/**
	 * Synchronized so that two concurrent first calls cannot each create a list and lose a
	 * listener.
	 */
	public synchronized void addPropertyChangeListener(
			PropertyChangeListener listener) {
		if (this.getListenerList2() == null) {
			setListenerList(new EventListenerList());
		}
		getListenerList2().add(PropertyChangeListener.class, listener);
	}

	public synchronized void removePropertyChangeListener(
			PropertyChangeListener listener) {
		if (getListenerList2() != null) {
			getListenerList2().remove(PropertyChangeListener.class, listener);
		}
	}

	public void firePropertyChange(PropertyChangeEvent evt) {
		// Returns without doing anything if no listener was ever added. Runs on the caller's
		// thread.
		if (getListenerList2() == null)
			return;
		Object[] listeners = getListenerList2().getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PropertyChangeListener.class) {
				((PropertyChangeListener) listeners[i + 1])
						.propertyChange(evt);
			}
		}
	}

	public void setListenerList(EventListenerList listenerList) {
		// Replaces the whole list, dropping any listeners registered before.
		this.listenerList = listenerList;
	}

	public EventListenerList getListenerList2() {
		return listenerList;
	}

	
}
