/*
 * Keeps the RT dose, plan and structure set entries that belong to one image list, with addObject
 * sorting each DICOM object into its collection, and exposes them through accessors that take an
 * integer type code (0 dose, 1 plan, 2 structure set). The constructor builds four preset colour
 * tables, pushes their names into the viewer's colour table combo model and registers for image
 * list events. When ShowContentAfterLoading is true, new dose and structure set entries are
 * remembered by SOP instance UID and refreshed once the image list reports NO_MORE_IMAGES. Display
 * settings round-trip through a ConfigurationElement tree, and property change listeners receive
 * RTSTRUCT_ADD and RTDOSE_ADD events.
 */
package com.fenvonor.jiveX.viewer.model.radiotherapy;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.rt.RTDose;
import com.fenvonor.dicomTk.annotation.RTPlan;
import com.fenvonor.dicomTk.annotation.RTStructureSet;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.rt.RTConfig;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.event.EventListenerList;

/**
 * Model holding the loaded RT dose, plan and structure set objects. It also listens for
 * ImageListEvent events to clear the content if the images are removed
 * from the image list.
 */
public class RTViewerList implements NamedPropertyListener
{
 
	/**
	 * Collection for entry type 0 in every type switch of this class; it holds only RtDoseEntry
	 * objects wrapping RTDose.
	 */
	private final RtObjectCollection doseList;
	
	/**
	 * Collection for entry type 1; addObject fills it only with RTPlan wrappers.
	 */
	private final RtObjectCollection planList;
	
	/**
	 * Collection for entry type 2; addObject fills it only with RtStructureSetEntry objects.
	 */
	private final RtObjectCollection structureSetList;

	/**
	 * Source of the parent frame, the image map used for UID lookups and the route to the viewer's
	 * main accessor.
	 */
	private final ImageList imageList;
	
	private final JFrame parentFrame;
	
	/**
	 * Bundle that turns message and title keys into display text in the show methods.
	 */
	private final IconResourceManager resources;
	
	/**
	 * Holds the four preset colour tables in preset order, so table i matches entry i of the combo
	 * model.
	 */
	private final ColorTableSet configTypes;
	
	/**
	 * loadConfiguration swaps in a fresh object here rather than editing this one, and only the
	 * listener list is carried over.
	 */
	private RTConfig displaySettings = new RTConfig();

	/**
	 * all event handling is delegated to this class
	 */
	private EventListenerList listeners;
	
	/**
	 * this variable is used to get the RTDose and RTStructureSet entries
	 * after all the content has been loaded
	 */
	private final Hashtable entriesByUid;

	public RTViewerList(final ImageList imageListparam)
	{
		// Keys are SOP instance UIDs and values are the dose or structure set entries waiting for
		// the NO_MORE_IMAGES refresh.
		entriesByUid = new Hashtable();
		
		imageList = imageListparam;
		// Owner window for every dialog opened by the show methods.
		parentFrame = imageList.getWindow();
		
		//get the resources
		resources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
		//create the module
		doseList = new RtObjectCollection(this);
		// Each collection receives this model as its owner.
		planList = new RtObjectCollection(this);
		structureSetList = new RtObjectCollection(this);

		configTypes = new ColorTableSet();
		
		// Presets 0 to 3 are added in ascending order, so the index of a table in configTypes
		// equals its preset number.
		configTypes.addTable(ColorTable.createPreset(0));
		configTypes.addTable(ColorTable.createPreset(1));
		configTypes.addTable(ColorTable.createPreset(2));
		configTypes.addTable(ColorTable.createPreset(3));

		// getViewer walks the image list's function panel manager, so that chain must already
		// exist when this constructor runs.
		final DefaultComboBoxModel combo = getViewer().getViewerFunctions().getPanelModel().getColorTableModel();
		for(int i=0;i<configTypes.size();++i)
		{
			combo.addElement(configTypes.getTable(i).getName());
		}
		
		//register this class as property listener of the image list
		EventRegistry.register(RVEventGroup.VB_ImageList, this);
	}

	public ColorTableSet getTypes()
	{
		return configTypes;
	}

