/*
 * Applies one configured hanging protocol to the viewer's workspace when the action fires.
 * actionPerformed does the work. It records the protocol as current and lets the skip checker
 * reject it. With viewport updates suspended, it sets panel states, rebuilds the viewing-section
 * matrix and, for user-defined series, regroups the images. applySeriesSettings then applies
 * per-image filters and mammo alignment and places series into free sections, after which section,
 * reference-image, function, cine and 3D settings follow. Once updates are re-enabled it restores
 * focus, refreshes thumbnails and may queue cine playback. The steps share the wasRulerAdjusted
 * and isPrevious fields and the image collections that placement fills and the later loops read.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.clahe.ScaleTransform;
import com.fenvonor.dicomTk.imaging.clahe.Translation;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageFilter;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.sequence.ReferencedImageSequence;
import com.fenvonor.dicomTk.util.ViewUtil;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.VolumeRenderSetup;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.ActionList;
import com.fenvonor.jiveX.viewer.model.imageregistration.ImageRegistrationList;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.layout.LayoutModeEvent;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomosynthesisManager;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomosynthesisRegistry;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomosynthesisState;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.ImageRegistrationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.NodeVisibility;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspacePanel;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent;
import com.fenvonor.jiveX.viewer.model.SelectSeriesAction;
import com.fenvonor.jiveX.viewer.model.UserSeriesDefinition;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.jiveX.viewer.model.imagelist.SeriesImageList;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.jiveX.viewer.model.prior.PriorImageRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * An action that applies a hanging protocol to the viewer.
 */
public class HangingProtocolAction extends ActionBase {
    /**
     * Static logger shared by all instances; only separateSeries writes to it, when a configured
     * separation method index cannot be resolved to a user-defined series.
     */
    protected static Logger log = LoggerFactory.getInstance("jx.vb.HangingProtocolAction");

    /**
     * The protocol this action applies to the viewer.
     */
    protected transient HangingProtocol protocol;

    /**
     * Built once in the constructor for this protocol. actionPerformed asks it whether the
     * protocol must be skipped for the current main study count and traverse position, and hands
     * the skip over to it together with the traversal direction.
     */
    protected transient HangingSkipChecker applier;
    /**
     * Every step reaches the main accessor, workspace model, study context and user-defined series
     * through this accessor, so it must stay valid for the life of the action.
     */
    protected transient ModelAccessor viewer;

    /**
     * Overwritten at the start of each actionPerformed from the event command. The skip checker
     * and applyFunctionSettings read it to learn whether the user is stepping backwards through
     * the protocols.
     */
    private boolean isPrevious = false;

    /**
     * Memory for ruler adjustment changes.
     */
    private boolean wasRulerAdjusted = false;

    /**
     * Read once when the class loads. Only the exact string "true" turns it on, so values such as
     * "TRUE" or "yes" leave it false. When it is on, per-image thumbnail visibility and the full
     * thumbnail tree configuration are reapplied on every protocol switch, and the thumbnail tree
     * is refreshed afterwards.
     */
    protected static boolean updateThumbnailsOnTraverse =
            "true".equals(System.getProperty("jx.vb.updateThumbnailsOnHpTraverse", "false"));
    
    /**
     * Instantiates a new hanging protocol action.
     * 
     * @param protocol the protocol this action applies
     * @param text the text to show on the menu
     * @param c the accessor of the viewer model
     */
    public HangingProtocolAction(HangingProtocol protocol, String text, ModelAccessor c) {
        // The same text becomes both the menu label and, through setCommand below, the action
        // command.
        super(text);
        this.protocol = protocol;
        this.viewer = c;

        // getDisplayManager reads this.viewer, so viewer must be assigned before this line, and
        // its main accessor must already exist when the action is constructed.
        applier = new HangingSkipChecker(getDisplayManager(), protocol);
        setCommand(text);
        // Stores the action itself as its user object, so holders of the generic action can get
        // back to this instance and its protocol.
        setUserObject(this);
    }

    /**
     * Performs the action for the hanging protocol.
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // The main accessor and workspace model are fetched before any check. Only the missing
        // main accessor is treated as a reason to stop.
        MainAccessor main = viewer.getMainAccessor();
        WorkspaceModel w = viewer.getWorkspaceModel();
        boolean thumbnailsChanged = false;

        // Without a main accessor there is no controller, image list or function panel to work
        // with, so the action leaves the viewer unchanged.
        if (main == null) {
            return;
        }

        // An image registration editor that is still active is stopped before sections are reset
        // or refilled, and the registration list is then refreshed from the workspace's
        // registration model.
        InteractiveTool tool = main.getAnnotationController().getActiveTool();
        if (tool instanceof ImageRegistrationEditor) {
            tool.stop();
            ImageRegistrationList.refresh(w.getRegistrationModel());
        }

        // The protocol becomes current and its alias is shown before the skip check, so both stay
        // set even when the checker then skips this protocol.
        main.getHangingProtocolManager().setCurrentProtocol(protocol);
        w.getImageViewer().getProtocolLabel().setProtocolName(protocol.getAlias());
        ImageList imgList = main.getImageListModel();
        FunctionPanelManager fMgr = main.getFunctionPanelManager();
        FunctionHost2 fPanel = fMgr.getFunctionController();
        ActionList actionList = fMgr.getFunctionController().getActionList();
        ImageViewerModel evb = w.getImageViewer();

        // Holds the section count from before the layout change; it is read again after the matrix
        // is rebuilt, because a new layout can change how many sections exist.
        int vsCount = evb.getViewingSectionCount();
        boolean previous;

        // The ruler adjustment is remembered and turned off for the duration of the switch.
        // applyViewerSettings later uses the remembered value to decide whether to turn it back
        // on.
        wasRulerAdjusted = w.isAdjustRuler();
        w.setAdjustRuler(false);

        // Only the command "cmd_previousHangingProtocol" counts as backward traversal. A null
        // event, as in a direct programmatic call, is treated as forward.
        if (ae != null && "cmd_previousHangingProtocol".equals(ae.getActionCommand())) {
            previous = true;
        } else {
            previous = false;
        }

        this.isPrevious = previous;

        // Let the skip checker handle a protocol that cannot be applied here
        if (applier.mustSkip(imgList.getDataModel().getMainStudyCount(),
                imgList.getTraversePosition(), protocol)) {
            // On a skip, the ruler flag is put back before delegating, so an attempt that applies
            // nothing leaves the ruler as it was. The direction is passed on so the checker knows
            // which way the user was moving.
            w.setAdjustRuler(wasRulerAdjusted);
            applier.skip(isPrevious);
            return;
        }

        // Viewport updates stay off for the whole rebuild. The finally block turns them back on
        // even when a step throws; without it every viewport would stay frozen.
        ImageViewport.setUpdatesEnabled(false);

        try {
            /*
             * Function panel state (open/close)
             */
            if (protocol.getFunctionPanelState() != null) {
                // The state strings are compared exactly: any value other than "visible" hides the
                // panel, and any value other than "enabled" unfixes it. A null setting keeps the
                // current state, as it does for nearly every optional protocol value below.
                w.setFunctionPanelVisible("visible".equals(protocol.getFunctionPanelState()), this);
            }

            /*
             * For fixed function panel
             */
            if (protocol.getFunctionPanelFixed() != null) {
                w.setFunctionPanelFixed("enabled".equals(protocol.getFunctionPanelFixed()));
            }

            if (protocol.getThumbnailTreeState() != null) {
                // The thumbnail tree state value is passed through unchanged. Navigation bars and
                // focus frame below go through the model accessor instead of the workspace model.
                w.setThumbnailTreeVisible(protocol.getThumbnailTreeState());
            }

            /* Set status of Navigation Bars */
            if (protocol.getShowNavigationBars() != null) {
                viewer.setShowNavigationBars(protocol.getShowNavigationBars());
            }

            /* Set status of Focus Frame */
            if (protocol.getShowFocusFrame() != null) {
                viewer.setShowFocusFrame(protocol.getShowFocusFrame());
            }


            // Clear annotation selection
            for (int i = 0; i < vsCount; i++) {
                // Annotation selections are cleared in every current section before the layout may
                // change, so no selection survives into a section that is reset or refilled.
                evb.getViewingSection(i).getStateManager().clearSelection();
            }

