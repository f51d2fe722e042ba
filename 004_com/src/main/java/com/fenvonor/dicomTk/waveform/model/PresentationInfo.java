/*
 * Declares descriptive information about a presentation: name, description, format, unit and date,
 * an untyped Vector of items with a count and index, a current key and an untyped map. Lookups
 * find a WaveformBlock by parameter entry or name, or a parameter entry by a range string.
 */
package com.fenvonor.dicomTk.waveform.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public interface PresentationInfo {

    public String getName();

    public String getDescription();

    public String getFormat();

    public String getUnit();

    public Date getDate();

    public Vector getItems();
    public int getCount();
    public int getIndex();

    public WaveformBlock findItem(ParameterEntry key);
    public WaveformBlock findItemByName(String name);

    public ParameterEntry findKey(String range);
    public ParameterEntry getKey();
    public HashMap getMap();
    public WaveformBlock getFirstItem();
    public WaveformBlock getLastItem();

    // Changing values

    public void setFormat(String v);
    public void setUnit(String u);
    /**
     * The date can be set from text as well as from a Date, but only the Date has a getter.
     */
    public void setDateText(String text);
    public void setName(String name);
    public void setDate(Date date);
    public void setItems(Vector items);
    public void setCount(int count);
    public void setIndex(int index);
    public void setKey(ParameterEntry k);
    public void setMap(HashMap h);

    public Object clone();

}
