package com.fenvonor.jiveX.viewer.components.function.waveform.actions;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.waveform.model.LeadLayout2;
import com.fenvonor.dicomTk.waveform.model.MeasureSettingImpl;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.components.annotation.AnnotationEventListener;
import com.fenvonor.jiveX.tools.resources.components.annotation.AnnotationItem;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.resources.actions.ActionGroup;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagException;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.ListComboBoxModel;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationModel;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationModeToggle;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels.WaveformPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JToggleButton;

/**
 * Diese Klasse bündelt alle Aktionen, die im Zusammenhang mit der Anzeige, Bearbeitung und Konfiguration von Waveforms stehen.
 */
public class WaveformActions implements WaveformResourceKeys, WaveformCommands
{
	private final Logger logger = LoggerFactory.getInstance("jx.gui.waveform");
	
	private final FunctionPanelManager function;
	private final WaveformPanel panel;
	/**
	 * Not final because createLeadActions assigns it. The constructor's last step runs
	 * initActions, so the field is set once construction has finished.
	 */
	private WaveformLeadActions leadHandler;
	private final AnnotationModel annotationPanelTab;
	private ActionGroup buttonResources;
	protected ResourceActionRegistry resources;
	
	/**
	 * Order matters here. The bundle, the annotation model and the radio group must all exist
	 * before initActions, because the create methods register through resources and pass the other
	 * two to the measure actions.
	 */
	public WaveformActions(final WaveformPanel panel, final FunctionPanelManager function)
	{
		this.function = function;
		this.panel = panel;
		resources = ResourceManager.getRegistry(ResourcePath.WAVEFORM);
		annotationPanelTab = new AnnotationModel(function.getViewer(), function.getPanelModel().getAnnotationPanel());
		buttonResources = new ActionGroup();
		// The listener gets the same ActionGroup instance that every measure action created
		// later shares.
		EventRegistry.register(RVEventGroup.VB_Annotation_Button, new AnnotationEventListener(buttonResources));
		initActions();
	}
	
	/**
	 * Diese Methode erzeugt Instanzen vom Typ javax.swing.Action fuer die
	 * verschiedenen Aktionen im Waveform-Funktionspanel und registriert diese
	 * ueber den ResourceActionRegistry.
	 */
	protected void initActions()
	{
		if (logger.debugIsEnabled())
		{
			logger.debug("Initializing waveform function panel actions.");
		}
		createLayoutActions();
		createScalingActions();
		createDiagnosisActions();
		createViewingOptionActions();
		createMeasureActions();
		createLeadActions();
	}
	
