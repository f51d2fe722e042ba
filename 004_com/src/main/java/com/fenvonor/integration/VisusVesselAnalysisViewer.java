package com.fenvonor.integration;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation2;
import com.fenvonor.integration.vessel.AnatomyTableModel;
import com.fenvonor.integration.vessel.SelectionModelHolder;
import com.fenvonor.jiveX.viewer.model.vessel.VesselInteractionState;
import com.fenvonor.integration.vessel.VesselViewMode;
import com.fenvonor.integration.vessel.ToolMode;
import com.fenvonor.integration.vessel.ProcessingStep;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselAnalysisHandler;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselAnalysisHandler2;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselConstants;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.model.vessel.VesselList;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.rendering.info.ViewportInformationModel;
import com.fenvonor.rendering.label.BaseLabel;
import com.fenvonor.rendering.label.CenterLabel;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.BundleResource;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import javax.vecmath.Vector3d;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pureweb.xml.XmlUtility;

/**
 * Adds label, vessel-list and measurement helpers, and reacts to list selection by annotating the
 * curvilinear MPR pane.
 */
public class VisusVesselAnalysisViewer extends VesselAnalysisViewer implements VesselConstants, ListSelectionListener {
	public static final String vesselsPath2 = "/Vessels";
	private static Logger logger = LoggerFactory.getLogger(VisusVesselAnalysisViewer.class);
	BundleResource resources = new BundleResource(
			"com.fenvonor.jiveX.viewer.components.function.vessel.resources.VesselApplicationResources");

	private VesselAnalysisHandler vesselModel;
	private VesselAnalysisHandler2 vesselOptions;
	/**
	 * -1 means nothing is selected.
	 */
	private int selectedIndex = -1;
	private String seedName = "";

	private String anatomyName = "";
	private int maxSeeds = 5;
	private int selectionCount = 0;

	public VesselAnalysisHandler getVesselModel() {
		return vesselModel;
	}

	/**
	 * Replaces rather than adds: only one handler is kept, so a second call discards the first.
	 */
	public void addCenterlineListener(VesselAnalysisHandler vesselModel) {
		this.vesselModel = vesselModel;
	}

	/**
	 * 
	 * @return the vesselOptions
	 */
	public VesselAnalysisHandler2 getVesselOptions() {
		return vesselOptions;
	}

	/**
	 * Replaces rather than adds: only one handler is kept.
	 */
	public void addInteractionListener(VesselAnalysisHandler2 vesselOptions) {
		this.vesselOptions = vesselOptions;
	}

	/**
	 * The label and annotation methods refresh viewports through this component, so set it before
	 * calling them.
	 */
	public void setComponent(ModelAccessor component) {
		this.component = component;
	}

	public ModelAccessor getComponent() {
		return component;
	}

