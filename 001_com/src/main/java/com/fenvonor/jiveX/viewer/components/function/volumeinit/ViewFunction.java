/*
 * Sets up volume rendering in a viewing section and then drives clipping, cutting and preset
 * changes on the rendering once it is shown. startVolumeRendering checks the lock and the license,
 * may save the section layout, builds a default render state after a memory check, and starts a
 * VolumeInitThread. That thread waits for the state to finish initializing, builds the
 * VolumeRenderer, creates or reuses a one-image volume series in ViewerRegistry, renders a
 * thumbnail and preset icons, and installs the renderer on the Swing event thread. Init threads
 * observe this object, so clearVolumeModels cancels every init still pending, and a failed init
 * restores the saved layout. initVolumeRendering builds a renderer directly on the calling thread
 * for a series whose render state is already registered.
 */
package com.fenvonor.jiveX.viewer.components.function.volumeinit;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.GeometryTags;
import com.fenvonor.dicomTk.model.DicomPreview;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.presentation.DicomParser;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.imageio.BufferedImageHelper;
import com.fenvonor.imageio.jpeg2.JpegEncoder;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.events.EventDispatcher;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingBufferCache;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingException;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumePresets;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.model.registry.ViewerRegistry;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.information.ViewportInformationModel;
import com.fenvonor.rendering.annotation.style.BottomAnnotation;
import com.fenvonor.rendering.annotation.style.CenterAnnotation;
import com.fenvonor.rendering.annotation.style.TitledAnnotation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.vecmath.Matrix3d;

/**
 * Extends Observable only so running init threads can subscribe: notifying observers is how
 * pending initializations are cancelled.
 */
public class ViewFunction extends Observable {

    private static Logger actionLogger = LoggerFactory
            .getInstance("jx.client.volumerendering.actions");
    private static final Logger initLogger = LoggerFactory
            .getInstance("jx.client.vtkinit");

    private ModelAccessor modelAccessor;
    private FunctionHost2 host;
    /**
     * The layout fields below are written by saveSectionState before the section is collapsed to
     * one viewport, and read by restoreSectionState when an init thread fails.
     */
    private ImageCollection savedCollection;
    private MatrixDim savedMatrixDim;
    private int savedScrollValue;
    private List savedAnnotations;
    /**
     * Render states whose init thread has started; a thread removes its own state only after it
     * reaches its last step, and clearVolumeModels empties the list. A Vector is used because the
     * list is touched from the caller's thread and from init threads.
     */
    private Vector<VolumeRenderState> volumeModels = new Vector<VolumeRenderState>();

    private ResourceActionRegistry volumeActions;
    private IconResourceManager messages;
    private IconResourceManager rvResources;
    /** the rendering side of this function, which callers disable */
    private final VolumeFunctionRenderer renderer = new VolumeFunctionRenderer(this);

    /**
     * The action registry and both message bundles are looked up once here and reused by every
     * later call.
     */
    public ViewFunction(FunctionHost2 host) {
        this.host = host;
        modelAccessor = host.getModelAccessor();
        volumeActions = ResourceManager.getRegistry(ResourcePath.VB_VRT);
        messages = ResourceCache
                .getBundle(ResourcePath.VB_VRT_MESSAGES);
        rvResources = ResourceCache
                .getBundle(ResourcePath.VB_JIVEX_RV);
    }

    /**
     * The rendering side of this function (disable stops the renderings being set up).
     */
    public VolumeFunctionRenderer getRenderer() {
        return renderer;
    }

    public void startVolumeRendering(ViewingSectionModel section) {
        startVolumeRendering(null, false, section);
    }

    public void startVolumeRendering() {
        startVolumeRendering(null, false, null);
    }

    public void startVolumeRendering(VolumeRenderState model,
                                     ViewingSectionModel section) {
        startVolumeRendering(model, false, section);
    }

    public void startVolumeRendering(final VolumeRenderState model,
                                     boolean replace) {
        startVolumeRendering(model, replace, null);
    }

    public void startVolumeRendering(final VolumeRenderState model) {
        startVolumeRendering(model, false, null);
    }

    /**
     * Every other overload ends here. A null model means a default state is built from the
     * section's collection, and a null section means the workspace's active display model is used
     * and its layout is saved first.
     */
    public void startVolumeRendering(final VolumeRenderState model,
                                     boolean replace, ViewingSectionModel section) {

        // A locked active element or a missing volume-rendering license ends the call silently,
        // before any state is touched.
        if (modelAccessor.getWorkspaceModel().getActiveElement().isLocked()) {
            return;
        } else if (!LicenseManager.getInstance().isVolumeRenderingAllowed()) {
            return;
        } else {
            host.getFunctionHandler().refreshFunctions();

            // Only the implicitly chosen active section has its layout recorded; cancelInit
            // restores whatever layout was saved last.
            if (section == null) {
                section = modelAccessor.getWorkspaceModel()
                        .getActiveDisplayModel();
                saveSectionState(section);
            }

            VolumeRenderState tempModel = model;
            if (tempModel == null) {
                tempModel = createDefaultModel(section);
            }
            // A null state means the memory checks in createDefaultModel failed, and in that case
            // the section keeps its layout.
            if (tempModel != null) {
                // The section is forced to a single unlocked viewport without scout lines, so
                // viewport 0 is the one that receives the rendering.
                section.setMatrixDimension(1, 1);
                section.setLockedMode(false);
                section.setShowScouts(false);
                ImageViewportModel viewport = section.getViewportModel(0);
                // The state is listed and the thread subscribed before it starts, so a
                // clearVolumeModels call made right after this still reaches the new thread.
                volumeModels.add(tempModel);
                VolumeInitThread initThread =
                        new VolumeInitThread(tempModel, viewport, replace);
                addObserver(initThread);
                initThread.start();
            }
        }
    }