	public void showMessage(final String message)
	{
		// The message is first used as a resource key; when the lookup gives null or an empty
		// string, the raw message text is shown instead.
		String l_msgstring = resources.getResourceString(message);
		if (l_msgstring == null || l_msgstring.equals("")) l_msgstring = message;

		VisusOptionPane.showMessageDialog(parentFrame, l_msgstring, true, 1002);
	}

	public void showError(final int errorType, final String message)
	{
		// Codes follow the type codes of this class: 0 dose, 1 plan, 2 structure set; any other
		// code leaves the title key empty.
		String error = "";

		if (errorType == 0)
			error = "rtdosiserrormessagetitle";
		else if (errorType == 2)
			error = "rtstructureseterrormessagetitle";
		else if (errorType == 1)
			error = "rtplanerrormessagetitle";

		showMessageWithTitle(error, message);
	}

	public void showMessageWithTitle(final String title, final String message)
	{
		// Both title and message are resource keys, and each falls back to its own raw text when
		// the lookup yields nothing.
		String l_errtitlestring = resources.getResourceString(title);
		if (l_errtitlestring == null || l_errtitlestring.equals("")) l_errtitlestring = title;

		String l_errmsgstring = resources.getResourceString(message);
		if (l_errmsgstring == null || l_errmsgstring.equals("")) l_errmsgstring = message;

		VisusOptionPane.showMessageDialog(this.parentFrame, l_errmsgstring, l_errtitlestring, 0);
	}


	/**
	 * Dispatches on the runtime class; plans are stored silently, while structure sets and doses
	 * announce themselves to listeners only when their collection accepts them.
	 */
	public void addObject(final DicomObject dro)
	{
		//check if it is a rtplan or rtdose
		if (dro instanceof RTPlan)
		{	//it is a plan -> add it to the module
			final RtDicomObject newEntry = new RtDicomObject((RTPlan)dro);
			// Plans fire no event and are never put in the UID table, so the NO_MORE_IMAGES
			// refresh does not reach them.
			planList.addObject(newEntry);
		}
		else if (dro instanceof RTStructureSet)
		{
			final RtStructureSetEntry newEntry = new RtStructureSetEntry((RTStructureSet)dro);
			// A false result from addObject skips both the UID bookkeeping and the event.
			if (this.structureSetList.addObject(newEntry))
			{
				// The null check is needed because the setting is a Boolean that stays null when
				// no configuration set it, and unboxing null would throw.
				if (getDisplaySettings().getShowContentAfterLoading() != null && getDisplaySettings().getShowContentAfterLoading())
				{
					// Remembered so that propertyChange can refresh this entry once the image list
					// reports that no more images will come.
					this.entriesByUid.put(dro.getSOPCommonModule().getSOPInstanceUID(), newEntry);
				}
				firePropertyChange(new PropertyChangeEvent(this, "RTSTRUCT_ADD", null, newEntry));
			}
		}
		else if (dro instanceof RTDose)
		{
			final RtDoseEntry newEntry = new RtDoseEntry((RTDose)dro);
			if (this.doseList.addObject(newEntry))
			{
				// Called before the UID bookkeeping and the RTDOSE_ADD event; its return value is
				// discarded.
				newEntry.getFrames();
				if (getDisplaySettings().getShowContentAfterLoading() != null &&  getDisplaySettings().getShowContentAfterLoading())
				{
					entriesByUid.put(dro.getSOPCommonModule().getSOPInstanceUID(), newEntry);
				}
				firePropertyChange(new PropertyChangeEvent(this, "RTDOSE_ADD", null, newEntry));
			}
		}
	}
	
	/**
	 * Calls clearAll on each collection, unlike this class's clearAll, which only calls
	 * refreshAll.
	 */
	public void clearAllLists()
	{
		doseList.clearAll();
		planList.clearAll();
		structureSetList.clearAll();
	}
	
	public DicomImage getObjectByUid(final String l_uid)
	{
		// Looks in the image list's map, not in the RT collections.
		return imageList.getImageMap().get(l_uid);
	}
	
	public Enumeration enumerateImages()
	{
		return Collections.enumeration(imageList.getImageMap().values());
	}

