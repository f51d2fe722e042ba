/*
 * Builds and refreshes the enhancement chart for one selected ROI curve. Each refresh reads the
 * selection's shared annotation data, clears the diagram model and rebuilds it: the selected curve
 * first, then the other series' curves, then the axes, a background and a draggable time cursor.
 * The normalization mode comes from the viewer's active thumbnail, and when no mode applies the
 * chart is hidden. Both the settings listener and a change listener on the selection's shared data
 * call refresh. The updating flag stops nested refreshes while ROI statistics are written back
 * into image states.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.SharedAnnotationData;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramController;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramModel;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramMargins;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramPosition;
import com.fenvonor.jiveX.viewer.components.chart.graph.CurveGroup;
import com.fenvonor.jiveX.viewer.components.chart.graph.CurveSeries;
import com.fenvonor.jiveX.viewer.components.chart.graph.GradientFill;
import com.fenvonor.jiveX.viewer.components.chart.graph.Legend;
import com.fenvonor.jiveX.viewer.components.chart.graph.LineElement;
import com.fenvonor.jiveX.viewer.components.chart.graph.ValueRange;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Liefert die interne Chartansteuerung des Enhancement-Charts 
 * 
 */
public class PerfusionCurveController
{
   private static final Logger logger = LoggerFactory.getInstance("jx.viewer.features.perfusion");

   /**
    * Dialog that holds the chart panel and the statistics panel; each refresh ends by repainting
    * it.
    */
   private PerfusionDialog chart;

   /**
    * Its model state is the CurveGroup set in the constructor; addCurve and addAxes cast the state
    * back to CurveGroup.
    */
   private DiagramController container;

   private PerfusionChartSettings settings;

   /**
    * Empty until setSelection is called; while it is empty, refresh hides the chart.
    */
   private Optional<PerfusionCurveInfo> selection;

   /**
    * Optionaler Verweis auf den angebundenen Viewer
    */
   private Optional<MainAccessor> viewer;

   /**
    * Cursor added by the previous refresh; addCursor unregisters it and may copy its anchor to the
    * new cursor.
    */
   private Optional<PerfusionDiagramCursorItem> lastCurve;
   
   /**
    * Read and written only through the synchronized accessors.
    */
   private boolean updating;
   
   /**
    * Kept as one instance so that hasListener and removeListener find the same object that refresh
    * registered.
    */
   private PropertyChangeListener changeListener;
   
   /**
    * Starts as PERCENTAGE and is replaced on each refresh where determineMode returns a non-null
    * mode.
    */
   private CurveGroup.NormalizationMode mode;
   
   public PerfusionCurveController(Window parent, Optional<MainAccessor> imageViewer)
   {
      // Must exist before the refresh call at the end of the constructor, because refresh
      // registers this listener.
      this.changeListener = event -> refresh();
      this.selection = Optional.empty();
      this.viewer = Optional.empty();
      this.lastCurve = Optional.empty();
      this.updating = false;
      mode = CurveGroup.NormalizationMode.PERCENTAGE;
      this.viewer = imageViewer;
      
      this.container = new PerfusionDiagramFactory();
      DiagramModel model = this.container.getModel();

      // Darstellung der Kurven
      CurveGroup group = new CurveGroup();
      // Later code casts the model state to CurveGroup, so it has to be installed before any
      // curves are added.
      model.setState(group);

      // Chartcontroller aufrufen, liefert das Chartpanel
      PerfusionControllerFactory chartPanel = (PerfusionControllerFactory) this.container.getPanel();

      // Randgroesse
      model.setMargins(new DiagramMargins(5, 5, 80, 80));

      this.settings = new PerfusionChartSettings();
      this.chart = new PerfusionDialog(this.settings, chartPanel, parent); 
      // The panel's mouse handler is cast to PerfusionController, which fails with a
      // ClassCastException for any other handler type.
      final PerfusionController cp =
         (PerfusionController)chartPanel.createMouseHandler(model);
      cp.setPerfusionView(this.settings);
      // Every settings change rebuilds the chart.
      this.settings.addListener(event -> refresh());
      // With no selection yet, this first refresh takes the else branch: the panel is hidden and
      // the settings are marked dirty.
      this.refresh();
   }

