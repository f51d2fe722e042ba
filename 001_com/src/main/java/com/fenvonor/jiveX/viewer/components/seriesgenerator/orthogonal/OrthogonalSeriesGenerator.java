/*
 * Extends the MPR series run to curved MPR views, handling three kinds of viewport: a curved MPR
 * display (isCMPR), CurvedMprModel data shown outside one, and ordinary stacks. generateSeries
 * picks a frame writer and optionally generates a localizer. It then positions the view once with
 * renderFirstFrame and calls renderFrame for each point in forward or reversed order, each step
 * running on the event dispatch thread via invokeAndWait. startSeries saves state per viewport
 * kind into savedNavigatorValue or savedPoints and stopSeries restores it, while savedStartPoint,
 * taken during the first frame, feeds computeDistance together with savedPoints.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.curvedmpr.CurveState;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.MprDerivedSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.MprRenderSeries;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.LocalizerSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.ViewportSnapshot;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMPRLineGraphicObject;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprMouseHandler;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprNavigation;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Overrides generateSeries, startSeries and stopSeries of the parent, so these paths keep their
 * own savedNavigatorValue instead of the parent's savedViewportValue.
 */
public class OrthogonalSeriesGenerator extends MprSeriesGenerator {
  /**
   * Mandatory logger member. Use this {@link com.fenvonor.tools.control.log.Logger} for all loggings in this class.
   */
  public static final Logger LOG3                                  = LoggerFactory
      .getInstance("jx.client.orthogonaldialog");

  /**
   * Holds the curve point index or the navigator value from startSeries. For CurvedMprModel data
   * outside a curved view, generateSeries overwrites it instead.
   */
  protected int savedNavigatorValue;
  /**
   * Copy of the curve points taken by startSeries for CurvedMprModel data outside a curved view;
   * stopSeries sets the curve back to it and computeDistance reads its first point, so it is null
   * until such a startSeries has run.
   */
  protected ArrayList<Point3d> savedPoints;
  /**
   * First curve point right after the opening mouse step in renderFirstFrame; set only for
   * CurvedMprModel data outside a curved view.
   */
  protected Point3d savedStartPoint;

  public OrthogonalSeriesGenerator() {
    super();
  }

