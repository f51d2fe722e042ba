/*
 * Builds a dialog with MPR performance settings: a group of three resolution toggles, an
 * apply-to-all-MPRs toggle, a downsampling slider and a volume rendering downsampling toggle. The
 * constructor stores the panel manager first and then runs initialize, which fetches the MPR and
 * VRT action registries, takes the localized strings from the MPR registry and builds the
 * components. Moving the slider triggers ResolutionSliderListener, which walks the manager's
 * function hosts and passes the slider value to the volume rendering as its maximum memory factor.
 * Each setVisible call refreshes whether the apply-to-all action is enabled. The protected create
 * methods are the points a subclass can override.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprState;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BoundedRangeModel;
import javax.swing.ButtonGroup;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog showing the additional configuration for an MPR panel like performance settings.
 */
public class MprConfigPanel extends ScalingDialog {

    /**
     * MigLayout component constraint that lets each section push into extra space and grow to fill
     * it.
     */
    private static final String GROW_CONSTRAINTS = "push, grow";

    /**
     * MPR action registry; it also supplies the resource manager behind strings.
     */
    private ResourceActionRegistry actions;
    private ResourceActionRegistry vrtActions;

    /**
     * Set in initialize, so localize can only be used after initialize has run.
     */
    private IconResourceManager strings;
    private FunctionPanelManager mprSource;


    /**
     * Assigned by createDownsamplingSlider during buildDialog; setDownsamplingEnabled relies on it
     * already being set.
     */
    private JSlider downsamplingSlider;

    /**
     * Instantiates a new MPRConfigPanel
     * @param owner the owner frame
     * @param panelSource the source panel
     */
    public MprConfigPanel(Frame owner, FunctionPanelManager panelSource) {
        super(owner);
        // The manager is stored before initialize because the slider listener reads it through
        // getMprSource whenever the slider changes.
        setMprSource(panelSource);
        initialize();
    }

    protected void initialize() {
        setActions(ResourceManager.getRegistry(ResourcePath.VB_MPR));
        setVrtActions(ResourceManager.getRegistry(ResourcePath.VB_VRT));
        strings = getActions().getResourceManager();
        setDpiScaled(true);
        buildDialog();
    }

    /**
     * builds the dialogs components
     */
    public void buildDialog() {
        // The push here and the pop at the end bracket all component naming done while the dialog
        // is built.
        NameStack.push("MPRPanelConfig");
        ComponentNames.nameComponent(this, "Dialog");
        setLayout(new CezanneMigLayout("wrap"));
        setAlwaysOnTop(true);
        setTitle(localize("CMD_MPR_CONFIG_DIALOG.TOOLTIP"));

        // The order of these add calls is the order the sections appear in the dialog.
        add(createResolutionPanel(), GROW_CONSTRAINTS);

        add(createApplyPanel(), GROW_CONSTRAINTS);
        add(createSliderPanel(), GROW_CONSTRAINTS);
        add(createDownsamplingPanel(), GROW_CONSTRAINTS);
        // Runs after all sections are added, so the dialog is sized to fit their preferred sizes.
        pack();
        NameStack.popName();
    }

    protected String localize(String key) {
        return strings.getResourceString(key);
    }

    /**
     * show the dialog
     */
    @Override
    public void setVisible(boolean b) {
        // Only when a dialog that is showing gets hidden, the computed scaled size is stored as
        // the preferred size for the next time it is shown.
        if (isVisible() && !b) {
            setPreferredSize( computeScaledSize() );
        }
        // Runs on every show and hide, so the apply action reflects the curved MPR state at that
        // moment.
        updateApplyAction();
        super.setVisible(b);
    }

    private void updateApplyAction() {
        // While curved navigation is active, applying to all MPRs is disabled.
        getActions().getAction("CMD_APPLYTOALLMPRS").setEnabled(!isSynchronized());
    }
    
    /**
     * check if the panel is synchronized with curved mpr or not
     * returns true if synchronized
     */
    protected boolean isSynchronized() {
        return CurvedMprState.getInstance().hasCurvedNavigation();
    }

    protected JPanel createResolutionPanel() {
        JPanel panel = createWrapPanel();
        // The group keeps the high, medium and low toggles mutually exclusive, so at most one is
        // selected.
        ButtonGroup group = new ButtonGroup();

        JToggleButton high = getActions().createCheckToggle("CMD_MPR_RESOLUTION_HIGH");
        group.add(high);
        panel.add(high, GROW_CONSTRAINTS);

        JToggleButton medium = getActions().createCheckToggle("CMD_MPR_RESOLUTION_MEDIUM");
        group.add(medium);
        panel.add(medium, GROW_CONSTRAINTS);

        JToggleButton low = getActions().createCheckToggle("CMD_MPR_RESOLUTION_LOW");
        group.add(low);
        panel.add(low, GROW_CONSTRAINTS);

        panel.setBorder(CezanneBorderFactory.createTitledBorder(localize("interactionCaption")));
        return panel;
    }

