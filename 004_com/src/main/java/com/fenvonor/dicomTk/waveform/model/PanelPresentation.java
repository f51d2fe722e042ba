/*
 * Declares one drawing panel's presentation state, shared as a model under the name in MODEL_NAME.
 * It gathers geometry, grid, zoom, scale and offsets, colors, marker points, a rendered image and
 * display switches. It also holds references to the waveform data object, the print layout, the
 * presentation info and the layer states. Panels can nest through a child list.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.EcgWaveformObject;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public interface PanelPresentation  {

    /**
     * The model name.
     */
	public static final String MODEL_NAME = "WaveformPanelPresentationModel";

    public int getIndex();

    /**
     * Layers map parameter entries to channel states, as described by LayerMap.
     */
    public LayerMap getLayers();
    public void setLayers(LayerMap layers);

    /**
     * Size, position, margins, grid size, line width and zoom are ints, while scale and the two
     * offsets are floats.
     */
    public int getWidth();
    public int getHeight();
    public int getX();
    public int getY();
    public int getMarginLeft();
    public int getMarginTop();
    public int getMarginRight() ;
    public int getMarginBottom();
    public int getGridSize();
    public int getLineWidth();
    public int getZoom();
    public float getScale();
    public float getOffsetX();
    public float getOffsetY();
    public Color getBackground();
    public Color getForeground();
    public Color getGridColor();
    public Color getTextColor();
    public Point getOrigin();
    public Point getCursor();
    public List<String> getLabels();
    public Point getStartPoint();
    public Point getEndPoint();
    public BufferedImage getImage();

    /**
     * The panel links three separate models, the waveform data object, the print layout and the
     * presentation info, and each has its own setter below.
     */
    public EcgWaveformObject getData();
    public WaveformPrintModel getLayout();
    public PresentationInfo getInfo();

    public boolean isShowGrid();
    public boolean isShowLabels();
    public boolean isShowCursor();
    public boolean isShowScale();
    public boolean isShowTitle();
    public boolean isAutoScale();
    public boolean isSmooth();
    public boolean isLocked();
    public boolean isVisible();


    // =============================================================================================
    // Setters
    // =============================================================================================

    public void setIndex(int index);
    public void setWidth(int value);
    /**
     * reset is declared among the setters; which values it restores is up to the implementing
     * class.
     */
    public void reset();
    public void setScale(float value);
    public void setOffsetX(float value);
    public void setHeight(int value);
    public void setX(int h);
    public void setY(int w);
    public void setMarginLeft(int value);
    public void setMarginTop(int value);
    public void setMarginRight(int value);
    public void setMarginBottom(int value);
    public void setGridSize(int value);
    public void setLineWidth(int value);
    public void setOffsetY(float value);
    public void setBackground(Color value);
    public void setForeground(Color value);
    public void setGridColor(Color value);
    public void setTextColor(Color value);
    public void setShowGrid(boolean b);
    public void setShowLabels(boolean b);
    public void setShowCursor(boolean b) ;
    public void setShowScale(boolean b);
    public void setShowTitle(boolean b) ;
    public void setAutoScale(boolean value);
    public void setSmooth(boolean b);
    public void setLocked(boolean b) ;
   public void setVisible(boolean b);
    public void setOrigin(Point p);
    public void setCursor(Point c);
    public void setLabels(List<String> names);
    public void setStartPoint(Point p);
    public void setEndPoint(Point p);
    public void setImage(BufferedImage img);


    /**
     * Data object presented by this panel
     */
    public void setData(EcgWaveformObject l);
    public void setLayout(WaveformPrintModel l);
    public void setInfo(PresentationInfo p) ;


    public boolean isEnabled();
    public void setEnabled(boolean enabled);

    public boolean isHighlighted();
    public void setHighlighted(boolean b);

    /**
     * Children use the concrete ArrayList type both ways, so callers and implementations exchange
     * that exact list type; each child is itself a PanelPresentation, which allows a tree of
     * panels.
     */
    public ArrayList<PanelPresentation> getChildren();
    public void setChildren(ArrayList<PanelPresentation> arr) ;

    /**
     * Declared public and returning Object, so callers must cast the copy to PanelPresentation.
     */
    public Object clone();
}
