package com.fenvonor.jiveX.viewer.components.cutline;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprState;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

/**
 * Singleton that ties each root viewport model to three things: the sorted set of models it
 * cross-references, the viewport its cutline components are added to, and those components in
 * build order. All three maps use the root model as key.
 */
public class CutlineViewportManager {

    /** logger */
    private static Logger logger = LoggerFactory.getInstance("jx.vb.cutlineviewportmanager");

    //==========================================================================
    // singleton pattern elements
    //
    private static CutlineViewportManager instance;

    /**
     * The instance is created on the first call and kept for the life of the class.
     */
    public static CutlineViewportManager getInstance() {
        if (instance == null) {
            instance = new CutlineViewportManager();
        }
        return instance;
    }

    /** Flag to also hit test the end handles of the cutlines. */
    private boolean enabled = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return (enabled);
    }

    /** hash map of corresponding sections by section.*/
    private ConcurrentHashMap<ImageViewportModel, SortedSet<ImageViewportModel>> correspondingSections
        = new ConcurrentHashMap<ImageViewportModel, SortedSet<ImageViewportModel>>();

    /** hash map of layouts by section.*/
    private ConcurrentHashMap<ImageViewportModel, ImageViewport> layoutsBySection
        = new ConcurrentHashMap<ImageViewportModel, ImageViewport>();

    /** hash map of cutlines by section.*/
    private ConcurrentHashMap<ImageViewportModel, Vector<CutlineComponent>> cutlinesBySection
        = new ConcurrentHashMap<ImageViewportModel, Vector<CutlineComponent>>();

    //==========================================================================
	// cutline state
	//

    /** The active cutline being rototed,translated or extented */
    private CutlineComponent activeCutline = null;

     /** The active cutline.*/
    private ReferenceLine activeSection = null;

    /** The cutline mouse handler.*/
    private CutlineMouseHandler mouseHandler;

	/** Flag to show cutlines*/
    private boolean showCutlines = true;

    /** Flag to ignore input*/
    private boolean ignoreInput = false;

    /**
     * Returns the requested cutline.
     * @param section The root section.
     * @param index   The cutline index
     * @return The section
     */
    public CutlineComponent getCutline(ImageViewportModel section, int index) {
        // Returns null when the section has no cutline vector or the index is at or past its size.
        Vector<CutlineComponent> cutlines = cutlinesBySection.get(section);
        if (cutlines != null && !cutlines.isEmpty() && index < cutlines.size()) {
            return cutlines.get(index);
        } else {
            return null;
        }
    }

    /**
     * Returns the requested cutline.
     * @param rootSection The root section.
     * @param index   The cutline index
     * @return The section
     */
    public ReferenceLine getCutlineSection(ImageViewportModel rootSection, int index) {
        CutlineComponent cutline = getCutline(rootSection, index);
        if (cutline != null) {
            return cutline.getGeometry();
        } else {
            return null;
        }
    }

    /**
     * Returns a vector of cutlines for the requested section.
     * @param section The section
     * @return A vector of cutlines.
     */
    private Vector<CutlineComponent> getCutlines(ImageViewportModel section) {
        return cutlinesBySection.get(section);
    }

    /**
     * Returns a vector of cutlines for the requested section.
     * @param section The section
     * @return A vector of cutlines.
     */
    private Vector<ReferenceLine> getCutlineSections(ImageViewportModel section) {
        // Always returns a vector, empty when the section has no cutlines, so callers can iterate
        // the result directly.
        Vector<ReferenceLine> cutlineSections = new Vector<ReferenceLine>();
        Vector<CutlineComponent> cutlines = getCutlines(section);
        if (cutlines != null) {
            for (CutlineComponent cutline : cutlines) {
                cutlineSections.add(cutline.getGeometry());
            }
        }
        return cutlineSections;
    }

    /**
     * Build the cutlines.
     */
    public void rebuildCutlines() {
        ImageViewportModel section;
        Vector<CutlineComponent> cutlines;
        // For each root, builds one CutlineComponent per corresponding model that has valid DICOM
        // information and a known viewport. If none qualifies, any earlier entry in
        // cutlinesBySection for that root stays as it was.
        Iterator it = correspondingSections.keySet().iterator();
        while (it.hasNext()) {
            section = (ImageViewportModel)it.next();
            cutlines = new Vector<CutlineComponent>();
            ImageViewport activeTileContainer = layoutsBySection.get(section);
            // Counts only cutlines that were actually built, so indexes stay contiguous from 0.
            int cutlineIndex = 0;
            Iterator corresponing = correspondingSections.get(section).iterator();
            while (corresponing.hasNext()) {
                ImageViewportModel sec = (ImageViewportModel)corresponing.next();
                if (sec != null
                    && sec.getDicomInformation() != null
					&& sec.getDicomInformation().isValid() == true
					&& activeTileContainer != null) {

					CutlineComponent cutline = new CutlineComponent(section, sec);
					// Index 0 puts the cutline first in the container's child order, which Swing
					// paints last, so it lies over the image.
					activeTileContainer.add(cutline, 0);
                    cutlines.add(cutline);
                    // Gotta figure out which cutline to lock: The first one by default
                    boolean toLock = (cutlineIndex == 0);
                    // While the series generator dialog is open, its orthogonal selection index
                    // decides the lock instead of the default first cutline. If that index matches
                    // no cutline, none is locked.
                    if (SeriesGeneratorDialog.isDialogShowing() == true) {
                        // Lock the cutline matching the orthogonal selection of the series generator
                        SeriesGeneratorDialog sgd = SeriesGeneratorDialog.getInstance(section.getViewingSection().getViewerModel());
                        int selectIndex = sgd.getOrthoSelectionIndex();
                        toLock = (cutlineIndex == selectIndex);
                    }
                    cutline.getGeometry().getRenderState().setLocked(toLock);
					cutline.getGeometry().setIndex(cutlineIndex++);
					cutline.getGeometry().updateColor(sec);
					cutline.getGeometry().updateColorComponents(sec);
                    if (section.getDicomInformation() != null) {
                        // The unit is the root section's X pixel spacing, not the corresponding
                        // section's.
                        cutline.getGeometry().getRenderState().setUnit((float)section.getDicomInformation().getPixelDataState().getPixelSpacingX());
                    }
                    cutlinesBySection.put(section, cutlines);
                    layoutsBySection.put(section, activeTileContainer);
                }
            }
        }

        if (logger.debugIsEnabled()) {
            logger.debug(buildDebugString());
        }
    }

    /**
     * @param section     The section to remove
     * @param keepLayouts Flag to keep the assigned layouts still in this
     *                    manager. This is needed for a case when we are
     *                    removeing cutlines from a section (so important
     *                    for handling unr-rebuilding MPRs scenarios)
     */
    public void removeSection(ImageViewportModel section, boolean keepLayouts) {
        // The count is read before the maps are cleared, because the loop below looks each
        // component up by index in the same vector.
        int numCutlines = getCutlineCount(section);
        ImageViewport container;

        for (int i=0; i<numCutlines; i++) {
            container = layoutsBySection.get(section);
            container.remove(cutlinesBySection.get(section).get(i));
            container.revalidate();
        }
        cutlinesBySection.remove(section);
        correspondingSections.remove(section);
        // With keepLayouts true the viewport mapping survives, so a later rebuild can add cutlines
        // to the same viewport again.
        if (keepLayouts == false) {
            layoutsBySection.remove(section);
        }

        // remove the section from the corresponding sections map
        Iterator it = correspondingSections.keySet().iterator();
        while (it.hasNext()) {
            ImageViewportModel current = (ImageViewportModel)it.next();
            correspondingSections.get(current).remove(section);
        }
        // A single remaining root has nothing left to cross-reference and is removed as well. The
        // recursion stops because the map is then empty.
        if (correspondingSections.size() == 1) {
            section = (ImageViewportModel)correspondingSections.keySet().toArray()[0];
            removeSection(section, keepLayouts);
        }
    }

   /**
     * Returns the cutline count for the section.
     * @param section The section.
     * @return The number of cutlines. If no cutlines are available,
     * this value will be zero.
     */
    public int getCutlineCount(ImageViewportModel section) {
        Vector cutlines = (Vector)cutlinesBySection.get(section);
        return (cutlines != null) ? cutlines.size() : 0;
    }

    /**
     * Adds a section to the mapping hashmaps and builds the corresponding
     * cutlines
     * @param layout The layout.
     * @param section           The section that is added
     * @param correspondingSets The unique sections, each with its 3 images
     */
    public void addSection(ImageViewport layout,
        ImageViewportModel section,
        SortedSet<ImageViewportModel> correspondingSets) {

        // Add the section to the corresponding items
        //
		correspondingSections.put(section, correspondingSets);

        // map the layout and the section
        //
		layoutsBySection.put(section, layout);

        // Registers the new section in the set of every model it corresponds to. This loop also
        // visits the section itself when it is in its own set. Missing sets are created as
        // synchronized TreeSets.
        Iterator it = correspondingSets.iterator();
        while (it.hasNext()) {
            ImageViewportModel vm = (ImageViewportModel)it.next();
            SortedSet sections = (SortedSet)correspondingSections.get(vm);
            if (sections == null) {
                // A TreeSet with no comparator orders its elements, and rejects duplicates, by
                // their natural ordering.
                sections = Collections.synchronizedSortedSet(new TreeSet());
            }
            /* Allow for the case when a section in the same study might have a different
               index as a parameter. Since there might already be a section with the same
               index in the list, gotta brute force this one (as SortedSet is just a
               TreeSet where that dupe is refused even though the new section checks different
               in the comparator) */
            boolean alreadyContains = false;
            if (sections.contains(section) == false) {
                Iterator sectionsIt = sections.iterator();
                while (sectionsIt.hasNext()) {
                    ImageViewportModel modal = (ImageViewportModel)sectionsIt.next();
                    // A section whose image collection matches one already in the set is not
                    // added, even when the ordering treats them as different.
                    if (modal.getViewingSection().getImageCollection().isSameSeries(section.getViewingSection().getImageCollection()) == true) {
                        alreadyContains = true;
                    }
                }
                if (alreadyContains == false) {
                    sections.add(section);
                }
            }
            // The set is stored back because it may have just been created.
            correspondingSections.put(vm, sections);
        }

    }

    /**
     * Returns the sections.
     * @return A set of sections
     */
    public SortedSet<ImageViewportModel> getCorrespondingSections(ImageViewportModel section) {
        return correspondingSections.get(section);
    }

    /**
     * Sets the sections.
     * @param section          The viewport section
     * @param correspondingSAs A set of sections
     */
    public void setCorrespondingSections(ImageViewportModel section,
        SortedSet<ImageViewportModel> correspondingSAs) {
        correspondingSections.put(section, correspondingSAs);
    }

	//**************************************************************************
	// Cutline processing
	//

    /**
     * Processes mouse events on Cutlines.
     * @param event  The mouse event
     * @param target The rendering component
     * @param tm     The section
     * @return Flag to indicate that the regard was consumed
     */
    public boolean handleMouseEvent(MouseEvent event,
        Component target,
        ImageViewportModel tm) {

        // Test for cutline hit
        //
		boolean testResult = checkCutlineHit(event, target, tm);

        if (testResult == true) {

            /** Update the mouse handler */
            if (mouseHandler == null) {
                // The handler is created lazily and then reused, and is re-pointed at the current
                // cutline on every hit.
                mouseHandler = new CutlineMouseHandler(activeSection, activeCutline);
            } else {
                mouseHandler.setCutline(activeSection);
                mouseHandler.setActiveAction(activeCutline);
            }

            // Cutline Active
            //
            switch(event.getID()) {
                case MouseEvent.MOUSE_MOVED:
                    // Move and release clear the active cutline before delegating, so the next
                    // event starts a fresh hit test. Press, click and drag keep it, so a drag
                    // stays bound to the pressed cutline.
                    activeSection = null;
                    activeCutline = null;
                    mouseHandler.mouseMoved(event);
                    break;

                case MouseEvent.MOUSE_PRESSED:
                    mouseHandler.mousePressed(event);
                    break;

                case MouseEvent.MOUSE_RELEASED:
                    activeSection = null;
                    activeCutline = null;
                    mouseHandler.mouseReleased(event);
                    break;

                case MouseEvent.MOUSE_CLICKED:
                    mouseHandler.mouseClicked(event);
                    break;

                case MouseEvent.MOUSE_DRAGGED:
                    mouseHandler.mouseDragged(event);
                    break;

                default:
                    // do nothing
            }
        }
        else {
            // On a miss the cursor goes back to default. Nothing changes if no handler has been
            // created yet.
            activeSection = null;
            activeCutline = null;
            if (mouseHandler != null) {
                mouseHandler.getContext().onCursorChanged(CursorFactory.getDefaultCursor());
            }
        }
        return testResult;
    }

    /**
     * Processes mouse events on Cutlines.
     * @param event  The mouse event
     * @param target The rendering component
     * @param tm     The section
     * @return Flag to indicate that a hit was found
     */
    public boolean checkCutlineHit(MouseEvent event,
        Component target,
        ImageViewportModel tm) {

        // Side effect: activeCutline and activeSection are left pointing at the last cutline
        // tested, whether or not it was hit.
        boolean result = false;

        // Hit test is for Cutline objects only
        //
        if (target instanceof CutlineComponent) {

            // A section is currently active. Don't descend further
            // into this method.
            if (activeSection != null
                && activeSection.isMoved()) {
                return true;
            }

            // Is the hit a Cutline Component?
            //
            activeCutline = (CutlineComponent)target;
            activeSection = activeCutline.getGeometry();
            if (activeSection == null) {
                return false;
            }

            boolean inMove = activeSection.isMoved();
            Vector<CutlineComponent> currentCutlines = cutlinesBySection.get(tm);

            if (currentCutlines != null) {
				// End handles are only tested when enabled. Tests stop at the first hit, and end
				// handles take priority over start handles.
				if (enabled == true) {
					// Test end point of first = last cutline
					for (int i=0; i<currentCutlines.size(); i++) {
						activeSection = currentCutlines.get(i).getGeometry();
						result = activeSection.getEndHandle().hitTest(event.getPoint(), inMove);
						if (result) {
							/** Clear to avoid lingering zones. */
							for (int j=0; j<currentCutlines.size(); j++) {
								// Start-handle highlights are cleared so a stale start zone is not
								// reported next to the end handle that was hit.
								currentCutlines.get(j).getGeometry().getStartHandle().clearZoneHits();
							}
							break;
						}
					}
				}

                // Test start points of other cutlines
                //
                if (result == false) {
                    for (int i=0; i<currentCutlines.size(); i++) {
                        activeSection = currentCutlines.get(i).getGeometry();
                        result = activeSection.getStartHandle().hitTest(event.getPoint(), inMove);
                        if (result) {
                            break;
                        }
                    }
                }
            }

        }

        // If a previous contact was made with a cutline and a left mouse button action
        // occured (drag) then make note as result of true. This keeps the mouse on the
        // rota/trans/extent handle during an action.
        else if (SwingUtilities.isLeftMouseButton(event)
            && activeCutline != null) {
            result = true;
        }
        return result;
    }

    //**************************************************************************
	// Cutline View bits
	//

    /**
     * Returns the cutline paint.
     * @param bitCount The viewer`s bits stored
     * @return The handle fill color
     */
    public Color getCutlineColor(int bitCount) {

        // Grayscale display (detected or forced) always gets light gray, whatever the bit count.
        if (ScreenProperties.isGrayscaleMonitor()
            || CutlineConstants.FORCE_GRAYSCALE == true) {
			return CutlineConstants.LIGHT_GRAY_COLOR;
        }
        else if (bitCount==16) {
			return Palette.applyBrightness(CutlineConstants.YELLOW_CUTLINE_COLOR);
        }
        else if (bitCount==24) {
			return Palette.applyBrightness(CutlineConstants.RED_CUTLINE_COLOR);
        }
        else if (bitCount==8) {
			return Palette.applyBrightness(CutlineConstants.BLUE_CUTLINE_COLOR);
        }
        return Palette.applyBrightness(Palette.SELECTION_BACKGROUND);
    }

    /**
     * Returns the cutline stroke pattern.
     * @param bitCount The viewer`s bits stored
     * @return The handle stroke pattern
     */
    public float[] getCutlineColorComponents(int bitCount) {
        // On colour displays the stroke is always solid. On grayscale, 16-bit viewers get dashes
        // and 24-bit dots, so viewers stay distinguishable without colour.
        float[] retVal = CutlineConstants.SOLID_STROKE_PATTERN;
        if (ScreenProperties.isGrayscaleMonitor()
            || CutlineConstants.FORCE_GRAYSCALE == true) {
            if (bitCount == 16) {
                retVal = CutlineConstants.DASH_PATTERN;
            }
            else if (bitCount == 24) {
                retVal = CutlineConstants.DOT_PATTERN;
            }
        }
        return retVal;
    }


    //**************************************************************************
    // viewport refresh
    //

    public void setHighlighted(boolean highlight) {
		// Sets the updating flag on every cutline of every root section.
		ImageViewportModel currentTileManager;
		Vector<ReferenceLine> currentCutlines;

		Iterator it = correspondingSections.keySet().iterator();
		while (it.hasNext()) {
			// Process each cutline for the section
			//
			currentTileManager = (ImageViewportModel)it.next();
			currentCutlines = getCutlineSections(currentTileManager);
			if (currentCutlines != null) {
                for (ReferenceLine cutline1 : currentCutlines) {
                    cutline1.setUpdating(highlight);
                }
			}
		}
    }

    /**
     * Refreshes the cutlines to catch any changes in the images. New geometry is
     * calculated for each cutline.
     */
    public void refreshCutlines() {
		// Cutline operations are disabled while a curved MPR state is cached.
		if (CurvedMprState.getInstance().hasCachedCurve() == true) {
            return;
        }

        // Updating is switched off while geometry is recomputed and switched back on afterwards.
        // Callers that need it off must reset it after this call.
        setHighlighted(false);

		Vector<ReferenceLine> currentCutlines;
		Iterator it = correspondingSections.keySet().iterator();
		while (it.hasNext()) {
			// Process each cutline for the section
			//
			currentCutlines = getCutlineSections((ImageViewportModel)it.next());
			if (currentCutlines != null) {
                for (ReferenceLine rl : currentCutlines) {
                    rl.refresh();
                    // False is passed for every line here. Only activateFirstCutlines passes true,
                    // and only for index 0.
                    rl.syncOblique(false);
                }
			}
		}

		setHighlighted(true);
    }

    /**
     * Marks the cutlines as changed: with true every cutline component of every section is
     * repainted, so a line that was hidden or moved shows as it now is; false leaves them as they
     * are drawn.
     */
    public void setDirty(boolean dirty) {
        if (!dirty) {
            return;
        }
        for (Vector<CutlineComponent> cutlines : cutlinesBySection.values()) {
            for (CutlineComponent cutline : cutlines) {
                cutline.repaint();
            }
        }
    }

	/**
	 * Synchronizes the first cutline found in every section.
	 */
	public void activateFirstCutlines() {
        // Works on a copy of the key set. Roots without a cutline at index 0 are skipped.
        Object[] sections = correspondingSections.keySet().toArray();
        for (int i=0; i<sections.length; i++) {
			ReferenceLine cl = getCutlineSection((ImageViewportModel)sections[i], 0);
            if (cl != null) {
                cl.syncOblique(true);
            }
		}
	}

    /**
     * Examines the current roles of the section and sets focus and selected
     * cutlines onto it.
     * @param selected the image manager that is selected.
     */
    public void updateSectionCutlines(ImageViewportModel selected) {

        // Test each viewport for interaction with the selected
        //
        ImageViewerModel viewerModel = selected.getViewingSection().getImageViewer();
        int sectionCount = viewerModel.getSectionCount();
		SortedSet corr = getCorrespondingSections(selected);
        for (int i=0; i<sectionCount; i++) {
            ViewingSectionModel section = viewerModel.getSection(i);
            if (section.hasImages()) {
                ImageViewportModel tile = section.getViewportModel(0);
                // Every viewport outside the selected model's corresponding set gets
                // setHighlighted(true). With no set at all, every viewport does.
                boolean disable = true;
				if (corr != null) {
					disable = !corr.contains(tile);
				}

                Vector<ReferenceLine> cutlines = getCutlineSections(tile);
                Iterator cutlineIt = cutlines.iterator();
                while (cutlineIt.hasNext()) {
                    ReferenceLine cutline = (ReferenceLine)cutlineIt.next();
                    cutline.setHighlighted(disable);
                }
                // The selected viewport's own cutlines are reset to false after the loop above has
                // set them, so this order matters.
                if (tile.equals(selected)) {
                    cutlines = getCutlineSections(selected);
					if (correspondingSections != null) {
						cutlineIt = cutlines.iterator();
						while (cutlineIt.hasNext()) {
							ReferenceLine cutline = (ReferenceLine)cutlineIt.next();
							cutline.setHighlighted(false);
						}
					}
				}
            }
        }

    }

    /**
     * Returns the extra cutline density, depending on the
     * size of the biggest monitor.
     * @return extra cutline density.
     */
    public int getCutlineDensity() {

        int extraDensity = 1;

        if (ScreenProperties.getBiggestMonitor().is5MegaPixelOrHigher()) {
            extraDensity = 3;
        }
        else if (ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher()) {
            extraDensity = 2;
        }

        return extraDensity;
    }

    /**
     * Returns flag indicating if the Viewport has more than one cutline.
     * @param section The section
	 * @return Flag indicating if the section has more than one cutline
     */
    public boolean hasMultipleCutlines(ImageViewportModel section) {
        boolean result = false;
        // Returns false for a null section or invalid DICOM information, even if cutlines are
        // stored.
        if (section != null
            && section.getDicomInformation() != null
			&& section.getDicomInformation().isValid() == true) {
            Vector<ReferenceLine> cutlines = getCutlineSections(section);
            if (cutlines != null
                && cutlines.size() > 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * @return Flag indicating that cutlines should be drawn.
     */
    public boolean getShowCutlines() {
		return showCutlines;
    }

    /**
     * Sets the flag indicating to show the cutlines.
     * @param flag True to display the cutlines
     */
    public void setShowCutlines(boolean flag) {
		showCutlines = flag;
    }

    /**
     * @return Flag indicating that input should be ignored.
     */
    public boolean isIgnoreInput() {
		return ignoreInput;
    }

    /**
     * Sets the flag indicating that input should be ignored.
     * @param ignoreInput True to ignore all input.
     */
    public void setIgnoreInput(boolean ignoreInput) {
		this.ignoreInput = ignoreInput;
    }

	/**
	 * Determines if a cutline should be displayed for the image.
	 * @param tm The section
	 * @return True if the cutline is visible
	 */
    public boolean isCutlineVisible(ImageViewportModel tm) {
        // A focused viewport shows cutlines only if showCutlines is set. Beyond that, the viewer
        // setting must be on, no related section may be suppressing events, cutlines must be
        // ready, and the curved MPR check must pass.
        boolean showCutline = (!tm.isFocused() || getShowCutlines()) &&
                tm.getViewingSection().getViewerModel().getViewerFunctions().getCutlineSettings().isShowCutlines() && !hasVisibleCutline(tm) &&
                tm.isCutlinesReady() && CurvedMprUtils.isNotRejected(tm);

        return showCutline;
    }

	/**
	 * Returns flag indicating that the section or a section corresponding
	 * to it is suppressing events.
	 * @param section The section
	 * @return flag indicating if a cutline is displayed.
	 */
	public boolean hasVisibleCutline(ImageViewportModel section) {
        boolean result = false;
        // True if the section itself, or any model in its corresponding set, is suppressing
        // events.
        if (section.isSuppressingEvents()) {
            result = true; // This one is up front
        }
        else {
            // Iterate the sections and see if there is one with
            // suppress events set

			SortedSet<ImageViewportModel> sections = getCorrespondingSections(section);
			if (sections != null) {
                Iterator it = sections.iterator();
                while (it.hasNext()) {
                    ImageViewportModel current = (ImageViewportModel)it.next();
                    if (current.isSuppressingEvents()) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the renderstate of the volume view of the ToolBox.
     * @param tm           The root section
     * @param cutlineIndex The cutline index
     * @return The renderstate, null if not found
     */
    public Volume3dRendererState getVolumeRenderState(ImageViewportModel tm, int cutlineIndex) {
        ReferenceLine cutline = getCutlineSection(tm, cutlineIndex);
        if (cutline != null) {
            ImageViewportModel targetManager = cutline.getTargetViewer();
            // Returns null unless the cutline's target viewer has an image state.
            if (targetManager != null
                && targetManager.hasImageState()) {
                return MPRUtilities.getVolumeRenderState(targetManager.getDicomInformation());
            }
        }
        return null;
    }

    /**
     * Returns the cutline rotation width.
     * @param rootManager  The root section
     * @param cutlineIndex The cutline index
     * @return The cutline rotation
     */
    public CutlineModel getCutlineView(ImageViewportModel rootManager, int cutlineIndex) {
        ReferenceLine cutline = getCutlineSection(rootManager, cutlineIndex);
        if (cutline != null) {
            return cutline.getRenderState();
        }
        else {
            return null;
        }
    }

	/**
	 * Returns the corresponding cutline`s view of the one provided.
	 * @param viewport     The root section
	 * @param cutlineIndex The cutline index
	 * @return The corresponding cutline view, null if not found
	 */
    public CutlineModel getOppositeCutlineView(ImageViewportModel viewport, int cutlineIndex) {
		// Preconditions: the viewport has a corresponding set and a cutline at cutlineIndex.
		// Without them the lookups below dereference null.
		CutlineModel retVal = null;

		ReferenceLine originalCutline = getCutlineSection(viewport, cutlineIndex);

		SortedSet<ImageViewportModel> correspondings = getCorrespondingSections(viewport);
		Iterator sectionIt = correspondings.iterator();
		ImageViewportModel current;
		while (sectionIt.hasNext()) {
			current = (ImageViewportModel)sectionIt.next();
			// Skips the original cutline's target viewer and returns the first cutline with the
			// same render-state index, taking sets in sorted order.
			if (!current.equals(originalCutline.getTargetViewer())) {
				Vector<ReferenceLine> currentCutlines = getCutlineSections(current);
				Iterator clIt = currentCutlines.iterator();
				ReferenceLine refLine;
				while (clIt.hasNext()) {
					refLine = (ReferenceLine)clIt.next();
					if (refLine.getRenderState().getIndex() == originalCutline.getRenderState().getIndex()) {
						return refLine.getRenderState();
					}
				}
			}
		}

		return retVal;
	}

    //**************************************************************************
    // Other
    //

    private String buildDebugString() {
        // Only built when debug logging is on. Meant for inspecting how rebuildCutlines filled the
        // maps.
        ImageViewportModel section;
        StringBuffer buffer = new StringBuffer();
        Set set = correspondingSections.keySet();
        Vector cutlines;

        buffer.append("===========================================================================\n");
        for (Object o : set) {
            section = (ImageViewportModel)o;
            cutlines = cutlinesBySection.get(section);
            if (section != null) {
                if (section.getViewingSection() != null) {
                    buffer.append("------------------\n");
                    buffer.append("Main Viewing Section: " +
                                section.getViewingSection() + "\n");
                }
            }
            if (cutlines != null) {
                buffer.append("Number Of Cutlines in Main: " + cutlines.size() + "\n");
            }
            Iterator corresponing = correspondingSections.get(section).iterator();
            while (corresponing.hasNext()) {
                ImageViewportModel corresponding = (ImageViewportModel)corresponing.next();
                if (corresponding != null) {
                    if (corresponding.getViewingSection() != null) {
                        buffer.append("Corresponding Viewing Section: " +
                                        corresponding.getViewingSection() + "\n");
                    }
                }
                cutlines = cutlinesBySection.get(corresponding);
                if (cutlines != null) {
                    buffer.append("Number Of Cutlines in Corresponding: " + cutlines.size() + "\n");
                }
            }
        }

        return buffer.toString();
    }

    /**
     * Removes the cutlines
     * @param sections The sections to remove
     */
    public void removeCutlines(List<ViewingSectionModel> sections) {
        for (int i=0; i<sections.size(); i++) {
            // Layouts are dropped too, since keepLayouts is false. Only viewport 0 of each section
            // is removed.
            removeSection(sections.get(i).getViewportModel(0), false);
        }
        refreshCutlines();
    }

    /**
     * Reloads existing cutlines with new settings.
     * @param sections The sections to update to.
     */
    public void reloadCutlines(List<ViewingSectionModel> sections) {
        applyCutlines(sections, true);
    }

    /**
     * Applies existing calculated settings to the manager. This method
     * is called by the reload cutlines method.
     * @param sections          The sections to tweak
	 * @param activateCutlines Flag to indicate that cutlines should be re-activated in paint
     */
    public void applyCutlines(List<ViewingSectionModel> sections, boolean activateCutlines) {

		// Smash the images into the big manager
        //
        for (int i=0; i<sections.size(); i++) {
            // Only viewports with valid DICOM information take over the section's image
            // collection.
            ImageViewportModel viewport = sections.get(i).getViewportModel(0);
            DicomImage inf = viewport.getDicomInformation();
            if (inf != null
                && inf.isValid() == true) {
                viewport.updateCutlines(sections.get(i).getImageCollection());
            }
        }
		rebuildCutlines();
        // refreshCutlines ends by setting updating to true. The next line deliberately turns it
        // off again.
        refreshCutlines();
        setHighlighted(false);
        if (activateCutlines) {
            activateFirstCutlines();
        }
        syncSeries(sections);
    }

    /**
     * Synchronizes the series after its reload.
     * @param sections The sections
     */
    void syncSeries(List<ViewingSectionModel> sections) {
        // An empty list skips the repaint. Otherwise the toolbox of the first section's viewer is
        // repainted.
        if (sections.isEmpty() == false) {
            ToolBox2.refreshViewports(sections.get(0).getViewerModel().getViewerContext());
        }
    }

    /**
     * Applies viewer cutlines for the given viewer.
     * @param viewer A toolbox viewer
     */
    public void applyViewerCutlines(ImageViewerPanel viewer) {
        applyViewerCutlines(viewer, true);
    }

    /**
     * Applies the cutlines of one viewport: the viewport takes over its section's image collection
     * as the body of applyCutlines does for the first viewport of each section.
     * @param viewport       the viewport model
     * @param activateFirst  activate the first of the Cutlines
     */
    public void applyModelCutlines(ImageViewportModel viewport, boolean activateFirst) {
        DicomImage inf = viewport.getDicomInformation();
        if (inf != null && inf.isValid()) {
            viewport.updateCutlines(viewport.getViewingSection().getImageCollection());
        }
        if (activateFirst) {
            activateFirstCutlines();
        }
    }

    /**
     * Applies viewer cutlines for the given viewer.
     * @param viewer     A toolbox viewer
     * @param activateFirst activate the first of the Cutlines
     */

    public void applyViewerCutlines(ImageViewerPanel viewer, boolean activateFirst) {
        List<ViewingSectionModel> sections = viewer.getSeriesModel().getSections();
        // Existing components are removed first, because rebuildCutlines adds new components to
        // the viewport on every call.
        removeCutlines(sections);
        applyCutlines(sections, activateFirst);
    }

}