   /**
    * Takes the shared data through PerfusionHelper.getOrCreateState and removes changeListener
    * only if it is registered there.
    */
   void detachListener()
   {
      if (this.selection.isPresent())
      {
         SharedAnnotationData data = PerfusionHelper.getOrCreateState(this.selection.get());
         if (data.hasListener(this.changeListener))
         {
            data.removeListener(this.changeListener);
         }
      }
   }

   void refresh()
   {
      // Returns at once while updateRoiTypes pushes statistics into image states, so listener
      // callbacks fired by that work do not rebuild the chart halfway through.
      if (isUpdating())
      {
         return;
      }
      CurveGroup.NormalizationMode newMode = determineMode();
      // The chart is drawn only when there is a selection, it has perfusion state, and the active
      // series is a subtraction or dynamic time series.
      if (this.selection.isPresent() && PerfusionHelper.hasState(this.selection.get()) && newMode != null)
      {
         SharedAnnotationData data = PerfusionHelper.getOrCreateState(this.selection.get());
         // The hasListener check keeps repeated refreshes from registering the same listener more
         // than once.
         if (!data.hasListener(this.changeListener))
         {
            data.addListener(this.changeListener);
         }
         setMode(newMode);
         updateRoiTypes();
         // Clears the old elements before rebuilding; otherwise curves, axes and cursors would
         // pile up on each refresh.
         this.container.getModel().clearElements();
         this.container.getPanel().refresh();
         hideLegend();
         if (isValidCurve(data))
         {
            this.settings.setDirty(false);
            this.chart.refreshContent();
            PerfusionData curve = (PerfusionData) data.getData();
            // Taken over every series before any curve is added, so all curves share one value
            // range.
            ValueRange range = computeValueRange();
            addCurve(curve, true, range);
            addOtherCurves(range);
            // Runs after both addCurve steps because it normalizes the CurveGroup that already
            // holds every curve.
            addAxes(curve);
            updateAxisFormat();
            this.container.getPanel().setVisible(true);
            this.chart.getStatsPanel().setVisible(true);
         }
         else
         {
            // The panel was cleared above but its visibility is left as it was; only the settings
            // are marked dirty.
            this.settings.setDirty(true);
            this.chart.refreshContent();
         }
      }
      else
      {
         this.container.getPanel().setVisible(false);
         // Removes the model state entirely rather than only its elements.
         this.container.getModel().resetState();
         this.container.getPanel().refresh();
         hideLegend();
         this.settings.setDirty(true);
         this.chart.refreshContent();
      }
      this.chart.repaint();
   }

   boolean isValidCurve(SharedAnnotationData data)
   {
      if (data.hasData() && data.getData() instanceof PerfusionData)
      {
         PerfusionData curve = (PerfusionData) data.getData();
         // Both counts must be at least 2; for example, 3 curve values with 1 time point gives
         // false.
         return curve.getCurveCount() > 1 && curve.getTimePointCount() > 1;
      }
      return false;
   }

   void setMode(CurveGroup.NormalizationMode mode)
   {
      this.mode = mode;
      // The warning is shown only in difference mode and is hidden for every other mode.
      this.chart.setWarningShown(this.mode == CurveGroup.NormalizationMode.ABSOLUTE_DIFFERENCES);
   }

   /**
    * Ermittelt den Darstellungsmodus aus der aktiven Serie, null wenn keine Zeitserie angezeigt wird
    */
   protected CurveGroup.NormalizationMode determineMode()
   {
      if (this.viewer.isPresent())
      {
         // Example: a thumbnail whose collection holds a loaded time-series image and is detected
         // as IS_SUBTRACTION gives ABSOLUTE_DIFFERENCES; the same collection detected as
         // IS_DYNAMIC gives PERCENTAGE; any other status gives null.
         ScrollableViewingSection section = this.viewer.get().getCurrentImageView().getActiveThumbnail();
         if (section != null && section.getLayoutModel().hasImages())
         {
            ImageCollection collection = section.getLayoutModel().getImageCollection();
            boolean timeSeries = collection.asList().stream().anyMatch(this::isTimeSeriesImage);
            SeriesStatusDetector.SeriesStatus type = createClassifier().detectStatus(collection);
            if (timeSeries && type == SeriesStatusDetector.SeriesStatus.IS_SUBTRACTION)
            {
               return CurveGroup.NormalizationMode.ABSOLUTE_DIFFERENCES;
            }
            if (timeSeries && type == SeriesStatusDetector.SeriesStatus.IS_DYNAMIC)
            {
               return CurveGroup.NormalizationMode.PERCENTAGE;
            }
         }
      }
      return null;
   }

