package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.render.ViewClipper;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.model.ViewerImageSettings;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to display a region of the parent ViewingSection.
 */
public class PrintSectionModel extends ViewingSectionModel {

	private static Logger logger5 = LoggerFactory.getInstance("jx.vb.viewingsection");

	private ImageViewerModel imageViewer2;

	/**
	 * When true, applyImageSize returns at once for every instance, so display areas are left
	 * unclipped.
	 */
	public static boolean suppressRendering = false;

	/**
	 * Whether shutters are drawn on the printed section; a print section starts without them.
	 */
	private boolean shutterEnabled = true;

	/**
	 * @param viewingSection
	 *            The printmodel will be synchronized to this ViewingSection
	 * @param imageViewer
	 *            The printmodel will be added to this imageViewers printWorkspace
	 * @param region
	 *            specifies which region of the viewingSection the printmodel
	 *            represents.
	 */
	public PrintSectionModel(ViewingSectionModel viewingSection, ImageViewerModel imageViewer, int region) throws Exception {

		logger5.debug("createPrintModel() - begin");

		imageViewer2 = imageViewer;

		// Cine playback on the source is stopped before its scroll value, focus and image states
		// are copied below.
		viewingSection.stopCine();
		setShutterEnabled(false);
		this.setViewingSectionIndex(viewingSection.getViewingSectionIndex());
		imageViewer.setTransparent(false);

		// The property value goes straight to setShowKeyImages. If the property is absent it reads
		// as false and markers are off.
		boolean isSuppressKeyImageMarkers = Boolean
				.valueOf(System.getProperty("com.fenvonor.print.paper.keyimage.marker", "false"));

		try {
			imageViewer.setShowKeyImages(isSuppressKeyImageMarkers);
			imageViewer.setShowIconBoxes(false);
			this.setImageViewer(imageViewer);
			this.setViewerModel(viewingSection.getViewerModel());
			// Region 0 shows only the source's selected viewport in a 1x1 matrix. Other regions
			// take over the source matrix dimension.
			if (region == 0) {
				this.setMatrixDimension(1, 1);
			} else {
				this.setMatrixDimension(viewingSection.getMatrixSelection().getDim());
			}
		} catch (Exception e) {
			throw wrapException(e);
		}

		// The source collection is wrapped in a new ImageCollection instance together with
		// a copy of the source state map.
		this.applyImageCollection(new ImageCollection(viewingSection.getImageCollection()),
				viewingSection.getImageStateModelManager().copy());
		this.setFocusedIndex(viewingSection.getFocusedViewportIndex());
		MatrixDim dim = this.getMatrixSelection().getDim();

		// The index runs over this model's matrix size but reads source viewport i, so the source
		// needs at least that many viewports. Only locked viewports that have a state get their
		// state registered here.
		for (int i = 0; i < dim.getSize(); i++) {
			ImageViewportModel imvpm = viewingSection.getViewportModel(i);
			try {
				if (imvpm.hasImageState() && imvpm.isLocked()) {
					ImageState state = imvpm.getImageState();
					getImageStateModelManager().put(imvpm.getDicomInformation(), state);
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
		}

		getScrollModel().setExtent(viewingSection.getScrollModel().getExtent());

		viewport_details: {

			// Region 2 copies only focus from the source viewports. It skips showImage, the
			// navigation lock and the scroll value.
			if (region == 2) {
				List imgModels = viewingSection.getViewportModels();
				for (int i = 0; i < imgModels.size(); i++) {
					ImageViewportModel source = (ImageViewportModel) imgModels.get(i);
					ImageViewportModel target = getViewportModel(i);
					try {
						if (source.isFocused()) {
							target.gainFocus();
						}
					} catch (Exception e) {
						throw wrapException(e);
					}
				}
				// its pages are scrolled to (PrintableViewingSection.isPagePrintable): the scroll range comes from the
				// applied collection and the first page is laid out, which no matrix change does for an unchanged matrix
				refreshNavigation(true);
				break viewport_details;
			}

			// Navigation stays locked while viewports are filled and scrolled. The finally block
			// releases it even when focus or scroll handling throws.
			getNavigationHelper().beginLayoutBlock();

			try {
				List sourceViewports = null;
				if (region == 0) {
					sourceViewports = new ArrayList(0);
					sourceViewports.add(viewingSection.getViewportModel(viewingSection.getFocusedViewportIndex()));
				} else {
					sourceViewports = viewingSection.getViewportModels();
				}
				for (int i = 0; i < sourceViewports.size(); i++) {
					ImageViewportModel sourceviewportmodel = (ImageViewportModel) sourceViewports.get(i);
					ImageViewportModel targetviewportmodel = getViewportModel(i);
					if (sourceviewportmodel.hasImageState()) {
						DicomImage image = sourceviewportmodel.getDicomInformation();
						// A state registered above for a locked viewport wins. Otherwise a new
						// ImageState is built from the source viewport's state.
						ImageState state = getImageStateModelManager().getState(image);
						if (state == null) {
							state = new ImageState(sourceviewportmodel.getImageState());
						}
						targetviewportmodel.setDicomInformation(image, state);
					} else {
						targetviewportmodel.clear3();
					}
					try {
						if (sourceviewportmodel.isFocused()) {
							targetviewportmodel.gainFocus();
						}
					} catch (Exception e) {
						throw wrapException(e);
					}
				}

				try {
					// Regions other than 0 mirror the source scroll value. Region 0 scrolls to the
					// shown image's index unless its single viewport is locked or empty.
					if (region != 0) {
						getScrollModel().setValue(viewingSection.getScrollModel().getValue());
					} else {
						// if viewport is not locked I set its position to selectedViewport
						if (!this.getViewportModel(0).isLocked() && this.getViewportModel(0).getDicomInformation() != null) {
							// viewport is not locked to a certain image, so I set it to the currently
							// selected image from the selectedViewport
							int index = viewingSection.getImageCollection()
									.getIndexOf(this.getViewportModel(0).getDicomInformation().getImageStateModel().getDicomInformation());
							getScrollModel().setValue(index);
						}
					}
				} catch (Exception e) {
					throw wrapException(e);
				}

			} finally {
				getNavigationHelper().endLayoutBlock();
			}
		}

		try {

			// Scouts are copied only when both the scout image and its view settings are non-null.
			if (viewingSection.isShowScouts() && viewingSection.getScoutModel().scout != null
					&& viewingSection.getScoutModel().viewSettings != null) {
				setScout(viewingSection.getScoutModel().scout,
						viewingSection.getScoutModel().viewSettings);
				setShowScouts(true);
			}

		} catch (Exception e) {
			throw wrapException(e);
		}

		this.setLockedMode(viewingSection.isLockedMode());
		this.setBusy(viewingSection.isBusy());
		this.getImageViewer().resizeSections(viewingSection.getImageViewer().getSectionCount());
		this.getImageViewer().setAnnotationsAllowed(viewingSection.getImageViewer().isAnnotationsAllowed());
		
		logger5.debug("createPrintModel() - finished");
	}

	public ImageViewerModel getImageViewer2() {
		return imageViewer2;
	}

	@Override
	public void setViewerModel(MainAccessor viewerModel) {
		this.viewerModel = viewerModel;
	}

	@Override
	public void setViewportSize(Dimension viewportSize) {
		// Null sizes, unchanged sizes and sizes with zero width or height are ignored. Only then
		// are images clipped and the new size stored.
		if (viewportSize == null)
			return;
		if (viewportSize.equals(this.viewportSize))
			return;
		if (viewportSize.width == 0 || viewportSize.height == 0) {
			return;
		}

		applyImageSize(viewportSize);
		setStateChanged(true);
		this.viewportSize = viewportSize;
	}

	/**
	 * Clips each image's display area to the given size. Every image in the collection must have a
	 * state in the manager, because getState's result is dereferenced.
	 */
	public void applyImageSize(Dimension size) {
		if (!hasImages() || suppressRendering)
			return;

		ViewerImageSettings imageStateManager = getImageStateModelManager();
		ImageCollection coll = getImageCollection();

		for (int i = 0; i < coll.size(); i++) {
			DicomImage image = coll.getImage(i);
			ImageState state = imageStateManager.getState(image);
			DisplayAreaState displayArea = state.getDisplayArea();
			ViewClipper.clipPointsToView(displayArea.getTopLeft(), displayArea.getBottomRight(), state, size);
		}
	}

	/**
	 * Returns the exception unchanged, so callers rethrow the original.
	 */
	private static Exception wrapException(Exception e) {
		return e;
	}

	/**
	 * @param shutterEnabled whether shutters are drawn on the printed section
	 */
	public void setShutterEnabled(boolean shutterEnabled) {
		this.shutterEnabled = shutterEnabled;
	}
}