    protected JPanel createWrapPanel() {
        return new JPanel(new CezanneMigLayout( "wrap") );
    }

    protected JPanel createDownsamplingPanel() {
        JPanel panel = createPanel();
        panel.add(getVrtActions().createCheckToggle("CMD_VRT_DOWNSAMPLINGALLOWED"), GROW_CONSTRAINTS);

        panel.setBorder(CezanneBorderFactory.createTitledBorder(localize("vrdownsamplingallowedcheckbox")));
        return panel;
    }

    protected JPanel createSliderPanel() {
        JPanel panel = createPanel();
        panel.add(createDownsamplingSlider(), "push, grow, spanx, wrap");
        panel.setBorder(CezanneBorderFactory.createTitledBorder(localize("vrdownsamplingslider")));
        return panel;
    }

    protected JSlider createDownsamplingSlider() {
        BoundedRangeModel model = createRangeModel();
        // DefaultBoundedRangeModel starts with value 0, so raising the minimum to 1 also moves the
        // value up to 1. The slider then runs from 1, labelled high, to 21, labelled low.
        model.setMinimum(1);
        model.setMaximum(21);
        // The listener is added only after the range is set, so the range adjustments above do not
        // reach the volume rendering.
        model.addChangeListener(new ResolutionSliderListener(model));

        downsamplingSlider = createSlider(model);
        ComponentNames.nameComponent((Component) downsamplingSlider, "vrtInteractivitySlider");
        downsamplingSlider.setFocusable(true);

        JLabel highLabel = new JLabel(localize("CMD_MPR_RESOLUTION_HIGH.NAME"));
        JLabel lowLabel = new JLabel(localize("CMD_MPR_RESOLUTION_LOW.NAME"));

        // The keys are autoboxed Integers, which JSlider uses to place each label at the matching
        // slider value.
        Hashtable labels = createLabelTable();
        labels.put(1, highLabel);
        labels.put(21, lowLabel);
        downsamplingSlider.setLabelTable(labels);
        downsamplingSlider.setPaintLabels(true);

        return downsamplingSlider;
    }

    protected Hashtable createLabelTable() {
        return new Hashtable();
    }

    protected JSlider createSlider(BoundedRangeModel model) {
        return new JSlider(model);
    }

    protected DefaultBoundedRangeModel createRangeModel() {
        return new DefaultBoundedRangeModel();
    }

    protected JPanel createApplyPanel() {
        JPanel panel = createPanel();
        panel.add(getActions().createCheckToggle("CMD_APPLYTOALLMPRS"), GROW_CONSTRAINTS);
        panel.setBorder(CezanneBorderFactory.createTitledBorder(localize("CMD_COLLAPSE_DISPLAYPROPERTY_PANEL.NAME")));
        return panel;
    }

    protected JPanel createPanel() {
        return new JPanel(new CezanneMigLayout());
    }

    /**
     * @param en If false, swing component is disabled (see {@link JSlider#setEnabled})
     */
    public void setDownsamplingEnabled(boolean en) {
        // do nothing, if license is not checked in
        if (LicenseManager.getInstance().isVolumeRenderingAllowed()) {
            downsamplingSlider.setEnabled(en);
        }
    }

    protected ResourceActionRegistry getActions() {
        return actions;
    }

    protected void setActions(ResourceActionRegistry actions) {
        this.actions = actions;
    }

    protected ResourceActionRegistry getVrtActions() {
        return vrtActions;
    }

    protected void setVrtActions(ResourceActionRegistry vrtActions) {
        this.vrtActions = vrtActions;
    }

    protected FunctionPanelManager getMprSource() {
        return mprSource;
    }

    protected void setMprSource(FunctionPanelManager mprSource) {
        this.mprSource = mprSource;
    }

    /**
     * Listens to the slider's model and acts on every value change.
     */
    protected class ResolutionSliderListener implements ChangeListener {
        private final BoundedRangeModel model;

        protected ResolutionSliderListener(BoundedRangeModel model) {
            this.model = model;
        }

        /**
         * Re-applies the model value for every function host with a panel and
         * forwards the value as memory factor to the volume rendering.
         * @param e the <code>ChangeEvent</code>
         */
        @Override
        public void stateChanged(ChangeEvent e) {
            // The hosts come from the manager passed to the constructor.
            Iterator it = getViewers();
            while (it.hasNext()) {
                FunctionHost fh = (FunctionHost) it.next();
                if (fh.getMprPanel() != null) getModel().setValue( getModel().getValue() );
            }
            // The integer slider value becomes the factor as a double; for example, a slider value
            // of 5 sets a maximum memory factor of 5.0.
            applyScale(getModel().getValue());
        }

        protected Iterator<FunctionHost> getViewers() {
            return getMprSource().getFunctions().iterator();
        }

        protected void applyScale(int value) {
            VolumeRenderingSupport.setMaxMemoryFactor((double) value);
        }

        /**
         * @return the model
         */
        public BoundedRangeModel getModel() {
            return model;
        }
    }
}