    /**
     * Returns null when either memory check fails; the user is told through a section annotation
     * or an error dialog, both posted to the event thread.
     */
    private VolumeRenderState createDefaultModel(
            final ViewingSectionModel viewingSectionModel) {

        final ImageCollection collection = viewingSectionModel
                .getImageCollection();

        // calculate preset memory
        long presetMemory = 0;

        // Assumes two bytes per voxel and takes the first image's size for every slice. For
        // example, 200 slices of 512 by 512 give 200 * 512 * 512 * 2 = 104,857,600 bytes, which
        // the division below turns into a request of 100 MB; integer division rounds down, so
        // anything under 1 MB requests 0.
        long requiredBufferMemory = (long) (collection.size()
                * collection.getImage(0).getImageState().getPixelDataState().getWidth()
                * collection.getImage(0).getImageState().getPixelDataState().getHeight() * 2.0);
        if (!MemoryManager.requestMemory(requiredBufferMemory / 1024 / 1024)) {
            // The annotation is applied with invokeLater, so the section is changed on the Swing
            // event thread whatever thread called this.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    viewingSectionModel.applyAnnotation(new TitledAnnotation(
                            rvResources.getResourceString("mprnotenoughmemory")));
                }
            });
            return null;
        }

        try {
            // The value returned here becomes the preset memory handed to the new render state.
            presetMemory = VolumeRenderingSupport.checkMemoryForVolume(collection);
        } catch (final VolumeRenderingException e) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    VolumeRenderingSupport.showMemoryError(e);
                }
            });
            return null;
        }
        // Only the first image's modality decides the preset. The match on "MR" is exact and
        // case-sensitive and also accepts a null modality, so every other value, null included,
        // gets the CT preset.
        final String modality = collection.first().modality;
        VolumeRenderState model;

        if ("MR".equals(modality)) {
            model = new VolumeRenderState(modelAccessor, collection,
                    "Active MR", presetMemory);
        } else {
            model = new VolumeRenderState(modelAccessor, collection,
                    "CT Angio 3", presetMemory);
        }
        return model;
    }

    /**
     * One thread per started rendering. Each step is followed by a check of the volatile cancelled
     * flag, and the thread returns as soon as it is set. A cancel through update only stops
     * further steps; cancelInit, which restores the section layout, runs only when this thread
     * itself fails.
     */
    private class VolumeInitThread extends Thread implements Observer {
        private final VolumeRenderState model;
        private final ImageViewportModel viewport;
        private ImageCollection collection;

        /**
         * Left package-private because the installing runnable, which runs on the event thread,
         * reads it after run has assigned it.
         */
        VolumeRenderer renderer = null;
        private final boolean replaceExisting;

        private volatile boolean cancelled = false;

        public VolumeInitThread(final VolumeRenderState model,
                                final ImageViewportModel viewport, boolean replaceExisting) {
            super("InitVolumeRenderingThread");
            this.model = model;
            this.viewport = viewport;
            this.replaceExisting = replaceExisting;
        }

        @Override
        public void run() {

            // Stays set while this init runs; only the final step of a fully completed run clears
            // it.
            VolumeRenderingBufferCache.setMemoryResetPending(true);

            // The volume-rendering action is disabled on the event thread so no second rendering
            // can be started from it while this one initializes.
            final BaseAction vrAction = ResourceManager.getRegistry(
                    ResourcePath.VB_VRT).getAction("CMD_VRT");
            SwingTool.runLaterOnEdt(new Runnable() {
                @Override
                public void run() {
                    vrAction.setEnabled(false);
                }
            });

            if (cancelled) {
                return;
            }

            // Waits on the model's own monitor, so whatever initializes the model must notify on
            // that same object. An interrupt only restarts the wait; the loop ends once the model
            // reports it is initialized or a cancel notifies on the model.
            synchronized (model) {
                while (!model.isInitialized() && !cancelled) {
                    try {
                        model.wait();
                    } catch (InterruptedException ex) {
                        continue;
                    }
                }
            }

            if (cancelled) {
                return;
            }

            // The centered initialization message marks the viewport as busy; the installing
            // runnable or cancelInit clears the busy state.
            final ViewportInformationModel informationPanelModel = viewport
                    .getViewportRendering();
            informationPanelModel
                    .applyStyle(new CenterAnnotation(messages
                            .getResourceString("INITIALIZATION_MESSAGE"),
                            false, true));
            ToolBox2.refreshViewports(modelAccessor);

            // Disabled again after the wait, because the action may have been enabled while the
            // model was initializing.
            SwingTool.runLaterOnEdt(new Runnable() {
                @Override
                public void run() {
                    if (vrAction.isEnabled()) {
                        vrAction.setEnabled(false);
                    }
                }
            });
            // A failure to build the renderer is reported as a memory error on the event thread,
            // and the section layout is restored unless a cancel has already arrived.
            try {
                renderer = new VolumeRenderer(model, viewport);
            } catch (VolumeRenderingException e) {
                actionLogger.debug(e, e);
                final VolumeRenderingException e2 = e;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        VolumeRenderingSupport.showMemoryError(e2);
                    }
                });
                if (!cancelled) {
                    cancelInit();
                }
                return;
            }

            if (cancelled) {
                return;
            }

            // the volume series is created only once per source series
            synchronized (ViewerRegistry.getInstance()) {
                if (!cancelled) {
                    Series series = model.getSeries();
                    // Without a series or images there is nothing to show, and the thread ends
                    // with no renderer installed.
                    if (series == null || !series.hasImages()) {
                        return;
                    }
                    // An existing non-empty descriptor for the series UID is reused as is;
                    // otherwise a new one-image volume collection is built below.
                    collection = ViewerRegistry.getInstance()
                            .getDescriptorByName(series.getSeriesInstanceUID());
                    if (collection == null || !collection.hasImages()) {
                        if (cancelled) {
                            return;
                        }
                        final ImageCollection source = series;

                        final DicomImage firstImage = source.getImage(0);
                        // The key derived from the first image's source UID serves as the new
                        // collection's series UID and as its descriptor key.
                        final String uid = UidGenerator
                                .getInstanceKey(firstImage.sourceUid);
                        try {
                            collection = createSeriesCollection(uid, source);
                            ViewerRegistry.getInstance()
                                    .putDescriptor(uid, collection);

                        } catch (final Exception e) {
                            actionLogger.error(e, e);
                            cancelInit();
                            return;
                        }
                        // register the new volume series
                        ViewerRegistry.getInstance().register(uid,
                                firstImage.getUid(),
                                new VolumeRenderState(model, -1L));
                    }
                }
            }

            if (cancelled) {
                return;
            }

            // createThumbnail only queues its work on the event thread, so this returns at once
            // and the thumbnail is drawn later at the viewport's size.
            createThumbnail(collection.getImage(0), renderer,
                    viewport.getViewportSize());

            if (cancelled) {
                return;
            }

            try {
                // Unlike the thumbnail, the icons are rendered with invokeAndWait, so this thread
                // blocks until every preset has been drawn. An interrupt or a failure inside the
                // runnable is only logged, and the init goes on.
                createPresetIcons(model, renderer);
            } catch (InterruptedException e1) {
                actionLogger.error(e1, e1);
            } catch (InvocationTargetException e2) {
                actionLogger.error(e2, e2);
            }

            if (cancelled) {
                return;
            }

            // Installation runs on the event thread: the viewing section gets the volume
            // collection, the viewport gets the renderer and the series name, the viewer model is
            // refreshed, and the busy state is cleared.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (replaceExisting) {
                        if (renderer != null) {
                            viewport.getViewingSection().setImageCollection(collection);
                            viewport.setRendering(renderer);
                            viewport.getRenderingHolder().getSeriesInfo().setSeries(
                                    model.getSeriesName());
                            modelAccessor.getMainAccessor().getViewerModel()
                                    .refresh();
                            informationPanelModel.setBusy(false);
                        }
                    } else {
                        if (renderer != null) {
                            viewport.getViewingSection().setImageCollection(collection);
                            viewport.setRendering(renderer);
                            viewport.getRenderingHolder().getSeriesInfo().setSeries(
                                    model.getSeriesName());
                            modelAccessor.getMainAccessor().getViewerModel()
                                    .refresh();
                            informationPanelModel.setBusy(false);
                        }
                    }
                }
            });

            if (cancelled) {
                return;
            }

            // These steps run right after the installation is queued, so they may finish before
            // the event thread has installed the renderer. They capture the clip state,
            // unsubscribe this thread, drop its state from volumeModels and clear the memory-reset
            // flag.
            renderer.freehandCaptureClip();
            deleteObserver(this);
            volumeModels.remove(model);
            VolumeRenderingBufferCache.setMemoryResetPending(false);
        }

        /**
         * Clears the busy state, deletes a renderer that was already built, and queues the layout
         * restore on the event thread; the restore uses the fields of the enclosing ViewFunction.
         */
        private void cancelInit() {
            viewport.getViewportRendering().setBusy(false);
            if (renderer != null) {
                renderer.delete();
            }
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    restoreSectionState(viewport.getViewingSection());
                }
            });
        }

        /**
         * Runs on the thread that notifies the observers. notifyAll must happen while holding the
         * model's monitor to wake the wait loop in run; without it a thread waiting for
         * initialization would never see the cancel.
         */
        @Override
        public void update(Observable o, Object arg) {
            cancelled = true;
            synchronized (model) {
                model.notifyAll();
            }
            o.deleteObserver(this);
        }
    }

    /**
     * Runs on the event thread and must be called from another thread, because invokeAndWait
     * rejects calls made on the event thread. It draws the current preset first, then switches the
     * model to each other preset of its modality and renders it at preview size. For presets A, B
     * and C with B current, it renders B, then A and C, which gives three icons. The model's
     * preset and rotation are put back afterwards.
     */
    private void createPresetIcons(final VolumeRenderState volumeRenderingModel,
                                   final VolumeRenderer volumeRenderer) throws InterruptedException,
            InvocationTargetException {

        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                long startTime = 0;
                if (initLogger.debugIsEnabled()) {
                    startTime = System.currentTimeMillis();
                }
                // preset names available for the modality
                String[] presetValues = VolumePresets
                        .getPresetNamesForModality(volumeRenderingModel
                                .getPresetNote());
                HashMap presetMap = new HashMap();
                int iconSize = modelAccessor.getWorkspaceModel().getLayout()
                        .getPreviewSize();
                Dimension dimension = new Dimension(iconSize, iconSize);
                String currentPreset = volumeRenderingModel.getPresetName();
                // A copy is taken because the preset renders can change the model's rotation, and
                // the copy is what gets restored at the end.
                Matrix3d rotation = new Matrix3d(volumeRenderingModel.getRotation());
                try {
                    BufferedImage bi = volumeRenderer
                            .createBufferedVTKImage(dimension);
                    presetMap.put(currentPreset, new ImageIcon(bi));
                    for (int i = 0; i < presetValues.length; i++) {
                        if (!presetValues[i].equals(currentPreset)) {
                            volumeRenderingModel.setPreset(presetValues[i]);
                            BufferedImage bi2 = volumeRenderer
                                    .createBufferedVTKImage(dimension);
                            presetMap.put(presetValues[i], new ImageIcon(bi2));
                        }
                    }
                } catch (VolumeRenderingException e) {
                    actionLogger.error(e, e);
                }
                // If a render fails partway, the icons drawn so far are still stored. An icon
                // cache that already exists is never replaced.
                if (!volumeRenderingModel.hasIcons()) {
                    volumeRenderingModel.setIconCache(presetMap);
                }
                volumeRenderingModel.setPreset(currentPreset);
                volumeRenderingModel.setRotation(rotation);
                if (initLogger.debugIsEnabled()) {
                    long duration = System.currentTimeMillis();
                    initLogger.debug("Time for Preset Icons: "
                            + (duration - startTime) + " ms");
                }
            }
        });

    }

    /**
     * Queued on the event thread and returns at once. The volume is rendered at the given size; a
     * model that is missing or has a custom preset skips the thumbnail. Otherwise the DICOM icon
     * image sequence is replaced by a single 256 by 256 JPEG item, and the image gets a preview
     * scaled to the thumbnail tree's size.
     */
    private void createThumbnail(final DicomImage dinfo,
                                 final VolumeRenderer volumeRenderer, final Dimension dimension) {

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                int thumbnailSize = modelAccessor.getWorkspaceModel()
                        .getThumbnailTree().getThumbnailSize();
                try {
                    BufferedImage image = volumeRenderer
                            .createBufferedVTKImage(dimension);
                    if (volumeRenderer.getModel() == null
                            || volumeRenderer.getModel().hasCustomPreset()) {
                        return;
                    }
                    DicomModuleList thumbnailSequence = dinfo.dicomObject
                            .createDicomModuleList(BaseDicomTagNames.TAG_iconImageSequence);
                    // Existing icon items are removed, so the sequence ends up holding exactly the
                    // one new thumbnail module.
                    thumbnailSequence.removeAllItems();
                    ImageModule thumbnailModule = new ImageModule();
                    int smallThumbnailSize = 256;
                    try {
                        thumbnailModule.setRows(smallThumbnailSize);
                        thumbnailModule.setColumns(smallThumbnailSize);
                        thumbnailModule.setBitsAllocated(8);
                        thumbnailModule.setBitsStored(8);
                        thumbnailModule.setPixelAspectRatio(1, 1);
                        thumbnailModule.setSamplesPerPixel(1);
                        thumbnailModule.setHighBit(7);
                        thumbnailModule.setPixelRepresentation(0);
                        thumbnailModule.setPhotometricInterpretation("ARGB");
                    } catch (InvalidDataException e1) {
                        actionLogger.error("creating VTK thumbnail icon failed:"
                                + e1.getMessage());
                        // Thats ok we continue
                    }
                    // The preview for the thumbnail tree is scaled from this 256-pixel image, not
                    // from the full render, so 256 pixels is its highest source resolution.
                    BufferedImage thumnailImage = BufferedImageHelper.getScaledImage(
                            smallThumbnailSize, image);
                    thumbnailModule.setPixelDataBytes(JpegEncoder.encode(
                            thumnailImage, 1.0f));
                    thumbnailSequence.insertItem(thumbnailModule);
                    DicomPreview thumbnail = new DicomPreview();
                    thumbnail.previewSize = thumbnailSize;
                    thumbnail.image = BufferedImageHelper
                            .getClippedScaledImage(thumbnailSize, thumnailImage);
                    dinfo.getImageStateModel().getDicomInformation().setDicomPreview(thumbnail);
                    // Reached only when the thumbnail was built; the early return for a custom
                    // preset leaves the interactive flag as it is.
                    volumeRenderer.getModel().setInteractive(true);
                } catch (VolumeRenderingException e) {
                    actionLogger.error(e + ": "
                            + "Not enough memory to create Thumbnail-Tree-Icon");
                    VolumeRenderingSupport.showMemoryError(e);
                }
            }
        });

    }

    /**
     * Builds a one-image collection that stands for the volume. The first source image's DICOM
     * object is cloned under the given series UID and parsed with caching and swapping turned off.
     * A blank ARGB preview, fresh SOP UID, source frame count, maximum value, position and zoom
     * are set, and the image state is switched to VTK volume rendering. It must be called off the
     * event thread because of the invokeAndWait below.
     */
    public ImageCollection createSeriesCollection(String sliceUid,
                                                  ImageCollection source) throws InvalidDataException,
            LessMemoryException, CommonDicomException {

        ImageCollection coll = new ImageCollection();

        DicomImage firstImage = source.getImage(0);

        DicomObject obj = (DicomObject) firstImage.dicomObject.clone();
        obj.getSeriesModule().setSeriesInstanceUID(sliceUid);

        MemoryFlags mf = new MemoryFlags();
        mf.setCacheEnabled(false);
        mf.setSwapEnabled(false);

        DicomParser parser = new DicomParser(obj, new CodecInformation(), mf);
        DicomImage dinfo = parser.getDicomImage();
        int iconSize = modelAccessor.getWorkspaceModel().getThumbnailTree()
                .getThumbnailSize();
        DicomPreview thumbnail = new DicomPreview();
        thumbnail.previewSize = iconSize;
        thumbnail.image = new BufferedImage(iconSize, iconSize,
                BufferedImage.TYPE_INT_ARGB);
        dinfo.getImageStateModel().getDicomInformation().setDicomPreview(thumbnail);
        // Frame count and maximum value come from the collection's first entry, while the DICOM
        // data, position and zoom come from image 0.
        dinfo.frameCount = source.first().numberOfFrames;
        dinfo.maxValue = source.first().maxValue;
        dinfo.seriesInstanceUid = sliceUid;
        dinfo.sopInstanceUid = UidGenerator.generateUid();
        dinfo.sourceUid = firstImage.sourceUid;
        // dinfo.dicomObject gets a second clone of obj, not the parser's object, so it keeps the
        // new series UID set above.
        dinfo.dicomObject = (DicomObject) obj
                .clone();
        // Only rows, columns and the geometry tags are set on the new image.
        Vector allTags = new Vector();
        allTags.add(BaseDicomTagNames.TAG_rows);
        allTags.add(BaseDicomTagNames.TAG_columns);
        allTags.addAll(GeometryTags.getGeometryTags());
        dinfo.setTags(allTags);
        dinfo.modality = firstImage.modality;
        dinfo.setPosition(firstImage.getPosition());
        dinfo.isCopy = true;
        dinfo.dicomObject.getImageModule().removeVisusNoPixelFlag();
        dinfo.getImageStateModel().setZoomValues(firstImage.getZoomValues());

        modelAccessor.getMainAccessor().getImageWorkspace().resetWorkspace();
        ImageState imageState = new ImageState(firstImage.getImageState());
        imageState.getInternalState().reset();
        imageState.setRenderMode(ImageState.RenderMode.VTK_VOLUME_RENDERING);
        imageState.setSeries(dinfo);
        // The smallest of the three spacings becomes the isotropic zoom. For example, spacings
        // 0.7, 0.7 and 1.25 give a zoom of 0.7 in both axes, with pixel aspect and display ratio
        // forced to 1:1.
        double[] spacings = MPRUtilities.getPixelSpacing(source);
        double spacing = Math.min(Math.min(spacings[0], spacings[1]),
                spacings[2]);
        PixelDataState state = new PixelDataState(imageState.getPixelDataState());
        state.setZoom(spacing, spacing);
        state.setPixelAspect(1.0d, 1.0d);
        imageState.getDisplayArea().setPixelRatio(1.0d, 1.0d);
        imageState.setPixelDataState(state);
        dinfo.setImageState(imageState);
        coll.addImageNoSort(dinfo.getImageStateModel().getDicomInformation());
        // The insertion runs on the event thread and this method waits for it; any failure is
        // rethrown as an unchecked IllegalStateException carrying the cause's text.
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // insert into image list
                    modelAccessor.getMainAccessor().getImageList()
                            .insertImage(parser, null, null);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException("insert into imagelist failed" + e);
        }
        // The new image is shown and shares its linked state with the source series' first image.
        dinfo.getImageState().setVisible(true);
        dinfo.getImageState().setLinkedState(
                firstImage.getImageState().getLinkedState());
        return coll;
    }

    /**
     * Flips the dialog's visibility. When the dialog is shown, a focus-gained event is fired for
     * the active display model, or for section 0 of the first image viewer if there is none, and
     * the dialog is repainted.
     */
    public void toggleSeriesGenerator() {

        SeriesGeneratorDialog generatorDialog = SeriesGeneratorDialog
                .getInstance(modelAccessor.getMainAccessor());
        boolean newVisible = (!generatorDialog.isVisible());
        generatorDialog.setVisible(newVisible);
        if (newVisible) {
            ViewingSectionModel section = modelAccessor.getWorkspaceModel()
                    .getActiveDisplayModel();
            if (section == null) {
                section = modelAccessor.getWorkspaceModel().getFirstImageViewer()
                        .getSection(0);
            }
            EventDispatcher.fire(FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED, section);
            generatorDialog.repaint();
        }
    }

    /**
     * The clipping box and freehand clipping exclude each other: turning the box on turns freehand
     * clipping off, unticks its action and resets the cursor. A locked viewport or one without a
     * volume renderer is ignored, and each change fires an orientation event so the viewport
     * redraws.
     */
    public void toggleClippingBox(boolean selected) {
        ImageViewportModel viewport = modelAccessor.getWorkspaceModel()
                .getActiveElement();
        if (viewport != null) {
            VolumeRenderer rendering = viewport.getVolumeRenderer();
            if (viewport.isLocked() || rendering == null) {
                return;
            }
            VolumeRenderState model = rendering.getModel();
            if (selected) {
                if (!model.isClippingBoxEnabled()) {
                    CursorChangeListener cursorManager = getCursorManager();
                    cursorManager.onCursorChanged(CursorFactory
                            .getDefaultCursor());
                    if (model.isFreehandClippingEnabled()) {
                        model.setFreehandClippingEnabled(false);
                        volumeActions.getAction("CMD_VRT_ENABLEFREEHANDCLIPPING").setSelected(false);
                    }
                    model.setClippingBoxEnabled(true);
                }
                viewport.firePropertyOrientation();
            } else {
                model.setClippingBoxEnabled(false);
                viewport.firePropertyOrientation();
            }
        }
    }

    /**
     * Resets the clipping box, unticks both clipping actions and resets the cursor; it does
     * nothing without an unlocked active viewport that has a volume renderer.
     */
    public void disableClipping() {
        ImageViewportModel viewport = modelAccessor.getWorkspaceModel()
                .getActiveElement();
        if (viewport == null || viewport.isLocked()) {
            return;
        }
        if (viewport.getVolumeRenderer() == null) {
            return;
        }
        CursorChangeListener cursorManager = getCursorManager();
        cursorManager.onCursorChanged(CursorFactory.getDefaultCursor());
        viewport.getVolumeRenderer().getModel().resetClippingBox();
        volumeActions.getAction("CMD_VRT_ENABLEFREEHANDCLIPPING").setSelected(false);
        volumeActions.getAction("CMD_VRT_SHOWCLIPPINGBOX").setSelected(false);
        viewport.firePropertyOrientation();
    }

    /**
     * Mirrors toggleClippingBox: turning freehand clipping on turns the box off, unticks its
     * action and sets the knife cursor, and turning it off brings back the default cursor.
     */
    public void toggleFreehandClipping(boolean selected) {
        ImageViewportModel viewport = modelAccessor.getWorkspaceModel()
                .getActiveElement();
        if (viewport != null) {
            CursorChangeListener cursorManager = getCursorManager();
            VolumeRenderer rendering = viewport.getVolumeRenderer();
            if (viewport.isLocked() || rendering == null) {
                return;
            }
            VolumeRenderState model = rendering.getModel();
            if (selected) {
                if (!model.isFreehandClippingEnabled()) {
                    if (model.isClippingBoxEnabled()) {
                        model.setClippingBoxEnabled(false);
                        volumeActions.getAction("CMD_VRT_SHOWCLIPPINGBOX").setSelected(false);
                    }
                    model.setFreehandClippingEnabled(true);
                    cursorManager.onCursorChanged(CursorFactory
                            .getKnifeCursor());
                }
                viewport.firePropertyOrientation();
            } else {
                cursorManager.onCursorChanged(CursorFactory.getDefaultCursor());
                model.setFreehandClippingEnabled(false);
                viewport.firePropertyOrientation();
            }
        }
    }

    /**
     * Needs an active element. Interaction is switched off on the calling thread before the cut
     * thread starts, so input is blocked from this point until the background cut has finished and
     * turned it back on.
     */
    public void freehandCut() {
        final ImageViewportModel focusedImageViewportModel = modelAccessor
                .getWorkspaceModel().getActiveElement();
        final VolumeRenderer volumeRenderer = focusedImageViewportModel
                .getVolumeRenderer();
        if (volumeRenderer != null) {

            final CursorChangeListener cursorManager = getCursorManager();
            volumeRenderer.getModel().setInteractive(false);
            Thread freehandCutThread = new Thread(
                    "VTKFreehandCuttingThread") {
                @Override
                public void run() {
                    cursorManager.onCursorChanged(CursorFactory
                            .getWaitCursor());
                    volumeRenderer.freehandClip();
                    focusedImageViewportModel.firePropertyOrientation();
                    volumeRenderer.getModel().setInteractive(true);
                    cursorManager.onCursorChanged(CursorFactory
                            .getKnifeCursor());
                }
            };
            freehandCutThread.start();
        }
    }

    /**
     * The given viewport must already have a volume renderer. When its section has frames, the
     * same preset is also applied to the first panel of every thumbnail section, skipping panels
     * that are locked or have no volume renderer, and each updated panel is repainted.
     */
    public void setPreset(final ImageViewportModel viewport, String preset) {
        VolumeRenderState model = viewport.getVolumeRenderer().getModel();
        model.applyPreset(preset);
        viewport.firePropertyOrientation();

        if (viewport.getViewingSection().hasFrames()) {
            for (ScrollableViewingSection section : modelAccessor
                    .getMainAccessor().getCurrentImageView().getThumbnails()) {
                ImageViewport selectedViewport = section.getPanels()[0];
                if (selectedViewport.getModel().isLocked()) {
                    continue;
                } else if (selectedViewport.getModel()
                        .getVolumeRenderer() == null) {
                    continue;
                }
                VolumeRenderState selectedModel = selectedViewport
                        .getModel().getVolumeRenderer().getModel();
                selectedModel.applyPreset(preset);
                selectedViewport.repaint();
            }
        }
    }

    /**
     * Has three outcomes. While interactive with freehand clipping on, the undo runs on a
     * background thread behind a throbber message, and interaction stays off until it ends, so a
     * cut or undo still running blocks a new one. With only the clipping box on, the freehand
     * clipping is reset at once. In every other case nothing happens.
     */
    public void undoFreehandClipping() {
        final ImageViewportModel viewport = modelAccessor.getWorkspaceModel()
                .getActiveElement();
        final VolumeRenderer volumeRenderer = viewport.getVolumeRenderer();
        if (volumeRenderer == null) {
            return;
        } else if (volumeRenderer.getModel().isInteractive()
                && volumeRenderer.getModel().isFreehandClippingEnabled()) {
            final CursorChangeListener cursorManager = getCursorManager();

            final ViewportInformationModel informationPanelModel = viewport
                    .getViewportRendering();
            informationPanelModel
                    .applyStyle(new BottomAnnotation(messages
                            .getResourceString("UNDO_FREEHAND_CLIPPING_THROBBER_MESSAGE")));

            volumeRenderer.getModel().setInteractive(false);
            Thread initThread = new Thread(
                    "VTKUndoFreehandClippingThread") {
                @Override
                public void run() {
                    cursorManager.onCursorChanged(CursorFactory
                            .getWaitCursor());
                    volumeRenderer.getModel().undoFreehandClipping();
                    informationPanelModel.setBusy(false);
                    volumeRenderer.getModel().setInteractive(true);
                    cursorManager.onCursorChanged(CursorFactory
                            .getKnifeCursor());
                }
            };
            initThread.start();
        } else if (volumeRenderer.getModel().isClippingBoxEnabled()) {
            viewport.getVolumeRenderer().getModel().resetFreehandClipping();
            viewport.firePropertyOrientation();
        }
    }

    /**
     * Does nothing when no freehand points are recorded or freehand clipping is off; otherwise it
     * redoes on a background thread behind a throbber, with interaction off until the redo ends.
     */
    public void redoFreehandClipping() {
        final ImageViewportModel viewport = modelAccessor.getWorkspaceModel()
                .getActiveElement();
        final VolumeRenderer volumeRenderer = viewport.getVolumeRenderer();
        if (volumeRenderer == null
                || volumeRenderer.getModel().getFreehandPoints().isEmpty()) {
            return;
        } else if (volumeRenderer.getModel().isFreehandClippingEnabled()) {
            final CursorChangeListener cursorManager = getCursorManager();

            final ViewportInformationModel informationPanelModel = viewport
                    .getViewportRendering();
            informationPanelModel
                    .applyStyle(new BottomAnnotation(messages
                            .getResourceString("REDO_FREEHAND_CLIPPING_THROBBER_MESSAGE")));
            volumeRenderer.getModel().setInteractive(false);
            Thread initThread = new Thread(
                    "VTKRedoFreehandClippingThread") {
                @Override
                public void run() {
                    cursorManager.onCursorChanged(CursorFactory
                            .getWaitCursor());
                    volumeRenderer.getModel().redoFreehandClipping();
                    informationPanelModel.setBusy(false);
                    volumeRenderer.getModel().setInteractive(true);
                    cursorManager.onCursorChanged(CursorFactory
                            .getKnifeCursor());
                }
            };
            initThread.start();
        }
    }

    /**
     * Cursor changes go through the main viewport's display settings, which act as the cursor
     * listener for every clipping operation here.
     */
    private CursorChangeListener getCursorManager() {
        return modelAccessor.getMainAccessor().getViewport().getDisplaySettings();
    }

    /**
     * Puts back the layout captured by saveSectionState: matrix size, collection, scroll position
     * and annotations.
     */
    private void restoreSectionState(ViewingSectionModel section) {
        section.setMatrixDimension(savedMatrixDim);
        section.setImageCollection(savedCollection);
        section.getScrollModel().setValue(savedScrollValue);
        section.setAnnotationNames(savedAnnotations);
    }

    private void saveSectionState(ViewingSectionModel section) {
        savedCollection = section.getImageCollection();
        savedMatrixDim = section.getMatrixDim();
        savedScrollValue = section.getScrollModel().getValue();
        savedAnnotations = section.getAnnotationNames();
    }

    /**
     * Forgets the saved layout and the listed states. setChanged is needed because Observable
     * notifies only after it; notifyObservers then calls update on every subscribed init thread,
     * which cancels that thread and wakes it if it is waiting.
     */
    public void clearVolumeModels() {

        savedCollection = null;
        savedMatrixDim = null;
        savedAnnotations = null;
        for (int i = 0; i < volumeModels.size(); i++) {
            volumeModels.remove(i);
        }
        volumeModels.clear();
        setChanged();
        notifyObservers();
    }

    /**
     * Runs on the caller's thread and looks up the state registered for the series UID of image 0.
     * The memory check and renderer creation happen on the spot, and false is returned after the
     * busy state is cleared and an error is shown. On success the installation is queued on the
     * event thread, so true is returned before the renderer is in place.
     */
    public boolean initVolumeRendering(
            final ImageViewportModel imageViewportModel,
            final ImageCollection collection) {

        final ModelAccessor accessor = imageViewportModel.getViewingSection()
                .getViewerComponent();
        final ViewportInformationModel informationPanelModel = imageViewportModel
                .getViewportRendering();
        informationPanelModel
                .applyStyle(new CenterAnnotation(messages
                        .getResourceString("INITIALIZATION_MESSAGE"), false,
                        true));
        ToolBox2.refreshViewports(accessor);


        long presetMemory = 0;
        VolumeRenderState volumeRenderingModel = ViewerRegistry
                .getInstance()
                .getModel3(collection.getImage(0).seriesInstanceUid);

        try {
            presetMemory = VolumeRenderingSupport
                    .checkMemoryForVolume(volumeRenderingModel.getSeries());
        } catch (VolumeRenderingException e) {
            actionLogger.debug(e, e);
            informationPanelModel.setBusy(false);
            VolumeRenderingSupport.showMemoryError(e);
            return false;
        }

        VolumeRenderer volumeRenderer;
        try {
            // The renderer gets a new state copied from the registered one with the preset memory
            // just computed, so the registered state is not handed to the viewport.
            volumeRenderer = new VolumeRenderer(new VolumeRenderState(
                    volumeRenderingModel, presetMemory), imageViewportModel);
            volumeRenderer.freehandCaptureClip();

            Dimension dimension = imageViewportModel.getViewportSize();
            // rescale if the size of the viewport has changed
            if (volumeRenderer.getModel().getImageSize().getHeight() != dimension
                    .getHeight()
                    || volumeRenderer.getModel().getImageSize().getWidth() != dimension
                    .getWidth()) {
                double zoomFactor = VolumeRenderingSupport
                        .computeFitZoom(dimension, volumeRenderer.getModel());
                volumeRenderer.getModel().setScaleFactor(zoomFactor);
            }
            volumeRenderer.setJustResiceFlag(true);
        } catch (VolumeRenderingException e2) {
            final VolumeRenderingException e = e2;
            actionLogger.error(e, e);
            informationPanelModel.setBusy(false);
            VolumeRenderingSupport.showMemoryError(e);
            return false;
        }

        final VolumeRenderer volumeRenderer2 = volumeRenderer;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The viewport's previous rendering is reset before the new renderer and the VTK
                // 3D renderer type are set.
                imageViewportModel.getRendering()
                        .reset();
                imageViewportModel.setRendering(volumeRenderer2);
                imageViewportModel.setRendererType(RendererType.VTK_3D_RENDERER);
                accessor.getMainAccessor().getViewerModel().refresh();
                informationPanelModel.setBusy(false);
                ToolBox2.refreshViewports(accessor);
            }
        });

        return true;
    }
}
