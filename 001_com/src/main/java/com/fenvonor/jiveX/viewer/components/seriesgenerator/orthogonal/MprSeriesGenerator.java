/*
 * Steps a viewport through a list of 3D points to build a derived MPR series, scrolling to the
 * stored image nearest each point and, when saving is on, writing one frame per point.
 * generateSeries hands each step to the event dispatch thread with invokeAndWait and reports
 * progress as property change events, so it must be called off that thread, because invokeAndWait
 * throws an Error when called from it. seriesGenerator, the frame writer, is shared by
 * generateSeries, saveIfRequested and writeSeriesFile. startSeries records the scroll position and
 * stopSeries puts it back later, so startSeries has to run first.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.ImagePlaneAligner;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.AbstractSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.LocalizerSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.MprDerivedSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.ViewportSnapshot;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

/**
 * This class is responsible for the series generation.
 */
public class MprSeriesGenerator extends AbstractSeriesGenerator {
  /**
   * Mandatory logger member. Use this {@link Logger} for all loggings in this class.
   */
  public  static final Logger LOG                        
       = LoggerFactory.getInstance(
      "jx.client.orthogonaldialog");

  /**
   * Scroll model value captured by startSeries and written back by stopSeries; it stays 0 if
   * startSeries never ran.
   */
  int savedViewportValue;

  /**
   * The options must be SeriesParameters, otherwise the cast throws ClassCastException after the
   * writer has already been created. The outcome is recorded with setEnabled on this generator:
   * true only when every point produced a completed step.
   */
  @Override
  public void generateSeries(final ImageViewportModel viewportModel, SeriesOutputOptions sou1) throws OutOfMemoryError {
    SeriesOutputOptions sou = sou1;
    // Created before the localizer step because writeSeriesFile passes the localizer model to this
    // writer.
    seriesGenerator = new MprDerivedSeriesGenerator(viewportModel, sou);
    SeriesParameters sP = (SeriesParameters)sou;

    // A localizer is generated only when the options are both enabled and set to save; if it
    // fails, the generator is disabled and no point is visited.
    if (sP.getEnabled()) {
      if (sP.getSaveEnabled() && !writeSeriesFile(sou, sP)) {
        setEnabled(false);
        return;
      }
    }
    sou.setDescription(getSeriesDescription2(viewportModel, sP));

    ModelAccessor  modelAccessor = viewportModel.getViewingSection().getViewerModel().getViewerContext();
    // The viewport is interactive only during saving runs and is switched back off after the loop.
    viewportModel.setInteractive(sP.getSaveEnabled());

    final BoundedRangeModel navigatorBoundedRangeModel = viewportModel.getViewingSection().getScrollModel();
    final Series series = viewportModel.getDicomInformation().getSeries();

    CutlineViewportManager.getInstance().setEnabled(false);

    List<Point3d> points = sP.getPoints();

    int progress = 1;
    for (int i = 0; i < points.size(); i++) {
      final Point3d currentStartPoint = points.get(i);

      // Checked before each point; a stop leaves progress short of the point count, so the
      // generator ends disabled.
      if (!OrthogonalSeriesController.isRunning())
        break;

      try {
        // Blocks until the step finishes on the event dispatch thread. An IllegalStateException
        // from saveIfRequested arrives here wrapped in an InvocationTargetException, is logged
        // below, and skips the progress increment for that point.
        SwingUtilities.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            ToolBox2.refreshViewports(modelAccessor);

            // scroll to the image with the nearest image plane
            double[] planeNorm = {currentStartPoint.x, currentStartPoint.y, currentStartPoint.z};
            // The point's coordinates pick the nearest image of the source series, and setting the
            // navigator value scrolls the viewport there before the frame is written.
            int imgIdx = ImagePlaneAligner.findNearestImageIndex(series, planeNorm);
            navigatorBoundedRangeModel.setValue(imgIdx);

            saveIfRequested(sP);
          }
        });

        //Calculate progress
        progress++;
        // The old value is null, so listeners get an event for every completed point, carrying the
        // new count.
        changeSupport.firePropertyChange(new PropertyChangeEvent(this, "UPDATE_DIALOG_ORTHO_PROGRESS_BAR", null, progress));

      }
      catch (Exception e)
      {
        // Failures are logged and the loop goes on with the next point.
        LOG.error(e, e);
      }

    }

    // Progress starts at 1. With 5 points it reaches 6 when all succeed, which enables; 5 when
    // one point failed or was cut off, which keeps them disabled.
    if (progress <= sP.getPoints().size())
      setEnabled(false);
    else
      setEnabled(true);

    viewportModel.setInteractive(false);
  }


  /**
   * Writes one frame from the current viewport state when saving is on. The checked
   * InvalidDataException is rethrown unchecked because Runnable.run cannot throw it; that aborts
   * only the current step.
   */
  void saveIfRequested(SeriesParameters sP) {
    if (sP.getSaveEnabled()) {
      try {
        seriesGenerator.generate();
      } catch (InvalidDataException e) {
        LOG.error(e, e);
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * The localizer model is handed over only when its generation did not throw.
   */
  boolean writeSeriesFile(SeriesOutputOptions sou, SeriesParameters sP) {
    // The localizer is built from the options' own viewport model, which need not be the viewport
    // passed to generateSeries.
    ViewportSnapshot ms = new LocalizerSeriesGenerator(sP.getViewportModel(), sou);
    try {
      ms.generate();
    } catch (InvalidDataException e) {
      LOG.error(e, e);
      return false;
    }
    seriesGenerator.setModel(ms.getModel2());
    return true;
  }


  /**
   * An explicit description in the options wins; otherwise it is "MPR " followed by the source
   * series description, or just "MPR " when that is null. Anything longer than 63 characters goes
   * through StringTool.cutRight with 62, so a 70-character text is cut while a 63-character one is
   * kept.
   */
  protected String getSeriesDescription2(ImageViewportModel viewportModel, SeriesParameters sP)
  {
    DicomObject dicomObject = viewportModel.getDicomInformation().dicomObject;

    String seriesDescription = sP.getDescription() == null ?
        ("MPR " + (dicomObject.getSeriesModule().getSeriesDescription() != null
            ? dicomObject.getSeriesModule().getSeriesDescription() : ""))
        : sP.getDescription();

    // shorten overly long descriptions
    if (seriesDescription.length() > 63)
    {
      seriesDescription = StringTool.cutRight(seriesDescription, 63-1);
    }
    return seriesDescription;
  }

  /**
   * Records the current navigator value so stopSeries can return to it.
   */
  @Override
  public void startSeries(ImageViewportModel viewportModel) {
    savedViewportValue = viewportModel.getViewingSection().getScrollModel().getValue();
  }

  @Override
  public void stopSeries(final ImageViewportModel viewportModel) {
    // Restoration is queued on the event dispatch thread and reads savedViewportValue when it
    // runs, not when stopSeries is called.
    SwingTool.runLaterOnEdt(new Runnable() {
      public void run() {
        viewportModel.getViewingSection().getScrollModel().setValue(savedViewportValue);
      }
    });
  }
}
