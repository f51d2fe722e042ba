/*
 * Declares a map from parameter entries to channel states that can be replaced whole and cloned.
 */
package com.fenvonor.dicomTk.waveform.model;

import java.util.HashMap;

public interface LayerMap {

    HashMap<ParameterEntry, ChannelState> getEntries();
    void setEntries(HashMap<ParameterEntry, ChannelState> m);
    LayerMap clone() throws CloneNotSupportedException;

}