	/**
	 * The index goes straight to getAt; unknown type codes return null.
	 */
	public RtObject getEntry(final int entryType, final int index)
	{
		switch (entryType) {
			case 0:
				return doseList.getAt(index);
			case 1:
				return planList.getAt(index);
			case 2:
				return structureSetList.getAt(index);
			default:
				return null;
		}
	}

	/**
	 * The name is passed to findByUid, so it must be a UID.
	 */
	public RtObject getEntryByName(final int entryType, final String name)
	{
		switch (entryType) {
			case 0:
				return doseList.findByUid(name);
			case 1:
				return planList.findByUid(name);
			case 2:
				return structureSetList.findByUid(name);
			default:
				return null;
		}
	}

	/**
	 * Despite its name it calls refreshAll on the chosen collection; unknown codes do nothing.
	 */
	public void clearType(final int type)
	{
		switch (type) {
			case 0: doseList.refreshAll(); break;
			case 1: planList.refreshAll(); break;
			case 2: structureSetList.refreshAll(); break;
		}
	}

	/**
	 * Same effect as refresh(): refreshAll on the dose, plan and structure set collections, in
	 * that order.
	 */
	public void clearAll()
	{
		clearType(0);
		clearType(1);
		clearType(2);
	}

	/**
	 * Forwards to prepareAt of the chosen collection; unknown codes are ignored.
	 */
	public void setEntryFlag(final int entryType, final int index)
	{
		switch (entryType) {
			case 0: doseList.prepareAt(index); break;
			case 1: planList.prepareAt(index); break;
			case 2: structureSetList.prepareAt(index); break;
		}
	}

	/**
	 * Forwards to refreshAt; the entry is not taken out of the collection by this code.
	 */
	public void removeEntry(final int entryType, final int index)
	{
		switch (entryType) {
			case 0: doseList.refreshAt(index); break;
			case 1: planList.refreshAt(index); break;
			case 2: structureSetList.refreshAt(index); break;
		}
	}

	/**
	 * Reports isLoadedAt for the chosen collection; unknown type codes give false.
	 */
	public boolean hasEntry(final int entryType, final int index)
	{
		switch (entryType) {
			case 0: return doseList.isLoadedAt(index);
			case 1: return planList.isLoadedAt(index);
			case 2: return structureSetList.isLoadedAt(index);
		}
		return false;
	}

	/**
	 * Unknown type codes report a size of 0.
	 */
	public int countEntries(final int entryType)
	{
		switch (entryType) {
			case 0: return doseList.size();
			case 1: return planList.size();
			case 2: return structureSetList.size();
			default: return 0;
		}
	}

	public MainAccessor getViewer()
	{
		return imageList.getFunctionPanelManager().getViewer().getMainAccessor();
	}

	public JFrame getFrame()
	{
		return parentFrame;
	}

	public RTConfig getDisplaySettings()
	{
		return displaySettings;
	}

	//----------------------------------------<Configuration handling>----------------------------------

