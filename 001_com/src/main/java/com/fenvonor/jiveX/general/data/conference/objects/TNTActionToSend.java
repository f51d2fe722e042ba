/*
 * Describes one action on series, studies or images, together with the UIDs and the viewer
 * location it applies to, and converts it to and from one XML element. Examples are dragging,
 * merging, removing, sorting, key-image marking and toggling CADSR or BreastSR. Unlike the other
 * send objects it is a mutable bean: the no-argument constructor leaves defaults, and callers fill
 * fields with setters before calling convertTNTActionToXMLString. getTNTActionFromXML is the
 * reverse path and handles missing attributes by restoring those defaults.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.dicomTk.model.imageanalysis.PresentationStateKeys;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class TNTActionToSend extends ObjectToSend implements PresentationStateKeys
{
	/**
	 * Root element name used when writing. getTNTActionFromXML does not compare the parsed element
	 * against it.
	 */
	public static final String TNT_ACTION_TO_SEND = "TNTActionToSend";
	
	/**
	 * Action names offered for the action field. Neither setAction nor getTNTActionFromXML
	 * restricts the field to these values, so any string passes through.
	 */
	public static final String ACTION_DRAGSERIES = "DragSeries";
	public static final String ACTION_MERGESERIES = "MergeSeries";
	public static final String ACTION_VIEWALLSERIES = "ViewAllSeries";
	public static final String ACTION_VIEWALLSERIESORDERED = "ViewAllSeriesOrdered";
	public static final String ACTION_VIEWALLIMAGES = "ViewAllImages";
	public static final String ACTION_REMOVESERIES = "RemoveSeries";
	public static final String ACTION_REMOVESTUDY = "RemoveStudy";
	public static final String ACTION_SORTASCENDING = "SortAscending";
	public static final String ACTION_SORTDESCENDING = "SortDescending";
	public static final String ACTION_MARKASKEYIMAGE = "MarkAsKeyImage";
	public static final String ACTION_UNMARKASKEYIMAGE = "UnMarkAsKeyImage";
	public static final String ACTION_TOGGLECADMARKER = "ToggleCADMarker";
	public static final String ACTION_ENABLECADSR = "EnableCADSR";
	public static final String ACTION_DISABLECADSR = "DisableCADSR";
	public static final String ACTION_ENABLEBREASTSR = "EnableBreastSR";
	public static final String ACTION_DISABLEBREASTSR = "DisableBreastSR";

	/**
	 * Attribute names used by both the writer and the reader. Renaming one changes the XML format
	 * on both sides at once.
	 */
	private static final String ATTR_ACTION = "action";
	private static final String ATTR_STUDYINSTANCEUID = "studyInstanceUID";
	private static final String ATTR_SERIESINSTANCEUID = "seriesInstanceUID";
	private static final String ATTR_SOPINSTANCEUID = "sopInstanceUID";
	private static final String ATTR_PRESSINSTANCEUID = "pressInstanceUID";
	private static final String ATTR_RELEASEINSTANCEUID = "releaseInstanceUID";
	private static final String ATTR_IMAGEINDEX = "imageIndex";
	private static final String ATTR_VIEWERINDEX = "viewerIndex";
	private static final String ATTR_VIEWINGSECTIONINDEX = "viewingSectionIndex";
	private static final String ATTR_VIEWPORTINDEX = "viewportIndex";
	private static final String ATTR_CTRLPRESSED = "ctrlPressed";
	
	
	/**
	 * Strings default to empty and ints to -1. These are the same fallbacks getTNTActionFromXML
	 * uses for absent attributes, so a parsed object with missing attributes matches a freshly
	 * constructed one, except for the inherited UID.
	 */
	private String action = "";
	private String studyInstanceUID = "";
	private String seriesInstanceUID = "";
	/**
	 * UIDs recorded at press and at release. In the XML they are named pressInstanceUID and
	 * releaseInstanceUID.
	 */
	private String instanceUIDAtPress = "";
	private String instanceUIDAtRelease = "";
	private int imageIndexInSeries = -1;
	/**
	 * The viewer, viewing section and viewport indexes locate the event. toString prints them
	 * together under eventLocation.
	 */
	private int viewerIndex = -1;
	private int viewingSectionIndex = -1;
	private int viewportIndex = -1;
	private boolean ctrlPressed = false;
	

	public TNTActionToSend()
	{
		// The inherited SOP instance UID starts as null here. getTNTActionFromXML instead sets an
		// empty string when that attribute is absent.
		super(null);
	}
	
	


	public String getAction() {
		return action;
	}


	public void setAction(String action) {
		this.action = action;
	}


	public String getStudyInstanceUID() {
		return studyInstanceUID;
	}


	public void setStudyInstanceUID(String studyInstanceUID) {
		this.studyInstanceUID = studyInstanceUID;
	}


	public String getSeriesInstanceUID() {
		return seriesInstanceUID;
	}


	public void setSeriesInstanceUID(String seriesInstanceUID) {
		this.seriesInstanceUID = seriesInstanceUID;
	}




	public String getInstanceUIDAtPress() {
		return instanceUIDAtPress;
	}




	public void setInstanceUIDAtPress(String instanceUIDAtPress) {
		this.instanceUIDAtPress = instanceUIDAtPress;
	}




	public String getInstanceUIDAtRelease() {
		return instanceUIDAtRelease;
	}




	public void setInstanceUIDAtRelease(String instanceUIDAtRelease) {
		this.instanceUIDAtRelease = instanceUIDAtRelease;
	}




	public int getImageIndexInSeries() {
		return imageIndexInSeries;
	}

	public void setImageIndexInSeries(int imageIndexInSeries) {
		this.imageIndexInSeries = imageIndexInSeries;
	}

	public int getViewerIndex() {
		return viewerIndex;
	}

	public void setViewerIndex(int viewerIndex) {
		this.viewerIndex = viewerIndex;
	}

	public int getViewingSectionIndex() {
		return viewingSectionIndex;
	}

	public void setViewingSectionIndex(int viewingSectionIndex) {
		this.viewingSectionIndex = viewingSectionIndex;
	}

	public int getViewportIndex() {
		return viewportIndex;
	}

	public void setViewportIndex(int viewportIndex) {
		this.viewportIndex = viewportIndex;
	}

	public boolean isCtrlPressed() {
		return ctrlPressed;
	}

	public void setCtrlPressed(boolean ctrlPressed) {
		this.ctrlPressed = ctrlPressed;
	}


	//==================================================================================
	//   Convert TNT Action Data Object to XML String
	//==================================================================================

	public String convertTNTActionToXMLString()
	{
		// All eleven attributes are written every time, defaults included, so the reader finds
		// every one of them for objects produced here.
		ConfigurationElement element = new ConfigurationElement(TNT_ACTION_TO_SEND);
		element.addAttribute(ATTR_ACTION, this.getAction());
		element.addAttribute(ATTR_STUDYINSTANCEUID, this.getStudyInstanceUID());
		element.addAttribute(ATTR_SERIESINSTANCEUID, this.getSeriesInstanceUID());
		// The base class UID is written as an attribute. TomoSlabChangeToSend writes it as the
		// body of a child element instead.
		element.addAttribute(ATTR_SOPINSTANCEUID, this.getSopInstanceUID());
		element.addAttribute(ATTR_PRESSINSTANCEUID, this.getInstanceUIDAtPress());
		element.addAttribute(ATTR_RELEASEINSTANCEUID, this.getInstanceUIDAtRelease());
		element.addAttribute(ATTR_IMAGEINDEX, this.getImageIndexInSeries());
		element.addAttribute(ATTR_VIEWERINDEX, this.getViewerIndex());
		element.addAttribute(ATTR_VIEWINGSECTIONINDEX, this.getViewingSectionIndex());
		element.addAttribute(ATTR_VIEWPORTINDEX, this.getViewportIndex());
		element.addAttribute(ATTR_CTRLPRESSED, this.isCtrlPressed());
		
		return RootElement.getXMLString(element, true);
	}
	
	
	

	/**
	 * Parses leniently. Each attribute is read with a default, so a missing one yields "", -1 or
	 * false instead of an exception, and an element with no attributes at all gives a
	 * default-filled action.
	 */
	public static TNTActionToSend getTNTActionFromXML(String xmlInput) throws ConfigurationException 
	{
		ConfigurationElement confElement = RootElement.parseXMLString(xmlInput);
		TNTActionToSend tntAction = new TNTActionToSend();
		
		tntAction.setAction(confElement.getStringValue(ATTR_ACTION, ""));
		tntAction.setStudyInstanceUID(confElement.getStringValue(ATTR_STUDYINSTANCEUID, ""));
		tntAction.setSeriesInstanceUID(confElement.getStringValue(ATTR_SERIESINSTANCEUID, ""));
		// Uses the inherited setter. A missing attribute leaves an empty string here, not the
		// constructor's null.
		tntAction.setSopInstanceUID(confElement.getStringValue(ATTR_SOPINSTANCEUID, ""));
		tntAction.setInstanceUIDAtPress(confElement.getStringValue(ATTR_PRESSINSTANCEUID, ""));
		tntAction.setInstanceUIDAtRelease(confElement.getStringValue(ATTR_RELEASEINSTANCEUID, ""));
		tntAction.setImageIndexInSeries(confElement.getIntValue(ATTR_IMAGEINDEX, -1));
		tntAction.setViewerIndex(confElement.getIntValue(ATTR_VIEWERINDEX, -1));
		tntAction.setViewingSectionIndex(confElement.getIntValue(ATTR_VIEWINGSECTIONINDEX, -1));
		tntAction.setViewportIndex(confElement.getIntValue(ATTR_VIEWPORTINDEX, -1));
		// Example: input carrying only action="SortAscending" and viewerIndex="2" gives action
		// SortAscending and viewerIndex 2. Every other index is -1, ctrlPressed is false and all
		// UIDs are empty.
		tntAction.setCtrlPressed(confElement.getBooleanValue(ATTR_CTRLPRESSED, false));

		
		return tntAction;
	}
	
	
	//==================================================================================
	//   TO STRING
	//==================================================================================
	
	@Override
	public String toString()
	{
		// Uses short labels (study, series, instance, sopOnPress, sopOnRelease) instead of the XML
		// names. getTNTActionFromXML does not read this text.
		StringBuilder s = new StringBuilder();
		s.append("TNTActionToSend [");
		s.append("action=").append(getAction());
		s.append(",study=").append(getStudyInstanceUID());
		s.append(",series=").append(getSeriesInstanceUID());
		s.append(",instance=").append(getSopInstanceUID());
		s.append(",imageIndex=").append(getImageIndexInSeries());
		s.append(",sopOnPress=").append(getInstanceUIDAtPress());
		s.append(",sopOnRelease=").append(getInstanceUIDAtRelease());
		s.append(",ctrl=").append(isCtrlPressed());
		
		// Groups the three location indexes, for example eventLocation={iv:0,vs:1,vp:-1}.
		s.append(",eventLocation={");
		s.append("iv:").append(getViewerIndex());
		s.append(",vs:").append(getViewingSectionIndex());
		s.append(",vp:").append(getViewportIndex());
		s.append("}");
		
		s.append("]");
		return s.toString();
	}
		
}