   protected SeriesStatusDetector createClassifier()
   {
      // Protected, so a subclass can supply another detector.
      return new SeriesStatusDetector(new DynamicContrastCriteria());
   }

   void updateAxisFormat()
   {
      // Maps the chart mode onto the legend value mode and writes the settings only when the value
      // differs.
      switch (this.mode)
      {
         case ABSOLUTE:
            if (Legend.LegendValueMode.ABSOLUTE != this.settings.getValueMode())
            {
               this.settings.setValueMode(Legend.LegendValueMode.ABSOLUTE);
            }
            break;
         case ABSOLUTE_DIFFERENCES:
            if (Legend.LegendValueMode.DIFFERENCES_ABSOLUTE != this.settings.getValueMode())
            {
               this.settings.setValueMode(Legend.LegendValueMode.DIFFERENCES_ABSOLUTE);
            }
            break;
         case PERCENTAGE:
            if (Legend.LegendValueMode.PERCENTAGE != this.settings.getValueMode())
            {
               this.settings.setValueMode(Legend.LegendValueMode.PERCENTAGE);
            }
            break;
         default:
            break;
      }
   }

   private void updateRoiTypes()
   {
      // The statistic chosen in the settings is copied to the selection and to every valid series
      // curve whose statistic differs from it.
      PerfusionCurveInfo.CurveStatistic roiType = this.settings.getStatistic();
      if (this.selection.isPresent())
      {
         this.selection.get().setStatistic(roiType);
         boolean changed = false;
         for (SharedAnnotationData data : PerfusionHelper.getAllSeriesStates(this.selection.get()))
         {
            if (isValidCurve(data))
            {
               PerfusionData curve = (PerfusionData) data.getData();
               Optional<PerfusionCurveInfo> roi = curve.getCurveInfo();
               // Curves that already use the chosen statistic are left alone and do not count as a
               // change.
               if (roi.isPresent() && curve.getCurveCount() > 0 && !roiType.equals(roi.get().getStatistic()))
               {
                  roi.get().setStatistic(roiType);
                  logger.debug("Updated ROI type for ROI " + roi.get().getId());
                  changed = true;
               }
            }
         }
         // Image states are recomputed only when at least one ROI changed.
         if (changed)
         {
            // Verhindert, dass die Aktualisierung der Bildzustaende ein erneutes Refresh ausloest
            setUpdating(true);
            updateImageStates();
            setUpdating(false);
         }
      }
   }

   private synchronized boolean isUpdating()
   {
      return this.updating;
   }

   private synchronized void setUpdating(boolean updating)
   {
      this.updating = updating;
   }

   private void updateImageStates()
   {
      if (this.viewer.isPresent())
      {
         ImageViewerPanel imageViewer = this.viewer.get().getCurrentImageView();
         // Collects the image states of all time-series images in the current series; the null
         // filters drop empty entries before and after the time-series check.
         List<ImageState> currentStates = this.viewer.get().getStudyModel().getCurrentSeries().asList().stream()
            .filter(Objects::nonNull).filter(this::isTimeSeriesImage)
            .collect(Collectors.toList()).stream().filter(Objects::nonNull)
            .map(DicomImage::getImageState).collect(Collectors.toList());
         // Viewport states are taken only from visible viewports across every thumbnail.
         List<ImageState> visibleStates = imageViewer.getThumbnails().stream()
            .flatMap(section -> section.getLayoutModel().getViewportModels().stream())
            .filter(ImageViewportModel::isVisible)
            .map(ImageViewportModel::getImageState).collect(Collectors.toList());
         logger.debug("Updating " + visibleStates.size() + " VISIBLE ISMs...");
         // Visible states are updated first; a state that is in both lists gets its statistics
         // computed twice.
         updateGraphics(visibleStates);
         logger.debug("Updating " + currentStates.size() + " current ISMs...");
         updateGraphics(currentStates);
      }
   }