            // set the annotation color
            if (protocol.getDefaultAnnotColor() != null) {
                // The colour is not set directly. It is wrapped as an Integer in an
                // ANNOTATION_COLOR_HP event and dispatched through the global event registry for
                // listeners to apply.
                int col = protocol.getDefaultAnnotColor();
                AnnotationEvent ev = new AnnotationEvent(AnnotationEvent.Type.ANNOTATION_COLOR_HP);
                ev.setData(Integer.valueOf(col));
                EventRegistry.dispatch(ev);
            }

            /*
             * Viewing Sections and Matrix
             */
            evb.getViewingSection(0).setFocusIndex(0);
            if (protocol.getViewingSections() != null) {
                Vector categories = protocol.getViewingSections();
                int size = categories.size();
                // The layout event is dispatched only when the protocol's section layout differs
                // from the active one, so moving between protocols that share a layout does not
                // trigger a relayout.
                Layout2 mat2D = protocol.getMatrixOfViewingSections();
                Layout2 smat2D = ViewingSectionLayoutManager.getInstance().getCurrentLayout();

                if (!mat2D.equals(smat2D)) {
                    EventRegistry.dispatch(new LayoutModeEvent(mat2D));
                }
                // Walks the configured sections in order; section i of the viewer receives
                // configuration i. updateLayout runs before the dimension comparison, so the
                // comparison sees the section's current dimension.
                for (int matIndex = 0; matIndex < size; matIndex++) {
                    ViewingSectionConfig data = (ViewingSectionConfig) categories.get(matIndex);
                    MatrixDim mat = data.getMatrixDim();
                    ViewingSectionModel matrix = evb.getViewingSection(matIndex);
                    matrix.updateLayout();

                    // Only sections whose matrix dimension changes are reset here. Sections that
                    // already match keep their state, but their images are still replaced later
                    // when all sections are emptied before series placement.
                    boolean equalDimension = mat.equals(matrix.getMatrixDim());
                    if (!equalDimension) {
                        // The overlay flag and annotation list are read before resetState and
                        // written back afterwards, so a reset section keeps them while its images
                        // and dimension are replaced.
                        boolean overlay = matrix.isShowOverlays();
                        List annotations = matrix.getAnnotations();

                        // reset the section but keep its overlay and annotation settings
                        matrix.resetState();
                        matrix.setShowOverlays(overlay);
                        matrix.setAnnotations(annotations);

                        matrix.setImages(new ImageCollection());
                        matrix.setMatrixDim(mat);
                    }
                }
                // Re-read because the layout event can add or remove sections; every later loop
                // over evb uses this count.
                vsCount = evb.getViewingSectionCount();
                // The current image view is validated so the new section layout is laid out before
                // images are assigned.
                main.getCurrentImageView().validate();
            }

            /*
             * Matrix Actions
             */
            if (LicenseManager.getInstance().isMammoEnabled()) {
                // Balance mammo is written to every section, on only for an explicit TRUE. Unlike
                // most settings, a null protocol value switches it off rather than keeping the
                // previous state.
                for (int i = 0; i < vsCount; i++) {
                    ViewingSectionModel ms = evb.getViewingSection(i);
                    if ((protocol.getBalanceMammoMatrix() != null) && protocol.getBalanceMammoMatrix()) {
                        ms.setBalanceMammo(true);
                    } else {
                        ms.setBalanceMammo(false);
                    }
                }
            }

            // Becomes true when any configured series placed in a section has a CUP mode;
            // applyFunctionSettings receives the negated value.
            boolean cupModeFound = false;

            /*
             * Settings for the series
             */
            boolean additionalMainSeriesFound = separateSeries();
            // Read only after separateSeries, which may have cleared and rebuilt the data model.
            // The boolean it returns lets applySeriesSettings fill free sections even when the
            // protocol configures no sections.
            int numMainStudies = imgList.getDataModel().getMainStudyCount();

            /*
             * Give the empty matrix as target for the series. This is needed, if we load series into the grid
             * (viewing sections).
             */
            if (protocol.getViewingSections() != null) {
                // All sections are emptied so each reports itself unoccupied. applySeriesSettings
                // then fills them in study and series order, and a section takes only the first
                // series that reaches it.
                for (int m = 0; m < vsCount; m++) {
                    evb.getViewingSection(m).setImages(new ImageCollection());
                }
            }

            // Series settings and placement run per main study in index order, so series of the
            // first main study get the first claim on free sections.
            for (int imgListIndex = 0; imgListIndex < numMainStudies; imgListIndex++) {
                applySeriesSettings(imgList.getDataModel(), additionalMainSeriesFound, imgListIndex);
            }

            // Node visibility is applied once, after the series are regrouped and placed, so it
            // works on the final thumbnail tree.
            applyThumbnailTreeConfig(w);

            /*
             * Here images are assigned to viewing sections only
             */
            for (int i = 0; i < vsCount; i++) {
                // Sections that placement left empty are skipped. In the others, the first image
                // stands for the whole series: its series key selects the configuration, and its
                // mammo and position data decide the mirroring step.
                ViewingSectionModel m = evb.getViewingSection(i);
                ImageCollection col = m.getImages();
                if (col == null || col.size() == 0) {
                    continue;
                }

                DicomImage image = col.get(0);

                if (LicenseManager.getInstance().isPriorAssociationEnabled()) {
                    // Apply associated prior images
                    String str = image.getAssociationKey();
                    // With prior association licensed, the protocol's associated priors are
                    // applied for the association key of the section's first image, within the
                    // viewer's current study context.
                    HangingProtocolHelper.applyAssociatedPriors(protocol, PriorImageRegistry.getAssociations(), str,
                            viewer.getStudyContext());
                }

                /*
                 * Mammo image flip and flop
                 */
                if (LicenseManager.getInstance().isMammoEnabled()) {
                    // When mirroring is on and the first image is a mammo with a patient position,
                    // each image's section state copies the orientation from the image's colour
                    // state, which applySeriesSettings already mirrored as needed.
                    if (protocol.getMirrorLeftMammos() != null) {
                        if (protocol.getMirrorLeftMammos()) {
                            if (image.patientPosition != null) {
                                if (image.isMammo()) {
                                    int matSize = col.size();
                                    for (int j = 0; j < matSize; j++) {
                                        DicomImage aMatImage = col.get(j);
                                        m.getStateManager().getImageState(aMatImage).setOrientation(
                                                aMatImage.getColorState().getOrientation());
                                    }
                                }
                            }
                        }
                    }

                    // Auto image alignment for mammo images
                    if (protocol.getAutoImageAlignment() != null && protocol.getAutoImageAlignment()) {

                        // The main/prior flip flags are chosen by prior index: the main flags
                        // apply at index 0, the prior flags at any index above 0. Example: a LEFT
                        // image from the main study with flipMainStudyLeft set gets alignment 2
                        // (shown on the right); without the flag it gets 1. RIGHT is the mirror
                        // case. Images with other laterality are left alone.
                        int matSize = col.size();
                        for (int j = 0; j < matSize; j++) {
                            DicomImage aMatImage = col.get(j);
                            int priorIndex = imgList.getDataModel().getPriorIndex(aMatImage.studyUid);

                            // only done for mammo
                            if (aMatImage.isMammo()) {

                                String bodyPart = aMatImage.getBodyPart().getLaterality();

                                if ("LEFT".equals(bodyPart)) {
                                    if ((protocol.isFlipMainStudyLeft() && priorIndex == 0)
                                         || (protocol.isFlipPriorStudyLeft() && priorIndex > 0)) {

                                        aMatImage.getGreyState().getContext().setAlignment(2);
                                        aMatImage.getColorState().getContext().setAlignment(2);
                                        // Each continue only ends the current image's iteration
                                        // early; the LEFT and RIGHT branches cannot both apply to
                                        // one image anyway.
                                        continue;
                                    } else {
                                        aMatImage.getGreyState().getContext().setAlignment(1);
                                        aMatImage.getColorState().getContext().setAlignment(1);
                                        continue;
                                    }
                                }
                                if ("RIGHT".equals(bodyPart)) {
                                    if ((protocol.isFlipMainStudyRight() && priorIndex == 0)
                                        || (protocol.isFlipPriorStudyRight() && priorIndex > 0)) {

                                        aMatImage.getGreyState().getContext().setAlignment(1);
                                        aMatImage.getColorState().getContext().setAlignment(1);
                                        continue;
                                    } else {
                                        aMatImage.getGreyState().getContext().setAlignment(2);
                                        aMatImage.getColorState().getContext().setAlignment(2);
                                        continue;
                                    }
                                }
                                // else if body part not available don't do anything
                            }
                        }
                    }
                }

                // use the index of this series in the matrix
                SeriesConfiguration conf = protocol.getSeriesConfiguration(image.seriesKey);
                // A configuration looked up by the first image's series key applies to every image
                // in the section. Sections whose series has no configuration keep the states set
                // so far.
                if (conf != null) {
                    int matSize = col.size();
                    for (int j = 0; j < matSize; j++) {

                        DicomImage aMatImage = col.get(j);

                        // Settings below go into the image's state for this section, not the
                        // image's own grey or colour state, so the same image can look different
                        // in another section.
                        ImageState matImgState = m.getStateManager().getImageState(aMatImage);

                        // CUP mode
                        if (conf.getCupMode() != null) {
                            // The CUP mode value itself is not used here; any non-null value
                            // counts as found.
                            cupModeFound = true;
                        }

                        /*
                         * Actions and displaytype are stored in the image state.
                         */
                        HangingProtocolHelper.applySeriesActions(actionList, aMatImage, matImgState, conf);
                        // Actions and display settings from the configuration are applied before
                        // the timeline and the explicit display type below, so those explicit
                        // values are written last.
                        HangingProtocolHelper.applySeriesDisplay(matImgState, conf);

                        // Timeline -----------------------------------------------------------------------
                        if (conf.getTimeline() != null) {
                            matImgState.getDisplaySettings().setTimeline(conf.getTimeline().booleanValue());
                        }

                        // Display types are narrowed by modality before being stored. Example: a
                        // configured type 3 on a CT image becomes 0 because CT is not a NUC
                        // modality, and type 1 on CT also becomes 0. Type 3 on an image whose
                        // modality isNucModality accepts stays 3.
                        if (conf.getDisplayType() != null) {
                            int displType = conf.getDisplayType();

                            /* Display type NUC stands only for NUC Images */
                            if ((displType == 3) && !ModalityType.isNucModality(matImgState.getImage().modality)) {
                                displType = 0;
                            }

                            /* Display type 3D stands not for CT Images */
                            if ((displType == 1) && "CT".equals(matImgState.getImage().modality)) {
                                displType = 0;
                            }

                            matImgState.getDisplaySettings().setDisplayType(displType);
                        }

                        if (conf.getCineFrameRate() != null) {
                            matImgState.getDisplaySettings().setCineFrameRate(conf.getCineFrameRate());
                        }

                        /*
                         * Windowing apply/show on load.
                         */
                        if (conf.getWindowingOnLoad() != null) {
                            // The value is written both to the section and to its windowing
                            // control, so showing and applying the windowing on load agree.
                            boolean onLoad = conf.getWindowingOnLoad();
                            m.setWindowingOnLoad(onLoad);
                            m.getWindowingControl().setApplyOnLoad(onLoad);
                        }

                        // Returns true only when the static traverse flag is set and the protocol
                        // has a thumbnail tree config; in that case the tree is refreshed once
                        // updates are on again.
                        thumbnailsChanged = applyThumbnailConfig(aMatImage);
                    }
                }
            }

