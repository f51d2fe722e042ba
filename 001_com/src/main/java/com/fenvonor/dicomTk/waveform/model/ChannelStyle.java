package com.fenvonor.dicomTk.waveform.model;

import java.awt.Color;

/**
 * The type Waveform line channelStyle.
 */
public interface ChannelStyle {

    /**
     * Line width, colour and fill of a channel. Unlike ItemLabel, clone here throws
     * CloneNotSupportedException, which callers must catch or declare.
     */
    int getLineWidth();

    public void setLineWidth(int arg);

    public Color getColor();

    public void setColor(Color arg);

    public boolean isFilled();

    public void setFilled(boolean arg);

    /**
     * Clone object.
     *
     * @return the object
     */
    public ChannelStyle clone() throws CloneNotSupportedException;

    /**
     * Object equality.
     *
     * @return true, if equal
     */
    boolean equals(Object obj);

    int hashCode();

    /*
     * The members below are those of the trace style (DefaultTraceStyle) under their own names.
     */

    int getWidth();

    void setWidth(int width);

    boolean getSmooth();

    void setSmooth(boolean smooth);

    /*
     * Per-lead switches and values that the lead panels, the layout actions and the saved view
     * read and set: visibility, amplitude and the rhythm-lead flag.
     */

    boolean isVisible();

    void setVisible(boolean visible);

    int getAmplitude();

    boolean isRhythmLead();

    /**
     * The lead's own gain, used where the channel state does not fix one gain for all leads.
     */
    int getGain();

    /**
     * Whether the lead is also drawn as a second (paired, additional) trace.
     */
    boolean isPaired();
}