   protected boolean isTimeSeriesImage(DicomImage image)
   {
      return TimeSeriesManager.getInstance().isLoaded(image);
   }

   private void updateGraphics(List<ImageState> states)
   {
      for (ImageState state : states)
      {
         // Only PerfusionRoiGraphic items in each annotation layer are touched.
         state.getInternalState().getAnnotations().stream().flatMap(layer -> layer.getGraphics().stream())
            .filter(graphic -> graphic instanceof PerfusionRoiGraphic).map(graphic -> (PerfusionRoiGraphic) graphic)
            .forEach(graphic -> {
               // The frame is taken from the state's pixel view before the statistics are
               // recomputed.
               graphic.setImageFrame(state.getPixelView());
               graphic.updateStatistics();
            });
      }
   }

   private ValueRange computeValueRange()
   {
      if (this.selection.isPresent())
      {
         List<SharedAnnotationData> allData = PerfusionHelper.getAllSeriesStates(this.selection.get());
         // With no series states the range is null, and addCurve passes that null on to the curve
         // objects.
         if (allData.isEmpty())
         {
            return null;
         }
         // If no series is valid, the loop never runs and the result is the inverted pair
         // (Double.MAX_VALUE, -Double.MAX_VALUE).
         double maximum = -Double.MAX_VALUE;
         double minimum = Double.MAX_VALUE;
         for (SharedAnnotationData data : allData)
         {
            if (isValidCurve(data))
            {
               // The values come from getValues, so the leading zero slot in difference mode and
               // any NaN entries (stored as 0.0) count toward the range. Example: {0, 12, -3}
               // gives (-3, 12).
               double[] values = getValues((PerfusionData) data.getData());
               for (int i = 0; i < values.length; i++)
               {
                  maximum = Math.max(maximum, values[i]);
                  minimum = Math.min(minimum, values[i]);
               }
            }
         }
         return new ValueRange(minimum, maximum);
      }
      return null;
   }

   private void addOtherCurves(ValueRange range)
   {
      if (this.selection.isPresent())
      {
         // Non-selected curves get the plain stroke and no cursor.
         for (SharedAnnotationData data : PerfusionHelper.getOtherSeriesStates(this.selection.get()))
         {
            if (isValidCurve(data))
            {
               addCurve((PerfusionData) data.getData(), false, range);
            }
         }
      }
   }

   private void addAxes(PerfusionData data)
   {
      // Returns without adding axes or background when the selected series has no values.
      if (data.getCurveCount() < 1)
      {
         return;
      }
      CurveGroup group = (CurveGroup) this.container.getModel().getState();
      // Normalizes every curve in the group to the current mode; the value axis bounds then come
      // from the normalized range, not the raw values.
      group.normalize(this.mode);
      ValueRange range = group.getNormalizedRange();
      double minimum = range.getMin();
      double maximum = range.getMax();
      // Example: a normalized range of -10 to 50 gives a span of 60.
      double span = maximum - minimum;
      double tickSpacing = group.getTickSpacing();
      double[] values = getValues(data);
      long[] times = getTimes(data);
      CurveSeries timeCurve = new CurveSeries(values, times, 2, range);

      // Zeitachse
      Legend timeAxis = new Legend(0);
      timeAxis.setPosition(Legend.LegendPosition.HORIZONTAL_BOTTOM);
      timeAxis.setTitle(this.settings.getTimeAxisTitle());
      // The time axis span is the value-array length, so difference mode adds one extra slot; 4
      // samples give a span of 5.
      timeAxis.setSpan(values.length);
      timeAxis.setSource(timeCurve);
      timeAxis.setValueMode(this.settings.getTickMode());
      timeAxis.setUnit(this.settings.getTimeAxisUnit());
      timeAxis.setColor("ID_LEGEND", this.settings.getLegendColor());
      timeAxis.setFont("ID_LEGEND", this.settings.getLegendFont());
      timeAxis.setBackground("ID_LEGEND", this.settings.getTimeAxisLegendBackground());
      this.container.getModel().addElement(timeAxis);

      // Werteachse
      Legend valueAxis = new Legend(0);
      valueAxis.setPosition(Legend.LegendPosition.VERTICAL_LEFT);
      valueAxis.setTitle(this.settings.getValueAxisTitle());
      valueAxis.setSpan(span);
      valueAxis.setLowerBound(minimum);
      valueAxis.setUpperBound(maximum);
      valueAxis.setSpacing(tickSpacing);
      valueAxis.setValueMode(this.settings.getValueMode());
      valueAxis.setUnit(this.settings.getValueAxisUnit());
      valueAxis.setColor("ID_LEGEND", this.settings.getLegendColor());
      valueAxis.setFont("ID_LEGEND", this.settings.getLegendFont());
      valueAxis.setBackground("ID_LEGEND", this.settings.getValueAxisLegendBackground());
      this.container.getModel().addElement(valueAxis);

      // Hintergrund
      GradientFill background = new GradientFill(GradientFill.GradientDirection.VERTICAL);
      background.setColor("ID_COLOR1", Color.LIGHT_GRAY.brighter());
      background.setColor("ID_COLOR2", Color.LIGHT_GRAY);
      this.container.getModel().addElement(background);
   }

