package com.fenvonor.dicomTk.waveform.model;

import java.util.HashMap;

/**
 * Selection, lock, visibility and spacing state of one channel, stored per ParameterEntry in
 * LayerMap.
 */
public interface ChannelState  {

    public boolean isSelected();

    public boolean isActive();



    public void setSelected(boolean b);

    public void setActive(boolean b);



    public GridLayout2 getSettings();
    public void setSettings(GridLayout2 s);

    public void setVisible(boolean b);

    public void setEnabled(boolean b);

    public boolean isEnabled();

    public boolean isLocked();

    public boolean isHidden();

    public void setLocked(boolean readOnly);

    public boolean isReadOnly();

    public void setHidden(boolean hidden);

    /**
     * Interface methods are implicitly public, so these two are public like the others.
     */
    boolean isDirty();

    boolean isDefault();

    public void setReadOnly(boolean readOnly);

    public void setDirty(boolean dirty);

    /**
     * Three spacing slots are kept apart: the current, the alternate and the default.
     */
    public ItemLabel getSpacing();

    public ItemLabel getAltSpacing();

    public ItemLabel getDefaultSpacing();

    public void setSpacing(ItemLabel s);

    public void setCode(int c);

    public void setAltSpacing(ItemLabel s);

    public void setDefaultSpacing(ItemLabel s);

    /**
     * Series colors keyed by String.
     */
    public HashMap<String, SeriesColor> getOptions();

    // Changing values

    public void setOptions(HashMap<String, SeriesColor> v);

    /**
     * Callers must handle the checked CloneNotSupportedException.
     */
    public ChannelState clone() throws CloneNotSupportedException;

    public int getCode();

    /*
     * The members below are those of the channel group's display state (DisplaySettings), under
     * their own names: layout type, title/scale/labels/grid/calibration switches, compression,
     * inversion, visibility, speed, gain and calibration labels, grid layout and the trace style
     * of each lead by name.
     */

    public int getLayoutType();

    public boolean isShowTitle();

    public boolean isShowScale();

    public void setShowTitle(boolean showTitle);

    public void setShowScale(boolean showScale);

    public GridLayout2 getLayout();

    public void setLayout(GridLayout2 layout);

    public void setShowLabels(boolean yes);

    public void setShowGrid(boolean yes);

    public boolean isShowLabels();

    public boolean isShowGrid();

    public void setShowCalibration(boolean yes);

    public boolean isShowCalibration();

    public void setCompressed(boolean compressed);

    public boolean isCompressed();

    public void setInverted(boolean inverted);

    public boolean isInverted();

    public boolean isVisible();

    public ItemLabel getSpeed();

    public ItemLabel getGain();

    public ItemLabel getCalibration();

    public void setSpeed(ItemLabel speed);

    /**
     * Sets the speed in mm/s as a new label.
     */
    public void setSpeed(int speed);

    public void setGain(ItemLabel gain);

    public void setCalibration(ItemLabel calibration);

    /**
     * Trace styles keyed by lead name.
     */
    public HashMap<String, ChannelStyle> getLeadsByName();

    public void setLeadsByName(HashMap<String, ChannelStyle> leadsByName);

    /*
     * View and filter switches of the channel group that its panels, actions and the saved view
     * read and set: compact view, Cabrera lead order, 40 Hz filter, baseline and calibration peak,
     * and whether scaling settings apply to all leads (global settings).
     */

    public boolean isCompactView();

    public void setCompactView(boolean compactView);

    public boolean isCabreraView();

    public void setCabreraView(boolean cabreraView);

    public boolean isFilter40Hz();

    public void setFortyHzFilterEnabled(boolean enabled);

    public boolean isBaseline();

    public void setBaselineVisible(boolean visible);

    public boolean isCalibrationPeak();

    public void setCalibrationPeakVisible(boolean visible);

    public boolean getGlobalSettings();

    public void setGlobalSettings(boolean globalSettings);

    /**
     * Whether the leads are listed in the fixed lead order instead of the stored one.
     */
    public boolean isDefaultOrder();
}
