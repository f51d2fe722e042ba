package com.fenvonor.dicomTk.waveform.model;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Bounding edges plus point data and a transform (scale, rotation, alpha) for one lead.
 */
public interface LeadBounds {

    int getLeft();

    int getTop();

    int getRight();

    int getBottom();

    int getIndex();

    /**
     * Boxed Double arrays, so elements may be null, unlike the float and int arrays below.
     */
    Double[] getXCoords();

    Double[] getYCoords();

    Double[] getXMeasured();

    Double[] getYMeasured();

    float getScaleX();

    float getScaleY();

    float getRotation();

    float getAlpha();

    boolean isClosed();

    Point getStartPoint();

    Point getEndPoint();

    float[] getXPoints();

    int[] getXIndices();

    float[] getYPoints();

    int[] getYIndices();

    float[] getWeights();

    List<Point2D.Double> getPoints();

    List<Point2D.Double> getControlPoints();

    void setXCoords(Double[] val);

    void setYCoords(Double[] val);

    void setXMeasured(Double[] val);

    void setYMeasured(Double[] val);

    void setClosed(boolean closed);

    void setStartPoint(Point p);

    void setEndPoint(Point p);

    void setXPoints(float[] xPts);

    void setYPoints(float[] yPts);

    void setXIndices(int[] pti);

    void setYIndices(int[] pti);

    void setWeights(float[] weights);

    void setScaleX(float xScale);

    void setScaleY(float yScale);

    void setRotation(float rads);

    void setAlpha(float alpha);

    void setPoints(List<Point2D.Double> list);

    void setControlPoints(List<Point2D.Double> list);

    /**
     * The covariant clone returns LeadBounds and declares no checked exception, so callers need
     * neither a cast nor a catch.
     */
    LeadBounds clone();

    boolean equals(Object obj);

    int hashCode();

    /*
     * The members below are those of the lead's data structures (WaveformData) under their own
     * names: sample values, amplitudes, indices, timestamps, flags and levels with their counts,
     * scales, visibility, value ranges, baseline, threshold and two point lists; and the lower and
     * upper bound of the lead's scaled samples.
     */

    int getAmplitudeCount();

    int getSampleCount();

    int getTimestampCount();

    int getFlagCount();

    int getLevelCount();

    Double[] getValues();

    Double[] getSecondaryValues();

    float getXScale();

    float getYScale();

    boolean getVisible();

    float[] getAmplitudes();

    int[] getIndices();

    float[] getTimestamps();

    int[] getFlags();

    float[] getLevels();

    void setVisible(boolean flag);

    void setValues(Double[] values);

    void setSecondaryValues(Double[] values);

    void setXScale(float xScale);

    void setYScale(float yScale);

    void setAmplitudes(float[] src);

    void setIndices(int[] src);

    void setTimestamps(float[] src);

    void setFlags(int[] src);

    void setLevels(float[] src);

    Double[] getMinValues();

    Double[] getMaxValues();

    float getBaseline();

    float getThreshold();

    void setMinValues(Double[] values);

    void setMaxValues(Double[] values);

    void setBaseline(float base);

    void setThreshold(float t);

    List<Point2D.Double> getPointsA();

    void setPointsA(List<Point2D.Double> points);

    List<Point2D.Double> getPointsB();

    void setPointsB(List<Point2D.Double> points);

    /**
     * The smallest scaled sample of the lead.
     */
    float getMin();

    /**
     * The largest scaled sample of the lead.
     */
    float getMax();

    void setMin(float min);

    void setMax(float max);
}
