/*
 * Keeps every rotation series preset and every orthogonal preset in two static maps keyed by name,
 * plus one frames-per-second value shared by all presets. loadConfiguration empties both maps and
 * rebuilds them from the entry children of a ConfigurationElement. createConfiguration writes the
 * current maps back in the same element and attribute layout. The dialog side reads and changes
 * the maps through the add, get, remove and name-list methods. All state is static, so every
 * caller shares the same registry.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.settings;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorConstants;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.HashMap;

public class SeriesSettingsRegistry implements SeriesGeneratorConstants{
	
	
	
	/**
	 * Keyed by the preset's name at the time it is added; adding a second preset with the same
	 * name replaces the first.
	 */
	private static HashMap<String, SeriesGeneratorSettings> seriesSettingsMap = new HashMap<String, SeriesGeneratorSettings>();
	private static HashMap<String, OrthogonalSeriesSettings> orthogonalSettingsMap = new HashMap<String, OrthogonalSeriesSettings>();
	
	
	
	
	
	// Das gilt für alle Settings.
	private static int framesPerSecond;
	
	

	public static int getFramesPerSecond() {
		return framesPerSecond;
	}

	public static void setFramesPerSecond(int framesPerSecond) {
		SeriesSettingsRegistry.framesPerSecond = framesPerSecond;
	}

	public static void addSeriesSettings(SeriesGeneratorSettings seriesSettings){
		seriesSettingsMap.put(seriesSettings.getName(),seriesSettings);
	}
	
	public static SeriesGeneratorSettings getSeriesSettings(String name){
		// Returns null when no preset has that name.
		if(seriesSettingsMap.containsKey(name))
			return seriesSettingsMap.get(name);
		return null;
	}
	
	/**
	 * Returns false, and changes nothing, when the name is absent.
	 */
	public static boolean removeSeriesSettings(String name){
		if(seriesSettingsMap.containsKey(name)){
			seriesSettingsMap.remove(name);
			return true;
		}
		return false;
	}
	
	/**
	 * Recreates an empty map only if setSeriesSettingsMap(null) was called; the other methods use
	 * the field directly and do not do this.
	 */
	public static HashMap<String, SeriesGeneratorSettings> getSeriesSettingsMap() {
		if(seriesSettingsMap == null)
			seriesSettingsMap = new HashMap<String, SeriesGeneratorSettings>();
		return seriesSettingsMap;
	}
	
	public static boolean hasSeriesSettings(){
		return !seriesSettingsMap.isEmpty();
	}

	/**
	 * Replaces the map object itself, so later calls work on the caller's map, and changes the
	 * caller makes to it show up here.
	 */
	public static void setSeriesSettingsMap(HashMap<String, SeriesGeneratorSettings> seriesSettingsMap) {
		SeriesSettingsRegistry.seriesSettingsMap = seriesSettingsMap;
	}
	
	/**
	 * Builds a new list from each stored preset's own name, in HashMap iteration order, which is
	 * neither sorted nor insertion order; an empty map gives an empty list.
	 */
	public static ArrayList<String> getSeriesSettingsNames(){
		ArrayList<String> names = new ArrayList<String>();
		for (SeriesGeneratorSettings sgs : seriesSettingsMap.values()) {
			names.add(sgs.getName());
		}
		return names;
	}
	
	
	
	
	
	public static void addOrthogonalSettings(OrthogonalSeriesSettings orthogonalSeriesSettings){
		orthogonalSettingsMap.put(orthogonalSeriesSettings.getName(),orthogonalSeriesSettings);
	}
	
	public static OrthogonalSeriesSettings getOrthogonalSettings(String name){
		if(orthogonalSettingsMap.containsKey(name))
			return orthogonalSettingsMap.get(name);
		return null;
	}
	
	public static boolean removeOrthogonalSettings(String name){
		if(orthogonalSettingsMap.containsKey(name)){
			orthogonalSettingsMap.remove(name);
			return true;
		}
		return false;
	}
	
	/**
	 * Follows the same rules as getSeriesSettingsMap, for the orthogonal map.
	 */
	public static HashMap<String, OrthogonalSeriesSettings> getOrthogonalSettingsMap() {
		if(orthogonalSettingsMap == null)
			orthogonalSettingsMap = new HashMap<String, OrthogonalSeriesSettings>();
		return orthogonalSettingsMap;
	}
	
	public static boolean hasOrthogonalSettings(){
		return !orthogonalSettingsMap.isEmpty();
	}

	public static void setOrthogonalSettingsMap(HashMap<String, OrthogonalSeriesSettings> orthogonalSettingsMap) {
		SeriesSettingsRegistry.orthogonalSettingsMap = orthogonalSettingsMap;
	}
	
	/**
	 * Same as getSeriesSettingsNames, but for orthogonal presets.
	 */
	public static ArrayList<String> getOrthogonalSettingsNames(){
		ArrayList<String> names = new ArrayList<String>();
		for (OrthogonalSeriesSettings sgs : orthogonalSettingsMap.values()) {
			names.add(sgs.getName());
		}
		return names;
	}

	/**
	 * Clears both maps first, so no earlier preset survives a load. A null config gives empty maps
	 * and 12 frames per second. Otherwise the root framespersecond attribute is used, or the
	 * default if it is missing. Each child with a series or orthogonal entry name then becomes one
	 * preset, and children with other names are skipped.
	 */
	public static void loadConfiguration(ConfigurationElement config) throws ConfigurationException {
		seriesSettingsMap.clear();
		orthogonalSettingsMap.clear();
		
		if (config == null){
			setFramesPerSecond(DEFAULT_FRAMES_PER_SECOND);
			return;
		}
		if (config.checkForAttribute(CONFIG_PROPERTY_FRAMESPERSECOND))
			setFramesPerSecond(config.getIntValue(CONFIG_PROPERTY_FRAMESPERSECOND));
		else 
			setFramesPerSecond(DEFAULT_FRAMES_PER_SECOND);
		
		for(ConfigurationElement entry :config.getAllChildren()){
			// Lade SerieGeneratorSettings wenn der Eintrag nur solch welche beinhaltet
			if(CONFIG_ELEMENT_SERIEGENERATORSETTINGSENTRY.equals(entry.getName())){
				SeriesGeneratorSettings seriesSettings = null;
				// Without a name attribute seriesSettings stays null, and the check below ends the
				// load.
				if (entry.checkForAttribute(CONFIG_PROPERTY_NAME))
						seriesSettings = new SeriesGeneratorSettings(entry.getStringValue(CONFIG_PROPERTY_NAME));
				
				// On return, presets already put into the maps stay, every later child is skipped,
				// and the shared frames-per-second value set above is kept.
				ConfigurationElement settingsValues = entry.getChild(CONFIG_ELEMENT_SETTINGSVALUES);
				// unvollständiger Eintrag beendet das Laden
				if (seriesSettings == null || settingsValues == null)
						return;

				// Each attribute is optional; a missing one keeps the field default, which is
				// false or 0 here.
				if (settingsValues.checkForAttribute(CONFIG_PROPERTY_ROTATIONAXISHORIZONTAL))
					seriesSettings.setRotationAxisHorizontal(settingsValues.getBooleanValue(CONFIG_PROPERTY_ROTATIONAXISHORIZONTAL));
				
				if (settingsValues.checkForAttribute(CONFIG_PROPERTY_ROTATIONAXISVERTICAL))
					seriesSettings.setRotationAxisVertical(settingsValues.getBooleanValue(CONFIG_PROPERTY_ROTATIONAXISVERTICAL));
				
				if (settingsValues.checkForAttribute(CONFIG_PROPERTY_ROTATIONBY))
					seriesSettings.setRotationBy(settingsValues.getIntValue(CONFIG_PROPERTY_ROTATIONBY));
				
				if (settingsValues.checkForAttribute(CONFIG_PROPERTY_ROTATIONFROM))
					seriesSettings.setRotationFrom(settingsValues.getIntValue(CONFIG_PROPERTY_ROTATIONFROM));
				
				if (settingsValues.checkForAttribute(CONFIG_PROPERTY_ROTATIONSTEP))
					seriesSettings.setRotationStep(settingsValues.getIntValue(CONFIG_PROPERTY_ROTATIONSTEP));
				
				if (settingsValues.checkForAttribute(CONFIG_PROPERTY_NUMBEROFROTATIONIMAGES))
					seriesSettings.setNoOfImages(settingsValues.getIntValue(CONFIG_PROPERTY_NUMBEROFROTATIONIMAGES));
				
				if (settingsValues.checkForAttribute(CONFIG_PROPERTY_ROTATIONFROMCHECKBOX))
					seriesSettings.setRotationFromCheckbox(settingsValues.getBooleanValue(CONFIG_PROPERTY_ROTATIONFROMCHECKBOX));
				
				if (settingsValues.checkForAttribute(CONFIG_PROPERTY_FRAMESPERSECOND))
					seriesSettings.setFramesPerSecond(settingsValues.getIntValue(CONFIG_PROPERTY_FRAMESPERSECOND));
				
				// A later entry with the same name replaces this one.
				seriesSettingsMap.put(seriesSettings.getName(), seriesSettings);
			} else if(CONFIG_ELEMENT_ORTHOGONALSERIESSETTINGSENTRY.equals(entry.getName())) {
					OrthogonalSeriesSettings orthoSettings = null;
					if (entry.checkForAttribute(CONFIG_PROPERTY_NAME))
						orthoSettings = new OrthogonalSeriesSettings(entry.getStringValue(CONFIG_PROPERTY_NAME));
					
					ConfigurationElement settingsValues = entry.getChild(CONFIG_ELEMENT_SETTINGSVALUES);
					// unvollständiger Eintrag beendet das Laden
					if (orthoSettings == null || settingsValues == null)
							return;

					// Missing attributes keep the OrthogonalSeriesSettings defaults: 1.0 for
					// spacing and slab width, false for the flags, 0 for the orientation index.
					if (settingsValues.checkForAttribute(CONFIG_PROPERTY_IMAGESPACING))
						orthoSettings.setImageSpacing(settingsValues.getFloatValue(CONFIG_PROPERTY_IMAGESPACING));
					
					if (settingsValues.checkForAttribute(CONFIG_PROPERTY_SLABWIDTH))
						orthoSettings.setSlabWidth(settingsValues.getFloatValue(CONFIG_PROPERTY_SLABWIDTH));
					
					if (settingsValues.checkForAttribute(CONFIG_PROPERTY_SAVESCOUTIMAGE))
						orthoSettings.setSaveScoutImage(settingsValues.getBooleanValue(CONFIG_PROPERTY_SAVESCOUTIMAGE));
					
					if (settingsValues.checkForAttribute(CONFIG_PROPERTY_INVERSERUNNINGDIRECTION))
						orthoSettings.setInverseRunningDirection(settingsValues.getBooleanValue(CONFIG_PROPERTY_INVERSERUNNINGDIRECTION));
					
					if (settingsValues.checkForAttribute(CONFIG_PROPERTY_VISIBILITYOFLINES))
						orthoSettings.setVisibilityOfLines(settingsValues.getBooleanValue(CONFIG_PROPERTY_VISIBILITYOFLINES));
					
					if (settingsValues.checkForAttribute(CONFIG_PROPERTY_ORIENTATIOBUTTONINDEX))
						orthoSettings.setOrientationButtonIndex(settingsValues.getIntValue(CONFIG_PROPERTY_ORIENTATIOBUTTONINDEX));
					
					// A later entry with the same name replaces this one.
					orthogonalSettingsMap.put(orthoSettings.getName(), orthoSettings);
			}
		}
	}
	
	
	/**
	 * Builds a fresh tree from the current maps: a root carrying the shared frames per second,
	 * then for each preset an entry element with the name attribute and a SettingsValues child
	 * holding the values. Every attribute written here is read back by loadConfiguration.
	 * Descriptions and the isNew flag are not written, so a save followed by a load drops them.
	 * Entries come out in HashMap iteration order.
	 */
	public static ConfigurationElement createConfiguration(){
		// Root
		ConfigurationElement projectConfig = new ConfigurationElement(CONFIG_ELEMENT_ROOT);
		// ROOT ATTRIBUTES
		projectConfig.addAttribute(CONFIG_PROPERTY_FRAMESPERSECOND, getFramesPerSecond());
		
        for (SeriesGeneratorSettings sgs :  seriesSettingsMap.values()) {
        	// Root-Eintrag
  			ConfigurationElement entry = new ConfigurationElement(CONFIG_ELEMENT_SERIEGENERATORSETTINGSENTRY, projectConfig);
  			// Entry Attribute
			entry.addAttribute(CONFIG_PROPERTY_NAME, sgs.getName());
  			
  			ConfigurationElement seriesSetting = new ConfigurationElement(CONFIG_ELEMENT_SETTINGSVALUES, entry);
  			// Booleans are written as the text "true" or "false" through the boxed getters.
  			seriesSetting.addAttribute(CONFIG_PROPERTY_ROTATIONAXISHORIZONTAL,sgs.getRotationAxisHorizontal().toString());
  			seriesSetting.addAttribute(CONFIG_PROPERTY_ROTATIONAXISVERTICAL,sgs.getRotationAxisVertical().toString());
  			seriesSetting.addAttribute(CONFIG_PROPERTY_ROTATIONSTEP,sgs.getRotationStep());
  			seriesSetting.addAttribute(CONFIG_PROPERTY_ROTATIONFROM,sgs.getRotationFrom());
  			seriesSetting.addAttribute(CONFIG_PROPERTY_ROTATIONBY,sgs.getRotationBy());
  			seriesSetting.addAttribute(CONFIG_PROPERTY_NUMBEROFROTATIONIMAGES,sgs.getNoOfImages());
  			seriesSetting.addAttribute(CONFIG_PROPERTY_ROTATIONFROMCHECKBOX,sgs.getRotationFromCheckbox().toString());
  			seriesSetting.addAttribute(CONFIG_PROPERTY_FRAMESPERSECOND,sgs.getFramesPerSecond());
		}
		
		
		for(OrthogonalSeriesSettings osgs : orthogonalSettingsMap.values()){
			ConfigurationElement entry = new ConfigurationElement(CONFIG_ELEMENT_ORTHOGONALSERIESSETTINGSENTRY, projectConfig);
			// Entry Attribute
			entry.addAttribute(CONFIG_PROPERTY_NAME,osgs.getName());
			ConfigurationElement orthoElem = new ConfigurationElement(CONFIG_ELEMENT_SETTINGSVALUES, entry);
			// Each orthogonal value is turned into text by appending an empty string; a spacing of
			// 1.5f, for example, is written as "1.5".
			orthoElem.addAttribute(CONFIG_PROPERTY_ORIENTATIOBUTTONINDEX, osgs.getOrientationButtonIndex() + "");
			orthoElem.addAttribute(CONFIG_PROPERTY_IMAGESPACING, osgs.getImageSpacing() + "");
			orthoElem.addAttribute(CONFIG_PROPERTY_SLABWIDTH, osgs.getSlabWidth() + "");
			orthoElem.addAttribute(CONFIG_PROPERTY_SAVESCOUTIMAGE, osgs.isSaveScoutImage() + "");
			orthoElem.addAttribute(CONFIG_PROPERTY_INVERSERUNNINGDIRECTION, osgs.isInverseRunningDirection() + "");
			orthoElem.addAttribute(CONFIG_PROPERTY_VISIBILITYOFLINES, osgs.isVisibilityOfLines() + "");

		}
		
		return projectConfig;
	}

	/**
	 * Used when the configuration is null or lacks the root framespersecond attribute.
	 */
	final static int DEFAULT_FRAMES_PER_SECOND = 12;
	
	// Configuration:
	final static String CONFIG_ELEMENT_ROOT = "SeriesGeneratorConfiguration";
	final static String CONFIG_ELEMENT_SETTINGSVALUES = "SettingsValues";
	final static String CONFIG_ELEMENT_ORTHOGONALSERIESSETTINGSENTRY = "OrthogonalSeriesSettingsEntry";
	final static String CONFIG_ELEMENT_SERIEGENERATORSETTINGSENTRY = "SeriesGeneratorSettingsEntry";
	
	
	/**
	 * Read and written both on the root, for the shared value, and inside each series
	 * SettingsValues element.
	 */
	final static String CONFIG_PROPERTY_FRAMESPERSECOND = "framespersecond";
	final static String CONFIG_PROPERTY_NAME = "name";
	final static String CONFIG_PROPERTY_ROTATIONAXISHORIZONTAL = "rotationaxishorizontal";
	final static String CONFIG_PROPERTY_ROTATIONAXISVERTICAL = "rotationaxisvertical";
	final static String CONFIG_PROPERTY_ROTATIONSTEP = "rotationstep";
	final static String CONFIG_PROPERTY_ROTATIONFROM = "rotationfrom";
	final static String CONFIG_PROPERTY_ROTATIONBY = "rotationby";
	final static String CONFIG_PROPERTY_ROTATIONFROMCHECKBOX = "rotationfromcheckbox";
	final static String CONFIG_PROPERTY_NUMBEROFROTATIONIMAGES = "noofimages";
	final static String CONFIG_PROPERTY_IMAGESPACING = "imageSpacing";
	final static String CONFIG_PROPERTY_SLABWIDTH = "slabWidth";
	final static String CONFIG_PROPERTY_SAVESCOUTIMAGE = "saveScoutImage";
	final static String CONFIG_PROPERTY_INVERSERUNNINGDIRECTION = "inverseRunningDirection";
	final static String CONFIG_PROPERTY_ORIENTATIOBUTTONINDEX = "orientationButtonIndex";
	final static String CONFIG_PROPERTY_VISIBILITYOFLINES = "visibilityOfLines";
	
	
	/**
	 * Neither loadConfiguration nor createConfiguration touches this flag; only setLoaded changes
	 * it.
	 */
	private static boolean loaded;

	public static boolean isLoaded() {
		return loaded;
	}

	public static void setLoaded(boolean loaded) {
		SeriesSettingsRegistry.loaded = loaded;
	}
}
