package com.fenvonor.tools.lang.startstring;

/**
 * Cut a string for a given start string.
 */
public class VisusStringStartReader
{
    private String startString;
    
    public VisusStringStartReader(String startString)
    {
        this.startString = startString;
    }
    /**
     * @return Returns the startString.
     */
    public String getStartString()
    {
        return startString;
    }
    /**
     * @param startString The startString to set.
     */
    public void setStartString(String startString)
    {
        this.startString = startString;
    }
    
    /**
     * Returns the text after the first occurrence of startString. If s is null or does not contain
     * it, s is returned unchanged. For example, "x id:7" with "id:" gives "7".
     */
    public String cutString(String s)
    {
        if(s != null)
        {
            int index = s.indexOf(startString);
            if(index >=0)
            {
                return s.substring(index+startString.length());
            }
        }
        return s;
    }
    
    public String toString()
    {
        return "startString: "+startString;
    }
}
