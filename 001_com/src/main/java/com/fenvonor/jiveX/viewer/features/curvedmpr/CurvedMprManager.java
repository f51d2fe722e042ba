package com.fenvonor.jiveX.viewer.features.curvedmpr;

/**
 * Holds whether the curved MPR is shown stretched; the series generator dialog only updates its
 * controls while it is.
 */
public class CurvedMprManager
{

    private static CurvedMprManager instance = null;

    private boolean stretched = false;

    private CurvedMprManager()
    {
    }

    public static CurvedMprManager getInstance()
    {
        if (instance == null)
        {
            instance = new CurvedMprManager();
        }

        return instance;
    }

    public boolean isStretched()
    {
        return stretched;
    }
}