  /**
   * Same outline as the parent run, but the writer type depends on the options, and progress
   * starts at 0 rather than 1, so the run counts as complete when progress equals the point count.
   */
  @Override
  public void generateSeries(final ImageViewportModel viewportModel, SeriesOutputOptions sou)  throws OutOfMemoryError{      createSeriesWriter(viewportModel, sou);


    SeriesParameters sP = (SeriesParameters) sou;


    if (sP.getEnabled()) {
      if (sP.getSaveEnabled()) {
        // Generated before any frame only when the options are enabled and saving; on
        // InvalidDataException the generator is disabled and the method returns without touching
        // the view.
        ViewportSnapshot task = newSeriesTask(sou, sP);

        try {
          task.generate();
        } catch (InvalidDataException e) {
          LOG3.error(e, e);
          setEnabled(false);
          return;
        }
        seriesGenerator.setModel(task.getModel2());
      }
    }
    sou.setDescription(getSeriesDescription2(viewportModel,sP));

    ModelAccessor modelAccessor = viewportModel.getViewingSection().getViewerModel().getViewerContext();
    viewportModel.setInteractive(sP.getSaveEnabled());
    CutlineViewportManager.getInstance().setEnabled(false);

    // Reversed options walk the points from the last index down with step -1; with 5 points the
    // indexes are 4, 3, 2, 1, 0 instead of 0 to 4.
    int initialIndex = 0;
    int step = 1;
    if (sP instanceof ReversibleSeriesParameters && ((ReversibleSeriesParameters) sP).getReversed()) {
      initialIndex = sP.getPoints().size() - 1;
      step = -1;
    }
    final int frameDirection = step;

    final ScrollableViewingSection viewingSection = getSection(viewportModel, modelAccessor);

    final int initialIndex1 = initialIndex;
    int frameDirection1 = frameDirection;
    // Integer division carrying the direction sign: 5 points give 2 forward and -2 reversed, and 4
    // points give the same 2 and -2.
    int finalFrameIndex = sP.getPoints().size()/2*frameDirection;

    int distance = sP.getPoints().size();
    // For CurvedMprModel data outside a curved view, the navigator value is replaced by the point
    // count minus finalFrameIndex, e.g. 5 - 2 = 3 forward and 5 - (-2) = 7 reversed.
    if (!viewportModel.getDicomInformation().getImageStateModel().getDicomInformation().isCMPR()
        && viewportModel.getDicomInformation() instanceof CurvedMprModel)
    {
      savedNavigatorValue = distance - finalFrameIndex;
    }
    final ImageViewport imageViewport = CurvedMprUtils.findViewport(viewportModel);

    // Runs before the loop, so a curved view starts at initialIndex1 and CurvedMprModel data is
    // shifted by -finalFrameIndex before the first frame is written.
    renderFirstFrame(viewportModel, viewingSection, imageViewport, initialIndex1, finalFrameIndex);

    int progress = 0;
    int currentIndex = initialIndex;
    // frameIndex only counts the frames; currentIndex is the point index handed to renderFrame and
    // moves by step.
    for (int frameIndex = 0; frameIndex < distance; frameIndex++, currentIndex += step) {
      if (! OrthogonalSeriesController.isRunning())
        break;
      // renderFrame returns progress plus one only when the step completed, so each failed step
      // leaves the final count below distance.
      progress = renderFrame(viewportModel, sP, frameDirection1, viewingSection, imageViewport, progress, currentIndex);
    }

    // With 5 points all succeeding, progress is 5 and the generator is enabled; a stop or one
    // failed step gives 4 or less and disables it.
    if (progress < distance)
    {
        setEnabled(false);
    }
    else
    {
        setEnabled(true);
    }


    viewportModel.setInteractive(false);

    // Index -1 with highlighting off clears the frame marks set during the loop, and the
    // navigation points are hidden again.
    setFrameState(imageViewport, -1, false);
    resetFeatures(imageViewport);
  }
    