            /*
             * Settings of the configured viewing sections
             */
            if (protocol.getViewingSections() != null) {
                // The section settings run after all images have been assigned, because the scroll
                // position, layout and tomo slab all depend on what each section now holds.
                Vector categories = protocol.getViewingSections();
                int size = categories.size();

                for (int m = 0; m < vsCount; m++) {
                    // The configuration is looked up by the same index as the viewer section, as
                    // in the matrix rebuild above.
                    ViewingSectionConfig data = (ViewingSectionConfig) categories.get(m);

                    ViewingSectionModel matrix = evb.getViewingSection(m);

                    // Try to delete other image data wasting memory (if any)
                    releaseImageData(matrix);

                    // apply defaultWl
                    HangingProtocolHelper.applyDefaultWindowing(matrix, data);

                    // The images are read after releaseImageData, so the scroll logic below works
                    // on the collection the section now holds.
                    ImageCollection col = matrix.getImages();

                    // An explicit selected image is resolved to an index by the helper; otherwise
                    // the section scrolls to its first image.
                    if (data.getSelectedImage() != null) {
                        int selectedImageIndex = HangingProtocolHelper.getSelectedImageIndex(data, matrix);
                        matrix.getScrollModel().setValue(selectedImageIndex);
                    } else {
                        int selectedImageIndex = 0;
                        // use the first image, take care of descending sorted series
                        if (col.getSortMode() == 2) {
                            // Sort mode 2 is the descending order set up in applySeriesSettings,
                            // so the first image sits at the end. Example: with 10 images the
                            // scroll value becomes 10 - 0 - 1 = 9.
                            selectedImageIndex = col.size() - selectedImageIndex - 1;
                        }
                        matrix.getScrollModel().setValue(selectedImageIndex);

                    }

                    // Default volume transforms are applied only when no image is explicitly
                    // selected, so a configured selection is not overridden.
                    if (MPRUtilities.isVolumeRenderState(col)) {
                        if (data.getSelectedImage() == null) {
                            VolumeRenderSetup.applyDefaultTransforms(matrix, col);
                        }
                    }

                    // A section layout is applied only when both the layout and its target are
                    // configured.
                    if (data.getLayout() != null) {
                        if (data.getLayoutTarget() != null) {
                            HangingProtocolHelper.applyLayout(evb, data, matrix);
                        }
                    }

                    // Linking is on only for an explicit TRUE; a null setting unlinks the section.
                    if (data.getLinked() != null && data.getLinked()) {
                        matrix.setLinked(true);
                    } else {
                        matrix.setLinked(false);
                    }

                    // for tomosynthesis images set the slab from the protocol
                    ImageViewportModel vpModel = matrix.getFocusedViewportModel();
                    // Only the focused viewport's image is checked. For a tomo image that has a
                    // registered tomosynthesis state, the protocol's default slab is written to
                    // the grey state, colour state and registry state before the state is applied
                    // to the viewport.
                    if (vpModel != null) {
                        DicomImage im = vpModel.getImage();
                        if (im.isTomo()) {
                            String sopUID = im.getSopInstanceUid();
                            TomosynthesisState state = TomosynthesisRegistry.getInstance().getState(sopUID);
                            if (state != null) {
                                Integer defaultSlab = protocol.getTomoSlab();
                                if (defaultSlab != null) {
                                    // apply default slab
                                    im.getGreyState().setSlab(defaultSlab.intValue());
                                    im.getColorState().setSlab(defaultSlab.intValue());
                                    state.setSlab(defaultSlab.intValue());
                                }
                                // Runs even without a default slab, so the registered slab is
                                // reapplied to the viewport after the layout change.
                                state.apply(vpModel, false);
                            }
                        }
                    }
                }

                // preprocess all viewing section at once
                for (int i = 0; i < size; i++) {
                    // Preprocessing runs once per configured section, after every section has its
                    // images and settings.
                    HangingProtocolHelper.preprocessViewingSection(protocol, i, w);
                }
            }

            // Used to look up images already held in memory by SOP instance UID when resolving
            // referenced images below.
            Map sopUidImageMap = imgList.getSopUidImageMap();

