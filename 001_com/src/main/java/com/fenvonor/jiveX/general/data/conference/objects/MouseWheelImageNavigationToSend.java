/*
 * Carries one mouse-wheel image navigation step, made of viewer indexes, a key code, a source flag
 * and a series UID, and converts it to and from a single XML element. The constructor fills every
 * field through private setters, so outside this package the values are fixed once built.
 * convertMouseWheelImageNavigationToXMLString writes all six values as attributes, and
 * getMouseWheelImageNavigationToSendFromXML reads them back and requires each one. The SOP
 * instance UID held by the base class is set to null and is never written.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

public class MouseWheelImageNavigationToSend extends ObjectToSend
{
	/**
	 * Element name used when writing. The parser does not check it, so any root element that
	 * carries the six attributes is accepted.
	 */
	static final String MOUSE_WHEEL_NAVIGATION_TO_SEND = "MouseWheelNavigationToSend";
	static final String ATTR_VIEWING_SECTION_INDEX = "ViewingSectionIndex";
	
	static final String ATTR_UPDATED_NAVIGATION_BOUNDED_RANGE_MODEL_INDEX = "UpdatedNavigationBoundedRangeModelIndex";
	static final String ATTR_KEY_DOWN = "KeyDown";
	static final String ATTR_IS_SOURCE_VIEWING_SECTION = "IsSourceViewingSection";
	static final String ATTR_VIEWPORT_INDEX = "ViewportIndex";
	static final String ATTR_SERIES_INSTANCE_UID = "SeriesInstanceUID";
	
	/**
	 * These defaults never survive construction, because the only constructor overwrites every
	 * field.
	 */
	private int viewingSectionIndex = -1;
	private int updatedNavigationBoundedRangeModelIndex = -1;
	int keyDown = -1;
	boolean isSourceViewingSection = false;
	int viewportIndex = -1;
	String seriesInstanceUID = "";
	
	public MouseWheelImageNavigationToSend( int viewingSectionIndex, 
										    int updatedNavigationBoundedRangeModelIndex, 
										    int keyDown, 
										    boolean isSourceViewingSection, 
										    int viewportIndex, 
										    String seriesInstanceUID )
	{
		// This object has no SOP instance UID. getSopInstanceUID returns null until
		// setSopInstanceUID is called, and that value never appears in the XML.
		super( null );
		
		setViewingSectionIndex( viewingSectionIndex );
		setUpdatedNavigationBoundedRangeModelIndex( updatedNavigationBoundedRangeModelIndex );
		setKeyDown( keyDown );
		setIsSourceViewingSection( isSourceViewingSection );
		setViewportIndex(viewportIndex);
		setSeriesInstanceUID(seriesInstanceUID);
	}
	
	/**
	 * @return the viewingSectionIndex
	 */
	public int getViewingSectionIndex() {
		return viewingSectionIndex;
	}
	/**
	 * @param viewingSectionIndex the viewingSectionIndex to set
	 */
	private void setViewingSectionIndex(int viewingSectionIndex) {
		this.viewingSectionIndex = viewingSectionIndex;
	}
	/**
	 * @return the updatedNavigationBoundedRangeModelIndex
	 */
	public int getUpdatedNavigationBoundedRangeModelIndex() {
		return updatedNavigationBoundedRangeModelIndex;
	}
	/**
	 * @param updatedNavigationBoundedRangeModelIndex the updatedNavigationBoundedRangeModelIndex to set
	 */
	private void setUpdatedNavigationBoundedRangeModelIndex(
			int updatedNavigationBoundedRangeModelIndex) {
		this.updatedNavigationBoundedRangeModelIndex = updatedNavigationBoundedRangeModelIndex;
	}
	/**
	 * @return the keyDown
	 */
	public int getKeyDown() {
		return keyDown;
	}
	/**
	 * @param keyDown the keyDown to set
	 */
	private void setKeyDown(int keyDown) {
		this.keyDown = keyDown;
	}
	/**
	 * @return the isSourceViewingSection
	 */
	public boolean isSourceViewingSection() {
		return isSourceViewingSection;
	}
	/**
	 * @param isSourceViewingSection the isSourceViewingSection to set
	 */
	private void setIsSourceViewingSection(boolean isSourceViewingSection) {
		this.isSourceViewingSection = isSourceViewingSection;
	}
	
	public int getViewportIndex() {
		return viewportIndex;
	}
	
	private void setViewportIndex(int viewportIndex) {
		this.viewportIndex = viewportIndex;
	}

	public String getSeriesInstanceUID() {
		return seriesInstanceUID;
	}

	private void setSeriesInstanceUID(String seriesInstanceUID) {
		this.seriesInstanceUID = seriesInstanceUID;
	}
	
	
	
	//=========================================================================
	//
	//    CONVERT MOUSE WHEEL IMAGE NAVIGATION TO SEND
	//
	//=========================================================================
	
	public String convertMouseWheelImageNavigationToXMLString()
	{
		// Attributes are written in a different order from the fields (viewport before the source
		// flag). The parser looks each attribute up by name, so the order does not affect a round
		// trip.
		ConfigurationElement element = new ConfigurationElement(MOUSE_WHEEL_NAVIGATION_TO_SEND);
		element.addAttribute(ATTR_VIEWING_SECTION_INDEX, this.viewingSectionIndex);
		element.addAttribute(ATTR_UPDATED_NAVIGATION_BOUNDED_RANGE_MODEL_INDEX, this.updatedNavigationBoundedRangeModelIndex);
		element.addAttribute(ATTR_KEY_DOWN, this.keyDown);
		element.addAttribute(ATTR_VIEWPORT_INDEX, this.viewportIndex);
		element.addAttribute(ATTR_IS_SOURCE_VIEWING_SECTION, this.isSourceViewingSection);
		element.addAttribute(ATTR_SERIES_INSTANCE_UID, this.seriesInstanceUID);
		
		return RootElement.getXMLString(element, true);
	}
	
	/**
	 * Rebuilds an instance from the string made by convertMouseWheelImageNavigationToXMLString.
	 * All six attributes are mandatory. The first one found missing raises a
	 * ConfigurationException whose message holds the whole input, and attributes after it are not
	 * checked.
	 */
	public static MouseWheelImageNavigationToSend getMouseWheelImageNavigationToSendFromXML(String xmlInput) throws ConfigurationException
	{
		// Input that StringTool reports as undefined is rejected before any parsing happens.
		if(!StringTool.isDefined(xmlInput)){
			throw new ConfigurationException("XML input is not defined");
		}
		
		ConfigurationElement confElement = RootElement.parseXMLString(xmlInput);		
		
		// Existence is checked before each typed read. A missing attribute therefore produces a
		// ConfigurationException that includes the input text, instead of reaching getIntValue,
		// which is called here without a default.
		if(!confElement.isAttributeExisting(ATTR_VIEWING_SECTION_INDEX)){
			throw new ConfigurationException("XML input is not valid: " + xmlInput);
		}
		int viewingSectionIndex = confElement.getIntValue(ATTR_VIEWING_SECTION_INDEX);
		
		
		if(!confElement.isAttributeExisting(ATTR_UPDATED_NAVIGATION_BOUNDED_RANGE_MODEL_INDEX)){
			throw new ConfigurationException("XML input is not valid: " + xmlInput);
		}
		int updatedNavigationBoundedRangeModelIndex = confElement.getIntValue(ATTR_UPDATED_NAVIGATION_BOUNDED_RANGE_MODEL_INDEX);
		
		if(!confElement.isAttributeExisting(ATTR_KEY_DOWN)){
			throw new ConfigurationException("XML input is not valid: " + xmlInput);
		}
		int keyDown = confElement.getIntValue(ATTR_KEY_DOWN);
		
		if(!confElement.isAttributeExisting(ATTR_VIEWPORT_INDEX)){
			throw new ConfigurationException("XML input is not valid: " + xmlInput);
		}
		int viewportIndex = confElement.getIntValue(ATTR_VIEWPORT_INDEX);
		
		if(!confElement.isAttributeExisting(ATTR_IS_SOURCE_VIEWING_SECTION)){
			throw new ConfigurationException("XML input is not valid: " + xmlInput);
		}
		// Read as a boolean to match the boolean the converter writes.
		boolean isSourceViewingSection = confElement.getBooleanValue(ATTR_IS_SOURCE_VIEWING_SECTION);
		

		if(!confElement.isAttributeExisting(ATTR_SERIES_INSTANCE_UID)){
			throw new ConfigurationException("XML input is not valid: " + xmlInput);
		}
		// Only the attribute's presence is checked; its content is taken as it is.
		String seriesInstanceUID = confElement.getStringValue(ATTR_SERIES_INSTANCE_UID);
		
		
		// Like every instance, the rebuilt object has a null SOP instance UID.
		return new 	MouseWheelImageNavigationToSend(viewingSectionIndex, updatedNavigationBoundedRangeModelIndex, keyDown, 
									isSourceViewingSection, viewportIndex, seriesInstanceUID);
		
	}
	
	//=========================================================================
	//
	//    TO STRING
	//
	//=========================================================================
	
	@Override
	public String toString()
	{
		// Prints all six fields. The SOP instance UID is left out.
		return "MouseWheelImageNavigationToSend [viewingSectionIndex="
				+ viewingSectionIndex
				+ ", updatedNavigationBoundedRangeModelIndex="
				+ updatedNavigationBoundedRangeModelIndex 
				+ ", keyDown=" + keyDown
				+ ", isSourceViewingSection=" + isSourceViewingSection
				+ ", viewportIndex=" + viewportIndex
				+ ", seriesInstanceUID=" + seriesInstanceUID
				+ "]";
	}
	
}
