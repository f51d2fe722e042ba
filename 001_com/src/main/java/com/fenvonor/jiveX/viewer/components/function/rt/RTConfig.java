/*
 * Holds the display settings for RT functions as nullable fields, where null means undefined and
 * prints as "undefined" in describe. Only setColorTable, when asked, and setDisplayValuesInUnits
 * notify the PropertyChangeListeners, which are kept in a lazily created EventListenerList; the
 * other setters change values silently. setPattern normalizes a comma separated list of wildcard
 * names, and matches tests text against that list. The copy constructor copies every setting but
 * not the listeners.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.event.EventListenerList;

/**
 * This class is a container for all settings for the RT related functions
 * 
 **/
public class RTConfig implements Serializable 
{
	private static final long serialVersionUID = -8918463874863640625L;

	/**
	 * Every setting field is transient, so Java serialization of this object carries none of them;
	 * only listenerList is non-transient.
	 */
	private transient  Integer colorTable = null;

	private transient  Integer referenceValueAcquisitionType = null;

	private transient  String referenceValueAcquisitionParam = null;

	private transient  Integer displayValuesInUnits = null;

	private transient  Boolean showLocalMax = null;

	private transient  Color localMaxColor = null;

	private transient  Boolean showGlobalMax = null;

	private transient  Color globalMaxColor = null;

	private transient  Boolean showRefPoint = null;

	private transient  Color refPointColor = null;

	private transient  Boolean showContentAfterLoading = null;

	private transient  Boolean dontDisplayDescriptionIfEqualToName = null;
	
	private transient  Boolean dontDisplayNameAndDescriptionIfPatternMatches = null;
	
	private transient  String pattern = null;
	
	private transient  Boolean ignoreCaseInPattern = null;
	
	private transient  Boolean dontDisplayROINameIfNotReferencedInCurrentCT = null;
	
	private EventListenerList listenerList;

	/**
	 * CONSTRUCTOR
	 */
	public RTConfig()
	{
		// A new config starts with acquisition type 4; every other setting stays null until it is
		// set.
		referenceValueAcquisitionType = Integer.valueOf(4);
	}

	/**
	 * Copy CONSTRUCTOR
	 */
	public RTConfig(RTConfig source)
	{
		// Values are copied by reference, and listenerList is not copied, so the copy starts
		// without listeners.
		colorTable = source.getColorTable();
		referenceValueAcquisitionType = source.getReferenceValueAcquisitionType();
		referenceValueAcquisitionParam = source.getReferenceValueAcquisitionParam();
		displayValuesInUnits = source.getDisplayValuesInUnits();
		showLocalMax = source.getShowLocalMax();
		localMaxColor = source.getLocalMaxColor();
		showGlobalMax = source.getShowGlobalMax();
		globalMaxColor = source.getGlobalMaxColor();
		showRefPoint = source.getShowRefPoint();
		refPointColor = source.getRefPointColor();
		showContentAfterLoading = source.getShowContentAfterLoading();
		dontDisplayDescriptionIfEqualToName = source.getDontDisplayDescriptionIfEqualToName();
		dontDisplayNameAndDescriptionIfPatternMatches = source.getDontDisplayNameAndDescriptionIfPatternMatches();
		pattern = source.getPattern();
		ignoreCaseInPattern = source.getIgnoreCaseInPattern();
		dontDisplayROINameIfNotReferencedInCurrentCT = source.getDontDisplayROINameIfNotReferencedInCurrentCT();
	}

	public Integer getColorTable()
	{
		return colorTable;
	}

	public void setColorTable(Integer aColorTable, boolean fireEvent)
	{
		Integer old = colorTable;
		colorTable = aColorTable;
		// When fireEvent is false the value changes without notice; when true, listeners get the
		// event even if old and new values are equal.
		if( fireEvent )
		{
			firePropertyChange(new PropertyChangeEvent(this, RTPropertyNames.CONFIG_COLOR_TABLE, old, colorTable));
		}
	}

	public Boolean getShowLocalMax()
	{
		return showLocalMax;
	}

	public void setShowLocalMax(Boolean aShowLocalMax)
	{
		showLocalMax = aShowLocalMax;
	}

	public Boolean getShowGlobalMax()
	{
		return showGlobalMax;
	}

