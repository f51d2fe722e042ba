/*
 * Keeps a spine graphic object's image index and SOP instance UID in step with the image shown in
 * its viewport. The constructor takes the viewer, annotation group and spine from a binding,
 * remembers the spine's series UID, and registers a cutlines listener in the ViewerBean event
 * group at once. The viewport change listener itself is attached only by registerListener. On a
 * change start or an image change, images from other series are ignored, and unregisterListener
 * reverses both registrations.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorTools;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChange;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChangeListener;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Listens for viewport changes and updates the image index and SOP instance UID of the spine
 * graphic object when an image of its series is shown.
 */
public class SpineLabellingViewportListener implements ViewportChangeListener
{

    private static final Logger LOG = LoggerFactory.getInstance("jx.viewer.features.spineLabelling.spineLabellingViewportListener");

    private ImageViewport viewer = null;
    private AnnotationGroup annotationState = null;
    private SpineLabellingGraphicObject spineState = null;
    /**
     * Set in the constructor from the spine's series and compared with the series of each shown
     * image.
     */
    private String seriesUid = "";
    /**
     * Owned by this listener: it is created and registered in the constructor and unregistered in
     * unregisterListener.
     */
    private SpineLabellingCutlinesViewportListener listener;

    public SpineLabellingViewportListener(SpineLabellingBinding binding,
                                          SpineAnnotationCreator annotationCreator,
                                          SpineLabelRemover labelRemover) {
        this.viewer = binding.getViewerComponent();
        this.annotationState = binding.getStateModel();
        this.spineState = binding.getCutlines();

        seriesUid = spineState.getSeries().getSeriesInstanceUID();
        listener = new SpineLabellingCutlinesViewportListener(spineState, binding,
                new SpineLabellingRemapper(annotationCreator, labelRemover));
        // REGISTRAR is static, so replacing it affects every listener constructed afterwards.
        REGISTRAR.register(RVEventGroup.ViewerBean, listener);
    }

    @Override public void onChangeStart(ViewportChange viewportChange) {
        updateLabelsForImage(viewportChange);
    }

    /**
     * The change argument is not read; everything comes from the viewer's current state.
     */
    private void updateLabelsForImage(ViewportChange change) {

        // retrieve the image shown by the viewer, whose UID and index are applied below
        DicomImage image = viewer.getImage();
        // With no image shown there is nothing to take an index or UID from.
        if (image == null) {
            return;
        }

        // Only images of the spine's own series update its index and UID.
        if (!isSameSeries(image)) {
            return;
        }

        // Labelling
        final int vbIndex = viewer.getModel().getIndex();
        final int vsIndex = viewer.getModel().getViewingSection().getViewingSectionIndex();
        LOG.debug(" >>>>>>>>>>> SpineLabellingViewportListener.showImage(): Updating VS/VP " + vsIndex + "/" +
                vbIndex);

        // Make sure SopUid is updated
        final int vbIndex2 = INDEX_RESOLVER.resolveIndex(viewer.getModel());
        final String sopUid = viewer.getImage().getSopInstanceUid();
        applyViewportState(spineState, vbIndex2, sopUid);
        // When the spine is synchronised, the viewer's cutline state is set to this listener's
        // annotation group after the spine is updated.
        if (spineState.isSynchronised()) {
            viewer.getRenderSettings().setCutlineState(annotationState);
        }
    }

    private boolean isSameSeries(DicomImage image) {
        String currentSeriesId = image.getImageStateModel().getDicomInformation().getSeries().getSeriesInstanceUID();
        return seriesUid.equals(currentSeriesId);
    }

    private void applyViewportState(SpineLabellingGraphicObject spine, int index, String sopUid) {
        spine.setSopInstanceUid(sopUid);
        spine.setImageIndex(index);
    }

    /**
     * Change end and image load leave the spine alone; only change start and image change update
     * it.
     */
    @Override public void onChangeEnd(ViewportChange viewportChange) {

    }

    @Override public void onImageChanged(ViewportChange viewportChange) {
        updateLabelsForImage(viewportChange);
    }

    @Override public void onImageLoaded(ViewportChange viewportChange) {

    }

    /**
     * Wraps the static CurvedMPREditorTools lookup. Replacing INDEX_RESOLVER changes the index
     * that every listener stores.
     */
    protected static class ViewportIndexResolver {
        public int resolveIndex(ImageViewportModel model) {
            return CurvedMPREditorTools.getSeriesIndex(model);
        }
    }

    protected static ViewportIndexResolver INDEX_RESOLVER = new ViewportIndexResolver();

    protected static class ViewerEventRegistrar {
        public void register(RVEventGroup group, NamedPropertyListener listener) {
            EventRegistry.register(group, listener);
        }

        public void unregister(RVEventGroup group, NamedPropertyListener listener) {
            EventRegistry.unregister(group, listener);
        }
    }

    /**
     * Static and replaceable, and shared by the constructor and unregisterListener of every
     * instance.
     */
    protected static ViewerEventRegistrar REGISTRAR = new ViewerEventRegistrar();


    public void registerListener() {
        // Until this is called, no viewport change reaches the listener, even though the cutlines
        // listener is already registered.
        viewer.getModel().addChangeListener(this);
    }

    /**
     * Detaches this listener from the viewer model and removes the cutlines listener from the
     * ViewerBean group.
     */
    public void unregisterListener() {
        viewer.getModel().removeChangeListener(this);
        REGISTRAR.unregister(RVEventGroup.ViewerBean, listener);
    }

    public ImageViewport getViewer()
    {
        return viewer;
    }

    public SpineLabellingBinding getViewportState() {
        // Builds a new binding on each call from the stored viewer, group and spine, so two calls
        // give distinct objects with the same contents.
        return new SpineLabellingBinding(viewer, annotationState, spineState);
    }

}
