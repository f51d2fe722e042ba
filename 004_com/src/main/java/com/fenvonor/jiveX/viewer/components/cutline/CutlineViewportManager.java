package com.fenvonor.jiveX.viewer.components.cutline;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprHandler;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprStateChecker;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ReconstructionDialog;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprView;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

/**
 * The CutlineViewportManager handles everything that has to do with the cutline system.
 * Cutlines are created and all the mouse interaction with them are handled
 * here.
 * 
 * @see ObliqueReferenceLine
 *
 */
public class CutlineViewportManager {

	/** Logger to add log-messages to */
	private static Logger logger;

	static {
		logger = LoggerFactory.getInstance("jx.vb.cutlineviewportmanager");
	}

	/** The instance */
	private static CutlineViewportManager instance;

	/** All the other sections where a certain section has cutlines. */
	private ConcurrentHashMap<ImageViewportModel, SortedSet<ImageViewportModel>> correspondingSections;
	
	/** All the models and their modelpanels. Needed for creating handles */
	private ConcurrentHashMap<ImageViewportModel, ImageViewport> panels;
	
	/** All the cutlines connected to section models */
	private ConcurrentHashMap<ImageViewportModel, Vector<HandleComponent>> cutlines;
	
	/** The last dragged cutline. Used in the HandleMouseListener */
	private HandleComponent draggedCutline;

	/** The active cutline model. */
	private ObliqueReferenceLine activeModel;
	
	/** the HandleMouseListener used for all MouseListener accessing HandleComponents */
	private HandleMouseListener mouseHandler;
	
	/** Do user want to see cutlines? */
	private boolean cutlinesEnabled;
	
	/** Use exclusive mode when checking hits. Need this to grab handles in some cases. */
	private boolean exclusiveMode;
	

	/**
	 * Created lazily on first call. The constructor is public, so other instances can exist beside
	 * this one.
	 */
	public static CutlineViewportManager getInstance() {
		if (instance == null) {
			instance = new CutlineViewportManager();
		}
		return instance;
	}
	

	
	public CutlineViewportManager() {
		correspondingSections = new ConcurrentHashMap<ImageViewportModel, SortedSet<ImageViewportModel>>();
		panels = new ConcurrentHashMap<ImageViewportModel, ImageViewport>();
		cutlines = new ConcurrentHashMap<ImageViewportModel, Vector<HandleComponent>>();
		activeModel = null;
		cutlinesEnabled = true;
		draggedCutline = null;
		exclusiveMode = false;
	}
	
	public void setExclusiveMode(boolean exclusiveMode) {
		this.exclusiveMode = exclusiveMode;
	}
	
	public boolean getExclusiveMode() {
		return exclusiveMode;
	}
	
	/**
	 * Returns null when the model has no cutlines or the index is past the end. Only the upper
	 * bound is checked, so callers must pass index >= 0.
	 */
	public HandleComponent getCutline(ImageViewportModel model, int index) {
		Vector<HandleComponent> cl = cutlines.get(model);
		if (cl != null && !cl.isEmpty() && index < cl.size()) {
			return cl.get(index);
		}
		return null;
	}
	
	public ObliqueReferenceLine getCutlineModel(ImageViewportModel model, int index) {
		HandleComponent handleComp = getCutline(model, index);
		return handleComp != null ? handleComp.getCutlineModel() : null;
	}
	
	private Vector<HandleComponent> getCutlines(ImageViewportModel model) {
		return cutlines.get(model);
	}
	
	/**
	 * Never returns null. A model without cutlines yields an empty vector.
	 */
	private Vector<ObliqueReferenceLine> getCutlineModels(ImageViewportModel model) {
		Vector<ObliqueReferenceLine> result = new Vector<ObliqueReferenceLine>();
		Vector<HandleComponent> cl = getCutlines(model);
		if (cl != null) {
			for (HandleComponent comp : cl) {
				ObliqueReferenceLine orl = comp.getCutlineModel();
				result.add(orl);
			}
		}
		return result;
	}

