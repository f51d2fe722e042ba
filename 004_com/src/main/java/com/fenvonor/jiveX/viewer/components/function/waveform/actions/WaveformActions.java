/*
 * Binds waveform viewer commands to handlers: the constructor looks up the waveform action
 * registry and registers one action per command name, grouped into layout, scaling, diagnosis,
 * viewing, measurement and lead commands. Each group builds its own helper from the shared panel
 * and context, and all but the diagnosis helper also receive this instance. Each registered action
 * forwards its event to one helper method, first turning a combo selection into a model object or
 * reading a boolean command value. All measurement tools share one annotation helper and one
 * command bag built in the constructor. The lead helper is kept in a field so other code can reach
 * it, and findLeads gathers viewports of the image viewer other than the current viewing section.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.actions;

import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.LeadSpacingModel;
import com.fenvonor.dicomTk.waveform.model.SourceInfo;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.commands.CommandBag;
import com.fenvonor.jiveX.tools.resources.commands.ToggleCommandAction;
import com.fenvonor.jiveX.tools.resources.components.buttons.ButtonCommand;
import com.fenvonor.jiveX.tools.swing.actions.CommandAction;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagException;
import com.fenvonor.jiveX.tools.swing.combo.MappedComboBoxModel;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.commands.model.ViewerCommand;
import com.fenvonor.jiveX.viewer.components.function.CommandTarget;
import com.fenvonor.jiveX.viewer.components.function.FunctionContext;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationHelper;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.MeasureToolAction;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.panels.WaveformPanel;
import com.fenvonor.jiveX.viewer.components.layout.viewport.Viewport;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Color;
import java.awt.event.ActionEvent;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JToggleButton;

public class WaveformActions implements WaveformResourceKeys, WaveformCommands {
    private final Logger logger;
    private final FunctionContext context;
    private final WaveformPanel waveformPanel;
    /**
     * Package-private and null until registerLeadCommands runs; the lead handlers read this field
     * when an event fires, not a captured local.
     */
    LeadActions leadActions;
    /**
     * Registry for ResourceKey.WAVEFORM; every register call in this class adds an action to it
     * under the action's command name.
     */
    protected ResourceActionRegistry resources;
    private final AnnotationHelper annotationHelper;
    /**
     * A single bag handed to every measurement tool built by createMeasureAction, so all of those
     * tools work on the same instance.
     */
    private CommandBag commandBag;

    public WaveformActions(WaveformPanel waveformpanel, FunctionContext functioncontext) {
        logger = LoggerFactory.getInstance("jx.gui.waveform");

        context = functioncontext;
        waveformPanel = waveformpanel;

        resources = ResourceManager.getActionRegistry(ResourceKey.WAVEFORM);

        annotationHelper = new AnnotationHelper(functioncontext.getViewer(), functioncontext.getPanelModel().getDisplayMode());
        commandBag = new CommandBag();

        // Called last because the register methods read resources, annotationHelper, commandBag,
        // context and waveformPanel, which must all be assigned first.
        initialize();
    }

    protected void initialize() {
        try {
            // Only logs at debug level; an ActionBagException caught here is rethrown as the same
            // instance through unwrap.
            if(logger.debugIsEnabled())
                logger.debug("Initializing waveform function panel actions.");
        } catch (ActionBagException e) {
            throw unwrap(e);
        }

        // Lead commands register last, so leadActions is assigned only after every other group has
        // been registered.
        registerLayoutCommands();
        registerScalingCommands();
        registerDiagnosisCommands();
        registerViewingCommands();
        registerMeasureCommands();
        registerLeadCommands();
    }

    private void registerLayoutCommands() {
        // One helper, captured as a final local, serves all four layout actions registered below.
        final WaveformSettingsActions layoutActions = new WaveformSettingsActions(waveformPanel, context, this);

        resources.register(new CommandAction("CMD_SIGNAL_TYPE") {
            public void actionPerformed(ActionEvent actionevent) {
                // The event source must be a JComboBox whose model is a MappedComboBoxModel,
                // otherwise the casts throw ClassCastException; getItem maps the shown selection
                // back to its SourceInfo.
                JComboBox jcombobox = (JComboBox) actionevent.getSource();
                MappedComboBoxModel sourcecbm = (MappedComboBoxModel)jcombobox.getModel();
                SourceInfo sourceinfo = (SourceInfo) sourcecbm.getItem(jcombobox.getSelectedItem());
                layoutActions.applySignalType(sourceinfo);
            }
        });

        resources.register(new CommandAction("CMD_LAYOUT") {
            public void actionPerformed(ActionEvent actionevent) {
                JComboBox jcombobox = (JComboBox) actionevent.getSource();
                MappedComboBoxModel leadLayoutCBM = (MappedComboBoxModel)jcombobox.getModel();
                // Same mapping as the signal type combo, here yielding the LeadLayout preset
                // behind the selected entry.
                LeadLayout leadlayout = (LeadLayout) leadLayoutCBM.getItem(jcombobox.getSelectedItem());
                layoutActions.applyLayoutPreset(leadlayout);
            }
        });

        resources.register(new ToggleCommandAction("CMD_COMPACT_VIEW") {
            public void actionPerformed(ActionEvent actionevent) {
                // The toggle state from getCommandValue goes straight to the helper; the Cabrera
                // toggle below works the same way.
                layoutActions.setCompactView(getCommandValue());
            }
        });

        resources.register(new ToggleCommandAction("CMD_CABRERA_VIEW") {
            public void actionPerformed(ActionEvent actionevent) {
                layoutActions.setCabreraSetup(getCommandValue());
            }
        });
    }

    private void registerScalingCommands() {
        // One scaling helper is shared by the three combo actions and three toggles in this group.
        final WaveformScaleActions scalingActions = new WaveformScaleActions(waveformPanel, context, this);

        resources.register(new CommandAction("CMD_X_SCALING") {
            public void actionPerformed(ActionEvent actionevent) {
                JComboBox jcombobox = (JComboBox) actionevent.getSource();
                MappedComboBoxModel xScaleCBM = (MappedComboBoxModel)jcombobox.getModel();
                // All three scaling combos map their selection to a LeadSpacingModel; only the
                // helper method that receives it differs.
                LeadSpacingModel leadspacingmodel = (LeadSpacingModel) xScaleCBM.getItem(jcombobox.getSelectedItem());
                scalingActions.setXScale(leadspacingmodel);
            }
        });

        resources.register(new CommandAction("CMD_GLOBAL_GAIN") {
            public void actionPerformed(ActionEvent actionevent) {
                JComboBox jcombobox = (JComboBox) actionevent.getSource();
                MappedComboBoxModel globalGainCBM = (MappedComboBoxModel)jcombobox.getModel();
                LeadSpacingModel leadspacingmodel = (LeadSpacingModel) globalGainCBM.getItem(jcombobox.getSelectedItem());
                scalingActions.setGlobalGain(leadspacingmodel);
            }
        });

        resources.register(new CommandAction("CMD_Y_SPACING") {
            public void actionPerformed(ActionEvent actionevent) {
                JComboBox jcombobox = (JComboBox) actionevent.getSource();
                MappedComboBoxModel ySpacingCBM = (MappedComboBoxModel)jcombobox.getModel();
                LeadSpacingModel leadspacingmodel = (LeadSpacingModel) ySpacingCBM.getItem(jcombobox.getSelectedItem());
                scalingActions.setYSpacing(leadspacingmodel);
            }
        });

        resources.register(new ToggleCommandAction("CMD_APPLYTO_ALL_LEADS") {
            public void actionPerformed(ActionEvent actionevent) {
                scalingActions.setGlobalSettings(getCommandValue());
            }
        });

        resources.register(new ToggleCommandAction("CMD_MEASURE_COMPARE_LINKED") {
            public void actionPerformed(ActionEvent actionevent) {
                // Reads the selected state from the button itself rather than getCommandValue, so
                // this action only works when its source is a JToggleButton.
                boolean compareLinked = ((JToggleButton) actionevent.getSource()).isSelected();
                scalingActions.setFlagOn(compareLinked);
            }
        });

        resources.register(new ToggleCommandAction("CMD_MEASURE_COMPARE_VISIBLE") {
            public void actionPerformed(ActionEvent actionevent) {
                boolean compareVisible = ((JToggleButton) actionevent.getSource()).isSelected();
                // The button's selected state is passed unchanged to setFlagOff, so a selected
                // button passes true.
                scalingActions.setFlagOff(compareVisible);
            }
        });
    }

    private void registerDiagnosisCommands() {
        // Unlike the other helpers, this one is given only the panel and context, not this
        // instance.
        final DiagnosisEditorAction diagnosisActions = new DiagnosisEditorAction(waveformPanel, context);

        resources.register(new CommandAction("CMD_DIAGNOSIS_EDITOR") {
            public void actionPerformed(ActionEvent actionevent) {
                diagnosisActions.openDiagnosisEditor();
            }
        });

        resources.register(new CommandAction("CMD_CONFIG_LEAD_DIALOG") {
            public void actionPerformed(ActionEvent actionevent) {
                // CMD_CONFIG_LEAD_DIALOG does nothing here except call refreshDiagnosis on the
                // diagnosis helper.
                diagnosisActions.refreshDiagnosis();
            }
        });
    }

    private void registerViewingCommands() {
        // One checkbox helper serves all seven viewing actions; each passes the boolean from
        // getCommandValue to one setter.
        final WaveformCheckboxActions checkboxActions = new WaveformCheckboxActions(waveformPanel, context, this);

        resources.register(new CommandAction("CMD_40HZ_FILTER") {
            public void actionPerformed(ActionEvent actionevent) {
                checkboxActions.set40HzFilter(getCommandValue());
            }
        });

        resources.register(new CommandAction("CMD_HEADER") {
            public void actionPerformed(ActionEvent actionevent) {
                checkboxActions.setHeaderView(getCommandValue());
            }
        });

        resources.register(new CommandAction("CMD_BASELINE") {
            public void actionPerformed(ActionEvent actionevent) {
                checkboxActions.setBaseline(getCommandValue());
            }
        });

        resources.register(new CommandAction("CMD_CALIBRATION_PEAK") {
            public void actionPerformed(ActionEvent actionevent) {
                checkboxActions.setCalibrationPeak(getCommandValue());
            }
        });

        resources.register(new CommandAction("CMD_GRID_MM") {
            public void actionPerformed(ActionEvent actionevent) {
                // Each grid command forwards to the helper setter named in its handler,
                // independent of the command string.
                checkboxActions.setCentimeterGrid(getCommandValue());
            }
        });

        resources.register(new CommandAction("CMD_GRID_5MM") {
            public void actionPerformed(ActionEvent actionevent) {
                checkboxActions.setFiveMillimeterGrid(getCommandValue());
            }
        });

        resources.register(new CommandAction("CMD_GRID_CM") {
            public void actionPerformed(ActionEvent actionevent) {
                checkboxActions.setMillimeterGrid(getCommandValue());
            }
        });
    }

    private void registerMeasureCommands() {
        // The integer and the false flag are passed unchanged to MeasureToolAction; only the
        // command name and integer differ among the seven tools.
        resources.register(createMeasureAction("CMD_MEASURE_SIMPLE_DISTANCE", 6, false));
        resources.register(createMeasureAction("CMD_MEASURE_TIME_RANGE_SINGLE_LEAD", 28, false));
        resources.register(createMeasureAction("CMD_MEASURE_TIME_RANGE_MULTIPLE_LEADS", 29, false));
        resources.register(createMeasureAction("CMD_MEASURE_MULTIPLE_DIMENSIONS", 26, false));
        resources.register(createMeasureAction("CMD_MEASURE_ST_SEGMENT", 32, false));
        resources.register(createMeasureAction("CMD_MEASURE_DISTANCE_AMPLITUDE", 33, false));
        resources.register(createMeasureAction("CMD_MEASURE_AMPLITUDE", 34, false));
    }

    private ButtonCommand createMeasureAction(String s, int i, boolean flag) {
        // Every tool built here receives the same annotationHelper and commandBag created in the
        // constructor.
        return new MeasureToolAction(s, i, flag, annotationHelper, commandBag);
    }

    private void registerLeadCommands() throws ActionBagException {
        // Kept in a field rather than a local so getLeadActionHandler can return it to other code.
        leadActions = new LeadActions(waveformPanel, context, this);

        resources.register(new CommandAction("CMD_LEAD_COLOR") {
            public void actionPerformed(ActionEvent actionevent) {
                // Ignores the event and always applies Color.BLUE to lead index 0.
                leadActions.setLeadColor(0, Color.BLUE);
            }
        });

        resources.register(new CommandAction("CMD_LEAD_GAIN") {
            public void actionPerformed(ActionEvent actionevent) {
                leadActions.setLeadGain();
            }
        });

        resources.register(new CommandAction("CMD_LEAD_OK") {
            public void actionPerformed(ActionEvent actionevent) {
                // The OK, Apply and Cancel commands map to commitLeadOrder, saveLeadOrder and
                // refreshLeadOrder on the same helper.
                leadActions.commitLeadOrder();
            }
        });

        resources.register(new CommandAction("CMD_LEAD_APPLY") {
            public void actionPerformed(ActionEvent actionevent) {
                leadActions.saveLeadOrder();
            }
        });

        resources.register(new CommandAction("CMD_LEAD_CANCEL") {
            public void actionPerformed(ActionEvent actionevent) {
                leadActions.refreshLeadOrder();
            }
        });

        resources.register(new CommandAction("CMD_LEAD_UP") {
            public void actionPerformed(ActionEvent actionevent) {
                // Up and down each make a single call to the helper; which lead moves is decided
                // inside LeadActions.
                leadActions.moveLeadUp();
            }
        });

        resources.register(new CommandAction("CMD_LEAD_DOWN") {
            public void actionPerformed(ActionEvent actionevent) {
                leadActions.moveLeadDown();
            }
        });
    }

    public LeadActions getLeadActionHandler() {
        // Returns null only if called before registerLeadCommands has run during construction.
        return leadActions;
    }

    public FunctionContext getFunctionContext() {
        return context;
    }

    public WaveformPanel getWaveformPanel() {
        return waveformPanel;
    }

    // Collects the viewports of the image viewer other than the current viewing section;
    // with flag set, only focused ones and only if the command target can handle the command.
    public Vector<Viewport> findLeads(boolean flag, ViewerCommand command, ModelAccessor modelaccessor) {
        // Raw Vector returned as Vector<Viewport>; it is empty when the command target rejects the
        // command.
        Vector vector = new Vector();
        Viewport viewingSection = modelaccessor.getWorkspaceModel().getViewingSection();
        // Fetched on every call but consulted only when flag is true, because the check below
        // short-circuits.
        CommandTarget commandTarget = context.getPanelModel().getCommandTarget();

        try {
            // With flag true and a target that cannot handle the command, no viewport is examined
            // at all.
            if(flag && !commandTarget.canHandle(command))
                return vector;
        } catch (ActionBagException e) {
            throw unwrap(e);
        }

        for (Viewport viewport : viewingSection.getImageViewer().getViewports()) {
            try {
                // Example: viewports A (the viewing section), B focused and C unfocused; flag
                // false gives [B, C], flag true with canHandle true gives [B]. The viewing section
                // itself is never added.
                if ((!flag || viewport.isFocused()) && viewport != viewingSection)
                    vector.add(viewport);
            } catch (ActionBagException e) {
                throw unwrap(e);
            }
        }

        return vector;
    }

    /**
     * Passes true, so the result holds only focused viewports and is empty when the command target
     * cannot handle the command.
     */
    public Vector<Viewport> findAllLeads(ViewerCommand command, ModelAccessor modelaccessor) throws OutOfMemoryError {
        return findLeads(true, command, modelaccessor);
    }

    /**
     * Returns the exception it was given, so throw unwrap(e) rethrows the original exception
     * unchanged.
     */
    private static ActionBagException unwrap(ActionBagException e) {
        return e;
    }

}
