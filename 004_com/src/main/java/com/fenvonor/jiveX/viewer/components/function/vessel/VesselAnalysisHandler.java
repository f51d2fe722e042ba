/*
 * Turns changes in the shared XML application state into updates of the local vessel model, tool
 * actions, on-screen labels and queued web-client commands. The constructor registers one handler
 * object per watched state path, sometimes sharing one instance across several paths, and hooks a
 * byte callback that feeds a PDF panel. Each handler is an inner class that can reach the shared
 * vesselModel, viewerModel, resources registry, stateManager and session. Several handlers rebuild
 * the vessel tree through refreshVesselTree, which reads "/Vessels" and
 * "/VesselFinderView/SelectedVesselIndex" back from the state manager. Most handlers first call
 * the base invoke, whose only effect is a debug trace.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.BytesCallback;
import com.fenvonor.integration.PresetList;
import com.fenvonor.integration.PdfViewPanel;
import com.fenvonor.integration.ViewerApi;
import com.fenvonor.integration.VisusVesselAnalysisViewer;
import com.fenvonor.integration.vessel.CaptureMode;
import com.fenvonor.integration.vessel.ProcessingStep;
import com.fenvonor.integration.vessel.ProgressStatus;
import com.fenvonor.integration.vessel.ToolMode;
import com.fenvonor.integration.vessel.ViewerCommand;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselInteractionState;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.jiveX.viewer.model.vessel.VesselTool;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import org.jdom.Element;

import pureweb.event.EventHandler;
import pureweb.util.StringUtil;
import pureweb.xml.ValueChangedEventArgs;
import pureweb.xml.XmlChangeType;
import pureweb.xml.XmlStateManager;
import pureweb.xml.XmlUtility;

/**
 * Vb vessel analysis state manager handler
 */
public class VesselAnalysisHandler	implements VesselViewPaths, VesselConstants {
	
	/**
	 * Shared by every handler for debug traces of state changes; it is static, so all instances of
	 * this class log through it.
	 */
	private static Logger stateLogger = LoggerFactory.getInstance("jx.vb.vesselAnalysis.stateManagerHandler"); 
	/**
	 * Used only by AppStatusHandler, to trace image load failures and to report errors from saving
	 * state.
	 */
	private Logger connectionLogger = LoggerFactory.getInstance("jx.vb.vesselAnalysis.connection"); 

	/**
	 * Obtained through VesselAnalysisManager.getInstance(); handlers consult it for pending
	 * contours, the renderer in use, pending seed state and connection errors.
	 */
	private VesselAnalysisManager viewerModel;
	/**
	 * Cast from the ViewerApi passed in, so the constructor throws ClassCastException for any
	 * other ViewerApi implementation.
	 */
	private VisusVesselAnalysisViewer session;
	private XmlStateManager stateManager;
	
	/**
	 * Taken from the first function host the loop visits; it stays null when there are no hosts,
	 * and ByteArrayForwarder then drops every byte array.
	 */
	private PdfViewPanel pdfView = null;
	
	public boolean enabled = false;

	/**
	 * Raw set of FunctionHost objects from the panel manager; the constructor iterates it and
	 * casts each element to FunctionHost.
	 */
	HashSet components;
	private VesselModel vesselModel;
	/**
	 * Read only by stopProcessing, which interrupts it when set.
	 */
	private Thread workerThread;
	/**
	 * Actions are looked up by command name string; handlers switch their enabled and selected
	 * flags to mirror the state.
	 */
	private ResourceActionRegistry resources = ResourceManager.getRegistry(ResourceKey.VB_VESSEL);
	