	/**
	 * This function sets up the cutlines and orientationlines for all the
	 * viewports and makes them listen to the events they are supposed to listen
	 * to in order to make them work.
	 * 
	 */
	public void createCutlines(){
		// Builds one HandleComponent per neighbour, for every registered section. The neighbour
		// order of the sorted set fixes each cutline's view index.
		for (ImageViewportModel model : correspondingSections.keySet()) {
			Vector<HandleComponent> createdCutlines = new Vector<HandleComponent>();
			ImageViewport panel = panels.get(model);
			int viewIndex = 0;
			for (ImageViewportModel calledElement : correspondingSections.get(model)) {
			    // Neighbours without geometry get no cutline and do not consume a view index. The
			    // view indices of the created cutlines therefore stay contiguous from 0.
			    if( calledElement != null ){
                    if(calledElement.getDicomInformation() == null || !calledElement.getDicomInformation().hasGeometry()){
                        continue;
                    }
                    
                    if (panel != null){
                        HandleComponent cutline = new HandleComponent(model, calledElement);
                        // Index 0 puts the cutline first in the panel's child order, so Swing
                        // paints it above the other children.
                        panel.add(cutline, 0);
                        createdCutlines.add(cutline);

                        // Set if cutline is selected
                        boolean selected = viewIndex == 0;

                        /*
                         * If this is created inside the Seriesoptionsdialog and
                         * it's open, we need to check the index in order to see if
                         * this cutline is to be selected.
                         */
                        if (ReconstructionDialog.isDialogShowing()){
                            // While the dialog is open, the selected cutline is the one whose view
                            // index equals the dialog's orientation index for this viewport. It is
                            // no longer the first one.
                            selected = viewIndex == ReconstructionDialog.getSeriesRendering(
                                    model.getViewingSectionModel()
                                            .getViewportIndex())
                                    .getOrientationIndex();
                        }      
				
				        cutline.getCutlineModel().getRenderState().setSelected(selected);
						// Post-increment: this cutline gets the current index and the next created
						// one gets index + 1.
						cutline.getCutlineModel().setViewIndex(viewIndex++);
						cutline.getCutlineModel().setTargetView(calledElement);
						cutline.getCutlineModel().setReferenceView(model);
						if(model.getDicomInformation() != null){
						    // Set scale for spacing
						    cutline.getCutlineModel().getRenderState().setScale((float) model.getDicomInformation().getImageGeometry().getPixelSpacingX());
						}
						// Stores the same vector each time, so the map entry grows with
						// createdCutlines. A section that gets no cutline here is never written
						// and keeps any earlier entry.
						cutlines.put(model, createdCutlines);
						panels.put(model, panel);
					}
				}
			}
		}
		if (logger.debugIsEnabled())
			logger.debug(describeCutlines());
	}
	
	/**
	 * This function removes the given section from all cutline mappings.
	 * 
	 * @param model
	 *            The model that should be removed
	 */
	public void removeSection(ImageViewportModel model, boolean removeAllCutlines) {
		//Remove all cutlines from the panel where the removed model was found
		int cutlineCount = getCutlineCount(model);
		// Assumes a panel is registered for every model that has cutlines.
		for (int i = 0; i < cutlineCount; i++) {
			ImageViewport panel = panels.get(model);
			panel.remove(cutlines.get(model).get(i));
			panel.revalidate();
		}

		//Remove model and it's associations
		cutlines.remove(model);
		correspondingSections.remove(model);
		// When removeAllCutlines is true, the panel mapping is kept and only the cutline mappings
		// are dropped.
		if (!removeAllCutlines)
			panels.remove(model);
		// Drops the model from every remaining neighbour set, so no other section still draws a
		// cutline to it.
		for (ImageViewportModel imageViewportModel : correspondingSections
				.keySet())
			correspondingSections.get(imageViewportModel).remove(model);
		
		//Make sure we remove cutlines for the case of closing viewports
		if(correspondingSections.size() == 1){
			// A single remaining section has no partner to draw cutlines to, so it is removed as
			// well. The recursion stops because the map is then empty.
			ImageViewportModel first = (ImageViewportModel) correspondingSections.keySet().toArray()[0] ;
			removeSection(first, removeAllCutlines);
		}
	}
	
