/*
 * Keeps the series, image collection and display settings for one curved MPR view and turns user
 * actions into CurvedEditorEvents. Construction from an image first picks the series. It then
 * either builds the image collection at once or, when pixel data is still incomplete, starts a
 * SeriesLoadThread with an ImageLoader that builds the collection later; setting the collection
 * marks the model loaded and wakes waiting threads. Each action method stamps the view's mode on
 * an event and sends it to the general RV event group, where a CurvedMprHandler for the same mode
 * applies it.
 */
package com.fenvonor.jiveX.viewer.features.view.state;

import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.features.curvedmpr.event.CurvedEditorEvent;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.rendering.annotation.style.Annotation;
import com.fenvonor.rendering.annotation.style.CenterAnnotation;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.jiveX.viewer.framecache.SeriesLoadThread;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Model of one of the curved MPR views (stretched, straightened, cross-section)
 */
public class ViewModel {
  public enum Mode {
    STRETCHED,
    STRAIGHTENED,
    CROSS_SECTION
  }
  /**
   * The series for rendering
   */
  private Series series;

  /**
   * An image collection for rendering
   */
  private ImageCollection imageCollection;

  /**
   * Viewport size
   */
  private Dimension size;

  /**
   * True, if the ViewModel is fully initialized
   */
  private boolean loaded = false;

  private boolean enabled = false;

  /**
   * Defines the rendered view (straightened, stretched, cross-section)
   */
  private Mode mode;

  /**
   * Only stored; changeZoom sends its argument in an event without updating this field.
   */
  private double zoom;

  private double[] position;

  /**
   * Separate from imageCollection: loading, copying and delete leave this field untouched.
   */
  private ImageCollection images;

  protected ViewModel() {
  }

  public ViewModel(final ViewModel viewModel) {
    copyFrom(viewModel);
  }

  public ViewModel(final DicomImage image, final ViewingSectionModel viewer) {
    loadImages(image, viewer);
  }

  /**
   * Shares series, collection and size by reference and copies enabled; mode, zoom, position and
   * images stay unset. loaded is set true even if the source model has not finished loading.
   */
  protected void copyFrom(final ViewModel viewModel) {
    series = viewModel.getSeries();
    imageCollection = viewModel.getImageCollection();
    size = viewModel.getSize();
    enabled = viewModel.isEnabled();

    loaded = true;

  }

  protected void loadImages(final DicomImage image, final ViewingSectionModel viewer) {
    // Runs first because the pixel-data check and prepareCache below read the chosen series.
    selectSeries(image);

    size = viewer.getViewportModel(0).getViewportSize();

    if (getSeries().isSeriesPixelDataComplete()) {
      loadImageCollection();
    } else {
      final Runnable updater = new ImageLoader(viewer);

      // Cache key registration happens before startLoading, so the key is in place when the load
      // thread begins.
      prepareCache();

      final String loadingMessage = getLoadingMessage();
      final Annotation annotation =new CenterAnnotation(loadingMessage, false, true);
      annotation.description = "0%";

      startLoading(viewer, updater, annotation);
    }
  }

