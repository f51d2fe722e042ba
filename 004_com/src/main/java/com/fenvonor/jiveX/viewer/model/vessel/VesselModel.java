/*
 * Shared state for the vessel-analysis views. It holds Swing models for the vessel rows,
 * selection, names, ids, progress, opacity and presets, plus flags and the current tool with its
 * interaction step. Listeners registered here hear of two events: a change of the selected tab and
 * a reset. The seed-point and 3D-state methods read values from the XmlStateManager of the
 * VesselAnalysisManager singleton. setViewState must run before logSeedPoint, and
 * captureThreeDState before restoreThreeDState, because each second method uses only values the
 * first one stored.
 */
package com.fenvonor.jiveX.viewer.model.vessel;

import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.integration.AbstractImageView;
import com.fenvonor.integration.DicomWindow;
import com.fenvonor.integration.VisusVesselAnalysisViewer;
import com.fenvonor.integration.table.cell.AutoCompleteCellEditor;
import com.fenvonor.integration.vessel.SelectionModelHolder;
import com.fenvonor.integration.vessel.ToolMode;
import com.fenvonor.integration.vessel.VesselListPanel;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.vessel.SessionTimeoutDialog;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselController;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

import pureweb.xml.XmlStateManager;

/**
 * Vessel shared model class<br>
 * Stuff related to VesselAnalysis goes here
 */
public class VesselModel
{
	/**
	 * logSeedPoint writes to this logger only when its info level is enabled.
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.vb.vesselAnalysis.seedpointProperties");
	/**
	 * Set once in the constructor. It is used to build the VesselController and to read the active
	 * workspace element when logging.
	 */
	private final ModelAccessor viewerComponent;
	/**
	 * Fires SELECTED_VESSELTAB_CHANGED from setSelectedVesselTab and RESET_VESSEL_APPLICATION from
	 * reset.
	 */
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private VesselList vesselSeedpointHolder = new VesselList(this);
	private VesselListPanel.VesselRowModel vesselRowModel = new VesselListPanel.VesselRowModel();
	/**
	 * The same instance is given to vesselRowModel in the constructor, so a row selection made in
	 * either one shows in the other.
	 */
	private ListSelectionModel selectionModel = new DefaultListSelectionModel();
	private DefaultComboBoxModel vesselNameModel = new DefaultComboBoxModel();
	private DefaultComboBoxModel vesselIdModel = new DefaultComboBoxModel();
	/**
	 * Value 0, extent 0 and range 0 to 100, so setValue keeps any value inside 0..100.
	 */
	private BoundedRangeModel progressModel = new DefaultBoundedRangeModel(0, 0, 0, 100);
	private AutoCompleteCellEditor cellEditor = null;
	private VesselController vesselController;
	private String vesselName;
	private boolean enabled = true;
	private boolean interactive = false;
	private boolean inputEnabled = true;
	private boolean pending = false;
	private boolean flagged = false;
	/**
	 * Starts at 1, and reset sets it back to 1.
	 */
	private int seedIndex = 1;
	private ApplicationMode selectedVesselTab = ApplicationMode.NONE;
	/**
	 * Kept as a name string. getCurrentTool turns it back into a VesselTool, so it must always
	 * hold a VesselTool constant name.
	 */
	private String currentTool = VesselTool.None.toString();
	private VesselInteractionState currentToolState = VesselInteractionState.None;
	private SelectionModelHolder selectionModelHolder;
	private Capture capture;
	private String studyName = null;
	private int seedCount = 1;

	//
	// following members are for seed points properties logging
	//
	private  double x;
	private  double y;
	private  double z;
	private  String viewName;
	/**
	 * Both 2D window values are kept as the raw strings read from the state manager; the 3D ones
	 * below are doubles.
	 */
	private  String windowWidth2D;
	private  String windowCenter2D;
	private  double windowWidth3D;
	private  double windowCenter3D;
	private  String cameraOrientation;
	private  double[] vesselPoint;
	
	/**
	 * 0 until logSeedPoint writes the column header. This field belongs to the instance, so each
	 * VesselModel writes its header once.
	 */
	int headerWritten = 0;
	private boolean active = true;
	private MouseEvent mouseEvent;
	
	/**
	 * These three fields are filled by captureThreeDState and read back by restoreThreeDState.
	 */
	private String selectedVesselId;
	private String viewType;
	private int progressValue;