	/**
	 * Get the number of cutlines on this model
	 * 
	 * @param model
	 * @return the amount of cutlines
	 */
	public int getCutlineCount(ImageViewportModel model){
		Vector<HandleComponent> cutlinesVector = cutlines.get(model);
		return cutlinesVector != null ? cutlinesVector.size() : 0;
	}
	
	/**
	 * Register the sections that should be associated. All empty and
	 * orientation-lock sections within the same series are set to have cutlines
	 * to all the other selected empty or orientation-lock sections within the
	 * same series.
	 * 
	 * @param panel
	 *            the modelpanel that the section lives in
	 * @param mainModel
	 *            the main section for this association
	 * @param sections
	 *            sorted set with all sections that should be associated
	 */
	public void registerSection(ImageViewport panel, ImageViewportModel mainModel,
			SortedSet<ImageViewportModel> sections) {
		// The given set is stored as it is and becomes this section's neighbour set.
		correspondingSections.put(mainModel, sections);
		panels.put(mainModel, panel);
		for (ImageViewportModel ce : sections) {
			SortedSet<ImageViewportModel> currentSet = correspondingSections
					.get(ce);
			if (currentSet == null) {
				// TreeSet orders by natural ordering, so ImageViewportModel must be Comparable.
				// The order also decides the view index each cutline gets in createCutlines.
				currentSet = Collections
						.synchronizedSortedSet(new TreeSet<ImageViewportModel>());
			}
			boolean isPresent = false;
			// A neighbour receives mainModel only if it holds no section of the same series yet.
			// Each neighbour therefore keeps at most one section per series.
			if (!currentSet.contains(mainModel)) {
				for (ImageViewportModel imageViewportModel : currentSet) {
					if (imageViewportModel.getViewingSectionModel().getSeries()
							.isSameAs(mainModel.getViewingSectionModel().getSeries()))
						isPresent = true;
				}
				if (!isPresent)
					currentSet.add(mainModel);
			}
			correspondingSections.put(ce, currentSet);		
		}
	}
	
	/**
	 * Get the connected sections
	 * 
	 * @param mainModel
	 * @return
	 */
	public SortedSet<ImageViewportModel> getNeighbours(ImageViewportModel mainModel) {
		return correspondingSections.get(mainModel);
	}
	
	/**
	 * Set the associated sections of this section
	 * 
	 * @param mainModel
	 * @param neighbours
	 */
	public void setNeighbours(ImageViewportModel mainModel, SortedSet<ImageViewportModel> neighbours) {
		correspondingSections.put(mainModel, neighbours);
	}
	