  protected String getLoadingMessage() {
    return ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV).getString("MESSAGE_LOADING_IMAGES");
  }

  protected void prepareCache() {
    MemoryManager.addKey(series.getSeriesInstanceUID());
  }

  protected void startLoading(final ViewingSectionModel viewer, final Runnable updater,
                              final Annotation annotation) {
    new SeriesLoadThread(series, viewer, updater, false,
                         annotation).start();
  }

  protected void selectSeries(final DicomImage image) {
    // The VRT flag is checked first, so a VRT image that is also a CurvedMprModel still takes the
    // volume lookup.
    if (image.getImageStateModel().getDicomInformation().isVRT) {
      series = resolveVolumeSeries(image);
    } else if (image instanceof CurvedMprModel) {
      series = getStudySeries(image);
    } else {
      series = getOriginalSeries(image);
    }
  }

  protected Series resolveVolumeSeries(final DicomImage image) {

    return VolumeRenderingSupport.findMatchingSeries(image);
  }

  protected Series getStudySeries(final DicomImage image) {
    // Looks up, within the image's own study, the series whose key is the image's source series
    // key.
    return image.getImageStateModel().getDicomInformation().getSeries().getStudy().getSeries(image.getSourceSeriesKey());
  }

  protected Series getOriginalSeries(final DicomImage image) {
    return MPRUtilities.getOriginalSeries(image);
  }

  /**
   * Synchronized because notifyAll below must hold this object's monitor, or it throws
   * IllegalMonitorStateException.
   */
  protected synchronized void loadImageCollection() {
    // Needs at least one image, since the 3D status is read from image 0. When that status
    // contains 6 the collection is tilt-corrected before it is ordered; otherwise it is used as
    // built.
    if (getSeries().getImage(0).getImageStateModel().getDicomInformation().getSeries().getValid3dStatus().contains(6)) {
      imageCollection = toImageCollection(getSeries());
      imageCollection = correctTilt(imageCollection);
      imageCollection = orderImages(imageCollection);
    } else {
      imageCollection = toImageCollection(getSeries());
    }

    loaded = true;

    // Wakes any threads waiting on this model's monitor for the collection.
    notifyAll();
  }

  protected ImageCollection toImageCollection(final Series series) {
    return new ImageCollection(series);
  }

  protected ImageCollection correctTilt(final ImageCollection collection) {
    return MPRUtilities.correctGantryTilt(collection);
  }

  protected ImageCollection orderImages(final ImageCollection collection) {
    return MPRUtilities.getOrderedImageCollection(collection);
  }

  public Series getSeries() {
    return series;
  }

  public ImageCollection getImageCollection() {
    return imageCollection;
  }


  /**
   * Drops series and collection, leaves loaded unchanged, and sends DELETE_VIEW through
   * EventRegistry.dispatch rather than the general group; CurvedMprHandler answers it by releasing
   * its view's resources.
   */
  public void delete() {
    series = null;
    imageCollection = null;

    final CurvedEditorEvent event = new CurvedEditorEvent(CurvedEditorEvent.CurvedEditorEventType.DELETE_VIEW, this, mode);
    EventRegistry.dispatch(event);
  }

  public Dimension getSize() {
    return size;
  }

  public void setSize(final Dimension size) {
    this.size = size;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(final boolean visible) {
    this.enabled = visible;
  }

  public Mode getMode() {
    return mode;
  }

  public void setMode(final Mode mode) {
    this.mode = mode;
  }

  public double getZoom() {
    return zoom;
  }

  public void setZoom(final double zoom) {
    this.zoom = zoom;
  }

  public double[] getPixelSpacing() {
    return MPRUtilities.getPixelSpacing(getImageCollection());
  }

  /**
   * Window travels in the event's zoom field and level in its rotation field; CurvedMprHandler
   * reads them back in that pairing.
   */
  public void changeWindowLevel(final double window, final double level) {
    final CurvedEditorEvent event = createEvent(CurvedEditorEvent.CurvedEditorEventType.WINDOW_LEVEL_CHANGED);
    event.setZoom(window);
    event.setRotation(level);
    dispatch(event);
  }

  /**
   * The angle is carried in the window-level field, which CurvedMprHandler passes to the curved
   * path's Rotate.
   */
  public void rotate(final double angle, final ImageViewportModel source) {
    final CurvedEditorEvent event = createEvent(CurvedEditorEvent.CurvedEditorEventType.ROTATION_CHANGED);
    event.setWindowLevel(angle);
    event.setSource(source);
    dispatch(event);
  }

  /**
   * CurvedMprHandler answers by placing the cut at its distance ratio along the curve, half the
   * arc length by default.
   */
  public void initializeRotation() {
    dispatch(createEvent(CurvedEditorEvent.CurvedEditorEventType.ROTATION_INITIALIZED));
  }

  /**
   * The value travels as window width and becomes the camera's parallel scale in CurvedMprHandler.
   */
  public void changeZoom(final double zoom) {
    final CurvedEditorEvent event = createEvent(CurvedEditorEvent.CurvedEditorEventType.ZOOM_CHANGED);
    event.setWindowWidth(zoom);
    dispatch(event);
  }

  /**
   * CurvedMprHandler divides sliceIndex by 10 and shifts the curved slice by the change, acting
   * only when the source is an ImageViewport.
   */
  public void navigate(final int sliceIndex, final boolean interactive, final ImageViewport source) {
    final CurvedEditorEvent event = createEvent(CurvedEditorEvent.CurvedEditorEventType.NAVIGATION_CHANGED);
    event.setSliceIndex(sliceIndex);
    event.setInteractive(interactive);
    event.setSource(source);
    dispatch(event);
  }

  public void navigate(final int sliceIndex, final boolean interactive) {
    navigate(sliceIndex, interactive, null);
  }

  /**
   * An interactive end only re-renders; a non-interactive end from an ImageViewport makes
   * CurvedMprHandler dispose its slice handler.
   */
  public void endNavigation(final boolean interactive, final ImageViewport source) {
    final CurvedEditorEvent event = createEvent(CurvedEditorEvent.CurvedEditorEventType.NAVIGATION_ENDED);
    event.setInteractive(interactive);
    event.setSource(source);
    dispatch(event);
  }

  public void pan(final int x, final int y) {
    final CurvedEditorEvent event = createEvent(CurvedEditorEvent.CurvedEditorEventType.PAN_CHANGED);
    event.setPosition(x, y);
    dispatch(event);
  }

  /**
   * CurvedMprHandler pans by the offset from the view centre to the point, then applies zoom as
   * the parallel scale.
   */
  public void zoomAt(final double zoom, final Point point) {
    final CurvedEditorEvent event = createEvent(CurvedEditorEvent.CurvedEditorEventType.POINT_ZOOM_CHANGED);
    event.setWindowWidth(zoom);
    event.setPoint(point);
    dispatch(event);
  }

  /**
   * Stamping the mode lets handlers of the other curved views skip the event.
   */
  protected CurvedEditorEvent createEvent(final CurvedEditorEvent.CurvedEditorEventType type) {
    return new CurvedEditorEvent(type, this, mode);
  }

  protected void dispatch(final CurvedEditorEvent event) {
    EventRegistry.dispatchToGroup(RVEventGroup.General, event);
  }

  public double[] getPosition() {
    return position;
  }

  public void setPosition(final double[] position) {
    this.position = position;
  }

  public void setImages(final ImageCollection images) {
    this.images = images;
  }

  public ImageCollection getImages() {
    return images;
  }

  /**
   * Focuses viewport 0 and activates the viewing section before building the collection, which
   * sets loaded and wakes any waiting threads.
   */
  protected class ImageLoader implements Runnable {
    private final ViewingSectionModel images;

    protected ImageLoader(final ViewingSectionModel images) {
      this.images = images;
    }

    @Override
    public void run() {
      images.focusViewport(0);
      images.setActive(true);

      loadImageCollection();
    }
  }

}
