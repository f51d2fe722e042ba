/*
 * Keeps an ordered list of window presets. It can fill that list from a configuration element,
 * where each child supplies center, width, modality and name. Callers then use findPresets to pick
 * those matching a modality and study description.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Vector;

/**
 * Manager Class for registered WindowPresets
 *
 *
 */
public class WindowPresetManager {

    //--- members --
    private Vector<WindowPreset> presets;

    public WindowPresetManager() {
        presets = new Vector<WindowPreset>();
    }

    public static final WindowPreset parseWindowPreset(ConfigurationElement iConfigElement) throws ConfigurationException {
        DicomWindow window = new DicomWindow(iConfigElement.getDoubleValue("center"), iConfigElement.getDoubleValue("width"));
        // Every parsed window is marked as a user preset. The study description is never read
        // here, so it stays null and the preset matches any description.
        window.setUserPreset(true);

        return new WindowPreset(window, iConfigElement.getStringValue("modality"), iConfigElement.getStringValue("name"));

    } //end parseWindowPreset

    public static final WindowPresetManager parseWindowPresetManager(ConfigurationElement iConfigElement) throws ConfigurationException {

        WindowPresetManager manager = new WindowPresetManager();
        // A null element, or an "enabled" attribute that is false, yields an empty manager; a
        // missing attribute counts as enabled.
        if (iConfigElement == null) {
            return manager;

        }
        if (iConfigElement.checkForAttribute("enabled") && !iConfigElement.getBooleanValue("enabled")) {
            return manager;
        }
        Vector children = iConfigElement.getAllChildren();
        for (int i = 0; i < children.size(); i++) {
            // parse all children in config element an add the result to the manager
            manager.addPreset(parseWindowPreset((ConfigurationElement) children.elementAt(i)));
        }

        return manager;

    } // end parseWindowPresetManager

    /**
     * Returns a new Vector in stored order; a null modality matches only presets whose modality is
     * null or "*".
     */
    public Vector<WindowPreset> findPresets(String iModality, String iStudyDescription) {

        Vector<WindowPreset> foundPresets = new Vector<WindowPreset>();

        for (int i = 0; i < presets.size(); i++) {
            WindowPreset preset = (WindowPreset) presets.elementAt(i);

            if (preset.matchesModality(iModality) && preset.matchesStudyDescription(iStudyDescription)) {
                foundPresets.add(preset);
            }
        }
        return foundPresets;

    }

    public Vector getPresets() {
        return presets;
    }

    /**
     * Stores the given Vector itself, so later changes to it show up here, and getPreset casts
     * each element to WindowPreset.
     */
    public void setPresets(Vector iPresets) {
        presets = iPresets;
    }

    public void addPreset(WindowPreset iPreset) {
        presets.add(iPreset);
    }

    public int getPresetCount() {
        return presets.size();
    }

    public WindowPreset getPreset(int iIdx) {
        return (WindowPreset) presets.elementAt(iIdx);
    }

    @Override
    public String toString() {
        return "DicomWindowPresetManager: " + presets.toString();
    }

}
