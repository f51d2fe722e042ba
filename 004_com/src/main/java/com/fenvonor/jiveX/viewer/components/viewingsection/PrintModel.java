/*
 * Builds a non-interactive copy of a viewing section for printing, attached to a given image
 * viewer with overlays and footer hidden. The constructor stops cine on the source, then copies
 * these in order: layout, the image collection with a copy of the state store, per-viewport image
 * states, focus, scroll position, scout lines, windowing inversion, annotation visibility and
 * viewer state. The mode argument picks one of three paths. Mode 0 uses a one-cell layout showing
 * the primary slice. Mode 2 uses the source matrix and copies focus only. Any other value uses the
 * source matrix and copies each viewport's image and state. Later viewport resizes clamp each
 * stored image state's display area to the new frame size.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.clipping.PointClipper;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateStore;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public class PrintModel extends ViewingSectionModel {
	private static Logger logger3 = LoggerFactory.getInstance("jx.vb.viewingsection");

	/**
	 * Viewer this print model is attached to; set once in the constructor and returned by
	 * getImageView.
	 */
	private ImageViewerModel imageView;

	/**
	 * Static, so shared by every instance; while true, updateImageSize leaves stored display areas
	 * unclamped on resize.
	 */
	public static boolean skipRedraw = false;

	/**
	 * Only stores the reference; nothing else is updated.
	 */
	@Override
	public void setViewer(MainAccessor viewer) {
		this.viewer = viewer;
	}

	/**
	 * Create a new ViewingSectionModel for printing purposes.
	 * 
	 * @param viewingSection
	 *            the original viewer
	 * @param iv
	 *            the image viewer the print model is attached to
	 * @param mode
	 *            0 for the primary slice only, 2 for all slices, any other
	 *            value for the current slices.
	 */
	public PrintModel(ViewingSectionModel viewingSection, ImageViewerModel iv, int mode)
			throws Exception {
		logger3.debug("createPrintModel() - begin");
		this.imageView = iv;
		// Cine is stopped before anything is copied, so the scroll position and images read below
		// are taken from a stopped source.
		viewingSection.stopCine();
		setInteractive(false);

		setViewingSectionIndex(viewingSection.getViewingSectionIndex());

		// Print marked image as key image?
		iv.setShowOverlays(false);
		// Boolean.valueOf yields true only for "true", ignoring case; an unset property or any
		// other value leaves the key-image marker off.
		boolean keyImageMarker = Boolean.valueOf(
				System.getProperty("com.fenvonor.print.paper.keyimage.marker",
						"false")).booleanValue();
		iv.setKeyImageMarker(keyImageMarker);
		iv.setFooterVisible(false);
		attachImageView(iv);

		setPrimaryViewport(viewingSection.getViewportIndex());
		// Mode 0 prints just the primary slice, so it uses a 1x1 grid; other modes reuse the
		// source matrix dimension.
		if (mode == 0) {
			setLayout(1, 1);
		} else {
			setMatrixDimension(viewingSection.getMatrixSelection().getDimension());
		}
		// Loads a new ImageCollection built from the source collection, together with the result
		// of copy() on the source's state store rather than the source store itself.
		loadCollection(new ImageCollection(viewingSection
				.getImageCollectionAutoInsert()), viewingSection
				.getImageStateModelManager().copy(), true);
		setSelectedIndex(viewingSection.getPrimaryIndex());

		MatrixDim dim = getMatrixSelectionModel().getDimension();
		// For each cell, a source viewport that is locked and shows an image has its current state
		// put into this model's store, so the lookup further down finds that state for the image.
		for (int i = 0; i < dim.getSize(); i++) {
			ImageViewportModel vp_unlocked_src = viewingSection
					.getViewerPort(i);
			try {
				if (vp_unlocked_src.hasEnhancedImage()
						&& vp_unlocked_src.isLocked()) {
					ImageState cs = vp_unlocked_src.getImageState();
					getImageStateModelManager().putState(
							vp_unlocked_src.getDicomInformation(), cs);
				}
			} catch (Exception e) {
				// wrapException returns e unchanged, so the original exception propagates.
				throw wrapException(e);
			}
		}

		// Take over transferring state from viewingSection.
		getRangeModel().setExtent(viewingSection.getScrollModel().getExtent());

		// Mode 2 copies only which viewports hold focus; no image or state is assigned per
		// viewport here.
		if (mode == 2) {
			List vpModels = viewingSection.getViewportModels();
			for (int i = 0; i < vpModels.size(); i++) {
				ImageViewportModel ivpm = (ImageViewportModel) vpModels.get(i);
				ImageViewportModel dest = getViewerPort(i);
				try {
					if (ivpm.isFocused()) {
						dest.gainFocus();
					}
				} catch (Exception e) {
					throw wrapException(e);
				}
			}
		} else {
			// begin and end are paired through finally, so end runs even if copying throws.
			getUpdateGuard().begin();
			try {
				List vpModels;
				if (mode == 0) {
					// Mode 0 copies only the source's primary viewport, into cell 0; the list
					// grows past its initial capacity of zero on add.
					vpModels = new ArrayList(0);
					vpModels.add(viewingSection.getViewerPort(viewingSection
							.getPrimaryIndex()));
				} else {
					vpModels = viewingSection.getViewportModels();
				}
				for (int i = 0; i < vpModels.size(); i++) {
					ImageViewportModel ivpm = (ImageViewportModel) vpModels
							.get(i);
					ImageViewportModel dest = getViewerPort(i);
					if (ivpm.hasEnhancedImage()) {
						/*
						 * Use the state stored for the image in this model,
						 * else a copy of the source viewport's state.
						 */
						DicomImage ds = ivpm.getDicomInformation();
						ImageState cse = getImageStateModelManager().getState(
								ds);
						// No state is stored for this image, so a new ImageState built from the
						// source viewport's state is used instead.
						if (cse == null) {
							cse = new ImageState(
									ivpm.getImageState());
						}
						dest.setDicomInformation(ds, cse);
					} else {
						// An empty source cell leaves the destination cell cleared too.
						dest.clear3();
					}
					try {
						if (ivpm.isFocused()) {
							dest.gainFocus();
						}
					} catch (Exception e) {
						throw wrapException(e);
					}
				}

				// Take over transferring state from viewingSection.
				try {
					// In mode 0, a locked cell keeps its range value; otherwise the value becomes
					// the image's index in the source collection. Other modes copy the source
					// scroll value directly.
					if (mode == 0) {
						if (!getViewerPort(0).isLocked()) {
							int idx = viewingSection
									.getImageCollectionAutoInsert()
									.indexOf(getViewerPort(0).getDicomInformation());
							getRangeModel().setValue(idx);
						}
					} else {
						getRangeModel().setValue(
								viewingSection.getScrollModel().getValue());
					}
				} catch (Exception e) {
					throw wrapException(e);
				}
			} finally {
				getUpdateGuard().end();
			}
		}

		try {
			if (viewingSection.isShowScouts()) {
				// Scouts are drawn only when the source shows them and both endpoints are set;
				// only then are they marked as drawn.
				if (viewingSection.getScoutModel().scoutStart != null) {
					if (viewingSection.getScoutModel().scoutEnd != null) {
						drawScout(viewingSection.getScoutModel().scoutStart,
								viewingSection.getScoutModel().scoutEnd);
						markScoutDrawn(true);
					}
				}
			}
		} catch (Exception e) {
			throw wrapException(e);
		}

		setInvertedWindowing(viewingSection.isInvertedWindowing());

		setShowAnnotations(viewingSection.isShowAnnotations());

		getImageViewer().setViewerState(
				viewingSection.getImageViewer().getViewerState());
		getImageViewer()
				.setViewMode(viewingSection.getImageViewer().getViewMode());

		logger3.debug("createPrintModel() - finished");
	}

	public ImageViewerModel getImageView() {
		return imageView;
	}

	/**
	 * Acts only on a non-null size with nonzero width and height that differs from the last size
	 * stored in getSelectedViewport. For example, receiving 800x600 twice clamps and marks the
	 * layout dirty only once.
	 */
	@Override
	public void setViewportSize(Dimension frameReference) {

		if (frameReference != null
				&& !frameReference.equals(this.getSelectedViewport)
				&& frameReference.width != 0 && frameReference.height != 0) {

			updateImageSize(frameReference);

			setLayoutDirty(true);
			this.getSelectedViewport = frameReference;
		}
	}

	public void updateImageSize(Dimension frameReference) {
		// Does nothing until the layout is ready, or while skipRedraw is set. Otherwise, each
		// image in the collection that has a stored state gets its display-area point constrained
		// to frameReference; images without a state are skipped.
		if (isLayoutReady()) {
			if (!skipRedraw) {
				ImageStateStore store = getImageStateModelManager();
				ImageCollection coll = getImageCollectionAutoInsert();
				for (int i = 0; i < coll.size(); i++) {
					ImageState imageState = store.getState(coll.getImage(i));
					if (imageState == null) {
						continue;
					}
					DisplayAreaState dm = imageState.getDisplayArea();
					PointClipper.constrainPoints(dm.getX(), dm.getY(),
							imageState, frameReference);
				}
			}
		}
	}

	/**
	 * Returns e as is; callers throw the result.
	 */
	private static Exception wrapException(Exception e) {
		return e;
	}
}