	public void setShowGlobalMax(Boolean aShowGlobalMax)
	{
		showGlobalMax = aShowGlobalMax;
	}

	public Boolean getShowRefPoint()
	{
		return showRefPoint;
	}

	public void setShowRefPoint(Boolean aShowRefPoint)
	{
		showRefPoint = aShowRefPoint;
	}

	public Integer getReferenceValueAcquisitionType()
	{
		return referenceValueAcquisitionType;
	}

	public void setReferenceValueAcquisitionType(Integer aReferenceValueAcquisitionType)
	{
		referenceValueAcquisitionType = aReferenceValueAcquisitionType;
	}

	public String getReferenceValueAcquisitionParam()
	{
		return referenceValueAcquisitionParam;
	}

	public void setReferenceValueAcquisitionParam(String aReferenceValueAcquisitionParam)
	{
		referenceValueAcquisitionParam = aReferenceValueAcquisitionParam;
	}

	public Integer getDisplayValuesInUnits()
	{
		return displayValuesInUnits;
	}

	public void setDisplayValuesInUnits(Integer aDisplayValuesInUnits)
	{
		Integer old = displayValuesInUnits;
		displayValuesInUnits = aDisplayValuesInUnits;
		// Unlike the other setters, this always fires, including when the value does not change.
		firePropertyChange(new PropertyChangeEvent(this, RTPropertyNames.CONFIG_DISPLAY_VALUE_IN_UNITS, old, displayValuesInUnits));
	}

	public Color getLocalMaxColor()
	{
		return localMaxColor;
	}

	public void setLocalMaxColor(Color aLocalMaxColor)
	{
		localMaxColor = aLocalMaxColor;
	}

	public void setLocalMaxColor(String aLocalMaxColor)
	{
		// Color.decode parses a numeric string such as one with a leading # or 0x, and throws
		// NumberFormatException on anything else.
		localMaxColor = Color.decode(aLocalMaxColor);
	}

	public Color getGlobalMaxColor()
	{
		return globalMaxColor;
	}

	public void setGlobalMaxColor(Color aGlobalMaxColor)
	{
		globalMaxColor = aGlobalMaxColor;
	}

	public void setGlobalMaxColor(String aGlobalMaxColor)
	{
		globalMaxColor = Color.decode(aGlobalMaxColor);
	}

	public Color getRefPointColor()
	{
		return refPointColor;
	}

	public void setRefPointColor(Color aRefPointColor)
	{
		refPointColor = aRefPointColor;
	}

	public void setRefPointColor(String aRefPointColor)
	{
		refPointColor = Color.decode(aRefPointColor);
	}

	public Boolean getShowContentAfterLoading()
	{
		return showContentAfterLoading;
	}

	public void setShowContentAfterLoading(Boolean aShowContentAfterLoading)
	{
		showContentAfterLoading = aShowContentAfterLoading;
	}

	/**
	 * Getter for dontDisplayDescriptionIfEqualToName
	 * 
	 * @return Returns the dontDisplayDescriptionIfEqualToName.
	 */
	public Boolean getDontDisplayDescriptionIfEqualToName()
	{
		return dontDisplayDescriptionIfEqualToName;
	}

	/**
	 * Setter for dontDisplayDescriptionIfEqualToName
	 * 
	 * @param pDontDisplayDescriptionIfEqualToName
	 *            The dontDisplayDescriptionIfEqualToName to set.
	 */
	public void setDontDisplayDescriptionIfEqualToName(Boolean pDontDisplayDescriptionIfEqualToName)
	{
		dontDisplayDescriptionIfEqualToName = pDontDisplayDescriptionIfEqualToName;
	}

	/**
	 * Getter for dontDisplayNameAndDescriptionIfPatternMatches.
	 * 
	 * @return Returns the dontDisplayNameAndDescriptionIfPatternMatches.
	 */
	public Boolean getDontDisplayNameAndDescriptionIfPatternMatches()
	{
		return dontDisplayNameAndDescriptionIfPatternMatches;
	}