	/** loads the display configuration of the dialog if available */
	public void loadConfiguration(final ConfigurationElement element) throws ConfigurationException
	{
		// A null element keeps the current settings unchanged; otherwise every setting absent from
		// the element falls back to a fresh RTConfig default.
		if(element == null)
			return;

		EventListenerList list = null;
		
		// Carries the previous settings' listener list over to the new object, so listeners
		// registered on the settings stay attached.
		if(displaySettings != null)
			list = displaySettings.getListenerList2();
		
		displaySettings = new RTConfig();
		displaySettings.setListenerList(list);

		final Vector v = element.getAllChildren();

		for(int i=0;i<v.size();i++)
		{
			final ConfigurationElement entry = (ConfigurationElement)v.elementAt(i);
			String alias = "";

			// Only children whose alias attribute is "general" are read; if several exist, later
			// values overwrite earlier ones.
			if(entry.checkForAttribute("alias"))
			{
				alias = entry.getStringValue("alias");
				if(alias.equals("general"))
				{
					final Vector entries = entry.getAllChildren();
					if(entries.size() > 0)
					{
						for(int j=0;j<entries.size();j++)
						{
							final ConfigurationElement value = (ConfigurationElement)entries.elementAt(j);

							final String name = value.getName();
							if (name.equals("Colortable"))
								displaySettings.setColorTable(value.getIntValue("index"), true);
							else if(name.equals("ReferenceValueAcquisition"))
							{
								displaySettings.setReferenceValueAcquisitionType(value.getIntValue("type"));
								displaySettings.setReferenceValueAcquisitionParam(value.getStringValue("param"));
							}
							else if(name.equals("DisplayValuesInUnit"))
								displaySettings.setDisplayValuesInUnits(value.getIntValue("index"));
							else if(name.equals("ShowLocalMax"))
							{
								displaySettings.setShowLocalMax(value.getBooleanValue("showenabled"));
								displaySettings.setLocalMaxColor(value.getStringValue("color"));
							}
							else if(name.equals("ShowGlobalMax"))
							{
								displaySettings.setShowGlobalMax(value.getBooleanValue("showenabled"));
								displaySettings.setGlobalMaxColor(value.getStringValue("color"));
							}
							else if(name.equals("ShowRefPoint"))
							{
								displaySettings.setShowRefPoint(value.getBooleanValue("showenabled"));
								displaySettings.setRefPointColor(value.getStringValue("color"));
							}
							else if(name.equals("ShowContentAfterLoading"))
							{
								displaySettings.setShowContentAfterLoading(value.getBooleanValue("showenabled"));
							}
							else if (name.equals("DontDisplayDescriptionIfEqualToName"))
							{
								displaySettings.setDontDisplayDescriptionIfEqualToName(value.getBooleanValue("enabled"));
							}
							else if (name.equals("DontDisplayNameAndDescriptionIfPatternMatches"))
							{
								displaySettings.setDontDisplayNameAndDescriptionIfPatternMatches(value.getBooleanValue("enabled"));
								// The pattern and its case flag are read only when the feature is
								// enabled, which mirrors how saveConfiguration writes them.
								if(displaySettings.getDontDisplayNameAndDescriptionIfPatternMatches() == true)
								{
									displaySettings.setPattern(value.getStringValue("pattern"));
									// The ignoreCase attribute is optional; its absence is stored
									// as null, so saveConfiguration leaves it out again and a
									// load-save round trip keeps it absent.
									if(value.getAttribute("ignoreCase") != null)
										displaySettings.setIgnoreCaseInPattern(value.getBooleanValue("ignoreCase"));
									else
										displaySettings.setIgnoreCaseInPattern(null);
								}
							}
							else if (name.equals("DontDisplayROINameIfNotReferencedInCurrentCT"))
							{
								displaySettings.setDontDisplayROINameIfNotReferencedInCurrentCT(value.getBooleanValue("enabled"));
							}
						}
					}
				}
			}
		}
	}


	/** save the configuration of the dialog to be able to get the same settings
	 *  the next time the dialog is created
	 */

