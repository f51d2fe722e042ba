/*
 * Mutable pair of a display label and a lookup key: the combo shows the label, while
 * AliasComboModel matches on the key.
 */
package com.fenvonor.jiveX.viewer.components.hanging.combo;

public class ComboEntry
{
    private String label;
    private String key;
    
    public ComboEntry(String label, String key)
    {
        this.label = label;
        this.key = key;
    }
    
    public String getLabel()
    {
        return label;
    }
    
    public void setLabel(String s)
    {
        label = s;
    }
    
    public String getKey()
    {
        return key;
    }
    
    public void setKey(String k)
    {
        key=k;
    }
    
    /**
     * The default Swing renderer shows toString, so the label is what appears in the list.
     */
    @Override
    public String toString()
    {
        return label;
    }
}