	/**
	 * Check if the point hits a cutline and pass the event to the handle
	 * listener in that case.
	 * 
	 * @param e
	 * @param component
	 * @param model
	 * @return true if a cutline was hit
	 */
	public boolean dispatchMouseEvent(MouseEvent e, Component component, ImageViewportModel model) {
		boolean hit = hitTest(e, component, model);
		if(hit) {
			if (mouseHandler == null) {
				// The one listener is reused and only retargeted, to the cutline found by the hit
				// test that just ran.
				mouseHandler = new HandleMouseListener(activeModel, draggedCutline);
			}
			else {
				mouseHandler.setOwner(activeModel);
				mouseHandler.setComponent(draggedCutline);
			}
			switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED: {
				mouseHandler.mousePressed(e);
				break;
			}
			case MouseEvent.MOUSE_RELEASED: {
				// Release and move clear the drag state before forwarding, so the next press
				// starts a fresh hit test. Press and drag keep the state so a drag stays on one
				// cutline.
				activeModel = null;
				draggedCutline = null;
				mouseHandler.mouseReleased(e);
				break;
			}
			case MouseEvent.MOUSE_MOVED: {
				activeModel = null;
				draggedCutline = null;
				mouseHandler.mouseMoved(e);
				break;
			}
			case MouseEvent.MOUSE_DRAGGED: {
				mouseHandler.mouseDragged(e);
				break;
			}
			case MouseEvent.MOUSE_CLICKED: {
				mouseHandler.mouseClicked(e);
				break;
			}
			default:
				break;
			}			
		}
		else {
			activeModel = null;
			draggedCutline = null;
			// On a miss the cursor is reset through the component last handed to the listener.
			if(mouseHandler != null) 
				mouseHandler.getComponent().updateCursor(CursorFactory.getDefaultCursor());
		}
		return hit;
	}
	
	/**
	 * Check if point lies on a handle. Also sets up the active model and the
	 * dragged cutline
	 * 
	 * @param e
	 * @param component
	 * @param model
	 * @return
	 */
	public boolean hitTest(MouseEvent e, Component component, ImageViewportModel model) {
		boolean hit = false;
		if (component instanceof HandleComponent) {
			// While the active cutline is busy, every event counts as a hit. A drag in progress
			// keeps going even when the pointer leaves the handle.
			if (activeModel != null && activeModel.isBusy())
				return true;
			// Side effect: the hit test records the component and cutline that later mouse events
			// are routed to.
			draggedCutline =  ((HandleComponent) component);
			activeModel = draggedCutline.getCutlineModel();
			if (activeModel == null) {
				return false;
			}
			// A busy cutline makes containsPoint report a hit without changing zone selection.
			boolean probeOnly = activeModel.isBusy();
			Vector<HandleComponent> cls = cutlines.get(model);
			if(cls != null) {
				// In exclusive mode end handles take priority over start handles. On an end-handle
				// hit, all start-handle zones are unselected so no stale start zone stays active.
				if(exclusiveMode) {//Check handle 2 on every model first
					for (int k = 0; k < cls.size(); k++) {
						activeModel = cls.get(k).getCutlineModel();
						hit = activeModel.getEndHandle().containsPoint(e.getPoint(), probeOnly);
						if(hit) {
							for (int j = 0; j < cls.size(); j++) {
								cls.get(j).getCutlineModel().getStartHandle().resetZones();
							}
							break;
						}
					}					
				}
				// After these loops activeModel is the cutline whose handle was hit, which may not
				// belong to draggedCutline. On a miss it is the last cutline tested.
				if(!hit) {
					for (int j = 0; j < cls.size(); j++) {
						activeModel = cls.get(j).getCutlineModel();
						hit = activeModel.getStartHandle().containsPoint(e.getPoint(), probeOnly);
						if(hit)
							break;
					}					
				}
			}		
		}
		else {
			// A left-button event on any other component is still a hit while a cutline is
			// recorded from an earlier press, so dragging continues off the handle.
			if(SwingUtilities.isLeftMouseButton(e)) {
				if(draggedCutline != null) {
					hit = true;
				}
			}
		}
		return hit;
	}
	
	/**
	 * Get the cutline color for supplied bitdepth
	 * 
	 * @param bitdepth
	 * @return
	 */
	public Color getCutlineColor(int bitdepth){
		// On grayscale output all cutlines share one color whatever the bit depth.
		// getCutlineColorArray then separates them by dash pattern instead.
		if (ScreenProperties.isGrayscaleMonitor() || CutlineConstants.FORCE_GRAYSCALE){
			return CutlineConstants.COLOR_INACTIVE;
		}
		else{
			if (bitdepth == 16) {
				return Palette.applyBrightness(CutlineConstants.COLOR_SELECTED);
			}
			else if (bitdepth == 24)
				return Palette.applyBrightness(CutlineConstants.COLOR_ALERT);
			else if (bitdepth == 8)
				return Palette.applyBrightness(CutlineConstants.COLOR_ACTIVE);
			else
				return Palette.applyBrightness(Palette.SELECTION_BACKGROUND);
		}
	}

	/**
	 * Get the dash pattern array
	 * 
	 * @param bitDepth
	 * @return the array 
	 */
	public float[] getCutlineColorArray(int bitDepth) {
		// Despite the name this returns a dash pattern. Only grayscale output varies it, using
		// long dashes for 16 bits and short for 24; everything else stays thin.
		float[] array = CutlineConstants.DASH_THIN;
		if (ScreenProperties.isGrayscaleMonitor() || CutlineConstants.FORCE_GRAYSCALE) {
			if (bitDepth == 16)
				array = CutlineConstants.DASH_LONG;
			else if (bitDepth == 24)
				array = CutlineConstants.DASH_SHORT;
		} 
		return array;
	}

	/**
	 * Enable or disable highlighting on all cutlines of all registered sections
	 * 
	 */
	public void setAllHighlighted(boolean highlighted) {
		for (Iterator iterator = correspondingSections.keySet().iterator(); iterator
				.hasNext();) {
			ImageViewportModel model = (ImageViewportModel) iterator.next();
			Vector<ObliqueReferenceLine> cutlineVector = getCutlineModels(model);
			if (cutlineVector != null)
				for (ObliqueReferenceLine oblique : cutlineVector)
					oblique.setHighlightEnabled(highlighted);
		}
	}

	/**
	 * Recreates (with updated model data) all the cutlines imaged by the
	 * orientation locks.
	 */
	public void refreshCutlines() {
		
		//In curved MPR do not refresh cutlines.
		if (CurvedMprStateChecker.getInstance().hasCurveModels()) {
			return;
		}
		
		// Highlighting stays off while every cutline is recalculated, and is switched back on for
		// all of them at the end.
		setAllHighlighted(false);
		for (Iterator iterator = correspondingSections.keySet().iterator(); iterator
				.hasNext();) {
			ImageViewportModel model = (ImageViewportModel) iterator.next();
			Vector<ObliqueReferenceLine> cutlineVector = getCutlineModels(model);
			if (cutlineVector != null)
				for (ObliqueReferenceLine oblique : cutlineVector){
					oblique.recalculate();
					oblique.syncObliqueOrientation(false);
				}
		}
		setAllHighlighted(true);
	}

	/**
	 * Will activate the first cutline of every registered section.
	 * 
	 */
	public void activateFirstCutlines() {
		// Iterates a snapshot of the keys. Sections without a cutline at index 0 are skipped.
		Object[] modelArray = correspondingSections.keySet().toArray();
		for (int i = 0; i < modelArray.length; i++) {
			ObliqueReferenceLine currentCutline = getCutlineModel((ImageViewportModel) modelArray[i],0);
			if (currentCutline != null){
				currentCutline.syncObliqueOrientation(true);
			}
		}
	}

	/**
	 * Update all the cutlines for this series so that those pointing to this
	 * model are highlighted or not.
	 * 
	 * @param model
	 */
	public void updateCutlineVisibility(ImageViewportModel model) {
		int vpCount = 0;
		boolean highlighted = true;
		ImageViewer imageViewer = model.getViewingSectionModel().getViewportIndex().getViewerPanel().getModel();
		vpCount = imageViewer.getViewingSectionCount();
		SortedSet<ImageViewportModel> mainModelNeighbours = getNeighbours(model);
		for (int i = 0; i < vpCount; i ++){
			ViewingSectionModel vsm = imageViewer
			.getViewingSection(i);
			
			//Update cutlinemodels for the first imageviewportmodel of each viewing section
			if(vsm.hasViewports()) {
				ImageViewportModel vpm = vsm.getViewportModel(0);
				if(mainModelNeighbours == null) {
					highlighted = true;
				}
				else {
					highlighted = !mainModelNeighbours.contains(vpm);
				}
				
				Vector<ObliqueReferenceLine> cutlinesForVPM = getCutlineModels(vpm);
				for (ObliqueReferenceLine cutline : cutlinesForVPM) {
					cutline.setHighlighted(highlighted);
				}				
				
				// The model's own cutlines always end unhighlighted, whatever the neighbour test
				// gave.
				if (vpm.equals(model)) {
					cutlinesForVPM = getCutlineModels(model);
					if(correspondingSections != null)
						for (ObliqueReferenceLine cutline : cutlinesForVPM) {
							cutline.setHighlighted(false);
						}
				}
		}
		}
	}

	
	public int getScreenScaleFactor(){
		int screenScaleFactor = 1;
		// The 5 MP test must come first, because a 5 MP monitor also passes the 3 MP test.
		// Results: 3, 2, otherwise 1, taken from the largest monitor.
		if (ScreenProperties.getBiggestMonitor().is5MegaPixelOrHigher()) 
			screenScaleFactor = 3;
		else if (ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher())
			screenScaleFactor = 2;	
		return screenScaleFactor;
	}
	
	/**
	 * Returns true if there are more than one selected cutline for the given
	 * model
	 * 
	 * @param orientationLockImageViewportModel
	 *            the model that we are checking for associated cutlines
	 */
	public boolean hasMultipleCutlines(ImageViewportModel orientationLockImageViewportModel) {
		if (orientationLockImageViewportModel != null && 
				orientationLockImageViewportModel.getDicomInformation() != null &&
				orientationLockImageViewportModel.getDicomInformation().hasGeometry()) {
			Vector<ObliqueReferenceLine> cutlineVector = getCutlineModels(orientationLockImageViewportModel);
			if (cutlineVector != null && cutlineVector.size() > 1)
			return true;
		}
		return false;
	}
	
	/**
	 * Returns state on if cutlines have been turned on and off
	 * 
	 * @return
	 */
	public boolean getCutlinesEnabled(){
		return cutlinesEnabled;
	}
	
	/**
	 * Sets state on if cutlines should be painted
	 * 
	 * @param cutlinesEnabled
	 */
	public void setCutlinesEnabled(boolean cutlinesEnabled) {
		this.cutlinesEnabled = cutlinesEnabled;
	}
	
	/**
	 * Get if cutline will be shown
	 * 
	 * @param calledElement
	 * @return
	 */
	public boolean shouldShowCutlines(ImageViewportModel calledElement) {
		// The global enable flag applies only to linked viewports; unlinked ones ignore it. All
		// other conditions must hold in both cases.
		return (calledElement.isLinked() ? getCutlinesEnabled() : true)
				&& calledElement.getViewingSectionModel().getViewportIndex().getSettings()
				.getDisplaySettings().isShowCutlines() && !isBlocked(calledElement)
				&& calledElement.isActive()
				&& CurvedMprHandler.canNavigate(calledElement);
	}
	
	/**
	 * Check if any cutline operation (e.g. drag) is blocked for the supplied
	 * ImageViewportModel. Returns true if the model or one of its neighbours
	 * is in cine mode.
	 * 
	 * @param model
	 * @return
	 */
	public boolean isBlocked(ImageViewportModel model) {
		if (model.getCineLoop()) {
			return true;
		} else {
			SortedSet<ImageViewportModel> cs = getNeighbours(model);
			if (cs != null)
				for (ImageViewportModel imageViewportModel : cs) {
					if (imageViewportModel.getCineLoop()) {
						return true;
					}
				}
		}
		
		return false;
	}

	/**
	 * Get rendered volume image of a cutlines master view.
	 * 
	 * @param orientationLockImageViewportModel
	 * @return
	 */
	public MprView getVolumeRenderState(ImageViewportModel orientationLockImageViewportModel, int cutlineIndex) {
		ObliqueReferenceLine cutline = getCutlineModel(orientationLockImageViewportModel, cutlineIndex);
		if (cutline != null) {
			ImageViewportModel master = cutline.getTargetView();
			if (master != null && master.hasDisplayedImage()) {
				return MPRUtilities.getVolumeRenderState(master.getDicomInformation());
			}
		}
		return null;
	}
	
	/**
	 * Get a cutline's HandleState.
	 * 
	 * @param orientationLockImageViewportModel
	 * @param cutlineIndex
	 * @return
	 */
	public HandleState getCutlineStyle(ImageViewportModel orientationLockImageViewportModel, int cutlineIndex) {
		ObliqueReferenceLine cutline = getCutlineModel(orientationLockImageViewportModel, cutlineIndex);
		return cutline != null ? cutline.getRenderState() : null;
	}
	
	/**
	 * Find a style for given index
	 * 
	 * @param viewportModel
	 * @param cl
	 * @return
	 */
	public HandleState findMatchingStyle(ImageViewportModel viewportModel, int cl) {
		ObliqueReferenceLine c = getCutlineModel(viewportModel, cl);
		// Requires that the model has neighbours and a cutline at index cl; no null check guards
		// either. The cutline's own target is skipped, and the first other cutline with the same
		// render-state index wins.
		for (ImageViewportModel n : getNeighbours(viewportModel)) {
			if (!n.equals(c.getTargetView()))
			for (ObliqueReferenceLine orl : getCutlineModels(n)) {
				if (orl.getRenderState().getIndex() == c.getRenderState().getIndex())
					return orl.getRenderState();
			}
		}
		return null;
	}
	
	/**
	 * Print all the cutlines
	 * 
	 * @return
	 */
	private String describeCutlines(){
		StringBuffer buffer = new StringBuffer();
		Set<ImageViewportModel> keyset = correspondingSections.keySet();
		buffer.append("===========================================================================\n");
		for (ImageViewportModel mainModel : keyset){
			Vector<HandleComponent> mainCutlines = cutlines.get(mainModel);
			if(mainModel != null && mainModel.getViewingSectionModel() != null){
				buffer.append("------------------\n");
				buffer.append("Main Viewing Section: " + mainModel.getViewingSectionModel().getName() + "\n");
			}
			if (mainCutlines != null)
				buffer.append("Number Of Cutlines in Main: "
						+ mainCutlines.size() + "\n");
			
			for (ImageViewportModel calledElement : correspondingSections.get(mainModel)) {
				if ((calledElement != null)
						&& (calledElement.getViewingSectionModel() != null)) {
					buffer.append("Corresponding Viewing Section: "
							+ calledElement.getViewingSectionModel()
									.getName() + "\n");
				}
				Vector<HandleComponent> currentCutlineVector = cutlines
						.get(calledElement);
				if (currentCutlineVector != null)
					buffer.append("Number Of Cutlines in Corresponding: "
							+ currentCutlineVector.size() + "\n");
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Batch removal of models
	 * 
	 * @param models
	 */
	public void removeSections(Vector<ViewingSectionModel> models) {
		for (int i = 0; i < models.size(); i++) {
			// Only viewport 0 of each section is removed. Passing false drops the panel mappings
			// too.
			removeSection(models.get(i).getViewportModel(0), false);
		}
		refreshCutlines();
	}
	
	public void applyCutlines(Vector<ViewingSectionModel> viewingSectionModel) {
		for (int i = 0; i < viewingSectionModel.size(); i++) {
			ImageViewportModel model = viewingSectionModel.get(i).getViewportModel(0);
			
			// Avoid null pointer exception
			DicomImage dimage = model.getDicomInformation();
			// The series is assigned only to images with geometry, matching the geometry check in
			// createCutlines.
			if (dimage != null && dimage.hasGeometry())
				model.setSeries(viewingSectionModel.get(i).getSeries());
		}
		
		createCutlines();
		refreshCutlines();
		// refreshCutlines ends with highlighting switched on; this switches it off again before
		// the first cutlines are activated.
		CutlineViewportManager.getInstance().setAllHighlighted(false);
		CutlineViewportManager.getInstance().activateFirstCutlines();
		notifyViewsChanged(viewingSectionModel);
	}
	
	void notifyViewsChanged(Vector<ViewingSectionModel> v) {
		if (!v.isEmpty()) {
			ToolBox2.refreshViewports(v.firstElement().getViewportIndex().getViewportContainer());
		}
	}
		
	/**
	 * Removes and reapplies the cutlines of all viewing sections of the panel.
	 * 
	 * @param p
	 */
	public void reloadFromSeries(ImageViewerPanel p) {
		Vector<ViewingSectionModel> models = p.getModel().getViewingSections();
		// Removal must run before apply, or createCutlines would add new handles beside the old
		// ones in each panel.
		CutlineViewportManager.getInstance().removeSections(models);
		CutlineViewportManager.getInstance().applyCutlines(models);
	}
}
