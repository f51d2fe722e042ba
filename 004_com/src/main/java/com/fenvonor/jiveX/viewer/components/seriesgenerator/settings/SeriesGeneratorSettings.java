/*
 * Holds the series generator's settings as static, program-wide state: a global frames-per-second
 * value and two maps of rotation entries and orthogonal entries, each keyed by entry name. load
 * rebuilds the maps from a configuration element tree, and toConfigurationElement writes the same
 * structure back, so the attribute names used in the two methods must stay matched. Adding an
 * entry whose name is already present replaces the earlier one. load does not touch the loaded
 * flag; callers set it through setLoaded.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.settings;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorConstants;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.HashMap;

public class SeriesGeneratorSettings implements SeriesGeneratorConstants {
  /**
   * The key is taken from the entry's name at insertion time, so a name changed later no longer
   * matches the key.
   */
  private static HashMap<String, SeriesGeneratorEntry> entries =
      new HashMap<String, SeriesGeneratorEntry>();

  private static HashMap<String, OrthogonalSeriesEntry> orthogonalEntries =
      new HashMap<String, OrthogonalSeriesEntry>();

  private static int framesPerSecond; // Number of 3d images displayed per second

  /**
   * Starts false and changes only through setLoaded.
   */
  private static boolean loaded = false;

  public static int getFramesPerSecond() {
    return framesPerSecond;
  }

  public static void setFramesPerSecond(int framesPerSecond) {
    SeriesGeneratorSettings.framesPerSecond = framesPerSecond;
  }

  /**
   * put replaces any entry already stored under the same name.
   */
  public static void addEntry(SeriesGeneratorEntry seriesGeneratorEntry) {
    entries.put(seriesGeneratorEntry.getName(), seriesGeneratorEntry);
  }

  /**
   * Returns null when no entry has this name.
   */
  public static SeriesGeneratorEntry getEntry(String name) {
    if (entries.containsKey(name)) {
      return entries.get(name);
    }
    return null;
  }
  /**
   * Returns false, and changes nothing, when the name is unknown.
   */
  public static boolean removeEntry(String name) {
	    if ((entries.containsKey(name))) {
	      entries.remove(name);
	      return true;
	    }
	    return false;
	  }

  /**
   * Returns the stored map itself, not a copy, so changes made by callers alter the settings
   * directly; the null check only matters after setEntries(null).
   */
  public static HashMap<String, SeriesGeneratorEntry> getEntries() {
    /* Fail safety */
    if (entries == null) {
      entries = new HashMap<String, SeriesGeneratorEntry>();
    }
    return entries;
  }

  public static boolean hasEntries() {
    return !entries.isEmpty();
  }

  /**
   * Keeps the caller's map itself, so later changes to it show up here.
   */
  public static void setEntries(HashMap<String, SeriesGeneratorEntry> entries) {
    SeriesGeneratorSettings.entries = entries;
  }

  /**
   * Names come out in the HashMap's iteration order, which is unspecified.
   */
  public static ArrayList<String> getEntryNames() {
    ArrayList<String> names = new ArrayList<String>();
    for (SeriesGeneratorEntry entry : entries.values()) {
      names.add(entry.getName());
    }
    return names;
  }
  
  //orth entries
  public static void addOrthogonalEntry(OrthogonalSeriesEntry orthogonalEntry) {
	    // The same replace-by-name rule as addEntry, applied to the orthogonal map.
	    orthogonalEntries.put(orthogonalEntry.getName(), orthogonalEntry);
	  }

	  public static OrthogonalSeriesEntry getOrthogonalEntry(String name) {
	    if (orthogonalEntries.containsKey(name)) {
	      return orthogonalEntries.get(name);
	    }
	    return null;
	  }
	  public static boolean removeOrthogonalEntry(String name) {
		    if ((orthogonalEntries.containsKey(name))) {
		      orthogonalEntries.remove(name);
		      return true;
		    }
		    return false;
		  }

	  /**
	   * As with getEntries, this returns the live map.
	   */
	  public static HashMap<String, OrthogonalSeriesEntry> getOrthogonalEntries() {
	    /* Fail safety */
	    if (orthogonalEntries == null) {
	      orthogonalEntries = new HashMap<String, OrthogonalSeriesEntry>();
	    }
	    return orthogonalEntries;
	  }

	  public static boolean hasOrthogonalEntries() {
	    return !orthogonalEntries.isEmpty();
	  }

	  public static void setOrthogonalEntries(HashMap<String, OrthogonalSeriesEntry> orthogonalEntries) {
	    SeriesGeneratorSettings.orthogonalEntries = orthogonalEntries;
	  }

	  /**
	   * Names come out in the HashMap's iteration order, which is unspecified.
	   */
	  public static ArrayList<String> getOrthogonalEntryNames() {
	    ArrayList<String> names = new ArrayList<String>();
	    for (OrthogonalSeriesEntry entry : orthogonalEntries.values()) {
	      names.add(entry.getName());
	    }
	    return names;
	  }
  
  

  public static void load(ConfigurationElement config) throws ConfigurationException {
    // Both maps are cleared first, so entries absent from config are dropped. With a null config
    // the result is two empty maps and 12 frames per second.
    entries.clear();
    orthogonalEntries.clear();
    if(config == null) {
      //use defaults.
      setFramesPerSecond(12);
      return;
    }
    //Check for valid / existing config elements...
    if(config.checkForAttribute("framespersecond")) {
      setFramesPerSecond(config.getIntValue("framespersecond"));
    }
    else {
      setFramesPerSecond(12); //use default
    }
    
    // Only direct children are read, and children with any other element name are ignored.
    for (ConfigurationElement child : config.getAllChildren()) {
    	if("SeriesGeneratorSettingsEntry".equals(child.getName())) {
    		SeriesGeneratorEntry entry = null;
    		if (child.checkForAttribute("name")) {
    			String name = child.getStringValue("name");
    			entry = new SeriesGeneratorEntry(name);
    		}
    		ConfigurationElement entryValues = child
    				.getChild("SettingsValues");
    		// A child without a name or SettingsValues is skipped; later children are still read.
    		if ((entry == null) || (entryValues == null)) {
    			continue;
    		}
    		// An attribute missing from SettingsValues leaves that value as the entry's
    		// constructor set it.
    		if (entryValues.checkForAttribute("rotationaxishorizontal")) {
    			entry.setRotationAxisHorizontal(entryValues
    					.getBooleanValue("rotationaxishorizontal"));
    		}
    		if (entryValues.checkForAttribute("rotationaxisvertical")) {
    			entry.setRotationAxisVertical(entryValues
    					.getBooleanValue("rotationaxisvertical"));
    		}
    		if (entryValues.checkForAttribute("rotationby")) {
    			entry.setRotationBy(entryValues.getIntValue("rotationby"));
    		}
    		if (entryValues.checkForAttribute("rotationfrom")) {
    			entry.setRotationFrom(entryValues
    					.getIntValue("rotationfrom"));
    		}
    		if (entryValues.checkForAttribute("rotationstep")) {
    			entry.setRotationStep(entryValues
    					.getIntValue("rotationstep"));
    		}
    		if (entryValues.checkForAttribute("noofimages")) {
    			entry.setNoOfImages(entryValues
    					.getIntValue("noofimages"));
    		}
    		if (entryValues.checkForAttribute("rotationfromcheckbox")) {
    			entry.setRotationFromCheckbox(entryValues
    					.getBooleanValue("rotationfromcheckbox"));
    		}
    		if (entryValues.checkForAttribute("framespersecond")) {
    			entry.setFramesPerSecond(entryValues
    					.getIntValue("framespersecond"));
    		}
    		// If two children carry the same name, for example "A" twice, the later one replaces
    		// the earlier one in the map.
    		entries.put(entry.getName(), entry);
    	}
    	else if("OrthogonalSeriesSettingsEntry".equals(child.getName())) {
    		OrthogonalSeriesEntry orthogonalEntry = null;
    		if (child.checkForAttribute("name")) {
    			String name = child.getStringValue("name");
    			orthogonalEntry = new OrthogonalSeriesEntry(name);
    		}
    		ConfigurationElement entryValues = child
    				.getChild("SettingsValues");
    		if ((orthogonalEntry == null) || (entryValues == null)) {
    			continue;
    		}
    		// Orthogonal attributes use camelCase keys, unlike the all-lowercase keys of rotation
    		// entries; each must match the key written in toConfigurationElement.
    		if (entryValues.checkForAttribute("imageSpacing")) {
    			orthogonalEntry.setImageSpacing(entryValues
    					.getFloatValue("imageSpacing"));
    		}
    		if (entryValues.checkForAttribute("slabWidth")) {
    			orthogonalEntry.setSlabWidth(entryValues
    					.getFloatValue("slabWidth"));
    		}
    		if (entryValues.checkForAttribute("saveScoutImage")) {
    			orthogonalEntry.setSaveScoutImage(entryValues
    					.getBooleanValue("saveScoutImage"));
    		}
    		if (entryValues.checkForAttribute("inverseRunningDirection")) {
    			orthogonalEntry.setInverseRunningDirection(entryValues
    					.getBooleanValue("inverseRunningDirection"));
    		}
    		if (entryValues.checkForAttribute("visibilityOfLines")) {
    			orthogonalEntry.setVisibilityOfLines(entryValues
    					.getBooleanValue("visibilityOfLines"));
    		}
    		if (entryValues.checkForAttribute("orientationButtonIndex")) {
    			orthogonalEntry.setOrientationButtonIndex(entryValues
    					.getIntValue("orientationButtonIndex"));
    		}
    		// As above, a later child with a duplicate name wins.
    		orthogonalEntries.put(orthogonalEntry.getName(), orthogonalEntry);
    	}
    }
  }

  /**
   * Builds the tree that load reads: a root with framespersecond, then one named child per entry,
   * each holding a SettingsValues element. The elements are created with their parent as a
   * constructor argument and only root is returned, so the entries reach the result through that
   * argument.
   */
  public static ConfigurationElement toConfigurationElement() {
    ConfigurationElement root = new ConfigurationElement("SeriesGeneratorConfiguration");
    root.addAttribute("framespersecond", getFramesPerSecond());

    for(SeriesGeneratorEntry entry : entries.values()) {
    	ConfigurationElement child = new ConfigurationElement(
    			"SeriesGeneratorSettingsEntry", root);
    	child.addAttribute("name", entry.getName());
    	ConfigurationElement settings = new ConfigurationElement(
    			"SettingsValues", child);
    	// Boolean values are written as strings such as "true", which load reads back with
    	// getBooleanValue.
    	settings.addAttribute("rotationaxishorizontal", entry.getRotationAxisHorizontal().toString());
    	settings.addAttribute("rotationaxisvertical", entry.getRotationAxisVertical().toString());
    	settings.addAttribute("rotationstep", entry.getRotationStep());
    	settings.addAttribute("rotationfrom", entry.getRotationFrom());
    	settings.addAttribute("rotationby", entry.getRotationBy());
    	settings.addAttribute("noofimages", entry.getNoOfImages());
    	settings.addAttribute("rotationfromcheckbox", entry.getRotationFromCheckbox().toString());
    	settings.addAttribute("framespersecond", entry
    			.getFramesPerSecond());
    }
    for(OrthogonalSeriesEntry orthogonalEntry : orthogonalEntries.values()) {
    	ConfigurationElement child = new ConfigurationElement(
    			"OrthogonalSeriesSettingsEntry", root);
    	child.addAttribute("name", orthogonalEntry.getName());
    	ConfigurationElement settings = new ConfigurationElement(
    			"SettingsValues", child);
    	// Values are turned into strings by concatenating with "", so a spacing of 1.5f is written
    	// as "1.5" and read back by getFloatValue.
    	settings.addAttribute("orientationButtonIndex", ""
    			+ orthogonalEntry.getOrientationButtonIndex());
    	settings.addAttribute("imageSpacing", ""
    			+ orthogonalEntry.getImageSpacing());
    	settings.addAttribute("slabWidth", ""
    			+ orthogonalEntry.getSlabWidth());
    	settings.addAttribute("saveScoutImage", ""
    			+ orthogonalEntry.getSaveScoutImage());
    	settings.addAttribute("inverseRunningDirection", ""
    			+ orthogonalEntry.getInverseRunningDirection());
    	settings.addAttribute("visibilityOfLines", ""
    			+ orthogonalEntry.getVisibilityOfLines());
    }
    
    return root;
  }

/**
 * The boolean field is boxed on return, so the result is never null.
 */
public static Boolean isLoaded() {
	return loaded;
}

public static void setLoaded(boolean loaded) {
	SeriesGeneratorSettings.loaded = loaded;
}
}