	public ConfigurationElement saveConfiguration()
	{
		// Builds the same shape that loadConfiguration reads: an RTConfiguration root with one
		// RTConfigurationEntry whose alias is "general".
		final ConfigurationElement rtConfiguration = new ConfigurationElement("RTConfiguration");

		final ConfigurationElement rtConfigurationEntry = new ConfigurationElement("RTConfigurationEntry", rtConfiguration);
		rtConfigurationEntry.addAttribute("alias", "general");

		// Each setting is written only when non-null, so settings that were never set stay absent
		// and revert to defaults on the next load.
		if(displaySettings.getColorTable() != null)
		{
			final ConfigurationElement ce = new ConfigurationElement("Colortable", rtConfigurationEntry);
			ce.addAttribute("index", displaySettings.getColorTable().toString());
		}

		if(displaySettings.getReferenceValueAcquisitionType() != null)
		{
			final ConfigurationElement ce = new ConfigurationElement("ReferenceValueAcquisition", rtConfigurationEntry);
			ce.addAttribute("type", displaySettings.getReferenceValueAcquisitionType().toString());
			ce.addAttribute("param", displaySettings.getReferenceValueAcquisitionParam());
		}
		
		if(displaySettings.getDisplayValuesInUnits() != null)
		{
			final ConfigurationElement ce = new ConfigurationElement("DisplayValuesInUnit", rtConfigurationEntry);
			ce.addAttribute("index", displaySettings.getDisplayValuesInUnits().toString());
		}
		
		if(displaySettings.getShowLocalMax() != null)
		{
			final ConfigurationElement ce = new ConfigurationElement("ShowLocalMax", rtConfigurationEntry);
			ce.addAttribute("showenabled", displaySettings.getShowLocalMax().toString());
			// Colours are stored as "#rrggbb" strings produced by toHexColor.
			ce.addAttribute("color", toHexColor(displaySettings.getLocalMaxColor(), true));
		}
		if(displaySettings.getShowGlobalMax() != null)
		{
			final ConfigurationElement ce = new ConfigurationElement("ShowGlobalMax", rtConfigurationEntry);
			ce.addAttribute("showenabled", displaySettings.getShowGlobalMax().toString());
			ce.addAttribute("color", toHexColor(displaySettings.getGlobalMaxColor(), true));
		}
		if(displaySettings.getShowRefPoint() != null)
		{
			final ConfigurationElement ce = new ConfigurationElement("ShowRefPoint", rtConfigurationEntry);
			ce.addAttribute("showenabled", displaySettings.getShowRefPoint().toString());
			ce.addAttribute("color", toHexColor(displaySettings.getRefPointColor(), true));
		}
		if(displaySettings.getShowContentAfterLoading() != null)
		{
			final ConfigurationElement ce = new ConfigurationElement("ShowContentAfterLoading", rtConfigurationEntry);
			ce.addAttribute("showenabled", displaySettings.getShowContentAfterLoading().toString());
		}
		if (displaySettings.getDontDisplayDescriptionIfEqualToName() != null)
		{
			final ConfigurationElement ce = new ConfigurationElement("DontDisplayDescriptionIfEqualToName", rtConfigurationEntry);
			ce.addAttribute("enabled", displaySettings.getDontDisplayDescriptionIfEqualToName().toString());
		}
		if (displaySettings.getDontDisplayNameAndDescriptionIfPatternMatches() != null)
		{
			final ConfigurationElement ce = new ConfigurationElement("DontDisplayNameAndDescriptionIfPatternMatches", rtConfigurationEntry);
			ce.addAttribute("enabled", displaySettings.getDontDisplayNameAndDescriptionIfPatternMatches().toString());
			// As on the load side, the pattern and ignoreCase are written only while the feature
			// is enabled.
			if(displaySettings.getDontDisplayNameAndDescriptionIfPatternMatches() == true)
			{
				ce.addAttribute("pattern", displaySettings.getPattern());
				if(displaySettings.getIgnoreCaseInPattern() != null)
					ce.addAttribute("ignoreCase", displaySettings.getIgnoreCaseInPattern().toString());
			}
		}
		if (displaySettings.getDontDisplayROINameIfNotReferencedInCurrentCT() != null)
		{
			final ConfigurationElement ce = new ConfigurationElement("DontDisplayROINameIfNotReferencedInCurrentCT", rtConfigurationEntry);
			ce.addAttribute("enabled", displaySettings.getDontDisplayROINameIfNotReferencedInCurrentCT().toString());
		}
		
		return rtConfiguration;
	}

	/** converts a color to a six digit hex string, optionally prefixed with '#' */
	public static String toHexColor(final Color color, final boolean withHash)
	{
		// Six leading zeros pad short hex strings, and the last six characters are kept; masking
		// with 0xffffff drops alpha. Example: Color(0,0,255) masks to 0x0000ff, which gives "ff",
		// then "000000ff", then "0000ff", so the result is "#0000ff". A null colour gives
		// "000000".
		String s = "000000";
		if (color != null)
			s = s + Integer.toString(color.getRGB() & 0xffffff, 16);
		return (withHash ? "#" : "") + s.substring(s.length() - 6);
	}

	public void reset()
	{
		// Clearing the UID table too prevents a later NO_MORE_IMAGES event from refreshing entries
		// that were already cleared.
		clearAllLists();
		entriesByUid.clear();
	}

