/*
 * Declares a keyed string value with flag and enabled switches; LayerMap uses it as a map key, so
 * hashCode and equals matter.
 */
package com.fenvonor.dicomTk.waveform.model;

public interface ParameterEntry {

    public String getKey();
    public String getValue();
    public boolean isFlag();
    public boolean isEnabled();

    public void setKey(String s);
    public void setValue(String s);
    public void setFlag(boolean b);
    public void setEnabled(boolean b);
    public Object clone();

    public int hashCode();
    public boolean equals(Object obj);

}