   private long[] getTimes(PerfusionData data)
   {
      int count = data.getCurveCount();
      int offset = getOffset();
      // Difference mode leaves slot 0 as 0. Example: 3 samples with offset 1 fill times[1] to
      // times[3].
      long[] times = new long[count + offset];
      for (int i = 0; i < count; i++)
      {
         // The division by 1000 happens before the -1 check, so any raw time from -1999 to -1000
         // becomes -1 and leaves its slot at 0.
         long time = data.getCurveValue(i).getTime() / 1000L;
         if (time != -1L)
         {
            times[i + offset] = time;
         }
      }
      return times;
   }

   /**
    * Im Differenzmodus beginnt jede Kurve mit einem zusaetzlichen Nullpunkt
    */
   private int getOffset()
   {
      // Values, times and the cursor index all shift by this same amount, which keeps them
      // aligned.
      return CurveGroup.NormalizationMode.ABSOLUTE_DIFFERENCES == this.mode ? 1 : 0;
   }

   private void addCurve(PerfusionData data, boolean selected, ValueRange range)
   {
      double[] values = getValues(data);
      PerfusionCharacteristics parameters = PerfusionAnalyzer.computeCharacteristics(data);
      Optional<PerfusionCurveInfo> roi = data.getCurveInfo();
      // Statistics columns are added only in PERCENTAGE mode and only for curves that have ROI
      // info; the selected flag marks the selected curve's column.
      if (roi.isPresent() && CurveGroup.NormalizationMode.PERCENTAGE.equals(this.mode))
      {
         Color color = roi.get().getColor();
         this.chart.getStatsPanel().addColumn(roi.get().getId(), color, parameters, selected);
      }
      CurveSeries curve = new PerfusionDescriptionItem(values, 2, range, parameters, roi);
      // Labels are shown when the settings ask for them or when the global show-all option is set.
      curve.setHighlighted(this.settings.isLabelsVisible() || PerfusionOptions.isShowAllValues());
      curve.setInterpolation(this.settings.getScale());
      ((CurveGroup) this.container.getModel().getState()).addCurve(curve);
      if (selected)
      {
         // The selected curve gets the highlight stroke so it stands out from the other series.
         curve.setStroke("ID_CURVE", this.settings.getHighlightStroke());
      }
      else
      {
         curve.setStroke("ID_CURVE", this.settings.getCurveStroke());
      }
      curve.setFont("ID_VALUE", this.settings.getLabelFont());
      if (roi.isPresent())
      {
         Color color = roi.get().getColor();
         curve.setColor("ID_CURVE", color);
         curve.setColor("ID_VALUE", color);
      }
      else
      {
         curve.setColor("ID_CURVE", this.settings.getCurveColor());
         curve.setColor("ID_VALUE", this.settings.getLabelColor());
      }
      curve.setColor("ID_FOCUS", Palette.getColor(Palette.FOCUS));
      curve.setFont("ID_TOOLTIP", this.settings.getTooltipFont());
      this.container.getModel().addElement(curve);
      // Only the selected curve gets a cursor, so each rebuild has at most one.
      if (selected)
      {
         addCursor(curve, data);
      }
   }