	/**
	 * Setter for dontDisplayNameAndDescriptionIfPatternMatches
	 * 
	 * @param pDontDisplayNameAndDescriptionIfPatternMatches
	 */
	public void setDontDisplayNameAndDescriptionIfPatternMatches(Boolean pDontDisplayNameAndDescriptionIfPatternMatches)
	{
		dontDisplayNameAndDescriptionIfPatternMatches = pDontDisplayNameAndDescriptionIfPatternMatches;
	}

	/**
	 * Getter for pattern
	 * 
	 * @return Returns the pattern.
	 */
	public String getPattern()
	{
		return pattern;
	}

	/**
	 * Checks if a the given string matches the pattern
	 * 
	 * @param pText
	 *            the string to check
	 * @return true, if the string matches one of the comma separated sub patterns of the pattern string
	 * @see java.util.regex.Pattern
	 */
	public boolean matches(String pText)
	{
		// replace * by standard regex expression which allows to find any character
		String theRegEx = pattern.replaceAll("\\*", ".*");

		String testString = pText;

		// Both sides are lowercased only when ignoreCaseInPattern is TRUE; null counts as case
		// sensitive.
		if (ignoreCaseInPattern != null && ignoreCaseInPattern.booleanValue())
		{
			theRegEx = theRegEx.toLowerCase();
			testString = pText.toLowerCase();
		}

		// provide one or multiple regex captures a given String has to match to get the required textual information
		String[] subPatterns = theRegEx.replaceAll("\\ ", "\\\\p{Blank}").split(",");

		
		for (int i = 0; i < subPatterns.length; i++)
		{
			// String.matches requires the whole text to match, so "isocenter.*" matches "isocenter
			// 1" but not "my isocenter".
			if (testString.matches(subPatterns[i]))
			{
				return true;
			}
		}
		
		return false;		
	}

	/**
	 * Demonstrates the normalization: "   IsoCenter*   , Iso2      , is   o3** " is stored as
	 * "IsoCenter*,Iso2,is   o3**", and " ptv" is printed as matching the "* ptv" part.
	 */
	public static void main(String[] args)
	{
		RTConfig config = new RTConfig();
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

		config.setIgnoreCaseInPattern(Boolean.TRUE);
		config.setPattern("IsoCenter*,* ptv,gtc *,ctv *,* itv *");
		System.out.println("" + config.matches(" ptv"));
	}

	/**
	 * Setter for pattern
	 * 
	 * @param pPattern
	 *            The pattern to set.
	 */
	public void setPattern(String pPattern)
	{
		String thePattern = pPattern;

		// A null pattern is stored as an empty string, which split turns into one empty part and
		// therefore an empty result.
		if (thePattern == null)
		{
			thePattern = "";
		}

		String[] splitedPattern = thePattern.split(",");

		String newPattern = "";

		for (int i = 0; i < splitedPattern.length; i++)
		{
			splitedPattern[i] = splitedPattern[i].trim();

			// Empty parts are skipped, so "a,,b" is stored as "a,b"; each part is trimmed at its
			// ends only, keeping inner spaces.
			if (!splitedPattern[i].equals(""))
			{
				newPattern += splitedPattern[i];

				if (i + 1 < splitedPattern.length)
				{
					newPattern += ",";
				}
			}
		}

		this.pattern = newPattern;
	}

	/**
	 * Getter for ignoreCaseInPattern.
	 * 
	 * @return Returns the ignoreCaseInPattern.
	 */
	public Boolean getIgnoreCaseInPattern()
	{
		return ignoreCaseInPattern;
	}

	/**
	 * Setter for ignoreCaseInPattern
	 * 
	 * @param pIgnoreCaseInPattern
	 *            The ignoreCaseInPattern to set.
	 */
	public void setIgnoreCaseInPattern(Boolean pIgnoreCaseInPattern)
	{
		ignoreCaseInPattern = pIgnoreCaseInPattern;
	}

	/**
	 * Getter for dontDisplayROINameIfNotReferencedInCurrentCT
	 * 
	 * @return Returns the dontDisplayROINameIfNotReferencedInCurrentCT.
	 */
	public Boolean getDontDisplayROINameIfNotReferencedInCurrentCT()
	{
		return dontDisplayROINameIfNotReferencedInCurrentCT;
	}

