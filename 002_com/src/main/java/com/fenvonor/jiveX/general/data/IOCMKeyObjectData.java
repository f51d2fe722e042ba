package com.fenvonor.jiveX.general.data;

/**
 * A key object coming from an IOCM query delivered to a calling client.
 *
 */
public class IOCMKeyObjectData
{
    private String seriesInstanceUID;
    private byte[] keyObject;

    public IOCMKeyObjectData(final String seriesInstanceUID, final byte[] keyObject)
    {
        this.seriesInstanceUID = seriesInstanceUID;
        // Keeps the caller's array without copying it, and getKeyObject returns that same array,
        // so changes made through either reference affect this object.
        this.keyObject = keyObject;
    }

    public String getSeriesInstanceUID()
    {
        return seriesInstanceUID;
    }

    public byte[] getKeyObject()
    {
        return keyObject;
    }

    @Override
    public String toString()
    {
        // Leaves out the key object bytes.
        return "IOCMKeyObjectData [seriesInstanceUID=" + seriesInstanceUID + "]";
    }
}
