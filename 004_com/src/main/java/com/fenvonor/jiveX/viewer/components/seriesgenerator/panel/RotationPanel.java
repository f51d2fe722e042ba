/*
 * Builds the rotation-series tab and passes every user edit on it to the ReconstructionDialog
 * given at construction. buildPanel stacks five titled sections, and lazy getters fill them: each
 * getter creates its widget once, wires its listeners and returns that same instance on later
 * calls. The listeners, including the small key and mouse listener classes in this package, call
 * the on...Changed methods, which only forward to the dialog's validate, apply and update methods.
 * Apart from its widgets the panel holds no values of its own. The record and preview buttons and
 * the description widgets exist only after buildPanel has run.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.panel;

import com.fenvonor.jiveX.viewer.components.hanging.FilteredDocument;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ReconstructionDialog;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesComboBoxEditor;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesGeneratorSettings;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import javax.swing.BoundedRangeModel;
import javax.swing.ButtonGroup;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Panel that provides GUI for model rotation series creation.
 *        
 */
public class RotationPanel
{
    /**
     * Registry that builds panels, labels, buttons, toggles and checkboxes by resource key. Its
     * resource manager, read once in the constructor, supplies the border titles.
     */
    private ResourceActionRegistry resources;
    private ResourceInterface resourceInterface;
    /**
     * Dialog that receives every change. All on...Changed and update methods forward to it, so it
     * must be set before any listener fires.
     */
    private ReconstructionDialog generator;
    
    /**
     * Assigned only in createRecordPanel, so getRecordButton and getPreviewButton return null
     * until buildPanel has run.
     */
    private JButton mRecordButton, mPreviewButton;
    private JToggleButton mVerticalRotationBtn, mHorizontalRotationBtn;
    private JSlider mStepSlider;
    private JProgressBar mProgressBar;
    private JTextField mStepField;
    private JSlider mFramesPerSecondSlider;
    private JTextField mEndAngleField;
    private JTextField mStartAngleField;
    private JCheckBox mRotationFromCheckbox;
    private JComboBox settingsComboBox;
    
    /**
     * Package-private because FramesFieldKeyListener reads its text directly.
     * getFramesPerSecondField creates it lazily.
     */
    JTextField mFramesPerSecondField;
    /**
     * Taken from the labeled text field built in createSeriesDescriptionPanel, and null until
     * buildPanel runs.
     */
    private JTextField descriptionField;
    private JLabel descriptionLabel;


    /**
     * Only stores references; no widget is built here. resources must be non-null, because its
     * resource manager is fetched immediately.
     */
    public RotationPanel(ReconstructionDialog parent, ResourceActionRegistry resources)
    {
        generator = parent;
        this.resources = resources;
        this.resourceInterface = resources.getResourceManager();
    }


    /**
     * The five sections are added top to bottom in this fixed order. Each call makes new section
     * panels, record and preview buttons and description widgets, but reuses the lazily created
     * widgets. A second call therefore moves those shared widgets into the newer panel, since a
     * Swing component has only one parent.
     */
    public JPanel buildPanel()
    {
        JPanel panel = resources.createPanel( new CezanneMigLayout("wrap"));
        com.fenvonor.jiveX.tools.swing.window.ComponentNamer.setTabName(panel, "RotationTab");

        panel.add(createSeriesDescriptionPanel(), "pushx, growx");
        
        panel.add(createRotationAxisPanel(), "pushx, growx");

        panel.add(createSettingsPanel(), "pushx, growx");

        panel.add(createSavedSettingsPanel(), "pushx, growx");

        panel.add(createRecordPanel(), "pushx, growx");

        return panel;
    }

