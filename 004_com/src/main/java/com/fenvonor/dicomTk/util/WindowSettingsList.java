package com.fenvonor.dicomTk.util;

import java.util.List;

/**
 * A Interface for a Windowsetting-list, consisting of a List of possible Windowsettings (a value pair of windowCenter and
 * windowWidth)
 *
 */
public interface WindowSettingsList {
    /**
     * Returns the List of possible WindowSettings
     *
     * @return the List of possible WindowSettings
     */
    public List<WindowSettings> getSettings();

    /**
     * Selects the appropriate Index representing the WindowSeting that should be applied
     *
     * @param iSelIndex index of the WindowSetting to select
     */
    public void setSelectedIndex(int iSelIndex);

    /**
     * Returns the selected Index in the List of possible WindowSettings, that should be used as Settings
     *
     * @return the index of the selected WindowSetting in a List
     */
    public int getSelectedIndex();
}
