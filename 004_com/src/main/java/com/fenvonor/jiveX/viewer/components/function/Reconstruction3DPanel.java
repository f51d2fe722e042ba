/*
 * Side-bar panel that builds the 3D reconstruction controls (MPR view buttons, slab mode, slab
 * width and image spacing spinners, volume-rendering tools and a hidden rotation panel) and keeps
 * their enabled and selected state in step with the focused viewport. The constructor registers
 * focus and image-list listeners, and the focus handler stores the reported viewing section and
 * calls update2. update2 runs a chain of checks (viewport, images, load state, renderer type,
 * series validity flags) and either resets every control or enables the subset that fits. The
 * spinner listeners write into the rotation handler's model store and use per-spinner flags, so
 * that the update2 they trigger, and resetSpinners, can set spinner values without re-entering
 * them. dispose unregisters the listeners.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.components.RVEventActionButton;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.views.labeled.LabeledComponent;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.jiveX.viewer.mpr.view.MprView;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRendererComboBox;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprStateChecker;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent.FocusChangeEventType;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent.ImageListEventType;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Matrix3d;

public class Reconstruction3DPanel extends FunctionSideBar implements FadeTarget {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getInstance("jx.vb.function");

    /**
     * Rotation handler taken from the panel model at construction and returned by every
     * getMprModel call; it holds the model store that the spinners write into, plus the rotation
     * and rendering-quality state that update2 reads.
     */
    private final RotationHandler mprModel;

    /**
     * Panel model of the container; both spinner listeners and the focus handler reach the viewing
     * section through it.
     */
    private FunctionHost2 controller;

    /**
     * Package-private so that ImageSpacingAction and SlabWidthAction can walk all function panels
     * of the same container.
     */
    FunctionPanelManager container;

    /**
     * Viewing section from the last focus-gained event; while it is null, update2 resets every
     * control.
     */
    private ViewingSectionModel viewport;

    /**
     * The three axis models (0 to 360 degrees, step 1) back the debug rotation spinners and are
     * always read together by applyRotation.
     */
    private SpinnerNumberModel axisRLModel;

    private SpinnerNumberModel axisHFModel;

    private SpinnerNumberModel axisAPModel;

    /**
     * Range 0.1 to 1000, created in createSlabPanel, so it is null until createPanels has run.
     */
    protected SpinnerNumberModel slabWidthModel;

    protected SpinnerNumberModel imageSpacingModel;

    /**
     * Created only when volume rendering is licensed; stays null otherwise, which is why
     * setVolumeRenderingPanelEnabled and dispose check it.
     */
    protected VolumeRendererComboBox volumeRenderingPanel;

    /**
     * Hidden at creation; update2 shows it only while the rotation handler reports isRotating.
     */
    private JPanel debugPanel;

    /**
     * Commands whose enabled state and tooltip setMprCommandsEnabled rewrites; commands missing
     * from the registry are skipped there.
     */
    private Vector<String> commandNames = new Vector<String>();

    /**
     * Re-entry guard for slabWidthListener; imageSpacingUpdating plays the same role for
     * imageSpacingListener.
     */
    private boolean slabWidthUpdating = false;

    private boolean imageSpacingUpdating = false;

    private ResourceActionRegistry vrtResources;

    private ResourceActionRegistry mprResources;

    /**
     * String and icon resources of the MPR registry; used for every tooltip and for the title.
     */
    private IconResourceManager stringResources;

    /**
     * Read by ImageSpacingAction through getImageSpacingView; slabWidthView is read by
     * SlabWidthAction the same way.
     */
    private LabeledComponent imageSpacingView;

    private LabeledComponent slabWidthView;

    // spinner for slab width
    protected ChangeListener slabWidthListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            // The update2 call below can reach setSlabControlsEnabled, which sets this model's
            // value again; without the flag that would fire this listener recursively.
            if (slabWidthUpdating) {
                return;
            }
            slabWidthUpdating = true;

            // The store receives the spinner value as a float, and rendering quality is updated
            // before any sync so the change takes effect on the next refresh.
            getMprModel().getModelStore().setSlabThickness(slabWidthModel.getNumber().floatValue());
            getMprModel().updateRenderingQuality(true);

            // With apply-to-all set, the selected viewport is handed to syncSlabThickness, but
            // only when it exists and holds an enhanced image.
            if (getMprModel().isApplyToAllMprs()) {
                ImageViewportModel selectedViewport = controller.getViewingSection().getSelectedViewport().getActiveModel();

                if ((selectedViewport != null) && selectedViewport.hasEnhancedImage()) {
                    getMprModel().getModelStore().syncSlabThickness(selectedViewport);
                }
            }
            update2();
            // The flag is cleared before the viewport refresh, so the refresh itself is not
            // guarded.
            slabWidthUpdating = false;
            ToolBox2.refreshViewports(controller.getViewingSection());
        }
    };

    // spinner for image spacing
    protected ChangeListener imageSpacingListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            // Same guard as in slabWidthListener, against the value that update2 sets through
            // setSlabControlsEnabled.
            if (imageSpacingUpdating) {
                return;
            }
            imageSpacingUpdating = true;

            getMprModel().getModelStore().setImageSpacing(imageSpacingModel.getNumber().floatValue());
            getMprModel().updateRenderingQuality(true);

            // Like the slab listener, only a non-null selected viewport with an enhanced image is
            // passed to syncImageSpacing.
            if (getMprModel().isApplyToAllMprs()) {
                ImageViewportModel selectedViewport = controller.getViewingSection().getSelectedViewport().getActiveModel();

                if ((selectedViewport != null) && selectedViewport.hasEnhancedImage()) {
                    getMprModel().getModelStore().syncImageSpacing(selectedViewport);
                }
            }
            update2();
            imageSpacingUpdating = false;
            ToolBox2.refreshViewports(controller.getViewingSection());
        }
    };

    /**
     * Attached to each of the three debug spinners; a change in any one applies the rotation built
     * from all three values.
     */
    private ChangeListener rotationListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            applyRotation();
        }
    };

    protected final NamedPropertyListener imageListListener = new NamedPropertyListener() {

        @Override
        public String getName() {
            return "Reconstruction3DPanel";
        }

        @Override
        public void propertyChange(final PropertyChangeEvent e) {
            // Only end-of-series and no-more-images events are acted on, and update2 runs only
            // when the event carries a series that still reports isLoading; all other events are
            // ignored.
            if (e instanceof ImageListEvent) {
                ImageListEvent imageListEvent = (ImageListEvent) e;
                ImageListEventType type = imageListEvent.getType();
                boolean finished = (type == ImageListEventType.NO_MORE_IMAGES) || (type == ImageListEventType.END_OF_SERIES);

                DicomImage dicomInformation = imageListEvent.getDicomInformation();

                if (finished) { // is called when loading a series has finished
                    if ((dicomInformation != null) && (dicomInformation.series != null)) {
                        // Update MPR button visibility
                        if (dicomInformation.series.isLoading()) {
                            update2();
                        }
                    }
                }
            }
        }
    };

    protected final NamedPropertyListener focusListener = new NamedPropertyListener() {
        @Override
        public String getName() {
            return "Reconstruction3DPanel";
        }

        @Override
        public void propertyChange(final PropertyChangeEvent e) {
            // Only FOCUS_GAINED is handled; a focus loss leaves the stored viewing section
            // unchanged.
            if (e instanceof FocusChangeEvent) {
                final FocusChangeEvent focusChangeEvent = (FocusChangeEvent) e;
                final FocusChangeEventType focusType = focusChangeEvent.getType();
                if (focusType == FocusChangeEventType.FOCUS_GAINED) {
                    onViewportFocus(focusChangeEvent);
                }
            }
        }
    };

    /**
     * Kept so that dispose can unsubscribe it when it is an RVEventActionButton.
     */
    protected JButton seriesGeneratorButton;

    public Reconstruction3DPanel(FunctionPanelManager container) {

        this.container = container;
        this.controller = container.getPanelModel();
        this.mprModel = controller.getRotationHandler();

        // Event listeners are registered before any panel exists; dispose removes both again.
        EventRegistry.register(RVEventGroup.VB_Focus, focusListener);
        EventRegistry.register(RVEventGroup.VB_ImageList, imageListListener);

        // Both registries must be fetched before createPanels, since every create method builds
        // its buttons from them.
        vrtResources = ResourceManager.getRegistry(ResourceKey.VB_VRT);
        mprResources = ResourceManager.getRegistry(ResourceKey.VB_MPR);
        stringResources = mprResources.getResourceManager();

        setTitle(stringResources.getResourceString("TT3dtab"));
        setIconName("icon3dtab");
        // Only these eight commands get their tooltip swapped by setMprCommandsEnabled;
        // reset-rotation, slab and resolution actions have their own setters.
        commandNames.add("CMD_MPR_CORONAL");
        commandNames.add("CMD_MPR_SAGITTAL");
        commandNames.add("CMD_MPR_TRANSVERSAL");
        commandNames.add("CMD_VRT");
        commandNames.add("CMD_ALL_MPR");
        commandNames.add("CMD_ALL_MPR_VRT");
        commandNames.add("CMD_CREATE_CMPR");
        commandNames.add("CMD_START_CURVE_EDITOR");

        // createPanels must run before update2, because update2 always reaches
        // setSlabControlsEnabled, which uses the spinner models and views built here.
        createPanels();
        update2();

        // configButton is not declared in this class, so it comes from the superclass.
        initConfigButton();
        updateSpacer();
    }

    protected void initConfigButton() {
        BaseAction action = mprResources.getAction("CMD_MPR_CONFIG_DIALOG");
        configButton.setAction(action);
        // Clearing the text stops the button from showing the action's name.
        configButton.setText(null);
    }

    /**
     * Places buttons in the three-column grid by explicit cells, with a layout that depends on the
     * license: with volume rendering, ALL_MPR goes to cell 2 0 and VRT and ALL_MPR_VRT fill row 1;
     * without it, ALL_MPR takes cell 1 1.
     */
    protected JPanel createMprPanel() {
        JPanel mprPanel = createLayoutPanel();
        mprPanel.add(mprResources.createButton("CMD_MPR_CORONAL"), "cell 0 0");
        mprPanel.add(mprResources.createButton("CMD_MPR_SAGITTAL"), "cell 1 0");
        mprPanel.add(mprResources.createButton("CMD_MPR_TRANSVERSAL"), "cell 0 1");

        if (isVolumeRenderingEnabled()) {
            mprPanel.add(mprResources.createButton("CMD_ALL_MPR"), "cell 2 0");

            mprPanel.add(vrtResources.createButton("CMD_VRT"), "cell 1 1");
            mprPanel.add(mprResources.createButton("CMD_ALL_MPR_VRT"), "cell 2 1");
        } else {
            mprPanel.add(mprResources.createButton("CMD_ALL_MPR"), "cell 1 1");
        }

        mprPanel.add(new JSeparator(SwingConstants.HORIZONTAL), "cell 0 2, spanx 3, growx");

        mprPanel.add(mprResources.createButton("CMD_MPR_RESET_ROTATION_CORONAL"), "cell 0 3");
        mprPanel.add(mprResources.createButton("CMD_MPR_RESET_ROTATION_SAGITTAL"), "cell 1 3");
        mprPanel.add(mprResources.createButton("CMD_MPR_RESET_ROTATION_TRANSVERSAL"), "cell 2 3");

        // A missing action returns null, which passes the cast and is caught by the null check;
        // the curved MPR row is added only if the action is selected when this panel is built.
        CheckAction ba = (CheckAction) mprResources.getAction("CMD_CREATE_CMPR");
        if (ba != null && ba.isSelected()) {
            mprPanel.add(new JSeparator(SwingConstants.HORIZONTAL), "cell 0 4, spanx 3, growx");
            mprPanel.add(mprResources.createButton("CMD_CREATE_CMPR"), "cell 0 5");
            mprPanel.add(mprResources.createToggleButton("CMD_START_CURVE_EDITOR"), "cell 1 5");
        }

        // The returned panel is the wrapper that createPanel builds around mprPanel under the
        // given command key, not mprPanel itself.
        JPanel ordinatedPanel = mprResources.createPanel("CMD_COLLAPSE_RECON_PANEL", mprPanel);
        return ordinatedPanel;
    }

    protected boolean isVolumeRenderingEnabled() {
        return LicenseManager.getInstance().isVolumeRenderingAllowed();
    }

    /**
     * wrap 3 gives three columns per row, matching the cell coordinates 0 to 2 that callers use.
     */
    protected JPanel createLayoutPanel() {
        return new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,"
                + "gapx 8, gapy 3, wrap 3"));
    }

    /**
     * Fills the ${0} and ${1} placeholders of one shared template with each preset's first and
     * second value; for example, a preset with values 5 and 10 yields the template with 5 in place
     * of ${0} and 10 in place of ${1}. It is called only from createDisplayPropertyPanel.
     */
    private void updateSlabPresetButtons() {
        String tt = stringResources.getResourceString("CMD_MPR_SLAB_PRESET_MODIFIED");
        tt = StringTool.replaceAllString(tt, "${0}", getMprModel().getSlabPreset1First() + "");
        tt = StringTool.replaceAllString(tt, "${1}", getMprModel().getSlabPreset1Second() + "");
        mprResources.getAction("CMD_MPR_SLAB_PRESET1").setShortDescription(tt);

        // The template is read again because tt holds the filled text of the previous preset.
        tt = stringResources.getResourceString("CMD_MPR_SLAB_PRESET_MODIFIED");
        tt = StringTool.replaceAllString(tt, "${0}", getMprModel().getSlabPreset2First() + "");
        tt = StringTool.replaceAllString(tt, "${1}", getMprModel().getSlabPreset2Second() + "");
        mprResources.getAction("CMD_MPR_SLAB_PRESET2").setShortDescription(tt);

        tt = stringResources.getResourceString("CMD_MPR_SLAB_PRESET_MODIFIED");
        tt = StringTool.replaceAllString(tt, "${0}", getMprModel().getSlabPreset3First() + "");
        tt = StringTool.replaceAllString(tt, "${1}", getMprModel().getSlabPreset3Second() + "");
        mprResources.getAction("CMD_MPR_SLAB_PRESET3").setShortDescription(tt);
    }

    private JPanel createDisplayPropertyPanel() {
        JPanel layoutPanel = createLayoutPanel();
        // The group makes MIP, AVG and MIN mutually exclusive, so selecting one in
        // updateSlabModeSelection deselects the others.
        ButtonGroup buttonGroup = new ButtonGroup();
        JToggleButton button = mprResources.createSelectableToggle("CMD_MPR_MIP");
        buttonGroup.add(button);
        layoutPanel.add(button, "cell 0 0, growx");

        button = mprResources.createSelectableToggle("CMD_MPR_AVG");
        buttonGroup.add(button);
        layoutPanel.add(button, "cell 1 0, growx");

        button = mprResources.createSelectableToggle("CMD_MPR_MIN");
        buttonGroup.add(button);
        layoutPanel.add(button, "cell 2 0, growx");

        layoutPanel.add(new JSeparator(SwingConstants.HORIZONTAL), "cell 0 1, spanx 3, growx");

        // The three preset buttons share the size group "button" so they get equal size.
        layoutPanel.add(mprResources.createButton("CMD_MPR_SLAB_PRESET1"), "cell 0 2, sg button");

        layoutPanel.add(mprResources.createButton("CMD_MPR_SLAB_PRESET2"), "cell 1 2, sg button");

        layoutPanel.add(mprResources.createButton("CMD_MPR_SLAB_PRESET3"), "cell 2 2, sg button, wrap 4");

        JPanel slabPanel = createSlabPanel();
        layoutPanel.add(slabPanel, "cell 0 3, spanx 3, growx");
        // Runs after the preset buttons exist, so the new short descriptions reach them through
        // their actions.
        updateSlabPresetButtons();

        if (isVolumeRenderingEnabled()) {
            layoutPanel.add(new JSeparator(SwingConstants.HORIZONTAL), "cell 0 4, spanx 3, growx, wrap");
            // Starts with an empty model; onViewportFocus fills it from the focused volume
            // renderer.
            volumeRenderingPanel = new VolumeRendererComboBox(new DefaultComboBoxModel<>(), container);
            layoutPanel.add(volumeRenderingPanel, "cell 0 5, spanx 3, growx");
        }

        return mprResources.createPanel("CMD_COLLAPSE_DISPLAYPROPERTY_PANEL", layoutPanel);
    }

    /**
     * Both spinners start at 1.0 with range 0.1 to 1000 and step 0.1, and the "0.##" pattern shows
     * at most two decimals, e.g. 1.25 as "1.25" and 1.0 as "1". Each action is registered under
     * the same id that createView receives.
     */
    private JPanel createSlabPanel() {
        imageSpacingModel = new SpinnerNumberModel(1.0, 0.1, 1000.0, 0.1);
        JSpinner spacingSpinner = new JSpinner(imageSpacingModel);
        JSpinner.NumberEditor imgSpacingSpinnerEditor = new JSpinner.NumberEditor(spacingSpinner, "0.##");
        spacingSpinner.setEditor(imgSpacingSpinnerEditor);
        imageSpacingModel.addChangeListener(imageSpacingListener);
        mprResources.register(new ImageSpacingAction(this, "imageSpacing"));
        imageSpacingView = mprResources.createView("imageSpacing", spacingSpinner);

        slabWidthModel = new SpinnerNumberModel(1.0, 0.1, 1000.0, 0.1);
        JSpinner widthSpinner = new JSpinner(slabWidthModel);
        JSpinner.NumberEditor slabWidthSpinnerEditor = new JSpinner.NumberEditor(widthSpinner, "0.##");
        widthSpinner.setEditor(slabWidthSpinnerEditor);
        slabWidthModel.addChangeListener(slabWidthListener);
        mprResources.register(new SlabWidthAction(this, "slabWidth"));
        slabWidthView = mprResources.createView("slabWidth", widthSpinner);

        // narrow both editors and give them the height of their labels
        imgSpacingSpinnerEditor.setPreferredSize(new Dimension(imgSpacingSpinnerEditor.getPreferredSize().width - 30, imageSpacingView.getLabel()
                .getPreferredSize().height));
        slabWidthSpinnerEditor.setPreferredSize(new Dimension(slabWidthSpinnerEditor.getPreferredSize().width - 30, slabWidthView.getLabel()
                .getPreferredSize().height));

        JPanel slabPanel = new JPanel(new CezanneMigLayout("wrap, center, hidemode 3, fillx, insets 0"));

        slabPanel.add(slabWidthView, "growx");
        slabPanel.add(imageSpacingView, "growx");

        return slabPanel;
    }

    /**
     * Package-private so the two action classes can reach each panel's views through method
     * references.
     */
    final LabeledComponent getImageSpacingView() {
        return imageSpacingView;
    }

    final LabeledComponent getSlabWidthView() {
        return slabWidthView;
    }

    /**
     * The series generator button is always present; the two clipping toggles are added only with
     * a volume rendering license.
     */
    private JPanel createToolsPanel() {
        JPanel layoutPanel = createLayoutPanel();
        seriesGeneratorButton = vrtResources.createIconButton("CMD_SERIES_GENERATOR");
        layoutPanel.add(seriesGeneratorButton);

        if (isVolumeRenderingEnabled()) {
            layoutPanel.add(vrtResources.createToggleButton("CMD_VRT_ENABLEFREEHANDCLIPPING"));
            layoutPanel.add(vrtResources.createToggleButton("CMD_VRT_SHOWCLIPPINGBOX"));
        }
        return mprResources.createPanel("CMD_COLLAPSE_TOOLS_PANEL", layoutPanel);
    }

    /**
     * Builds three degree spinners labelled H->F, R->L and A->P; the listener is attached to each
     * JSpinner rather than to its model.
     */
    private JPanel createDebugPanel() {
        JPanel layoutPanel = new JPanel(new CezanneMigLayout("hidemode 3"));
        layoutPanel.add(new JLabel("Axis: H->F [Grad]"), "wrap");
        axisHFModel = new SpinnerNumberModel(0.0, 0, 360.0, 1.0);
        JSpinner axisSpinner = new JSpinner(axisHFModel);
        axisSpinner.addChangeListener(rotationListener);
        layoutPanel.add(axisSpinner, "wrap");

        layoutPanel.add(new JLabel("Axis: R->L [Grad]"), "wrap");
        axisRLModel = new SpinnerNumberModel(0.0, 0, 360.0, 1.0);
        axisSpinner = new JSpinner(axisRLModel);
        axisSpinner.addChangeListener(rotationListener);
        layoutPanel.add(axisSpinner, "wrap");

        layoutPanel.add(new JLabel("Axis: A->P [Grad]"), "wrap");
        axisAPModel = new SpinnerNumberModel(0.0, 0, 360.0, 1.0);
        axisSpinner = new JSpinner(axisAPModel);
        axisSpinner.addChangeListener(rotationListener);
        layoutPanel.add(axisSpinner, "wrap");

        debugPanel = mprResources.createPanel("CMD_COLLAPSE_DEBUG_PANEL", layoutPanel);
        debugPanel.setVisible(false);

        return debugPanel;
    }

    /**
     * Both flags are raised so that setting 1.0 does not write into the model store. update2 can
     * still overwrite the spinners through setSlabControlsEnabled when the image collection is in
     * volume render state, so the final values need not be 1.0.
     */
    void resetSpinners() {
        slabWidthUpdating = true;
        imageSpacingUpdating = true;

        slabWidthModel.setValue(new Double(1.0));
        imageSpacingModel.setValue(new Double(1.0));
        update2();

        slabWidthUpdating = false;
        imageSpacingUpdating = false;
    }

    /**
     * Unregisters both event listeners and detaches the spinner listeners, the combo box listeners
     * and the series generator subscription.
     */
    void dispose() {
        EventRegistry.unregister(RVEventGroup.VB_Focus, this.focusListener);

        slabWidthModel.removeChangeListener(slabWidthListener);
        imageSpacingModel.removeChangeListener(imageSpacingListener);

        if (volumeRenderingPanel != null) {
            volumeRenderingPanel.removeListeners();
        }

        if ((seriesGeneratorButton != null) && (seriesGeneratorButton instanceof RVEventActionButton)) {
            RVEventActionButton rbtn = (RVEventActionButton) seriesGeneratorButton;
            rbtn.unsubscribe();
        }

        EventRegistry.unregister(RVEventGroup.VB_ImageList, imageListListener);
    }

    /**
     * Decision chain: each failed precondition resets all controls and returns. Once all pass, 3D
     * renderers (VTK, CSI) get the else branch, and other renderers are judged by the series
     * validity flags.
     */
    public void update2() {
        logger.debug("Reconstruction3DPanel::update() : update()");

        // Visibility is changed only when it differs from the rotation handler's isRotating state.
        if (debugPanel != null) {
            if (getMprModel().isRotating() && !debugPanel.isVisible()) {
                debugPanel.setVisible(true);
            } else if (!getMprModel().isRotating() && debugPanel.isVisible()) {
                debugPanel.setVisible(false);
            }
        }

        if (getViewport() == null) {
            resetControls();
            return;
        }

        ImageViewportModel focusViewport = getViewport().getFocusedViewportModel();
        // A focused viewport model, images in the section and an enhanced image are all required
        // before the series is inspected.
        if ((focusViewport == null) || !getViewport().hasImages() || !focusViewport.hasEnhancedImage()) {
            resetControls();
            return;
        }

        Series focusSeries = focusViewport.getDicomInformation().series;
        // An unloaded series resets the controls, and a series that is still loading also resets
        // them.
        if (!focusSeries.isLoaded()) {
            resetControls();
            return;
        }

        if (focusSeries.isLoading()) {
            resetControls();
            logger.debug("Reconstruction3DPanel::update() : loading series in progress -- bye.");
            return;
        }

        // A viewport that suppresses events (logged as a cine loop) also gets reset controls.
        if (focusViewport.isSuppressingEvents()) {
            resetControls();
            logger.debug("Reconstruction3DPanel::update() : cine loop -- bye.");
            return;
        }

        RendererType renderer = focusViewport.getRendererType();
        if ((renderer != RendererType.VTK_3D_RENDERER) && (renderer != RendererType.CSI_3D_RENDERER)) {
            // Flag set from ImageCollectionValidity.isValidSeries; the checks below test only for
            // the values 0, 16777216 and 16777217.
            HashSet<Integer> invalidFlags = getValidSeriesFlags(focusSeries);
            // Reset when the series has no images, or when flag 0 is present and the image
            // collection reports itself invalid.
            if (focusSeries.getImageCount() == 0 || (invalidFlags.contains(0) && !focusSeries.getImageCollection().isValid())) {
                resetControls();
                return;
            } else if (isVolumeRenderView(focusSeries)) {
                updateSlabModeSelection();
                updateResolutionSelection();
                setMprCommandsEnabled(true);
                setSlabModeButtonsEnabled(true);
                setSlabControlsEnabled(true);
                setVrtEnabled(true);
                setVolumeRenderingPanelEnabled(false);

                boolean isOblique = isObliqueView(focusSeries);
                setResetRotationEnabled(isOblique);
                setFreehandClippingEnabled(false);
                setResolutionEnabled(isOblique);
                return;
            } else if (invalidFlags.contains(16777216)) {
                setMprCommandsEnabled(true);
                setSlabModeButtonsEnabled(true);
                setResolutionEnabled(false);
                if (invalidFlags.contains(16777217)) {
                    setVrtEnabled(true);
                }
            } else {
                // No matching flag: returns without touching any control, so the previous state
                // remains.
                return;
            }

            setFreehandClippingEnabled(false);
            setVolumeRenderingPanelEnabled(false);
            setResetRotationEnabled(false);
            setSlabControlsEnabled(false);
        } else {
            // For the 3D renderers, MPR, reset rotation and clipping are on, slab mode, slab
            // controls and resolution are off, and VRT follows the viewport's lock state.
            setMprCommandsEnabled(true);
            setResetRotationEnabled(true);
            setSlabModeButtonsEnabled(false);
            setSlabControlsEnabled(false);
            setFreehandClippingEnabled(true);
            setVrtEnabled(!focusViewport.isLocked());
            setResolutionEnabled(false);

            if (renderer == RendererType.VTK_3D_RENDERER) {
                // With VTK, both clipping toggles mirror the renderer model; when the viewport has
                // no volume renderer, they keep their previous selection.
                setVolumeRenderingPanelEnabled(true);
                VolumeRenderer volumeRenderer = getViewport().getFocusedViewportModel().getVolumeRenderer();
                if (volumeRenderer != null) {
                    if (volumeRenderer.getModel().isClippingBoxEnabled()) {
                        setClippingBoxSelected(true);
                    } else {
                        setClippingBoxSelected(false);
                    }

                    if (volumeRenderer.getModel().isFreehandClippingEnabled()) {
                        setFreehandClippingSelected(true);
                    } else {
                        setFreehandClippingSelected(false);
                    }
                }
            } else {
                setVolumeRenderingPanelEnabled(false);
                setClippingBoxSelected(false);
                setFreehandClippingSelected(false);
            }

            // Runs after the controls are set, and only for the CSI renderer.
            if (renderer == RendererType.CSI_3D_RENDERER) {
                getMprModel().validateRenderState();
            }
        }
    }

    /**
     * True when the original series that MPRUtilities resolves from this series' collection has
     * images.
     */
    protected boolean isOriginalSeriesValid(Series series) {
        return MPRUtilities.getOriginalSeries(series.getImageCollection()).getImageCollection().hasImages();
    }

    /**
     * These protected wrappers around the utility checks let subclasses replace the checks used by
     * update2.
     */
    protected boolean isObliqueView(Series series) {
        return MPRUtilities.isObliqueRenderState(series);
    }

    protected boolean isVolumeRenderView(Series series) {
        return MPRUtilities.isVolumeRenderState(series);
    }

    protected HashSet<Integer> getValidSeriesFlags(Series series) {
        return ImageCollectionValidity.isValidSeries(series);
    }

    /**
     * When disabling, one tooltip is built for all commands: the "mprnotvalid" text followed by
     * the description of the first image's series, wrapped in html, or the plain text when the
     * section has no images. When enabling, each command gets its own "<command>.TOOLTIP" string.
     */
    protected void setMprCommandsEnabled(boolean enabled) {
        String tt = new String();
        if (!enabled) {
            if ((getViewport() != null) && getViewport().hasImages()) {
                ImageCollection ic = getViewport().getImageCollection();
                Series s = ic.getImage(0).series;
                String desc = s.getInfo().getDescription();
                tt = "<html>" + stringResources.getResourceString("mprnotvalid") + desc + "</html>";
            } else {
                tt = stringResources.getResourceString("mprnotvalid");
            }
        }

        for (int i = 0; i < commandNames.size(); i++) {
            String commandName = commandNames.elementAt(i);
            if (!mprResources.hasAction(commandName)) {
                continue;
            }

            mprResources.getAction(commandName).setEnabled(enabled);

            // tt is overwritten for each command in the loop, so the disabled tooltip built above
            // is used only when enabled is false.
            if (enabled) {
                tt = stringResources.getResourceString(commandName + ".TOOLTIP");
            }

            mprResources.getAction(commandName).setShortDescription(tt);
        }
    }

    protected void setSlabModeButtonsEnabled(boolean enabled) {
        mprResources.getAction("CMD_MPR_MIP").setEnabled(enabled);
        mprResources.getAction("CMD_MPR_MIN").setEnabled(enabled);
        mprResources.getAction("CMD_MPR_AVG").setEnabled(enabled);
    }

    /**
     * Needs the views and spinner models from createSlabPanel. Besides the enabled state, it
     * copies the slab thickness and image spacing of the volume render state into the spinners
     * whether enabled is true or false.
     */
    protected void setSlabControlsEnabled(boolean enabled) {
        imageSpacingView.setEnabled(enabled);
        slabWidthView.setEnabled(enabled);

        mprResources.getAction("CMD_MPR_SLAB_PRESET1").setEnabled(enabled);
        mprResources.getAction("CMD_MPR_SLAB_PRESET2").setEnabled(enabled);
        mprResources.getAction("CMD_MPR_SLAB_PRESET3").setEnabled(enabled);

        if (getViewport() != null) {
            final ImageCollection imageCollection = getViewport().getImageCollection();
            if ((imageCollection != null) && MPRUtilities.isVolumeRenderState(imageCollection)) {
                MprView volumeRenderStateMprView = MPRUtilities.getVolumeRenderState(imageCollection);

                // SpinnerNumberModel fires its listeners only when the value changes; outside the
                // listener guards, such a change is written into the model store by the listener,
                // which also calls update2.
                slabWidthModel.setValue(new Double(volumeRenderStateMprView.getSlabThickness()));
                // Thickness from 0.2 to 2.0 inclusive gives step 0.1, anything else 0.5; e.g. 1.5
                // gives 0.1 and 0.1 or 3.0 gives 0.5.
                double slabStepSize = (volumeRenderStateMprView.getSlabThickness() >= 0.2 && volumeRenderStateMprView.getSlabThickness() <= 2.0) ? 0.1
                        : 0.5;
                slabWidthModel.setStepSize(slabStepSize);

                imageSpacingModel.setValue(new Double(volumeRenderStateMprView.getImageSpacing()));
                imageSpacingModel.setStepSize(0.1);
            }
        }
    }

    protected void setResetRotationEnabled(boolean enabled) {
        mprResources.getAction("CMD_MPR_RESET_ROTATION_CORONAL").setEnabled(enabled);
        mprResources.getAction("CMD_MPR_RESET_ROTATION_SAGITTAL").setEnabled(enabled);
        mprResources.getAction("CMD_MPR_RESET_ROTATION_TRANSVERSAL").setEnabled(enabled);
    }

    protected void setResolutionEnabled(boolean enabled) {
        mprResources.getAction("CMD_MPR_RESOLUTION_HIGH").setEnabled(enabled);
        mprResources.getAction("CMD_MPR_RESOLUTION_MEDIUM").setEnabled(enabled);
        mprResources.getAction("CMD_MPR_RESOLUTION_LOW").setEnabled(enabled);
    }

    /**
     * Like the other VRT setters below, this does nothing without the volume rendering license.
     */
    protected void setFreehandClippingEnabled(boolean enabled) {
        if (!isVolumeRenderingEnabled()) {
            return;
        }
        vrtResources.getAction("CMD_VRT_ENABLEFREEHANDCLIPPING").setEnabled(enabled);
        vrtResources.getAction("CMD_VRT_FREEHANDCLIP").setEnabled(enabled);
        vrtResources.getAction("CMD_VRT_SHOWCLIPPINGBOX").setEnabled(enabled);
    }

    protected void setClippingBoxSelected(boolean selected) {
        if (!isVolumeRenderingEnabled()) {
            return;
        }
        vrtResources.getAction("CMD_VRT_SHOWCLIPPINGBOX").setSelected(selected);
    }

    protected void setFreehandClippingSelected(boolean selected) {
        if (!isVolumeRenderingEnabled()) {
            return;
        }
        vrtResources.getAction("CMD_VRT_ENABLEFREEHANDCLIPPING").setSelected(selected);
    }

    /**
     * Mirrors setMprCommandsEnabled for the single CMD_VRT action, using the "vrnotvalid" text and
     * the CMD_VRT.TOOLTIP string.
     */
    protected void setVrtEnabled(boolean enabled) {
        if (!isVolumeRenderingEnabled()) {
            return;
        }
        // Set tool tip
        String tt;
        if (!enabled) {
            if ((getViewport() != null) && getViewport().hasImages()) {
                ImageCollection ic = getViewport().getImageCollection();
                Series s = ic.getImage(0).series;
                String desc = s.getInfo().getDescription();
                tt = "<html>" + stringResources.getResourceString("vrnotvalid") + desc + "</html>";
                vrtResources.getAction("CMD_VRT").setShortDescription(tt);
                vrtResources.getAction("CMD_VRT").setEnabled(enabled);
            } else {
                tt = stringResources.getResourceString("vrnotvalid");
                vrtResources.getAction("CMD_VRT").setShortDescription(tt);
                vrtResources.getAction("CMD_VRT").setEnabled(enabled);
            }
        } else {
            tt = stringResources.getResourceString("CMD_VRT.TOOLTIP");
            vrtResources.getAction("CMD_VRT").setShortDescription(tt);
            vrtResources.getAction("CMD_VRT").setEnabled(enabled);
        }
    }

    protected void setVolumeRenderingPanelEnabled(boolean enabled) {
        if (!isVolumeRenderingEnabled()) {
            return;
        }
        if (volumeRenderingPanel == null) {
            return;
        }
        volumeRenderingPanel.setEnabled(enabled);

        // Disabling also empties the combo box, so it stays empty after re-enabling until
        // onViewportFocus populates it again.
        if (!enabled) {
            volumeRenderingPanel.removeAllItems();
        }
    }

    /**
     * Disables every control group and clears both clipping selections; through
     * setSlabControlsEnabled it may still update the spinner values.
     */
    protected void resetControls() {
        setMprCommandsEnabled(false);
        setSlabModeButtonsEnabled(false);
        setSlabControlsEnabled(false);
        setResolutionEnabled(false);
        setResetRotationEnabled(false);
        setFreehandClippingEnabled(false);
        setClippingBoxSelected(false);
        setFreehandClippingSelected(false);
        setVrtEnabled(false);
        setVolumeRenderingPanelEnabled(false);
    }

    /**
     * Render mode 1 selects MIP, 2 selects AVG and 3 selects MIN; any other value leaves the
     * current selection. It assumes a focused viewport in volume render state, which update2
     * checks before calling it.
     */
    protected void updateSlabModeSelection() {
        ImageViewportModel viewportModel = getViewport().getFocusedViewportModel();
        MprView volumeRenderingMprView = MPRUtilities.getVolumeRenderState(viewportModel.getDicomInformation());
        int slabMode = volumeRenderingMprView.getRenderMode();
        if (slabMode == 2) {
            mprResources.getAction("CMD_MPR_AVG").setSelected(true);
        } else if (slabMode == 3) {
            mprResources.getAction("CMD_MPR_MIN").setSelected(true);
        } else if (slabMode == 1) {
            mprResources.getAction("CMD_MPR_MIP").setSelected(true);
        }
    }

    /**
     * The quality levels 131072, 262144 and 393216 select HIGH, MEDIUM and LOW; any other level
     * leaves the selection unchanged.
     */
    protected void updateResolutionSelection() {
        int resolution = getMprModel().getRenderingQualityLevel();
        if (resolution == 131072) {
            mprResources.getAction("CMD_MPR_RESOLUTION_HIGH").setSelected(true);
        } else if (resolution == 262144) {
            mprResources.getAction("CMD_MPR_RESOLUTION_MEDIUM").setSelected(true);
        } else if (resolution == 393216) {
            mprResources.getAction("CMD_MPR_RESOLUTION_LOW").setSelected(true);
        }
    }

    /**
     * The order of these calls sets the top-to-bottom order of the sections.
     */
    protected void createPanels() {
        addComponent(createMprPanel(), "growx");
        addComponent(createDisplayPropertyPanel(), "growx");
        addComponent(createToolsPanel(), "growx");
        addComponent(createDebugPanel(), "growx");
    }

    @Override
    public String getTitle() {
        // Reads the same resource key that the constructor passes to setTitle, on every call.
        return this.stringResources.getResourceString("TT3dtab");
    }

    public VolumeRendererComboBox getVolumeRenderingPanel() {
        return this.volumeRenderingPanel;
    }

    /**
     * Handles only sources that are a ViewingSectionModel. It stores the section and, when the
     * section has images and its focused index lies within the viewport array, fills the volume
     * rendering combo box and sets the scout, cut-line and locator menu actions. Finally it calls
     * update2.
     */
    private void onViewportFocus(final FocusChangeEvent focusChangeEvent) {
        if (focusChangeEvent.getSource() instanceof ViewingSectionModel) {
            final ViewingSectionModel vs = (ViewingSectionModel) focusChangeEvent.getSource();
            if (vs != null) {
                setViewport(vs);
                if (getViewport().hasImages()) {

                    final int focusedViewportIndex = vs.getFocusedViewportIndex();
                    final int viewingSectionIndex = vs.getViewingSectionIndex();

                    // The viewport array is looked up by the section's index, with 0 as the first
                    // argument, from the controller's layout.
                    final ImageViewport[] ivpa = controller.getViewingSection().getViewportLayout().getViewports(0, viewingSectionIndex).getViewportArray();

                    // -1 or an index past the array end returns early and skips update2.
                    if ((ivpa.length > focusedViewportIndex) && focusedViewportIndex != -1) {
                        ImageViewport imageViewport = ivpa[focusedViewportIndex];
                        ImageViewportModel viewportModel = imageViewport.getModel();
                        VolumeRenderer volumeRenderer = viewportModel.getVolumeRenderer();

                        if (volumeRenderer != null) {
                            VolumeRenderingModel volumeRendereringModel = volumeRenderer.getModel();

                            Matrix3d matrix = new Matrix3d(volumeRendereringModel.getCameraRotation());
                            matrix.normalizeCP();

                            String seriesUid = volumeRendereringModel.getSeriesUid();
                            String presetName = volumeRendereringModel.getPresetName();
                            HashMap iconCache = volumeRendereringModel.getIconCache();

                            // Fills the combo box from the renderer model's icon cache, preset
                            // name and series uid.
                            this.volumeRenderingPanel.populate(iconCache, presetName, seriesUid);
                        }
                        final ResourceActionRegistry vbRegistry =
                                ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
                        // The menu actions are disabled and hidden when the viewport shows a PDF
                        // component, a volume renderer or a primary component, or when curved
                        // navigation is active.
                        boolean state = (imageViewport.getPdfComponent() != null) || (volumeRenderer != null)
                                || (imageViewport.getPrimaryComponent() != null);

                        boolean isCurvedImageMode = CurvedMprStateChecker.getInstance().isCurvedNavigationActive(imageViewport.getModel());

                        {
                            state |= isCurvedImageMode;
                            vbRegistry.getAction("CMD_MENUVIEWMAMMOLOCATOR").setEnabled(!state);
                            vbRegistry.getAction("CMD_MENUVIEWSCOUT").setEnabled(!state);
                            vbRegistry.getAction("CMD_SHOWCUTLINES_MENU").setEnabled(!state);
                            vbRegistry.getAction("CMD_SHOWCUTLINES_ACTION").setEnabled(!state);
                            vbRegistry.getAction("CMD_SHOWTANGIBLECUTLINES_ON_FOCUSED_VIEWPORT_ACTION").setEnabled(!state);
                            vbRegistry.getAction("CMD_MENUTOGGLESCOUTS").setEnabled(!state);
                            vbRegistry.getAction("CMD_MENUVIEWMAMMOLOCATOR").setVisible2(!state);
                            vbRegistry.getAction("CMD_MENUVIEWSCOUT").setVisible2(!state);
                            vbRegistry.getAction("CMD_SHOWCUTLINES_MENU").setVisible2(!state);
                            vbRegistry.getAction("CMD_SHOWCUTLINES_ACTION").setVisible2(!state);
                            vbRegistry.getAction("CMD_SHOWTANGIBLECUTLINES_ON_FOCUSED_VIEWPORT_ACTION").setVisible2(!state);
                            vbRegistry.getAction("CMD_MENUTOGGLESCOUTS").setVisible2(!state);

                            // CMD_MENUSCOUT only changes visibility; its enabled state is left
                            // unchanged.
                            vbRegistry.getAction("CMD_MENUSCOUT").setVisible2(!state);
                        }
                    } else {
                        return;
                    }
                }
            } else {
                setViewport((ViewingSectionModel) null);
            }
            update2();
        }
    }

    /**
     * Reads the three debug spinners, which hold Double values because their models were built
     * from doubles, converts them to radians and sends the combined matrix to the rotation
     * handler.
     */
    private void applyRotation() {
        double angleHF = (Double) this.axisHFModel.getValue();
        double angleRL = (Double) this.axisRLModel.getValue();
        double angleAP = (Double) this.axisAPModel.getValue();

        Matrix3d mRL = new Matrix3d();
        Matrix3d mAP = new Matrix3d();
        Matrix3d mHF = new Matrix3d();
        Matrix3d mTotal = new Matrix3d();

        // Degrees to radians, e.g. 90 becomes PI/2.
        angleHF = Math.PI * angleHF / 180.0;
        angleRL = Math.PI * angleRL / 180.0;
        angleAP = Math.PI * angleAP / 180.0;

        // Starting from identity, each mul(mTotal, m) sets mTotal to mTotal times m, so the result
        // is Rx(RL)·Ry(AP)·Rz(HF). Applied to a column vector, the HF rotation acts first.
        mTotal.setIdentity();

        mRL.rotX(angleRL);
        mAP.rotY(angleAP);
        mHF.rotZ(angleHF);

        // combine the rotations around the x, y and z axes
        mTotal.mul(mTotal, mRL);
        mTotal.mul(mTotal, mAP);
        mTotal.mul(mTotal, mHF);

        try {
            this.getMprModel().applyRotationToViewers(mTotal);
        } catch (IllegalArgumentException e) {
            logger.debug("mprPanelModel.resetRotation() failed: " + e, e);
        }
    }

    /**
     * Replaces the registry that all MPR setters use; stringResources keeps the manager obtained
     * in the constructor.
     */
    protected void setMprResources(ResourceActionRegistry mprResources) {
        this.mprResources = mprResources;
    }

    protected ResourceActionRegistry getMprResources() {
        return mprResources;
    }

    protected void setVrtResources(ResourceActionRegistry vrtResources) {
        this.vrtResources = vrtResources;
    }

    protected ViewingSectionModel getViewport() {
        return viewport;
    }

    protected void setViewport(ViewingSectionModel viewport) {
        this.viewport = viewport;
    }

    protected RotationHandler getMprModel() {
        return mprModel;
    }

    /**
     * Returns the live Vector, so changes to it alter which commands setMprCommandsEnabled
     * updates.
     */
    protected Vector<String> getCommandNames() {
        return commandNames;
    }

    protected IconResourceManager getStringResources() {
        return stringResources;
    }
}