    private JPanel createSeriesDescriptionPanel()
    {
        JPanel panel = resources.createPanel( new CezanneMigLayout());
        panel.setBorder(CezanneBorderFactory.createTitledBorder(null, resourceInterface.getResourceString("LABEL_SERIESDESCRIPTION")));
        
        //create components
        com.fenvonor.jiveX.tools.swing.views.labeled.LabeledComponent labeledComp = resources.createLabeledTextField("");
        // The label and inner text field are kept so the dialog can reach them through
        // getDescriptionLabel and getDescriptionField.
        descriptionLabel = labeledComp.getLabel();
        descriptionField = labeledComp.getTextField2();

        //add components
        panel.add(labeledComp, "pushx, growx");

        return panel;
    }


    private JPanel createRotationAxisPanel()
    {
        JPanel panel = resources.createPanel( new CezanneMigLayout());
        panel.setBorder(CezanneBorderFactory.createTitledBorder(null, resourceInterface.getResourceString("LABEL_ROTATIONAXISPANEL")));

        // create the components
        ButtonGroup group = new ButtonGroup();
        // Grouping the two toggles makes selecting one deselect the other. Because the getters are
        // lazy, the instances grouped here are the same ones added to the panel below.
        group.add(getHorizontalRotationButton());
        group.add(getVerticalRotationButton());

        // add the components
        panel.add(getVerticalRotationButton(), "pushx, growx");
        panel.add(getHorizontalRotationButton(), "pushx, growx");

        return panel;
    }


    private JPanel createSettingsPanel()
    {
        JPanel panel = resources.createPanel( new CezanneMigLayout());
        panel.setBorder(CezanneBorderFactory.createTitledBorder(null, resourceInterface.getResourceString("LABEL_SETTINGSPANEL")));

        // create the components
        panel.add(resources.createLabel("LABEL_STEPSLIDER"), "wrap");

        // step slider with its text field
        panel.add(getStepSlider(), "split, spanx, growx");
        // getStepField reads the slider's value, so the field starts with the slider's initial 10.
        // The split constraint keeps slider, field and degree label on one row.
        panel.add(getStepField());
        panel.add(new JLabel("°"), "wrap");

        panel.add(resources.createLabel("LABEL_FRAMESPERSECONDSSLIDER"), "wrap");

        // frames per second slider
        panel.add(getFramesPerSecondSlider(), "spanx, growx, wrap");

        panel.add(new JSeparator(SwingConstants.HORIZONTAL), "spanx, growx, wrap");

        //start angle choice
        panel.add(getRotationFromCheckBox(), "split");
        // Starts disabled, because the checkbox added just before starts unselected. The
        // checkbox's item listener enables and disables it later.
        panel.add(getStartAngleField());
        panel.add(new JLabel("°"), "wrap");
        panel.add(resources.createView("LABEL_ROTATIONBYTEXTFIELD", getEndAngleField()), "pushx, growx");

        //full and half rotation buttons
        panel.add(resources.createButton("CMD_FULLROTATION"), "sg");
        // The full and half rotation buttons come from their resource keys and get no listeners in
        // this class. The sg constraint gives both one size.
        panel.add(resources.createButton("CMD_HALFROTATION"), "sg, wrap");

        panel.add(resources.createView("LABEL_ROTATIONNUMBEROFIMAGESTEXTFIELD", getFramesPerSecondField()), "pushx, growx");

        return panel;
    }


    private JPanel createSavedSettingsPanel()
    {
        JPanel panel = resources.createPanel( new CezanneMigLayout());
        panel.setBorder(CezanneBorderFactory.createTitledBorder(null, resourceInterface.getResourceString("LABEL_SAVEDSETTINGS")));

        // create the components
        panel.add(getSettingsComboBox(), "pushx, growx");

        // add the components
        panel.add(resources.createButton("CMD_ROTATIONNEWSETTINGS"));
        panel.add(resources.createButton("CMD_ROTATIONDELETESETTINGS"));
        // These three buttons also get no listeners in this class, only their resource keys.
        panel.add(resources.createButton("CMD_ROTATIONSETDEFAULTVALUES"), "right");

        return panel;
    }

