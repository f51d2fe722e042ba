/*
 * Mutable settings holder read by the series generators: the ordered points, the enabled and save
 * flags and the viewport model for the localizer, plus interval, count, series model and display
 * area.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;

import java.util.List;

import javax.vecmath.Point3d;

/**
 * Container for all parameters which are used for the series generation.
 */
public class SeriesParameters extends SeriesOutputOptions {

  private float               interval;
  /**
   * Checked together with saveEnabled: a localizer is generated only when both are true.
   */
  private boolean             enabled;
  private int                 count;
  /**
   * When true, the generators write a frame per point and keep the viewport interactive during the
   * run.
   */
  private boolean             saveEnabled;
  /**
   * Source viewport for the localizer, which may differ from the viewport passed to
   * generateSeries.
   */
  private ImageViewportModel  viewportModel;
  private Series              seriesModel;
  /**
   * List order is frame order; the generators index into it and call size(), so it must be set
   * before a run.
   */
  private List<Point3d> points;
  /**
   * The displayed area of the target viewport the series is shown in.
   */
  private DisplayAreaState    displayParameters;

  public SeriesParameters() {
  }

  public void setDisplayParameters(DisplayAreaState displayParameters) {
    this.displayParameters = displayParameters;
  }

  public float getInterval() {
    return interval;
  }

  public void setInterval(float interval) {
    this.interval = interval;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public boolean getSaveEnabled() {
    return saveEnabled;
  }

  public void setSaveEnabled(boolean saveAfterComputing) {
    this.saveEnabled = saveAfterComputing;
  }

  public ImageViewportModel getViewportModel() {
    return viewportModel;
  }

  public void setViewportModel(ImageViewportModel viewportModel) {
    this.viewportModel = viewportModel;
  }

  public Series getSeriesModel() {
    return seriesModel;
  }

  public void setSeriesModel(Series seriesModel) {
    this.seriesModel = seriesModel;
  }

  /**
   * Stores the given list reference itself, so later changes to that list are seen by a running
   * generator.
   */
  public void setPoints(List<Point3d> points) {
    this.points = points;
  }

  public List<Point3d> getPoints() {
    return points;
  }
}