	/**
	 * @return the selectedIndex
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * @param selectedIndex
	 *            the selectedIndex to set
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public String getSeedName() {
		return seedName;
	}

	public void setSeedName(String seedName) {
		this.seedName = seedName;
	}

	public String getAnatomyName() {
		return anatomyName;
	}

	public void setAnatomyName(String anatomyName) {
		this.anatomyName = anatomyName;
	}

	public void setMaxSeeds(int maxSeeds) {
		this.maxSeeds = maxSeeds;
	}

	public int getMaxSeeds() {
		return maxSeeds;
	}

	/**
	 * Adds the given string as a text annotation to the visible panes of the given view, reusing the annotation of
	 * the model's layer if one exists.
	 * 
	 * @param label
	 * @param view
	 * @param selModel
	 */
	public void addSegmentSeedLabel(String label, String view, VesselModel selModel) {
		// Only visible panes whose view name starts with the prefix and whose parent is an
		// ImageViewport are annotated.
		for (AbstractImageView pane : getVessels()) {
			String name = pane.getViewName();
			if (name.startsWith(view) && pane.isVisible() && (pane.getParent() instanceof ImageViewport)) {
				ImageViewport viewport = ((ImageViewport) pane.getParent());
				PresentationState presModel = viewport.getModel().getImageState().getInternalState();

				TextAnnotation textAnnotation = null;

				// look if the layer already has an annotation
				if (selModel.getLayerName() != null) {
					// Reuses the first primitive of the first group on the model's layer instead
					// of stacking a second annotation.
					List<AnnotationSet> vector = presModel.getLayersNamed(selModel.getLayerName());
					if (!vector.isEmpty()) {
						AnnotationSet graphicGroup = vector.get(0);
						textAnnotation = graphicGroup.firstGraphic() instanceof TextAnnotation ? (TextAnnotation) graphicGroup.firstGraphic() : null;
						// A null primitive falls through to creating a new annotation below.
						if (textAnnotation != null) {
							textAnnotation.setText(label);
						}
					}
				}
				if (textAnnotation == null) {
					// create markup
					TextAnnotation2 textAnnotationNew = new TextAnnotation2();
					// Anchored at half the width and 95% of the height, in relative units.
					textAnnotationNew.setRelX1(0.5);
					textAnnotationNew.setRelY1(0.95);
					textAnnotationNew.setText(label);

					AnnotationGroup layerHolder = presModel.createLayerGroup(textAnnotationNew, Color.WHITE);
					presModel.addGraphic(textAnnotationNew, Color.WHITE, -1, layerHolder.getLayer().getName());
					// Stores the layer so later calls update this text in place; if several panes
					// create layers, the last one's name is kept.
					selModel.setLayerName(layerHolder.getLayer().getName());
				}
			}

		}
		// Viewports are refreshed once after all panes, not once per pane.
		ToolBox2.refreshViewports(this.component);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Ends the session with the server (the views are cleared); the viewer can be connected again.
	 */
	public void close() {
		try {
			saveState();
		} catch (IOException e) {
			logger.error("closing the vessel analysis session failed", e);
		}
	}

	/**
	 * Label applied to all panes of the viewer
	 * 
	 * @param label
	 *            setup object specifying the details for the label
	 */
	public void applyLabelToViews(BaseLabel label) {
		// The same label object is added to every pane's information model.
		for (AbstractImageView pane : getVessels()) {
			ViewportInformationModel infoModel = pane.getRenderingMode().getModel();
			infoModel.restoreState(label);
			pane.refresh();
		}
		ToolBox2.refreshViewports(this.component);
	}

	/**
	 * Shows the given label in the vessel finder view.
	 * 
	 * @param string
	 */
	public void showVesselFinderLabel(String string) {
		showLabelAt(string, "/VesselFinderView");
	}

	/**
	 * Shows the given label in the vessel editor view.
	 * 
	 * @param string
	 */
	public void showVesselEditorLabel(String string) {
		showLabelAt(string, "/VesselEditorView");
	}

	/**
	 * Shows the given label in the analysis view.
	 * 
	 * @param string
	 */
	public void showAnalysisLabel(String string) {
		showLabelAt(string, "/AnalysisView");
	}

	/**
	 * Shows the given string on all panes.
	 * 
	 * @param label
	 */
	public void showPresetInAxialView(String label) {
		// Passes the prefix "/", which matches every view name beginning with a slash, not only
		// axial panes.
		showLabel(label, false);
	}

	/**
	 * Shows the given string on all panes.
	 * 
	 * @param label
	 * @param extraWindow
	 *            whether the label is highlighted
	 */
	public void showLabel(String label, boolean extraWindow) {
		showLabelAt(label, "/", extraWindow);
	}

	/**
	 * Shows the given string in the given view.
	 * 
	 * @param label
	 * @param view
	 */
	private void showLabelAt(String label, String view) {
		showLabelAt(label, view, false);
	}

	public void showLabelAt(String label, String view, boolean extraWindow) {
		// Always adds and never removes: a bottom-positioned label with the default border color.
		applyLabel(label, true, "POSITION_BOTTOM", view, extraWindow);
	}

	public void showCenterLabelAt(String label, String view, boolean extraWindow) {
		applyLabel(label, true, "POSITION_CENTER", view, extraWindow,
				ViewportInformationModel.DEFAULT_TEXT_COLOR);
	}

	/**
	 * Removes the given label from the view with given path.
	 * 
	 * @param label
	 *            message to be removed
	 * @param view
	 *            path to the view
	 */
	public void showErrorAt(String label, String view) {
		// showLabel is false, so this removes the label whose text equals the argument; corner and
		// color play no part in removal.
		applyLabel(label, false, "", view, false, ViewportInformationModel.ERROR_COLOR);
	}

	/**
	 * Applies {@link #showErrorAt(String, String)} to the vessel finder view.
	 * 
	 * @param string
	 */
	public void showVesselFinderPreset(String string) {
		// This removes the given text from the vessel finder panes rather than adding it.
		showErrorAt(string, "/VesselFinderView");
	}

	/**
	 * Shows or removes a label on the panes of a view, using the default border color.
	 * 
	 * @param label
	 *            text for message
	 * @param showLabel
	 *            flag, false = remove label, true = show label
	 * @param corner
	 *            position of the label
	 * @param view
	 *            path to pane where label will be applied
	 * @param extraWindow
	 *            whether the label is highlighted
	 */
	private void applyLabel(String label, boolean showLabel, String corner, String view, boolean extraWindow) {
		applyLabel(label, showLabel, corner, view, extraWindow, ViewportInformationModel.DEFAULT_BORDER_COLOR);
	}

	protected void applyLabel(String label, boolean showLabel, String corner, String view, boolean extraWindow,
			Color color) {
		for (AbstractImageView pane : getVessels()) {
			// This is a prefix match: "/AnalysisView" selects every view name that starts with it.
			if (!pane.getViewName().startsWith(view)) {
				continue;
			}
			ViewportInformationModel infoModel = pane.getRenderingMode().getModel();
			if (showLabel) {
				// Each pane gets its own label object, and it is a CenterLabel whatever the corner
				// value is.
				BaseLabel labelObj = new CenterLabel();
				labelObj.borderColor = color;
				labelObj.highlighted = extraWindow;
				labelObj.position = corner;
				labelObj.text = label;
				labelObj.editable = true;
				infoModel.restoreState(labelObj);
			} else {
				// Removal is by text and applies to every matching pane.
				infoModel.removeLabel(label);
			}
		}
		ToolBox2.refreshViewports(this.component);
	}

	/**
	 * Resets the information model of all panes and unhides it.
	 */
	public void resetPanes() {
		for (AbstractImageView pane : getVessels()) {
			ViewportInformationModel infoModel = pane.getRenderingMode().getModel();
			// reset the information model
			infoModel.resetStatus();
			// unhide the information model (if it was hidden earlier)
			infoModel.setHidden(false);
			// refresh the pane
			pane.refresh();
		}
		// A global refresh follows the per-pane refreshes.
		ToolBox2.refreshViewports(this.component);
	}

	/**
	 * Unhides the information model on all panes.
	 */
	public void clearPaneOverlays() {
		for (AbstractImageView pane : getVessels()) {
			pane.getRenderingMode().getModel().setHidden(false);
		}
		ToolBox2.refreshViewports(this.component);
	}

	/**
	 * Unhides the information model on the analysis panes.
	 */
	public void clearAnalysisPanes() {
		for (AbstractImageView pane : getVessels()) {
			if (!pane.getViewName().startsWith("/AnalysisView")) {
				continue;
			}
			pane.getRenderingMode().getModel().setHidden(false);
		}
		ToolBox2.refreshViewports(this.component);
	}

	/**
	 * Try to find if a series entry exists for the series given in the {@link DicomImage}
	 * 
	 * @param image
	 * @return true if a series entry exists
	 */
	public boolean containsSeries(DicomImage image) {
		// Walks the tree from patient ID to study Uid to series Uid; a missing level at any step
		// yields false.
		boolean ret = false;
		String patientId = image.getDicomObject().getPatientModule().getPatientID();
		String studyUid = image.getDicomObject().getStudyModule().getStudyInstanceUID();
		String seriesUid = image.getDicomObject().getSeriesModule().getSeriesInstanceUID();
		Element pList = getApplicationState().getStateManager().getTree("/StudyManager/PatientList");
		Element p = findEntry(pList, "ID", patientId, "StudyList");
		if (p != null) {
			Element s = findEntry(p, "Uid", studyUid, "SeriesList");
			if (s != null) {
				Element ser = findEntry(s, "Uid", seriesUid, null);
				if (ser != null) {
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the child named listName of the first node whose idkey text equals id, or that node
	 * itself when listName is null.
	 */
	private Element findEntry(Element list, String idkey, String id, String listName) {
		List lnodes = list.getChildren();
		for (Iterator iter = lnodes.iterator(); iter.hasNext();) {
			Element lnode = (Element) iter.next();
			Element lsubnode = lnode.getChild(idkey);
			if (lsubnode == null) {
				return null;
			}
			// The comparison is exact and case-sensitive, and id must be non-null.
			if (id.equals(lsubnode.getText())) {
				if (listName != null) {
					return lnode.getChild(listName);
				} else {
					return lnode;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the given vessel tree into the state manager.
	 */
	public void setVesselTree(Element root) {
		getApplicationState().getStateManager().setTree(vesselsPath2, root);
	}

	/**
	 * Add a new vessel to the vessel model and adjust selection.
	 * 
	 * @param model
	 */
	public void addVessel(VesselModel model) {
		VesselList vesselList = model.getVesselHolder();
		// create name for vessel and build the vessel element
		String name = resources.getResourceString("new.vessel.name") + " " + (vesselList.getRowCount() + 1);
		Element eName = new Element("Name");
		eName.setText(name);
		Element eAnatomy = new Element("Anatomy");
		eAnatomy.setText(vesselList.getAnatomy());
		Element eVessel = new Element("Vessel");
		eVessel.addContent(eName);
		eVessel.addContent(eAnatomy);

		// add new vessel to model and tree, set selected index
		vesselList.getElement().addContent(eVessel);
		setVesselTree(vesselList.getElement());
		model.setSelectedVesselIndex(vesselList.getRowCount());
	}

	/**
	 * Remove all vessels that are not yet processed.
	 * 
	 * @param model
	 *            the vessel model
	 */
	public void removeUnprocessedVessels(VesselModel model) {
		VesselList vessels = model.getVesselHolder();
		// n is fixed at the start; this loop only queues server commands and never shrinks the
		// local list, so the indices stay valid.
		for (int i = 0, n = vessels.getRowCount(); i < n; i++) {
			Element rowElement = vessels.getRowElement(i);
			if (!vessels.isProcessed(rowElement)) {
				String vesselUid = XmlUtility.getText(rowElement, "VesselUID");
				// A missing uid becomes "", so equals cannot throw; it then matches only an empty
				// current uid.
				if (vesselUid == null) {
					vesselUid = "";
				}
				if (vesselUid.equals(model.getVesselUid())) {
					// The current vessel uid is cleared only when it belongs to the vessel being
					// removed.
					model.setVesselUid((String) null);
				}
				Map parameters = new HashMap();
				// The server identifies the vessel by its Index text, not by its position in this
				// list.
				parameters.put("VesselIndex", XmlUtility.getText(rowElement, "Index"));
				getFramework().getWebClient().queueCommand("RemoveVessel", parameters);
			}
		}
	}

	/**
	 * Remove selected vessel from the list.
	 * 
	 * @param model
	 *            the vessel model
	 */
	public void removeSelectedVessel(VesselModel model) {
		VesselList list = model.getVesselHolder();
		int minIndex = list.getSelectionModel().getMinSelectionIndex();
		// -1 means no selection; with several rows selected, only the lowest one is removed.
		if (minIndex > -1) {
			Element row = list.getRowElement(minIndex);
			String vesselUid = XmlUtility.getText(row, "VesselUID");
			if (vesselUid == null) {
				vesselUid = "";
			}
			if (vesselUid.equals(model.getVesselUid())) {
				model.setVesselUid((String) null);
			}
			Map parameters = new HashMap();
			parameters.put("VesselIndex", XmlUtility.getText(row, "Index"));
			getFramework().getWebClient().queueCommand("RemoveVessel", parameters);
		}
	}

	/**
	 * Remove the vessel with the given uid from the vessel list.
	 * 
	 * @param model
	 *            the vessel model
	 * @param vesselUid
	 *            uid of vessel to remove
	 */
	public void removeVesselByUid(VesselModel model, String vesselUid) {
		// A null or empty uid does nothing.
		if (vesselUid == null || vesselUid.equals("")) {
			return;
		}
		VesselList vessels = model.getVesselHolder();
		for (int i = 0, n = vessels.getRowCount(); i < n; i++) {
			Element rowElement = vessels.getRowElement(i);
			if (rowElement != null && vesselUid.equals(XmlUtility.getText(rowElement, "VesselUID"))) {
				Map parameters = new HashMap();
				parameters.put("VesselIndex", XmlUtility.getText(rowElement, "Index"));
				getFramework().getWebClient().queueCommand("RemoveVessel", parameters);
				// Unlike the other removals, this clears the current uid whatever its value was.
				model.setVesselUid((String) null);
				// Only the first row with this uid is removed.
				break;
			}
		}
	}

	/**
	 * Removes the first vessel on the server if one or two vessels exist and waits until the vessel count changes.
	 */
	public void clearVesselsOnServer() {
		int count = 0;
		Element root = getApplicationState().getStateManager().getTree(vesselsPath2);
		if (root != null) {
			List contents = root.getChildren();
			if (contents != null) {
				int size = contents.size();
				// Acts only when one or two vessels exist; with zero, or three or more, nothing is
				// sent.
				if (size > 0 && size < 3) {
					Map parameters = new HashMap();
					parameters.put("VesselIndex", "0");
					getFramework().getWebClient().queueCommand("RemoveVessel", parameters);
					// Seeds the loop condition with the starting size.
					count = size;
					// The loop polls every 100 ms until the count changes; only readable polls
					// count, and it gives up on the 11th, after about 1.1 s.
					int cycles = 0;
					do {
						try {
							Thread.sleep(100L);
						} catch (InterruptedException e) {
						}
						root = getApplicationState().getStateManager().getTree(vesselsPath2);
						if (root != null) {
							contents = root.getChildren();
							if (contents != null) {
								count = contents.size();
								// counter is to prevent infinite loop
								if (++cycles > 10) {
									break;
								}
							}
						}
					} while (count == size);
				}
			}
		}
	}

	/**
	 * Reloads the anatomy table model.
	 * 
	 * @param model
	 */
	public void reloadAnatomy(AnatomyTableModel model) {
		// Called twice because each call removes at most one vessel, so up to two are cleared
		// before reloading.
		clearVesselsOnServer();
		clearVesselsOnServer();
		loadAnatomy(model);
	}

	/**
	 * Loads the anatomy table model.
	 * 
	 * @param model
	 */
	public void loadAnatomy(AnatomyTableModel model) {
		Element vesselsAnatomy = getApplicationState().getStateManager().getTree(vesselsPath2);
		model.setElement(vesselsAnatomy);
		model.setRootElement(model.getElement());
	}

	/**
	 * Queues the command to save the current measurement.
	 */
	public void saveMeasurement() {
		getFramework().getWebClient().queueCommand("SaveMeasurement");
	}

	/**
	 * Removes the selected measurement from the list.
	 * 
	 * @param model
	 */
	public void removeMeasurement(SelectionModelHolder model) {
		// With no selection this passes -1; the command is queued only when a row comes back.
		Element row = model.getRowElement(model.getSelectionModel().getMinSelectionIndex());
		if (row != null) {
			Map parameters = new HashMap();
			parameters.put("ID", XmlUtility.getText(row, "ID"));
			parameters.put("VesselUID", XmlUtility.getText(row, "VesselUID"));
			getFramework().getWebClient().queueCommand("RemoveMeasurement", parameters);
		}
	}

	/**
	 * Updates the segment label with the current angle when the selection has settled.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events are skipped while the selection is still adjusting; only the settled
		// selection is handled.
		if (!e.getValueIsAdjusting()) {

			VesselModel vesselModel = this.component.getMainAccessor().getViewerFunctions().getPanelModel()
					.getVesselModel();

			String label = vesselModel.getVesselHolder().getSelectedName();

			// Nothing is drawn when the tool state has no text.
			if (StringTool.isDefined(label)) {

				// current angle
				String statePath = "/AnalysisView/CurvilinearMPRPane/Angle";
				String angleLabel = getFramework().getState().getStateManager().getValue(statePath);

				if (StringTool.isDefined(angleLabel)) {
					// Throws NumberFormatException on non-numeric text. The cast truncates toward
					// zero: "Seg" with angle "37.8" becomes "Seg (37 °)".
					double value = Double.valueOf(angleLabel);
					label += " (" + ((int) value) + " ";
					label += "\u00b0";
					label += ")";
				}

				addSegmentSeedLabel(label, "/AnalysisView/CurvilinearMPRPane", vesselModel);
			}
		}
	}

	public void addSegmentSeedFromResource() {
		VesselModel vesselModel = this.component.getMainAccessor().getViewerFunctions().getPanelModel().getVesselModel();
		String message = resources.getResourceString("MSG_VESSEL_SEGM_SELECT_FIRST_SEED");
		String name = vesselModel.getVesselHolder().getSelectedName();
		// Nothing is shown without a selected vessel name; otherwise {$vesselname} in the message
		// is replaced with it.
		if (StringTool.isDefined(name)) {
			message = StringTool.replaceAllString(message, "{$vesselname}", name);
			showVesselFinderLabel(message);
		}
	}

	/**
	 * 
	 * @return selectionCount
	 */
	public int getSelectionCount() {
		return selectionCount;
	}

	/**
	 * 
	 * @param selectionCount
	 */
	public void setSelectionCount(int selectionCount) {
		this.selectionCount = selectionCount;
	}

	@Override
	public List<AbstractImageView> getVessels() {
		return super.getVessels();
	}

	/**
	 * The 2D slice views (axial, coronal, sagittal) of the vessel finder.
	 */
	public List<AbstractImageView> getSliceViews() {
		List<AbstractImageView> sliceViews = new ArrayList<AbstractImageView>();
		for (AbstractImageView pane : getVessels()) {
			if (pane instanceof Image2dView && pane.getViewName().startsWith("/VesselFinderView/")) {
				sliceViews.add(pane);
			}
		}
		return sliceViews;
	}

	/**
	 * The vessel lists of the model follow the vessels the server holds (its /Vessels tree).
	 */
	public void updateVessels() {
		VesselModel vesselModel = this.component.getMainAccessor().getViewerFunctions().getPanelModel().getVesselModel();
		loadAnatomy(vesselModel.getVesselHolder());
	}

	/**
	 * Ends the vessel action in progress (identify, extend or clear) of the vessel finder.
	 */
	public void cancelVesselAction() {
		getApplicationState().getStateManager().setValue("/VesselFinderView/VesselAction", ProcessingStep.None);
	}

	/**
	 * Selects the vessel with the given uid in the model's vessel list.
	 */
	public void selectVessel(VesselModel model, String vesselUid) {
		model.getVesselHolder().selectByUid(vesselUid);
	}

	/**
	 * Clears the vessel selection of the model and of the vessel finder.
	 */
	public void clearVesselSelection(VesselModel model) {
		model.getVesselHolder().getSelectionModel().clearSelection();
		getApplicationState().getStateManager().setValue("/VesselFinderView/SelectedVesselIndex", -1);
	}

	/**
	 * Starts the extension of the selected vessel: the model waits for the extension's seed point.
	 */
	public void startExtend(VesselModel model) {
		model.setCurrentToolState(VesselInteractionState.ExtendInit);
	}

	/**
	 * Starts annotating: the model's tool becomes the annotation tool.
	 */
	public void startAnnotation(VesselModel model) {
		model.setCurrentTool(ToolMode.Annotate.name());
	}

	/**
	 * The center of the volume shown in the vessel finder's 3D view (its trackball center).
	 */
	public Vector3d getVolumeCenter() {
		return ((Volume3dView) getVessel("/VesselFinderView/ThreeDPane")).getTrackballCenter();
	}

	/**
	 * Shows the vessel finder's 3D view as the given display option (volume, heart, vessel tree).
	 */
	public void applyDisplayOption(VesselViewMode option) {
		getApplicationState().getStateManager().setValue("/VesselFinderView/ThreeDPane/ViewType", option);
	}

	/**
	 * Removes the seed points shown in the views (their points of interest).
	 */
	public void clearSeedPoints() {
		for (AbstractImageView pane : getVessels()) {
			pane.reset();
		}
	}
}