	/**
	 * One LayoutActionHandler is built here and shared by all four layout actions, so they work on
	 * the same panel, function manager and WaveformActions.
	 */
	private void createLayoutActions()
	{
		final LayoutActionHandler layoutActionHandler = new LayoutActionHandler(panel, function, this);
		// Process selection of signal type
		BaseAction processor = new BaseAction("CMD_SIGNAL_TYPE")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// The combo-driven actions require the event source to be a JComboBox whose model
				// is a ListComboBoxModel; any other source throws ClassCastException. The box
				// shows a key, and getItem maps it back to the stored SignalType.
				final JComboBox sourceBox = (JComboBox) ae.getSource();
				ListComboBoxModel model = (ListComboBoxModel) sourceBox.getModel();
				MeasurementKey prop = (MeasurementKey) model.getItem(sourceBox.getSelectedItem());
				layoutActionHandler.applySignalType(prop);
			}
		};
		resources.addAction(processor);
		// Process selection of layout preset
		processor = new BaseAction("CMD_LAYOUT")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				final JComboBox sourceBox = (JComboBox) ae.getSource();
				ListComboBoxModel model = (ListComboBoxModel) sourceBox.getModel();
				// The stored item for the selected key must be a LeadLayout2, or the cast fails.
				LeadLayout2 layout = (LeadLayout2) model.getItem(sourceBox.getSelectedItem());
				layoutActionHandler.applyLayoutPreset(layout);
			}
		};
		resources.addAction(processor);
		// Process toggling of the compact view
		CheckAction validator = new CheckAction("CMD_COMPACT_VIEW")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// The check state comes from the action itself, not from the component that fired
				// the event.
				layoutActionHandler.applyCompactView(isSelected());
			}
		};
		resources.addAction(validator);
		// Process toggling of the Cabrera view
		validator = new CheckAction("CMD_CABRERA_VIEW")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				layoutActionHandler.applyCabreraSetup(isSelected());
			}
		};
		resources.addAction(validator);
	}
	
	private void createScalingActions()
	{
		// One scaling handler is shared by the three combo actions and the four check actions
		// below.
		final WaveformScalingActions scalingActionHandler = new WaveformScalingActions(panel, function, this);
		// Process selection of x-scaling preset
		BaseAction xRatioChanger = new BaseAction("CMD_X_SCALING")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				final JComboBox sourceBox = (JComboBox) ae.getSource();
				ListComboBoxModel model = (ListComboBoxModel) sourceBox.getModel();
				// All three scaling combos map their selected key to a MeasureSettingImpl; their
				// models must hold items of that type.
				MeasureSettingImpl setting = (MeasureSettingImpl) model.getItem(sourceBox.getSelectedItem());
				scalingActionHandler.setXScaling(setting);
			}
		};
		resources.addAction(xRatioChanger);
		// Process selection of gain type
		BaseAction gainChanger = new BaseAction("CMD_GLOBAL_GAIN")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				final JComboBox sourceBox = (JComboBox) ae.getSource();
				ListComboBoxModel model = (ListComboBoxModel) sourceBox.getModel();
				MeasureSettingImpl setting = (MeasureSettingImpl) model.getItem(sourceBox.getSelectedItem());
				scalingActionHandler.setGlobalGain(setting);
			}
		};
		resources.addAction(gainChanger);
		// Process selection of lead spacing
		BaseAction spacingChanger = new BaseAction("CMD_Y_SPACING")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				final JComboBox sourceBox = (JComboBox) ae.getSource();
				ListComboBoxModel model = (ListComboBoxModel) sourceBox.getModel();
				MeasureSettingImpl setting = (MeasureSettingImpl) model.getItem(sourceBox.getSelectedItem());
				scalingActionHandler.setYSpacing(setting);
			}
		};
		resources.addAction(spacingChanger);
		// Process selection of global settings button
		CheckAction validator = new CheckAction("CMD_APPLYTO_ALL_LEADS")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				scalingActionHandler.setGlobalSettingsChecked(isSelected());
			}
		};
		resources.addAction(validator);
		// Process toggling of the linked measure comparison
		validator = new CheckAction("CMD_MEASURE_COMPARE_LINKED")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// Unlike CMD_APPLYTO_ALL_LEADS, these two read the state from the JToggleButton
				// that fired the event, so the source must be a JToggleButton. LINKED drives
				// setAutoGain and VISIBLE drives setAutoSpacing.
				final JToggleButton button = (JToggleButton) ae.getSource();
				boolean state = button.isSelected();
				scalingActionHandler.setAutoGain(state);
			}
		};
		resources.addAction(validator);
		// Process toggling of the visible measure comparison
		validator = new CheckAction("CMD_MEASURE_COMPARE_VISIBLE")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				final JToggleButton button = (JToggleButton) ae.getSource();
				boolean state = button.isSelected();
				scalingActionHandler.setAutoSpacing(state);
			}
		};
		resources.addAction(validator);
	}
	
	private void createDiagnosisActions()
	{
		// One launcher instance serves both buttons in this group.
		final WaveformEditorLauncher buttonActionHandler = new WaveformEditorLauncher(panel, function);
		// Handle click on the diagnosis button
		BaseAction diagnosisLauncher = new BaseAction("CMD_DIAGNOSIS_EDITOR")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				buttonActionHandler.startEditor();
			}
		};
		resources.addAction(diagnosisLauncher);
		// Handle click on the lead configuration dialog button
		BaseAction dismisser = new BaseAction("CMD_CONFIG_LEAD_DIALOG")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				buttonActionHandler.dismiss();
			}
		};
		resources.addAction(dismisser);
	}
	
	private void createViewingOptionActions()
	{
		// These options are plain BaseActions, not CheckActions; the value passed on is whatever
		// BaseAction.isSelected reports at the time of the event.
		final WaveformCheckboxActions viewingOptionsActionHandler = new WaveformCheckboxActions(panel, function, this);
		// Handle click on the 40-Hz filter button
		BaseAction validator = new BaseAction("CMD_40HZ_FILTER")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				viewingOptionsActionHandler.applyFortyHzFilter(isSelected());
			}
		};
		resources.addAction(validator);
		// Handle click on the show header button
		validator = new BaseAction("CMD_HEADER")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				viewingOptionsActionHandler.applyHeaderView(isSelected());
			}
		};
		resources.addAction(validator);
		// Handle click on the show baseline button
		validator = new BaseAction("CMD_BASELINE")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				viewingOptionsActionHandler.applyBaseline(isSelected());
			}
		};
		resources.addAction(validator);
		// Handle click on the show calibration peak option
		validator = new BaseAction("CMD_CALIBRATION_PEAK")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				viewingOptionsActionHandler.applyCalibrationPeak(isSelected());
			}
		};
		resources.addAction(validator);
		// Handle click on the show millimeter grid option
		validator = new BaseAction("CMD_GRID_MM")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				viewingOptionsActionHandler.applyMillimeterGrid(isSelected());
			}
		};
		resources.addAction(validator);
		// Handle click on the show five-mm grid button
		validator = new BaseAction("CMD_GRID_5MM")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				viewingOptionsActionHandler.applyFiveMmGrid(isSelected());
			}
		};
		resources.addAction(validator);
		// Handle click on the show centimeter grid option
		validator = new BaseAction("CMD_GRID_CM")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				viewingOptionsActionHandler.applyCentimeterGrid(isSelected());
			}
		};
		resources.addAction(validator);
	}
	
	private void createMeasureActions()
	{
		// Every measure action is built with allViewports false. All of them share the one
		// AnnotationModel and the one ActionGroup created in the constructor.
		AnnotationItem item;
		// Handle click on the measure simple distance button
		item = createMeasureAction("CMD_MEASURE_SIMPLE_DISTANCE", AnnotationType.DISTANCE, false);
		resources.addAction(item);
		// Handle click on the measure a time range in a single lead button
		item = createMeasureAction("CMD_MEASURE_TIME_RANGE_SINGLE_LEAD", AnnotationType.WAVEFORM_LOCAL_TIMERANGE, false);
		resources.addAction(item);
		// Handle click on the measure a time range in multiple leads button
		item = createMeasureAction("CMD_MEASURE_TIME_RANGE_MULTIPLE_LEADS", AnnotationType.WAVEFORM_GLOBAL_TIMERANGE, false);
		resources.addAction(item);
		// Handle click on the measure multiple dimensions button
		item = createMeasureAction("CMD_MEASURE_MULTIPLE_DIMENSIONS", AnnotationType.WAVEFORMMULTIPLE, false);
		resources.addAction(item);
		// Handle click on the measure ST segment button
		item = createMeasureAction("CMD_MEASURE_ST_SEGMENT", AnnotationType.WAVEFORM_ST_SEGMENT, false);
		resources.addAction(item);
		// Handle click on the measure Distance / amplitude button
		item = createMeasureAction("CMD_MEASURE_DISTANCE_AMPLITUDE", AnnotationType.WAVEFORM_DISTANCE_AMPLITUDE, false);
		resources.addAction(item);
		// Handle click on the measure Amplitude button
		item = createMeasureAction("CMD_MEASURE_AMPLITUDE", AnnotationType.WAVEFORM_AMPLITUDE, false);
		resources.addAction(item);
	}
	
	/**
	 * Wraps the annotation type in an AnnotationModeToggle bound to this panel's annotation model and
	 * button group. The name becomes the command under which resources registers it.
	 */
	private AnnotationItem createMeasureAction(final String name, final AnnotationType shuttertype, boolean allViewports)
	{
		final AnnotationModeToggle item = new AnnotationModeToggle(name, shuttertype, allViewports, annotationPanelTab, buttonResources);
		return item;
	}
	
	private void createLeadActions() throws ActionBagException
	{
		// Stored in a field rather than a local so that getLeadHandler can hand it out and the
		// lead actions below can use it.
		leadHandler = new WaveformLeadActions(panel, function, this);
		// Handle change of the lead color
		BaseAction colorChanger = new BaseAction("CMD_LEAD_COLOR")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				leadHandler.setLeadColor(0, Color.BLUE);
			}
		};
		resources.addAction(colorChanger);
		// Handle click on the change lead gain button
		BaseAction gainChanger = new BaseAction("CMD_LEAD_GAIN")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				leadHandler.applyLeadGain();
			}
		};
		resources.addAction(gainChanger);
		// Handle click on the lead OK button
		BaseAction okChanger = new BaseAction("CMD_LEAD_OK")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				leadHandler.refresh();
			}
		};
		resources.addAction(okChanger);
		// Handle click on the apply lead changes button
		BaseAction applyChanger = new BaseAction("CMD_LEAD_APPLY")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				leadHandler.syncLeadOrder();
			}
		};
		resources.addAction(applyChanger);
		// Handle click on the cancel lead changes button
		BaseAction cancelChanger = new BaseAction("CMD_LEAD_CANCEL")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				leadHandler.resetLeads();
			}
		};
		resources.addAction(cancelChanger);
		// Handle click on the lead order shift up button
		BaseAction upOrderChanger = new BaseAction("CMD_LEAD_UP")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				leadHandler.moveLeadUp();
			}
		};
		resources.addAction(upOrderChanger);
		// Handle click on the lead order shift down button
		BaseAction downOrderChanger = new BaseAction("CMD_LEAD_DOWN")
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				leadHandler.moveLeadDown();
			}
		};
		resources.addAction(downOrderChanger);
	}
	
	public WaveformLeadActions getLeadHandler()
	{
		return leadHandler;
	}
	
	public FunctionPanelManager getFunction()
	{
		return function;
	}
	
	public WaveformPanel getPanel()
	{
		return panel;
	}
	
	/**
	 * Returns the other viewing sections to synchronise with. It never includes the workspace's
	 * current section. With alwaysHideStandardButtons false, every other section is returned. With
	 * it true, the list is empty unless the function handler applies to viewportBean, and it then
	 * holds only sections whose isLoading() is true.
	 */
	public List<ViewingSectionModel> collectAnnotations(final boolean alwaysHideStandardButtons, final ImageViewportModel viewportBean, final ModelAccessor viewerBean)
	{
		final List<ViewingSectionModel> listAnno = new ArrayList<ViewingSectionModel>();
		final ViewingSectionModel sectionBean = viewerBean.getWorkspaceModel().getActiveDisplayModel();
		final FunctionHandler function = this.function.getPanelModel().getFunctionHandler();
		if (!alwaysHideStandardButtons || function.isLinked(viewportBean))
		{
			for (final ViewingSectionModel section : sectionBean.getImageViewer().getSections())
			{
				if (!alwaysHideStandardButtons || section.isLoading())
				{
					// Identity comparison, so only the very same section object is skipped.
					if (section != sectionBean) //Don't add current section twice
					{
						listAnno.add(section);
					}
				}
			}
		}
		return listAnno;
	}
	
	/**
	 * The layout and sync callers use this overload, which always applies both filters.
	 */
	public List<ViewingSectionModel> collectAnnotations(final ImageViewportModel viewportBean, final ModelAccessor viewerBean) throws OutOfMemoryError
	{
		return collectAnnotations(true, viewportBean, viewerBean);
	}
}
