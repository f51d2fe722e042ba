/*
 * Provides the one non-modal dialog for image registration settings; getInstance creates it
 * lazily, and closing it hides it rather than disposing it. The constructor fetches the shared
 * automatic registration model and the resource registry, then builds the layout, which places the
 * manual landmark panel and the close button. getAutomaticPanel builds the optimizer, similarity
 * and transform groups on demand. Each group pairs a combo box of type labels with a panel of
 * parameter controls: changing the type replaces that part of the model and rebuilds the controls,
 * and editing a control writes straight into the model. While the dialog is visible, a global
 * Escape listener deselects the CMD_REGISTRATION_CONFIG action.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.view;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.AutomaticImageRegistrationModel;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.Optimizer;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.Optimizer.OptimizerParameter;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.Optimizer.OptimizerType;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.Parameter;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.RegistrationTransform;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.RegistrationTransform.TransformParameter;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.RegistrationTransform.TransformType;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.SimilarityMetric;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.SimilarityMetric.MetricParameter;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.SimilarityMetric.MetricType;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/** Dialog to set configuration parameters for image registration. Only a single instance of this dialog exists. */
public class RegistrationConfigDialog extends ScalingDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the single dialog; it is set once by getInstance and never cleared.
     */
    private static RegistrationConfigDialog instance = null;

    private transient IconResourceManager resources;

    private JPanel                manualPanel;

    /**
     * Shared model from AutomaticImageRegistrationModel.getInstance; every parameter control
     * writes into its optimizer, metric or transform.
     */
    private transient AutomaticImageRegistrationModel registration;

    private final boolean enabled = false;

    private JPanel automaticPanel;

    /**
     * Initial preferred height and width, applied in buildLayout after pack.
     */
    private Integer height = 800;
    private Integer width = 800;
    private transient ResourceActionRegistry resourceFactory;

    private JPanel buttonPanel;

    /**
     * Parameter sub-panels of the three groups, kept as fields so the combo box listeners can
     * empty and refill them when the type changes.
     */
    private JPanel optimizerPanel;

    private JPanel similarityPanel;

    private JPanel transformPanel;

    /**
     * The model and resources must be set before buildLayout, because every panel it builds
     * creates its buttons and check boxes through resourceFactory.
     */
    private RegistrationConfigDialog (MainAccessor viewerModels) {
        super (viewerModels.getImageList ().getWindow ());
        ComponentNames.nameComponent (this, "ImageRegistrationConfig");

        setTaskbarEnabled (true);
        this.registration = AutomaticImageRegistrationModel.getInstance ();

        this.resourceFactory = ResourceManager.getRegistry (ResourcePath.VB_REGISTRATION);
        this.resources = resourceFactory.getResourceManager ();

        buildLayout ();
    }

    void buildLayout () {

        setTitle (resources.getResourceString ("TITLE_CONFIG_DIALOG"));

        // With HIDE_ON_CLOSE, the window's close button calls setVisible(false), so the override
        // below also runs then and keeps the toggle action in sync.
        setDefaultCloseOperation (JDialog.HIDE_ON_CLOSE);
        setModal (false);
        setResizable (true);

        setDpiScaled (true);
        setTitle (resourceFactory.getText ("TITLE_CONFIG_DIALOG"));

        JPanel contentPanel = new JPanel ();
        contentPanel.setLayout (new CezanneBorderLayout (5, 5));

        contentPanel.add (getManualPanel (), BorderLayout.NORTH);
        contentPanel.add (getButtonPanel (), BorderLayout.SOUTH);

        add (contentPanel);

        // pack sizes the dialog to its content first; the 800 by 800 preferred size is stored only
        // afterwards, together with setScalePending(true).
        pack ();

        setScalePending (true);
        setPreferredSize (new Dimension (width.intValue (), height.intValue ()));

        ScreenUtilities.moveToMouseMonitorCenter (this);

    }

    /**
     * Built on the first call and reused afterwards, so the close button is created only once.
     */
    private JPanel getButtonPanel () {

        if (buttonPanel == null) {

            buttonPanel = new JPanel ();
            buttonPanel.setLayout (new CezanneFlowLayout (FlowLayout.RIGHT));
            JButton close = resourceFactory.createPlainButton ("CMD_REGISTRATION_CONFIG_CLOSE");

            buttonPanel.add (close, "alignx right");
        }
        return buttonPanel;
    }

    private JPanel createLandmarkPanel () {

        JCheckBox landmarkPositionJump = resourceFactory.createCheckBox ("CMD_JUMPTO_LANDMARK_POSITION");
        landmarkPositionJump.setFocusable (false);
        JPanel panel = new JPanel (new CezanneMigLayout ("left, fill"));
        panel.add (landmarkPositionJump);

        return panel;
    }

    /**
     * Built on the first call only; it stacks the show-landmark check box above the
     * jump-to-landmark check box, both created from resource actions.
     */
    private JPanel getManualPanel () {

        if (manualPanel == null) {

            manualPanel = new JPanel (new CezanneMigLayout ("left, wrap"));
            manualPanel.setBorder (CezanneBorderFactory.createTitledBorder ("Manual Registration Settings"));
            manualPanel.add (createShowLandmarkPanel ());
            manualPanel.add (createLandmarkPanel ());

        }
        return manualPanel;
    }

    /**
     * Built on the first call only. Building it also assigns optimizerPanel, similarityPanel and
     * transformPanel, which the combo listeners rely on. Because createTransformPanel runs here,
     * it also resets the model's transform.
     */
    JPanel getAutomaticPanel () {
        if (automaticPanel == null) {
            JPanel controlsPanel = new JPanel ();
            controlsPanel.setLayout (new CezanneBoxLayout (controlsPanel, BoxLayout.X_AXIS));
            controlsPanel.setBorder (CezanneBorderFactory.createTitledBorder ("Automatic Registration Settings"));

            controlsPanel.add (createOptimizerPanel (), "growx");

            controlsPanel.add (createSimilarityPanel (), "growx");

            controlsPanel.add (createTransformPanel (), "growx");

            JPanel checkBoxPanel = new JPanel ();
            checkBoxPanel.setLayout (new CezanneBoxLayout (checkBoxPanel, BoxLayout.X_AXIS));

            JCheckBox initModeGeometric = resourceFactory.createCheckBox ("CMD_TRAFO_INIT_TYPE_GEOMETRY");
            JCheckBox initModeMoments = resourceFactory.createCheckBox ("CMD_TRAFO_INIT_TYPE_MOMENTS");
            initModeGeometric.setFocusable (false);
            initModeMoments.setFocusable (false);
            checkBoxPanel.add (initModeGeometric);
            checkBoxPanel.add (initModeMoments);

            automaticPanel = new JPanel (new CezanneMigLayout ("left, wrap"));
            automaticPanel.add (controlsPanel);
            automaticPanel.add (new JSeparator (), "spanx, growx");
            automaticPanel.add (checkBoxPanel);
        }

        return automaticPanel;
    }

    /**
     * Fills the panel with one row per parameter: a Boolean value becomes a check box labelled
     * with the parameter name, and any other value becomes a label plus a text field showing
     * value.toString(). An empty array yields a single "No parameters" label. Each control is
     * named after its parameter and shows the parameter's description as a tooltip.
     */
    private void addParameterControls (JPanel panel, Parameter<?>[] parameters) {
        if (parameters.length == 0) {
            panel.add (new JLabel ("No parameters"));
        }
        for (@SuppressWarnings ("rawtypes")
        final Parameter parameter : parameters) {
            JPanel pair = new JPanel ();
            final String name = parameter.getName ();
            final Object value = parameter.getValue ();

            String description = parameter.getDescription ();

            final JComponent component;
            if (value instanceof Boolean) {
                component = new JCheckBox (name, ((Boolean) value).booleanValue ());
                ((JCheckBox) component).addActionListener (actione -> updateParameter (parameter, component));
            } else {
                component = new JTextField (value.toString ());
                // Text fields commit only when Enter is pressed; text that is typed and left
                // without Enter never reaches the model.
                component.addKeyListener (new KeyAdapter () {

                    @Override
                    public void keyPressed (KeyEvent e) {
                        if (KeyEvent.VK_ENTER == e.getKeyCode ()) {
                            updateParameter (parameter, component);
                        }
                    }

                });

                // Only text fields get a separate label, because the check box already shows the
                // name.
                JLabel label = new JLabel (name);
                label.setToolTipText (description);
                pair.add (label);
            }
            component.setName (name);
            component.setToolTipText (description);
            pair.add (component);

            panel.add (pair);
        }
    }

    /**
     * Routes the value to the part of the model that owns this kind of parameter: the optimizer,
     * the metric or the transform. A parameter of any other class is ignored.
     */
    void setParameterValue (final Parameter<?> parameter, Object value) {
        if (parameter instanceof OptimizerParameter) {
            registration.getOptimizer ().setParameterValue (parameter, value);

        } else if (parameter instanceof MetricParameter) {
            registration.getMetric ().setParameterValue (parameter, value);
        } else if (parameter instanceof TransformParameter) {
            registration.getTransform ().setParameterValue (parameter, value);

        }
    }

    /**
     * Reads the control's current value (a Boolean for a check box, the raw String for a text
     * field) and passes it on unparsed; any conversion is left to the model's setParameterValue.
     */
    void updateParameter (final Parameter<?> parameter, final JComponent component) {
        final Object value;
        if (component instanceof JCheckBox) {
            value = (Boolean.valueOf (((JCheckBox) component).isSelected ()));
        } else {
            value = ((JTextField) component).getText ();
        }
        setParameterValue (parameter, value);
    }

    private JPanel createOptimizerPanel () {
        JPanel result = new JPanel ();

        String groupName = "Optimizer";
        result.setLayout (new CezanneBoxLayout (result, BoxLayout.Y_AXIS));

        resourceFactory.registerAction (new BaseAction (groupName));
        result.setBorder (CezanneBorderFactory.createTitledBorder (groupName));
        // The combo entries are the optimizer type labels; OptimizerType.fromLabel maps a label
        // back to its type.
        Vector <String> optimizerNames = new Vector <> (OptimizerType.getLabels ());

        JComboBox <String> optimizerChooser = resourceFactory.createComboBoxFromVector (groupName, optimizerNames);

        // Preselects the label whose type equals the model's current optimizer type; with no
        // match, the combo keeps its default selection. This runs before the listener is added, so
        // it does not replace the optimizer.
        for (String name : optimizerNames) {
            if (registration.getOptimizer ().getType ().equals (OptimizerType.fromLabel (name))) {
                optimizerChooser.setSelectedItem (name);
                break;
            }
        }

        // An item listener runs for both the deselect and the select event of one change; each run
        // rebuilds from the current selection, so both end in the same state. It replaces the
        // optimizer with a new one of the chosen type, rebuilds its parameter controls and packs
        // the dialog to fit them.
        optimizerChooser.addItemListener (actione -> {
            @SuppressWarnings ("null")
            String selected = (String) optimizerChooser.getSelectedItem ();
            registration.setOptimizer (new Optimizer (OptimizerType.fromLabel (selected)));
            RegistrationConfigDialog.this.optimizerPanel.removeAll ();

            addParameterControls (RegistrationConfigDialog.this.optimizerPanel,
                    registration.getOptimizer ().getType ().getParameters ());
            RegistrationConfigDialog.this.pack ();
        });
        result.add (optimizerChooser);

        // optimizerPanel is assigned before any selection change can fire the listener above, so
        // the listener always finds it set.
        optimizerPanel = new JPanel (new CezanneMigLayout (CENTER_LAYOUT));

        OptimizerType optimizerType = registration.getOptimizer ().getType ();
        addParameterControls (optimizerPanel, optimizerType.getParameters ());
        result.add (optimizerPanel);

        return result;
    }

    /**
     * Layout constraints shared by the three parameter sub-panels: centered, filling the width,
     * one control per row and no insets.
     */
    private static final String CENTER_LAYOUT = "center, fillx, wrap 1, insets 0";

    private JPanel createSimilarityPanel () {
        JPanel result = new JPanel ();

        String groupName = "Similarity";
        result.setLayout (new CezanneBoxLayout (result, BoxLayout.Y_AXIS));

        resourceFactory.registerAction (new BaseAction (groupName));
        result.setBorder (CezanneBorderFactory.createTitledBorder (groupName));
        // Same pattern as the optimizer group, using the similarity metric labels.
        Vector <String> similarityNames = new Vector <> (MetricType.labels ());

        JComboBox <String> similarityChooser = resourceFactory.createComboBoxFromVector (groupName, similarityNames);

        // Preselects the model's current metric type before the listener exists, so the metric is
        // not replaced during construction.
        for (String name : similarityNames) {
            if (registration.getMetric ().getMetricType ().equals (MetricType.fromLabel (name))) {
                similarityChooser.setSelectedItem (name);
                break;
            }
        }

        // Switching the metric replaces the model's metric with a new SimilarityMetric of the
        // chosen type and rebuilds its parameter controls.
        similarityChooser.addItemListener (actione -> {
            @SuppressWarnings ("null")
            String selected = (String) similarityChooser.getSelectedItem ();
            registration.setMetric (new SimilarityMetric (MetricType.fromLabel (selected)));
            RegistrationConfigDialog.this.similarityPanel.removeAll ();

            addParameterControls (RegistrationConfigDialog.this.similarityPanel,
                    registration.getMetric ().getMetricType ().getParameters ());
            RegistrationConfigDialog.this.pack ();
        });
        result.add (similarityChooser);

        similarityPanel = new JPanel (new CezanneMigLayout (CENTER_LAYOUT));

        MetricType metricType = registration.getMetric ().getMetricType ();
        addParameterControls (similarityPanel, metricType.getParameters ());
        result.add (similarityPanel);

        return result;
    }

    private JPanel createTransformPanel () {
        JPanel result = new JPanel ();

        String groupName = "Transform";
        result.setLayout (new CezanneBoxLayout (result, BoxLayout.Y_AXIS));

        resourceFactory.registerAction (new BaseAction (groupName));
        result.setBorder (CezanneBorderFactory.createTitledBorder (groupName));
        Vector <String> transformNames = new Vector <> (TransformType.labels ());

        JComboBox <String> transformChooser = resourceFactory.createComboBoxFromVector (groupName, transformNames);
        // Unlike the other two groups, preselection ignores the model and always picks the label
        // that maps to SIMILARITY.
        for (String name : transformNames) {
            if (TransformType.SIMILARITY.equals (TransformType.fromLabel (name))) {
                transformChooser.setSelectedItem (name);
                break;
            }
        }
        // The model's transform is then overwritten with a new transform of the selected type, so
        // building this panel discards any transform set earlier.
        registration.setTransform (new RegistrationTransform (TransformType.fromLabel ((String) transformChooser.getSelectedItem ())));
        // Switching the transform replaces it in the model and rebuilds its parameter controls, as
        // in the other groups.
        transformChooser.addItemListener (actione -> {
            @SuppressWarnings ("null")
            String selected = (String) transformChooser.getSelectedItem ();
            registration.setTransform (new RegistrationTransform (TransformType.fromLabel (selected)));
            RegistrationConfigDialog.this.transformPanel.removeAll ();

            addParameterControls (RegistrationConfigDialog.this.transformPanel,
                    registration.getTransform ().getTransformType ().getParameters ());
            RegistrationConfigDialog.this.pack ();
        });
        result.add (transformChooser);

        transformPanel = new JPanel (new CezanneMigLayout (CENTER_LAYOUT));

        // The controls reflect the transform that was just created from the preselected label.
        TransformType transfortType = registration.getTransform ().getTransformType ();
        addParameterControls (transformPanel, transfortType.getParameters ());
        result.add (transformPanel);
        result.repaint ();

        return result;
    }

    private JPanel createShowLandmarkPanel () {
        JCheckBox showLandmarkPosition = resourceFactory.createCheckBox ("CMD_SHOW_LANDMARK_POSITION");
        // Kept unfocusable like the other check boxes in this dialog, so clicking it does not take
        // keyboard focus.
        showLandmarkPosition.setFocusable (false);
        JPanel panel = new JPanel ();
        panel.add (showLandmarkPosition);
        return panel;
    }

    /**
     * Ein KeyAdapter, um diesen Dialog wieder schliessen zu koennen, indem man die ESCAPE Taste
     * wieder losloesst.
     */
    transient KeyAdapter escapeKeyListener = new KeyAdapter () {

        @Override
        public void keyReleased (KeyEvent e) {
            // Reacts only to the release of Escape and deselects CMD_REGISTRATION_CONFIG in the
            // registration registry; the dialog itself is not hidden here.
            if (e.getKeyCode () == KeyEvent.VK_ESCAPE) {
                ResourceManager.getRegistry (ResourcePath.VB_REGISTRATION).getAction ("CMD_REGISTRATION_CONFIG").setSelected3 (false);
            }
        }
    };

    /**
     * Creates the dialog on the first call; later calls return the same instance and ignore their
     * argument.
     */
    public static RegistrationConfigDialog getInstance (MainAccessor modelAccessor) {
        if (instance == null) {
            instance = new RegistrationConfigDialog (modelAccessor);
        }

        return instance;
    }

    /** @see java.awt.Window#setVisible (boolean) */
    @Override
    public void setVisible (boolean visibility) {

        // The Escape listener is added when the dialog is shown and removed when it is hidden, so
        // it acts only while the dialog is visible.
        if (visibility) {
            /* Der KeyAdapter zum Schliessen wird beim Zeigen des Dialogs dem System hinzu gefuegt. */
            KeyboardHandler.addKeyListener (escapeKeyListener);
        } else {
            // Hiding by any route (close button, Escape or code) deselects CMD_REGISTRATION_CONFIG
            // if it is still selected, keeping that toggle matched to the dialog.
            if (resourceFactory.getAction ("CMD_REGISTRATION_CONFIG").isSelected3 ()) {
                resourceFactory.getAction ("CMD_REGISTRATION_CONFIG").setSelected3 (false);
            }

            /* Der KeyAdapter zum Schliessen wird beim Verbergen des Dialogs aus dem System
             * geloescht. */
            KeyboardHandler.removeKeyListener (escapeKeyListener);
        }

        // When a visible dialog is hidden, its current scaled size becomes the preferred size for
        // the next showing. This must run before super.setVisible(false), after which isVisible
        // would be false.
        if ((isVisible ()) && (!visibility)) {
            setPreferredSize (computeScaledSize ());
        }

        super.setVisible (visibility);
    }
}