            /*
             * load user defined series
             */
            ImageViewerModel memViewer = w.getImageViewer();
            // A second pass over the sections of the workspace image viewer, this time for
            // reference images and windowing on load; sections without images or without a series
            // configuration are skipped.
            int memVsCount = memViewer.getViewingSectionCount();
            for (int i = 0; i < memVsCount; i++) {

                ViewingSectionModel m = memViewer.getViewingSection(i);
                ImageCollection col = m.getImages();
                if (col == null || col.size() <= 0) {
                    continue;
                }
                DicomImage image = col.get(0);

                // use the index of this series in the matrix
                SeriesConfiguration conf = protocol.getSeriesConfiguration(image.seriesKey);
                if (conf == null) {
                    continue;
                }

                // Three reference modes are handled. SORT_MODE_0 hides the reference. SORT_MODE_2
                // shows a chosen image from a configured series. SORT_MODE_1 shows the image named
                // first in the first image's referenced image sequence.
                if (conf.getReferenceMode() != null) {
                    if (conf.getReferenceMode().equals(SeriesConfiguration.SORT_MODE_0)) {
                        // scroll bar, as default
                        m.setShowReference(false);
                    } else if (conf.getReferenceMode().equals(SeriesConfiguration.SORT_MODE_2)) {
                        // load a reference image
                        String refStudy = conf.getReferenceSeries();
                        Integer imageNr = conf.getReferenceImageNumber();

                        // The reference series is searched only within the study of the section's
                        // first image, matching the series key of each series' first image. A null
                        // or "*" reference keeps the section's own series, and series without
                        // images are passed over.
                        Series targetMatrix = image.series; // fall back, predefined value
                        if (refStudy != null && !refStudy.equals("*")) {
                            Study study = imgList.getDataModel().getStudyByUid(image.studyUid);
                            int seriesCount = study.getSeriesCount();
                            for (int seriesIdx = 0; seriesIdx < seriesCount; seriesIdx++) {
                                Series s = study.getSeriesAt(seriesIdx);
                                if (s.getImageCount() > 0) {
                                    if (s.getImage(0).seriesKey.equals(refStudy)) {
                                        targetMatrix = s;
                                        break; // break out of series loop
                                    }
                                }
                            }
                        }

                        // The configured image number is 1-based. Example: in a series of 20
                        // images, number 5 gives index 4 and number 25 keeps the fallback 19.
                        // Under sort mode 2 the index is reversed, so 4 becomes 20 - 4 - 1 = 15
                        // and 19 becomes 0. Without a number the last index is used unreversed.
                        int imageNumber = targetMatrix.size() - 1; // fallback, load last image
                        if (imageNr != null) {
                            // Use image-number (1-based!)
                            if (imageNr.intValue() - 1 < targetMatrix.size()) {
                                imageNumber = imageNr.intValue() - 1;
                            }

                            if (targetMatrix.getSortMode() == 2) {
                                imageNumber = targetMatrix.size() - imageNumber - 1;
                            }
                        }

                        DicomImage referenceImage = targetMatrix.getImage(imageNumber);

                        // An unloaded reference image is loaded through the image list before it
                        // is shown.
                        if (referenceImage.isUnloaded()) {
                            viewer.getMainAccessor().getImageListModel().loadImage(referenceImage, true, true, false);
                        }

                        // The reference image is shown with its grey state's display settings and
                        // the section is switched to reference display.
                        m.showImage(referenceImage, referenceImage.getGreyState().getDisplaySettings());
                        m.setShowReference(true);
                    } else if (conf.getReferenceMode().equals(SeriesConfiguration.SORT_MODE_1)) {

                        // load an image from the referenced image sequence
                        ReferencedImageSequence riSeq =
                                new ReferencedImageSequence(image.dicomObject.getDicomElementList());
                        // Only the first referenced item is tried. It is shown only when the SOP
                        // UID map already holds that image; otherwise nothing is loaded and the
                        // section is unchanged.
                        if (riSeq.size() != 0) { // at least one found
                            try {
                                String sopuid = riSeq.getItem(0).getReferencedSopInstanceUid();
                                if (sopUidImageMap.get(sopuid) != null) { // image is already loaded
                                    DicomImage linkedImage = (DicomImage) sopUidImageMap.get(sopuid);
                                    m.showImage(linkedImage, linkedImage.getColorState().getDisplaySettings());
                                    m.setShowReference(true);
                                }
                            } catch (NoValidValueIndexException nviex) {
                                // no referenced SOP instance UID available
                            } catch (InvalidDataException idex) {
                                // element exists but has no values
                            }
                        }
                    }
                }

                // Windowing on load is written to the section again here; this pass does not
                // update the windowing control.
                if (conf.getWindowingOnLoad() != null) {
                    m.setWindowingOnLoad(conf.getWindowingOnLoad());
                }
            }

            // Viewer settings, which include the ruler decision based on wasRulerAdjusted, come
            // first. Function, cine, function-panel and display-type settings follow in that
            // order; the cine mode set here is what the autoplay check at the end reads.
            applyViewerSettings(protocol, fMgr);

            // Receives the traversal direction and whether CUP mode is absent, so the function
            // settings can depend on both.
            HangingProtocolHelper.applyFunctionSettings(protocol, fPanel, w, isPrevious, !cupModeFound);

            applyCineSettings(protocol, fPanel);

            HangingProtocolHelper.applyFunctionPanelSettings(protocol, fPanel, w);

            // Apply displaytypes for previous selected image list cmb.
            HangingProtocolHelper.applyDisplayTypes(w, null, protocol, false, false);


            // 3D settings are applied only to sections whose first image is a volume image, using
            // that image's state in the section and whether 3D is licensed.
            for (int i = 0; i < vsCount; i++) {
                ViewingSectionModel m = evb.getViewingSection(i);
                ImageCollection col = m.getImages();
                if (col == null || col.size() == 0) {
                    continue;
                }
                DicomImage image = col.get(0);

                if (image.volumeImage) { // 3D image
                    ImageState state = m.getStateManager().getImageState(image);
                    boolean isThreed = LicenseManager.getInstance().is3DEnabled();
                    HangingProtocolHelper.apply3DSettings(state, protocol, isThreed);
                }
            }

            // Update actionlist according to hanging protocol
            List actions = fMgr.getProtocolActions();
            // Every registered protocol action is updated: the one whose command key equals this
            // protocol's alias becomes selected and all others are deselected.
            for (int i = 0; i < actions.size(); i++) {
                ActionBase protocolAction = (ActionBase) actions.get(i);
                protocolAction.setSelected(protocol.getAlias().equals(protocolAction.getActionCommandKey()));
            }

