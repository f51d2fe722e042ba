/*
 * Snapshot of an image viewer's layout, taken before fullscreen and read back by BackupRestorer.
 * backup records the current layout, the thumbnail sections, the series model's sections, and each
 * grid's matrix dimension. It also stores a cloned display area per series for every section.
 * valid becomes true only when all of that finishes without a RuntimeException.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imagegrid.ViewerGridPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.util.set.MatrixDim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupState {

	
	private Layout layout;
	private List<ScrollableViewingSection> sections;
	private List<ViewingSectionModel> viewingSections;
	/**
	 * The outer key is the section's position in the viewer's thumbnail list at backup time; the
	 * inner key is a series UID.
	 */
	private Map<Integer, Map<String,DisplayAreaState>> imageStates;
	private Map<ViewerGridPanel, MatrixDim> matrixDims;
		
	private ImageViewerPanel imageViewer;
	
	private List<ScrollableViewingSection> selectedSections;
	
	/**
	 * False until a backup completes, and false again after a failed backup or invalidate().
	 */
	private boolean valid;

	public BackupState(ImageViewerPanel imageViewer) {
		this.imageViewer = imageViewer;
		this.matrixDims = new HashMap<>();
		this.sections = new ArrayList<>();
		this.viewingSections = new ArrayList<>();
		this.imageStates = new HashMap<>();
		this.selectedSections = new ArrayList<>();
		
		valid = false;
	}

	
	/**
	 * The exception is swallowed rather than rethrown; callers learn of the failure only through
	 * isValid().
	 */
	public void backup(List<ScrollableViewingSection> selectedSections) {
		try {
			doBackup(selectedSections);
		} catch (RuntimeException ex) {
			valid = false;
		}
	}


	private void doBackup(List<ScrollableViewingSection> selectedSections) {
		this.selectedSections = selectedSections;
		
		this.layout = imageViewer.getCurrentLayout();
		
		// Copies the element references into the lists created in the constructor.
		sections.addAll(imageViewer.getThumbnails());
		viewingSections.addAll(imageViewer.getSeriesModel().getSections());
		
		backupMatrixDims();		
		backupImageStates();		
		
		valid = true;
	}

	
	/**
	 * Builds its own list of layout models from the thumbnails. Indices count from 0 in thumbnail
	 * order, and each section gets a map even if its collection is empty.
	 */
	private void backupImageStates() {
		List<ViewingSectionModel> viewingSections = new ArrayList<>();
		for (ScrollableViewingSection section : imageViewer.getThumbnails()) {
			viewingSections.add(section.getLayoutModel());
		}

		int index = 0;
		for (ViewingSectionModel viewingSection : viewingSections) {
			Map<String, DisplayAreaState> stateMap = new HashMap<>();
			imageStates.put(index, stateMap);
			
			ImageCollection collection = viewingSection.getImageCollection();
			for (int collectionIndex = 0; collectionIndex < collection.size(); collectionIndex++) {
				ImageState imageState = viewingSection.getImageStateModelManager()
						.getState(collection.getImage(collectionIndex));				
				// When several images share a series UID, the clone from the last such image in
				// the collection is the one kept.
				stateMap.put(imageState.getSeries().getSeriesUid(), (DisplayAreaState) imageState.getDisplayArea().clone());				
			}			
			index++;
		}
		
	}

	private void backupMatrixDims() {
		for (ViewerGridPanel grid: imageViewer.getThumbnails()){
			// The MatrixDim reference returned by the grid's layout model is stored as is.
			MatrixDim matrixDim = grid.getLayoutModel().getMatrixDim();
			matrixDims.put(grid, matrixDim);			
		}
		
	}


	public Layout getLayout() {
		return layout;
	}


	public List<ScrollableViewingSection> getSections() {
		return sections;
	}

	public List<ViewingSectionModel> getViewingSections(){
		return viewingSections;
	}

	public Map<String, DisplayAreaState> getImageStates(int index) {
		return imageStates.get(index);
	}


	public Map<ViewerGridPanel, MatrixDim> getMatrixDims() {
		return matrixDims;
	}

	public List<ScrollableViewingSection> getSelectedSections() {
		return selectedSections;
	}

	public ImageViewerPanel getImageViewer() {
		return this.imageViewer;
	}
	
	public void invalidate() {
		valid = false;
	}

	public boolean isValid() {
		return valid;
	}
}
