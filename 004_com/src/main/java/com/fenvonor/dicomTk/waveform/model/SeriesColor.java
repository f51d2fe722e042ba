/*
 * Declares one indexed series color with a visibility switch; its clone may throw
 * CloneNotSupportedException.
 */
package com.fenvonor.dicomTk.waveform.model;

import java.awt.Color;

public interface SeriesColor {


    public int getIndex();
    public void setIndex(int index);

    public Color getColor();
    public void setColor(Color color);

    public boolean isVisible();
    public void setVisible(boolean b);
    public SeriesColor clone() throws CloneNotSupportedException ;

}
