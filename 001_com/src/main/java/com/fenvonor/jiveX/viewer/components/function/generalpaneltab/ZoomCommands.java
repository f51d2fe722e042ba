/*
 * Carries out the viewer's zoom commands. applyZoom takes a mode (5 original, 6 fit, 7 ROI, 8 true
 * size, as ZoomMenuBuilder binds them). It applies the mode first to every image state of the
 * function handler, then to the focused viewport of the active section, and then either runs a LUT
 * applier or zooms the other sections that are still loading. Each changed state sends its display
 * area as a ZOOM event through ConsensusEventRouter. The per-type helpers branch into waveform,
 * volume-rendered and curved MPR handling. Lookups and computations sit in protected methods so
 * that subclasses can replace them.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.jiveX.general.data.conference.objects.DisplayAreaToSend;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.MagniglassInteraction;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.apply.LutApplier;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.PrintSectionModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.jiveX.viewer.components.interact.ToolGlassPane;
import com.fenvonor.jiveX.viewer.components.util.RulerAdjuster;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.jiveX.viewer.imageutil.ConsensusEventRouter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Container;
import java.awt.Dimension;
import java.util.List;

public class ZoomCommands
{
   /**
    * Every debug message is built only when debug output is enabled.
    */
   private final static Logger logger = LoggerFactory.getInstance("jx.vb.functionPanel.generalPanel.zoomPanel");

   /**
    * The single way into the workspace, main accessor and function handler; every lookup below
    * goes through it.
    */
   private ModelAccessor accessor;

   public ZoomCommands(ModelAccessor appController)
   {
      this.accessor = appController;
   }

   /**
    * First switches off the VRT freehand clipping action. It then starts the panel tool on the
    * container only when the active handler is not already a MagniglassInteraction, so a repeated
    * call does not start it again.
    */
   public ToolGlassPane activateMagnifier(final Container container)
   {
      if (logger.debugIsEnabled()) {
         logger.debug("cmd_magnifyingGlass()");
      }

      final AnnotationEditor annotations = getRenderPanel();

      ResourceActionRegistry mgnf = ResourceManager.getRegistry(ResourcePath.VB_VRT);
      mgnf.getAction("CMD_VRT_ENABLEFREEHANDCLIPPING").setSelected3(false);

      if (!(annotations.getActiveHandler() instanceof MagniglassInteraction)) {
         annotations.startPanelTool(container);
      }

      return null;
   }

   /**
    * Order matters. Mode 7 stops after the ROI reset. With no focused viewport, or one without an
    * image state, nothing is reset at all. Otherwise the series states are zoomed, then the
    * focused viewer; a true result from that step or from the LUT applier ends the call before the
    * loading sections are touched.
    */
   public void applyZoom(final int mode)
   {
      if (logger.debugIsEnabled()) {
         logger.debug("cmd_zoom(" + mode + ")");
      }

      // ROI zoom is handled on its own
      final FunctionHandler panel = getFunctionPanel();

      if (zoomRoi(mode, panel)) return;

      // No ROI active - Check modes
      final ViewingSectionModel section = accessor.getWorkspaceModel().getActiveDisplayModel();
      final ImageViewportModel activeViewport = section.getFocusedViewportModel();

      if ((activeViewport == null) || !activeViewport.hasImageState()) {
         return;
      }

      // The handler is reset only once a focused image is known, and before any state changes.
      panel.reset();

      // Apply to the selected images
      if (!zoomSeries(mode, activeViewport)) return;

      // The workspace layout is marked suppressed before the focused viewport is zoomed.
      accessor.getWorkspaceLayout().setSuppressed(true);

      // Apply to the focused viewport and send the zoom event
      if (zoomViewer(mode, section)) return;

      // When the handler supports the focused image state, the LUT applier runs and the
      // loading-section step is skipped.
      if (tryFitZoom(panel, activeViewport)) return;

      // Apply to the other sections that are still loading
      if (isLoadingAtTen(activeViewport)) {
         zoomImages(mode, section);
      }
   }

   /**
    * Turns the cine loop off for every viewport of every viewing section in the grid layout.
    */
   protected void applyToAllViewers()
   {
      List<ViewingSectionModel> sections = getViewers();
      for (ViewingSectionModel section : sections) {
         enableFrames(section);
      }
   }

   protected List<ViewingSectionModel> getViewers()
   {
      return getDisplayArea().getLayoutModel().getImageViewer().getSections();
   }

   /**
    * Builds a new LutApplier for the handler and viewport each time and applies it to all.
    */
   protected void runZoomTask(final FunctionHandler panel, final ImageViewportModel viewport)
   {
      (new LutApplier(panel, viewport)).applyToAll();
   }

   /**
    * Returns true only when the handler supports the viewport's image state, in which case the
    * zoom task has already run.
    */
   private boolean tryFitZoom(FunctionHandler panel, ImageViewportModel viewport)
   {
      boolean supported = panel.supports(viewport.getImageState());
      if (supported) {
         runZoomTask(panel, viewport);
         return true;
      }
      return false;
   }


   /**
    * Only mode 7 counts as a ROI zoom; it resets the handler and sends a single click to the
    * render panel.
    */
   private boolean zoomRoi(int mode, FunctionHandler panel)
   {
      if ((mode == 7)) {
         resetRoi(panel);
         return true;
      }
      return false;
   }

   /**
    * Does nothing and returns false when the workspace disallows zoom. The state comes from the
    * section's state manager, keyed by the focused viewport's DICOM information. Mode 6 first ends
    * cine loops in all viewers before fitting. The event is sent for any mode, and the result is
    * true only when RulerAdjuster reports an adjustment.
    */
   private boolean zoomViewer(final int mode, ViewingSectionModel section)
   {
      if (isZoomAllowed()) {
         final ImageViewportModel viewport = section.getFocusedViewportModel();
         final ImageState model = section.getImageStateModelManager().getState(viewport.getDicomInformation());

         if (mode == 6) {
            applyToAllViewers();
            fitByType(viewport, model);
         }
         else if (mode == 5) {
            originalByType(viewport, model);
         }
         else if (mode == 8) {
            trueSizeByType(viewport, model);
         }

         sendZoomEvent(model);
         if (applyZoomState(model)) return true;
      }
      return false;
   }

   /** @return <code>true</code> if successful. **/
   private boolean zoomSeries(int mode, ImageViewportModel viewport)
   {
      final List<ImageState> list = getFunctionPanel().getImageStates();
      // Sizes are computed once for the display area and reused for every state in the loop.
      final List<Dimension> sizes = getViewerSizes(getDisplayArea());

      for (ImageState state : list) {
         // Each state is selected with those sizes before its mode is applied.
         getFunctionPanel().setSelection(state, sizes);

         if (mode == 6) {
            resetAndFit(viewport, state);
         }
         else if (mode == 5) {
            resetAndOriginal(viewport, state);
         }
         else if (mode == 8) {
            // Only if zoomable
            if (!isZoomEnabledFor(state)) continue;
            resetAndTrueSize(viewport, state);
         }
         // Runs for each state that passed the zoomable check, including modes other than 5, 6 and
         // 8, which change nothing in this loop.
         sendZoomEvent(state);
      }
      return true;
   }

   private List<Dimension> getViewerSizes(ScrollableViewingSection container)
   {
      return getFunctionPanel().computeSizes(container);
   }

   /**
    * Returns null when no viewport is focused; otherwise returns the series panel found by the
    * focused viewer index and that viewport's section index.
    */
   protected ScrollableViewingSection getDisplayArea()
   {
      // The scrollable panel of the focused section of the focused image viewer.
      final ImageViewportModel focused = accessor.getWorkspaceModel().getActiveElement();
      if (focused == null) return null;
      return accessor.getMainAccessor().getSeries(accessor.getWorkspaceModel().getFocusedIndex(),
            focused.getViewingSection().getViewingSectionIndex());
   }

   /**
    * Visits only sections other than the current one that are still loading. States are taken from
    * the first unblocked viewport, while the type checks use viewport 0 of that section. In mode 6
    * the section's cine loops are ended before each fit.
    */
   private void zoomImages(final int mode, ViewingSectionModel currentSection)
   {
      final ImageViewerModel display = currentSection.getImageViewer();

      // Go through the other sections of the viewer
      for (int i = 0; i < display.getSectionCount(); i++) {
         final ViewingSectionModel nextSection = display.getSection(i);
         if ((nextSection != currentSection) && nextSection.isLoading()) {
            for (ImageState model : getFunctionPanel().getImageStates(nextSection.getFirstUnblockedViewport())) {
               if (mode == 6) {
                  enableFrames(nextSection);
                  resetAndFit(nextSection.getViewportModel(0), model);
               }
               else if (mode == 5) {
                  resetAndOriginal(nextSection.getViewportModel(0), model);
               }
               else if (mode == 8) {
                  resetAndTrueSize(nextSection.getViewportModel(0), model);
               }
               sendZoomEvent(model);
            }
         }
      }
   }

   protected void enableFrames(ViewingSectionModel curSection)
   {
      // A viewport in cine loop paints only its background on the event thread, and only a paint
      // past that check ends the loop: the fit ends the loops so that the fitted images show.
      for (ImageViewportModel viewport : curSection.getViewportModels()) {
         viewport.setCineLoop(false);
      }
   }

   /**
    * Returns RulerAdjuster's result for the state and the workspace model.
    */
   protected boolean applyZoomState(final ImageState state)
   {      
      return RulerAdjuster.adjustRuler(state, accessor.getWorkspaceModel());
   }

   /**
    * Clears the desired zoom and bounds first, so the fit starts from defaults.
    */
   protected void resetAndFit(final ImageViewportModel viewport, final ImageState state)
   {      
      resetDisplay(state);
      fitByType(viewport, state);
   }

   /**
    * The display area is always reset to default. Then the first match wins, in the order
    * waveform, volume, curved MPR, so a viewport flagged both waveform and VRT is fitted only as a
    * waveform. Plain images keep just the reset.
    */
   protected void fitByType(ImageViewportModel viewport, final ImageState state)
   {
      state.getDisplayArea().resetToDefault();
      if (isWaveformFlagged(viewport)) {
         fitWaveform(state);
      }
      else if (isVolumeFlagged(viewport)) {
         fitVolume(viewport, state);
      }
      else if (isCurvedMpr(viewport)) {
         fitCurved(viewport, state);
      }
   }

   /**
    * Fits all leads, then resets the display area to default again.
    */
   protected void fitWaveform(final ImageState state)
   {      
      fitWaveformLeads(state);
      state.getDisplayArea().resetToDefault();
   }

   /**
    * Takes the fit zoom from the display area's screen size, notifies the volume state, and only
    * then reads that state's pixel spacing to zoom the display area.
    */
   protected void fitVolume(final ImageViewportModel viewport, ImageState state)
   {      
      final VolumeRenderState model = volumeStateOf(viewport);
      final Dimension target = getImageSize(state);
      final double zoom = computeVolumeZoom(target, model);

      model.notifyZoomChanged(zoom);
      state.getDisplayArea().zoomTo(model.getPixelSpacing());
   }

   /**
    * Changes the curved view's zoom, then zooms the display area to the value the model reports,
    * so that both hold the same zoom.
    */
   protected void fitCurved(final ImageViewportModel viewport, final ImageState state)
   {      
      final ViewModel model = curvedStateOf(viewport);
      final Dimension target = getImageSize(state);
      final double zoom = computeCurvedZoom(target, model);

      model.changeZoom(zoom);
      state.getDisplayArea().zoomTo(model.getZoom());
   }

   protected void resetAndTrueSize(final ImageViewportModel viewport, final ImageState state)
   {      
      resetDisplay(state);
      trueSizeByType(viewport, state);
   }

   /**
    * Sets the display area to true size first, because the volume and curved helpers derive their
    * zoom from the display area's zoom.
    */
   protected void trueSizeByType(final ImageViewportModel viewport, final ImageState state)
   {
      state.getDisplayArea().zoomToTrueSize();

      if (isVolumeFlagged(viewport)) {
         trueSizeVolume(viewport, state);
      }
      else if (isCurvedMpr(viewport)) {
         trueSizeCurved(viewport, state);
      }
   }

   protected void resetAndOriginal(final ImageViewportModel viewport, final ImageState state)
   {      
      resetDisplay(state);
      originalByType(viewport, state);
   }

   /**
    * Sets zoom one, then reuses the true-size helpers, which read the zoom just set.
    */
   protected void originalByType(final ImageViewportModel viewport, final ImageState state)
   {
      state.getDisplayArea().zoomToOne();

      if (isVolumeFlagged(viewport)) {
         trueSizeVolume(viewport, state);
      }
      else if (isCurvedMpr(viewport)) {
         trueSizeCurved(viewport, state);
      }
   }

   /**
    * Only the volume renderer's zoom changes here; the display area keeps the zoom that was set
    * before this call.
    */
   protected void trueSizeVolume(final ImageViewportModel viewport, final ImageState state)
   {      
      final VolumeRenderState model = volumeStateOf(viewport);
      final Dimension target = getImageSize(state);
      final double zoom = computeVolumeZoomFor(target, state, model);

      model.notifyZoomChanged(zoom);
   }

   protected void trueSizeCurved(final ImageViewportModel viewport, final ImageState state)
   {      
      final ViewModel model = curvedStateOf(viewport);
      final Dimension target = getImageSize(state);
      final double zoom = computeCurvedZoomFor(target, state, model);

      model.changeZoom(zoom);
   }

   protected void resetRoi(FunctionHandler panel)
   {      
      panel.reset();
      getRenderPanel().onSingleClick();
   }

   protected AnnotationEditor getRenderPanel()
   {
      
      return accessor.getMainAccessor().getViewport();
   }

   protected double computeVolumeZoom(final Dimension target, final VolumeRenderState viewState)
   {
      return VolumeRenderingSupport.computeFitZoom(target, viewState);
   }

   protected void fitWaveformLeads(ImageState state)
   {      
      WaveformUtils.fitAllLeads(state);
   }

   protected boolean isZoomAllowed()
   {      
      return accessor.getWorkspaceModel().isZoomAllowed();
   }

   /**
    * A desired zoom of -1.0 and null bounds clear any pending zoom request before a mode is
    * applied.
    */
   protected void resetDisplay(final ImageState state)
   {
      state.getDisplayArea().setDesiredZoom(-1.0);
      state.getDisplayArea().setDesiredBounds(null, null);
   }

   protected double computeCurvedZoom(Dimension target, ViewModel viewState)
   {
      return CurvedMprUtils.computeCurvedScale(target, viewState);
   }

   protected ViewModel curvedStateOf(final ImageViewportModel viewport)
   {      
      return viewport.getMprRenderer().getContext();
   }

   /**
    * Combines the display area's current zoom with the target size and the volume state.
    */
   protected double computeVolumeZoomFor(final Dimension target, final ImageState state, final VolumeRenderState viewState)
   {
      final double manual = state.getDisplayArea().getZoom();
      return VolumeRenderingSupport.computeZoomFactor(manual, target, viewState);
   }

   protected VolumeRenderState volumeStateOf(final ImageViewportModel viewport)
   {      
      return viewport.getVolumeRenderer().getModel();
   }

   protected double computeCurvedZoomFor(Dimension target, final ImageState state, ViewModel viewState)
   {
      final double manual = state.getDisplayArea().getZoom();
      return CurvedMprUtils.computeFitScale(manual, target, viewState);
   }

   protected boolean isCurvedMpr(final ImageViewportModel viewport)
   {
      return viewport.getDicomInformation() instanceof CurvedMprModel;
   }

   /**
    * Reads the VRT flag through the image state model's DICOM information, not the viewport's own
    * information.
    */
   protected boolean isVolumeFlagged(final ImageViewportModel viewport)
   {      
      return viewport.getDicomInformation().getImageStateModel().getDicomInformation().isVRT();
   }

   protected boolean isWaveformFlagged(final ImageViewportModel viewport)
   {
      return viewport.getDicomInformation().getImageStateModel().getDicomInformation().isWaveform;
   }

   protected boolean isZoomEnabledFor(final ImageState state)
   {      
      return state.getDisplayArea().isZoomable();
   }

   /**
    * Wraps the state's display area and its series UID, with null as the third argument, into a
    * ZOOM event.
    */
   protected void sendZoomEvent(final ImageState state)
   {      
      final DisplayAreaToSend area = new DisplayAreaToSend(state.getDisplayArea(), state.getSeries().getSeriesUid(), null);
      final ViewerBeanEvent ev = new ViewerBeanEvent(ViewerBeanEvent.EventType.ZOOM);
      ev.setObjectToSend(area);
      ConsensusEventRouter.dispatch(ev);
   }

   protected FunctionHandler getFunctionPanel()
   {
      return accessor.getMainAccessor().getViewerFunctions().getPanelModel().getFunctionHandler();
   }

   /**
    * True only when getZoomFactor returns exactly 10 and the viewport's section is still loading;
    * for example, a loading print section whose collection value is 10.
    */
   protected boolean isLoadingAtTen(ImageViewportModel activeViewport)
   {
      final ViewingSectionModel section = activeViewport.getViewingSection();

      return (getZoomFactor(activeViewport) == 10) && section.isLoading();
   }

   protected Dimension getImageSize(final ImageState model)
   {      
      return model.getDisplayArea().getScreenSize();
   }

   /** Returns the layout's column count, or the collection capacity for print sections and viewports with an image state. **/
   private int getZoomFactor(final ImageViewportModel viewport)
   {      
      final int layout = ViewingSectionLayoutManager.getInstance().getCurrentLayout().getColumnCount();

      final ViewingSectionModel section = viewport.getViewingSection();
      final ImageCollection collection = section.getImageCollection();

      // The print-section check comes first, so a print section uses its collection value even
      // when the viewport has an image state. A non-print viewport without a state in a 4-column
      // layout gives 4.
      if (section instanceof PrintSectionModel) {
         return collection.getApplyFunctionsTo();
      }
      else if (viewport.hasImageState()) {
         return viewport.getDicomInformation().getSeries().getApplyFunctionsTo();
      }
      return layout;
   }

   /**
    * Zooms the focused image and the other images of its series to a typed zoom value, each
    * around its own centre, and sends the zoom event of the focused image as the zoom modes do.
    */
   public void setZoom(final double zoom)
   {
      // Returns without change when no viewport is focused or the focused viewport has no image
      // state. Other states are skipped by identity so the focused one is zoomed only once, and
      // only the focused state sends an event.
      final ImageViewportModel viewport = accessor.getWorkspaceModel().getActiveDisplayModel().getFocusedViewportModel();
      if ((viewport == null) || !viewport.hasImageState()) {
         return;
      }
      final ImageState state = viewport.getImageState();
      state.getDisplayArea().zoomTo(zoom);
      for (ImageState other : getFunctionPanel().getImageStates()) {
         if (other != state) {
            other.getDisplayArea().zoomTo(zoom);
         }
      }
      sendZoomEvent(state);
   }
}
