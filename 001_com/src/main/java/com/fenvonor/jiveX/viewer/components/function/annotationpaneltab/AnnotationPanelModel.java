/*
 * Keeps, for the study shown in the active viewing section, the list of its images that carry
 * annotations, and lets the user step to the next or previous such image. A listener registered in
 * the constructor reacts to annotation, presentation-state, hanging and capture events, and to
 * focus changes; the rebuild it schedules is refreshAnnotationList, which fills annotatedImages
 * and then calls updateCommandStates to enable the navigation actions and broadcast the count.
 * navigateToAnnotation reads that list, picks a target index with wrap-around, and scrolls the
 * active section there. A PanelState object and the color and active flags are held for callers
 * that read and set them.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.jiveX.general.data.UIDTriple;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.events.viewport.panel.AnnotationColorEvent;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class AnnotationPanelModel {

	private Color color = Palette.ORANGE_LIGHT;
	private boolean active = false;

	private PanelState state;

	private String selectedUid = null;

	private ArrayList<UIDTriple> annotatedImages;

	private FunctionHost2 host;

	/**
	 * Both event groups feed this one listener, so it tells them apart by event class; the rebuild
	 * is passed to SwingUtilities.invokeLater, so it runs afterwards on the Swing event thread
	 * rather than inside the dispatch.
	 */
	private NamedPropertyListener listener = new NamedPropertyListener() {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event instanceof ViewerBeanEvent) {
				ViewerBeanEvent bevent = (ViewerBeanEvent) event;
				if (bevent.getType() == ViewerBeanEvent.EventType.ANNOTATION_ADDED
						|| bevent.getType() == ViewerBeanEvent.EventType.ANNOTATION_REMOVED
						|| bevent.getType() == ViewerBeanEvent.EventType.ANNOTATION_CHANGED
						|| bevent.getType() == ViewerBeanEvent.EventType.PRESENTATIONSTATE_APPLIED
						|| bevent.getType() == ViewerBeanEvent.EventType.HANGING_COMPLETE
						|| bevent.getType() == ViewerBeanEvent.EventType.CAPTURE_COMPLETE) {
					SwingUtilities.invokeLater(AnnotationPanelModel.this::refreshAnnotationList);
				}
			} else if (event instanceof FocusChangeEvent) {
				FocusChangeEvent evt = (FocusChangeEvent) event;
				// Only focus gain matters; the list follows the study of the first viewport that
				// shows an image in the newly active section.
				if (evt.getType() == FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED) {
					ViewingSectionModel activeSection = getViewerComponent().getWorkspaceModel().getActiveDisplayModel();
					if (activeSection == null) {
						selectedUid = null;
						SwingUtilities.invokeLater(AnnotationPanelModel.this::refreshAnnotationList);
					} else {
						final ImageViewportModel activeViewport = activeSection.getFirstViewportModelWithImage();
						if (activeViewport != null && activeViewport.getDicomInformation() != null) {
							// The rebuild is skipped when focus moves within the same study, so
							// switching between its sections does not recompute the list.
							if (!activeViewport.getDicomInformation().studyInstanceUid.equals(selectedUid)) {
								selectedUid = activeViewport.getDicomInformation().studyInstanceUid;
								SwingUtilities.invokeLater(AnnotationPanelModel.this::refreshAnnotationList);
							}
						} else if (selectedUid != null) {
							selectedUid = null;
							SwingUtilities.invokeLater(AnnotationPanelModel.this::refreshAnnotationList);
						}
					}
				}
			}
		}

		@Override
		public String getName() {
			return "AnnotationPanelModel.annotationListener";
		}
	};

	/**
	 * Registers the listener with both event groups for the lifetime of the model;
	 * unregisterListeners undoes exactly these two registrations.
	 */
	public AnnotationPanelModel(FunctionHost2 host) {
		this.state = new PanelState();
		this.host = host;
		annotatedImages = new ArrayList<UIDTriple>();
		EventRegistry.register(RVEventGroup.ViewerBean, listener);
		EventRegistry.register(RVEventGroup.VB_Focus, listener);
	}

	public PanelState getState() {
		return state;
	}

	public Color getColor() {
		return this.color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public boolean getActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Non-static holder of panel flags that callers set one by one; only commit and reset change
	 * them for a caller.
	 */
	public class PanelState {
		private boolean loaded = false;
		private boolean busy = false;
		private AnnotationType presentationState = null;
		private boolean hasAnnotations = false;
		private boolean modified = false;

		public boolean isLoaded() {
			return loaded;
		}

		public void setLoaded(boolean loaded) {
			this.loaded = loaded;
		}

		public boolean isBusy() {
			return busy;
		}

		public void setBusy(boolean busy) {
			this.busy = busy;
		}

		public AnnotationType getPresentationState() {
			return presentationState;
		}

		public void setPresentationState(AnnotationType presentationState) {
			this.presentationState = presentationState;
		}

		public boolean hasAnnotations() {
			return hasAnnotations;
		}

		public void setHasAnnotations(boolean hasAnnotations) {
			this.hasAnnotations = hasAnnotations;
		}

		public boolean isModified() {
			return modified;
		}

		public void setModified(boolean modified) {
			this.modified = modified;
		}

		/**
		 * Takes the pending changes of the panel over: the panel's annotations count as unmodified
		 * from now on (before another presentation state is chosen).
		 */
		public void commit() {
			this.modified = false;
		}

		/**
		 * Back to the state of a panel without images (the viewer's view was reset): nothing loaded,
		 * busy, annotated or modified, no presentation state.
		 */
		public void reset() {
			this.loaded = false;
			this.busy = false;
			this.presentationState = null;
			this.hasAnnotations = false;
			this.modified = false;
		}

	}

	/**
	 * Enables or disables, as one group, the creation actions of the annotation registry (the same
	 * ids AnnotationToolPanel shows) and of the measurement registry; the prev/next navigation
	 * actions are left to updateCommandStates.
	 */
	public void setAnnotationCommandsEnabled(boolean enabled) {
		ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.VB_ANNOTATION);
		resources.getAction("CMD_CREATECIRCLE").setEnabled(enabled);
		resources.getAction("CMD_CREATEBOX").setEnabled(enabled);
		resources.getAction("CMD_CREATEARROW").setEnabled(enabled);
		resources.getAction("CMD_CREATECIRCLECENTER").setEnabled(enabled);
		resources.getAction("CMD_CREATECLOSEDFREEHAND").setEnabled(enabled);
		resources.getAction("CMD_CREATETEXTANCHORPT").setEnabled(enabled);
		resources.getAction("CMD_CREATECIRCLE3POINTS").setEnabled(enabled);
		resources.getAction("CMD_CREATEOPENFREEHAND").setEnabled(enabled);
		resources.getAction("CMD_CREATETEXT").setEnabled(enabled);
		resources.getAction("CMD_CREATEELLIPSE").setEnabled(enabled);
		resources.getAction("CMD_CREATELINE").setEnabled(enabled);
		resources.getAction("CMD_ANNOTFILL").setEnabled(enabled);

		final ResourceActionRegistry resourcesMeasurement = ResourceManager.getRegistry(ResourcePath.VB_MEASUREMENT);
		resourcesMeasurement.getAction("CMD_CREATEANGLE").setEnabled(enabled);
		resourcesMeasurement.getAction("CMD_CREATEHISTO").setEnabled(enabled);
		resourcesMeasurement.getAction("CMD_CREATELINERELATION").setEnabled(enabled);
		resourcesMeasurement.getAction("CMD_CREATEOPENANGLE").setEnabled(enabled);
		resourcesMeasurement.getAction("CMD_CREATECIRCLESTATISTICS").setEnabled(enabled);
		resourcesMeasurement.getAction("CMD_CREATEPARALLEL").setEnabled(enabled);
		resourcesMeasurement.getAction("CMD_CREATEPOLYDISTANCE").setEnabled(enabled);
		resourcesMeasurement.getAction("CMD_CREATETHREEANGLE").setEnabled(enabled);
		resourcesMeasurement.getAction("CMD_CREATEPOLYSTATISTICS").setEnabled(enabled);
		resourcesMeasurement.getAction("CMD_CREATE4POINTSANGLE").setEnabled(enabled);
		resourcesMeasurement.getAction("CMD_CREATECHIROPRACTOR").setEnabled(enabled);
		resourcesMeasurement.getAction("CMD_CREATEDIAMETER").setEnabled(enabled);
		resourcesMeasurement.getAction("CMD_CREATECOBBANGLE").setEnabled(enabled);
		resourcesMeasurement.getAction("CMD_CREATEDISTANCECHARRIERE").setEnabled(enabled);
	}

	/**
	 * Runs the rebuild directly rather than through invokeLater; with no study selected it leaves
	 * the list empty and disables navigation.
	 */
	public void resetSelection() {
		selectedUid = null;
		refreshAnnotationList();
	}

	public void unregisterListeners() {
		EventRegistry.unregister(RVEventGroup.ViewerBean, listener);
		EventRegistry.unregister(RVEventGroup.VB_Focus, listener);
	}

	protected void refreshAnnotationList() {
		// The list is emptied first, so each branch below ends with a list built only from the
		// current selection, and each branch calls updateCommandStates so listeners also hear
		// about a count of zero.
		annotatedImages.clear();
		if (selectedUid == null) {
			// if no study is selected, keep the list empty and disable the navigation commands
			updateCommandStates();
		} else {
			Study selectedStudy = this.getViewerComponent().getMainAccessor().getImageList().getDicomDataModel().getStudy(selectedUid);
			if (selectedStudy == null) {
				// if the selected study is not found, keep the list empty and disable the navigation commands
				updateCommandStates();
			} else {
				final ImageCollection studyCollection = selectedStudy.createImageCollection();
				ImageViewerModel imageViewerComponentModel = this.getViewerComponent().getWorkspaceModel().getActiveImageViewer();
				studyCollection.stream().map(info -> info.getOriginalImageStateModel().getDicomImage()).forEach(image -> {
					// A one-element array because a lambda may only capture effectively final
					// locals, yet the inner loop must report whether any section held a state for
					// this image.
					boolean[] foundState = new boolean[] {false};
					// Every section of the active viewer is asked for its own state of the image;
					// an image annotated in several sections is still listed once, since
					// addTripleIfAnnotated skips triples already present.
					imageViewerComponentModel.getSections().forEach(section -> {
						final ImageState imageState = section.getImageStateModelManager().getState(image);
						addTripleIfAnnotated(image, imageState);
						if (imageState != null) {
							foundState[0] = true;
						}
					});
					// Only when no section has a state of its own does the image's default state
					// decide.
					if (!foundState[0]) {
						addTripleIfAnnotated(image, image.getImageState());
					}
				});

				updateCommandStates();
			}
		}
	}

	/**
	 * Navigation is possible as soon as one annotated image exists; the count is sent as text, for
	 * example "3" for three entries.
	 */
	protected void updateCommandStates() {
		boolean enabled = !annotatedImages.isEmpty();

		ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.VB_ANNOTATION);
		resources.getAction("CMD_PREVIMAGEWITHANNOTATION").setEnabled(enabled);
		resources.getAction("CMD_NEXTIMAGEWITHANNOTATION").setEnabled(enabled);

		AnnotationColorEvent evt = new AnnotationColorEvent(AnnotationColorEvent.AnnotationColorEventType.ANNOTATED_IMAGES_COUNT_CHANGED);
		evt.setNewTextValue("" + annotatedImages.size());
		EventRegistry.dispatch(evt);
	}

	private ModelAccessor getViewerComponent() {
		return host.getModelAccessor();
	}

	/**
	 * A null state or one without annotations adds nothing; the duplicate check relies on
	 * UIDTriple.equals.
	 */
	private void addTripleIfAnnotated(DicomImage image, ImageState imageState) {
		if (imageState != null && imageState.getInternalState().hasAnnotations()) {
			UIDTriple triple = new UIDTriple(image.studyInstanceUid, image.seriesInstanceUid, image.getImageStateModel().getDicomInformation().getSopInstanceUID());
			if (!annotatedImages.contains(triple)) {
				annotatedImages.add(triple);
			}
		}
	}

	public void navigateToAnnotation(int direction) {
		WorkspaceModel workspaceModel = this.getViewerComponent().getWorkspaceModel();
		ViewingSectionModel activeSection = workspaceModel.getActiveDisplayModel();
		DicomImage imageToStartSearch = null;
		ImageViewerModel imageViewerComponentModel = workspaceModel.getActiveImageViewer();

		// Series states are refreshed in every section before the start image is read, so the
		// viewport models consulted below reflect them.
		for (int i1 = 0; i1 < imageViewerComponentModel.getSectionCount(); i1++) {
			imageViewerComponentModel.getSection(i1).getImageStateModelManager().refreshSeriesStates();
		}

		// direction 4 searches forward, starting at the last active viewport
		if (direction == 4) {
			ImageViewportModel viewport = activeSection.getLastViewportModelWithImage();

			if (viewport != null) {
				imageToStartSearch = viewport.getDicomInformation();
			}
		} else {
			// Any direction other than 4 searches backward from the first viewport that shows an
			// image.
			ImageViewportModel viewport = activeSection.getFirstViewportModelWithImage();

			if (viewport != null) {
				imageToStartSearch = viewport.getDicomInformation();
			}
		}

		// Nothing to do when no image is annotated or the active section shows no image.
		if (annotatedImages.isEmpty() || imageToStartSearch == null)
			return;

		ImageCollection sourceImageCollection = this.getViewerComponent().getMainAccessor().getImageList().getDicomDataModel().getStudy(selectedUid).createImageCollection();
		// The start position is looked up in a fresh collection of the selected study, the same
		// kind of collection the list was built from.
		int startIndex = sourceImageCollection.getIndexOf(imageToStartSearch.getImageStateModel().getDicomInformation());

		// find the index of the next/previous image
		int nextIndex;
		if (direction == 4) {
			nextIndex = findNextIndex(sourceImageCollection, startIndex);
		} else {
			nextIndex = findPreviousIndex(sourceImageCollection, startIndex);
		}
		showImage(sourceImageCollection.getImage(nextIndex));
	}

	/**
	 * Walks the list from its end and takes the first entry whose index lies before startIndex; if
	 * none does, it wraps to the last entry. Example: annotated at indices 2, 5 and 9; from 5 it
	 * returns 2, from 2 it wraps to 9.
	 */
	private int  findPreviousIndex(ImageCollection sourceImageCollection, int startIndex) {
		int index = -1;
		int numberOfAnnotations = annotatedImages.size();
		for (int i = numberOfAnnotations - 1; i >= 0; i--) {
			UIDTriple triple = annotatedImages.get(i);
			int cmp = this.indexOfTriple(sourceImageCollection, triple);
			if (cmp < startIndex) {
				index = cmp;
				break;
			}
		}

		if (index == -1) {
			UIDTriple triple = annotatedImages.get(numberOfAnnotations - 1);
			index = this.indexOfTriple(sourceImageCollection, triple);
		}
		return index;
	}

	/**
	 * Mirror of findPreviousIndex: the first entry whose index lies past startIndex, else the
	 * first entry. Example: indices 2, 5 and 9; from 5 it returns 9, from 9 it wraps to 2. The
	 * list is filled in study collection order, so the first match is the nearest one.
	 */
	private int findNextIndex(ImageCollection sourceImageCollection, int startIndex) {
		// <0 means not found
		int index = -1;
		int numberOfAnnotations = annotatedImages.size();
		for (int i = 0; i < numberOfAnnotations; i++) {
			UIDTriple triple = annotatedImages.get(i);
			int cmp = this.indexOfTriple(sourceImageCollection, triple);
			if (cmp > startIndex) {
				index = cmp;
				break;
			}
		}

		if (index == -1) {
			UIDTriple triple = annotatedImages.get(0);
			index = this.indexOfTriple(sourceImageCollection, triple);
		}
		return index;
	}

	/**
	 * If the section's current collection lacks the image, the section is switched to a new
	 * collection over the image's series before scrolling, so the scroll index always refers to
	 * the collection the section now holds.
	 */
	private void showImage(DicomImage image) {
		final ViewingSectionModel section = this.getViewerComponent().getWorkspaceModel().getActiveDisplayModel();
		int index = section.getImageCollection().getIndexOf(image.getImageStateModel().getDicomInformation());
		if (index < 0) {
			final ImageCollection collection = new ImageCollection(image.getSeries());
			index = collection.getIndexOf(image.getImageStateModel().getDicomInformation());
			section.setImageCollection(collection);
		}
		section.getScrollModel().setValue(index);
	}

	/**
	 * Matches on the SOP instance UID alone, the part of the triple that names a single image; -1
	 * when the collection does not contain it.
	 */
	private int indexOfTriple(ImageCollection sourceImageCollection, UIDTriple triple) {
		int numberOfImages = sourceImageCollection.size();
		for (int i = 0; i < numberOfImages; i++) {
			if (sourceImageCollection.getImage(i).getImageStateModel().getDicomInformation().getSopInstanceUID().equals(triple.sopInstanceUID)) {
				return i;
			}
		}
		return -1;
	}
}
