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

}