	/**
	 * Constructor.
	 */
	public VesselAnalysisHandler( 
									ModelAccessor modelAccessor, 
									ViewerApi viewerApi
	) {

		this.session = (VisusVesselAnalysisViewer) viewerApi;
		this.stateManager = viewerApi.getApplicationState().getStateManager();
		this.viewerModel = VesselAnalysisManager.getInstance();
		
		// The vessel model is read once here and shared by every handler, so all hosts update the
		// same model instance.
		FunctionPanelManager panelManager = modelAccessor.getMainAccessor().getViewerFunctions();
		this.vesselModel = panelManager.getPanelModel().getVesselModel();
		
		this.components = panelManager.getFunctions();
		
		
		// For each host, one PresetsChangedHandler bound to that host's finder panel is registered
		// on both the 2D and 3D preset list paths, so a preset list change notifies every host's
		// panel.
		for (Iterator<FunctionHost> iterator = components.iterator(); iterator.hasNext();) {
			
			FunctionHost panel = iterator.next();
						
			VesselPanel activePanel = panel.getVesselPanel();
			
			// HashSet iteration order is unspecified, so with several hosts it is not defined
			// which host supplies the PDF panel.
			if (pdfView==null) pdfView = activePanel.getVesselController().pdfView;

			// add handler for when presets list has changed
			PresetList preset2d = new PresetList(viewerApi.getFramework(), "/Presets2D");
			// These PresetList objects serve only to supply the preset list paths for the
			// registrations below.
			PresetList preset3d = new PresetList(viewerApi.getFramework(), "/Presets3D");
			PresetsChangedHandler presetsChangedhandler = new PresetsChangedHandler(activePanel.getFinderPanel());
			stateManager.addChildChangedHandler(preset2d.getPresetsPath(), presetsChangedhandler);
			stateManager.addChildChangedHandler(preset3d.getPresetsPath(), presetsChangedhandler);			
		}
		
		// add handler for when current presets have been changed
		PresetIndexHandler presetIndexHandler = new PresetIndexHandler();
		// Registered for every child change under "/Presets3D"; the handler itself filters for
		// "/Presets3D/SelectedIndex".
		stateManager.addChildChangedHandler("/Presets3D", presetIndexHandler);

		// add handler for when interaction modes are changed
		InteractionModeHandler interactionModeHandler = new InteractionModeHandler();

		// add handler for when annotation types are changed
		AnnotationTypeHandler annotationTypeHandler = new AnnotationTypeHandler();

		// add handler for when vessel elements are changed
		stateManager.addChildChangedHandler("/Vessels", new VesselProcessedHandler());
		
		// register handler for changing annotation types
		stateManager.addValueChangedHandler("/VesselFinderView/Annotation/Type", annotationTypeHandler);
		// The same InteractionModeHandler instance serves several views' mode paths plus the
		// clipping-plane and contour-editing flags; it tells the clipping-plane path apart by
		// inspecting args.getPath().
		stateManager.addValueChangedHandler("/VesselFinderView/InteractionMode", interactionModeHandler);			
		stateManager.addValueChangedHandler("/VesselFinderView/ThreeDPane/ClippingPlanes", interactionModeHandler);			

		// register handler for changing interaction modes
		stateManager.addValueChangedHandler("/VesselFinderView/SeedPoints/Count/Identify", new SeedPointCountHandler());
		// Only the value "1" at this path has an effect; see ExtendSeedPointHandler.
		stateManager.addValueChangedHandler("/VesselFinderView/SeedPoints/Count/Extend", new ExtendSeedPointHandler());
		stateManager.addValueChangedHandler("/VesselFinderView/ThreeDPane/BoneSegmentation/Completed", new BoneSegmentationHandler());
		stateManager.addValueChangedHandler("/VesselFinderView/ThreeDPane/InteractionMode", interactionModeHandler);
		// Writes made by VesselActionHandler itself go to this same path.
		stateManager.addValueChangedHandler("/VesselFinderView/VesselAction", new VesselActionHandler());
		
		// register handlers for editor panel		
 		stateManager.addValueChangedHandler("/VesselEditorView/Annotation/Type", annotationTypeHandler);
		stateManager.addValueChangedHandler("/VesselEditorView/InteractionMode", interactionModeHandler);		
		
		// register handler for analysis panel
 		stateManager.addValueChangedHandler("/AnalysisView/Annotation/Type", annotationTypeHandler);
 		// This handler and the one below both work the CMD_MEASURE_MAXIMUM_ANEURYSM_DIAMETER
 		// action, from opposite sides: completion deselects it, existence enables it.
 		stateManager.addValueChangedHandler("/AnalysisView/AutoAneurysmTool/MeasurementComplete", new AneurysmMeasurementCompleteHandler());
		stateManager.addValueChangedHandler("/AnalysisView/AutoAneurysmTool/MeasurementExists", new AneurysmMeasurementExistsHandler());		
		stateManager.addValueChangedHandler("/AnalysisView/ContourEditingEnabled", interactionModeHandler);	
		stateManager.addValueChangedHandler("/AnalysisView/InteractionMode", interactionModeHandler);				
		
		// register handler for applications status
		stateManager.addValueChangedHandler("/AppStatus", new AppStatusHandler());		
		
		// register handler for manual captures		
		stateManager.addChildChangedHandler("/ReportView/ManualCaptures", new ManualCaptureHandler());					
		// Any insertion or modification of the summary version queues an ExportReport command.
		stateManager.addValueChangedHandler("/ReportView/ReportSummaryVersion", new ReportSummaryHandler());					
		
		// register handler for 3d cameras orientation
		stateManager.addValueChangedHandler("/VesselFinderView/ThreeDPane/Camera/Orientation", new CameraOrientationHandler());
		
		// register handler for vessel angle
		stateManager.addValueChangedHandler("/AnalysisView/CurvilinearMPRPane/Angle", new VesselAngleHandler());
		
		// Byte arrays delivered by the mode listener reach pdfView through the forwarder, which
		// checks the connection on every call.
		viewerApi.addModeListener(new ByteArrayForwarder(pdfView));
		
	}	
	
	/**
	 * Interrupts the worker thread if one is set and clears the reference, so a second call does
	 * nothing.
	 */
	public void stopProcessing(){
		if (null != workerThread) {
			workerThread.interrupt();
			workerThread = null;
		}
	}
	
	/**
	 * Log event handler.
	 */
	private abstract class LoggingEventHandler implements EventHandler<ValueChangedEventArgs>{
	
