/*
 * Declares a channel's display settings: name, label, offset, size and an Integer value array,
 * with configure setting index, name and rescaling in one call, and clone redeclared as public.
 */
package com.fenvonor.dicomTk.waveform.model;

public interface ChannelSettings {

    public String getName();
    public String getLabel();
    public int getOffset();
    public int getWidth();
    public int getHeight();

    public void setName(String name);
    public void setLabel(String label);
    public void setOffset(int offset);
    public void setWidth(int value);
    public void setHeight(int value);

    public void configure(int index, String name, boolean canRescale);

    public void setValues(Integer values[]);
    public Integer[] getValues();

    public Object clone();
    public int hashCode();
    public boolean equals(Object obj);

}