	/**
	 * Name of the annotation layer that holds the vessel's segment label in the curvilinear pane;
	 * null until the first label is drawn.
	 */
	private String layerName;
	/**
	 * Opacity of the vessel display and of the bone segmentation mask, 0 to 100 percent.
	 */
	private BoundedRangeModel opacityModel = new DefaultBoundedRangeModel(0, 0, 0, 100);
	private BoundedRangeModel maskOpacityModel = new DefaultBoundedRangeModel(0, 0, 0, 100);
	/**
	 * The 3D presets offered by the finder panel; its selection follows /Presets3D/SelectedIndex.
	 */
	private DefaultComboBoxModel presetComboModel = new DefaultComboBoxModel();
	/**
	 * Set while the server calculates contours.
	 */
	private boolean busy = false;
	/**
	 * The step of the vessel action last reported ("identify first", "identify second", "extend").
	 */
	private String status;
	/**
	 * Set when the vessel list changed and the views wait for their refresh.
	 */
	private boolean refreshPending = false;
	/**
	 * Set while an analysis session runs on the server.
	 */
	private boolean running = false;
	/**
	 * Set once the server has loaded the series' image data.
	 */
	private boolean dataLoaded = false;
	

	/**
	 * Must be given a non-null accessor, because the controller and the log data both go through
	 * it.
	 */
	public VesselModel(ModelAccessor accessor)
	{
		this.viewerComponent = accessor;
		// Links the row model to the shared selection model before any rows are added.
		vesselRowModel.setSelectionModel(selectionModel);
		// Passes the accessor to the VesselAnalysisManager singleton each time a VesselModel is
		// built.
		VesselAnalysisManager.getInstance().setViewerPanel(accessor);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	public String getLayerName()
	{
		return layerName;
	}

	public void setLayerName(String layerName)
	{
		this.layerName = layerName;
	}

	public BoundedRangeModel getOpacityModel()
	{
		return opacityModel;
	}

	public BoundedRangeModel getMaskOpacityModel()
	{
		return maskOpacityModel;
	}

	public DefaultComboBoxModel getPresetComboModel()
	{
		return presetComboModel;
	}

	public void setBusy(boolean busy)
	{
		this.busy = busy;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setRefreshPending(boolean refreshPending)
	{
		this.refreshPending = refreshPending;
	}

	public boolean isRunning()
	{
		return running;
	}

	public void setRunning(boolean running)
	{
		this.running = running;
	}

	public void setDataLoaded(boolean dataLoaded)
	{
		this.dataLoaded = dataLoaded;
	}

	/**
	 * True while no identify or extend interaction is in progress.
	 */
	public boolean isInteractionIdle()
	{
		return currentToolState == VesselInteractionState.None;
	}

	/**
	 * Selects the vessel of the given row in the finder view's state (-1: none).
	 */
	public void setSelectedVesselIndex(int index)
	{
		VesselAnalysisManager.getInstance().getStateManager().setValue(VesselSelectionListener.SELECTED_VESSEL_INDEX_PATH, index);
	}

	public VesselList getVesselHolder()
	{
		return vesselSeedpointHolder;
	}

	public VesselController getVesselController()
	{
		// Created on first use. reset, and setCurrentTool when switching from a measurement tool
		// to Navigate, obtain it through this getter.
		if (vesselController == null)
		{
			vesselController = new VesselController(viewerComponent);
		}
		return vesselController;
	}

	public DefaultComboBoxModel getVesselNamesModel()
	{
		return vesselNameModel;
	}

	public DefaultComboBoxModel getVesselIdsModel()
	{
		return vesselIdModel;
	}

	public BoundedRangeModel getProgressModel()
	{
		return progressModel;
	}

	public VesselListPanel.VesselRowModel getVesselRowModel()
	{
		return vesselRowModel;
	}

	public ListSelectionModel getSelectionModel()
	{
		return selectionModel;
	}

	/**
	 * The uid of the selected vessel: the selected item of the vessel id model, null when none is
	 * selected.
	 */
	public String getVesselUid()
	{
		return (String) vesselIdModel.getSelectedItem();
	}

	public void setVesselUid(String uid)
	{
		vesselIdModel.setSelectedItem(uid);
	}

	public void setVesselName(String name)
	{
		vesselName = name;
	}

	public String getVesselName()
	{
		return vesselName;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setInteractive(boolean interactive)
	{
		this.interactive = interactive;
	}

	public boolean isInteractive()
	{
		return interactive;
	}

	public boolean hasCellEditor()
	{
		return (cellEditor != null);
	}

	public AutoCompleteCellEditor getCellEditor()
	{
		return cellEditor;
	}

	public void setCellEditor(AutoCompleteCellEditor editor)
	{
		this.cellEditor = editor;
	}

	public void setInputEnabled(boolean enabled)
	{
		this.inputEnabled = enabled;
	}

	public boolean isInputEnabled()
	{
		return inputEnabled;
	}

	public void reset()
	{
		capture = null;
		// Clears the seed-point holder and the table rows separately, because each object keeps
		// its own row list.
		vesselSeedpointHolder.clearRows();
		vesselRowModel.clearRows();
		inputEnabled = true;
		cellEditor = null;
		vesselName = null;
		pending = false;
		enabled =true;
		interactive=false;
		inputEnabled = true;
		seedIndex = 1;
		// Switches to NONE before the reset event fires. If the tab was not NONE yet, listeners
		// first receive a tab-change event.
		this.setSelectedVesselTab(ApplicationMode.NONE);
		// With both old and new values null, PropertyChangeSupport still fires this event; it
		// suppresses an event only when the two values are equal and non-null.
		propertyChangeSupport.firePropertyChange("RESET_VESSEL_APPLICATION", null, null);
		// Builds the controller first if no controller exists yet.
		getVesselController().getVesselTabState().reset();
		SessionTimeoutDialog.getInstance().cancelTimer();
		// flagged, studyName, seedCount, the current tool and its state are not changed by reset.
		getProgressModel().setValue(0);
	}

	/**
	 * Fires only on a real change. NONE to FINDER sends an event with old NONE and new FINDER;
	 * FINDER to FINDER sends nothing.
	 */
	public void setSelectedVesselTab(ApplicationMode index)
	{
		ApplicationMode oldVal = selectedVesselTab;
		if (index != selectedVesselTab)
		{
			selectedVesselTab = index;
			propertyChangeSupport.firePropertyChange("SELECTED_VESSELTAB_CHANGED", oldVal, index);
		}
	}

	public ApplicationMode getSelectedVesselTab()
	{
		return selectedVesselTab;
	}

	public void setCurrentTool(String tool)
	{
		
		// Maps loose inputs to tool names: null, "0", "" and "false" become None, and "true"
		// becomes FreeHandContourEditing. Any other string is kept as given.
		if (tool == null || tool.equals("0") || tool.equals("") || tool.equals("false"))
			tool = VesselTool.None.name();
		else if (tool.equals("true"))
			tool = VesselTool.FreeHandContourEditing.name();

		// This check reads the tool that was set before this call, so it must come before
		// currentTool is overwritten below.
		if ((currentTool.equals(ToolMode.AddVesselAngleMeasurement.toString()) || 
				currentTool.equals(ToolMode.AddVesselLengthMeasurement.toString())) && tool.equals(ToolMode.Navigate.toString()))
		{
			getVesselController().getVesselTabState().setActiveCommand(tool);
		}		
		currentTool = tool;
	}

	public VesselTool getCurrentTool()
	{
		// Enum valueOf throws IllegalArgumentException when currentTool is not a VesselTool
		// constant name.
		return VesselTool.valueOf(currentTool);
	}

	public void setCurrentToolState(VesselInteractionState state)
	{
		currentToolState = state;
	}

	public VesselInteractionState getCurrentToolState()
	{
		return currentToolState;
	}

	public void setPending(boolean state)
	{
		pending = state;
	}

	public boolean isPending()
	{
		return pending;
	}

	public SelectionModelHolder getSelectionModelHolder()
	{
		// Created on first request; later calls return the same holder.
		if(selectionModelHolder == null)
			selectionModelHolder = new SelectionModelHolder();
		return selectionModelHolder;
	}
	
	public void setCapture(Capture capture)
	{
		this.capture = capture;
	}
	
	public Capture getCapture()
	{
		return capture;
	}
	
	public boolean hasCapture()
	{
		return capture != null;
	}
	
	public void setFlagged(boolean state)
	{
		flagged = state;
	}
	
	public boolean isFlagged()
	{
		return flagged;
	}
	
	public String getStudyName()
	{	
		return studyName;	
	}
	
	public void setStudyName(String studyName)
	{
		this.studyName = studyName;
	}
	
	public void setSeedIndex(int index)
	{
		this.seedIndex = index;
	}
	
	public int getSeedIndex()
	{
		return seedIndex;
	}
	
	public void setSeedCount(int count)
	{
		this.seedCount = count;
	}
	
	public int getSeedCount()
	{
		return seedCount;
	}
	//
	//  following methods are for seed points properties logging
	//
	
	
	
	public void setViewState(double x, double y, double z, String viewName)
	{
		// Stores the seed point and view name, then takes a snapshot of the window values and the
		// 3D camera orientation. logSeedPoint writes exactly these values.
		this.x = x;
		this.y = y;
		this.z = z;
        this.viewName = viewName;
        
        XmlStateManager sm = VesselAnalysisManager.getInstance().getStateManager();
        
        windowWidth2D = sm.getValue("/Presets2D/WindowWidth"); 
        windowCenter2D = sm.getValue("/Presets2D/WindowCenter"); 
        // The 3D window values are read as Double and stored as primitive doubles.
        windowWidth3D = sm.getValueAs(Double.class,"/Presets3D/WindowWidth"); 
        windowCenter3D = sm.getValueAs(Double.class,"/Presets3D/WindowCenter"); 
        cameraOrientation = sm.getValue("/VesselFinderView/ThreeDPane/Camera/Orientation");
        
	}
	
	public void captureThreeDState()
	{
		// Refreshes the 3D window values that setViewState also sets, and adds the view type, the
		// selected vessel id and the progress value.
		XmlStateManager sm = VesselAnalysisManager.getInstance().getStateManager();
		windowWidth3D = sm.getValueAs(Double.class,"/Presets3D/WindowWidth"); 
        windowCenter3D = sm.getValueAs(Double.class,"/Presets3D/WindowCenter");
        
        viewType = sm.getValue("/VesselFinderView/ThreeDPane/ViewType");
        selectedVesselId = (String)getVesselIdsModel().getSelectedItem();
        progressValue = getProgressModel().getValue();
	}
	
	public void restoreThreeDState()
	{
		// DefaultComboBoxModel.getIndexOf returns -1 when the captured id is no longer in the id
		// model.
		int selectedIndex = getVesselIdsModel().getIndexOf(selectedVesselId);
		VisusVesselAnalysisViewer context = VesselAnalysisManager.getInstance().getActiveConnection();
		AbstractImageView pane3D = context.getVessel("/VesselFinderView/ThreeDPane");
		pane3D.setSelectedVessel(selectedIndex);
		// DicomWindow takes the center first, then the width.
		pane3D.setWindowLevel(new DicomWindow(windowCenter3D, windowWidth3D));
		// Restores the captured progress value. Before any capture it is 0.
		getProgressModel().setValue(progressValue);
	}
	
	/**
	 * Updated only by captureThreeDState, so it is null until the first capture.
	 */
	public String getViewType() {
		return viewType;
	}

	
	public double[] getVesselPointArray()
	{
		// Builds a new array on each call from the x, y and z set by setViewState. This is
		// separate from vesselPoint, which only setVesselPoint sets.
		return new double[]{ x, y, z } ;
	}
	
	public void setVesselPoint(double [] point)
	{
		// Keeps the caller's array itself, so later changes the caller makes to it show here.
		vesselPoint = point;
	}
	
	public double[] getVesselPoint()
	{
		return vesselPoint;	
	}
	
	public void logSeedPoint(String action)
	{
		// only if the seed point logger is enabled ...
		if (logger.infoIsEnabled())
		{
			String delim = "#";
			// The column header goes out once, before the first data row; the set flag stops it
			// being written again.
			if (headerWritten == 0)
			{
	    		headerWritten = 1;
	    		logger.info(
				"viewName" + delim +
				"x" + delim +
				"y" + delim +
				"z" + delim + 
	    		"window_width_2D" + delim +
				"window_center_2d" + delim +
				"window_width_3d" + delim +
				"window_center_3d" + delim +
				"camera_orientation" + delim +
				"vessel_action" + delim +
				"patient_name" + delim +
				"series_UID" +  delim);
			}
			
			// Patient name and series UID come from the workspace element that is active when
			// logSeedPoint runs, not when setViewState ran.
			PersonName patientName = viewerComponent.getWorkspaceModel().getActiveElement().getDicomInformation().dataset.getPatientModule().getPatientName();
			String series_UID = viewerComponent.getWorkspaceModel().getActiveElement().getDicomInformation().seriesInstanceUid; 
			
			// Writes the fields in header order, each followed by "#". For example, viewName
			// "axial" with x 1.5 starts the row as "axial#1.5#".
			logger.info("" +
					viewName + delim +
					x + delim +
					y + delim +
					z + delim + 
					windowWidth2D + delim +
					windowCenter2D + delim +
					windowWidth3D + delim +
					windowCenter3D + delim +
					cameraOrientation + delim +
					action + delim +
					patientName + delim +
					series_UID + delim
					);
		}
	}
	
	public void setActive(boolean active)
	{
		// Defaults to true; nothing in this class changes it except this setter.
		this.active  = active;
	}
	
	public boolean isActive()
	{
		return active ;
	}

	public void setMouseEvent(MouseEvent mouseEvent)
	{
		// Keeps the event passed in, so getMouseEvent returns the last event given.
		this.mouseEvent  = mouseEvent;
	}
	
	public MouseEvent getMouseEvent()
	{
		return mouseEvent ;
	}
}