    private JPanel createRecordPanel()
    {
        //create record panel
        JPanel panel = resources.createPanel( new CezanneMigLayout());
        panel.setBorder(CezanneBorderFactory.createTitledBorder(null, resourceInterface.getResourceString("LABEL_RECORDTITLE")));

        // create the components
        mRecordButton = resources.createButton("CMD_ROTATIONRECORD");
        // Kept in fields so the getters can hand them out after buildPanel. The shared "sg button"
        // group sizes record and preview alike.
        panel.add(mRecordButton, "pushx, growx, sg button");

        mPreviewButton = resources.createButton("CMD_ROTATIONSHOWPREVIEW");
        panel.add(mPreviewButton, "pushx, growx, sg button");

        // The progress bar is created lazily, so the dialog can fetch and update it through
        // getProgressBar even before buildPanel.
        panel.add(getProgressBar(), "pushx, growx");

        return panel;
    }

    /*
     * Individual GUI element getters
     */
    public JToggleButton getVerticalRotationButton()
    {
        if (mVerticalRotationBtn == null)
        {
            mVerticalRotationBtn = resources.createToggleButton("CMD_VERTICALROTATION");
            // Vertical rotation is the default selection. The horizontal toggle starts unselected,
            // so exactly one axis is chosen at start.
            mVerticalRotationBtn.setSelected(true);
            // A click on either toggle applies the settings again through onRotationChanged.
            mVerticalRotationBtn.addActionListener(e -> onRotationChanged());
        }
        return mVerticalRotationBtn;
    }


    public JToggleButton getHorizontalRotationButton()
    {
        if (mHorizontalRotationBtn == null)
        {
            mHorizontalRotationBtn = resources.createToggleButton("CMD_HORIZONTALROTATION");
            mHorizontalRotationBtn.setSelected(false);
            mHorizontalRotationBtn.addActionListener(e -> onRotationChanged());
        }
        return mHorizontalRotationBtn;
    }


    public JSlider getStepSlider()
    {
        if (mStepSlider == null)
        {
            mStepSlider = new JSlider();
            VisusLafControl.get().setStyle(mStepSlider, ":visuslaf:ValueLabel");
            // The step range is 1 to 90 with a start of 10, so the step is never zero.
            mStepSlider.setMaximum(90);
            mStepSlider.setMinimum(1);
            mStepSlider.setValue(10);

            // A press calls onRotationChanged before any drag; the change listener below calls it
            // again once the value settles.
            mStepSlider.addMouseListener(new StepSliderMouseListener(this));
            mStepSlider.addChangeListener(e -> {
            					// Every value change sends the new step to the dialog as text. A
            					// drag from 10 to 15 therefore sends "11", "12" and so on up to
            					// "15".
            					updateStepValue(Integer.valueOf(mStepSlider.getValue()).toString());
            					// Skipped while the frames field has focus. Otherwise the dialog's
            					// image count, cut to an int, goes to setOrthoStep.
            					if (!getFramesPerSecondField().hasFocus())
                    			{
                    				updateAngleText(String.valueOf((int) getRotationAngle()));
                    			}
            					if (!mStepSlider.getValueIsAdjusting())
            					{
            						onRotationChanged();
            					}
                    		 });
            		
        }
        return mStepSlider;
    }


    public JProgressBar getProgressBar()
    {
        if (mProgressBar == null)
        {
            mProgressBar = new JProgressBar();
            // Starts at 0, with the percentage text painted on the bar.
            mProgressBar.setValue(0);
            mProgressBar.setStringPainted(true);
        }
        return mProgressBar;
    }


    public JTextField getStepField()
    {
        if (mStepField == null)
        {
            mStepField = new JTextField();
            // The document is replaced before setText, so the initial text already goes through
            // the FilteredDocument.
            mStepField.setDocument(new FilteredDocument("0123456789", 2));
            mStepField.setText(Integer.valueOf(getStepSlider().getValue()).toString());
            mStepField.setColumns(2);
            mStepField.setHorizontalAlignment(JTextField.CENTER);
            StepFieldKeyListener stepFieldKeyListener = new StepFieldKeyListener(this);
            // Key press, key release (through StepFieldKeyListener) and Enter all call
            // onStepChanged, so one keystroke validates the step at least twice.
            mStepField.addKeyListener(stepFieldKeyListener);
            mStepField.addActionListener(e -> onStepChanged());
        }
        return mStepField;
    }