		/**
		 * Name used only in the debug trace, to tell which handler fired.
		 */
		private String handlerName = "";
		
		public LoggingEventHandler(String name){
				
			handlerName = name;
		}
		
		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			// The debug check avoids building trace strings when debug logging is off; args may be
			// null, and that case is traced too.
			if (stateLogger.debugIsEnabled()){

				stateLogger.debug("handler: " + handlerName);
				if (args != null){
					String path = args.getPath();
					String newValue = args.getNewValue();
					XmlChangeType xmlChangeType = args.getXmlChangeType();
					stateLogger.debug("path: " + path + " - value:" + newValue  + " - changeType: " + xmlChangeType);
				} else 
					stateLogger.debug("args == null");
			}
		}		
	}	

	/**
	 * Vessel processed handler.
	 */
	private class VesselProcessedHandler extends LoggingEventHandler {

		/**
		 * Registered as a child-change handler on "/Vessels", so it sees changes to any vessel row
		 * and any of its fields.
		 */
		public VesselProcessedHandler() {
			super("OnVessel");
		}

		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			super.invoke(source, args);

			// Null source, args or path ends handling before any path parsing.
			if ((source == null) || (args == null) || (args.getPath() == null)) {
				return;
			} else {
				String path = args.getPath();
				// Only paths of the form "/Vessels/#<n>..." pass; the root path and other subtrees
				// are ignored.
				if (!StringTool.isDefined(path) || "/".equals(path) || !path.startsWith("/Vessels/#")) { return; }

				// Strips the prefix and keeps text up to the next slash, e.g.
				// "/Vessels/#3/Processed" becomes "3/Processed", then "3".
				String vesselIndex = path.replaceAll("/Vessels/#", "");
				int index = vesselIndex.indexOf("/");
				if (index > -1) {
					vesselIndex = vesselIndex.substring(0, index);
				}
				if (stateLogger.debugIsEnabled())
					stateLogger.debug("vessel number is " + vesselIndex + ".");

				int vesselIndex_int;
				try {
					// A non-numeric index such as "/Vessels/#x/Name" makes valueOf throw, and the
					// change is silently ignored.
					vesselIndex_int = Integer.valueOf(vesselIndex);
				}
				catch (NumberFormatException e){
					return;
				}
						
				// ...a vessel has been processed
				if ("ValueModification".equals(args.getXmlChangeType().name())
						&& path.endsWith("/Processed") 
						&& "1".equals(args.getNewValue())) {
					// Branches are tried in order and the first match wins; a Deletion anywhere in
					// a vessel row reaches onVesselDeleted whatever the field.
					this.onVesselProcessed(vesselIndex_int);
				}
				// ...a vessel has been shown
				else if ("Insertion".equals(args.getXmlChangeType().name()) 
						&& path.endsWith("/Show")) {
					this.onVesselShown(vesselIndex_int);
				}
				// ...a vessel has been deleted
				else if ("Deletion".equals(args.getXmlChangeType().name())) {
					this.onVesselDeleted(vesselIndex_int);
				}
				
				// ...the contour state has been changed
				else if ("ValueModification".equals(args.getXmlChangeType().name())
						&& path.endsWith("/VesselContourState")) {					
					// The new value must be an integer ordinal; it is converted with
					// ProgressStatus.fromOrdinal before dispatch.
					this.onContourStateChanged(ProgressStatus.fromOrdinal(Integer.valueOf(args.getNewValue())));

				}				
				
				else if ( "ValueModification".equals(args.getXmlChangeType().name()) &&
						  path.endsWith("Name")) {					
					
					// endsWith("Name") matches any field name ending in "Name", e.g.
					// "/Vessels/#2/Name".
					VesselAnalysisHandler.this.refreshVesselTree();
				}								
			}
		}

		/**
		 * When the row is missing, vesselUid stays empty and is compared as such. With no vessel
		 * selected (null uid) no refresh happens. Otherwise the tree is refreshed only when a
		 * different vessel finished, and the selection uid is cleared when the selected one did.
		 * The show-tree action is enabled in every case.
		 */
		private void onVesselProcessed(int index) {
			Element vessel = vesselModel.getVesselHolder().getRowElement(index);

			String vesselUid = "";
			if (vessel != null) {
				vesselUid = XmlUtility.getTextAs(String.class, vessel, "/VesselUID", "");
			}

			String selectedVesselUid = vesselModel.getVesselUid();
			if ((null != selectedVesselUid) && !vesselUid.equals(selectedVesselUid)) {
				VesselAnalysisHandler.this.refreshVesselTree();
			}
			if (vesselUid.equals(selectedVesselUid)) {
				vesselModel.setVesselUid((String) null);
			}
			VesselAnalysisHandler.this.resources.getAction("CMD_SHOW_VESSEL_TREE").setEnabled(true);
		}

		/**
		 * The tree is refreshed before the new index is written, so the refresh restores the
		 * selection stored before this call. The new index is then stored for later refreshes, and
		 * the row's name and uid drive the selection and the prompt.
		 */
		private void onVesselShown(int index) {
			
			VesselAnalysisHandler.this.refreshVesselTree();
			VesselAnalysisHandler.this.stateManager.setValue("/VesselFinderView/SelectedVesselIndex", index);

			// select the shown vessel
			Element vessel = vesselModel.getVesselHolder().getRowElement(index);
			
			String vesselName = "";
			String vesselUid = "";						
			if (vessel != null) {				
				vesselName = XmlUtility.getTextAs(String.class, vessel, "/Name", "");
				vesselUid = XmlUtility.getTextAs(String.class, vessel, "/VesselUID", "");
			}

			vesselModel.setVesselUid(vesselUid);

			if ( vesselModel.getVesselHolder().isSelectedCenterlinePartial() ) {
				// The partial-centerline preset message is shown in addition to the first-seed
				// prompt below.
				VesselAnalysisHandler.this.session.showVesselFinderPreset(VesselAnalysisHandler.this.resources.getResourceManager().getResourceString("MSG_VESSEL_SEGM_PARTIAL"));
			}

			// The "{$vesselname}" placeholder is replaced with the row's name, or with an empty
			// string when the row is missing.
			String message = StringTool.replaceAllString(VesselAnalysisHandler.this.resources.getResourceManager().getResourceString("MSG_VESSEL_SEGM_SELECT_FIRST_SEED"), "{$vesselname}", vesselName);						
			VesselAnalysisHandler.this.session.showVesselFinderLabel(message);			
		}

		/**
		 * Keeps the selection near the deleted vessel. If another vessel was selected, its index
		 * is written back, shifted down by one when it followed the deleted vessel. If the deleted
		 * one was selected, the previous index is used. For example, deleting 2 while 2 is
		 * selected stores 1, while deleting 0 while 0 is selected stores nothing unless no vessel
		 * remains, in which case -1 is stored.
		 */
		private void onVesselDeleted(int index) {
			int currentSelectedIndex = vesselModel.getVesselHolder().getSelectedIndex();
			if (currentSelectedIndex != index) {
				// Example: with vessel 4 selected, deleting 1 stores 3; with vessel 0 selected,
				// deleting 2 stores 0.
				VesselAnalysisHandler.this.stateManager.setValue("/VesselFinderView/SelectedVesselIndex", currentSelectedIndex > index ? currentSelectedIndex - 1 : currentSelectedIndex);
			} else if (index - 1 > -1) {
				VesselAnalysisHandler.this.stateManager.setValue("/VesselFinderView/SelectedVesselIndex", index - 1);
			} else if (VesselAnalysisHandler.this.stateManager.getTree("/Vessels").getChildren().isEmpty()) {
				VesselAnalysisHandler.this.stateManager.setValue("/VesselFinderView/SelectedVesselIndex", -1);
			}
			VesselAnalysisHandler.this.refreshVesselTree();
		}
		
		/**
		 * Only cleared/none, in-progress and done statuses act. Cleared or none marks the model
		 * busy and, if a contour was pending, deactivates the viewer model and rebuilds the tree.
		 * In-progress shows a calculation label on "/AnalysisView". Done clears the analysis panes
		 * and marks the model not busy. Any other status does nothing.
		 */
		private void onContourStateChanged(ProgressStatus progressState) {
		
			if (progressState.isClearedOrNone()) {
				vesselModel.setBusy(true);
				if (viewerModel.isContourPending()) {
					viewerModel.setActive(false);
					VesselAnalysisHandler.this.refreshVesselTree();
				}
			} else if (progressState.isInProgress()) {
				VesselAnalysisHandler.this.session.showLabelAt(VesselAnalysisHandler.this.resources.getResourceManager().getResourceString("MSG_VESSEL_CONTOUR_CALC"), "/AnalysisView", true);				
			} else if (progressState.isDone()) {
				VesselAnalysisHandler.this.session.clearAnalysisPanes();
				vesselModel.setBusy(false);
			}
		}
	}

	/**
	 * Reloads the vessel tree from the state and restores the selected vessel row.
	 */
	private void refreshVesselTree() {

		// The holder's element and root are both set to the current "/Vessels" tree, so its rows
		// follow the latest state.
		vesselModel.getVesselHolder().setElement(stateManager.getTree("/Vessels"));
		vesselModel.getVesselHolder().setRootElement(vesselModel.getVesselHolder().getElement());

		// A missing index defaults to -1, which leaves the selection untouched.
		int currentSelectedIndex = (stateManager.getValueAs(Integer.class, "/VesselFinderView/SelectedVesselIndex",
				Integer.valueOf(-1)));
		if (currentSelectedIndex >= 0) {
			// The stored index addresses the state's child order and must be below the number of
			// vessel children; the matching row index is then looked up in the holder's rows,
			// which may be ordered differently.
			Element currentVessel = (Element) vesselModel.getVesselHolder().getElement().getChildren().get(
					currentSelectedIndex);
			int rowIndex = vesselModel.getVesselHolder().getRows().indexOf(currentVessel);
			int selectedIndex = vesselModel.getVesselHolder().getSelectionModel().getMinSelectionIndex();
			// The selection is set only when the row exists and differs from the current one;
			// getMinSelectionIndex is -1 for an empty selection, so any found row is then
			// selected.
			if ((rowIndex >= 0) && (rowIndex != selectedIndex)) {
				vesselModel.getVesselHolder().getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
			}
		}
	}

	
	/**
	 * A class capable of forwarding an array of bytes to the given sink.
	 */
	private class ByteArrayForwarder implements BytesCallback {

		/**
		 * Panel that receives PDF bytes; may be null.
		 */
		PdfViewPanel sink;
		
		/**
		 * Constructor.
		 */
		public ByteArrayForwarder(PdfViewPanel sink) {
			this.sink = sink;
		}

		@Override
		public void accept(byte[] bytes) {

			// Bytes are dropped when there is no sink or the web client is disconnected.
			if ((sink != null) && (VesselAnalysisHandler.this.session.getFramework().getWebClient().isConnected())){
				sink.setPdfBytes(bytes);
			}
		}
	}

	/**
	 * Report summaries changed handler.
	 */
	private class ReportSummaryHandler extends LoggingEventHandler {

		public ReportSummaryHandler() {
			super("OnReportViewReportSummariesChanged");
		}

		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			// Deletions are ignored; the command is queued by its enum name.
			if (!StringUtil.isNullOrEmpty(args.getPath())
					&& ((args.getXmlChangeType() == XmlChangeType.Insertion) || 
						(args.getXmlChangeType() == XmlChangeType.ValueModification))) {
				
				VesselAnalysisHandler.this.session.getFramework().getWebClient().queueCommand(ViewerCommand.ExportReport.name());
			}
		}
	}	
	
	/**
	 * Seedpoint count changed handler.
	 */
	private class SeedPointCountHandler extends LoggingEventHandler {

		public SeedPointCountHandler() {
			super("OnSeedPointCountChanged");
		}

		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			
			// Logs the raw count without the debug check and without the base invoke.
			stateLogger.debug("OnSeedPointCountChanged new value: " + args.getNewValue());
					
			// "1" clears the pending seed state and moves to the first-point state, and the
			// last-seed prompt is shown only when a selected vessel name exists. "2" moves to the
			// second-point state. "0" resets to IdentifyInit only while the Select tool is active.
			if ("1".equals(args.getNewValue())) { //  just set first seedpoint
				viewerModel.getVesselState().clearPending();
				VesselAnalysisHandler.this.vesselModel.setStatus("identify first");
				VesselAnalysisHandler.this.vesselModel.setCurrentToolState(VesselInteractionState.IdentifyFirstPointSet);
				
				String message = VesselAnalysisHandler.this.resources.getResourceManager().getResourceString("MSG_VESSEL_SEGM_SELECT_LAST_SEED");
				
				String vesselName = VesselAnalysisHandler.this.vesselModel.getVesselHolder().getSelectedName();
				
				if (StringTool.isDefined(vesselName)) {				
					message = StringTool.replaceAllString(message, "{$vesselname}", vesselName);						
					VesselAnalysisHandler.this.session.showVesselFinderLabel(message);
				}
			} else if ("2".equals(args.getNewValue())) { // both points are set
				VesselAnalysisHandler.this.vesselModel.setStatus("identify second");
				viewerModel.getVesselState().clearPending();
				VesselAnalysisHandler.this.vesselModel.setCurrentToolState(VesselInteractionState.IdentifySecondPointSet);
			} else if ("0".equals(args.getNewValue()) && vesselModel.getCurrentTool() == VesselTool.Select ) { // interaction has been cleared or is just starting
				VesselAnalysisHandler.this.vesselModel.setCurrentToolState(VesselInteractionState.IdentifyInit);
			}
			// Set for every count value, including ones none of the branches above handle.
			VesselAnalysisHandler.this.vesselModel.setRefreshPending(true);
		}
	}
	
	/**
	 * Extend seedpoint count changed handler.
	 */
	private class ExtendSeedPointHandler extends LoggingEventHandler {

		public ExtendSeedPointHandler() {
			super("OnExtendSeedPointCountChanged");
		}

		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			
			stateLogger.debug("OnExtendSeedPointCountChanged new value: " + args.getNewValue());
					
			// Only a count of "1" is handled; all other counts leave the model unchanged.
			if ("1".equals(args.getNewValue())) { //  just set first seedpoint
				VesselAnalysisHandler.this.vesselModel.setStatus("extend");
				VesselAnalysisHandler.this.vesselModel.setCurrentToolState(VesselInteractionState.ExtendPointSet);
			}
		}
	}

	/**
	 * Interaction mode changed handler.
	 */
	private class InteractionModeHandler extends LoggingEventHandler {
	
		public InteractionModeHandler() {
			super("OnInteractionModeChanged");
		}
		
		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			// args is used without a null check here, unlike other handlers.
			super.invoke(source, args);
			
			if (!StringTool.isDefined(args.getPath()))
				return;
			
			// switch off image capture tool
			if ("ValueModification".equals(args.getXmlChangeType().name()) 
					&& !args.getNewValue().equals("SingleViewCapture") && VesselAnalysisHandler.this.resources.getAction("CMD_TOOL_IMAGE_CAPTURE").isSelected()) {
				VesselAnalysisHandler.this.resources.getAction("CMD_TOOL_IMAGE_CAPTURE").setSelected(false);
			}
			if ("Navigate".equals(args.getNewValue()))
				VesselAnalysisHandler.this.resources.getAction("CMD_TOOL_VESSEL_AUTO_MEASURE_STENOSIS").setSelected(false);											

			// The clipping-plane flag maps "true" to the "ClippingPlanes" tool and "false" to
			// "Navigate"; any other value leaves the tool unchanged. For every other registered
			// path, including ContourEditingEnabled, the raw new value becomes the current tool
			// name.
			if (args.getPath().contains("/VesselFinderView/ThreeDPane/ClippingPlanes")) {
				if (args.getNewValue().equals("true")) {
					VesselAnalysisHandler.this.vesselModel.setCurrentTool("ClippingPlanes");
				} else if (args.getNewValue().equals("false")) {
					VesselAnalysisHandler.this.vesselModel.setCurrentTool("Navigate");
				}
			}
			else VesselAnalysisHandler.this.vesselModel.setCurrentTool(args.getNewValue());											
		}
	}
	
	/**
	 * Selected Vessel action changed handler.
	 */
	private class VesselActionHandler extends LoggingEventHandler {
	
		public VesselActionHandler() {
			super("OnVesselActionChanged");
		}
		
		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			super.invoke(source, args);
			
			if (!StringTool.isDefined(args.getPath()))
				return;
			
			// "None" always resets the tool state. Extension is restarted only when the extend
			// action is enabled and the selected vessel is extendable; the Select mode is written
			// before the Extend action, and the action goes to the path this handler watches.
			if ("None".equals(args.getNewValue())) {
				
				boolean extend = VesselAnalysisHandler.this.resources.getAction("CMD_EXTEND_VESSEL").isEnabled();
				
				VesselAnalysisHandler.this.vesselModel.setCurrentToolState(VesselInteractionState.None);
				
				if (!extend)
					return;
				
				if (!VesselAnalysisHandler.this.vesselModel.getVesselHolder().isExtendable())
					return;
				
				VesselAnalysisHandler.this.stateManager.setValue("/VesselFinderView/InteractionMode", ToolMode.Select);
				VesselAnalysisHandler.this.stateManager.setValue("/VesselFinderView/VesselAction", ProcessingStep.Extend);
			}
			else if ("Identify".equals(args.getNewValue())) {
				// "Identify" and "Extend" only set the matching init state; other actions are
				// ignored.
				VesselAnalysisHandler.this.vesselModel.setCurrentToolState(VesselInteractionState.IdentifyInit);
			}
			else if ("Extend".equals(args.getNewValue())) {
				VesselAnalysisHandler.this.vesselModel.setCurrentToolState(VesselInteractionState.ExtendInit);
			}		
		}
	}	
	
	/**
	 * Preset index changed handler.
	 */
	private class PresetIndexHandler extends LoggingEventHandler {
	
		public PresetIndexHandler() {
			super("On3DPresetIndexChanged");
		}
		
		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			super.invoke(source, args);
			
			if (args == null)
				return;
			
			String path = args.getPath();
			if (!StringTool.isDefined(path))
				return;
			
			// Other child changes under "/Presets3D" are ignored.
			if (path.equals("/Presets3D/SelectedIndex")) {
				DefaultComboBoxModel model = VesselAnalysisHandler.this.vesselModel.getPresetComboModel();
				
				// getIndexOf yields -1 when nothing is selected.
				int currentIndex = model.getIndexOf(model.getSelectedItem());
				// The new value must be an integer; a non-numeric value throws
				// NumberFormatException here.
				int newIndex = Integer.valueOf(args.getNewValue());
				
				// Example: current 2, new 5 selects element 5. A new index of -1 never clears the
				// selection, and an equal index does nothing.
				if (currentIndex != newIndex)
					if (newIndex != -1)			
						model.setSelectedItem(model.getElementAt(newIndex));
			}
		}
	}
	
	/**
	 * Preset list changed handler.
	 */
	private class PresetsChangedHandler extends LoggingEventHandler {
		
		VesselFinderPanel presenter;
	
		public PresetsChangedHandler(VesselFinderPanel presenter) {
			super("OnPresetsChanged");
			this.presenter = presenter;			
		}

		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			
			super.invoke(source, args);
			
			if (args == null)
				return;
			
			String path = args.getPath();
			if (!StringTool.isDefined(path))
				return;
			
			// A path containing "3D", such as one under "/Presets3D", counts as a 3D preset
			// change; others count as 2D.
			boolean it3D = StringTool.indexOf(path,"3D",1) > 0 ? true : false;
			// Only a 3D change with the 3D renderer refreshes the preset selection, and only a 2D
			// change without it disables presets; the two mixed cases do nothing.
			final boolean fill3D = (it3D && VesselAnalysisHandler.this.viewerModel.usesCsi3DRenderer());			
			final boolean fill2D = (!it3D && !VesselAnalysisHandler.this.viewerModel.usesCsi3DRenderer());
			// The panel is updated on the Swing event thread; off that thread the update is
			// deferred with invokeLater, which is why the flags are final.
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (fill3D) {
							presenter.updatePresetSelection();
						} else if (fill2D) {
							presenter.disablePresets();
						}
					}					
				});
			}
			else {
				if (fill3D) {
					presenter.updatePresetSelection();
				} else if (fill2D) {
					presenter.disablePresets();
				}
			}			
		}
	}
	
	/**
	 * Bone segmentation completed handler.
	 */
	private class BoneSegmentationHandler extends LoggingEventHandler {
	
		public BoneSegmentationHandler() {
			super("OnBoneSegmentationCompletedChanged");
		}
		
		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			super.invoke(source, args);
						
			if (args == null)
				return;
			
			if (args.getNewValue() != null)	{
				return;
			}
		}
	}	
	
	/**
	 * Manual capture handler.
	 */
	private class ManualCaptureHandler extends LoggingEventHandler {
		public ManualCaptureHandler() {
			super("OnManualCapturesChanged");
		}

		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			super.invoke(source, args);

			if ((source == null) || (args == null) || (args.getPath() == null) || (args.getNewValue() == null)) {
				return;
			} else {
				String path = args.getPath();
				if (!StringTool.isDefined(path) || "/".equals(path))
					return;

				// Example: "/ReportView/ManualCaptures/#2" gives "2". The text is passed on as a
				// string, without a numeric check or truncation.
				String manualCaptureIndex = path.replaceAll("/ReportView/ManualCaptures/#", "");
				if (stateLogger.debugIsEnabled())
					stateLogger.debug("manual capture number is " + manualCaptureIndex + ".");

				// Only insertions queue the command, with the capture type and index as
				// parameters.
				if ("Insertion".equals(args.getXmlChangeType().name())) {
					Map params = new HashMap();
					params.put("CaptureType", CaptureMode.ManualCapture);
					params.put("CaptureIndex", manualCaptureIndex);
	
					VesselAnalysisHandler.this.session.getFramework().getWebClient().queueCommand(ViewerCommand.SetReportSummaryImage.name(), params);
				}
			}
		}
	}
	
	/**
	 * Annotation type changed handler.
	 */
	private class AnnotationTypeHandler extends LoggingEventHandler {
		public AnnotationTypeHandler() {
			super("OnAnnotationTypeChanged");
		}
		
		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			super.invoke(source, args);

			if ((source == null) || (args == null) || (args.getPath() == null) || (args.getNewValue() == null)) {
				return;
			} else {
				String path = args.getPath();
				if (!StringTool.isDefined(path) || "/".equals(path))
					return;

				// One handler serves the finder, editor and analysis views. Each known type
				// selects its tool action; unknown types are ignored, and nothing is deselected
				// here.
				if ("ValueModification".equals(args.getXmlChangeType().name())) {
					if ("LinearMeasurement".equals(args.getNewValue())) {
						VesselAnalysisHandler.this.resources.getAction("CMD_TOOL_LINEAR_MEASURE").setSelected(true);
					} else if ("AngleMeasurement".equals(args.getNewValue())) {
						VesselAnalysisHandler.this.resources.getAction("CMD_TOOL_ANGLE_MEASURE").setSelected(true);
					} else if ("Freehand".equals(args.getNewValue())) {
						VesselAnalysisHandler.this.resources.getAction("CMD_TOOL_FREEHAND_ANNOTATION").setSelected(true);
					} else if ("Text".equals(args.getNewValue())) {
						VesselAnalysisHandler.this.resources.getAction("CMD_TOOL_TEXT_ANNOTATION").setSelected(true);
					} else if ("PointMeasurement".equals(args.getNewValue())) {
						VesselAnalysisHandler.this.resources.getAction("CMD_TOOL_POINT_MEASURE").setSelected(true);
					}				
				}
			}
		}
	}
	
	/**
	 * Aneurysm measurement complete handler.
	 */
	private class AneurysmMeasurementCompleteHandler extends LoggingEventHandler {
		public AneurysmMeasurementCompleteHandler() {
			super("OnAutoAneurysmToolMeasurementCompleteChanged");
		}

		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			super.invoke(source, args);

			if ((source == null) || (args == null) || (args.getPath() == null) || (args.getNewValue() == null)) {
				return;
			} else {
				String path = args.getPath();
				if (!StringTool.isDefined(path) || "/".equals(path))
					return;

				if ("ValueModification".equals(args.getXmlChangeType().name())) {
					// Any value other than "1" disables saving. On completion the measure action
					// is deselected, ending that measurement mode.
					boolean enabled = "1".equals(args.getNewValue());
					VesselAnalysisHandler.this.resources.getAction("CMD_SAVE_MAXIMUM_ANEURYSM_DIAMETER").setEnabled(enabled);
					
					if (enabled)
						VesselAnalysisHandler.this.resources.getAction("CMD_MEASURE_MAXIMUM_ANEURYSM_DIAMETER").setSelected(false);					
				}
			}
		}
	}	
	
	/**
	 * Aneurysm measurement exists handler.
	 */
	private class AneurysmMeasurementExistsHandler extends LoggingEventHandler {
		public AneurysmMeasurementExistsHandler() {
			super("OnAutoAneurysmToolMeasurementExistsChanged");
		}

		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			super.invoke(source, args);

			if ((source == null) || (args == null) || (args.getPath() == null) || (args.getNewValue() == null)) {
				return;
			} else {
				String path = args.getPath();
				if (!StringTool.isDefined(path) || "/".equals(path))
					return;

				if ("ValueModification".equals(args.getXmlChangeType().name())) {
					// Any value other than "1" disables the measure action and also deselects it,
					// so it is never left selected while disabled.
					boolean enabled = "1".equals(args.getNewValue());
					VesselAnalysisHandler.this.resources.getAction("CMD_MEASURE_MAXIMUM_ANEURYSM_DIAMETER").setEnabled(enabled);
					
					if (!enabled)
						VesselAnalysisHandler.this.resources.getAction("CMD_MEASURE_MAXIMUM_ANEURYSM_DIAMETER").setSelected(enabled);					
				}
			}
		}
	}	

	/**
	 * Camera orientation changed handler.
	 */
	private class CameraOrientationHandler extends LoggingEventHandler {
		public CameraOrientationHandler() {
			super("OnCameraOrientationChanged");
		}

		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			super.invoke(source, args);

			// Runs on every orientation change without inspecting args, refreshing the vessel
			// panel reached through the viewer model's panel chain.
			VesselAnalysisHandler.this.viewerModel.getViewerPanel().getMainAccessor().getViewerFunctions()
					.getPanelModel().getHostView().getVesselPanel().refresh();
		}
	}	
	
	/**
	 * Vessel angle handler.
	 */
	private class VesselAngleHandler extends LoggingEventHandler {
		public VesselAngleHandler() {
			super("OnVesselAngleChanged");
		}

		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			super.invoke(source, args);
		
			// A blank angle value leaves the label unchanged.
			if (!StringTool.isDefined(args.getNewValue()))
				return;
			
			String angleLabel = VesselAnalysisHandler.this.vesselModel.getVesselHolder().getSelectedName();
			String degreeString = args.getNewValue();
			
			if (StringTool.isDefined(degreeString)) {
				// The cast truncates toward zero, e.g. name "Vessel 1" with value "37.8" gives
				// "Vessel 1 (37 °)". A non-numeric value throws NumberFormatException.
				double degree = Double.valueOf(degreeString);
				angleLabel += " (" + (int) degree + " " + "\u00b0" + ")";
			}			
			
			if (StringTool.isDefined(angleLabel))
				VesselAnalysisHandler.this.session.addSegmentSeedLabel(angleLabel, "/AnalysisView/CurvilinearMPRPane", VesselAnalysisHandler.this.vesselModel);
		}
	}		
			
	/**
	 * Application state handler.
	 */
	private class AppStatusHandler extends LoggingEventHandler {

		public AppStatusHandler() {
			super("OnAppStatusChanged");		
		}

		@Override
		public void invoke(Object source, ValueChangedEventArgs args) {
			super.invoke(source, args);

			// The comparison ignores case. Action is taken only while connected and while the
			// model is running. Running is cleared first, so a repeated "failed" report shows no
			// second error.
			if("failed".equalsIgnoreCase(args.getNewValue())) {
				// If we are still connected to the server while images are loading, show an error
				// to the user and close the session.
				if (VesselAnalysisHandler.this.session.getFramework().getWebClient().isConnected()) {
					if (VesselAnalysisHandler.this.vesselModel.isRunning()) {																										
						VesselAnalysisHandler.this.vesselModel.setRunning(false);
						
						VesselAnalysisHandler.this.viewerModel.showConnectionError( VesselAnalysisHandler.this.resources.getResourceManager().getResourceString("csiImagesLoadFailed"));
						// The tab state is refreshed for the interaction mode after the error is
						// shown, before the state is saved.
						VesselAnalysisHandler.this.vesselModel.getVesselController().getVesselTabState().updateForInteractionMode();
						
						if (VesselAnalysisHandler.this.connectionLogger.debugIsEnabled()) {
							VesselAnalysisHandler.this.connectionLogger.debug("Image data load failed!");
						}

						try {
							// A failed save is logged and not rethrown, so the handler still
							// returns normally.
							VesselAnalysisHandler.this.session.saveState();
						} catch (IOException e) {
							VesselAnalysisHandler.this.connectionLogger.error(e, e);
						}
					}
				}
			}
		}
	}	
}
