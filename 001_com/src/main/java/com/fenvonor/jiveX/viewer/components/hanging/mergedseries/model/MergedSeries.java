/*
 * Holds one named group of series for a hanging protocol, with a descending flag for each of the
 * sagittal, coronal and transversal sort planes, and converts it to and from a
 * ConfigurationElement tree. Both constructors seed all three planes as descending before a name
 * or XML is applied, so later lookups by those keys find a value. createXML writes the name, the
 * three flags and one Series child per name, and createFromXML reads the same attributes back,
 * overriding only what is present. copy, the description text and the context menu all read the
 * same sortOrders map.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model;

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

import lombok.SneakyThrows;

public class MergedSeries implements XMLDefinable {

    private String name;
    private ResourceInterface resources = new BundleResource("com.fenvonor.jiveX.viewer.components.hanging.resources."
                + "HangingProtocolsResources");

    private List<String> seriesNames;
    /**
     * Keyed by the *_ORDER_KEY constants, where true means descending; the LinkedHashMap keeps
     * insertion order, so copy replays the entries in the same order.
     */
    private Map<String, Boolean> sortOrders;

    /**
     * Resource keys for the direction labels; getSortDescription picks one label per plane from
     * them.
     */
    private static String SORTING_AP_KEY = "HP_MERGE_SERIES_SORTING_AP";
    private static String SORTING_PA_KEY = "HP_MERGE_SERIES_SORTING_PA";
    private static String SORTING_LR_KEY = "HP_MERGE_SERIES_SORTING_LR";
    private static String SORTING_RL_KEY = "HP_MERGE_SERIES_SORTING_RL";
    private static String SORTING_HF_KEY = "HP_MERGE_SERIES_SORTING_HF";
    private static String SORTING_FH_KEY = "HP_MERGE_SERIES_SORTING_FH";

    public static String CORONAL_ORDER_KEY = "SORT_ORDER_CORONAL";
    public static String SAGITTAL_ORDER_KEY = "SORT_ORDER_SAGITTAL";
    public static String TRANSVERSAL_ORDER_KEY = "SORT_ORDER_TRANSVERSAL";


    protected static final Logger LOG = LoggerFactory.getInstance("jx.vb.hanging");
    
    /**
     * Builds a default name from the resource string plus the index, e.g. index 3 gives the
     * resource text followed by " 3".
     */
    public MergedSeries(int index){
        name = resources.getResourceString("HP_MERGED_SERIES_NAME") + " " + String.valueOf(index);
        setSortOrder(SAGITTAL_ORDER_KEY, true);
        setSortOrder(CORONAL_ORDER_KEY, true);
        setSortOrder(TRANSVERSAL_ORDER_KEY, true);
    }

    /**
     * Only attributes present in elem are read. A plane without an attribute keeps its descending
     * default, and the list stays null when there are no named Series children.
     */
    public MergedSeries(ConfigurationElement elem){
        setSortOrder(SAGITTAL_ORDER_KEY, true);
        setSortOrder(CORONAL_ORDER_KEY, true);
        setSortOrder(TRANSVERSAL_ORDER_KEY, true);
        createFromXML(elem);
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    /**
     * The list is created on first add, so getSeriesNames returns null until a series is added;
     * duplicates are kept.
     */
    public void addSeries(String series){
        if (seriesNames == null){
            seriesNames = new ArrayList<String>();
        }
        seriesNames.add(series);
    }
    
    /**
     * Creates the map on first use and replaces any earlier flag stored under the same key.
     */
    public void setSortOrder(String orderType, Boolean isDescending){
        if (sortOrders  == null){
            sortOrders = new LinkedHashMap<String, Boolean>();
        }
        sortOrders.put(orderType, isDescending);
    }
    
    /**
     * Builds a suffix of the form " (<sorting>: <sagittal>; <coronal>; <transversal>)" from
     * resource labels, one per plane: descending sagittal gives the LR label, otherwise RL;
     * descending coronal gives PA, otherwise AP; descending transversal gives HF, otherwise FH.
     * With all three true the result uses LR; PA; HF.
     */
    public String getSortDescription() {
        String desc = "";

        // These flags are unboxed in the if tests below, so a plane key that is absent or set to
        // null through setSortOrder throws NullPointerException.
        Boolean sagittal = sortOrders.get(SAGITTAL_ORDER_KEY);
        Boolean coronal = sortOrders.get(CORONAL_ORDER_KEY);
        Boolean transversal = sortOrders.get(TRANSVERSAL_ORDER_KEY);
        
        String sortingDesc = resources.getResourceString("HP_MERGE_SERIES_SORTING");
        String sortingAp = resources.getResourceString(SORTING_AP_KEY);
        String sortingPa = resources.getResourceString(SORTING_PA_KEY);
        String sortingHf = resources.getResourceString(SORTING_HF_KEY);
        String sortingFh = resources.getResourceString(SORTING_FH_KEY);
        String sortingLr = resources.getResourceString(SORTING_LR_KEY);
        String sortingRl = resources.getResourceString(SORTING_RL_KEY);

        if(sagittal) {
            sortingRl = sortingLr;
        }
        
        String cor = sortingAp;
        if(coronal) {
            cor = sortingPa;
        }
        
        String trans = sortingFh;
        if(transversal) {
            trans = sortingHf;
        }
        
        desc = " (" + sortingDesc + ": " + sortingRl + "; " + cor + "; " + trans + ")"; 
        
        return desc;
    }
    

    /**
     * Unboxes the stored flag; a key that was never set gives null and the unboxing throws
     * NullPointerException.
     */
    public boolean isDescending(String orderType){
        return sortOrders.get(orderType);
    }

    /**
     * Returns the field itself, or null if no series was ever added, so callers that change the
     * list change this object.
     */
    public List<String> getSeriesNames(){
        return seriesNames;
    }

    @Override
    public ConfigurationElement createXML() {
        ConfigurationElement mergedElem = new ConfigurationElement("MergedSeries");
        Boolean coronalOrder = sortOrders.get(CORONAL_ORDER_KEY);
        Boolean sagittalOrder = sortOrders.get(SAGITTAL_ORDER_KEY);
        Boolean transversalOrder =  sortOrders.get(TRANSVERSAL_ORDER_KEY);
        mergedElem.addAttribute("name", name);
        mergedElem.addAttribute("sortOrderCoronalDescending", String.valueOf(coronalOrder));
        mergedElem.addAttribute("sortOrderSagittalDescending", String.valueOf(sagittalOrder));
        mergedElem.addAttribute("sortOrderTransversalDescending", String.valueOf(transversalOrder));
        
        if(seriesNames != null && !seriesNames.isEmpty()){
            for(String series : seriesNames){
                ConfigurationElement singleElem = new ConfigurationElement("Series");
                singleElem.addAttribute("name", series);
                mergedElem.addChild(singleElem);
            }
        }

        return mergedElem;
    }


    /**
     * Reads only the first value of each attribute, and Boolean.parseBoolean turns anything but a
     * case-insensitive "true" into false. Series children are appended to the existing list, so
     * calling this twice on one object adds the names again. A ConfigurationException is logged
     * with the XML and not rethrown, leaving the values already read in place; SneakyThrows lets
     * other checked exceptions escape without a throws clause.
     */
    @Override
    @SneakyThrows
    public void createFromXML(ConfigurationElement root) {

        // Serializing the whole element for the message happens only when debug logging is on.
        if (LOG.debugIsEnabled()) {
            LOG.debug("Stored mergedSeriesConfiguration from HangingProtocol:\n" 
                        + RootElement.getXMLString(root, false));
        }

        try {


            if (root.checkForAttribute("name")) {
                name = root.getAttributeAsStringArray("name")[0];
            }
            
            if (root.checkForAttribute("sortOrderCoronalDescending")) {
                String[] orderString = root.getAttributeAsStringArray("sortOrderCoronalDescending");
                
                setSortOrder(CORONAL_ORDER_KEY, Boolean.parseBoolean(orderString[0]));
            }
            if (root.checkForAttribute("sortOrderSagittalDescending")) {
                String[] orderString = root.getAttributeAsStringArray("sortOrderSagittalDescending");
                
                setSortOrder(SAGITTAL_ORDER_KEY, Boolean.parseBoolean(orderString[0]));
            }
            if (root.checkForAttribute("sortOrderTransversalDescending")) {
                String[] orderString = root.getAttributeAsStringArray("sortOrderTransversalDescending");
                
                setSortOrder(TRANSVERSAL_ORDER_KEY, Boolean.parseBoolean(orderString[0]));
            }
            
            ConfigurationElement[] children = root.getAllChildrenWithName("Series");

            for (ConfigurationElement child : children) {

                if (child.checkForAttribute("name")) {
                    String[] serString = child.getAttributeAsStringArray("name");

                    addSeries(serString[0]);

                }

            }

        } catch (ConfigurationException e) {
            LOG.error("Could not parse stored mergedSeriesElement: " + "\n" + RootElement.getXMLString(root, false), e);
            e.printStackTrace();
        }

    }
    
    /**
     * Starts from MergedSeries(0), which seeds the three planes and a default name, then
     * overwrites the name, shares this object's resources, and adds every series name and sort
     * entry into the copy's own list and map, so later changes to the copy's collections do not
     * reach this one.
     */
    public MergedSeries copy(){
        MergedSeries copy = new MergedSeries(0);
        copy.setName(name);
        copy.resources = resources;
        if(seriesNames != null){
            for(String series : seriesNames){
                copy.addSeries(series);
            }
        }
                    
        if(sortOrders != null){
            for (Map.Entry<String, Boolean> entry : sortOrders.entrySet()) {
                copy.setSortOrder(entry.getKey(), entry.getValue());
            }
            
        }
        
        return copy;
    }

    /**
     * Removes only the first matching name; a null list is left as is.
     */
    public void removeSeries(String name) {
        if(seriesNames != null){
            seriesNames.remove(name);
        }
    }

    /**
     * Returns the map itself, so callers can change this object's sort flags through it.
     */
    public Map<String, Boolean> getSortOrders() {
        return sortOrders;
    }

}
