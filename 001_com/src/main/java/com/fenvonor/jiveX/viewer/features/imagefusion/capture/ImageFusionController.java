/*
 * Drives image fusion in the viewer: it builds fusion series from source series, adds layers to
 * them, and edits the active layer's geometry, opacity and pseudo-color. Building and loading are
 * submitted to a background executor, which asks the loader for any pixel data still missing and
 * then runs registry and viewer changes on the Swing event thread through SwingTool.runOnEdt.
 * Editing methods run on the caller's thread. Each one finds a viewport, checks that it shows a
 * fusion image, and fetches the model from the registry by series uid. It then changes the active
 * layer and, when FusionSettings has alignment on, propagates that layer before refreshing.
 * FusionSettings and the panel model are kept in step with the last opacity, pseudo-color and
 * scope set here.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.capture;

import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.viewer.components.function.ResetSettings;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailEvent;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.ApplyScope;
import com.fenvonor.jiveX.viewer.features.imagefusion.FusionLayer;
import com.fenvonor.jiveX.viewer.features.imagefusion.FusionSettings;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageFusionModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageFusionModelRegistry;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageLayerConfig;
import com.fenvonor.jiveX.viewer.features.imagefusion.LayerGeometry;
import com.fenvonor.jiveX.viewer.features.imagefusion.LutMode;
import com.fenvonor.jiveX.viewer.features.imagefusion.panel.FusionPanelModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageFusionController {

    private static final Logger LOG = LoggerFactory.getInstance("jx.client.ImageFusion");

    private WorkspaceModel viewerWorkspace;
    private ImageList imageList;
    private ImageFusionModelRegistry fusionRegistry;
    /**
     * Creates fusion models from a source series and applies layers onto them.
     */
    private SecondaryCaptureBuilder layerFactory;
    /**
     * Triggers pixel-data operations and loading for source series before they are fused.
     */
    private ImageLoadingBase fusionSaver;
    private FusionPanelModel fusionView;
    /**
     * By default this is a single-thread executor, so createFusion, addLayer and loadLayer tasks
     * run one at a time in the order they are submitted.
     */
    private ExecutorService executor;

    public ImageFusionController(FusionPanelModel fusionView, WorkspaceModel viewerWorkspace, ImageList imageList) {
        this(fusionView, viewerWorkspace, imageList, new SecondaryCaptureBuilder(),
                Executors.newSingleThreadExecutor(), new ImageLoadingBase());
    }

    ImageFusionController(FusionPanelModel fusionView, WorkspaceModel viewerWorkspace, ImageList imageList,
                          SecondaryCaptureBuilder layerFactory, ExecutorService executor,
                          ImageLoadingBase fusionSaver) {
        this.viewerWorkspace = viewerWorkspace;
        this.imageList = imageList;
        // The registry is taken from the image list once, so every lookup in this class shares the
        // list's registry.
        this.fusionRegistry = imageList.getFusionRegistry();
        this.fusionView = fusionView;
        this.layerFactory = layerFactory;
        this.executor = executor;
        this.fusionSaver = fusionSaver;
    }

    /**
     * Maps the two flags onto one LutMode. When fusion is false the mode is OFF whatever multiLut
     * says. Otherwise multiLut picks MULTITIME over ONETIME.
     */
    public void setMode(boolean fusion, boolean multiLut) {
        if (!fusion) {
            FusionSettings.setLutMode(LutMode.OFF);
        } else if (multiLut) {
            FusionSettings.setLutMode(LutMode.MULTITIME);
        } else {
            FusionSettings.setLutMode(LutMode.ONETIME);
        }
    }

    public void setEnabled(boolean autoAlign) {
        // This flag gates every propagateLayer call in the editing methods below.
        FusionSettings.setAlign(autoAlign);
    }

    public void createFusion(RestoreLayersEvent evt) {
        executor.submit(() -> {
            try {
                // ensureNotExists signals an already registered fusion by throwing after it has
                // re-applied the saved state, so creation stops here.
                ensureNotExists(evt);
            } catch (IllegalStateException e) {
                // an existing fusion was restored instead
                LOG.info("Skipping fusion creation for fusion series uid " + evt.getName());
                return;
            }
            List<Series> usableSeries = new ArrayList<>(evt.getLayers().size());
            // An explicit iterator is used so layers whose series is missing can be removed from
            // the event's own list. addFusionSeries and model.restore then see only layers that
            // have a series.
            for (Iterator<ImageLayerConfig> it = evt.getLayers().listIterator(); it.hasNext(); ) {
                ImageLayerConfig layer = it.next();
                String uid = layer.getSeriesUid();
                Series series = imageList.getDicomDataModel().getSeries(uid);
                if (series == null) {
                    LOG.warn("Source series " + uid + " not found for image fusion restoration");
                    it.remove();
                    continue;
                }
                layer.setSeries(series);
                // This runs for every found series. Only series whose pixel data is still
                // incomplete are then gathered, so they can be loaded together in one call.
                fusionSaver.runOperation(uid);
                if (!series.isSeriesPixelDataComplete()) {
                    usableSeries.add(series);
                }
            }
            if (!usableSeries.isEmpty()) {
                fusionSaver.loadSeriesList(evt.getView(), usableSeries);
            }
            // Runs even when every layer was dropped; with an empty list no model is registered,
            // and refreshFusion only logs a warning.
            addFusionSeries(evt);
        });
    }

    private void addFusionSeries(RestoreLayersEvent evt) {
        try {
            SwingTool.runOnEdt(() -> {
                for (int i = 0; i < evt.getLayers().size(); i++) {
                    ImageLayerConfig layer = evt.getLayers().get(i);
                    // Only the first layer creates the fusion series, using its index shift. Every
                    // layer, the first included, is then applied on top through updateLayerOnUi.
                    if (i == 0) {
                        addLayerOnUi(new CreateLayerEvent(evt.getView(), layer.getSeries(), evt.getName(), evt.getTitle(), layer.getIndexShift()));
                    }
                    updateLayerOnUi(new AddLayerEvent(this, layer));
                }
                // Picks up the model registered during this same EDT task, through the fusion's
                // name.
                refreshFusion(evt);
            });
        } catch (InvocationTargetException | InterruptedException e) {
            LOG.error(e, e);
        }
    }

    private void refreshFusion(RestoreLayersEvent evt) {
        // The callback in applyFusionState is not run when no model exists under the name.
        if (!fusionRegistry.contains(evt.getName())) {
            LOG.warn("No fusion model created for fusion series uid " + evt.getName());
            return;
        }
        ImageFusionModel model = fusionRegistry.getModel(evt.getName());
        applyFusionState(evt, model);
    }

    private void applyFusionState(RestoreLayersEvent evt, ImageFusionModel model) {
        // Restores the saved state before the callback runs, so the callback sees the restored
        // model. The viewer holding the fusion is repainted last.
        model.restore(evt.getFusion(), evt.getLayers(), evt.getLayerGroups());
        evt.getCallback().run();
        repaintViewer(findViewerWithFusion(model));
    }

    private void ensureNotExists(RestoreLayersEvent evt) {
        // A one-element array lets the lambda pass its result out, since a lambda cannot assign a
        // local variable. It is read only after runOnEdt returns.
        boolean[] result = new boolean[1];
        try {
            SwingTool.runOnEdt(() -> {
                result[0] = fusionRegistry.contains(evt.getName());
                if (result[0]) {
                    ImageFusionModel model = fusionRegistry.getModel(evt.getName());
                    // An existing fusion is shown in the requested view and restored from the
                    // event instead of being built again.
                    setViewerImage(evt.getView(), model);
                    applyFusionState(evt, model);
                }
            });
        } catch (InvocationTargetException | InterruptedException e) {
            LOG.error(e, e);
        }
        if (result[0]) {
            throw new IllegalStateException("Fusion applied, series existed");
        }
    }

    public void addLayer(CreateLayerEvent evt) {
        executor.submit(() -> {
            // The operation is started first in both paths. When the pixel data is already
            // complete, the layer is added without loading.
            fusionSaver.runOperation(evt.getSeries().getSeriesInstanceUID());
            if (evt.getSeries().isSeriesPixelDataComplete()) {
                addLayerOnUi(evt);
                return;
            }
            fusionSaver.loadSeries(evt.getView(), evt.getSeries());
            addLayerOnUi(evt);
        });
    }

    private void addLayerOnUi(CreateLayerEvent evt) {
        try {
            SwingTool.runOnEdt(() -> {
                // The duplicate check and the registration run in the same EDT task, so two queued
                // creations with one name register only one model.
                if (fusionRegistry.contains(evt.getName())) {
                    LOG.warn("Skipping duplicate fusion series creation");
                    return;
                }
                ImageFusionModel model = layerFactory.createFusionSeries(evt.getSeries(), evt.getName(), evt.getDescription(), evt.getIndex());
                // Registration must come before refreshFusion, which looks the model up by name
                // within the same EDT task in addFusionSeries.
                fusionRegistry.register(model);
                imageList.addAll(model.getSeries());
                setViewerImage(evt.getView(), model);
            });
        } catch (InvocationTargetException | InterruptedException e) {
            LOG.error(e, e);
        }
    }

    private void setViewerImage(ViewingSectionModel viewingSection, ImageFusionModel fusion) {
        viewingSection.setImageCollection(fusion.getSeries());
    }

    public void loadLayer(AddLayerEvent evt) {
        executor.submit(() -> {
            try {
                fusionSaver.runOperation(evt.getLayer().getSeries().getSeriesInstanceUID());
                if (evt.getLayer().getSeries().isSeriesPixelDataComplete()) {
                    updateLayerOnUi(evt);
                    return;
                }
                // Loading targets the viewer that currently shows the fusion for this layer. That
                // is the model for the event's series, or the registry's active model when the
                // event has no series.
                fusionSaver.loadSeries(findViewerWithFusion(getFusionStateForLayer(evt)), evt.getLayer().getSeries());
                updateLayerOnUi(evt);
            } catch (RuntimeException e) {
                LOG.error(e, e);
            }
        });
    }

    private void updateLayerOnUi(AddLayerEvent evt) {
        try {
            SwingTool.runOnEdt(() -> {
                // The viewer is looked up before applyFusion. If the fusion is not displayed,
                // checkViewport throws and no layer is applied.
                ViewingSectionModel viewer = findViewerWithFusion(getFusionStateForLayer(evt));
                layerFactory.applyFusion(getFusionStateForLayer(evt), evt.getTarget(), evt.getLayer());
                repaintViewer(viewer);
                evt.getCallback().run();
            });
        } catch (InvocationTargetException | InterruptedException e) {
            LOG.error(e, e);
        }
    }

    public void resetFusion() {
        ImageViewportModel viewport = getFocusedViewport();
        checkViewport(viewport);
        ImageFusionModel model = getFusionState(viewport);
        // Resynchronises the model's layers, then repaints the viewing section and the thumbnail
        // tree.
        model.syncLayers();
        repaintViewer(viewport.getViewingSection());
    }

    public void selectLayer(int layerIndex) {
        ImageViewportModel viewport = getFocusedViewport();
        checkViewport(viewport);
        ImageFusionModel model = getFusionState(viewport);
        // Later calls to getActiveLayerOf act on this index. applyBatch relies on that to visit
        // each layer in turn.
        model.getSelection().setActiveLayer(layerIndex);
        viewport.getViewingSection().refreshViewports();
    }

    public void commitFusionState(WindowLevelEvent evt) {
        ImageViewportModel viewport = evt.getView();
        checkViewport(viewport);
        ImageFusionModel model = getFusionState(viewport);
        // The layer itself is not changed here; its current state is only propagated when
        // alignment is on, and the viewports are refreshed.
        FusionLayer layer = model.getActiveLayerOf(getFusionUid(viewport));
        if (FusionSettings.isAlign()) {
            model.propagateLayer(layer);
        }
        viewport.getViewingSection().refreshViewports();
    }

    public void translateFusion(TranslateEvent evt) {
        ImageViewportModel viewport = evt.getView();
        checkViewport(viewport);
        ImageFusionModel model = getFusionState(viewport);
        String fusionUid = getFusionUid(viewport);
        FusionLayer layer = model.getActiveLayerOf(fusionUid);
        LayerGeometry screenGeom = layer.getGeometry();
        LayerGeometry layerGeom = model.getSeriesLayer(fusionUid).getGeometry();
        // Converts the event's screen delta into layer units by the ratio of the series layer's
        // size to the active layer's size. For example, x = 10 with widths 512 and 256 gives dx =
        // 10 × 512 / 256 = 20.
        double dx = evt.getX() * layerGeom.getWidth() / screenGeom.getWidth();
        double dy = evt.getY() * layerGeom.getHeight() / screenGeom.getHeight();
        layer.getGeometry().translate(dx, dy);
        if (FusionSettings.isAlign()) {
            model.propagateLayer(layer);
        }
        viewport.getViewingSection().refreshViewports();
    }

    public void scaleFusion(RotateEvent evt) {
        ImageViewportModel viewport = evt.getView();
        checkViewport(viewport);
        ImageFusionModel model = getFusionState(viewport);
        FusionLayer layer = model.getActiveLayerOf(getFusionUid(viewport));
        // Rotates the active layer's geometry by the event's angle, with the same
        // propagate-then-refresh steps as the other edits.
        layer.getGeometry().rotate(evt.getAngle());
        if (FusionSettings.isAlign()) {
            model.propagateLayer(layer);
        }
        viewport.getViewingSection().refreshViewports();
    }

    public void handleScale(ScaleEvent evt) {
        ImageViewportModel viewport = evt.getView();
        checkViewport(viewport);
        ImageFusionModel model = getFusionState(viewport);
        String fusionUid = getFusionUid(viewport);
        FusionLayer layer = model.getActiveLayerOf(fusionUid);
        LayerGeometry screenGeom = layer.getGeometry();
        LayerGeometry layerGeom = model.getSeriesLayer(fusionUid).getGeometry();
        // Uses the same screen-to-layer scaling as translateFusion, so a drag of a given size on
        // screen changes the layer by the matching amount.
        double dx = evt.getX() * layerGeom.getWidth() / screenGeom.getWidth();
        double dy = evt.getY() * layerGeom.getHeight() / screenGeom.getHeight();
        // The handle picks both the zoom method and the signs. Corners negate x on the left and y
        // on the top. The top and left edges negate both components. For example, bottom-left with
        // dx = 20 and dy = 6 calls zoomByDominantAxis(-20, 6). If no handle flag is set, nothing
        // is zoomed, but propagation and refresh still run.
        if (evt.isBottomLeft()) {
            screenGeom.zoomByDominantAxis(-dx, dy);
        } else if (evt.isBottom()) {
            screenGeom.zoomByHeight(dx, dy);
        } else if (evt.isBottomRight()) {
            screenGeom.zoomByDominantAxis(dx, dy);
        } else if (evt.isRight()) {
            screenGeom.zoomByWidth(dx, dy);
        } else if (evt.isTopRight()) {
            screenGeom.zoomByDominantAxis(dx, -dy);
        } else if (evt.isTop()) {
            screenGeom.zoomByHeight(-dx, -dy);
        } else if (evt.isTopLeft()) {
            screenGeom.zoomByDominantAxis(-dx, -dy);
        } else if (evt.isLeft()) {
            screenGeom.zoomByWidth(-dx, -dy);
        }
        if (FusionSettings.isAlign()) {
            model.propagateLayer(layer);
        }
        viewport.getViewingSection().refreshViewports();
    }

    public void resetGeometry() {
        ImageViewportModel viewport = getFocusedViewport();
        checkViewport(viewport);
        ImageFusionModel model = getFusionState(viewport);
        FusionLayer layer = model.getActiveLayerOf(getFusionUid(viewport));
        LayerGeometry geom = layer.getGeometry();
        // Resets the active layer's own transform only; other layers change only through
        // propagation when alignment is on.
        geom.resetTransform();
        if (FusionSettings.isAlign()) {
            model.propagateLayer(layer);
        }
        viewport.getViewingSection().refreshViewports();
    }

    public void refreshOpacity() {
        ImageViewportModel viewport = getFocusedViewport();
        checkViewport(viewport);
        // Opacity is stored as a fraction. For example, 0.755 × 100 = 75.5, which is rounded
        // to 76.
        setOpacity((int) Math.round(getFusionState(viewport).getActiveConfig().getOpacity() * 100.0));
    }

    public void setPseudoColor(int lutType) {
        ImageViewportModel viewport = getFocusedViewport();
        checkViewport(viewport);
        ImageFusionModel model = getFusionState(viewport);
        FusionLayer layer = model.getActiveLayerOf(getFusionUid(viewport));
        // Each call builds a new LUT from the type. Settings and panel are updated after the
        // viewports are refreshed.
        layer.setLut(new PseudoColorLUT(lutType));
        if (FusionSettings.isAlign()) {
            model.propagateLayer(layer);
        }
        viewport.getViewingSection().refreshViewports();
        FusionSettings.setLutType(lutType);
        fusionView.setLutType(lutType);
    }

    public void syncPseudoColor() {
        ImageViewportModel viewport = getFocusedViewport();
        checkViewport(viewport);
        // Re-applies the active config's LUT type through setPseudoColor, which also updates
        // FusionSettings and the panel.
        setPseudoColor(getFusionState(viewport).getActiveConfig().getLutType());
    }

    public void setScope(ApplyScope scope) {
        ImageViewportModel viewport = getFocusedViewport();
        checkViewport(viewport);
        ImageFusionModel model = getFusionState(viewport);
        // Scope is stored in the model, the settings and the panel. No viewport refresh is done
        // here.
        model.getSelection().setScope(scope);
        FusionSettings.setScope(scope);
        fusionView.setApplicationState(scope);
    }

    public void setOpacity(int opacityPercent) {
        ImageViewportModel viewport = getFocusedViewport();
        checkViewport(viewport);
        ImageFusionModel model = getFusionState(viewport);
        FusionLayer layer = model.getActiveLayerOf(getFusionUid(viewport));
        // Percent is turned into a fraction for the layer and the settings, while the panel keeps
        // the percent. For example, 40 becomes 0.4. The value is not clamped here.
        layer.setOpacity(opacityPercent / 100.0);
        if (FusionSettings.isAlign()) {
            model.propagateLayer(layer);
        }
        viewport.getViewingSection().refreshViewports();
        FusionSettings.setOpacity(opacityPercent / 100.0);
        fusionView.setOpacity(opacityPercent);
    }

    public void applyBatch(ResetSettings settings) {
        ImageViewportModel viewport = getFocusedViewport();
        checkViewport(viewport);
        ImageFusionModel model = getFusionState(viewport);
        // The active layer is remembered so the finally block can restore it even if a step
        // throws. For example, with 3 layers and layer 1 active, layers 0, 1 and 2 are visited,
        // then layer 1 is selected again.
        int oldLayer = model.getSelection().getActiveLayer();
        try {
            int layerCount = model.getSelection().getLayerCount();
            for (int i = 0; i < layerCount; i++) {
                // Each helper below acts on the active layer of the focused viewport, so it must
                // be selected first. Each helper checks the viewport again on its own.
                selectLayer(i);
                if (settings.isFusionOpacity()) {
                    refreshOpacity();
                }
                if (settings.isFusionPseudoColor()) {
                    syncPseudoColor();
                }
                if (settings.isFusionGeometry()) {
                    resetGeometry();
                }
            }
        } finally {
            selectLayer(oldLayer);
        }
    }

    private String getFusionUid(ImageViewportModel viewport) {
        // The viewport's own image uid identifies the layer within the model. The series uid below
        // is the key for the registry.
        return viewport.getDicomInformation().getUid();
    }

    private String getSourceUid(ImageViewportModel viewport) {
        return viewport.getDicomInformation().getSeriesUid();
    }

    private ImageFusionModel getFusionState(ImageViewportModel viewport) {
        return fusionRegistry.getModel(getSourceUid(viewport));
    }

    private ImageFusionModel getFusionStateForLayer(AddLayerEvent evt) {
        // An event without a series falls back to the registry's active model.
        return evt.getSeries() == null ? fusionRegistry.getActiveModel() : fusionRegistry.getModel(evt.getSeries().getSeriesInstanceUID());
    }

    private ImageViewportModel getFocusedViewport() {
        ImageViewportModel viewport = viewerWorkspace.getActiveElement();
        if (viewport == null) {
            throw new IllegalArgumentException("No focused viewport found");
        }
        return viewport;
    }

    private void checkViewport(ImageViewportModel viewport) {
        // The checks run in this order because each later one reads from the viewport. A missing,
        // empty or non-fusion viewport each throws IllegalArgumentException.
        if (viewport == null) {
            throw new IllegalArgumentException("Viewport not found");
        }
        if (!viewport.hasImageState()) {
            throw new IllegalArgumentException("Viewport is empty");
        }
        if (!viewport.getDicomInformation().getImageStateModel().getDicomInformation().isFusion()) {
            throw new IllegalArgumentException("Viewport contains no fusion image");
        }
    }

    private ViewingSectionModel findViewerWithFusion(ImageFusionModel fusion) {
        // Finds the viewport that displays the fusion series' image at its last viewed position,
        // matched by that image's uid, and checks that it shows a fusion.
        ImageViewportModel viewport = viewerWorkspace.findDisplayedElement(fusion.getSeries().getImage(fusion.getSeries().getLastViewedPosition()).getUid());
        checkViewport(viewport);
        return viewport.getViewingSection();
    }

    private void repaintViewer(ViewingSectionModel viewingSection) {
        viewingSection.refreshViewports();
        ImageViewportModel viewport = viewingSection.getFocusedViewportModel();
        if (viewport != null) {
            // Sets the focused viewport's DICOM information and image state again with its own
            // current values. The null check skips this when the section has no focused viewport.
            viewingSection.getFocusedViewportModel().setDicomInformation(viewport.getDicomInformation(), viewport.getImageState());
        }
        // The thumbnail tree group is told to repaint after every viewer repaint.
        EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree, new ThumbnailEvent(ThumbnailEvent.ThumbnailEventType.REPAINT));
    }
}
