/*
 * Carries the settings for one MPR or oblique series run from the dialog to MprSeriesGenerator and
 * ObliqueSeriesGenerator. Those generators read its flags, its source viewport model and its point
 * list.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;

import java.util.List;

import javax.vecmath.Point3d;

public class MprParameters extends SeriesParameters {
    private float spacing;
    /**
     * The generators prepare snapshot settings before the run only when both this flag and
     * applyToViewer are true.
     */
    private boolean generate;
    private int sliceIndex;
    /**
     * Also sets the viewport's interactive state during a run and decides whether each frame calls
     * the builder.
     */
    private boolean applyToViewer;
    /**
     * The viewport model that LocalizerSeriesGenerator uses when it prepares the builder settings.
     */
    private ImageViewportModel viewportModel;
    private Series series;
    /**
     * One frame is taken per point, and the generators call size() on this list, so it must be set
     * before generate.
     */
    private List<Point3d> points;

    public MprParameters() {
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float f) {
        spacing = f;
    }

    public boolean getGenerate() {
        return generate;
    }

    public void setGenerate(boolean flag) {
        generate = flag;
    }

    public int getSliceIndex() {
        return sliceIndex;
    }

    public void setSliceIndex(int i) {
        sliceIndex = i;
    }

    public boolean getApplyToViewer() {
        return applyToViewer;
    }

    public void setApplyToViewer(boolean flag) {
        applyToViewer = flag;
    }

    public ImageViewportModel getViewportModel() {
        return viewportModel;
    }

    public void setViewportModel(ImageViewportModel imageviewportmodel) {
        viewportModel = imageviewportmodel;
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series series1) {
        series = series1;
    }

    public void setPoints(List<Point3d> list) {
        points = list;
    }

    public List<Point3d> getPoints() {
        return points;
    }
}