   private void addCursor(CurveSeries curve, PerfusionData data)
   {
      double position;
      if (this.viewer.isPresent())
      {
         DicomImage image = this.viewer.get().getCurrentImageSlice().getImage();
         // The cursor sits on the time point of the image now shown in the viewer, shifted by the
         // offset; with offset 1, time point index 2 maps to curve index 3.
         position = curve.positionAt(TimeSeriesManager.getInstance().getTimePointIndex(image) + getOffset());
      }
      else
      {
         // With no viewer attached, the relative position 0.5 is used.
         position = 0.5;
      }
      PerfusionDiagramCursorItem cursor = new PerfusionDiagramCursorItem(LineElement.LineOrientation.VERTICAL,
         new DiagramPosition(DiagramPosition.PositionType.RELATIVE, position), true, 2);
      // The cursor line takes the curve colour and falls back on the curve colour from the
      // settings.
      cursor.setColor("ID_LINE", curve.getColor("ID_CURVE").orElse(this.settings.getCurveColor()));
      // The value label uses the shared label colour, label font and a background from the
      // settings.
      cursor.setStroke("ID_LINE", this.settings.getCursorStroke());
      cursor.setColor("ID_VALUE", this.settings.getLabelColor());
      cursor.setFont("ID_VALUE", this.settings.getLabelFont());
      cursor.setBackground("ID_VALUE", this.settings.getCursorValueBackground());
      // The curve is attached as the cursor's data mapping; the next refresh reads it to tell
      // whether the same curve is shown again.
      cursor.setDataMapping(curve);
      Optional<PerfusionCurveInfo> roi = data.getCurveInfo();
      if (roi.isPresent())
      {
         cursor.setLabel(roi.get().getId());
      }
      cursor.setViewer(this.viewer);
      cursor.setDraggable(true);
      // The cursor gets the same offset as the arrays, so that dragging it maps back to the right
      // time point.
      cursor.setOffset(getOffset());
      this.container.getModel().addElement(cursor);
      // Position des bisherigen Cursors uebernehmen, wenn er zur selben Kurve gehoert
      if (this.lastCurve.isPresent())
      {
         // The old cursor's listener is removed first, even when its anchor is not reused.
         this.lastCurve.get().unregisterListener();
         Optional<?> previousCurve = this.lastCurve.get().getDataMapping();
         if (previousCurve.isPresent() && previousCurve.get() instanceof CurveSeries
            && ((CurveSeries) previousCurve.get()).getId() == curve.getId())
         {
            cursor.setAnchor(this.lastCurve.get().getAnchor());
         }
      }
      // Recorded so the next refresh can compare curve ids and keep the cursor position.
      this.lastCurve = Optional.of(cursor);
   }

   private double[] getValues(PerfusionData data)
   {
      int count = data.getCurveCount();
      int offset = getOffset();
      // Example in difference mode with intensities {5, NaN}: the result is {0, 5, 0}, because the
      // leading slot and NaN entries both stay 0.0.
      double[] values = new double[count + offset];
      for (int i = 0; i < count; i++)
      {
         double value = data.getCurveValue(i).getIntensity();
         if (!Double.isNaN(value))
         {
            values[i + offset] = value;
         }
      }
      return values;
   }

   PerfusionDialog getChart()
   {
      return this.chart;
   }

   PerfusionChartSettings getSettings()
   {
      return this.settings;
   }

   void setSelection(PerfusionCurveInfo selection)
   {
      // Replaces the selection without removing changeListener from the previous selection's data;
      // refresh then registers it on the new one.
      this.selection = Optional.of(selection);
      refresh();
   }

   void hideLegend()
   {
      // The statistics panel is refreshed and hidden here; addCurve adds its columns afterwards,
      // and refresh shows it again when the curve is valid.
      this.chart.getStatsPanel().refresh();
      this.chart.getStatsPanel().setVisible(false);
   }

   int getElementCount()
   {
      // After a valid refresh with no other valid series this is 5: the curve, its cursor, two
      // axes and the background.
      return this.container.getModel().getElements().size();
   }

   public void clearSelection()
   {
      // The following refresh takes the hidden-chart branch.
      this.selection = Optional.empty();
      refresh();
   }

   public boolean hasSelection()
   {
      return this.selection.isPresent();
   }
}