	/**
	 * Refreshes every dose, plan and structure set entry, so that their display follows a changed
	 * view.
	 */
	public void refresh()
	{
		doseList.refreshAll();
		planList.refreshAll();
		structureSetList.refreshAll();
	}

	//--------------------------------< Event handling >----------------------------------

	public synchronized void addPropertyChangeListener(final PropertyChangeListener listener) {
		// The listener list is created lazily on the first registration; all three event methods
		// synchronize on this object.
		if (listeners == null) {
			listeners = new EventListenerList();
		}
		listeners.add(PropertyChangeListener.class, listener );
	}

	public synchronized void removePropertyChangeListener(final PropertyChangeListener listener) {
		if (listeners != null) {
			listeners.remove(PropertyChangeListener.class, listener );
		}
	}

	public synchronized void firePropertyChange(final PropertyChangeEvent event) {
		if(listeners == null) {
			return;
		}
		// EventListenerList stores class and listener in alternating slots, so the walk goes in
		// steps of two from the last pair and the most recently added listener is called first.
		final Object[] array = listeners.getListenerList();
		for (int i=array.length-2; i>=0; i-=2) {
			if (array[i] == PropertyChangeListener.class) {
				((PropertyChangeListener)array[i+1]).propertyChange(event);
			}
		}
	}

	
	/**
	 * Asks the dose, plan and structure set collections in that order and stops at the first
	 * match.
	 */
	public boolean hasObject(String sopInstanceUid)
	{
		if (doseList.containsSeries(sopInstanceUid))
			return true;
		if (planList.containsSeries(sopInstanceUid))
			return true;
		if (structureSetList.containsSeries(sopInstanceUid))
			return true;
		
		return false;
	}
	
	//-------------------------------------------------------------------------------------------
	
	
	@Override
	public String getName() 
	{
		return("RTViewerList");
	}

	/**
	 * this function reacts to property changes. It only reacts to "NO_MORE_IMAGES"
	 * events from the image list. In this case all stored entries are refreshed and forgotten.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent arg0) 
	{
		// Events other than ImageListEvent, and ImageListEvent types other than NO_MORE_IMAGES,
		// are ignored.
		if(arg0 instanceof ImageListEvent)
		{
			final ImageListEvent iLE =  (ImageListEvent)arg0;
			
			switch (iLE.getType()) 
			{
				case NO_MORE_IMAGES: 
				{	//refresh all entries stored while loading
					// Each entry remembered during loading is refreshed, and then the table is
					// emptied, so each entry is refreshed at most once per load.
					Enumeration enu = entriesByUid.elements();
					
					while(enu.hasMoreElements())
					{
						((RtObject)enu.nextElement()).refresh();
					}
					
					entriesByUid.clear();
				}
				break;					
			}			
		}		
	}

	/**
	 * Collects the images of every entry whose study UID equals the argument, with doses first,
	 * then plans, then structure sets.
	 */
	public ImageCollection getObjectsForStudy(String studyInstanceUid)
	{
		final ImageCollection result = new ImageCollection();
		
		final int nDoseSeries = doseList.size();
		for (int i=0; i<nDoseSeries; i++)
		{
			// The cast below relies on addObject putting only RTDose objects into doseList, and
			// the same holds for the other two loops.
			DicomObject drt = doseList.getAt(i).getDicomObject();
			if (drt.getStudyModule().getStudyInstanceUID().equals(studyInstanceUid))
				result.addImageCollection(((RTDose)drt).getImages());
		}
		
		final int nPlanSeries = planList.size();
		for (int i=0; i<nPlanSeries; i++)
		{
			DicomObject drt = planList.getAt(i).getDicomObject();
			if (drt.getStudyModule().getStudyInstanceUID().equals(studyInstanceUid))
				result.addImageCollection(((RTPlan)drt).getImages());
		}
		
		final int nSSetSeries = structureSetList.size();
		for (int i=0; i<nSSetSeries; i++)
		{
			DicomObject drt = structureSetList.getAt(i).getDicomObject();
			if (drt.getStudyModule().getStudyInstanceUID().equals(studyInstanceUid))
				result.addImageCollection(((RTStructureSet)drt).getImages());
		}
		return result;
	}
}
