/*
 * Holds a named group of series names together with a descending flag for each anatomical axis,
 * and converts this to and from a ConfigurationElement. Both constructors first set all three axis
 * keys to descending, so getDescription, isDescending and createXML find a value for each. The XML
 * constructor then overrides these values from attributes. getDescription turns the three flags
 * into a localized sorting summary, and copy builds a separate instance with its own name list and
 * map.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jTools.configManager.main.XMLDefinable;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MergedSeries
implements XMLDefinable {
	/**
	 * Localized strings for the default name, the sorting caption and the six direction labels.
	 */
	private ResourceInterface resources = new BundleResource("com.fenvonor.jiveX.viewer.components.hanging.resources.HangingProtocolsResources");
	private String 		name;
	private List<String> seriesNames;
	/**
	 * Maps each axis key to its descending flag. It is a LinkedHashMap, so entries keep the order
	 * sagittal, coronal, transversal in which the constructors add them, and copy reproduces that
	 * order.
	 */
	private Map<String, Boolean> sortOrders;
	
	/**
	 * Resource keys of the direction labels used by getDescription.
	 */
	private static String apSortingKey = "HP_MERGE_SERIES_SORTING_AP";
	private static String paSortingKey = "HP_MERGE_SERIES_SORTING_PA";
	private static String lrSortingKey = "HP_MERGE_SERIES_SORTING_LR";
	private static String rlSortingKey = "HP_MERGE_SERIES_SORTING_RL";
	private static String hfSortingKey = "HP_MERGE_SERIES_SORTING_HF";
	private static String fhSortingKey = "HP_MERGE_SERIES_SORTING_FH";
	
	// the sort order keys
	public static String coronalSortOrder = "SORT_ORDER_CORONAL";
	public static String sagittalSortOrder = "SORT_ORDER_SAGITTAL";
	public static String transversalSortOrder = "SORT_ORDER_TRANSVERSAL";
	
	protected final static Logger log = LoggerFactory.getInstance("jx.vb.hanging");
	
	public MergedSeries(int counter) {
		// The default name is the localized label, a space and the counter; for counter 3 it is
		// the label followed by " 3".
		this.name = resources.getResourceString("HP_MERGED_SERIES_NAME") + " " + String.valueOf(counter);
		setSortOrder(sagittalSortOrder, Boolean.valueOf(true));
		setSortOrder(coronalSortOrder, Boolean.valueOf(true));
		setSortOrder(transversalSortOrder, Boolean.valueOf(true));
	}
	
	/**
	 * Only the attributes present in the element are applied. A missing sort attribute leaves that
	 * axis descending.
	 */
	public MergedSeries(ConfigurationElement mergedElement) {
		// The defaults are set before parsing so that attributes present in the element overwrite
		// them. If the element has no name attribute, name stays null.
		setSortOrder(sagittalSortOrder, Boolean.valueOf(true));
		setSortOrder(coronalSortOrder, Boolean.valueOf(true));
		setSortOrder(transversalSortOrder, Boolean.valueOf(true));
		createFromXML(mergedElement);
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void addSeries(String seriesName) {
		if(seriesNames == null) {
			seriesNames = new ArrayList<String>();
		}
		
		// Duplicates are kept. The list is created on the first add, so it stays null until then.
		seriesNames.add(seriesName);
	}
	
	/**
	 * @param order true = descending
	 */
	public void setSortOrder(String keyName, Boolean order) {
		if(sortOrders == null) {
			sortOrders = new LinkedHashMap<String, Boolean>();
		}
		
		// Putting a key that already exists replaces its flag.
		sortOrders.put(keyName, order);
	}
	
	public String getDescription(){
		String seriesDescription = "";
		
		Boolean coronalDescending 		= sortOrders.get(coronalSortOrder);
		Boolean sagittalDescending 		= sortOrders.get(sagittalSortOrder);
		Boolean transversalDescending 	= sortOrders.get(transversalSortOrder);
		String lab_mSSorting 			= resources.getResourceString("HP_MERGE_SERIES_SORTING");
	
		String fhLabel = resources.getResourceString(fhSortingKey);
		String hfLabel = resources.getResourceString(hfSortingKey);
		String paLabel = resources.getResourceString(paSortingKey);
		String apLabel = resources.getResourceString(apSortingKey);
		String lrLabel = resources.getResourceString(lrSortingKey);
		String rlLabel = resources.getResourceString(rlSortingKey);
		
		
		// Each axis picks one of its two direction labels: sagittal descending gives the LR label,
		// otherwise RL; coronal descending gives PA, otherwise AP; transversal descending gives
		// HF, otherwise FH. With all three flags true the result is " (" + caption + ": " + LR +
		// "; " + PA + "; " + HF + ")".
		rlLabel = sagittalDescending ? lrLabel : rlLabel;
		apLabel = coronalDescending ? paLabel : apLabel;
		fhLabel = transversalDescending ? hfLabel : fhLabel;
		
		seriesDescription = " ("+lab_mSSorting+
				": "+rlLabel+
				"; "+apLabel +
				"; "+fhLabel +
				")";
		
		return seriesDescription;
	}

	public boolean isDescending(String orderKey) {
		// This unboxes the stored flag, so orderKey must be one of the keys in sortOrders; both
		// constructors set the three axis keys.
		return sortOrders.get(orderKey);
	}
	
	public List<String> getSeriesNames() {
		// Returns the live list, or null if no series was ever added.
		return seriesNames;
	}
	
	@Override
	public ConfigurationElement createXML() {
		ConfigurationElement root = new ConfigurationElement("MergedSeries");
		
		Boolean coronalDescending 		= sortOrders.get(coronalSortOrder);
		Boolean sagittalDescending 		= sortOrders.get(sagittalSortOrder);
		Boolean transversalDescending 	= sortOrders.get(transversalSortOrder);
		
		// add some members
		root.addAttribute("name", name);
		// Flags are written as the text from String.valueOf, "true" or "false", which
		// createFromXML reads back with Boolean.parseBoolean.
		root.addAttribute("sortOrderCoronalDescending", String.valueOf(coronalDescending));
		root.addAttribute("sortOrderSagittalDescending", String.valueOf(sagittalDescending));
		root.addAttribute("sortOrderTransversalDescending", String.valueOf(transversalDescending));
		
		// One Series child is written per name, in list order; duplicates appear as repeated
		// children.
		if(seriesNames != null && ! seriesNames.isEmpty()) {
			for(String name : seriesNames) {
				ConfigurationElement seriesConf = new ConfigurationElement("Series");
				seriesConf.addAttribute("name", name);
				root.addChild(seriesConf);
			}
		}
		return root;
	}

	@Override
	public void createFromXML(ConfigurationElement rootConfig) {
		if(log.debugIsEnabled()) {
			log.debug("Stored mergedSeriesConfiguration from HangingProtocol:\n" +RootElement.getXMLString(rootConfig, false));	
		}
		
		try {
			String[] attrNames;
			
			if( rootConfig.checkForAttribute( "name" ) ) { 
				// Only the first value of a multi-valued attribute is used.
				name = rootConfig.getAttributeAsStringArray( "name" )[0];
			}
			
			if( rootConfig.checkForAttribute( "sortOrderCoronalDescending" ) ) { 
				attrNames = rootConfig.getAttributeAsStringArray( "sortOrderCoronalDescending" );
				// Boolean.parseBoolean returns true only for "true" in any letter case; any other
				// text sets the axis to ascending.
				setSortOrder(coronalSortOrder, Boolean.parseBoolean(attrNames[0]));
			}
			
			if( rootConfig.checkForAttribute( "sortOrderSagittalDescending" ) ) { 
				attrNames = rootConfig.getAttributeAsStringArray( "sortOrderSagittalDescending" );
				setSortOrder(sagittalSortOrder, Boolean.parseBoolean(attrNames[0]));
			}
			
			if( rootConfig.checkForAttribute( "sortOrderTransversalDescending" ) ) { 
				attrNames = rootConfig.getAttributeAsStringArray( "sortOrderTransversalDescending" );
				setSortOrder(transversalSortOrder, Boolean.parseBoolean(attrNames[0]));
			}
			
			// Series children without a name attribute are skipped.
			ConfigurationElement[] seriesConfigs = rootConfig.getAllChildrenWithName("Series");
			for(ConfigurationElement seriesConfig : seriesConfigs) {
				if( seriesConfig.checkForAttribute( "name" ) ) { 
					String seriesName = seriesConfig.getAttributeAsStringArray("name")[0];
					this.addSeries(seriesName);
				}
			}
		}
		catch(ConfigurationException e) {
			// On a ConfigurationException, values read before the failure stay set and the rest
			// keep their defaults; the error is logged, not rethrown.
			log.error("Could not parse stored mergedSeriesElement: \n" +RootElement.getXMLString(rootConfig, false), e);
			e.printStackTrace();
		}
	}

	public MergedSeries copy() {
		// The counter constructor supplies the default flags, which the loop below overwrites;
		// setName replaces the generated name.
		MergedSeries ret = new MergedSeries(0);
		ret.setName(this.name);
		// The resource bundle object is shared with the copy, not copied.
		ret.resources = resources;
		
		// Names are added to a new list owned by the copy; an empty source list leaves the copy's
		// list null because addSeries is never called.
		if(seriesNames != null) {
			for(String name : seriesNames) {
				ret.addSeries(name);
			}
		}
		
		if(sortOrders != null) {
			for(Map.Entry<String, Boolean> entry : sortOrders.entrySet()) {
				ret.setSortOrder(entry.getKey(), entry.getValue());
			}
		}
		return ret;
	}
	
	public void removeSeries(String seriesName) {
		if(seriesNames != null) {
			// Only the first matching name is removed; a missing name or a null list is ignored.
			seriesNames.remove(seriesName);
		}
	}
	
	public Map<String, Boolean> getSortOrders(){
		// Returns the live map, so changes made through it affect this series.
		return sortOrders;
	}
}
