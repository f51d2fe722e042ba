/*
 * Declares the display state of one channel: visibility, enablement, smoothing, locking, hiding,
 * collapsing and flag switches, the grid layout settings, three spacing labels and a map of line
 * styles, plus copying and equality.
 */
package com.fenvonor.dicomTk.waveform.model;

import java.util.HashMap;

public interface ChannelState {

    boolean isVisible();

    boolean isEnabled();

    void setVisible(boolean newVisible);

    void setEnabled(boolean b);

    GridLayout2 getSettings();

    void setSettings(GridLayout2 gs);

    void setInverted(boolean inverted);

    boolean isSmoothed();

    void setSmoothed(boolean smoothed);

    boolean isLocked();

    void setLocked(boolean locked);

    boolean isHidden();

    void setHidden(boolean hidden);

    boolean isHighlighted();

    void setCollapsed(boolean new_collapsed);

    boolean isMuted();

    void setFlagged(boolean new_flagged);

    boolean isCollapsed();

    ItemLabel getLeadSpacing();

    ItemLabel getBaseSpacing();

    ItemLabel getSpacingOverride();

    void setLeadSpacing(ItemLabel leadSpacingLabel);

    void setIndex(int newIndex);

    void setBaseSpacing(ItemLabel baseSpacing);

    void setSpacingOverride(ItemLabel spacingOverride);

    /**
     * Styles are keyed by a String, and the map's declared type is HashMap itself, so callers pass
     * and receive that concrete class.
     */
    HashMap<String, ChannelStyle> getStyles();

    void setStyles(HashMap<String, ChannelStyle> copy);

    /**
     * Unlike the settings and label types, this copy declares CloneNotSupportedException, so
     * callers must catch it or pass it on.
     */
    ChannelState clone() throws CloneNotSupportedException;

    int getOrder();

    boolean equals(Object obj);

    int hashCode();
}