    /**
     * Positions the view for the first frame on the event dispatch thread. A curved view scrolls
     * to the start index. CurvedMprModel data gets one synthetic mouse event with offset
     * -finalFrameIndex and then records the resulting first curve point in savedStartPoint. Other
     * viewports are left as they are, and exceptions are logged while the run continues.
     */
    private void renderFirstFrame(final ImageViewportModel viewportModel, final ScrollableViewingSection viewingSection, final ImageViewport imageViewport, final int initialIndex1, final int finalFrameIndex) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    if (viewportModel.getDicomInformation().getImageStateModel().getDicomInformation().isCMPR()) {
                        setFrameIndex(imageViewport, initialIndex1);
                    } else if (viewportModel.getDicomInformation() instanceof CurvedMprModel) {
                        MouseEvent event = new MouseEvent(viewingSection, 0, 0, 0, 0, 0, 0, false);
                        CurvedMprMouseHandler.getInstance().handleMouseEvent(event, -finalFrameIndex);
                        savedStartPoint = getPoints().get(0);
                    }
                }
            });
        } catch (Exception e) {
            LOG3.error(e, e);
        }
    }

    /**
     * One frame step, run synchronously on the event dispatch thread. A curved view is scrolled to
     * currentIndex and that index is highlighted. CurvedMprModel data moves one relative step of
     * frameDirection1 (+1 or -1) per call, so its position depends on every earlier call having
     * run in order. Ordinary stacks are not moved, and the frame is then written if saving is on.
     */
    private int renderFrame(final ImageViewportModel viewportModel, final SeriesParameters sP, final int frameDirection1, final ScrollableViewingSection viewingSection, final ImageViewport imageViewport, int progress, final int currentIndex) {
        final ModelAccessor  modelAccessor = viewportModel.getViewingSection().getViewerModel().getViewerContext();
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                  @Override
                  public void run() {
                      ToolBox2.refreshViewports(modelAccessor);
                      if (viewportModel.getDicomInformation().getImageStateModel().getDicomInformation().isCMPR()) {
                          setFrameIndex(imageViewport, currentIndex);
                          setFrameState(imageViewport, currentIndex, true);
                      }
                      else if (viewportModel.getDicomInformation() instanceof CurvedMprModel)
                      {
                          MouseEvent event = new MouseEvent(viewingSection, 0, 0, 0, 0, 0, 0, false);
                          CurvedMprMouseHandler.getInstance().handleMouseEvent(event, frameDirection1);
                      }

                      if (sP.getSaveEnabled()) {
                          try {
                              seriesGenerator.generate();
                          } catch (InvalidDataException e) {
                              LOG3.error(e, e);
                              // Rethrown unchecked so it leaves run(); invokeAndWait reports it as
                              // an InvocationTargetException, which the outer catch logs without
                              // counting progress.
                              throw new IllegalStateException(e);
                          }
                      }

                  }
            });

            //Calculate progress
            progress++;
            changeSupport.firePropertyChange(new PropertyChangeEvent(this, "UPDATE_DIALOG_ORTHO_PROGRESS_BAR", null, progress));

        }
        catch (Exception e)
        {
          LOG3.error(e, e);
        }
        // Returns the incremented count on success and the count passed in otherwise.
        return progress;
    }

    /**
     * Reversible options get an MprRenderSeries writer and all others an
     * MprDerivedSeriesGenerator; this must run before the localizer step, which hands its model to
     * the writer.
     */
    protected void createSeriesWriter(ImageViewportModel viewportModel, SeriesOutputOptions sou) {
    if (sou instanceof ReversibleSeriesParameters) {
      seriesGenerator = new MprRenderSeries(viewportModel, sou);
    } else {
      seriesGenerator = new MprDerivedSeriesGenerator(viewportModel, sou);
    }
  }

  protected LocalizerSeriesGenerator newSeriesTask(SeriesOutputOptions sou, SeriesParameters sP) {
      LocalizerSeriesGenerator task = new LocalizerSeriesGenerator(sP.getViewportModel(), sou);
      return task;
  }

  /**
   * Looks up the thumbnail of the main accessor's current image view at the same viewing section
   * index as vm.
   */
  protected ScrollableViewingSection getSection(ImageViewportModel vm, ModelAccessor ma) {
    int sectionIndex = vm.getViewingSection().getViewingSectionIndex();
    ScrollableViewingSection result = ma.getMainAccessor().getCurrentImageView().getThumbnail(sectionIndex);
    return result;
  }

    private void resetFeatures(ImageViewport imageViewport) {
        getFrameFeature().setNavigationPointsVisible(false, imageViewport);
    }

    /**
     * Applies the same index and highlight flag to every curved MPR line graphic of the viewport's
     * current image view; generateSeries passes -1 and false to clear them.
     */
    private void setFrameState(ImageViewport imageViewport, int currentIndex, boolean highlighted) {
    for (CurvedMPRLineGraphicObject state : CurvedMprUtils.collectStates(imageViewport.getViewer().getCurrentImageView()))
    {
        state.setHighlightedIndex(currentIndex);
        state.setHighlighted(highlighted);
    }
  }

  private void setFrameIndex(ImageViewport imageViewport, int currentIndex) {
      getFrameFeature().scrollCurve(imageViewport, currentIndex, 0, false);
  }

    protected CurvedMprMouseHandler getMouseFeature() {
        return CurvedMprMouseHandler.getInstance();
    }

    /**
     * Shared navigation instance used by setFrameIndex and resetFeatures; protected so a subclass
     * can supply another.
     */
    protected CurvedMprNavigation getFrameFeature() {
        return CurvedMprNavigation.getInstance();
    }


  /**
   * Saves the state that stopSeries restores, chosen by the same three-way test: the curve point
   * index for a curved view, a copy of the curve points for CurvedMprModel data, and otherwise the
   * navigator value.
   */
  @Override
  public void startSeries(ImageViewportModel viewportModel) {
      if (viewportModel.getDicomInformation().getImageStateModel().getDicomInformation().isCMPR()) {
          savedNavigatorValue = CurveState.getPointIndex();
      }
      else if (viewportModel.getDicomInformation() instanceof CurvedMprModel)
      {
          // Copied into a new list so the snapshot does not share the list object returned by
          // CurveState.
          savedPoints = new ArrayList<Point3d>(getPoints());
      }
      else {
          savedNavigatorValue = viewportModel.getViewingSection().getScrollModel().getValue();
      }
  }

  @Override
  public void stopSeries(final ImageViewportModel viewportModel) {
      // Restoration is deferred to the event dispatch thread and reads the saved fields when it
      // runs; the viewport kind is tested again at that time.
      SwingTool.runLaterOnEdt(new Runnable() {
        public void run() {
            if (viewportModel.getDicomInformation().getImageStateModel().getDicomInformation().isCMPR()) {
                setFrameIndex(CurvedMprUtils.findViewport(viewportModel), savedNavigatorValue);
                resetFeatures(CurvedMprUtils.findViewport(viewportModel));
            }
            else if (viewportModel.getDicomInformation() instanceof CurvedMprModel)
            {
                ModelAccessor ma = viewportModel.getViewingSection().getViewerModel().getViewerContext();
                ScrollableViewingSection vs = getSection(viewportModel, ma);
                // Sets the curve back to the snapshot from startSeries, then refreshes the
                // viewports.
                CurvedMprMouseHandler.getInstance().setCurve(vs, savedPoints);
                ToolBox2.refreshViewports(ma);
            }
            else {
                viewportModel.getViewingSection().getScrollModel().setValue(savedNavigatorValue);
            }
        }
      });
  }

    // offset of the current curve start from the saved one along the displacement direction, in scroll steps
    protected double computeDistance(ModelAccessor modelAccessor) {
        // Projects both start points onto the unit direction from savedStartPoint to the saved
        // first point. Example: a saved first point of (10,0,0) and a savedStartPoint of (4,0,0)
        // give direction (1,0,0). With the current start at (13,0,0) the offset is 13 - 10 = 3,
        // and a scroll range of 1.5 returns 2.0.
        List<Point3d> points = getPoints();
        ImageViewport viewport = getViewport(modelAccessor);
        final double pointSpacing = getScrollRange(viewport);
        Point3d currentStartPoint = points.get(0);
        Point3d localizer001StartPoint = savedStartPoint;
        Point3d savedFirstPoint = savedPoints.get(0);
        final Point3d displacement = new Point3d(savedFirstPoint);
            final Point3d negVector = new Point3d(localizer001StartPoint); negVector.scale(-1);
            displacement.add((negVector));
        Vector3d dir = new Vector3d(displacement); dir.normalize();

        Vector3d sV = new Vector3d(savedFirstPoint);
        double dot1 = sV.dot(dir);
        // Flipping the direction when the saved first point projects negatively makes s1 the
        // non-negative distance of that point along it.
        Vector3d dir1 = new Vector3d(dir); if (dot1 < 0) dir1.scale(-1);
        double s1 = sV.dot(dir1);

        Vector3d sNP = new Vector3d(currentStartPoint);
        double s2 = sNP.dot(dir1);
        double dist = (s2-s1);
        // The absolute value drops the sign of the offset, and a scroll range of 0.0 returns 0
        // instead of dividing.
        return Math.abs(Double.compare(0, pointSpacing) != 0 ?  dist/pointSpacing : 0   );
    }

    /**
     * Curve points come from CurveState's static state, so they reflect whatever curve is current
     * at call time.
     */
    protected List<Point3d> getPoints() {
        return CurveState.getCurvePoints();
    }

    protected double getScrollRange(ImageViewport viewport) {
        return viewport.getImage().getNavigatorModel().getScrollRange();
    }

    protected ImageViewport getViewport(ModelAccessor modelAccessor) {
        return CurvedMprMouseHandler.getInstance().findViewportOf(modelAccessor.getMainAccessor());
    }


}