            // Listeners of the annotation controller learn about the switch through an
            // "HP_CHANGED" change event, fired while viewport updates are still off.
            AnnotationEditor view = main.getAnnotationController();
            if (view != null) {
                view.fireChange(this, "HP_CHANGED", null);

            }
        } finally {
            // Runs on both normal completion and exceptions, so viewport updates are never left
            // disabled.
            ImageViewport.setUpdatesEnabled(true);
        }

        // now stuff that can be done after the viewer is enabled again

        evb.getViewingSection(0).setFocusIndex(0);
        // The tree refresh waits until updates are enabled again; it runs only when
        // applyThumbnailConfig reported a change.
        if (thumbnailsChanged) {
            viewer.getWorkspaceModel().getThumbnailTree().refresh();
        }

        // The function panel content is repainted because its settings changed while updates were
        // off.
        fMgr.getPanel().getContent().getComponent().repaint();
        // Cleared once applyViewerSettings has used it, so the value does not linger between
        // switches.
        wasRulerAdjusted = false;
        // set the keyboard focus to the first viewport
        main.getWorkspacePanel().getViewerContainer().getViewingSectionView(0).getViewports()[0].requestFocus();
        // The thumbnail selection is synchronised with the new section contents after keyboard
        // focus has moved to the first viewport.
        evb.getThumbnailSync().syncSelection();

        // start the cine/multiframe after the cine mode is set in applyCineSettings(...)
        if ((protocol.getCineAutoPlay() != null) && protocol.getCineAutoPlay()) {
            // Autoplay needs the selected viewport to be in cine mode, as set by
            // applyCineSettings, and its image to be multiframe; otherwise nothing starts.
            ImageViewportModel vp = viewer.getWorkspaceModel().getSelectedViewport();

            if (!vp.isCineMode()) {
                // only run multiframe in cine mode 
                return;
            }

            DicomImage image = vp.getImage();
            if (image.multiframe) {
                // Playback is posted with invokeLater, so it starts only after the current event,
                // including this whole rebuild, has finished.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        viewer.getMainAccessor().getFunctionPanelManager().getFunctionController().getCineControl()
                                .play();
                    }
                });
            }
        }
    }

    /**
     * The per-image visibility is applied only when the static traverse flag is on and a config
     * exists; a null hide value leaves visibility as it was but still reports a change.
     */
    private boolean applyThumbnailConfig(DicomImage dicomImage) {
        ThumbnailTreeConfig conf = protocol.getThumbnailTreeConfig();

        if (updateThumbnailsOnTraverse && conf != null) {
            if (conf.getHideImages() != null) {
                dicomImage.setThumbnailVisible(!conf.getHideImages());
            }
            return true;
        }
        return false;
    }

    /**
     * Returns early without a config or without node visibility. Node visibility is applied on
     * every switch, but the full config is applied only when the traverse flag is set.
     */
    private void applyThumbnailTreeConfig(WorkspaceModel w) {
        ThumbnailTreeConfig conf = protocol.getThumbnailTreeConfig();
        NodeVisibility nodeVis = w.getThumbnailTree().getNodeVisibility();

        if (conf == null || nodeVis == null) {
            return;
        }

        if (conf.getNodesVisible() != null) {
            boolean visible = conf.getNodesVisible().booleanValue();
            nodeVis.setVisible(visible);
        }

        if (updateThumbnailsOnTraverse) {
            nodeVis.applyConfig(conf);
        }
    }

    /**
     * Looks the protocol list up through the main accessor on every call instead of caching it.
     */
    protected HangingProtocolList getDisplayManager() {
        return viewer.getMainAccessor().getHangingProtocolManager();
    }

    /**
     * Applies the image, sorting, mammo alignment and matrix settings of the protocol to the series of one main
     * study.
     * 
     * @param md DicomDataModel
     * @param seriesOnly boolean
     * @param imgListIndex index of the main study
     */
    protected void applySeriesSettings(DicomDataModel md, boolean seriesOnly, int imgListIndex) {

        // Walks every series of one main study. It first applies per-image filter settings from
        // the protocol chosen for each image, then series-wide sorting, mammo alignment, mirroring
        // and mammo sorting. Finally it sets the auto-select index and places the series into free
        // viewing sections.
        Study study = md.getStudy(imgListIndex);

        int seriesCount = study.getSeriesCount();
        for (int s = 0; s < seriesCount; s++) {
            Series series = study.getSeries(s);

            int num = series.getImageCount();
            for (int i = 0; i < num; i++) {
                DicomImage img = series.get(i);

                // The protocol is chosen per image, so images of another modality can take their
                // filter settings from a different protocol than this action's.
                HangingProtocol hProt = getProtocolFor(img);

                if (hProt.getApplyFunctionsTo() != null) {
                    // The series-wide apply-functions value is rewritten for each image, so the
                    // setting from the series' last image is the one that stays.
                    int applyFunctionsTo = hProt.getApplyFunctionsTo().intValue();
                    series.setApplyFunctionsTo(applyFunctionsTo);
                }

                ImageFilter plFilter = img.getColorState().getImageFilter();
                ImageFilter glFilter = img.getGreyState().getImageFilter();

                // Maps the interpolation name to a code: "PIXELREPLICATION" gives 2 and "LANCZOS"
                // gives 9. "INTERPOLATION" and any unrecognised name give 0. The same code is
                // written to the colour and grey filters.
                if (hProt.getInterpolation() != null) {
                    String ival = hProt.getInterpolation();
                    int interpolation = 0;
                    if (ival.equals("INTERPOLATION")) {
                        interpolation = 0;
                    } else if (ival.equals("PIXELREPLICATION")) {
                        interpolation = 2;
                    } else if (ival.equals("LANCZOS")) {
                        interpolation = 9;
                    }

                    plFilter.setInterpolation(interpolation);
                    glFilter.setInterpolation(interpolation);
                }

                // Existing sharpen parameters are kept and only their radius changes. Missing ones
                // are created with this radius and an amount of 0.8, which the amount block below
                // overwrites when an amount is also configured.
                if (hProt.getSharpenRadius() != null) {
                    double radius = hProt.getSharpenRadius().doubleValue();
                    Translation plTransl = plFilter.getSharpenParams();
                    if (plTransl == null) {
                        plTransl = new Translation(radius, 0.8);
                    }
                    plTransl.setRadius(radius);

                    Translation glTransl = glFilter.getSharpenParams();
                    if (glTransl == null) {
                        glTransl = new Translation(radius, 0.8);
                    }
                    glTransl.setRadius(radius);
                    
                    plFilter.setSharpenParams(plTransl);
                    glFilter.setSharpenParams(glTransl);
                }

                // When only an amount is configured and no parameters exist yet, new ones start at
                // radius 0.5 with this amount.
                if (hProt.getSharpenAmount() != null) {
                    double amount = hProt.getSharpenAmount().doubleValue();
                    Translation plTransl = plFilter.getSharpenParams();
                    if (plTransl == null) {
                        plTransl = new Translation(0.5, amount);
                    }
                    plTransl.setAmount(amount);
                    
                    Translation glTransl = glFilter.getSharpenParams();
                    if (glTransl == null) {
                        glTransl = new Translation(0.5, amount);
                    }
                    glTransl.setAmount(amount);
                    
                    plFilter.setSharpenParams(plTransl);
                    glFilter.setSharpenParams(glTransl);
                }

                // Existing CLAHE parameters keep their other values and only their clip limit
                // changes; missing ones are created from the clip limit.
                if (hProt.getCLAHEClipLimit() != null) {
                    float clip = hProt.getCLAHEClipLimit().floatValue();
                    ScaleTransform plScale = plFilter.getClaheParams();
                    if (plScale == null) {
                        plScale = new ScaleTransform(clip);
                    }
                    plScale.setClipLimit(clip);
                    
                    ScaleTransform glScale = glFilter.getClaheParams();
                    if (glScale == null) {
                        glScale = new ScaleTransform(clip);
                    }
                    glScale.setClipLimit(clip);
                    
                    plFilter.setClaheParams(plScale);
                    glFilter.setClaheParams(glScale);
                }

                // Maps the filter name to a type: "SHARPENING" gives 1 and "CLAHE" gives 2.
                // "FNONE" and any unrecognised name give 0. The type is set independently of the
                // parameters above.
                if (hProt.getFilter() != null) {

                    String fval = hProt.getFilter();
                    int filter = 0;
                    if (fval.equals("SHARPENING")) {
                        filter = 1;
                    } else if (fval.equals("CLAHE")) {
                        filter = 2;
                    } else if (fval.equals("FNONE")) {
                        filter = 0;
                    }
                    plFilter.setFilterType(filter);
                    glFilter.setFilterType(filter);
                }

            }
            // The series' first image drives the later configuration lookup, auto-select check,
            // mammo mirroring and section assignment.
            DicomImage firstSeriesImage = series.getImage(0);

            /*
             * Reverse the sort order when the image positions run against the slice direction
             */
            if (protocol.getUseAutomaticSorting() != null) {
                // Automatic sorting applies only to series with more than two images. It measures
                // the distance from the first image plane to the last, negates it for patient
                // position "HLFR", and toggles the sort mode when the result is negative. Example:
                // a distance of -5 with sort mode 1 gives mode 2. A position starting with a
                // space, or a missing plane or position, changes nothing.
                if (protocol.getUseAutomaticSorting().booleanValue()) {
                    Series target = series;
                    if (target.getImageCount() > 2) {
                        ImagePlane ip1 = target.get(0).getImagePlane();
                        ImagePlane ip2 = target.get(target.getImageCount() - 1).getImagePlane();
                        if (ip1 != null && ip2 != null) {
                            double dist = ip1.getDistance(ip2);
                            String iPos = target.get(0).patientPosition;

                            if (iPos != null) {
                                if (!iPos.startsWith(" ")) {
                                    if ("HLFR".equals(iPos)) {
                                        dist = -dist;
                                    }

                                    if (dist < 0.0) {
                                        int sm;
                                        if (target.getSortMode() == 1) {
                                            // switch to desc
                                            sm = 2;
                                        } else {
                                            // switch to asc
                                            sm = 1;
                                        }
                                        target.setSortMode(sm, true);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (LicenseManager.getInstance().isMammoEnabled()) {
                // image alignment
                if (protocol.getAutoImageAlignment() != null) {
                    if (protocol.getAutoImageAlignment().booleanValue()) {
                        // The alignment rule matches the one in actionPerformed, but also handles
                        // tomo images and treats laterality "BOTH" like LEFT. Unless tomo is
                        // disabled, tomo images use only the tomo flip flags, and only when tomo
                        // flipping is licensed; other images use the main flags at prior index 0
                        // and the prior flags above 0.
                        int num2 = series.getImageCount();
                        for (int i = 0; i < num2; i++) {
                            DicomImage aMatImage = series.getImage(i);
                            int priorIndex = md.getPriorIndex(aMatImage.studyUid);

                            // only done for mammo
                            if (aMatImage.isMammo()) {
                                ImageState imgStateGrey = aMatImage.getGreyState();
                                ImageState imgStateColor = aMatImage.getColorState();

                                boolean bodyPartRight = "RIGHT".equals(aMatImage.getBodyPart().getLaterality());
                                boolean bodyPartLeft = "LEFT".equals(aMatImage.getBodyPart().getLaterality());
                                boolean bodyPartBoth = "BOTH".equals(aMatImage.getBodyPart().getLaterality());

                                boolean isTomo = LicenseManager.getInstance().isTomoDisabled() ? false
                                        : aMatImage.isTomo();

                                // check if Main/Prior series flipping setting is active
                                boolean flipMainLeft = protocol.isFlipMainStudyLeft() && priorIndex == 0;
                                boolean flipPriorLeft = protocol.isFlipPriorStudyLeft() && priorIndex > 0;
                                boolean flipMainRight = protocol.isFlipMainStudyRight() && priorIndex == 0;
                                boolean flipPriorRight = protocol.isFlipPriorStudyRight() && priorIndex > 0;

                                boolean leftTomoTo3DFlip = false;
                                boolean rightTomoTo3DFlip = false;

                                if  (isTomo && LicenseManager.getInstance().isTomoFlipEnabled()) {
                                    leftTomoTo3DFlip = protocol.isFlipTomoStudyLeft();
                                    rightTomoTo3DFlip = protocol.isFlipTomoStudyRight();
                                }
                                
                                // Example: a LEFT tomo image with tomo flipping licensed and
                                // flipTomoStudyLeft set gets alignment 2. Without that licence it
                                // gets 1, even if flipMainStudyLeft is set, because the 2D flags
                                // apply only to non-tomo images.
                                boolean bodyPartLeftMustBeFlipped3D = isTomo && leftTomoTo3DFlip;
                                boolean bodyPartLeftMustBeFlipped2D = !isTomo && (flipMainLeft || flipPriorLeft);
                                 
                                boolean bodyPartRightMustBeFlipped3D = isTomo && rightTomoTo3DFlip;
                                boolean bodyPartRightMustBeFlipped2D = !isTomo && (flipMainRight || flipPriorRight);
                                
                                if (bodyPartLeft || bodyPartBoth) {
                                    if (bodyPartLeftMustBeFlipped3D || bodyPartLeftMustBeFlipped2D) { // Left Body part must be shown right
                                        imgStateGrey.getContext().setAlignment(2);
                                        imgStateColor.getContext().setAlignment(2);
                                    } else { // Left Body part must be shown left
                                        imgStateGrey.getContext().setAlignment(1);
                                        imgStateColor.getContext().setAlignment(1);
                                    }
                                }
                                if (bodyPartRight) {
                                    if (bodyPartRightMustBeFlipped3D || bodyPartRightMustBeFlipped2D) { // Right Body part must be shown left
                                        imgStateGrey.getContext().setAlignment(1);
                                        imgStateColor.getContext().setAlignment(1);
                                    } else { // Right Body part must be shown right
                                        imgStateGrey.getContext().setAlignment(2);
                                        imgStateColor.getContext().setAlignment(2);
                                    }
                                }
                            }
                        }
                    }
                }

                // mammo image flip and flop
                if (protocol.getMirrorLeftMammos() != null) {
                    // Mirroring runs only when the series' first image is a mammo, and then only
                    // on images that are mammos themselves. A null laterality becomes "UNKNOWN",
                    // which matches neither LEFT nor RIGHT, so such images are never mirrored by
                    // the flip flags.
                    if (protocol.getMirrorLeftMammos()) {
                        if (firstSeriesImage.isMammo()) {
                            int matSize = series.getImageCount();
                            for (int j = 0; j < matSize; j++) {
                                DicomImage aMatImage = series.getImage(j);
                                int priorIndex = md.getPriorIndex(aMatImage.studyUid);

                                if (aMatImage.isMammo()) {

                                    // Get body part orientation (left or right)
                                    String bodyPartOrientation = aMatImage.getBodyPart().getLaterality();
                                    if (bodyPartOrientation == null) {
                                        bodyPartOrientation = "UNKNOWN";
                                    }

                                    ImageState imgStateGrey = aMatImage.getGreyState();
                                    ImageState imgStateColor = aMatImage.getColorState();
                                    // The colour orientation is read before and after the mismatch
                                    // checks; for tomo images both values are handed to the
                                    // tomosynthesis manager.
                                    Orientation orientationBefore = imgStateColor.getOrientation();

                                    // check if the image orientation differs from the body part orientation
                                    boolean greyStateChanged = ViewUtil.isOrientationMismatch(aMatImage, imgStateGrey);
                                    boolean colorStateChanged =
                                            ViewUtil.isOrientationMismatch(aMatImage, imgStateColor);
                                    Orientation orientationAfter = imgStateColor.getOrientation();

                                    boolean flipMainLeft = protocol.isFlipMainStudyLeft() && priorIndex == 0;
                                    boolean flipPriorLeft = protocol.isFlipPriorStudyLeft() && priorIndex > 0;
                                    boolean flipMainRight = protocol.isFlipMainStudyRight() && priorIndex == 0;
                                    boolean flipPriorRight = protocol.isFlipPriorStudyRight() && priorIndex > 0;
                                    boolean flipTomoLeft = protocol.isFlipTomoStudyLeft();
                                    boolean flipTomoRight = protocol.isFlipTomoStudyRight();
                                        
                                    boolean ral = bodyPartOrientation.equals("LEFT"); 
                                    boolean rap = bodyPartOrientation.equals("RIGHT");

                                    boolean isTomo = LicenseManager.getInstance().isTomoDisabled() ? false
                                            : aMatImage.isTomo();
                                    
                                    if (isTomo) {
                                        TomosynthesisManager.alignOrientation(aMatImage, orientationBefore,
                                                orientationAfter);
                                    }

                                    // Mirrors LEFT and RIGHT images under the same main/prior/tomo
                                    // flag split as the alignment above. Example: a RIGHT non-tomo
                                    // prior image with flipPriorStudyRight set is mirrored; the
                                    // same image as a tomo is mirrored only with
                                    // flipTomoStudyRight.
                                    if ((ral && !isTomo && (flipMainLeft || flipPriorLeft))
                                            || (rap && !isTomo && (flipMainRight || flipPriorRight))
                                            || (ral && isTomo && flipTomoLeft)
                                            || (rap && isTomo && flipTomoRight)) {
                                        // Both states take the mirror of the grey orientation, so
                                        // afterwards the colour orientation follows the grey one.
                                        Orientation orientation = imgStateGrey.getOrientation();
                                        imgStateGrey.setOrientation(orientation.mirror());
                                        imgStateColor.setOrientation(orientation.mirror());
                                        greyStateChanged = true;
                                    }

                                    // When either state changed, both view transforms are reset.
                                    // Before the reset, a tomo image whose grey view transform
                                    // flip disagrees with its orientation flip gets its slices
                                    // flipped.
                                    if (greyStateChanged || colorStateChanged) {
                                        if (isTomo) {
                                            boolean oldBoolean = imgStateGrey.getViewTransform().isFlipped();
                                            Orientation oldOrientation = imgStateGrey.getOrientation();
                                            if ((oldBoolean && !oldOrientation.isFlipped())
                                                    || (!oldBoolean && oldOrientation.isFlipped())) {
                                                TomosynthesisManager.flipSlices(aMatImage.getSopInstanceUid(), false,
                                                        1);
                                            }
                                        }
                                        imgStateGrey.getViewTransform().reset();
                                        imgStateColor.getViewTransform().reset();
                                    }
                                }
                            }
                        }
                    }
                }

                // The acquisition and image sorting strings go to both the series and the data
                // model's series for its first image. ML is treated as MLO only when the protocol
                // explicitly says so.
                String str = protocol.getMammoImageSorting();
                String str2 = protocol.getMammoAcquisitionSorting();
                boolean str4 = false;
                    
                if (protocol.getMammoMLEqualsMLO() != null) {
                    str4 = protocol.getMammoMLEqualsMLO();
                }
                    
                HangingProtocolHelper.sortMammoSeries(series, str2, str, str4);
                HangingProtocolHelper.sortMammoSeries(md.getSeries(firstSeriesImage), str2, str, str4);
            }

            // The series configuration is looked up by the series key of the first image; the
            // workspace model is needed both for the thumbnail reload and for section placement.
            SeriesConfiguration sconf = protocol.getSeriesConfiguration(firstSeriesImage.seriesKey);
            WorkspaceModel w = viewer.getWorkspaceModel();

            if (sconf != null) {

                StudyDefinition studyDef = protocol.getStudyDefinition();
                String mainModality = studyDef.getMainStudyModality();
                // Non-ASCII-7 characters in the main study description are converted before the
                // wildcard match against the image's study description.
                String mainDescription = StringTool.convertNonASCII7Chars(studyDef.getMainStudyDescription());

                // The auto-select index is set only for series from studies matching the
                // protocol's main modality (or "*") and main description. It is written to both
                // the series and the data model's series, and the thumbnail tree is then reloaded.
                if (sconf.getAutoSelectIndex() != null) {
                    // selects series from main study only
                    if ((mainModality.equals(firstSeriesImage.modality) || mainModality.equals("*"))
                            && StringTool.matchWildCard(firstSeriesImage.studyDescription, mainDescription)) {

                        int mainStudyIndex = sconf.getAutoSelectIndex().intValue();

                        md.getSeries(firstSeriesImage).setAutoSelectIndex(mainStudyIndex);
                        series.setAutoSelectIndex(mainStudyIndex);
                        w.getThumbnailTree().reload();
                    }

                }
            }

            /*
             * Put the series into the matrix(es)
             */
            if (protocol.getViewingSections() != null) {
                // The helper returns one value per section index. A value of 3 places the series
                // and stops looking; 1 places it and keeps looking; any other value skips the
                // section. Sections beyond the array behave like 3. Example: [1, 3] with both
                // sections free puts the series in section 0 and in section 1, then stops.
                int[] matrixIndex = HangingProtocolHelper.getMatrixAssignment(firstSeriesImage, protocol, md, study,
                        false, false);

                // scout series are not shown if the protocol says so
                if ((protocol.getDontShowScoutSeries() != null) && (protocol.getDontShowScoutSeries().booleanValue())) {
                    // With scout series hidden, a scout's 3 entries become 2, so it is skipped for
                    // those sections; entries of 1 still place it.
                    if (HangingProtocolHelper.isScout(firstSeriesImage)) {
                        for (int mat = 0; mat < matrixIndex.length; mat++) {
                            if (matrixIndex[mat] == 3) {
                                matrixIndex[mat] = 2;
                            }
                        }
                    }
                }

                int matCount = w.getImageViewer().getViewingSectionCount();
                for (int j = 0; j < matCount; j++) {
                    boolean putIntoTheMatrix = false;
                    boolean overwrite = false;
                    if (j < matrixIndex.length) {
                        if (matrixIndex[j] == 3) {
                            putIntoTheMatrix = true;
                            overwrite = true;
                        } else if (matrixIndex[j] == 1) {
                            putIntoTheMatrix = true;
                        }
                    } else {
                        // Unused matrices will be filled with images from the following series
                        putIntoTheMatrix = true;
                        overwrite = true;
                    }

                    if (putIntoTheMatrix) {
                        ViewingSectionModel targetVS = w.getImageViewer().getViewingSection(j);
                        // Only unoccupied sections take a series, and non-image series are never
                        // placed. The series' colour contexts are released before it is wrapped in
                        // a new collection for the section.
                        if (!targetVS.isOccupied() && !series.getSeriesInfo().nonImageObject) {
                            releaseImageData(series);
                            targetVS.setImages(new ImageCollection(series));

                            // A break happens only after a successful placement; a wanted but
                            // occupied section lets the loop move on to the next one.
                            if (overwrite) {
                                break;
                            }
                        }
                    }
                }
            } else if (seriesOnly) {
                // Without configured sections but with separated user series, each series goes
                // into the first free section, provided it is an image series.
                int size = w.getImageViewer().getViewingSectionCount();
                    
                for (int j = 0; j < size; j++) {
                    ViewingSectionModel m = w.getImageViewer().getViewingSection(j);
                    if (!m.isOccupied() && !series.getSeriesInfo().nonImageObject) {
                        m.setImages(new ImageCollection(series));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Releases the colour state context of every image in the collection.
     */
    private void releaseImageData(ImageCollection col) {
        for (int k = 0, size = col.size(); k < size; k++) {
            DicomImage im = col.get(k);
            im.getColorState().getContext().release();
        }
    }

    /**
     * Null or unoccupied sections are left as they are. For the other sections, each image's
     * section-state context is released unless it is shared with another image state.
     */
    private void releaseImageData(ViewingSectionModel m) {
        if (m == null) {
            return;
        }
        if (!m.isOccupied()) {
            return;
        }

        ImageCollection col = m.getImages();
        for (int k = 0, size = col.size(); k < size; k++) {
            DicomImage im = col.get(k);
            ImageState state = m.getStateManager().getImageState(im);

            if (state != null) {
                DisplayAreaState ctx = state.getContext();
                if (ctx != null) {
                    if (ctx.isShared()) {
                        // state context is in use by other image state
                    }
                    else {
                        ctx.release();
                    }
                }
            }

        }
    }
    
    

    /**
     * Copies the protocol's viewer-wide values (apply-to selection, interpolation, filter and its
     * parameters, active tab, cutlines, ECG and sync options) into the function panel's bean,
     * selector and workspace. Null values keep the current setting.
     */
    protected void applyViewerSettings(HangingProtocol protocol, FunctionPanelManager fPanel) {
        WorkspaceModel w = viewer.getWorkspaceModel();
        ViewerBean bean = fPanel.getViewerBean();
        WorkspacePanel p = viewer.getMainAccessor().getWorkspacePanel();

        /*
         * Apply to current or all viewing sections
         */
        if (protocol.getApplyFunctionsTo() != null) {
            fPanel.getPanel().getContent().getApplyToSelector().setSelection(protocol.getApplyFunctionsTo());
        }

        if (protocol.getInterpolation() != null) {
            bean.setInterpolationMode(protocol.getInterpolation());
        }

        /*
         * Settings for filtering
         */
        if (protocol.getFilter() != null) {
            bean.setFilterMode(protocol.getFilter());
        }

        if (protocol.getSharpenRadius() != null) {
            bean.setSharpenRadius(protocol.getSharpenRadius().doubleValue());
        }

        if (protocol.getSharpenAmount() != null) {
            bean.setSharpenAmount(protocol.getSharpenAmount().doubleValue());
        }

        if (protocol.getCLAHEClipLimit() != null) {
            bean.setCLAHEClipLimit(protocol.getCLAHEClipLimit().floatValue());
        }

        applyActiveTab(protocol, w, p);

        if (protocol.getShowCutlines() != null) {
            bean.setShowCutlines(protocol.getShowCutlines().booleanValue());
        }

        if (protocol.getShowECG() != null) {
            w.getImageViewer().setShowECG(protocol.getShowECG().booleanValue());
        }

        // Keep the ruler adjustment active unless the protocol switches it off
        if (wasRulerAdjusted || protocol.getRulerAdjustment() != null) {
            // The ruler decision: remembered on with no protocol value, or an explicit TRUE, turns
            // it on; an explicit FALSE turns it off. When it was off and the protocol is silent,
            // it stays off as actionPerformed left it. The zoom registry's action selection is
            // kept in step with the workspace flag.
            ResourceActionRegistry rulerResource = getZoomResource();

            if ((wasRulerAdjusted && protocol.getRulerAdjustment() == null)
                    || (protocol.getRulerAdjustment() != null && protocol.getRulerAdjustment())) {
                rulerResource.getAction("CMD_ADJUSTRULER").setSelected(true);
                w.setAdjustRuler(true);
            } else {
                rulerResource.getAction("CMD_ADJUSTRULER").setSelected(false);
                w.setAdjustRuler(false);
            }
        }

        if (protocol.getSynchrScrollWithFittingPlanes() != null) {
            w.setSyncScrollWithFittingPlanes(protocol.getSynchrScrollWithFittingPlanes().booleanValue());
        }

        if (protocol.getSyncPanZoomWithFittingPlanes() != null) {
            w.setSyncPanZoomWithFittingPlanes(protocol.getSyncPanZoomWithFittingPlanes().booleanValue());
        }

        if (protocol.getSyncScrollWithFittingImgPosition() != null) {
            w.setSyncScrollWithFittingImgPosition(protocol.getSyncScrollWithFittingImgPosition().booleanValue());
        }

        if (protocol.getSyncLinkedWindowing() != null) {
            w.setSyncLinkedWindowing(protocol.getSyncLinkedWindowing().booleanValue());
        }
    }

    /**
     * Apply the default active tab from the hanging protocol.
     *
     * @param protocol The hanging protocol for the active tab.
     * @param w Workspace model.
     * @param p Workspace panel.
     */
    void applyActiveTab(HangingProtocol protocol, WorkspaceModel w, WorkspacePanel p) {
        // Activation of hanging protocol affiliated tab in the function panel
        boolean disableFunctionTab = "enabled".equals(protocol.getFunctionPanelFixed());
        // The active tab is resolved through the panel's anchor-to-id map. An anchor is rewritten
        // in the protocol to its id and shown, so later calls take the id branch. An id is shown
        // directly, and "INVALID" shows null. Any other value changes nothing. With no active tab,
        // null is shown unless the workspace tab is locked; disableFunctionTab is true when the
        // function panel is fixed "enabled".
        if (protocol.getActiveTab() != null) {
            String activeTab = protocol.getActiveTab();

            HashMap anchorToIdMap = p.getTabAnchorMap();
            if (anchorToIdMap.containsKey(activeTab)) {
                protocol.setActiveTab((String) anchorToIdMap.get(activeTab));
                p.showTab((String) anchorToIdMap.get(activeTab), disableFunctionTab);
            } else if (anchorToIdMap.containsValue(activeTab)) {
                p.showTab(activeTab, disableFunctionTab);
            } else if (activeTab.equals("INVALID")) {
                p.showTab(null, false);
            }
        } else {
            if (!w.isTabLocked()) {
                p.showTab(null, false);
            }
        }
    }

    /**
     * Returns the zoom resource registry that holds the CMD_ADJUSTRULER action toggled in
     * applyViewerSettings.
     */
    ResourceActionRegistry getZoomResource() {
        return ResourceManager.getRegistry(ResourceKey.VB_ZOOM);
    }

    /**
     * Pushes the protocol's cine settings to the function panel's cine control, each only when
     * configured. The frame rate is the exception: without a configured rate it is reset to 0.0
     * instead of kept.
     */
    private void applyCineSettings(HangingProtocol protocol, FunctionHost2 fPanel) {
        if (protocol.getMultiframeAutoplay() != null) {
            fPanel.getCineControl().setMultiframeAutoplay(protocol.getMultiframeAutoplay());
        }

        if (protocol.getMultiframeCycling() != null) {
            fPanel.getCineControl().setMultiframeCycling(protocol.getMultiframeCycling());
        }

        if (protocol.getSameSpeed() != null) {
            fPanel.getCineControl().setSameSpeed(protocol.getSameSpeed().booleanValue());
        }

        if (protocol.getCineImageSelection() != null) {
            fPanel.getCineControl().setImageSelection(protocol.getCineImageSelection().intValue());
        }

        if (protocol.getCineFrameRate() != null) {
            fPanel.getCineControl().setFrameRate(protocol.getCineFrameRate().intValue());
        } else {
            fPanel.getCineControl().setFrameRate(0.0);
        }
    }

    /**
     * Sortiert alle zusaetzlich benoetigten Serien auf einen neuen Datenstack
     *
     * @return true, falls zusaetzlich benoetigte Serien vorhanden sind
     */
    protected boolean separateSeries() {

        // Returns false without changing anything when the protocol has no series configurations
        // or none is marked user-defined. Otherwise it resets and empties every section, detaches
        // every image of the main studies from its series, and clears the data model and the
        // thumbnail register. It then feeds each image into the new series list or a user series
        // action before putting it back into the old model.
        Vector configs = protocol.getSeriesConfigs();
        if (configs == null) {
            return false;
        }

        int configNr = configs.size();

        /*
         * search if there are user defined series in configuration
         */
        boolean userSeries = false;
        for (int i = 0; i < configNr; i++) {
            SeriesConfiguration sc = (SeriesConfiguration) configs.get(i);
            if (sc.getUserDefined() != null) {
                if (sc.getUserDefined()) {
                    userSeries = true;
                }
            }
        }

        if (!userSeries) {
            return userSeries;
        }

        /*
         * remove all existing images from current viewport
         */
        ImageViewerModel evb = viewer.getWorkspaceModel().getImageViewer();
        int size = evb.getViewingSectionCount();
        for (int i = 0; i < size; i++) { // for each ViewingSectionModel
            ViewingSectionModel vsm = viewer.getWorkspaceModel().getImageViewer().getViewingSection(i);

            vsm.resetState();
            vsm.setImages(new ImageCollection());

        }

        ImageList il = viewer.getMainAccessor().getImageListModel();

        DicomDataModel oldDataModel = il.getDataModel();
        Vector searchedImages = new Vector();

        // collect all images and detach them from their series
        boolean asc = false;
        // Images of all main studies are collected in study, series and image order; that order
        // decides the order in which they are added back.
        int numMainStudies = oldDataModel.getMainStudyCount();
        for (int i = 0; i < numMainStudies; i++) {
            Study study = oldDataModel.getStudy(i);
            int numStudies = study.getSeriesCount();
            for (int j = 0; j < numStudies; j++) {
                Series a = study.getSeries(j);
                asc = a.isAscending();
                int numImages = a.getImageCount();

                for (int k = 0; k < numImages; k++) {
                    DicomImage img = a.getImage(k);
                    img.series = null;
                    searchedImages.addElement(img);
                }
            }
        }

        // The model is cleared only after all images are collected, since the loop above reads the
        // studies it holds.
        oldDataModel.clear();

        viewer.getWorkspaceModel().getThumbnailTree().clearRegister();
        
        SeriesImageList newDataModel = new SeriesImageList(oldDataModel,
                viewer.getMainAccessor().getFunctionPanelManager());

        SelectSeriesAction actionOfTargetList = null;
        int found = searchedImages.size();
        for (int i = 0; i < found; i++) {
            DicomImage img = (DicomImage) searchedImages.get(i);
            SeriesConfiguration sc = protocol.getSeriesConfiguration(img.seriesKey);

            // Only images whose configuration is user-defined are regrouped. Separation method
            // null or 0 adds the image normally, 1 adds it as a separate image, and higher values
            // select user-defined series. Example: method 3 picks index 1, the second definition;
            // with only one definition an error is logged and the image gets no extra grouping.
            if (sc != null && sc.getUserDefined() != null && sc.getUserDefined()) {
                if (sc.getSeparationMethod() == null) {
                    newDataModel.addImage(img);
                } else if (sc.getSeparationMethod().intValue() == 0) {
                    newDataModel.addImage(img);
                } else if (sc.getSeparationMethod().intValue() == 1) {

                    newDataModel.addSeparateImage(img);
                } else {
                    int index = sc.getSeparationMethod().intValue() - 2; // skip the two fixed methods
                    List seriesDefinedByUser = viewer.getUserDefinedSeries();
                    if (seriesDefinedByUser != null) {
                        if (index < seriesDefinedByUser.size()) {
                            UserSeriesDefinition seriesActionBase =
                                    (UserSeriesDefinition) seriesDefinedByUser.get(index);
                            // The select-series action is created the first time an image needs a
                            // user series and is then reused for later images.
                            if (actionOfTargetList == null) {
                                actionOfTargetList =
                                        new SelectSeriesAction(seriesActionBase, false, false, viewer);
                            }
                            actionOfTargetList.addImage(img);
                        } else {

                            log.error("Cannot find the definded (user defined) series separation method with index "
                                    + index);
                        }
                    } else {
                        log.error("Cannot find the definded (user defined) series separation methods at all!");
                    }
                }
            }

            // every image is put back into the old data model
            oldDataModel.addImage(img);
            // Every image, regrouped or not, is put back into the old data model, and the
            // resulting series takes the ascending flag collected in the loop above.
            img.series.setAscending(asc);
        }

        // The image list history is updated once, after all images are back, and true is returned
        // so callers know series were separated.
        il.updateHistory();
        return userSeries;
    }

    /**
     * Return the protocol that contains the settings for an image.
     * 
     * @param image the image for which the protocol is searched
     * @return the protocol for that image is returned, either the own - specified for this action - or another one
     *         available in the HP Repository
     */
    protected HangingProtocol getProtocolFor(DicomImage image) {
        // This action's protocol is used when the image is null, or when its main modality equals
        // the image's modality or is "*". Otherwise the list is searched by the image's modality,
        // study description and DICOM object, and this protocol is the fallback if the search
        // finds nothing. Example: an "MG" protocol given a "CT" image searches for a CT protocol.
        HangingProtocolList mgr = getDisplayManager();
        HangingProtocol prot = this.protocol;

        if (image != null && (prot == null
                || (!prot.getStudyDefinition().getMainStudyModality().equals(image.modality)
                        && !"*".equals(prot.getStudyDefinition().getMainStudyModality())))) {
            prot = mgr.findProtocol(image.modality, image.studyDescription, image.dicomObject);
        }

        /*
         * Fallbacks
         */
        if (prot == null) {
            prot = this.protocol;
        }

        return prot;
    }

    /**
     * Returns the protocol.
     * 
     * @return The protocol of this action
     */
    public HangingProtocol getProtocol() {
        return protocol;
    }

}
