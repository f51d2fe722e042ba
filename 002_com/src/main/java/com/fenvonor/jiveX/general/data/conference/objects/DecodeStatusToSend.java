/*
 * Carries an image's frame decoding progress, the total frame count and how many frames are
 * decoded, under its SOP instance UID; the values are fixed at construction and only read back.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

public class DecodeStatusToSend extends ObjectToSend
{
    private int nofFramesTotal   = 0;
    private int nofFramesDecoded = 0;

    public DecodeStatusToSend(String sopInstanceUID, int nofFramesTotal, int nofFramesDecoded)
    {
        super(sopInstanceUID);
        this.nofFramesDecoded = nofFramesDecoded;
        this.nofFramesTotal = nofFramesTotal;
    }

    public int getNofFramesTotal()
    {
        return nofFramesTotal;
    }

    public int getNofFramesDecoded()
    {
        return nofFramesDecoded;
    }
}
