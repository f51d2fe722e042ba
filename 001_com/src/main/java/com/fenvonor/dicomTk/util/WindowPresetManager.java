/*
 * Builds a list of window presets from a configuration node and selects the ones that fit a study.
 * load turns each child node into a preset through parsePreset, which reads center, width,
 * modality and name and flags the window as a user preset. findPresets then filters that list by
 * modality and study description. The list is a Vector that getPresets and setPresets share with
 * callers.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Vector;

/**
 * Windows Presets aus der Konfiguration.
 * 
 * Beispiel
 * 
 * <node type="presets">
 * 	<node type="preset"><attribute name="center">40</attribute><attribute name="width">300</attribute><attribute name="modality">CT</attribute>
 * <attribute name="name">Abdomen</attribute></node>
 * <node type="preset"><attribute name="center">30</attribute><attribute name="width">150</attribute><attribute name="modality">CT</attribute>
 * <attribute name="name">Hirn</attribute></node>
 * <node type="preset"><attribute name="center">50</attribute><attribute name="width">400</attribute><attribute name="modality">CT</attribute>
 * <attribute name="name">positive Wichtung</attribute></node>
 * <node type="preset"><attribute name="center">-50</attribute><attribute name="width">-400</attribute><attribute name="modality">CT</attribute>
 * <attribute name="name">negative Wichtung</attribute></node>
 * </node>
 * 
 */

public class WindowPresetManager
{

private Vector<WindowPreset> presets = new Vector<WindowPreset>();

public static final WindowPreset parsePreset(ConfigurationElement config) throws ConfigurationException
	{
	DicomWindow window = new DicomWindow(config.getDoubleValue("center"), config.getDoubleValue("width"));
	window.setUserPreset(true);
	WindowPreset preset = new WindowPreset(window, config.getStringValue("modality"), config.getStringValue("name"));
	return preset;
	}

public static final WindowPresetManager load(ConfigurationElement config) throws ConfigurationException
	{
	// A null config, or enabled set to false, yields an empty manager rather than an error.
	WindowPresetManager manager = new WindowPresetManager();
	// ohne "enabled"-Attribut gelten die Presets als aktiviert
	if (config != null && (!config.checkForAttribute("enabled") || config.getBooleanValue("enabled")))
		{
		Vector allChildren = config.getAllChildren();
		for (int i = 0; i < allChildren.size(); i++)
			{
			// Nothing here catches a ConfigurationException, so one child that fails to parse
			// makes load throw and no manager is returned.
			WindowPreset preset = parsePreset((ConfigurationElement)allChildren.elementAt(i));
			manager.addPreset(preset);
			}
		}
	return manager;
	}

public Vector<WindowPreset> findPresets(String study_modality, String study_description)
	{	
	// Returns a new Vector in list order, keeping presets that match both modality and study
	// description; the matching rules live in WindowPreset.
	Vector<WindowPreset> result = new Vector<WindowPreset>();
	for (int i = 0; i < presets.size(); i++)
		{
		WindowPreset preset = presets.elementAt(i);
		if (preset.matchesModality(study_modality) && preset.matchesStudyDescription(study_description))
			{
			result.add(preset);
			}
		}
	return result;
	}

public Vector getPresets()
	{
	// Returns the internal Vector itself, so changes the caller makes alter this manager's
	// presets.
	return presets;
	}

public void setPresets(Vector presets)
	{
	// Replaces the list by reference; its elements must be WindowPreset instances, or findPresets
	// and getPreset fail with a ClassCastException.
	this.presets = presets;
	}

public void addPreset(WindowPreset windowPreset)
	{
	presets.add(windowPreset);
	}

public int getPresetCount()
	{
	return presets.size();
	}

public WindowPreset getPreset(int index)
	{
	// An index outside 0 to getPresetCount()-1 makes Vector throw ArrayIndexOutOfBoundsException.
	return presets.elementAt(index);
	}

public String toString()
	{
	return new String("DicomWindowPresetManager: " + presets.toString());
	}

}