	/**
	 * Setter for dontDisplayROINameIfNotReferencedInCurrentCT
	 * 
	 * @param pDontDisplayROINameIfNotReferencedInCurrentCT
	 *            the dontDisplayROINameIfNotReferencedInCurrentCT to set.
	 */
	public void setDontDisplayROINameIfNotReferencedInCurrentCT(Boolean pDontDisplayROINameIfNotReferencedInCurrentCT)
	{
		dontDisplayROINameIfNotReferencedInCurrentCT = pDontDisplayROINameIfNotReferencedInCurrentCT;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return describe(false);
	}

	/**
	 * @param verbose
	 *            true if all options should be included
	 * 
	 * @return a string containing the configuration
	 */
	public String describe(boolean verbose)
	{
		// Without verbose only the class label is returned, so toString carries no setting values.
		StringBuffer str = new StringBuffer("RTConfig ");
		if (verbose)
		{
			str.append(" Options:[");
			str.append(";rtColorTable:");
			str.append(valueOrUndefined(colorTable));
			str.append(";rtReferenceValueAcquisitionType:");
			str.append(valueOrUndefined(referenceValueAcquisitionType));
			str.append(";rtReferenceValueAcquisitionParam:");
			str.append(valueOrUndefined(referenceValueAcquisitionParam));
			str.append(";rtDisplayValuesInUnit:");
			str.append(valueOrUndefined(displayValuesInUnits));
			str.append(";rtShowLocalMax:");
			str.append(valueOrUndefined(showLocalMax));
			str.append(";rtLocalMaxColor:");
			str.append(valueOrUndefined(localMaxColor));
			str.append(";rtShowGlobalMax:");
			str.append(valueOrUndefined(showGlobalMax));
			str.append(";rtGlobalMaxColor:");
			str.append(valueOrUndefined(globalMaxColor));
			str.append(";rtShowRefPoint:");
			str.append(valueOrUndefined(showRefPoint));
			str.append(";rtRefPointColor:");
			str.append(valueOrUndefined(refPointColor));
			str.append(";rtShowContentAfterLoading:");
			str.append(valueOrUndefined(showContentAfterLoading));
			str.append(";rtDontDisplayDescriptionIfEqualToName:");
			str.append(valueOrUndefined(dontDisplayDescriptionIfEqualToName));
			str.append(";rtDontDisplayNameAndDescriptionIfPatternMatches:");
			str.append(valueOrUndefined(dontDisplayNameAndDescriptionIfPatternMatches));
			str.append(";rtPattern:");
			str.append(valueOrUndefined(pattern));
			str.append(";rtIgnoreCaseInPattern:");
			str.append(valueOrUndefined(ignoreCaseInPattern));
			str.append(";rtDontDisplayROINameIfNotReferencedInCurrentCT:");
			str.append(valueOrUndefined(dontDisplayROINameIfNotReferencedInCurrentCT));
			str.append("]");
		}
		return str.toString();
	}

	private String valueOrUndefined(Object o)
	{
		return ((o == null) ? "undefined" : o.toString());
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// The hash comes from the verbose text, so two configs with the same printed settings hash
		// equally regardless of their listeners.
		return describe(true).hashCode();
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener w)
	{
		// The list is created on the first add, so a config with no listeners has a null
		// listenerList.
		if (getListenerList2() == null)
		{
			setListenerList(new EventListenerList());
		}
		getListenerList2().add(PropertyChangeListener.class, w);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener w)
	{
		if (getListenerList2() != null)
		{
			getListenerList2().remove(PropertyChangeListener.class, w);
		}
	}

	public void firePropertyChange(PropertyChangeEvent event)
	{
		if (getListenerList2() == null)
		{
			return;
		}

		final Object[] ll = getListenerList2().getListenerList();
		// EventListenerList stores class and listener in pairs, so stepping back by two visits the
		// listeners newest first.
		for (int i = ll.length - 2; i >= 0; i -= 2)
		{
			if (ll[i] == PropertyChangeListener.class)
			{
				((PropertyChangeListener) ll[i + 1]).propertyChange(event);
			}
		}
	}

	/**
	 * @param listenerList
	 *            The listenerList to set.
	 */
	public void setListenerList(EventListenerList listenerList)
	{
		this.listenerList = listenerList;
	}

	/**
	 * @return Returns the listenerList.
	 */
	public EventListenerList getListenerList2()
	{
		return listenerList;
	}
}