    public JTextField getFramesPerSecondField()
    {
        if (mFramesPerSecondField == null)
        {
            mFramesPerSecondField = new JTextField();
            mFramesPerSecondField.setColumns(4);
            // As with the step field, the document is set before the initial text, so that text
            // also passes through the FilteredDocument.
            mFramesPerSecondField.setDocument(new FilteredDocument("0123456789", 3));
            // Initial text is the dialog's image count cut to an int, for example 36.9 becomes
            // "36".
            mFramesPerSecondField.setText(String.valueOf((int) getRotationAngle()));
            mFramesPerSecondField.addKeyListener(new FramesFieldKeyListener(this));
            mFramesPerSecondField.addActionListener(e ->
                    							onFramesPerSecondChanged());
        }
        return mFramesPerSecondField;
    }


    public JSlider getFramesPerSecondSlider()
    {
        if (mFramesPerSecondSlider == null)
        {
            // The model is built first, so its range and its start value from
            // SeriesGeneratorSettings are in place before the slider wraps it.
            BoundedRangeModel mFramesPerSecondModel = new DefaultBoundedRangeModel();
            mFramesPerSecondModel.setMinimum(1);
            mFramesPerSecondModel.setMaximum(60);
            // DefaultBoundedRangeModel clamps a stored value outside 1 to 60, so 75 becomes 60.
            // This happens before the listener is added, so no event fires yet.
            mFramesPerSecondModel.setValue(SeriesGeneratorSettings.getFramesPerSecond());
            // Every model change, including each step of a drag, writes the value back to
            // SeriesGeneratorSettings and applies the settings again. Unlike the step slider, this
            // listener does not wait for the drag to end.
            mFramesPerSecondModel.addChangeListener(e -> {
            					// mFramesPerSecondSlider is assigned further down, but it is set
            					// before any user change can fire this listener.
            					int value = mFramesPerSecondSlider.getValue();
            					mFramesPerSecondModel.setValue(value);
                                SeriesGeneratorSettings.setFramesPerSecond(value);
                                onRotationChanged();
                            });
            		
            mFramesPerSecondSlider = new JSlider(mFramesPerSecondModel);
            VisusLafControl.get().setStyle(mFramesPerSecondSlider, ":visuslaf:ValueLabel");
        }
        return mFramesPerSecondSlider;
    }


    public JTextField getStartAngleField()
    {
        if (mStartAngleField == null)
        {
            mStartAngleField = new JTextField();
            mStartAngleField.setDocument(new FilteredDocument("0123456789-.,", 5));
            // Starts at 0 while the end field starts at 360. It is enabled only if the
            // rotation-from checkbox is already selected.
            mStartAngleField.setText(String.valueOf(0));
            mStartAngleField.setColumns(4);
            mStartAngleField.setEnabled(getRotationFromCheckBox().isSelected());
            // Validation runs on key press, key release and Enter.
            mStartAngleField.addKeyListener(new StartAngleKeyListener(this));
            mStartAngleField.addActionListener(e -> onStartAngleChanged());
        }
        return mStartAngleField;
    }


    public JTextField getEndAngleField()
    {
        if (mEndAngleField == null)
        {
            mEndAngleField = new JTextField();
            mEndAngleField.setDocument(new FilteredDocument("0123456789-.,", 5));
            mEndAngleField.setText(String.valueOf(360));
            mEndAngleField.setColumns(4);
            // End-angle validation runs on key release and on Enter.
            mEndAngleField.addKeyListener(new EndAngleKeyListener(this));
            mEndAngleField.addActionListener(e -> onEndAngleChanged());
        }
        return mEndAngleField;
    }


    public JCheckBox getRotationFromCheckBox()
    {
        if (mRotationFromCheckbox == null)
        {
            mRotationFromCheckbox = resources.createCheckBox("LABEL_ROTATIONFROMCHECKBOX");
            // Set before the item listener is added, so construction fires no event.
            mRotationFromCheckbox.setSelected(false);
            mRotationFromCheckbox.addItemListener(e -> {
                					// The field's enabled state follows the box both ways. The
                					// start angle is validated only when the box becomes selected;
                					// unchecking only disables the field.
                					getStartAngleField().setEnabled(mRotationFromCheckbox.isSelected());
                					if (mRotationFromCheckbox.isSelected())
                                		onStartAngleChanged();
                				});
                
            		
        }
        return mRotationFromCheckbox;
    }


    /**
     * @return the settingsComboBox
     */
    public JComboBox getSettingsComboBox()
    {
        if (settingsComboBox == null)
        {
            // Items are copied into an array from SeriesGeneratorSettings.getEntries() values when
            // the box is first created.
            settingsComboBox = new JComboBox(SeriesGeneratorSettings.getEntries().values().toArray());
            settingsComboBox.setEditable(true);
            // The null selection is set before the item listener exists, so no preset is applied
            // at start.
            settingsComboBox.setSelectedItem(null);
            
            //Add editor
            SeriesComboBoxEditor editor = new SeriesComboBoxEditor();
            // Add key listener that refreshes the editor and the buttons
            (editor.getEditorComponent()).addKeyListener(new SettingsEditorKeyListener(this, editor));
            // The custom editor replaces the default one. Its component already carries the key
            // listener, so typing restyles the editor and refreshes the dialog's buttons.
            settingsComboBox.setEditor(editor);
            
            // Add listener for changing settings
            settingsComboBox.addItemListener(e ->
            			{
            				// The event's state change is not checked, so one selection change can
            				// apply the same preset on both its deselect and select events. A null
            				// selection is skipped.
            				if (settingsComboBox.getSelectedItem() != null)
    						applySettingName(settingsComboBox.getSelectedItem().toString());
           	            });
        }

        return settingsComboBox;
    }

    private void applySettingName(String name)
    {
        // The preset is looked up by the selected item's toString text.
        generator.applyRotationPreset(name);
    }

    protected void onEditorChanged()
    {
        // Called after each key release in the settings combo box editor, once the font style has
        // been updated.
        generator.updateButtons();
    }


    protected void onStepChanged()
    {
        // Called from the step field on key press, key release and Enter.
        generator.validateStep();
    }


    final void onStartAngleChanged()
    {
        // Called from the start-angle field's key and Enter listeners, and when the rotation-from
        // checkbox becomes selected.
        generator.validateOrthoAngles();
    }


    protected void onEndAngleChanged()
    {
        // Called on end-angle key release and Enter.
        generator.validateRotationAngles();
    }


    // currently does nothing
    final Object onFramesPerSecondChanged()
    {
        return null;
    }


    /*
     * Utility methods
     */
    private double getRotationAngle()
    {
        // Returns the dialog's image count as a double. Callers cut it to an int with a cast, so
        // 24.9 becomes 24.
        return generator.getImageCount();
    }


    private void updateAngleText(String angle)
    {
        // The step slider's listener passes the image count text here, not the slider value.
        generator.setOrthoStep(angle);
    }


    private void updateStepValue(String step)
    {
        // Receives the slider value as decimal text, for example "15" for value 15.
        generator.setRotationStep(step);
    }


    final void onRotationChanged()
    {
        // Shared sink for axis toggle clicks, step slider presses, settled step slider values and
        // every frames-per-second slider change.
        generator.applySettingsChange();
    }


    /*
     * small getters 
     */
    public JButton getRecordButton()
    {
        return mRecordButton;
    }


    public JButton getPreviewButton()
    {
        return mPreviewButton;
    }


    public JLabel getDescriptionLabel()
    {
        // Null before buildPanel. After it, this is the label of the description section's labeled
        // text field.
        return descriptionLabel;
    }


    public JTextField getDescriptionField()
    {
        return descriptionField;
    }
}
